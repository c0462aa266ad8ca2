/*
 * Lists resource packs by kind, each as a ZipBean holding an address and a hash. The ten fields
 * are public and read directly, and any kind missing from the data stays null.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

public class LevelResBean extends BaseBean {

    public ZipBean startup_img_ios;
    public ZipBean designation_card_img;
    public ZipBean join_room_streamer;
    public ZipBean mic_ripple;
    public ZipBean startup_img_android;
    public ZipBean message_bubble_img;
    public ZipBean taillights;
    public ZipBean emoticon_pag;
    public ZipBean site_box_img;
    public ZipBean level_icon;


    /**
     * The same two-field shape serves every pack kind; no code here reads or checks the hash.
     */
    public static class ZipBean {

        private String url;
        private String hash;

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
}
