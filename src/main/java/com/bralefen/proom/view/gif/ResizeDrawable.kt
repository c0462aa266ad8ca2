/*
 * Lets a drawable ask to be resized on every sizing pass.
 */
package com.bralefen.proom.view.gif

interface ResizeDrawable {
    //是否可以重新设置大小
    var isResizeable: Boolean
}
