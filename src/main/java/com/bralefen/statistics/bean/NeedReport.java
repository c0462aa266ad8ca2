package com.bralefen.statistics.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of DataReport.needReportUrl: whether the room's link and mic events are to be reported.
 */
public class NeedReport extends BaseBean {

    private boolean need_report;

    public boolean isNeed_report() {
        return need_report;
    }
}
