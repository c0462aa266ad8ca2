/*
 * Defines the contract that every render-engine layer implements: layout and resize against a
 * target screen surface, visibility and readiness queries, audio and priority settings, z-order,
 * and a surface lifecycle from createSurface through draw to releaseSurface and onDestroy. Only
 * setInBackground has a default body, and that body does nothing.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bribenor.BaseSurface
import com.bribenor.SourceBaseSurface

interface IWidget {

    //描述层所占用的屏幕尺寸，窗口模式来说就是窗口的大小
    fun layout(targetScreenSurface: TargetScreenSurface, viewLayout: Rect, mode: DisplayMode)

    //图层是否可见
    fun setVisible(visible: Boolean)

    //当前图层是否可见
    fun isVisible(): Boolean

    fun isEnabled(): Boolean

    //是否资源已加载
    fun isReady(): Boolean

    //当前窗口的显示模式
    fun getDisplayMode(targetScreenSurface: TargetScreenSurface): DisplayMode

    //是否当前窗口激活(活动窗口)
    fun isActive(): Boolean

    fun getState(): Int

    //窗口大小改变时触发
    fun resize(targetScreenSurface: TargetScreenSurface, newWidth: Int, newHeight: Int): Boolean

    //是否静音
    fun setMuted(mute: Boolean)

    fun setAudioMode(audioMode: Boolean)

    //切到后台/回到前台，默认不处理
    fun setInBackground(inBackground: Boolean) {}

    fun setPriority(priority: Int)

    /**
     * The widgets in these files return false when their source surface fails to initialise.
     */
    fun createSurface(): Boolean

    fun getSurface(): SourceBaseSurface?

    fun getSurfaces(): Array<SourceBaseSurface?>?

    fun getZOrder(): Int

    fun setZOrder(newZorder: Int)

    fun attachTarget(targetScreenSurface: TargetScreenSurface)

    //当前所在的窗口
    fun getTargetScreenSurface(): TargetScreenSurface?

    fun reset()

    fun onDestroy()

    fun releaseSurface()

    /**
     * By default it draws as visible and without effects.
     */
    fun draw(target: BaseSurface?, visible: Boolean = true, incluceEffect: Boolean = false)
}
