/*
 * Declares one hook through which a ProomSelectBgView is attached to a view.
 */
package com.bralefen.proom.virtualview

interface ISelectBgContainer {
	fun bindSelectBg(selectBg: ProomSelectBgView)
}
