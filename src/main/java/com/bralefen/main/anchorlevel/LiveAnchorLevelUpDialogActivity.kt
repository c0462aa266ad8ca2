/*
 * Shows an anchor level-up dialog filled from a PushAnchorLevelUpBean passed under the "data"
 * extra. onCreate looks up the views once and hands the bean to bindLevelInfo, and onNewIntent
 * sends later beans through the same method, so the dialog is refilled in place. bindLevelInfo
 * sets the texts and sizes margins and the stage icon by orientation. It then replaces the
 * privilege view kept as the fourth child of level_container with a row for up to three
 * privileges, or a three-column grid driven by PrivilegeAdapter for more. Touches outside do not
 * close it; the close button finishes it.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.push.bean.Privilege
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.utils.DisplayUtils

class LiveAnchorLevelUpDialogActivity : BaseFragmentActivity() {

    /**
     * Only read and written through getMRootView and setMRootView; nothing else in this class
     * assigns it.
     */
    private var mRootView: View? = null
    private var levelContainer: LinearLayout? = null
    private var levelTextView: TextView? = null
    private var levelNameView: TextView? = null
    private var privilegeTextView: TextView? = null
    private var stagesIconView:SimpleDraweeView? = null
    private var closeButton: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_anchor_level_up_dialog)
        setFinishOnTouchOutside(false)
        // The bean may be null; bindLevelInfo then clears the three texts, hides the stage icon
        // and adds no privileges.
        val levelInfo = intent.getParcelableExtra<PushAnchorLevelUpBean>("data")
        levelContainer = findViewById(R.id.level_container)
        levelTextView = findViewById(R.id.level_text)
        levelNameView = findViewById(R.id.level_name)
        privilegeTextView = findViewById(R.id.privilege_text)
        stagesIconView = findViewById(R.id.stages_icon)
        closeButton = findViewById(R.id.close_button)
        closeButton?.setOnClickListener { view ->  finish() }
        bindLevelInfo(levelInfo)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent leaves the current content unchanged.
        intent?.let {
            bindLevelInfo(it.getParcelableExtra<PushAnchorLevelUpBean>("data"))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun getMRootView(): View? {
        return mRootView
    }

    override fun onStop() {
        super.onStop()
    }

    fun setMRootView(rootView: View?) {
        mRootView = rootView
    }

    /**
     * The views must already be looked up. The cast below needs close_button inside a
     * RelativeLayout, and privilege_text must sit in a LinearLayout. Orientation is read from the
     * current configuration on every call, so rebinding after a rotation picks up the new sizes.
     */
    fun bindLevelInfo(levelInfo: PushAnchorLevelUpBean?) {
        var configuration: Configuration? = null
        val resources = resources
        if (resources != null) {
            configuration = resources.configuration
        }
        var isLandScape = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        levelTextView?.text = levelInfo?.level_text
        levelNameView?.text = levelInfo?.level
        privilegeTextView?.text = levelInfo?.privilege_text
        val  rparam = closeButton?.layoutParams as RelativeLayout.LayoutParams
        rparam.topMargin = if (isLandScape) DisplayUtils.dp2px(10.0f) else DisplayUtils.dp2px(20.0f)
        val layoutParams: ViewGroup.LayoutParams? = privilegeTextView?.layoutParams
        if (null != layoutParams) {
            val params = layoutParams as LinearLayout.LayoutParams
            params.topMargin = if (isLandScape) DisplayUtils.dp2px(10.0f) else DisplayUtils.dp2px(20.0f)
            params.bottomMargin = if (isLandScape) DisplayUtils.dp2px(5.0f) else DisplayUtils.dp2px(10.0f)
        }
        // New params are built on each bind and replace levelTextView's existing ones, so only
        // this top margin and wrap_content sizing apply to it.
        val lparam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        if (!TextUtils.isEmpty(levelInfo?.stages_icon)) {
            stagesIconView?.visibility = View.VISIBLE
            FrescoImageLoader.getInstance().loadWithDefaults(stagesIconView, levelInfo?.stages_icon)
            (stagesIconView?.layoutParams as RelativeLayout.LayoutParams?)?.let {
                it.width = if (isLandScape) DisplayUtils.dp2px(120.0f) else DisplayUtils.dp2px(150.0f)
                it.height = if (isLandScape) DisplayUtils.dp2px(120.0f) else DisplayUtils.dp2px(150.0f)
                // A negative bottom margin of half the icon size lets the icon hang half outside
                // its slot. In portrait the icon is 150dp with a -75dp margin; in landscape it is
                // 120dp with a -60dp margin.
                it.bottomMargin = -if (isLandScape) DisplayUtils.dp2px(60.0f) else DisplayUtils.dp2px(75.0f)
            }
            // The text's top margin equals the icon's overhang (75dp portrait, 60dp landscape), so
            // the text starts below the part of the icon that hangs down.
            lparam.topMargin = if (isLandScape) DisplayUtils.dp2px(60.0f) else DisplayUtils.dp2px(75.0f)
            levelTextView?.layoutParams = lparam
        } else {
            stagesIconView?.visibility = View.GONE
            // Without an icon there is no overhang to clear, so a smaller gap is used: 30dp in
            // portrait, 15dp in landscape.
            lparam.topMargin = DisplayUtils.dp2px(if (isLandScape) 15.0f else 30.0f)
            levelTextView?.layoutParams = lparam
        }

        // 先移除之前添加的权益视图，再重新添加
        if (levelContainer?.childCount ?:0 == 4) {
            levelContainer?.removeViewAt(3)
        }

        val privilegeList = levelInfo?.privilege
        if (privilegeList != null && privilegeList.size > 0) {
            var privilegeContainer: View? = null
            // Up to three privileges fit in one row. For example, two privileges give two items
            // side by side, because a new LinearLayout defaults to horizontal orientation.
            if (privilegeList.size <= 3) {
                val container = LinearLayout(this)
                container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                privilegeContainer = container
                for (privilege in privilegeList) {
                    // Inflated with a null parent, so the item's root layout params from XML are
                    // not applied. The icon is sized by hand from string resources, which must
                    // parse as floats or toFloat throws.
                    var item = LayoutInflater.from(this).inflate(R.layout.item_privilege, null)
                    var nameTextView = item.findViewById<TextView>(R.id.privilege_name)
                    var privilegeImageView = item.findViewById<SimpleDraweeView?>(R.id.privilege_icon)
                    var privilegeImageLayoutParam = privilegeImageView?.layoutParams
                    if (privilegeImageLayoutParam != null) {
                        privilegeImageLayoutParam.width = DisplayUtils.dp2px(if (isLandScape) getResources().getString(R.string.ald_privilige_land_width).toFloat() else getResources().getString(R.string.ald_privilige_vertical_width).toFloat())
                        privilegeImageLayoutParam.height = DisplayUtils.dp2px(if (isLandScape) getResources().getString(R.string.ald_privilige_land_width).toFloat() else getResources().getString(R.string.ald_privilige_vertical_width).toFloat())
                    }
                    nameTextView.text = privilege.name
                    FrescoImageLoader.getInstance().loadWithDefaults(privilegeImageView, privilege.icon)
                    container.addView(item)
                }
            } else {
                // Four or more privileges go into a three-column grid of fixed height that
                // scrolls. For example, seven privileges make three rows, the last holding one
                // item.
                privilegeContainer = LayoutInflater.from(this).inflate(R.layout.rv_with_scrollbar, null)
                val recyclerView = privilegeContainer.findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView
                // 横屏时列表高度减半
                recyclerView.layoutParams.height = DisplayUtils.dp2px(if(isLandScape) 90.0f else 180.0f )
                recyclerView.layoutManager = GridLayoutManager(this, 3)
                val adapter = PrivilegeAdapter()
                recyclerView.adapter = adapter
                adapter.setPrivileges(privilegeList,isLandScape)
            }
            // These padding values are raw pixels, not converted through dp2px, unlike the margins
            // above.
            privilegeContainer?.setPadding(0,0,0,if(isLandScape) 10 else  30)
            levelContainer?.addView(privilegeContainer)
        }

    }

    /**
     * Feeds the privilege grid. The orientation flag is captured when each holder is created, not
     * when it is bound.
     */
    class PrivilegeAdapter : RecyclerView.Adapter<PrivilegeAdapter.ViewHolder>() {

        private var privilegeList: List<Privilege>? = null
        private var isLandscape: Boolean = false

        /**
         * Keeps a reference to the given list and refreshes every item. A changed orientation flag
         * only affects holders created after this call.
         */
        fun setPrivileges(privilegeList: List<Privilege>?, isLandscape:Boolean) {
            this.privilegeList = privilegeList
            this.isLandscape = isLandscape
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeAdapter.ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_privilege, parent, false),isLandscape)
        }

        override fun onBindViewHolder(holder: PrivilegeAdapter.ViewHolder, position: Int) {
            // Only called for positions below getItemCount, so the list is non-null here; a null
            // list gives a count of 0.
            holder.bindPrivilege(privilegeList?.get(position))
        }

        override fun getItemCount(): Int {
            return privilegeList?.size ?: 0
        }

        /**
         * Sizes the icon once, at construction, from the same string resources the row branch
         * uses, so grid and row icons match in size.
         */
        class ViewHolder(itemView: View,isLandscape:Boolean) : RecyclerView.ViewHolder(itemView) {
            private var iconView: SimpleDraweeView? = null
            private var nameView: TextView? = null
            private var landscape: Boolean = isLandscape


            init {
                iconView = itemView.findViewById<SimpleDraweeView>(R.id.privilege_icon)
                val layoutParams = iconView?.layoutParams
                if (layoutParams != null && itemView.context != null) {
                    val resources: Resources? = itemView?.context?.resources
                    if (resources != null) {
                        layoutParams.width = DisplayUtils.dp2px(if(isLandscape()) resources.getString(R.string.ald_privilige_land_width)?.toFloat()?:0.0f else resources.getString(R.string.ald_privilige_vertical_width).toFloat())
                        layoutParams.height =  DisplayUtils.dp2px(if(isLandscape()) resources.getString(R.string.ald_privilige_land_width)?.toFloat()?:0.0f  else  resources.getString(R.string.ald_privilige_vertical_width).toFloat())
                    }
                }
                nameView = itemView.findViewById<TextView>(R.id.privilege_name)
            }

            fun isLandscape():Boolean {
                return this.landscape
            }


            fun bindPrivilege(privilege: Privilege?) {
                nameView?.text = privilege?.name
                FrescoImageLoader.getInstance().loadWithDefaults(iconView, privilege?.icon)
            }

            /**
             * Changes only the stored flag; the icon size set in init is not recomputed.
             */
            fun setLandscape(isLandscape: Boolean) {
                this.landscape = isLandscape
            }


        }
    }

}
