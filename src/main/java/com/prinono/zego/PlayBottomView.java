/*
 * A RelativeLayout that inflates its own layout and keeps references to its child views. Callers
 * switch those children between VISIBLE, INVISIBLE and GONE through one method per screen state,
 * and some of these methods also replace a panel's layout params. The layout methods all draw on
 * three pixel sizes read once from dimension resources in initViews. A cover image can be swapped
 * for a Lottie loading animation, and one click listener can be bound to most children. In edit
 * mode nothing is inflated, so every view field stays null there.
 */
package com.prinono.zego;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;

public class PlayBottomView extends RelativeLayout {

    /**
     * Looked up in initViews, but no method here shows, hides or binds it.
     */
    public View topRightView;

    public View leftPanel;

    public View bottomPanel;

    public TextView inviteText;

    public View micIcon;

    public View cameraIcon;

    public View shareIcon;

    public View audienceBar;

    public View rankView;

    public View giftArea;

    public TextView titleText;

    public View extraIcon;

    /**
     * Shown or hidden by the layout methods and bound to the shared click listener, but not
     * exposed outside.
     */
    private View connectView;

    public View linkButton;

    public View rootPanel;

    public View secondaryTopView;

    /**
     * Only stored and returned through its getter and setter; nothing in this class reads it.
     */
    private String actionTag;

    /**
     * Pixel size read from a dimension resource; used as width and height for the square params
     * built in the layoutState methods, and as part of the wide-layout margin.
     */
    private int iconSize;

    /**
     * Pixel gap placed between neighbouring icons in the layout methods.
     */
    private int spacing;

    /**
     * Only stored and returned through its getter and setter, like actionTag.
     */
    private String sourceTag;

    private SimpleDraweeView avatarImage;

    private FastGiftButton giftButton;

    private LottieAnimationView loadingAnimation;

    private TextView statusText;

    private View chatPanel;

    private View tagView;

    private View cornerView;

    private View headerView;

    private View extraView;

    private View topLeftView;

    /**
     * Left margin in pixels for whichever panel is placed first on the row.
     */
    private int startMargin;


    public PlayBottomView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PlayBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Null-tolerant GONE/VISIBLE switch, used for views that may be absent from the inflated
     * layout.
     */
    private void setVisibilityIfNotNull(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * INVISIBLE keeps the view's space in the layout, so neighbours positioned relative to it do
     * not move.
     */
    private void setVisibleOrInvisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Unlike setVisibilityIfNotNull, this has no null check, so it is only used for views known to
     * exist.
     */
    private void setVisibleOrGone(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Every findViewById must finish before setCoverImage runs, because setCoverImage and
     * setAnimating use avatarImage, loadingAnimation and statusText directly.
     */
    private void initViews(Context context) {
        // The layout preview in the editor skips inflation entirely, so no view field is assigned
        // there.
        if (this.isInEditMode()) {
            return;
        }
        // Inflating with this view as root attaches the layout's children to this RelativeLayout.
        View root = RelativeLayout.inflate(context, R.layout.ua, this);
        this.topLeftView = root.findViewById(R.id.Zw);

        this.headerView = root.findViewById(R.id.ax);

        this.chatPanel = root.findViewById(R.id.Y4);

        this.leftPanel = root.findViewById(R.id.F4);

        this.rankView = root.findViewById(R.id.a5);
        this.giftArea = root.findViewById(R.id.R4);

        this.micIcon = root.findViewById(R.id.j5);

        this.cameraIcon = root.findViewById(R.id.t5);

        this.shareIcon = root.findViewById(R.id.m5);

        this.rootPanel = root.findViewById(R.id.Ql);

        this.bottomPanel = root.findViewById(R.id.J4);

        this.audienceBar = root.findViewById(R.id.s5);

        this.inviteText = root.findViewById(R.id.G4);

        this.linkButton = root.findViewById(R.id.Pl);

        this.titleText = root.findViewById(R.id.Sh);

        this.extraView = root.findViewById(R.id.H4);

        this.tagView = root.findViewById(R.id.b5);

        this.cornerView = root.findViewById(R.id.Z4);

        this.avatarImage = root.findViewById(R.id.f5);

        this.giftButton = root.findViewById(R.id.P4);

        this.loadingAnimation = root.findViewById(R.id.g5);

        this.statusText = root.findViewById(R.id.w5);

        this.connectView = root.findViewById(R.id.i5);

        this.extraIcon = root.findViewById(R.id.h5);

        this.secondaryTopView = root.findViewById(R.id.Ww);

        topRightView = root.findViewById(R.id.Xw);

        // Puts the cover into its default state: the image found under R.drawable.W5 with the
        // animation hidden.
        this.setCoverImage(false, false, false);
        Resources resources = context.getResources();
        this.iconSize = resources.getDimensionPixelOffset(R.dimen.X5);
        this.spacing = resources.getDimensionPixelOffset(R.dimen.V5);
        this.startMargin = resources.getDimensionPixelOffset(R.dimen.W5);
        this.refreshInviteText();
    }

    /**
     * The avatar and the loading animation swap places, and the status text is shown only while
     * the animation runs.
     */
    private void setAnimating(boolean animating) {
        if (animating) {
            this.avatarImage.setVisibility(View.GONE);
            this.loadingAnimation.setVisibility(View.VISIBLE);
            this.loadingAnimation.playAnimation();
            this.statusText.setVisibility(View.VISIBLE);
        } else {
            this.avatarImage.setVisibility(View.VISIBLE);
            this.loadingAnimation.setVisibility(View.GONE);
            this.loadingAnimation.clearAnimation();
            this.statusText.setVisibility(View.GONE);
        }
    }


    /**
     * Null check lets one listener be bound to views that a given inflated layout may not contain.
     */
    private void bindClickListener(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * No null check here, so giftButton must have been found during inflation.
     */
    public void setGiftButtonVisible(boolean visible) {
        if (visible) {
            this.giftButton.setVisibility(View.VISIBLE);
        } else {
            this.giftButton.setVisibility(View.GONE);
        }
    }

    public void setCornerVisible(boolean visible) {
        this.setVisibilityIfNotNull(this.cornerView, visible);
    }

    public void setHeaderVisible(boolean visible) {
        this.setVisibilityIfNotNull(this.headerView, visible);
    }

    /**
     * Resets the icons that belong to other states first, then chooses between a spectator row
     * (audienceBar only) and the normal control row. The cast requires leftPanel's parent to be a
     * RelativeLayout, since LayoutParams here is RelativeLayout.LayoutParams.
     */
    public void applyNormalLayout(boolean hideControls, boolean showShare) {
        this.micIcon.setVisibility(View.INVISIBLE);
        this.cameraIcon.setVisibility(View.INVISIBLE);
        this.extraIcon.setVisibility(View.GONE);
        this.connectView.setVisibility(View.GONE);
        this.linkButton.setVisibility(View.GONE);
        this.bottomPanel.setVisibility(View.GONE);
        this.rankView.setVisibility(View.GONE);
        this.giftButton.setVisibility(View.GONE);

        if (hideControls) {
            this.leftPanel.setVisibility(View.INVISIBLE);
            this.giftArea.setVisibility(View.INVISIBLE);
            this.chatPanel.setVisibility(View.INVISIBLE);
            this.audienceBar.setVisibility(View.VISIBLE);
            this.shareIcon.setVisibility(View.INVISIBLE);
        } else {
            this.chatPanel.setVisibility(View.VISIBLE);
            this.giftArea.setVisibility(View.VISIBLE);
            this.leftPanel.setVisibility(View.VISIBLE);
            this.audienceBar.setVisibility(View.INVISIBLE);
            if (showShare) {
                this.shareIcon.setVisibility(View.VISIBLE);
            } else {
                this.shareIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Only the margins change; the other rules already set on leftPanel are kept.
        LayoutParams layoutParams = (LayoutParams) this.leftPanel.getLayoutParams();
        layoutParams.setMargins(this.startMargin, 0, 0, 0);
        this.leftPanel.setLayoutParams(layoutParams);
    }

    /**
     * Same pattern as applyNormalLayout, but chatPanel and giftArea stay hidden and extraIcon and
     * connectView are shown. When hideControls is true, audienceBar is left as it was.
     */
    public void applyWideLayout(boolean hideControls, boolean showShare) {
        this.giftArea.setVisibility(View.INVISIBLE);
        this.micIcon.setVisibility(View.INVISIBLE);
        this.cameraIcon.setVisibility(View.INVISIBLE);
        this.linkButton.setVisibility(View.GONE);
        this.bottomPanel.setVisibility(View.GONE);
        this.giftButton.setVisibility(View.GONE);
        this.chatPanel.setVisibility(View.INVISIBLE);
        if (hideControls) {
            this.leftPanel.setVisibility(View.INVISIBLE);
            this.shareIcon.setVisibility(View.INVISIBLE);
            this.giftArea.setVisibility(View.INVISIBLE);
            this.rankView.setVisibility(View.INVISIBLE);
            this.extraIcon.setVisibility(View.INVISIBLE);
            this.connectView.setVisibility(View.INVISIBLE);
        } else {
            // extraIcon is shown only on API 21 (Lollipop) and above; on older systems it stays
            // INVISIBLE and keeps its space.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.extraIcon.setVisibility(View.VISIBLE);
            } else {
                this.extraIcon.setVisibility(View.INVISIBLE);
            }

            this.connectView.setVisibility(View.VISIBLE);
            this.leftPanel.setVisibility(View.VISIBLE);
            this.audienceBar.setVisibility(View.INVISIBLE);
            if (showShare) {
                this.shareIcon.setVisibility(View.VISIBLE);
            } else {
                this.shareIcon.setVisibility(View.INVISIBLE);
            }
        }

        LayoutParams layoutParams = (LayoutParams) this.leftPanel.getLayoutParams();
        // Shifts leftPanel right by one icon plus one gap, leaving room for the icon placed at the
        // start. For example, startMargin 12, iconSize 40 and spacing 8 give a left margin of 60
        // px.
        layoutParams.setMargins(this.startMargin + this.iconSize + this.spacing, 0, 0, 0);
        this.leftPanel.setLayoutParams(layoutParams);
    }

    /**
     * placeHolder wins over showAnimation: with both true the first branch runs and no animation
     * plays. The third flag is never read. Resetting the Fresco hierarchy first drops the state of
     * any earlier load before the resource is set.
     */
    public void setCoverImage(boolean placeHolder, boolean showAnimation, boolean reserved) {
        avatarImage.getHierarchy().reset();
        if (placeHolder) {
            avatarImage.setImageResource(R.drawable.b6);
            this.setAnimating(false);
        } else if (showAnimation) {
            avatarImage.setImageResource(R.drawable.Ci);
            this.setAnimating(true);
        } else {
            avatarImage.setImageResource(R.drawable.W5);
            this.setAnimating(false);
        }

    }

    public String getActionTag() {
        return this.actionTag;
    }

    public View getGiftButton() {
        return giftButton;
    }

    /**
     * Returns the image view from inside giftButton, not avatarImage.
     */
    public SimpleDraweeView getGiftIcon() {
        return this.giftButton.getImageView();
    }

    public int getGiftCount() {
        return this.giftButton.getGiftCount();
    }

    /**
     * getImageView and getImageContainer both return the same avatarImage.
     */
    public SimpleDraweeView getImageView() {
        return this.avatarImage;
    }

    /**
     * Returns chatPanel.
     */
    public View getStartView() {
        return this.chatPanel;
    }

    public View getImageContainer() {
        return this.avatarImage;
    }

    public String getSourceTag() {
        return this.sourceTag;
    }

    /**
     * Returns the view to the state it has right after inflation. The helpers it calls are
     * null-tolerant, and the gift icon receives an empty URI string before giftButton is hidden.
     */
    public void reset2() {
        this.setHeaderVisible(false);
        this.setCornerVisible(false);

        if (this.giftButton != null) {
            if (this.giftButton.getImageView() != null) {
                this.giftButton.getImageView().setImageURI("");
            }

            this.giftButton.setVisibility(View.GONE);
        }

        if (this.avatarImage != null) {
            this.avatarImage.setImageResource(R.drawable.W5);
            // Must follow setImageResource so the avatar is visible again and any running
            // animation is hidden.
            this.setAnimating(false);
        }

    }

    public void setActionTag(String tag) {
        this.actionTag = tag;
    }

    public void setBannerText(String text) {
        // This text is visible only while setAnimating(true) is in effect.
        this.statusText.setText(text);
    }

    /**
     * One listener is bound to 18 children, so it has to tell them apart by view or id.
     * headerView, cornerView, tagView, extraView and topRightView are not bound.
     */
    public void setOnClickListeners(OnClickListener listener) {
        this.bindClickListener(this.topLeftView, listener);
        this.bindClickListener(this.leftPanel, listener);
        this.bindClickListener(this.inviteText, listener);
        this.bindClickListener(this.rankView, listener);
        this.bindClickListener(this.avatarImage, listener);
        this.bindClickListener(this.loadingAnimation, listener);
        this.bindClickListener(this.micIcon, listener);
        this.bindClickListener(this.cameraIcon, listener);
        this.bindClickListener(this.shareIcon, listener);
        this.bindClickListener(this.audienceBar, listener);
        this.bindClickListener(this.rootPanel, listener);
        this.bindClickListener(this.bottomPanel, listener);
        this.bindClickListener(this.titleText, listener);
        this.bindClickListener(this.connectView, listener);
        this.bindClickListener(this.extraIcon, listener);
        this.bindClickListener(this.chatPanel, listener);
        this.bindClickListener(this.giftButton, listener);
        this.bindClickListener(this.secondaryTopView, listener);
    }

    /**
     * The text is chosen only when this is called. It does not follow later changes to the user
     * value or the preference by itself. The N9 text needs both a positive getFlyFreeNum() and
     * the indicator preference still unset.
     */
    public void refreshInviteText() {
        if (UserUtils.getFlyFreeNum() > 0 && !PreferenceManager.isFlyFreeDanmuIndicatorShown()) {
            this.inviteText.setText(StringUtils.getString(R.string.N9));
        } else {
            this.inviteText.setText(StringUtils.getString(R.string.fi));
        }
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    /**
     * INVISIBLE rather than GONE, so the whole bar still takes up its space in the parent.
     */
    public void setRootVisible(boolean visible) {
        if (visible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Only showMic and showCamera are read. Mic takes precedence: with both true only micIcon
     * shows, so at most one of the two is visible.
     */
    public void layoutStateOne(boolean hideControls, boolean showMic, boolean showCamera, boolean showGiftArea, boolean showShare) {
        this.rootPanel.setVisibility(View.VISIBLE);
        this.extraIcon.setVisibility(View.GONE);
        this.connectView.setVisibility(View.GONE);
        this.leftPanel.setVisibility(View.GONE);
        this.chatPanel.setVisibility(View.GONE);
        this.rankView.setVisibility(View.GONE);
        this.giftButton.setVisibility(View.GONE);
        if (showMic) {
            this.micIcon.setVisibility(View.VISIBLE);
            this.cameraIcon.setVisibility(View.INVISIBLE);
        } else {
            this.micIcon.setVisibility(View.INVISIBLE);
            if (showCamera) {
                this.cameraIcon.setVisibility(View.VISIBLE);
            } else {
                this.cameraIcon.setVisibility(View.INVISIBLE);
            }
        }

        this.audienceBar.setVisibility(View.INVISIBLE);
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.linkButton.setVisibility(View.VISIBLE);
        this.shareIcon.setVisibility(View.VISIBLE);
        this.giftArea.setVisibility(View.VISIBLE);
        // Fresh params replace any rules from the XML. bottomPanel becomes an iconSize square.
        // Rule 0 is RelativeLayout.LEFT_OF, anchored to the view found as giftArea, with spacing
        // as the right margin.
        LayoutParams params = new LayoutParams(this.iconSize, this.iconSize);
        params.addRule(0, R.id.R4);
        params.setMargins(0, 0, this.spacing, 0);
        this.bottomPanel.setLayoutParams(params);
    }

    /**
     * With hideControls, only audienceBar and at most one of mic or camera are visible. Without
     * it, the mic and camera icons stay hidden and the chat row is shown.
     */
    public void layoutStateTwo(boolean hideControls, boolean showMic, boolean showCamera, boolean showGiftArea, boolean showShare) {
        this.linkButton.setVisibility(View.GONE);
        this.rootPanel.setVisibility(View.GONE);
        this.extraIcon.setVisibility(View.GONE);
        this.connectView.setVisibility(View.GONE);
        this.giftButton.setVisibility(View.GONE);
        this.bottomPanel.setVisibility(View.GONE);
        this.rankView.setVisibility(View.GONE);
        if (hideControls) {
            this.leftPanel.setVisibility(View.INVISIBLE);
            this.shareIcon.setVisibility(View.INVISIBLE);
            this.giftArea.setVisibility(View.INVISIBLE);
            this.chatPanel.setVisibility(View.INVISIBLE);
            this.audienceBar.setVisibility(View.VISIBLE);
            if (showMic) {
                this.micIcon.setVisibility(View.VISIBLE);
                this.cameraIcon.setVisibility(View.INVISIBLE);
            } else {
                this.micIcon.setVisibility(View.INVISIBLE);
                if (showCamera) {
                    this.cameraIcon.setVisibility(View.VISIBLE);
                } else {
                    this.cameraIcon.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            this.audienceBar.setVisibility(View.INVISIBLE);
            this.leftPanel.setVisibility(View.VISIBLE);
            this.micIcon.setVisibility(View.INVISIBLE);
            this.cameraIcon.setVisibility(View.INVISIBLE);
            this.chatPanel.setVisibility(View.VISIBLE);
            this.setVisibleOrInvisible(this.giftArea, showGiftArea);
            this.setVisibleOrInvisible(this.shareIcon, showShare);
            // New square params replace leftPanel's XML rules, so leftPanel keeps only the
            // startMargin offset from the parent's left edge.
            LayoutParams params = new LayoutParams(this.iconSize, this.iconSize);
            params.setMargins(this.startMargin, 0, 0, 0);
            this.leftPanel.setLayoutParams(params);
        }
    }

    /**
     * Like layoutStateTwo, but bottomPanel stays in the row: it is first at startMargin, and
     * leftPanel sits to its right.
     */
    public void layoutStateThree(boolean hideControls, boolean showMic, boolean showCamera, boolean showGiftArea, boolean showShare) {
        this.linkButton.setVisibility(View.GONE);
        this.rootPanel.setVisibility(View.GONE);
        this.extraIcon.setVisibility(View.GONE);
        this.connectView.setVisibility(View.GONE);
        this.giftButton.setVisibility(View.GONE);
        this.rankView.setVisibility(View.GONE);
        if (hideControls) {
            this.leftPanel.setVisibility(View.INVISIBLE);
            this.shareIcon.setVisibility(View.INVISIBLE);
            this.giftArea.setVisibility(View.INVISIBLE);
            // rankView was already set to GONE above; here it becomes INVISIBLE, so it takes up
            // space again in this branch.
            this.rankView.setVisibility(View.INVISIBLE);
            this.cameraIcon.setVisibility(View.INVISIBLE);
            this.chatPanel.setVisibility(View.INVISIBLE);
            this.bottomPanel.setVisibility(View.INVISIBLE);
            this.audienceBar.setVisibility(View.VISIBLE);
            if (showMic) {
                this.micIcon.setVisibility(View.VISIBLE);
                this.cameraIcon.setVisibility(View.INVISIBLE);
            } else {
                this.micIcon.setVisibility(View.INVISIBLE);
                if (showCamera) {
                    this.cameraIcon.setVisibility(View.VISIBLE);
                } else {
                    this.cameraIcon.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            this.audienceBar.setVisibility(View.INVISIBLE);
            this.leftPanel.setVisibility(View.VISIBLE);
            this.bottomPanel.setVisibility(View.VISIBLE);
            this.chatPanel.setVisibility(View.VISIBLE);
            this.micIcon.setVisibility(View.INVISIBLE);
            this.cameraIcon.setVisibility(View.INVISIBLE);
            this.setVisibleOrInvisible(this.giftArea, showGiftArea);
            this.setVisibleOrInvisible(this.shareIcon, showShare);
            // Rule 1 is RelativeLayout.RIGHT_OF, anchored to bottomPanel's id, with spacing as the
            // gap. bottomPanel gets its own fresh params below, so both views lose their XML
            // rules.
            LayoutParams params = new LayoutParams(this.iconSize, this.iconSize);
            params.setMargins(this.spacing, 0, 0, 0);
            params.addRule(1, R.id.J4);
            this.leftPanel.setLayoutParams(params);
            LayoutParams bottomParams = new LayoutParams(this.iconSize, this.iconSize);
            bottomParams.setMargins(this.startMargin, 0, 0, 0);
            this.bottomPanel.setLayoutParams(bottomParams);
        }
    }

    /**
     * rootPanel is visible here, and mic and camera are chosen before hideControls is checked, so
     * the mic/camera choice applies in both branches.
     */
    public void layoutStateFour(boolean hideControls, boolean showMic, boolean showCamera, boolean showGiftButton, boolean showGiftArea, boolean showShare) {
        this.rootPanel.setVisibility(View.VISIBLE);
        this.bottomPanel.setVisibility(View.GONE);
        this.linkButton.setVisibility(View.GONE);
        this.extraIcon.setVisibility(View.GONE);
        this.connectView.setVisibility(View.GONE);
        this.rankView.setVisibility(View.GONE);
        this.chatPanel.setVisibility(View.GONE);
        if (showMic) {
            this.micIcon.setVisibility(View.VISIBLE);
            this.cameraIcon.setVisibility(View.INVISIBLE);
        } else {
            this.micIcon.setVisibility(View.INVISIBLE);
            if (showCamera) {
                this.cameraIcon.setVisibility(View.VISIBLE);
            } else {
                this.cameraIcon.setVisibility(View.INVISIBLE);
            }
        }

        if (hideControls) {
            this.leftPanel.setVisibility(View.INVISIBLE);
            this.shareIcon.setVisibility(View.INVISIBLE);
            this.giftArea.setVisibility(View.INVISIBLE);
            this.giftButton.setVisibility(View.GONE);
            // bottomPanel was set to GONE above; when controls are hidden it ends up INVISIBLE.
            this.bottomPanel.setVisibility(View.INVISIBLE);
            this.audienceBar.setVisibility(View.VISIBLE);
        } else {
            this.audienceBar.setVisibility(View.INVISIBLE);
            this.leftPanel.setVisibility(View.VISIBLE);
            this.setVisibleOrInvisible(this.giftArea, showGiftArea);
            this.setVisibleOrInvisible(this.shareIcon, showShare);
            // giftButton uses GONE rather than INVISIBLE, so when it is hidden it frees its width.
            this.setVisibleOrGone(this.giftButton, showGiftButton);
            LayoutParams params = new LayoutParams(this.iconSize, this.iconSize);
            // Rule 0 is RelativeLayout.LEFT_OF, anchored to giftButton, so leftPanel sits just to
            // its left with a spacing gap.
            params.addRule(0, R.id.P4);
            params.setMargins(0, 0, this.spacing, 0);
            this.leftPanel.setLayoutParams(params);
        }
    }

    /**
     * Identical to layoutStateSix; all arguments are passed through unchanged.
     */
    public void layoutStateFive(boolean hideControls, boolean showMic, boolean showCamera, boolean showGiftButton, boolean showGiftArea, boolean showShare) {
        this.layoutStateSix(hideControls, showMic, showCamera, showGiftButton, showGiftArea, showShare);
    }

    public void layoutStateSix(boolean hideControls, boolean showMic, boolean showCamera, boolean showGiftButton, boolean showGiftArea, boolean showShare) {
        this.rootPanel.setVisibility(View.GONE);
        this.linkButton.setVisibility(View.GONE);
        this.bottomPanel.setVisibility(View.GONE);
        this.extraIcon.setVisibility(View.GONE);
        this.connectView.setVisibility(View.GONE);
        this.rankView.setVisibility(View.GONE);
        if (hideControls) {
            this.leftPanel.setVisibility(View.INVISIBLE);
            this.shareIcon.setVisibility(View.INVISIBLE);
            this.giftArea.setVisibility(View.INVISIBLE);
            this.chatPanel.setVisibility(View.INVISIBLE);
            this.giftButton.setVisibility(View.GONE);
            this.audienceBar.setVisibility(View.VISIBLE);
            if (showMic) {
                this.micIcon.setVisibility(View.VISIBLE);
                this.cameraIcon.setVisibility(View.INVISIBLE);
            } else {
                this.micIcon.setVisibility(View.INVISIBLE);
                if (showCamera) {
                    this.cameraIcon.setVisibility(View.VISIBLE);
                } else {
                    this.cameraIcon.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Unlike the other layout states, mic and camera become GONE here instead of INVISIBLE
            // when controls are shown.
            this.micIcon.setVisibility(View.GONE);
            this.cameraIcon.setVisibility(View.GONE);
            this.audienceBar.setVisibility(View.INVISIBLE);
            this.leftPanel.setVisibility(View.VISIBLE);
            this.chatPanel.setVisibility(View.VISIBLE);
            this.setVisibleOrInvisible(this.giftArea, showGiftArea);
            this.setVisibleOrInvisible(this.shareIcon, showShare);
            this.setVisibleOrGone(this.giftButton, showGiftButton);
            LayoutParams params = new LayoutParams(this.iconSize, this.iconSize);
            params.setMargins(this.startMargin, 0, 0, 0);
            this.leftPanel.setLayoutParams(params);
        }
    }

    public void setExtraVisible(boolean visible) {
        this.setVisibilityIfNotNull(this.extraView, visible);
    }

    /**
     * Only the background drawable changes; visibility and layout params are left as they are.
     */
    public void setBottomBackground(boolean hasBackground) {
        if (hasBackground) {
            this.bottomPanel.setBackgroundResource(R.drawable.Va);
        } else {
            this.bottomPanel.setBackgroundResource(R.drawable.Sa);
        }
    }
}
