/*
 * Contract for a panel that lists play entries. Callers hand it a WebAppData, listeners and an
 * observer, ask isShowing, and show or dismiss it; onDestroy ends its use.
 */
package com.bralefen.detail.refactor.watchmore

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.detail.view.ScrollController
import com.bralefen.h5plugin.PopupViewObserver
import com.bralefen.h5plugin.bean.WebAppData
import com.prinono.zego.NobleInvisibleHelper

interface WatchMoreWanListener {
    fun initData()
    fun setRelateId(relateId: String?)
    fun clear()
    fun dismiss()
    fun setOnWanClickListener(onWanClickListener: WatchMoreWanView.OnWanClickListener?)

    fun setScrollController(mScrollController: ScrollController?)
    fun setData(webAppData: WebAppData?)
    fun setH5Token(h5Token: String?)
    fun setAuthorId(authorId: String?)
    fun isShowing(): Boolean
    /**
     * In WatchMoreWanView this only notifies the click listener and the popup observer; it does
     * not change the view's own visibility.
     */
    fun show2()
    fun prepareShow()
    fun setInvisibleCallBack(callBack: NobleInvisibleHelper.InvisibleCallBack?)
    fun setPopupViewObserver(observer: PopupViewObserver?)

    fun onDestroy()
}
