/*
 * Holds one world notice received for display, with its content, styling, jump data and timing
 * fields, and orders notices newest first by generateTime.
 */
package com.bralefen.yuewan.worldNotice;

import androidx.annotation.NonNull;

import com.bralefen.main.home.bean.BaseJumpData;

public class WorldNoticeBean implements Comparable<WorldNoticeBean>{
    public String giftAnimJson;
    public String giftIcon;
    public String userIcon;
    public String liveid;
    public String noticeId;
    /**
     * Compared with System.currentTimeMillis() by WorldNoticeManager, which drops the notice once
     * this time has passed.
     */
    public long invalideTime;
    public long generateTime;
    /**
     * Milliseconds the notice holds still before leaving; WorldAnimation.doAnim adds the 350 ms
     * entry time to it.
     */
    public int delayDuration;
    public String type = "";
    public String style = "";
    public String sub_style = "";
    public int showLevel = -1;
    public String position ="";
    public String content = "";
    public String notice_outer = "";
    public String notice_in_room = "";
    public boolean isPk;
    public WorldData worldData;
    public BaseJumpData jump_data;


    /**
     * The comparison is reversed: a larger generateTime returns -1, so sorting puts the newest
     * notice first. Example: 200 against 100 gives -1, and equal times give 0.
     */
    @Override
    public int compareTo(@NonNull WorldNoticeBean worldNoticeBean) {
        if(this.generateTime > worldNoticeBean.generateTime){
            return -1;
        }else if(this.generateTime < worldNoticeBean.generateTime){
            return 1;
        }else {
            return 0;
        }
    }
}
