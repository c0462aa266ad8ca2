/*
 * Callback through which listeners receive each batch of accepted sync values.
 */
package com.prinono.zego

interface MultiSyncListener {

    fun onSyncData(syncData:MultiSyncData)
}
