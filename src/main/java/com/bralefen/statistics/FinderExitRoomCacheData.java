/*
 * Plain record of one room exit, with a float duration and string details about the room and how
 * it was left.
 */
package com.bralefen.statistics;

public class FinderExitRoomCacheData {

    public float duration; //打点秒

    public String room_id;   //直播间id
    public String feed_rank;  //列表位置
    public String cover_url;

    public String room_des;  //直播间描述
    public String room_status; //直播状态
    public String anchor_on_mic; //直播被上麦
    public String quit_way;  //退出方式

    /**
     * Copies its eight arguments into the fields in the same order; duration_f is the only value
     * that is not a string.
     */
    public FinderExitRoomCacheData( float duration_f,String room_id,String feed_rank,String cover_url, String room_des, String room_status,String anchor_on_mic, String quit_way){
        this.duration = duration_f;
        this.room_id=room_id;
        this.feed_rank = feed_rank;
        this.cover_url = cover_url;
        this.room_des = room_des;
        this.room_status=room_status;
        this.anchor_on_mic = anchor_on_mic;
        this.quit_way=quit_way;

    }
}
