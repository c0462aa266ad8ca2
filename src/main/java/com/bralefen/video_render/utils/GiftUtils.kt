/*
 * Routes gift-host download URLs through a configurable base URL; rewriteUrl returns its input
 * unchanged unless the URL contains giftHost, isReplaceEnabled is set and baseUrl is non-empty.
 */
package com.bralefen.video_render.utils

import android.net.Uri
import android.text.TextUtils

object GiftUtils {
    const val giftHost = "gift-cdn.example"
    var baseUrl = ""
    var isReplaceEnabled = false

    /**
     * 替换下载域名，只替换giftHost的域名
     * @return 不替换时返回原地址
     */
    fun rewriteUrl(url: String): String {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(giftHost) && isReplaceEnabled) {
                if (baseUrl.length > 0 &&!TextUtils.isEmpty(baseUrl)){
                    val uri = Uri.parse(url)
                    val host = uri.host
                    val path = uri.encodedPath
                    val query = uri.encodedQuery

                    // The base is put in front of the host: baseUrl B/, host h, path /a.mp4 and
                    // query x=1 give B/h/a.mp4?x=1, so the scheme, port and fragment are dropped.
                    var rewriteUrl = baseUrl + host
                    if (!TextUtils.isEmpty(path)) rewriteUrl += path
                    if (!TextUtils.isEmpty(query)) rewriteUrl = "$rewriteUrl?$query"

                    return rewriteUrl
                }

            }
        }
        return url
    }


}
