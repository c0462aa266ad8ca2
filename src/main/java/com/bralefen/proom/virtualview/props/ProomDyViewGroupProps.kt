/*
 * Parses a layout widget that holds child widgets into a tree of prop objects. parseJson has the
 * base class read the widget's own props first, then calls parseChildren. parseChildren turns each
 * entry of the child array into a prop object by its name, recursing for nested views and seats.
 * Names it does not know go to parseChild, which subclasses override to add their own types.
 */
package com.bralefen.proom.virtualview.props

import android.text.TextUtils
import android.util.Log
import org.json.JSONObject

open class ProomDyViewGroupProps protected constructor(jsonObj: JSONObject) :
    ProomDyBaseViewProps(jsonObj) {

    /**
     * Holds the parsed children in the order they appear in the JSON, after anything a subclass
     * added first.
     */
    var children: MutableList<ProomDyBaseViewProps> = mutableListOf()

    protected open fun parseChildren(jsonObj: JSONObject) {
        // A missing child array leaves children empty, and entries that are not objects or have an
        // empty name are skipped. For example, [{"name":"image"}, 5, {"name":"foo"}] yields one
        // image prop, skips 5 and hands foo to parseChild.
        val childrenJson = jsonObj.optJSONArray(childKey) ?: return
        val jsonCount = childrenJson.length()
        for (i in 0 until jsonCount) {
            val childJson = childrenJson.optJSONObject(i)
            if (childJson != null) {
                val childName = childJson.optString("name")
                if (!TextUtils.isEmpty(childName)) {
                    when (childName) {
                        "lottie" -> {
                            children.add(ProomDyLottieAnimProps.create(childJson))
                        }
                        "genderView" -> {
                            children.add(ProomDyGenderProps.create(childJson))
                        }
                        "contributeView" -> {
                            children.add(ProomDyContributorsProps.create(childJson))
                        }
                        "onlineView" -> children.add(
                            ProomDyOnlineViewProps.create(
                                childJson
                            )
                        )
                        // Nested groups and seats are built through their own create, so parsing
                        // recurses down the tree.
                        viewKey -> children.add(ProomDyViewGroupProps.create(childJson))
                        "image" -> children.add(ProomDyImageProps.create(childJson))
                        "label" -> children.add(ProomDyLabelProps.create(childJson))
                        "keyframe" -> children.add(ProomDyFrameProps.create(childJson))
                        ProomDySeatProps.seatViewKey -> {
                            children.add(ProomDySeatProps.create(childJson))
                        }
                        "keyframePro" -> children.add(ProomDyAvatarFrameProps.create(childJson))
                        "followButton" -> children.add(ProomDyFollowButtonProps.create(childJson))
                        else -> {
                            parseChild(childName, childJson, children)
                        }
                    }
                }
            }
        }
    }

    // 子类按名称解析此处未识别的子视图
    open fun parseChild(
        childName: String,
        childJson: JSONObject,
        childList: MutableList<ProomDyBaseViewProps>
    ) {

    }

    /**
     * Each level adds one indentMark to the prefix, so a root dumped with "" logs its children
     * with "*" and its grandchildren with "**".
     */
    fun dumpTree(prefix: String, layoutProps: ProomDyBaseViewProps) {
        Log.i(logTag, prefix + layoutProps.describe())
        if (layoutProps is ProomDyViewGroupProps) {
            layoutProps.children.forEach {
                dumpTree("$prefix$indentMark", it)
            }
        }
    }

    /**
     * Own props are read before the children are parsed. Subclasses change child handling by
     * overriding parseChildren or parseChild, not this method.
     */
    override fun parseJson(jsonObj: JSONObject) {
        super.parseJson(jsonObj)
        parseChildren(jsonObj)
    }

    companion object {
        const val viewKey = "view"
        const val childKey = "child"
        const val logTag = "ProomDyViewGroupProps"
        const val indentMark = "*"
        fun create(jsonObj: JSONObject): ProomDyViewGroupProps {
            val props = ProomDyViewGroupProps(jsonObj)
            props.parseJson(jsonObj)
            return props
        }
    }
}
