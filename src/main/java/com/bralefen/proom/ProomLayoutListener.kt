package com.bralefen.proom

import android.graphics.Rect
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean

/**
 * 处理 ProomLayout 的状态变化
 */
interface ProomLayoutListener {
    /**
     * @param rect 目标控件在父容器中的区域
     */
    fun onUserLayout(puser: ProomUser?, rect: Rect)

    /**
     * 渲染过程中更新的uid
     *
     * @param uid 主播id
     */
    fun onUidChanged(uid: String)

    /**
     * 连麦模式发生变化
     *
     * @param linkControl 连麦参数
     */
    fun onLinkControl(linkControl: LinkControlBean)

    /**
     * @param seat 位置序号
     */
    fun onSeatChanged(seat: Int, asHost: Boolean, asGuest: Boolean)

    /**
     * @param puser 连麦人数据
     */
    fun onUserChanged(puser: ProomUser?)

    /**
     * p_streams 变化
     *
     * @param uid 用户ID
     * @param streamBean 流数据
     */
    fun onStreamChanged(uid: String?, streamBean: ProomDyStreamBean?)

    /**
     * @param uid 用户ID
     */
    fun onUserLeft(uid: String)

    /**
     * The schema argument is nullable, so implementations must accept null.
     */
    fun onSchema(schema: String?)
}
