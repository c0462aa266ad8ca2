/*
 * Plain holder of four public string fields for one tracking record.
 */
package com.bralefen.statistics;

public class FinderSpecialMemeCacheData {

    public String special_meme_id; //牌照id

    public String special_meme_uid; //userid

    public String special_meme_room_id; //直播间id

    public String special_meme_act;
}
