/*
 * Parses the root of a layout. Besides the ordinary view-group children handled by the superclass,
 * it picks up an optional background layout and an optional script settings object. create builds
 * the instance and runs parseJson on it. The parseChildren override fills bgLayout and setting
 * first and then hands the same JSON to the superclass.
 */
package com.bralefen.proom.virtualview.props

import com.bralefen.proom.virtualview.bean.ProomDySettingBean
import org.json.JSONObject

class ProomDyRootProps private constructor(
    widgetJson: JSONObject
) : ProomDyViewGroupProps(widgetJson) {
    ////////////////////////////// 自定义跟布局属性定义 开始 //////////////////////////////

    ///////////////// json key 开始 /////////////////
    companion object {
        // 根节点定义
        const val TYPE = "root"

        // 背景节点
        const val BG_LAYOUT = "bgLayout"
        // 脚本设置节点
        const val SETTING = "setting"

        fun create(jsonObj: JSONObject) = ProomDyRootProps(jsonObj).apply {
            parseJson(jsonObj)
        }
    }
    ///////////////// json key 结束 /////////////////


    // 背景节点
    var bgLayout: ProomDyViewGroupProps? = null

    // 脚本设置节点
    var setting : ProomDySettingBean? = null

    ////////////////////////////// 自定义跟布局属性定义 结束 //////////////////////////////

    override fun parseChildren(jsonObj: JSONObject) {
        // bgLayout is built as a plain view group from its own JSON. It stays null when the key is
        // missing or is not an object, and setting follows the same rule.
        jsonObj.optJSONObject(BG_LAYOUT)?.run {
            bgLayout = ProomDyViewGroupProps.create(this)
        }
        jsonObj.optJSONObject(SETTING)?.run {
            setting = ProomDySettingBean(this)
        }
        super.parseChildren(jsonObj)
    }

}
