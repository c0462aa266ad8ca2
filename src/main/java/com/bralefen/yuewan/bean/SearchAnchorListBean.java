/*
 * List of anchors who accepted a dispatched order. Each ListBean carries the anchor's skill id as
 * a string, user info of the RecommentAnchorBean.UserInfoBean type, attribute text, price and
 * order hints, labels and a voice sample.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.yuewan.reserve.bean.VoiceBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * des:派单已接单的主播列表
 */
public class SearchAnchorListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * 主播技能 id（user_skill_id）
         */
        private String id;
        /**
         * The shared type keeps user fields the same as in the recommend list.
         */
        private RecommentAnchorBean.UserInfoBean user_info;
        /**
         * The attributes come as one string, while labels come as a list.
         */
        private String attrs;
        private String price_hint;
        private String order_hint;
        private List<String> labels;
        private VoiceBean voice;

        public String getId() {
            return id;
        }

        public RecommentAnchorBean.UserInfoBean getUser_info() {
            return user_info;
        }

        public String getAttrs() {
            return attrs;
        }

        public String getPrice_hint() {
            return price_hint;
        }

        public String getOrder_hint() {
            return order_hint;
        }

        public List<String> getLabels() {
            return labels;
        }

        public VoiceBean getVoice() {
            return voice;
        }
    }
}
