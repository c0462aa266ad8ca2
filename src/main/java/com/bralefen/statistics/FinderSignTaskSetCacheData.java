/*
 * Holds a single public string field and has no behavior.
 */
package com.bralefen.statistics;

public class FinderSignTaskSetCacheData {
    
    public String sign_task_set ;              //用户填写邀请码。
}
