/*
 * Declares one callback that pushes seat flags and a ProomUser into a view.
 */
package com.bralefen.proom.virtualview

import com.bralefen.proom.bean.ProomUser

/**
 * 能感知主播听众出现、更新，具备联动效果的View实现这个接口
 */
interface ISeatInfoChange {
	fun updateSeat(video: Int, zoom: Boolean, bigger: Boolean, puser: ProomUser)
}
