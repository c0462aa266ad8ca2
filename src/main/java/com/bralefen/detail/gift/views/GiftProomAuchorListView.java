/*
 * Shows a horizontal row of avatars, one per ContentsBean, and a detail panel that slides in when
 * one is tapped, offering follow and send-gift buttons for that author. Two modes share the row:
 * normal mode uses selectedAuchor and normalIndex and also shows the wholeWheatView toggle, which
 * lights every avatar and reports one bean merged from all contents; proom mode uses
 * proomSelectedAuchor and proomIndex and hides that toggle. expandPanel first slides the avatars
 * into an overlapping stack while the panel slides to the stack's edge, then scales the panel
 * content in; collapsePanel reverses both. The animating and scrollLocked flags block taps and
 * scrolling while this runs. setProomMode and updateContents find the previous selection again by
 * uid in the current contents, then re-expand or collapse, and each change is reported through
 * OnPRoomSelectAuchorListener.
 */
package com.bralefen.detail.gift.views;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftProomAuchorListView extends RelativeLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout auchorContainer;
    private TextView sendToText;
    /**
     * Shows the chosen ContentsBean inside the panel, filled by showAuchorInfo.
     */
    private ProomGiftViewAuchorSingleView selectedAuchorView;
    private RelativeLayout panelLayout;
    private Button followButton;//关注按钮
    private Button sendButton;//赠送按钮
    private TextView wholeWheatView;
    private View dismissView;
    /**
     * Scaled along X from its left edge (pivot X set to 0 in initView), so the panel content grows
     * rightward after the slide.
     */
    private RelativeLayout scaleLayout;
    /**
     * The view's own list, refilled by setDataWithIndex and updateContents; avatar i carries i as
     * its tag, so tags index into this list.
     */
    private ArrayList<ContentsBean> contents = new ArrayList<ContentsBean>();
    // 多人房模式下选中的位置
    private int proomIndex = -1;
    // 普通模式下选中的位置
    private int normalIndex = -1;
    /**
     * Normal-mode selection. It is kept when switching into proom mode so setProomMode can restore
     * it by uid on the way back.
     */
    private AuchorBean selectedAuchor = null;
    /**
     * Proom-mode selection; setProomMode sets it to null when leaving proom mode.
     */
    private AuchorBean proomSelectedAuchor = null;
    private boolean isProom = false;
    /**
     * True from the start of expandPanel until collapsePanel; dismissSelection and the mode and
     * data updates act on it.
     */
    private boolean expanded = false;
    /**
     * Set once an expand or collapse has started and cleared when its scale animation ends; avatar
     * taps are ignored while it is true.
     */
    private boolean animating = false;
    /**
     * Milliseconds for expand and collapse after user taps; mode changes, data updates and reset
     * pass 0 instead.
     */
    private long animDuration = 200L;
    private String prid;
    private String liveId;
    /**
     * Horizontal step in px between stacked avatars; the default 10 is replaced from a dimension
     * resource in initView.
     */
    private int itemOffset = 10;
    /**
     * Panel width before the stack is subtracted: screen width minus 73dp, set in initView.
     */
    private int maxPanelWidth = 0;
    // 动画期间屏蔽横向滑动
    private boolean scrollLocked;
    /**
     * Left edge of avatar 0, read again on every animation frame and used as the anchor the stack
     * builds from.
     */
    private int firstChildLeft;
    private OnPRoomSelectAuchorListener listener;

    /**
     * Shared by the follow button, the send button, wholeWheatView and every avatar; the ids found
     * in initView tell them apart, and anything else is treated as an avatar.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);

            int id = v.getId();
            // This id is the one followButton was found by in initView.
            if (id == R.id.xf) {
                //关注
                if (listener != null) {
                    // Follow and send both act on the current mode's selection and do nothing
                    // while it is null or no listener is set.
                    if (getSelectedAuchor(isProom) != null) {
                        listener.onFollowClick(getSelectedAuchor(isProom));
                    }
                }
            } else if (id == R.id.zf) {
                //赠送礼物
                if (listener != null) {
                    if (getSelectedAuchor(isProom) != null) {
                        listener.onSendGift(getSelectedAuchor(isProom));
                    }
                }
            } else if (id == R.id.sB) {
                // A selected toggle is switched off: breathing lights go out and listeners get the
                // merged bean with false. Otherwise it is switched on. The state string is "1" for
                // off and "0" for on.
                if (wholeWheatView.isSelected()) {
                    trackWholeWheatEvent("1");
                    //全麦开启状态点击
                    applySelectionState(false);
                    wholeWheatView.setSelected(false);
                } else {
                    trackWholeWheatEvent("0");
                    // Collapses any open panel and clears the single selection before all avatars
                    // light up, so one author and all authors are never shown together.
                    dismissSelection();
                    wholeWheatView.setSelected(true);
                    //全麦关闭状态点击
                    applySelectionState(true);
                }
            } else {
                // Taps during an expand or collapse are dropped so a second animation cannot start
                // over the first.
                if (animating) {
                    return;
                }

                // The int tag set in populateGiftViews, i.e. the avatar's position in contents.
                int auchorIndex = (int) v.getTag();

                // In normal mode a lit toggle blocks single selection; in proom mode the toggle is
                // hidden, so it does not block it.
                if (isProom || !wholeWheatView.isSelected()) {
                    selectItem(auchorIndex);
                }
            }
        }
    };

    public interface OnPRoomSelectAuchorListener {
        void onSelectionChanged(AuchorBean auchorBean, boolean isSelected);//全麦开关状态改变调用该方法

        void onAuchorShown(AuchorBean auchorBean, boolean isWholeWheat);//主播信息更改回调

        void onAuchorDeselected(boolean isWholeWheat, AuchorBean auchorBean);//主播取消选中的的回调

        void onSendGift(AuchorBean auchorBean);//赠送礼物回调

        void onFollowClick(AuchorBean auchorBean);//关注回调
    }

    public GiftProomAuchorListView(Context context) {
        super(context);
        initView(context);

    }

    public GiftProomAuchorListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public GiftProomAuchorListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout, wires the click targets and parks the panel off-screen; called once
     * from every constructor.
     */
    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.S5, this);

        wholeWheatView = findViewById(R.id.sB);
        wholeWheatView.setSelected(false);
        wholeWheatView.setOnClickListener(clickListener);

        dismissView = findViewById(R.id.sf);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismissSelection();
            }
        });

        scrollView = findViewById(R.id.uf);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the row cannot be scrolled while
                // scrollLocked is set.
                return scrollLocked;
            }
        });

        scaleLayout = findViewById(R.id.wf);

        auchorContainer = findViewById(R.id.rf);
        panelLayout = findViewById(R.id.vf);
        selectedAuchorView = findViewById(R.id.yf);
        sendToText = findViewById(R.id.Af);

        followButton = findViewById(R.id.xf);
        followButton.setOnClickListener(clickListener);

        sendButton = findViewById(R.id.zf);
        sendButton.setOnClickListener(clickListener);

        // Duration 0 places the panel at translationX equal to the screen width right away, out of
        // sight until expandPanel slides it in.
        panelLayout.animate().setDuration(0).translationX(DisplayUtils.getScreenWidth()).start();
        scaleLayout.setPivotX(0);
        // Having a click listener makes the panel clickable, so taps on it are consumed here and
        // do not reach views underneath.
        panelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });


        itemOffset = getResources().getDimensionPixelOffset(R.dimen.y3);
        maxPanelWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(73);
    }

    /**
     * Rebuilds every avatar from contents. Returns early when auchorContainer is null.
     */
    private void populateGiftViews() {

        if (auchorContainer != null) {
            // Clears a running view animation before the children are replaced.
            auchorContainer.clearAnimation();
            auchorContainer.removeAllViews();

        } else {
            return;
        }

        ProomGiftViewAuchorSingleView proomGiftViewAuchorSingleView;

        for (int i = 0; i < contents.size(); i++) {

            proomGiftViewAuchorSingleView = new ProomGiftViewAuchorSingleView(getContext());
            // The index tag is what the click listener reads back to know which content was
            // tapped.
            proomGiftViewAuchorSingleView.setTag(i);
            proomGiftViewAuchorSingleView.setOnClickListener(clickListener);
            // Each avatar is 32dp wide with 1dp and 17dp side margins, so avatar i starts near 1dp
            // + 50dp * i before stacking.
            LayoutParams params = new LayoutParams(DisplayUtils.dip2px(32), DisplayUtils.dip2px(32));
            params.leftMargin = DisplayUtils.dip2px(1);
            params.rightMargin = DisplayUtils.dip2px(17);
            auchorContainer.addView(proomGiftViewAuchorSingleView, params);

            proomGiftViewAuchorSingleView.setData(contents.get(i), false);

        }
    }

    /**
     * Selects the content at index for the current mode, expands the panel, fills it and notifies
     * onAuchorShown. A tap on the index already selected does nothing.
     */
    private void selectItem(final int index) {

        if (isProom) {
            if (proomIndex != index) {
                proomIndex = index;

                expandPanel(animDuration);

                if (contents != null) {
                    if (contents.size() > proomIndex) {
                        // The panel expands even when this content has no author; then the
                        // selection becomes null and showAuchorInfo and the callback are skipped.
                        setSelectedAuchor(getAuchorOf(contents.get(proomIndex)), isProom);

                        if (getSelectedAuchor(isProom) != null) {
                            showAuchorInfo(getSelectedAuchor(isProom), contents.get(proomIndex));
                            if (listener != null) {
                                listener.onAuchorShown(getSelectedAuchor(isProom), isProom);
                            }
                        }
                    }
                }
            }
        } else {
            if (normalIndex != index) {
                normalIndex = index;

                expandPanel(animDuration);

                if (contents != null) {
                    if (contents.size() > normalIndex) {
                        setSelectedAuchor(getAuchorOf(contents.get(normalIndex)), isProom);

                        if (getSelectedAuchor(isProom) != null) {
                            showAuchorInfo(getSelectedAuchor(isProom), contents.get(normalIndex));
                            if (listener != null) {
                                listener.onAuchorShown(getSelectedAuchor(isProom), isProom);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the toggle's selected state, or false when the view was not found.
     */
    public boolean isWholeWheatSelected() {
        if (wholeWheatView != null) {
            return wholeWheatView.isSelected();
        }
        return false;
    }

    //根据uid和position合并成一个主播对象
    private AuchorBean buildMergedAuchor(ArrayList<ContentsBean> contents) {
        AuchorBean auchor = null;
        if (contents != null && contents.size() > 0) {
            StringBuffer uidSb = new StringBuffer();
            StringBuffer idSb = new StringBuffer();
            for (int i = 0; i < contents.size(); i++) {
                ContentsBean contentsBean = contents.get(i);
                if (contentsBean != null && contentsBean.getContent() != null
                        && contentsBean.getContent().getAuthor() != null) {
                    if (auchor == null) {
                        // Only the first author is cloned; later ones add just their uid and
                        // position.
                        auchor = contentsBean.getContent().getAuthor().clone();
                    }
                    if (uidSb.length() == 0) {
                        uidSb.append(contentsBean.getContent().getAuthor().getUid());
                        idSb.append(contentsBean.getPosition());
                    } else {
                        uidSb.append("," + contentsBean.getContent().getAuthor().getUid());
                        idSb.append("," + contentsBean.getPosition());
                    }
                }
            }
            if (auchor != null) {
                auchor.receverUids = uidSb.toString();
                auchor.receverPositions = idSb.toString();
                auchor.quanmaiType = true;
            }
        }
        return auchor;
    }

    //指定uid 所在的位置
    private int indexOfAuchor(AuchorBean auchor) {

        if (auchor == null) {
            return -1;
        }

        if (contents == null || contents.size() == 0) {
            return -1;
        }
        for (int i = 0; i < contents.size(); i++) {

            AuchorBean itemAuchor = getAuchorOf(contents.get(i));
            if (itemAuchor != null) {
                if (auchor.getUid().equals(itemAuchor.getUid())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets expanded, sizes the panel, then runs three stages in sequence: avatars stack while the
     * panel slides to the stack edge, then the panel content scales in with a small overshoot.
     */
    private void expandPanel(long duration) {

        expanded = true;

        // stackWidth is the width the stacked avatars take. Example: 4 avatars with itemOffset 10px give stackWidth
        // = 30, so the panel is maxPanelWidth - 30 wide and slides to x = 30.
        final int index = auchorContainer.getChildCount() - 1;
        final int stackWidth = (index) * itemOffset;

        //更新panel的宽度 把panel宽度设置为最大宽度减去收拢后的主播所占空间
        if (panelLayout.getParent() != null) {
            if (panelLayout.getParent() instanceof RelativeLayout) {
                LayoutParams params = (LayoutParams) panelLayout.getLayoutParams();
                params.width = maxPanelWidth - stackWidth;
                panelLayout.setLayoutParams(params);
            } else if (panelLayout.getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) panelLayout.getLayoutParams();
                params1.width = maxPanelWidth - stackWidth;
                panelLayout.setLayoutParams(params1);
            } else if (panelLayout.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
                params1.width = maxPanelWidth - stackWidth;
                panelLayout.setLayoutParams(params1);
            }
        }

        // The 0..100 range is unused. The evaluator below only uses the interpolated fraction as a
        // per-frame hook.
        final ValueAnimator scaleAnimator = ValueAnimator.ofInt(0, 100);
        scaleAnimator.setDuration(duration);
        // OvershootInterpolator passes fractions slightly above 1 near the end, so scaleX briefly
        // exceeds 1 before settling at 1.
        scaleAnimator.setInterpolator(new OvershootInterpolator(1.1f));
        scaleAnimator.setEvaluator(new IntEvaluator() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                scaleLayout.setScaleX(fraction);
                return super.evaluate(fraction, startValue, endValue);
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Prepared here but only started when the stack animation starts, so the slide and the
        // stacking run together.
        final ViewPropertyAnimator animValue = panelLayout.animate().setDuration(duration).translationX(stackWidth);

        ValueAnimator stackAnimator = ValueAnimator.ofInt(0, 100);
        stackAnimator.setDuration(duration);
        stackAnimator.setInterpolator(new LinearInterpolator());
        stackAnimator.setEvaluator(new IntEvaluator() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                for (int i = 0; i < auchorContainer.getChildCount(); i++) {
                    View childView = auchorContainer.getChildAt(i);
                    if (childView != null) {
                        if (i == 0) {
                            firstChildLeft = childView.getLeft();
                        }
                        // At fraction 1 each child sits at scrollX + firstChildLeft + itemOffset *
                        // i. Example with scrollX 0, firstChildLeft 1, itemOffset 10: a child at
                        // left 101 with i = 2 ends at translationX 1 + 20 - 101 = -80, i.e. at x
                        // 21.
                        childView.setTranslationX(scrollView.getScrollX() - childView.getLeft() * fraction + (firstChildLeft + itemOffset * i) * fraction);
                    }
                }
                return super.evaluate(fraction, startValue, endValue);
            }
        });

        stackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // scrollLocked is not cleared anywhere in expandPanel; it stays set until a
                // collapse finishes.
                scrollLocked = true;
                animValue.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scale-in starts only after stacking ends, which keeps the content hidden
                // until the panel is in place.
                scaleAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Avatar content is hidden while stacked; collapsePanel makes it visible again.
        setGiftViewsState(View.GONE);

        stackAnimator.start();
        animating = true;
    }

    /**
     * Clears expanded and undoes expandPanel. On start, children unstack while the panel content
     * shrinks and the panel slides back off-screen, all at once. The end of the scale clears
     * animating and scrollLocked.
     */
    private void collapsePanel(long duration) {
        expanded = false;
        final ViewPropertyAnimator animator = panelLayout.animate().setDuration(duration).translationX(DisplayUtils.getScreenWidth());

        final ValueAnimator scaleAnimator = ValueAnimator.ofInt(0, 100);
        scaleAnimator.setDuration(duration);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setEvaluator(new IntEvaluator() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                scaleLayout.setScaleX(1 - fraction);
                return super.evaluate(fraction, startValue, endValue);
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                scrollLocked = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ValueAnimator unstackAnimator = ValueAnimator.ofInt(0, 100);
        unstackAnimator.setDuration(duration);
        unstackAnimator.setInterpolator(new LinearInterpolator());
        unstackAnimator.setEvaluator(new IntEvaluator() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {

                float reverseFraction = 1 - fraction;
                for (int i = 0; i < auchorContainer.getChildCount(); i++) {
                    View childView = auchorContainer.getChildAt(i);
                    if (childView != null) {
                        if (i == 0) {
                            firstChildLeft = childView.getLeft();
                        }
                        // At fraction 0 each child starts at its stacked offset (firstChildLeft +
                        // itemOffset * i - left). At fraction 1 it reaches translationX 0, its
                        // laid-out place.
                        childView.setTranslationX(-childView.getLeft() * reverseFraction + (firstChildLeft + itemOffset * i) * reverseFraction);
                    }
                }
                return super.evaluate(fraction, startValue, endValue);
            }
        });

        unstackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scrollLocked = true;
                scaleAnimator.start();
                animator.start();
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


        unstackAnimator.start();
        // Avatar content becomes visible at the start of the collapse, not at its end.
        setGiftViewsState(View.VISIBLE);
        animating = true;
    }

    /**
     * Turns every avatar's breathing light on or off. It then reports the merged bean built from
     * contents; when that bean is null, as with empty contents, no listener call happens.
     */
    private void applySelectionState(boolean isWholeWheat) {
        //点击全麦的时候 所有主播呼吸灯显示以及关闭
        for (int i = 0; i < auchorContainer.getChildCount(); i++) {
            if (auchorContainer.getChildAt(i) instanceof ProomGiftViewAuchorSingleView) {
                ((ProomGiftViewAuchorSingleView) auchorContainer.getChildAt(i)).setBreathingLight(isWholeWheat);
            }
        }

        AuchorBean auchor = buildMergedAuchor(contents);
        if (auchor != null) {
            if (listener != null) {
                listener.onSelectionChanged(auchor, isWholeWheat);
            }
        }
    }

    /**
     * Clears both modes' selections; indexes are left as they are.
     */
    private void clearSelection() {
        proomSelectedAuchor = null;
        selectedAuchor = null;
    }

    private void setSelectedAuchor(AuchorBean auchor, boolean isProom) {
        if (isProom) {
            proomSelectedAuchor = auchor;
        } else {
            selectedAuchor = auchor;
        }
    }

    /**
     * Fills the panel for one author. The follow button is hidden only when the author is already
     * followed and a user is logged in.
     */
    private void showAuchorInfo(AuchorBean auchor, ContentsBean contentsBean) {
        selectedAuchorView.setData(contentsBean, false);
        sendToText.setText("送给 " + auchor.getVerifiedName());
        if (auchor.followed && UserUtilsLite.isLogin()) {//已经登录
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies one visibility to every avatar; each child must be a ProomGiftViewAuchorSingleView,
     * since the cast is unchecked.
     */
    private void setGiftViewsState(int state) {
        if (auchorContainer != null && auchorContainer.getChildCount() > 0) {
            for (int i = 0; i < auchorContainer.getChildCount(); i++) {
                ((ProomGiftViewAuchorSingleView) auchorContainer.getChildAt(i)).setAuchorVisibility(state);
            }
        }
    }

    /**
     * Proom mode puts the panel at left margin 0; normal mode gives it 71dp.
     */
    private void adjustPanelMargin(boolean isProom) {
        if (isProom) {
            RelativeLayout.LayoutParams params = (LayoutParams) panelLayout.getLayoutParams();
            params.leftMargin = DisplayUtils.dip2px(0);
            panelLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (LayoutParams) panelLayout.getLayoutParams();
            params.leftMargin = DisplayUtils.dip2px(71);
            panelLayout.setLayoutParams(params);
        }
    }

    /**
     * Switches mode and rebuilds the selection state for it. proomIndex is reset on every call, so
     * proom mode always starts with nothing selected.
     */
    public void setProomMode(boolean isProom) {
        this.isProom = isProom;
        proomIndex = -1;
        adjustPanelMargin(isProom);

        if (isProom) {

            wholeWheatView.setVisibility(View.GONE);

            if (!wholeWheatView.isSelected()) {
                if (expanded) {

                    if (listener != null) {
                        // Reports the normal selection as deselected but keeps it, so the switch
                        // back can restore it.
                        listener.onAuchorDeselected(false, getSelectedAuchor(false));
                    }

                    collapsePanel(0);

                }
            } else {
                if (wholeWheatView.isSelected()) {
                    // The breathing lights go out but the toggle stays selected, so returning to
                    // normal mode lights them again.
                    applySelectionState(false);

                }
            }

        } else {

            if (listener != null) {
                if (getSelectedAuchor(true) != null) {
                    listener.onAuchorDeselected(true, getSelectedAuchor(true));
                }
            }

            // Collapses at once, even when nothing was expanded.
            collapsePanel(0);

            setSelectedAuchor(null, true);

            proomIndex = -1;

            wholeWheatView.setVisibility(View.VISIBLE);

            if (wholeWheatView.isSelected()) {
                // A selected toggle is applied again. With no contents, the merged bean is null
                // and both calls stay silent before the toggle is turned off.
                applySelectionState(wholeWheatView.isSelected());

                if (contents == null || contents.size() == 0) {
                    wholeWheatView.setSelected(false);
                    applySelectionState(false);
                }
            } else {

                // Finds the kept normal selection again by uid, since contents may have changed
                // while in proom mode.
                normalIndex = indexOfAuchor(getSelectedAuchor(false));
                if (contents != null && normalIndex >= 0 && contents.size() > normalIndex) {
                    setSelectedAuchor(getAuchorOf(contents.get(normalIndex)), false);
                } else {
                    setSelectedAuchor(null, false);
                }

                if (getSelectedAuchor(false) != null && normalIndex >= 0 && contents.size() > normalIndex) {
                    // Posted so the expand runs on a later main-thread message, after the instant
                    // collapse just started above.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            expandPanel(0);
                        }
                    });

                    showAuchorInfo(getSelectedAuchor(false), contents.get(normalIndex));

                    if (listener != null) {
                        listener.onAuchorShown(getSelectedAuchor(false), false);
                    }

                } else {
                    normalIndex = -1;
                    collapsePanel(0);
                }
            }
        }
    }

    /**
     * Collapses with animation, resets the current mode's index, notifies and clears that mode's
     * selection. Does nothing when the panel is not expanded.
     */
    private void dismissSelection() {
        //取消选中的主播
        if (expanded) {
            collapsePanel(animDuration);
            if (isProom) {
                proomIndex = -1;
            } else {
                normalIndex = -1;
            }
            if (null != listener) {
                listener.onAuchorDeselected(isProom, getSelectedAuchor(isProom));
            }
            setSelectedAuchor(null, isProom);
        }

    }

    /**
     * Returns the author behind a content, or null when the content, its inner content or its
     * author is null.
     */
    private static AuchorBean getAuchorOf(ContentsBean giftBean) {
        if (giftBean != null && giftBean.getContent() != null
                && giftBean.getContent().getAuthor() != null) {

            return giftBean.getContent().getAuthor();
        } else {
            return null;
        }
    }

    private AuchorBean getSelectedAuchor(boolean isProom) {
        if (isProom) {
            return proomSelectedAuchor;
        } else {
            return selectedAuchor;
        }
    }

    /**
     * Stored only to be added to the whole-wheat tracking map.
     */
    public void setRoomInfo(String prid, String liveid) {
        this.liveId = liveid;
        this.prid = prid;
    }

    public void setSelectAuchorListener(OnPRoomSelectAuchorListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces contents and rebuilds the avatars. normalIndex takes the given index as is, but the
     * normal selection is set only when the index is within range. The panel is not expanded here.
     */
    public void setDataWithIndex(List<ContentsBean> data, int index) {
        if (data != null) {
            normalIndex = index;
            contents.clear();
            contents.addAll(data);

            if (contents != null) {
                if (contents.size() > 0) {
                    if (index >= 0 && index < contents.size()) {
                        setSelectedAuchor(getAuchorOf(contents.get(index)), false);
                    }
                }
            }

            populateGiftViews();
        }
    }

    /**
     * Replaces contents and rebuilds the avatars, then restores state for the current mode. An
     * expanded panel is matched again by uid: it re-expands on the new row or collapses if the
     * author is gone.
     */
    public void updateContents(List<ContentsBean> data) {
        if (data != null) {


            contents.clear();
            contents.addAll(data);

            populateGiftViews();

            // Hidden first and shown again only in normal mode.
            wholeWheatView.setVisibility(View.GONE);
            if (isProom) {


                if (expanded) {

                    if (listener != null) {
                        if (getSelectedAuchor(true) != null) {
                            listener.onAuchorDeselected(true, getSelectedAuchor(true));
                        }
                    }

                    // The listener has already been told of a deselect; a match below reselects
                    // using the new list's author bean.
                    proomIndex = indexOfAuchor(getSelectedAuchor(true));
                    if (contents != null && proomIndex >= 0 && contents.size() > proomIndex) {
                        setSelectedAuchor(getAuchorOf(contents.get(proomIndex)), true);
                    } else {
                        setSelectedAuchor(null, true);
                    }

                    if (getSelectedAuchor(true) != null && proomIndex >= 0 && contents.size() > proomIndex) {

                        post(new Runnable() {
                            @Override
                            public void run() {
                                expandPanel(0);
                            }
                        });

                        showAuchorInfo(getSelectedAuchor(true), contents.get(proomIndex));

                        if (listener != null) {
                            listener.onAuchorShown(getSelectedAuchor(true), true);
                        }

                    } else {
                        proomIndex = -1;
                        collapsePanel(0);
                    }

                }

            } else {

                wholeWheatView.setVisibility(View.VISIBLE);
                if (wholeWheatView.isSelected()) {
                    // With the toggle on, the merged bean is rebuilt from the new contents and
                    // reported again; an empty list turns the toggle off.
                    applySelectionState(wholeWheatView.isSelected());

                    if (contents == null || contents.size() == 0) {
                        wholeWheatView.setSelected(false);
                        applySelectionState(false);
                    }
                } else {

                    if (expanded) {

                        if (listener != null) {
                            if (getSelectedAuchor(false) != null) {
                                listener.onAuchorDeselected(false, getSelectedAuchor(false));
                            }
                        }

                        normalIndex = indexOfAuchor(getSelectedAuchor(false));
                        if (contents != null && normalIndex >= 0 && contents.size() > normalIndex) {
                            setSelectedAuchor(getAuchorOf(contents.get(normalIndex)), false);
                        } else {
                            setSelectedAuchor(null, false);
                        }

                        if (getSelectedAuchor(false) != null && normalIndex >= 0 && contents.size() > normalIndex) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    expandPanel(0);
                                }
                            });

                            showAuchorInfo(getSelectedAuchor(false), contents.get(normalIndex));

                            if (listener != null) {
                                listener.onAuchorShown(getSelectedAuchor(false), false);
                            }

                        } else {
                            normalIndex = -1;
                            collapsePanel(0);
                        }

                    }
                }


            }
        }
    }

    /**
     * Maps uid to followed state. Each content author with an entry gets its followed flag
     * updated; uids without an entry keep theirs.
     */
    public void updateFollowState(HashMap<String, Boolean> followStateMap) {

        for (ContentsBean contentsBean : contents) {
            AuchorBean auchor = getAuchorOf(contentsBean);
            if (auchor == null) {
                continue;
            }
            Boolean b = followStateMap.get(auchor.getUid());
            if (b != null) {
                auchor.followed = b;
            }
        }

        if (getSelectedAuchor(isProom) != null) {
            Boolean b = followStateMap.get(getSelectedAuchor(isProom).getUid());
            if (b != null) {
                getSelectedAuchor(isProom).followed = b;
                // For the current selection only, the button shows for false and becomes INVISIBLE
                // for true, keeping its layout space.
                if (!b) {
                    followButton.setVisibility(View.VISIBLE);
                } else {
                    followButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns to an unselected, collapsed, unlit state at once. Listeners get the merged bean with
     * false when contents has an author.
     */
    public void reset() {
        normalIndex = -1;
        clearSelection();
        collapsePanel(0);

        applySelectionState(false);
        // Any direction other than FOCUS_RIGHT makes HorizontalScrollView scroll to its left edge.
        scrollView.fullScroll(HorizontalScrollView.FOCUS_UP);

        wholeWheatView.setSelected(false);
    }

    /**
     * Returns the internal list itself, so changes by callers affect this view.
     */
    public List<ContentsBean> getContents() {
        return contents;
    }

    /**
     * Never less than 1: empty contents give 1, and three items give 3.
     */
    public int getContentCount() {
        return contents != null && contents.size() >= 1 ? contents.size() : 1;
    }


    /**
     * Called from the toggle branch of the click handler with "1" when switching off and "0" when
     * switching on.
     */
    private void trackWholeWheatEvent(String state) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("state", state);
        map.put("userid", UserUtilsLite.getUid());
        map.put("prid", prid);
        map.put("liveid", liveId);

        // The event is reported under a fixed name with a fixed from/liveroom_barrage pair through
        // EventAgentWrapper.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_whole_wheat_gift", "from", "liveroom_barrage");
    }
}
