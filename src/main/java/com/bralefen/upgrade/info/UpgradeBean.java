package com.bralefen.upgrade.info;

import com.lidroid.xutils.BaseBean;

/**
 * Reply of the upgrade check: need_upgrade is 0 when no newer build is offered, and upgrade_data
 * describes the offered build and how its dialog behaves.
 */
public class UpgradeBean extends BaseBean {
    private int need_upgrade;
    private UpgradeData upgrade_data;

    public int getNeed_upgrade() {
        return need_upgrade;
    }

    public UpgradeData getUpgrade_data() {
        return upgrade_data;
    }

    /**
     * is_forcible 1 makes the upgrade forced; dialog_ctl "DAILY_LAUNCH" limits the dialog to once a
     * day.
     */
    public static class UpgradeData {
        private int is_forcible;
        private String dialog_ctl;
        private String title;
        private String content;
        private String url;
        private String pkg_md5;

        public int getIs_forcible() {
            return is_forcible;
        }

        public String getDialog_ctl() {
            return dialog_ctl;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getPkg_md5() {
            return pkg_md5;
        }
    }
}
