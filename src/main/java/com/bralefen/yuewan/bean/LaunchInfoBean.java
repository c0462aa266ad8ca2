/*
 * Holds the startup configuration: a sign-in box flag and address, a launch image with its hash, a
 * bootstrap video entry, the default tab, two tab-visibility values, the user agreement type, an
 * fm_ab_args string and a level-icon update flag. All the types here are plain holders. Their
 * getters return the last value set, or null, 0 or false when nothing was set. No method here
 * checks or combines values.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

/**
 * 启动请求bean
 */
public class LaunchInfoBean extends BaseBean {

    private SignInBean sign_in;
    private LaunchImgBean launch_img;
    private BootstrapVideoBean bootstrap_video;
    private String default_tab;
    /**
     * show_fm_tab is an int while show_play_tab is a boolean, so the two tab switches are read
     * differently; no code here limits this int to 0 or 1.
     */
    private int show_fm_tab;
    private String user_agreement_type;
    private boolean show_play_tab;
    private String fm_ab_args;
    /**
     * A bare flag with no resource data of its own; it is false until set.
     */
    private boolean level_icon_updated;

    public BootstrapVideoBean getBootstrap_video() {
        return bootstrap_video;
    }

    public String getDefault_tab() {
        return default_tab;
    }

    public String getFm_ab_args() {
        return fm_ab_args;
    }

    public LaunchImgBean getLaunch_img() {
        return launch_img;
    }

    public int getShow_fm_tab() {
        return show_fm_tab;
    }

    public SignInBean getSign_in() {
        return sign_in;
    }

    public String getUser_agreement_type() {
        return user_agreement_type;
    }

    public boolean isLevel_icon_updated() {
        return level_icon_updated;
    }

    public boolean isShow_play_tab() {
        return show_play_tab;
    }

    public void setBootstrap_video(BootstrapVideoBean bootstrap_video) {
        this.bootstrap_video = bootstrap_video;
    }

    public void setDefault_tab(String default_tab) {
        this.default_tab = default_tab;
    }

    public void setFm_ab_args(String fm_ab_args) {
        this.fm_ab_args = fm_ab_args;
    }

    public void setLaunch_img(LaunchImgBean launch_img) {
        this.launch_img = launch_img;
    }

    public void setLevel_icon_updated(boolean level_icon_updated) {
        this.level_icon_updated = level_icon_updated;
    }

    public void setShow_fm_tab(int show_fm_tab) {
        this.show_fm_tab = show_fm_tab;
    }

    public void setShow_play_tab(boolean show_play_tab) {
        this.show_play_tab = show_play_tab;
    }

    public void setSign_in(SignInBean sign_in) {
        this.sign_in = sign_in;
    }

    public void setUser_agreement_type(String user_agreement_type) {
        this.user_agreement_type = user_agreement_type;
    }

    /**
     * Pairs a flag for showing the sign-in box with the address the box loads. Nothing links the
     * two, so box_url may be set even when show_box is false.
     */
    public static class SignInBean {

        private boolean show_box;
        private String box_url;

        public String getBox_url() {
            return box_url;
        }

        public boolean isShow_box() {
            return show_box;
        }

        public void setBox_url(String box_url) {
            this.box_url = box_url;
        }

        public void setShow_box(boolean show_box) {
            this.show_box = show_box;
        }
    }

    /**
     * A launch image address with a hash string kept beside it; nothing here computes or compares
     * the hash.
     */
    public static class LaunchImgBean {

        private String hash;
        private String url;

        public String getHash() {
            return hash;
        }

        public String getUrl() {
            return url;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Describes the startup video: a play flag, the integer ids prid and liveid, a cover image and
     * a new_device flag. Each is stored as received, with 0, false or null when absent.
     */
    public static class BootstrapVideoBean {

        private boolean play;
        private int prid;
        private int liveid;
        private String cover;
        private boolean new_device;

        public String getCover() {
            return cover;
        }

        public int getLiveid() {
            return liveid;
        }

        public int getPrid() {
            return prid;
        }

        public boolean isNew_device() {
            return new_device;
        }

        public boolean isPlay() {
            return play;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setLiveid(int liveid) {
            this.liveid = liveid;
        }

        public void setNew_device(boolean new_device) {
            this.new_device = new_device;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }

        public void setPrid(int prid) {
            this.prid = prid;
        }
    }
}
