/*
 * A profile header row showing an author's avatar, name, uid, following and follower counts, a
 * live indicator, and an optional row with sex/age, astro sign and title card. bindAuthor stores
 * the bean, fills the top fields, then calls bindDetails for the extra row; a null bean leaves
 * everything unchanged. setTextColor and setDetailEnabled affect only later bindAuthor calls, and
 * isInfoVisible decides whether those calls fill the extra row, so these should be set before
 * binding. setInfoVisible also shows or hides the extra container at once. The stored author feeds
 * the long-press copy on the uid and the tap on the live indicator.
 */
package com.bralefen.profile.me

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.bean.AuchorBean
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.dispatch.WatchIntent
import com.bralefen.user.UserUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView

class PersonalHeaderInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	LinearLayout(context, attrs, defStyleAttr) {

	private val avatarView: SimpleDraweeView
	private val nicknameView: TextView
	private val idView: TextView
	private val focusFansPraiseView: TextView
	private var sexAgeView: SexAgeView? = null
	private var astroView: TextView? = null
	private var titleCardView: TitleCardView
	private val livingView: TextView
	private val addInfoContainer: ViewGroup
	private var author: AuchorBean? = null
	/**
	 * Held as a Long so the opaque ARGB literal fits; 0xffffffff.toInt() gives -1, the same white
	 * bits, when applied to the uid text.
	 */
	private var textColor: Long = 0xffffffff
	/**
	 * When false, bindAuthor hides the live indicator even if the author is live.
	 */
	var isDetailEnabled = true
		private set
	var isInfoVisible = true
		private set
	fun getAvatarView(): SimpleDraweeView {
		return avatarView
	}

	fun getTextColor(): Long {
		return textColor
	}

	fun setTextColor(color: Long) {
		textColor = color
	}

	fun setDetailEnabled(enabled: Boolean) {
		isDetailEnabled = enabled
	}

	fun setInfoVisible(visible: Boolean) {
		isInfoVisible = visible
		if (visible) {
			addInfoContainer.visibility = VISIBLE
		} else {
			addInfoContainer.visibility = GONE
		}
	}

	fun refresh() {
	}

	fun onShow() {}
	fun onHide() {}

	@SuppressLint("SetTextI18n")
	fun bindAuthor(auchorBean: AuchorBean?) {
		if (auchorBean == null) {
			return
		}
		author = auchorBean
		val verifiedName = auchorBean.verifiedName
		nicknameView.text = verifiedName

		FrescoImageLoader.getInstance()
			.loadWithDefaults(
				avatarView,
				author?.avatar
			)
		val context = context
		val resources = context.resources
		val hasUidOrEmail = auchorBean.displayUid
		idView.setTextColor(textColor.toInt())
		idView.text = StringUtils.getString(R.string.P8, " ${auchorBean.uid}")
		// A non-zero living value marks the author as live; the tap handler passes the same value
		// as the relative id.
		if (auchorBean.living != 0L && isDetailEnabled) {
			livingView.visibility = VISIBLE
		} else {
			livingView.visibility = GONE
		}

		// Both counts are formatted by NumberUtils before they fill the two arguments of the
		// string resource.
		focusFansPraiseView.text = resources.getString(R.string.o5, NumberUtils.formatCount(auchorBean.followings), NumberUtils.formatCount(auchorBean.followers))
		bindDetails(auchorBean)
	}

	private fun bindDetails(auchorBean: AuchorBean?) {
		if (auchorBean == null) return
		// With info hidden, nothing in the extra row is touched, so it keeps values from any
		// earlier bind.
		if (isInfoVisible) {
			// Age is derived from the birthday string read as yyyy-MM-dd.
			val birthdate = NumberUtils.getAge("yyyy-MM-dd", auchorBean.birthday)
			sexAgeView?.setData(auchorBean.gender, birthdate)
			val astro = StringUtils.formatAstro(auchorBean.getAstro())
			if (TextUtils.isEmpty(astro)) {
				astroView?.visibility = GONE
			} else {
				astroView?.visibility = VISIBLE
				astroView?.text = astro
			}
			if (auchorBean.isTitleCardValid) {
				titleCardView.visibility = VISIBLE
				val userSent = auchorBean.userSent
				titleCardView.setTitleCardData(userSent?.activity?.title)
			} else {
				titleCardView.visibility = GONE
			}
			// The container follows only sex/age and astro visibility, whatever setData left for
			// sex/age; the title card does not count here.
			if (sexAgeView?.visibility == VISIBLE
				|| astroView?.visibility == VISIBLE
			) {
				addInfoContainer.visibility = VISIBLE
			} else {
				addInfoContainer.visibility = GONE
			}
		}
	}

	init {
		orientation = HORIZONTAL
		LayoutInflater.from(context).inflate(R.layout.ja, this)
		avatarView = findViewById(R.id.y2)
		nicknameView = findViewById(R.id.nt)
		val uidOwner = findViewById<TextView>(R.id.Vh)
		idView = uidOwner
		focusFansPraiseView = findViewById(R.id.Rd)
		sexAgeView = findViewById(R.id.cH)
		sexAgeView?.setTextSize(9)
		astroView = findViewById(R.id.JT)
		titleCardView = findViewById(R.id.NL)
		// The long-press copies display_uid when it is non-empty and falls back to uid; returning
		// true consumes the press.
		idView.setOnLongClickListener { v ->
			val accountString = author?.uid
			val sessionString =
				if (TextUtils.isEmpty(author?.display_uid)) accountString else author?.display_uid
			UserUtils.copyToClipboard(sessionString, StringUtils.getString(R.string.Ig))
			true
		}
		// LinkMovementMethod lets any clickable spans in the counts text receive taps.
		with(focusFansPraiseView) {
			isClickable = true
			movementMethod = LinkMovementMethod.getInstance()
		}
		livingView = findViewById(R.id.Po)
		// The tap opens the play screen for the stored author's living id, tagged as coming from
		// the personal page.
		livingView.setOnClickListener {
			val lastListener = author?.living
			if (lastListener != 0L) {
				ActivityJumpCenter.startProomPlayActivity(
					context,
					WatchIntent().setRelativeId(lastListener.toString())
						.setNewFrom("personal_page").setEnabled(true).setFromMain(true)
				)
			}
		}

		// Looked up last; setInfoVisible and bindDetails both rely on it.
		addInfoContainer = findViewById(R.id.m1)
	}
}
