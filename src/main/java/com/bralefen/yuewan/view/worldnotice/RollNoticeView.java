/*
 * Shows one world notice at a time as a banner that slides in from the right edge, holds, slides
 * out to the left, then asks RollNoticeManager for the next notice. bindView registers the view
 * and its type keys with the manager, which later calls onStartNoticeAnim with a queued notice.
 * That call inflates a child layout, using initLayout_new when the notice carries worldData and
 * initLayout by style otherwise. It then fills the layout and runs an AnimatorSet. isAniming is
 * the flag the manager checks before handing over a notice: the enter animation sets it, and the
 * exit animation's end or cancel clears it. Detaching from the window unbinds the view from the
 * manager.
 */
package com.bralefen.yuewan.view.worldnotice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.worldNotice.WorldNoticeBean;
import com.bralefen.yuewan.worldNotice.WorldNoticeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RollNoticeView extends FrameLayout {
    public static final String CHANNEL_DISCOVER = "channel.discover";
    public static final String CHANNEL_LIVE = "channel.live";
    public static final String CHANNEL_MESSAGE = "channel.message";
    public static final String CHANNEL_MINE = "channel.mine";
    public static final String CHANNEL_PARTY = "channel.party";

    public static final String CHANNEL_ROOM = "room";
    public static final String CHANNEL_WORLD = "world";


    /**
     * Lets a host take over taps on a notice that has no jump_data but does have a liveid. Without
     * a listener, the view opens the live room itself.
     */
    public interface RollNoticeListener {
        void onClickView(WorldNoticeBean data);
    }

    /**
     * Lengths in milliseconds. The exit is delayed by the notice's delayDuration plus
     * ENTER_DURATION, so it begins only after the slide-in has finished and the hold has passed.
     */
    private static final int ENTER_DURATION = 350;
    private static final int EXIT_DURATION = 300;
    private static final int TEXT_SCROLL_DELAY = 3000;

    private ImageView mImageViewBg;
    private WorldNoticeTextView mTextContent;
    private SimpleDraweeView mHeadView;
    private SimpleDraweeView mGiftView;
    private View mRootView;

    private ObjectAnimator mEnterAnimator;
    private ObjectAnimator mExitAnimator;
    /**
     * Becomes true when the enter animation starts and false when the exit ends or is cancelled.
     * RollNoticeManager reads it through isAniming() and hands over a notice only when it is
     * false.
     */
    private AtomicBoolean isAniming = new AtomicBoolean();


    /**
     * Read once in init and used as the slide distance: the banner enters from just past the right
     * edge and leaves fully off the left.
     */
    private int screenWidth;

    /**
     * Type keys this view accepts; the manager reads them back through getTypeList on every
     * startEnterAnim to pick a matching notice.
     */
    private List<String> mList = new ArrayList<String>();

    private String mLiveId;
    private boolean mIsInLivingRoom;


    public void setMyListener(RollNoticeListener rollNoticeListener) {
        this.mRollNoticeListener = rollNoticeListener;
    }

    private RollNoticeListener mRollNoticeListener;

    public RollNoticeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RollNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RollNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        isAniming.set(false);
        screenWidth = DisplayUtils.getScreenWidth();
        // Full width and content height, so the inflated banner decides the view's height.
        setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    //类型初始化
    private View initLayout(String type, boolean isPk) {
        View mView = null;
        // Inflates the style-based banner and points the shared child-view fields at the new tree.
        // A, B, E1 and E2 use the normal layout, with a circular gift icon when isPk. C and D use
        // the big layout with no rounding. Any other style returns null, which onStartNoticeAnim
        // treats as nothing to show. type must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "A":
                // attachToRoot is false, so the child is added only when onStartNoticeAnim calls
                // addView.
                mView = LayoutInflater.from(getContext()).inflate(R.layout.world_notice_view, this, false);
                mImageViewBg = mView.findViewById(R.id.world_notice_bg);
                mHeadView = mView.findViewById(R.id.world_notice_head);
                mGiftView = mView.findViewById(R.id.world_notice_gift);
                if (isPk) {
                    // PK notices get a round gift icon by giving the gift view a fresh hierarchy
                    // built with default settings plus circular rounding.
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                            .build();
                    hierarchy.setRoundingParams(roundingParams);
                    mGiftView.setHierarchy(hierarchy);

                }
                mTextContent = mView.findViewById(R.id.world_notice_text);
                break;
            case "B":
                mView = LayoutInflater.from(getContext()).inflate(R.layout.world_notice_view, this, false);
                mImageViewBg = mView.findViewById(R.id.world_notice_bg);
                mHeadView = mView.findViewById(R.id.world_notice_head);
                mGiftView = mView.findViewById(R.id.world_notice_gift);
                if (isPk) {
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                            .build();
                    hierarchy.setRoundingParams(roundingParams);
                    mGiftView.setHierarchy(hierarchy);

                }
                mTextContent = mView.findViewById(R.id.world_notice_text);
                break;
            case "C":
                // C and D keep the gift view's inflated hierarchy, so their gift icon is never
                // rounded.
                mView = LayoutInflater.from(getContext()).inflate(R.layout.world_notice_view_big, this, false);
                mImageViewBg = mView.findViewById(R.id.world_notice_bg);
                mHeadView = mView.findViewById(R.id.world_notice_head);
                mGiftView = mView.findViewById(R.id.world_notice_gift);
                mTextContent = mView.findViewById(R.id.world_notice_text);
                break;
            case "D":
                mView = LayoutInflater.from(getContext()).inflate(R.layout.world_notice_view_big, this, false);
                mImageViewBg = mView.findViewById(R.id.world_notice_bg);
                mHeadView = mView.findViewById(R.id.world_notice_head);
                mGiftView = mView.findViewById(R.id.world_notice_gift);
                mTextContent = mView.findViewById(R.id.world_notice_text);
                break;
            case "E1":
                mView = LayoutInflater.from(getContext()).inflate(R.layout.world_notice_view, this, false);
                mImageViewBg = mView.findViewById(R.id.world_notice_bg);
                mHeadView = mView.findViewById(R.id.world_notice_head);
                mGiftView = mView.findViewById(R.id.world_notice_gift);
                if (isPk) {
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                            .build();
                    hierarchy.setRoundingParams(roundingParams);
                    mGiftView.setHierarchy(hierarchy);

                }
                mTextContent = mView.findViewById(R.id.world_notice_text);
                break;
            case "E2":
                mView = LayoutInflater.from(getContext()).inflate(R.layout.world_notice_view, this, false);
                mImageViewBg = mView.findViewById(R.id.world_notice_bg);
                mHeadView = mView.findViewById(R.id.world_notice_head);
                mGiftView = mView.findViewById(R.id.world_notice_gift);
                if (isPk) {
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                            .build();
                    hierarchy.setRoundingParams(roundingParams);
                    mGiftView.setHierarchy(hierarchy);

                }
                mTextContent = mView.findViewById(R.id.world_notice_text);

                break;
        }
        return mView;

    }

    /**
     * Builds the banner for notices that carry worldData. It always uses the normal layout,
     * rounding the gift icon when is_pk is set, because doAnim_new takes the background and text
     * style from worldData rather than from a style key.
     */
    private View initLayout_new(boolean isPk) {
        View mView = null;
        mView = LayoutInflater.from(getContext()).inflate(R.layout.world_notice_view, this, false);
        mImageViewBg = mView.findViewById(R.id.world_notice_bg);
        mHeadView = mView.findViewById(R.id.world_notice_head);
        mGiftView = mView.findViewById(R.id.world_notice_gift);
        if (isPk) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .build();
            hierarchy.setRoundingParams(roundingParams);
            mGiftView.setHierarchy(hierarchy);

        }
        mTextContent = mView.findViewById(R.id.world_notice_text);
        return mView;

    }


    public boolean isAniming() {
        return isAniming.get();
    }

    //动画
    private void doAnim(final WorldNoticeBean worldNoticeBean) {
        // Fills the style-based banner and starts its slide-in and slide-out together. It returns
        // without animating when no layout was inflated.
        if (mRootView == null) {
            return;
        }
        // An empty URL hides the icon with INVISIBLE, which keeps its space in the layout.
        if (TextUtils.isEmpty(worldNoticeBean.userIcon)) {
            mHeadView.setVisibility(View.INVISIBLE);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().displayImage(mHeadView, worldNoticeBean.userIcon);
        }

        if (TextUtils.isEmpty(worldNoticeBean.giftIcon)) {
            mGiftView.setVisibility(View.INVISIBLE);
        } else {
            mGiftView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().displayImage(mGiftView, worldNoticeBean.giftIcon);
        }

        mTextContent.setTextContent(worldNoticeBean.content);

        // Picks the background drawable by style. Only the styles initLayout accepts reach here,
        // because any other style leaves mRootView null and doAnim is never called.
        switch (worldNoticeBean.style) {
            case "A":
                mImageViewBg.setImageResource(R.drawable.world_notice_bg_a);
                break;
            case "B":
                mImageViewBg.setImageResource(R.drawable.world_notice_bg_b);

                break;
            case "C":
                mImageViewBg.setImageResource(R.drawable.world_notice_bg_c);
                //设置个margin
                ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
                if (rlp != null) {
                    rlp.topMargin = DisplayUtils.dip2px(100f);
                }
                ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) mHeadView.getLayoutParams();
                if (iconParams != null) {
                    iconParams.bottomMargin = DisplayUtils.dip2px(12f);
                }
                break;
            case "D":
                // D varies by sub_style. F gets its own background and a 22dp head margin; any
                // other sub_style gets the D background and a 15dp head margin. Both move the
                // banner down 50dp. sub_style must be non-null for this switch.
                switch (worldNoticeBean.sub_style) {
                    case "F":
                        mImageViewBg.setImageResource(R.drawable.world_notice_bg_f);
                        //设置个margin
                        ViewGroup.MarginLayoutParams nobleParams = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
                        if (nobleParams != null) {
                            nobleParams.topMargin = DisplayUtils.dip2px(50f);
                        }
                        ViewGroup.MarginLayoutParams nobleIconParams = (ViewGroup.MarginLayoutParams) mHeadView.getLayoutParams();
                        if (nobleIconParams != null) {
                            nobleIconParams.bottomMargin = DisplayUtils.dip2px(22f);
                        }
                        break;
                    default:
                        mImageViewBg.setImageResource(R.drawable.world_notice_bg_d);
                        //设置个margin
                        ViewGroup.MarginLayoutParams noneParams = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
                        if (noneParams != null) {
                            noneParams.topMargin = DisplayUtils.dip2px(50f);
                        }
                        ViewGroup.MarginLayoutParams noneIconParams = (ViewGroup.MarginLayoutParams) mHeadView.getLayoutParams();
                        if (noneIconParams != null) {
                            noneIconParams.bottomMargin = DisplayUtils.dip2px(15f);
                        }
                        break;
                }

                break;
            case "E1":
                mImageViewBg.setImageResource(R.drawable.world_notice_bg_e1);
                break;
            case "E2":
                // E2 with sub_style G swaps in the G background; any other sub_style uses the E2
                // background. sub_style must be non-null here as well.
                switch (worldNoticeBean.sub_style) {
                    case "G":
                        mImageViewBg.setImageResource(R.drawable.world_notice_bg_g);
                        break;
                    default:
                        mImageViewBg.setImageResource(R.drawable.world_notice_bg_e2);
                        break;
                }

                break;
        }

        //设置点击事件
        mTextContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (worldNoticeBean.jump_data != null) {
                    CommonJumpUtils.getInstance().jump(getContext(), worldNoticeBean.jump_data);
                } else {
                    if (TextUtils.isEmpty(worldNoticeBean.liveid)) {
                        return;
                    }
                    if (mRollNoticeListener != null) {
                        mRollNoticeListener.onClickView(worldNoticeBean);
                    } else {
                        FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "世界公告", "平台推荐", "");
                        WatchIntent builder = new WatchIntent().
                                setRelativeId(worldNoticeBean.liveid).
                                setEnabled(true).
                                setGiftAnimJson(worldNoticeBean.giftAnimJson);
                        ActivityJumpCenter.startProomPlayActivity(getContext(), builder);
                    }
                }
            }
        });

        setVisibility(View.VISIBLE);
        // Each notice gets a new set; onCancelAnim clears this field, and doAnim_new compares
        // against it to tell the current run from a stale one.
        animatorSet = new AnimatorSet();
        // Moves from screenWidth past the resting spot to -100 px, then back to 0, giving a small
        // overshoot within 350 ms.
        mEnterAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, -100, 0);
        mEnterAnimator.setDuration(ENTER_DURATION);
        mEnterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAniming.set(true);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mExitAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -screenWidth);
        // Both animators start together, so the exit waits out the slide-in plus the hold. With
        // delayDuration 5000 it starts at 5350 ms and the banner is gone at 5650 ms.
        mExitAnimator.setStartDelay(worldNoticeBean.delayDuration + ENTER_DURATION);
        mExitAnimator.setDuration(EXIT_DURATION);
        mExitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAniming.set(true);


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag must be cleared before calling the manager; otherwise startEnterAnim
                // would still see this view as busy and hand over nothing.
                isAniming.set(false);
                if (RollNoticeView.this != null) {
                    // Drops the finished child so the next onStartNoticeAnim adds its fresh layout
                    // alone rather than beside the old one.
                    RollNoticeView.this.removeAllViews();
                    RollNoticeView.this.setVisibility(View.GONE);
                }
                // Chains the queue: each finished exit pulls the next matching notice, if there is
                // one.
                RollNoticeManager.getInstance().startEnterAnim();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel only clears the flag. Unlike a normal end, it neither removes the child
                // nor pulls the next notice.
                isAniming.set(false);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isAniming.set(true);

            }
        });
        animatorSet.playTogether(mEnterAnimator, mExitAnimator);
        animatorSet.start();
    }

    private AnimatorSet animatorSet;

    /**
     * Follows the same flow as doAnim for notices that carry worldData. The differences are that
     * text color, text size and background image come from worldData, and the set starts only once
     * the background bitmap has arrived. The text is already tappable while the image loads.
     */
    private void doAnim_new(final WorldNoticeBean worldNoticeBean) {
        if (mRootView == null) {
            HLog.d("RollNoticeView", "mRootView==null");
            return;
        }
        if (TextUtils.isEmpty(worldNoticeBean.userIcon)) {
            mHeadView.setVisibility(View.INVISIBLE);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().displayImage(mHeadView, worldNoticeBean.userIcon);
        }

        if (TextUtils.isEmpty(worldNoticeBean.giftIcon)) {
            mGiftView.setVisibility(View.INVISIBLE);
        } else {
            mGiftView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().displayImage(mGiftView, worldNoticeBean.giftIcon);
        }
        mTextContent.setTextContent(worldNoticeBean.content, worldNoticeBean.worldData.font_color);
        // font_color must be a string Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException. The same value is also handed to setTextContent.
        mTextContent.setTextColor(Color.parseColor(worldNoticeBean.worldData.font_color));
        // The unit is TypedValue.COMPLEX_UNIT_DIP, so font_size is in dp.
        mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(worldNoticeBean.worldData.font_size));
        mTextContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (worldNoticeBean.jump_data != null) {
                    CommonJumpUtils.getInstance().jump(getContext(), worldNoticeBean.jump_data);
                } else {
                    if (TextUtils.isEmpty(worldNoticeBean.liveid)) {
                        return;
                    }
                    if (mRollNoticeListener != null) {
                        mRollNoticeListener.onClickView(worldNoticeBean);
                    } else {
                        FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "世界公告", "平台推荐", "");
                        WatchIntent builder = new WatchIntent().
                                setRelativeId(worldNoticeBean.liveid).
                                setEnabled(true).
                                setGiftAnimJson(worldNoticeBean.giftAnimJson);
                        ActivityJumpCenter.startProomPlayActivity(getContext(), builder);
                    }
                }
            }
        });
        setVisibility(View.VISIBLE);
        animatorSet = new AnimatorSet();
        mEnterAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, -100, 0);
        mEnterAnimator.setDuration(ENTER_DURATION);
        mEnterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAniming.set(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mExitAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -screenWidth);
        // The timing matches doAnim, but the whole schedule is counted from the moment the bitmap
        // arrives, not from this call.
        mExitAnimator.setStartDelay(worldNoticeBean.delayDuration + ENTER_DURATION);
        mExitAnimator.setDuration(EXIT_DURATION);
        mExitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAniming.set(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAniming.set(false);
                if (RollNoticeView.this != null) {
                    RollNoticeView.this.removeAllViews();
                    RollNoticeView.this.setVisibility(View.GONE);
                }
                RollNoticeManager.getInstance().startEnterAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAniming.set(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isAniming.set(true);
            }
        });
        animatorSet.playTogether(mEnterAnimator, mExitAnimator);
        // Captures this run's set so the async callbacks below can tell whether onCancelAnim or a
        // later notice has replaced it.
        final AnimatorSet pendingSet = animatorSet;
        // The set starts only once the background bitmap loads. If loading fails, the child is
        // removed and the next notice is pulled.
        FrescoImageLoader.getInstance().loadUrl(worldNoticeBean.worldData.back_img, new FrescoImageLoader.LoadUrlStatusListener() {

            @Override
            public void onFailure(DataSource dataSource) {
                HLog.d("RollNoticeView", "FrescoImageLoader->loadUrl->onFailure");
                // A failure for a set that has since been replaced or cleared is ignored, so it
                // cannot remove a newer notice's child.
                if (animatorSet == pendingSet) {
                    RollNoticeView.this.removeAllViews();
                    RollNoticeView.this.setVisibility(View.GONE);
                    RollNoticeManager.getInstance().startEnterAnim();
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The set starts only with a non-null bitmap and a background view present, and
                // only if the set is still the current one.
                if (bitmap != null && mImageViewBg != null) {
                    mImageViewBg.setImageBitmap(bitmap);
                    if (animatorSet == pendingSet) {
                        animatorSet.start();
                    }
                }
            }
        });


    }

    /**
     * Stores the accepted type keys and registers this view as the manager's target. That cancels
     * any other bound view's run and tries to start a notice at once. A null array keeps the
     * previous keys; passing no arguments clears them, so no queued notice matches.
     */
    public void bindView(String... types) {

        if (types != null) {
            mList.clear();
            for (String str : types) {
                mList.add(str);
            }
        }
        RollNoticeManager.getInstance().bindView(this, mList);
    }

    /**
     * Stops the current run only while one is playing, but always forgets the set and removes the
     * child. Because animatorSet is nulled, a pending background-load callback in doAnim_new sees
     * its set as stale and does nothing.
     */
    public void onCancelAnim() {
        if (isAniming()) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
        animatorSet = null;
        this.removeAllViews();
    }

    public void unBindView() {
        // Only stops this view's animation; the manager keeps this view as its target until its
        // own unBindView runs on detach.
        onCancelAnim();
    }

    public List<String> getTypeList() {
        return mList;
    }

    /**
     * Entry point from RollNoticeManager. A null bean hides the view. Otherwise the child layout
     * is rebuilt for each notice, and worldData selects the new layout and animation path over the
     * style-based one. If no layout fits the style, the view hides and clears isAniming so it is
     * not reported as busy.
     */
    public void onStartNoticeAnim(WorldNoticeBean bean) {
        if (bean == null) {
            setVisibility(View.GONE);
            isAniming.set(false);
            return;
        }
        if (bean.worldData != null) {
            mRootView = initLayout_new(bean.worldData.is_pk);
            HLog.d("RollNoticeView", "initLayout_new");
        } else {
            mRootView = initLayout(bean.style, bean.isPk);
        }
        if (mRootView != null) {
            addView(mRootView);
            if (bean.worldData != null) {
                doAnim_new(bean);
                HLog.d("RollNoticeView", "doAnim_new");
            } else {
                doAnim(bean);
            }
        } else {
            this.removeAllViews();
            setVisibility(View.GONE);
            isAniming.set(false);
        }
    }

    public void setLiveId(boolean isInLivingRoom, String liveId) {
        mLiveId = liveId;
        mIsInLivingRoom = isInLivingRoom;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinds only if this view is still the manager's target, so a newer bound view is
        // unaffected.
        RollNoticeManager.getInstance().unBindView(this);
    }

}
