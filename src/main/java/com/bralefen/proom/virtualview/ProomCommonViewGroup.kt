/*
 * Builds a ConstraintLayout-backed view group whose children are described by JSON. Each add
 * method submits a job to ProomJobWorker. The job's doInBackground parses child props, creates the
 * child nodes, and records both the node and its props in layoutProps.children. Its onComplete
 * then attaches the resulting Android views to this group. Follow buttons and stamp views are
 * stored only by a ProomSeatAudioView or ProomSeatVideoView instance; any other group hands them
 * to its parent when that parent is a matching container. A select background is stored by
 * whichever group receives it and starts hidden.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.proom.ProomJobWorker
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.JobWorker
import org.json.JSONArray
import org.json.JSONObject

open class ProomCommonViewGroup<L : ProomDyViewGroupProps> constructor(layoutManager: ProomLayoutManager): ProomViewGroup<L>(layoutManager),
    ISelectBgContainer, IFollowContainer,IStampContainer {

    /**
     * Set by bindSelectBg, which hides it right away.
     */
    var selectBg: ProomSelectBgView? = null

    /**
     * After refreshing itself, the group refreshes each non-null child, so nested
     * ProomCommonViewGroup children repeat the same walk over their own children.
     */
    override fun refresh() {
        super.refresh()
        for(child in children){
            if(child == null){
                continue
            }
            child.refresh()
        }
    }

    /**
     * Assigned only when this instance is a seat audio or seat video view; other groups never
     * store a follow button here.
     */
    var followButton: ProomFollowButton? = null
    var stampView: ProomStampView? = null

    /**
     * If this is not a seat view, the button goes to the parent container instead; it is dropped
     * silently when the parent is null or not an IFollowContainer.
     */
    override fun bindFollowButton(followButton: ProomFollowButton) {
        if(this is ProomSeatAudioView || this is ProomSeatVideoView) {
            this.followButton = followButton
        }else{
            if(parentGroup != null && parentGroup is IFollowContainer &&
                (parentGroup as IFollowContainer) != null){
                (parentGroup as IFollowContainer).bindFollowButton(followButton)
            }
        }
    }

    /**
     * Uses the same routing as bindFollowButton, applied to stamp views and IStampContainer
     * parents.
     */
    override fun bindStampView(stampView: ProomStampView) {
        if(this is ProomSeatAudioView || this is ProomSeatVideoView) {
            this.stampView = stampView
        }else{
            if(parentGroup != null && parentGroup is IStampContainer &&
                (parentGroup as IStampContainer) != null){
                (parentGroup as IStampContainer).bindStampView(stampView)
            }
        }
    }

    /**
     * Unlike follow buttons and stamps, any group keeps the select background it is given; the
     * background always starts out GONE.
     */
    override fun bindSelectBg(selectBg: ProomSelectBgView) {
        this.selectBg = selectBg
        if(this.selectBg != null){
            this.selectBg!!.visibility = View.GONE
        }
    }

    /**
     * The Android view for every group instance is a new ConstraintLayout.
     */
    override fun createView(context: Context): View? {
        return ConstraintLayout(context)
    }

    /**
     * Replaces all children with the ones described in childJsonArray. The background step first
     * clears the existing child nodes. It skips entries that are not JSON objects or have an empty
     * name, and registers each created node whose view is non-null. onComplete empties the backing
     * ViewGroup, then adds the collected views in array order. Example: for [{"name":"a"}, 5,
     * {"name":""}], only the first entry yields a child.
     */
    fun addChildrenAsync(context: Context, childJsonArray: JSONArray){
        val group = this
        // 创建虚拟节点
        ProomJobWorker.submit(object : JobWorker.Task<List<View>?>() {
            override fun doInBackground(): List<View> {
                group.clearChildren()
                val len = childJsonArray.length()
                val ret: MutableList<View> = ArrayList()
                var j = 0
                while (j < len) {
                    val childJson = childJsonArray.optJSONObject(j)
                    if (childJson == null || TextUtils.isEmpty(childJson.optString("name"))) {
                        j += 1
                        continue
                    }
                    val childProps = ProomLayoutManager.parseProps(childJson)
                    if (childProps != null) {
                        // Props are recorded before the view is created, so an entry whose view
                        // creation fails still appears in layoutProps.children.
                        group.layoutProps.children.add(childProps)
                        val childView = ProomLayoutManager.createView(false, context, group.layoutManager, childProps, group)
                        if (childView != null) {
                            if (childView.view != null) {
                                group.addChild(childView)
                                ret.add(childView.view!!)
                            }
                        }
                    }
                    j += 1
                }
                return ret
            }

            override fun onComplete(result: List<View>?) {

                // When viewRef is null, the nullable cast yields null and removeAllViews is
                // skipped; a viewRef that is not a ViewGroup is left untouched.
                if (group.viewRef == null || group.viewRef is ViewGroup) {
                    val viewGroup = group.viewRef as ViewGroup?
                    viewGroup?.removeAllViews()
                }

                if (result != null && result.isNotEmpty()) {
                    for (child in result) {
                        group.addView2(child)
                    }
                }
            }
        })
    }

    /**
     * Appends children without clearing. An entry is used only when it has a non-empty id that is
     * not already a key in childViews. Example: if childViews holds "a", then
     * [{"id":"a"},{"id":"b"}] creates only "b". childViews is not updated here, so duplicate ids
     * within the array are all created. Props are added only after a node exists, and the node is
     * registered even if its view is null.
     */
    fun addChildrenByJSON(
        context: Context,
        childJsonArray: JSONArray,
        childViews: Map<String, ProomBaseView<out ProomDyBaseViewProps>?>
    ) {
        val group = this
        ProomJobWorker.submit(object : JobWorker.Task<List<View>?>() {
            override fun doInBackground(): List<View>? {
                val len = childJsonArray.length()
                val ret: MutableList<View> = ArrayList()
                if (len > 0) {
                    var j = 0
                    while (j < len) {
                        val childJson = childJsonArray.optJSONObject(j)
                        if (childJson != null) {
                            val id = childJson.optString("id", "")
                            if (!TextUtils.isEmpty(id) && !childViews.containsKey(id)) {
                                val childProps = ProomLayoutManager.parseProps(childJson)
                                if (childProps != null) {
                                    val childView = ProomLayoutManager.createView(false, context, group.layoutManager, childProps, group)
                                    if (childView != null) {
                                        group.addChild(childView)
                                        group.layoutProps.children.add(childProps)
                                        if (childView.view != null) {
                                            ret.add(childView.view!!)
                                        }
                                    }
                                }
                            }
                        }
                        j += 1
                    }
                }
                return ret
            }

            override fun onComplete(result: List<View>?) {
                if (result != null) {
                    for (child in result) {
                        group.addView2(child)
                    }
                }
            }
        })
    }

    /**
     * Builds one child from jsonObject and inserts it at index. The node is placed with addChildAt
     * in the background, and its view is placed with addViewAt on completion.
     */
    fun addViewByJSON(context: Context, index: Int, jsonObject: JSONObject) {
        val group = this
        // 创建虚拟节点
        ProomJobWorker.submit(object : AddViewTask(index) {
            override fun doInBackground(): View? {
                val props = ProomLayoutManager.parseProps(jsonObject)
                if (props != null) {
                    val view = ProomLayoutManager.createView(false, context, group.layoutManager, props, group)
                    if (view != null) {
                        group.addChildAt(this.index, view)
                        // The size is read before the props are added. Example: with three
                        // existing props, index 1 inserts at position 1, while index 3 or -1
                        // appends at the end.
                        val n = group.layoutProps.children.size
                        if (this.index > -1 && this.index < n) {
                            group.layoutProps.children.add(this.index, props)
                        } else {
                            group.layoutProps.children.add(props)
                        }
                        return view.view
                    }
                }
                return null
            }

            override fun onComplete(result: View?) {
                if (result != null) {
                    group.addViewAt(this.index, result)
                }
            }
        })
    }

    /**
     * Does nothing for plain groups; children arrive only through the add methods.
     */
    override fun initView(context: Context, props: L, parentView: ProomViewGroup<*>?) {

    }

    /**
     * Task that carries the index the new child is inserted at.
     */
    abstract class AddViewTask(val index: Int) : JobWorker.Task<View?>()

    companion object {
        const val VIEW_TYPE = "view"

        /**
         * Calls setup and then bindData with props.data. Unlike ProomFollowButton.create, it does
         * not register the new group with its parent container.
         */
        fun create(context: Context,layoutManager: ProomLayoutManager,props: ProomDyViewGroupProps,parentView: ProomCommonViewGroup<*>?): ProomCommonViewGroup<ProomDyViewGroupProps>{
            val view = ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager)
            view.setup(context,props,parentView)
            view.bindData(props.data)
            return view
        }
    }

}
