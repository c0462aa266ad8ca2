package com.bralefen.detail.refactor;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatAudiences;
import com.prinono.zego.LiveMode;

import java.util.List;

public class AudienceFileter {
    /**
     * False until updateFilter is first called, so nothing is removed before then.
     */
    static boolean filterEnabled;

    public static void removeSevenDayFirst(ChatAudiences audiences) {
        if (audiences == null) {
            return;
        }
        List<AuchorBean> list = audiences.audiences;
        if (list == null) {
            return;
        }
        AuchorBean sevenDayFirst = audiences.seven_day_first;
        if (sevenDayFirst != null && filterEnabled) {
            // Removal matches by AuchorBean.equals.
            list.remove(sevenDayFirst);
        }
    }

    public static void updateFilter(LiveMode mode) {
        // mode must not be null. Filtering applies only to rooms that are neither game nor
        // special.
        filterEnabled = !mode.isGame && !mode.isSpecial;
    }
}
