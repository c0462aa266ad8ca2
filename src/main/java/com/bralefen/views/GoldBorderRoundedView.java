/*
 * Shows a circular avatar image, sized from layout attributes and loaded from either a user bean
 * or a plain URL, with fallbacks to bundled drawables. The constructor reads every styled
 * attribute, inflates the layout and sizes the avatar before recycling the attribute array, so the
 * size fields must be set first. A user bean chooses between a tourist icon derived from the user
 * id, a default drawable and the avatar URL, while a bare URL falls back to the default drawable.
 * The border step's outcome is what loadData returns. The layout intercepts every touch, so its
 * children never receive touch events.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.baseui.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtilsLite;

public class GoldBorderRoundedView extends RelativeLayout {

    /**
     * Read once when the class loads and shared by every instance, so later preference changes are
     * not seen.
     */
    public static final int  mGoldenLevel = PreferenceManagerLite.getTuhaoGoldenLevel();

    private SimpleDraweeView mAvatar;                               //头像

    private int mAvatarWidth;                                       //头像的宽
    private int mAvatarHeight;                                      //头像的高

    private boolean mCanShowActivityBorder;                         //是否显示：活动边框
    private boolean mCanShowTuhaoGoldenBorder;                      //是否显示：土豪边框
    private boolean mCanShowAvatarRoundBorder;                      //是否显示：头像圆角边框
    /**
     * Field defaults run before the constructor body, and the styled attributes then override
     * them.
     */
    private int borderColor = AppEnvLite.getContext().getResources().getColor(R.color.Y2); //头像圆角边框颜色
    private float borderWidth = DisplayUtils.dip2px(1);                  //头像圆角边框厚度

    private float mMedalSize = 0;
    private int mMedalMargin;
    private float mTuhaoGoldenWidth;

    public GoldBorderRoundedView(@NonNull Context context) {
        this(context, null);
    }

    public GoldBorderRoundedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldBorderRoundedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.kb);

        mMedalSize = typedArray.getDimension(R.styleable.rb, DisplayUtils.dip2px(10));
        mMedalMargin = (int) typedArray.getDimension(R.styleable.qb, DisplayUtils.dip2px(1));

        // The golden border width defaults to the border width resolved on this line, so when its
        // own attribute is absent it follows the general border width.
        borderWidth = typedArray.getDimension(R.styleable.mb, borderWidth);
        mTuhaoGoldenWidth = typedArray.getDimension(R.styleable.sb, borderWidth);

        borderColor = typedArray.getColor(R.styleable.lb, borderColor);
        // -1 is passed to the sizing helper when the attribute is absent; what that value means is
        // left to the helper.
        mAvatarWidth = (int) typedArray.getDimension(R.styleable.ub, -1);
        mAvatarHeight = (int) typedArray.getDimension(R.styleable.tb, -1);

        mCanShowActivityBorder = typedArray.getBoolean(R.styleable.nb, true);
        mCanShowAvatarRoundBorder = typedArray.getBoolean(R.styleable.ob, false);
        mCanShowTuhaoGoldenBorder = typedArray.getBoolean(R.styleable.pb, false);

        initViews(context);
        typedArray.recycle();
    }

    /**
     * Picks one of the tourist avatar drawables from the last four digits of a numeric id, taken
     * modulo 12. For 12345 the tail is 2345, and 2345 % 12 = 5, which gives R0. Empty or non-digit
     * input returns K0. So does an id shorter than four digits, because substring throws and the
     * catch falls through to the final return.
     */
    public static int getTouristHeadIconByUserId(String value) {
        try {
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                String string = value.substring(value.length() - 4, value.length());
                int end = Integer.parseInt(string) % 12;
                switch (end) {
                    case 0:
                    case 1:
                        return R.drawable.K0;

                    case 2:
                        return R.drawable.O0;

                    case 3:
                        return R.drawable.P0;

                    case 4:
                        return R.drawable.Q0;

                    case 5:
                        return R.drawable.R0;

                    case 6:
                        return R.drawable.S0;

                    case 7:
                        return R.drawable.T0;

                    case 8:
                        return R.drawable.U0;

                    case 9:
                        return R.drawable.V0;

                    case 10:
                        return R.drawable.L0;

                    case 11:
                        return R.drawable.M0;

                    case 12:
                        return R.drawable.N0;

                    default:
                        return R.drawable.K0;
                }
            }
        } catch (Exception e) {

        }
        return R.drawable.K0;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.o0, this, true);
        mAvatar = findViewById(R.id.g1);

        {
            //设置尺寸
            ViewUtilsLite.setSize(mAvatar, mAvatarWidth, mAvatarHeight);
        }
    }

    /**
     * Clears the border by making it transparent and zero width, while keeping the circle crop.
     */
    public void reset() {
        setAvatarRoundParams(Color.TRANSPARENT, 0);
    }

    public SimpleDraweeView getAvatar() {
        return mAvatar;
    }

    /**
     * Only edits rounding params that already exist on the avatar's hierarchy; if none are set,
     * nothing changes.
     */
    private void setAvatarRoundParams(int borderColor, float borderWidth) {
        RoundingParams roundingParams = mAvatar.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(borderColor, borderWidth);
            roundingParams.setRoundAsCircle(true);
            mAvatar.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * @param user
     * @param imageUrl     头像url
     * @param frameId      活动热点边框资源id
     * @param defaultImage 默认头像
     */
    public boolean loadData(AuchorBean user, String imageUrl, int frameId, int defaultImage) {
        // A non-null user takes precedence and imageUrl is then ignored. The result comes from
        // loadBorder, which in this class returns false.
        boolean borderFlag = false;
        if (user != null) {
            loadAvatar(user);
            borderFlag = loadBorder(user, frameId);
        } else {
            loadAvatar(imageUrl);
            borderFlag = loadBorder(null, frameId);
        }
        return borderFlag;
    }

    private void loadAvatar(@NonNull AuchorBean user) {
        // Tourist accounts always get the icon generated from their uid, even when an avatar URL
        // is present.
        if (user.isYouke) {
            FrescoImageLoader.getInstance().loadWithDefaults(mAvatar, FrescoImageLoader.resourceUri(getTouristHeadIconByUserId(user.uid)));
        } else if (TextUtils.isEmpty(user.avatar)) {
            mAvatar.setImageURI(FrescoImageLoader.resourceUri(R.drawable.h2));
        } else {
            FrescoImageLoader.getInstance().loadWithDefaults(mAvatar, user.avatar);
        }
    }

    private void loadAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            mAvatar.setImageURI(FrescoImageLoader.resourceUri(R.drawable.h2));
        } else {
            // A URL that fails to load shows h2, the same drawable used when the URL is empty.
            FrescoImageLoader.getInstance().loadFallbackResource(mAvatar, avatar, R.drawable.h2);
        }
    }

    /**
     * Compares against the level cached at class load; user must not be null.
     */
    public boolean isTuhaoGolden(AuchorBean user) {
        return user.getTuHaoMedal() >= mGoldenLevel;
    }

    private boolean loadBorder(@Nullable AuchorBean user, int frameId) {
        return false;
    }

    /**
     * Returning true sends every gesture to this layout's own onTouchEvent, so the avatar child
     * never sees a touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
