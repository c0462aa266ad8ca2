/*
 * Recommended anchor list for the play-partner home page. Each ListBean is one anchor skill, with
 * its id and name, the anchor's user info, and voice, image and video samples. UserInfoBean is
 * static and public, so SearchAnchorListBean reuses it for its own entries.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.yuewan.reserve.bean.ImageBean;
import com.bralefen.yuewan.reserve.bean.VoiceBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * des:陪玩首页推荐主播列表
 */
public class RecommentAnchorBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * 主播技能 id（user_skill_id）
         */
        private int id;
        /**
         * 技能名
         */
        private String name;
        /**
         * Nested user details of the anchor who owns this skill.
         */
        private UserInfoBean user_info;
        private VoiceBean voice;
        private ImageBean image;
        /**
         * The video is read into the same ImageBean type as image.
         */
        private ImageBean video;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        public ImageBean getImage() {
            return image;
        }

        public ImageBean getVideo() {
            return video;
        }
    }

    /**
     * Static nested class, so other beans such as SearchAnchorListBean.ListBean can use it without
     * an outer instance.
     */
    public static class UserInfoBean {
        private String uid;
        private String nickname;
        private String avatar;
        /**
         * "M" or "F"
         */
        private String gender;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }
    }
}
