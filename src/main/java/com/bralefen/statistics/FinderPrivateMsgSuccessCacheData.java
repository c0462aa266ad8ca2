/*
 * Plain holder of string fields for one private message tracking record, with no behavior.
 */
package com.bralefen.statistics;

public class FinderPrivateMsgSuccessCacheData {

    public String private_msg_type; //私聊类型
    public String private_msg_fail;  //私聊 ♥

    public String private_msg_receive;
    public String private_msg_send;
    public String source_to_msg;
    public String conversion_id; //会话id
}
