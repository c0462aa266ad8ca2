package com.prinono.zego

/**
 * 同步响应
 * @property time Long 同步时间
 * @property values Map<String, SyncValue> 响应数据值
 */
data class MultiSyncData(val time:Long,val values:Map<String,SyncValue>){

    /**
     * Returns null when the last sync carried no value for this key.
     */
    fun getValue(key:String):SyncValue?{
        return values[key]
    }
}
