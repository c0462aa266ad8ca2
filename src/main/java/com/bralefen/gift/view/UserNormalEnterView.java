/*
 * Shows a one-line entry banner with a level badge, a nickname and a content text, styled from a
 * ChatJoinQuit entity. The constructors inflate the layout and set the default background and the
 * level font. bindData then replaces the background with a decoded level image when one is
 * available, applies the optional colors and fills the texts. It then calls adjustNicknameWidth,
 * so the nickname's maximum width is whatever the fixed banner width leaves after the badge and
 * content texts are measured. The nickname text itself is never measured; it is only bounded by
 * that width.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.yuewan.level.AppResLocalMgr;

public class UserNormalEnterView extends LinearLayout {
	private static final String TAG = "UserEnterAnimView";
	private TextView levelView,nicknameView,contentView;
	/**
	 * Shared by setLevel and bindData, so the badge text and the string measured for width stay
	 * identical; level 12 shows as "lv 12".
	 */
	private static final String LEVEL_PREFIX = "lv ";
	/**
	 * Compared with the entity's streamer style in adjustNicknameWidth. Any other value, including
	 * null, takes the wider 230dp layout.
	 */
	private static final String LEVEL_ONE_STYLE = "lv1";

	public UserNormalEnterView(Context context) {
		// Each constructor delegates to the three-argument one, so initView runs exactly once per
		// view.
		this(context, null);
	}

	public UserNormalEnterView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserNormalEnterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		View view = inflate(context, R.layout.Ic,this);
		levelView = view.findViewById(R.id.TO);
		nicknameView = view.findViewById(R.id.cP);
		contentView = view.findViewById(R.id.LP);

		// The font is loaded from assets for every new view. adjustNicknameWidth measures the
		// badge with this paint, so changing the font changes the nickname budget.
		Typeface fromAsset = Typeface.createFromAsset(context.getAssets(), "DIN-BoldItalic.otf");
		levelView.setTypeface(fromAsset);
		// Default background. bindData restores it whenever no level image is decoded, so a reused
		// view does not keep an earlier image.
		setBackground(BaseApplication.getInstance().getResources().getDrawable(R.drawable.AB));
	}

	public void setContent(String contentStr){
		contentView.setText(contentStr);
	}

	public void setContentColor(int color){
		contentView.setTextColor(color);
	}

	public void setNickname(String name){
		nicknameView.setText(name);
	}

	public void setNicknameColor(int color){
		nicknameView.setTextColor(color);
	}

	public void bindData(ChatJoinQuit entity) {
		// Local file path of the image for this style; an empty value keeps the default
		// background.
		String bg = AppResLocalMgr.getInstance().getUserLevelBg(entity.mStreamerStyle);

		if (!TextUtils.isEmpty(bg)) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Declares the file as drawn for 320 dpi so the decoder scales it to the screen; on a
			// 480 dpi screen a 100px-wide image decodes 150px wide.
			options.inDensity = 320;
			options.inTargetDensity = AppEnvLite.getContext().getResources()
					.getDisplayMetrics().densityDpi;
			// decodeFile returns null for a missing or unreadable file, and the default background
			// is used instead.
			final Bitmap bitmap = BitmapFactory.decodeFile(bg, options);
			if (bitmap != null) {
				setBackground(new BitmapDrawable(getResources(), bitmap));
			} else {
				setBackground(BaseApplication.getInstance().getResources().getDrawable(R.drawable.AB));
			}
		} else {
			setBackground(BaseApplication.getInstance().getResources().getDrawable(R.drawable.AB));
		}



		String color = entity.mStreamerContentColor;
		// Colors are optional; when one is absent the views keep whatever color they already had,
		// which may come from an earlier bindData.
		if (!TextUtils.isEmpty(color)) {
			// One parsed color styles both the nickname and the content.
			int colorInt = Color.parseColor(color);
			setNicknameColor(colorInt);
			setContentColor(colorInt);
		}
		String lvColor = entity.mStreamerLvColor;
		if (!TextUtils.isEmpty(lvColor)) {
			int lvColorInt = Color.parseColor(lvColor);
			setLevelColor(lvColorInt);
		}

		setLevel(entity.getAuchorBean().level);
		// Built the same way as setLevel's text so the measured width matches the badge. It is
		// empty when level 0 hides the badge.
		String levelStr = entity.getAuchorBean().level == 0 ? "" : LEVEL_PREFIX + entity.getAuchorBean().level;
		setContent(entity.mStreamerContent);

		// Measures the same content and level strings just shown, so the nickname gets what
		// remains of the banner width.
		adjustNicknameWidth(entity.mStreamerStyle,entity.mStreamerContent,levelStr);

		setNickname(entity.getAuchorBean().nickname);
	}

	/**
	 * 设置等级
	 */
	public void setLevel(int level){
        // Level 0 uses GONE so the badge takes no space. Any other value, negatives included, is
        // shown with the prefix, e.g. 7 gives "lv 7".
        if (level == 0) {
            levelView.setVisibility(GONE);
        } else {
            levelView.setVisibility(VISIBLE);
            levelView.setText(LEVEL_PREFIX + level);
        }
	}

	public void setLevelColor(int color){
		levelView.setTextColor(color);
	}

	/**
	 * 根据等级样式调整昵称的左边距和最大宽度
	 */
	public void adjustNicknameWidth(String style,String contentStr,String levelStr){
		// These are LinearLayout.LayoutParams, edited in place and reapplied at the end so the new
		// left margin takes effect.
		LayoutParams lp = (LayoutParams) nicknameView.getLayoutParams();
		Paint contentTextPaint = contentView.getPaint();
		final float contentW = contentTextPaint.measureText(contentStr);//公告正文宽度
		Paint levelTextPaint = levelView.getPaint();
		float levelW = levelTextPaint.measureText(levelStr);//等级标识宽度
		float nickNameW;
		// Only the exact "lv1" style gets the 202dp layout with an 8dp margin. Every other style
		// uses 230dp with a 17dp margin and also subtracts that margin from the budget.
		if (!LEVEL_ONE_STYLE.equals(style)) {
			lp.leftMargin = DensityUtil.dip2px(17.0F);//lvl2-n版本左边距是17
			final float leftW = DensityUtil.dip2px(230.0F);//lvl2-n版本总宽度
			final float otherW = DensityUtil.dip2px(32.0F);//图标宽度+分割线宽度
            // The budget is 230 - 32 - 17 = 181dp minus the level and content widths, so texts
            // measuring 40dp and 60dp leave 81dp. Wide texts make it negative, so the applied
            // width is clamped at zero.
            nickNameW = leftW - levelW - contentW - otherW - DensityUtil.dip2px(17.0F);
		} else {
			lp.leftMargin = DensityUtil.dip2px(8.0F);//lv1版本左边距是8
			final float leftW = DensityUtil.dip2px(202.0F);//lv1版本总宽度
			final float otherW = DensityUtil.dip2px(32.0F);//图标宽度+分割线宽度
            // Same budget without subtracting the margin: 202 - 32 = 170dp less the texts, so a
            // 30dp level and 50dp content leave 90dp.
            nickNameW = leftW - levelW - contentW - otherW;
		}
		// The int cast drops the fraction, so a budget of 90.7px gives a max width of 90px.
		nicknameView.setMaxWidth((int) Math.max(0F, nickNameW));
		nicknameView.setLayoutParams(lp);
	}


}
