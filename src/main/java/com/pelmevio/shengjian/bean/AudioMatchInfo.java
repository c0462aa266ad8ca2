/*
 * Holds the voice-card match reply: whether the user has recorded a voice, and the candidates,
 * each with profile fields, an audio link and a duration in seconds.
 */
package com.pelmevio.shengjian.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 声鉴卡匹配列表
 */
public class AudioMatchInfo extends BaseBean {
    /** 自己是否已录入声音，未录入时喜欢/滑动会弹录音引导 */
    public boolean my_have_audio;
    public List<MatchListBean> match_list;

    public static class MatchListBean {
        public String uid;
        public String nickname;
        public String avatar;
        public String audio_url;
        /** 音频时长，秒 */
        public int duration;
        /**
         * The like count is text, not a number.
         */
        public String like_num;
        public String audit_id;
        /** 正在直播的房间 id，为空表示不在直播 */
        public String liveid;
    }
}
