/*
 * Response bean that adds offset, more and a list of ListBean entries to BaseBean; the nested
 * types are public-field holders with no logic.
 */
package com.bralefen.yuewan.mainFind;

import com.bralefen.bean.NewNobleBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class RespFindList extends BaseBean {

    /**
     * One entry of list; each *_hash field sits beside the URL or seat box field with the same
     * prefix.
     */
    public static class ListBean {
        public String liveid;//房间id
        public String uid;
        public String nickname;
        public String avatar;
        public int level;
        public String content_label;
        public String vip_label;
        public String seat_box;
        public String seat_box_hash;
        public NewNobleBean new_noble;
        public String new_seat_box_url;
        public String new_seat_box_url_hash;
        public String prid;
        public String gender;
        public String signature;
        public String timbre;
        public String age;
        public String location;
    }

    /**
     * Audio record: scores and duration are ints, identifiers are strings, and main_timbre is a
     * nested MainTimbre.
     */
    public static class Audio {

        public String audit_id;
        public String uid;
        public String live_id;
        public String audio_url;
        public String audio_url_hash;
        public String avatar;
        public String nickname;
        public int timbre_score;
        public String astro;
        public int duration;
        public String gender;
        public MainTimbre main_timbre;

        public static class MainTimbre {

            public String id;
            public int type;
            public int score;
            public String name;

        }
    }
    public int offset;
    public boolean more;

    public List<ListBean> list;

}
