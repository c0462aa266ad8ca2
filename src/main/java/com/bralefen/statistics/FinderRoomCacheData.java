/*
 * Plain record of one room entry, made up of tag, room and push fields plus a start time.
 */
package com.bralefen.statistics;

public class FinderRoomCacheData {

    public String tagId;   //标签id
    public String tagName;  //标签名称
    public String category;
    public String position;
    public long start_time;

    public String room_id;
    public String cover_url;
    public String feed_rank;
    public String room_des;
    public String room_status;
    public String  anchor_on_mic;

    public String push_id;
    public String push_type;

    /**
     * start_time is stamped with System.currentTimeMillis() at construction; the room and push
     * fields stay null until callers fill them in.
     */
    public FinderRoomCacheData(String tagId, String tagName, String category, String position){
        this.tagId = tagId;
        this.tagName = tagName;
        this.category = category;
        this.position = position;
        this.start_time = System.currentTimeMillis();
    }
}
