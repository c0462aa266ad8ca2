/*
 * Displays a user's profile page: age and gender, constellation, location, signature, two tag
 * sets, a gift wall, guard and relation panels, two constellation cards and a wish-gift view.
 * initView looks up the views, wires the wish manager and the horizontal gift adapter, and shows
 * loading placeholders over the gift wall header. setData later fills every view from an
 * AuchorBean and a GiftWallBean, removes the placeholders and keeps both beans for the click
 * handlers. Clicks either open in-app web pages or are forwarded to the UserInfoClickListener
 * registered through setOnUserInfoClickListener, so setData must run after initView.
 */
package com.bralefen.yuewan.user;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ConstellationBean;
import com.bralefen.bean.GiftWallBean;
import com.bralefen.bean.RelationBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.yuewan.Utils.DateUtils;
import com.bralefen.yuewan.widget.ScrollableHelper;
import com.pelmevio.guard.view.GuardDataView;
import com.pelmevio.guard.view.RelationDataView;
import com.pelmevio.xinyuan.WishGiftManager;
import com.pelmevio.xinyuan.WishUserDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.samlss.broccoli.Broccoli;

/**
 * Acts as the scrollable container for ScrollableHelper by exposing rootView, which is the
 * sub-view with id KQ rather than the whole fragment layout.
 */
public class UserInfoFragment extends BaseFragmentNew implements ScrollableHelper.ScrollableContainer {
    private GuardDataView mGuardDataView;
    private RelationDataView mRelationDataView;
    private TextView xzView, ageView, weizhiView, qianmineView,mGiftNum,mineGiftMore;
    private LinearLayout ageLayout;
    private TagContainerLayout tagView, tagView1;
    private LinearLayout mGiftWallNoData;
    private RecyclerView mGiftWallLl;
    private ConstraintLayout mContent;
    /**
     * Shared by initView, which adds and shows placeholders, and setData, which removes them, so
     * the gift wall title and count stay masked until data first arrives.
     */
    Broccoli broccoli = new Broccoli();
    private TextView mGiftWallShow;
    private SimpleDraweeView xingZuoCardView,xingZuoIconView1,xingZuoIconView2;
    private LinearLayout xingZuoView1 , xingZuoView2;
    private RelativeLayout xingZuoLayout,xingZuoIconBgView1,xingZuoIconBgView2;
    private TextView  xingZuoNameView1,xingZuoNameView2;
    private ImageView xingZuoBaffleView1,xingZuoBaffleView2;

    /**
     * Stays null until setOnUserInfoClickListener is called; every use is null-checked, so guard
     * and wish events are silently dropped without a listener.
     */
    private UserInfoClickListener mUserInfoClickListener = null;
    private GiftShowAdapter giftWallAdapter;
    /**
     * Both beans are stored by setData and read later by click handlers; they are null before the
     * first setData, which is why those handlers check them.
     */
    private GiftWallBean giftWallBean;
    private AuchorBean auchorBean;
    View rootView;

    private WishUserDetailView wishUserDetailView;
    private WishGiftManager wishGIftManager;

    @Override
    public View getScrollableView() {
        // Returns null if called before initView has assigned rootView.
        return rootView;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.L4;
    }

    @Override
    public void initView(View mRootView) {
        wishUserDetailView = mRootView.findViewById(R.id.nT);
        // A new manager is built with the fragment context and bound to the detail view, so the
        // later bindUserDetail call in setData updates that view.
        wishGIftManager = new WishGiftManager(getContext());
        wishGIftManager.setUserDetailView(wishUserDetailView);
        wishUserDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // A tap on the wish view asks the manager to show today's wish.
                wishGIftManager.showTodayWish();
            }
        });
        // Only wish-gift updates are forwarded to the listener; status changes are received and
        // ignored.
        wishGIftManager.setManagerListener(new WishGiftManager.OnWishGiftManagerListener() {
            @Override
            public void onUpdateWishGift() {
                if(mUserInfoClickListener != null){
                    mUserInfoClickListener.onUpdateWishGift();
                }
            }

            @Override
            public void onUpdateGiftWishstatus(int status) {

            }
        });

        xzView = mRootView.findViewById(R.id.NT);
        ageView = (TextView) mRootView.findViewById(R.id.w1);
        ageLayout = mRootView.findViewById(R.id.v1);
        weizhiView = (TextView) mRootView.findViewById(R.id.cT);
        qianmineView = (TextView) mRootView.findViewById(R.id.mB);
        tagView = (TagContainerLayout) mRootView.findViewById(R.id.iK);
        tagView1 = (TagContainerLayout) mRootView.findViewById(R.id.jK);
        mineGiftMore = mRootView.findViewById(R.id.or);

        xingZuoView1  = (LinearLayout) mRootView.findViewById(R.id.KT);
        xingZuoView2  = (LinearLayout) mRootView.findViewById(R.id.LT);
        xingZuoLayout  = (RelativeLayout) mRootView.findViewById(R.id.GT);
        xingZuoCardView  = (SimpleDraweeView) mRootView.findViewById(R.id.MT);
        xingZuoIconView1  = (SimpleDraweeView) mRootView.findViewById(R.id.ii);
        xingZuoBaffleView1  = (ImageView) mRootView.findViewById(R.id.CT);
        xingZuoNameView1  = (TextView) mRootView.findViewById(R.id.HT);
        xingZuoIconView2  = (SimpleDraweeView) mRootView.findViewById(R.id.ji);
        xingZuoBaffleView2  = (ImageView) mRootView.findViewById(R.id.DT);
        xingZuoNameView2  = (TextView) mRootView.findViewById(R.id.IT);
        xingZuoIconBgView1  = (RelativeLayout) mRootView.findViewById(R.id.ET);
        xingZuoIconBgView2  = (RelativeLayout) mRootView.findViewById(R.id.FT);



        mGiftWallShow = mRootView.findViewById(R.id.Zr);
        mContent = mRootView.findViewById(R.id.NQ);
        // A tap anywhere on the gift wall section opens the wall's URL in an in-app web page with
        // sharing off and the top bar and back button hidden. Nothing happens before setData or
        // when the URL is empty.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (giftWallBean != null && !TextUtils.isEmpty(giftWallBean.url)) {
                    JumpUtils.H5Inner.fromUrl(giftWallBean.url)
                            .setShareEnabled(false)
                            .setHideTopbar(true)
                            .setTranslate(true)
                            .setHideBack(true)
                            .build();
                }
            }
        });
        mGiftWallNoData = mRootView.findViewById(R.id.OQ);
        mGiftNum = mRootView.findViewById(R.id.Xr);
        // This is the view the scroll helper sees, so changing this id changes which area takes
        // part in the scroll coordination.
        rootView = mRootView.findViewById(R.id.KQ);


        mGiftWallLl = mRootView.findViewById(R.id.Yr);
        // A horizontal layout turns the gift wall into a single scrolling row.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGiftWallLl.setLayoutManager(mLinearLayoutManager);
        giftWallAdapter = new GiftShowAdapter();
        giftWallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The analytics event is sent on every item tap, even when no page can be opened;
                // mineID is always set, while otherID is added only once setData has supplied an
                // AuchorBean.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mineID", UserUtilsLite.getUid());
                if (auchorBean != null){
                    map.put("otherID", auchorBean.uid);
                }
                EventAgentWrapper.onEvent(getContext(), "huazhinew_profile_giftwall", map);
                if (giftWallBean != null && !TextUtils.isEmpty(giftWallBean.url)) {
                    JumpUtils.H5Inner.fromUrl(giftWallBean.url)
                            .setShareEnabled(false)
                            .setHideTopbar(true)
                            .setTranslate(true)
                            .setHideBack(true)
                            .build();
                }
            }
        });
        mGiftWallLl.setAdapter(giftWallAdapter);
        mGuardDataView = mRootView.findViewById(R.id.ng);
        mRelationDataView = mRootView.findViewById(R.id.zC);
        // The placeholders cover the gift wall title and count until setData calls broccoli.removeAllPlaceholders().
        broccoli.addPlaceholders(getActivity() , R.id.Zr, R.id.Xr);
        broccoli.show();

    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager exists only after initView, so the check avoids a crash when the fragment is
        // destroyed without its view having been built.
        if(wishGIftManager != null){
            wishGIftManager.destroy();
        }
    }

    /**
     * Both arguments are dereferenced without null checks (giftWallBean.enable,
     * auchorBean.gender), so callers must pass non-null beans. It can be called again; each call
     * rebinds the views and replaces the click listeners set here.
     */
    public void setData(AuchorBean auchorBean, GiftWallBean giftWallBean) {

        this.giftWallBean = giftWallBean;
        this.auchorBean = auchorBean;

        // The guard and relation panels bind the same AuchorBean and do their own rendering.
        if (mGuardDataView != null){
            mGuardDataView.bindData(auchorBean);
        }
        if(mRelationDataView != null){
            mRelationDataView.bindData(auchorBean);
        }

        broccoli.removeAllPlaceholders();
        // A disabled gift wall becomes INVISIBLE, not GONE, so it still takes up layout space.
        if (!giftWallBean.enable) {
            mContent.setVisibility(View.INVISIBLE);
        } else if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }

        if(ageLayout != null){
            ageLayout.setVisibility(View.VISIBLE);
        }
        // The branch is chosen on gender or a positive age. Examples: gender "F" and age 16 gives
        // the female icon and empty text; gender "M" and age 25 gives the other icon and "25";
        // empty gender and age 25 gives no icon and "25"; empty gender and age 0 falls to the else
        // branch and shows the fixed unknown-age text.
        if (!TextUtils.isEmpty(auchorBean.gender) || auchorBean.age > 0) {
            if(ageView != null){
                if (TextUtils.isEmpty(auchorBean.gender)) {
                    ageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (TextUtils.equals(auchorBean.gender, "F")) {
                    ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Qi, 0, 0, 0);
                } else {
                    ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Pi, 0, 0, 0);
                }
                // Ages from 1 to 17 show an empty label, leaving only the gender icon.
                if (auchorBean.age >= 18) {
                    ageView.setText(auchorBean.age + "");
                } else {
                    ageView.setText("");
                }
            }
        } else {
            if(ageView != null){
                ageView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                ageView.setText("未知年华");
            }
        }

        if(xzView != null){
            // An empty birthday, or one already equal to the placeholder constellation text, shows
            // that placeholder; any other value is converted by DateUtils.getConstellation.
            if (TextUtils.isEmpty(auchorBean.birthday) || TextUtils.equals(auchorBean.birthday, "无名星座")) {
                xzView.setText("无名星座");
            } else {
                xzView.setText(DateUtils.getConstellation(auchorBean.birthday));
            }
        }

        // An empty location leaves whatever text the view already had, unlike the signature below,
        // which is written even when null or empty.
        if(weizhiView != null && !TextUtils.isEmpty(auchorBean.location)){
            weizhiView.setText(auchorBean.location);
        }
        if(qianmineView != null){
            qianmineView.setText(auchorBean.signature);
        }
        // Each tag container is refilled only when its list is non-empty, so an empty list keeps
        // the tags from a previous setData. The first container gets the label names and the
        // second gets the target names, in list order.
        if(tagView != null && auchorBean.labels != null && auchorBean.labels.label != null && auchorBean.labels.label.size() > 0){
            List<String> tagList = new ArrayList<>();
            for(AuchorBean.LabelsBean.LabelBean labelBean : auchorBean.labels.label){
                tagList.add(labelBean.name);
            }
            tagView.setTags(tagList);
        }
        if(tagView1 != null && auchorBean.labels != null && auchorBean.labels.target != null && auchorBean.labels.target.size() > 0){
            List<String> tagList = new ArrayList<>();
            for(AuchorBean.LabelsBean.LabelBean labelBean : auchorBean.labels.target){
                tagList.add(labelBean.name);
            }
            tagView1.setTags(tagList);
        }
        if(mGiftNum != null){
            // Received and total are passed as strings into the format resource; for example
            // received 3 and total 20 become the arguments "3" and "20".
            mGiftNum.setText(getActivity().getString(R.string.wm, "" + giftWallBean.received + "", "" + giftWallBean.total));
        }

        if(mineGiftMore != null){
            // The listener captures the giftWallBean passed to this call and opens its URL with
            // the same page options as the section click.
            mineGiftMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    JumpUtils.H5Inner.fromUrl(giftWallBean.url)
                            .setShareEnabled(false)
                            .setHideTopbar(true)
                            .setTranslate(true)
                            .setHideBack(true)
                            .build();
                }
            });
        }

        // Exactly one of the list and the empty-state view is visible. For example, a list of 4
        // pictures feeds the adapter and shows the row, while a null or empty list shows the
        // empty-state view. Both views use INVISIBLE, so the layout height stays fixed.
        if (giftWallBean.list != null && giftWallBean.list.size() > 0) {
            if (giftWallAdapter != null) {
                giftWallAdapter.setNewData(giftWallBean.list);
                giftWallAdapter.notifyDataSetChanged();
            }
            if(mGiftWallLl != null){
                mGiftWallLl.setVisibility(View.VISIBLE);
            }
            if(mGiftWallNoData != null){
                mGiftWallNoData.setVisibility(View.INVISIBLE);
            }
        } else {
            if(mGiftWallLl != null){
                mGiftWallLl.setVisibility(View.INVISIBLE);
            }
            if(mGiftWallNoData != null){
                mGiftWallNoData.setVisibility(View.VISIBLE);
            }
        }

        if(mGuardDataView != null){
            // The guard view's getCanBuyGuard value is passed straight through as onClickGuard's
            // isOpen argument.
            mGuardDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    if (mUserInfoClickListener != null) {
                        mUserInfoClickListener.onClickGuard(mGuardDataView.getCanBuyGuard());
                    }
                }
            });
        }

        if(mRelationDataView != null){
            mRelationDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    // Opens the relation page only when paipai_user and a non-empty URL are
                    // present, with sharing off and the back button and top bar hidden. Unlike the
                    // gift wall pages, setTranslate is not applied.
                    if(auchorBean != null && auchorBean.paipai_user != null && auchorBean.paipai_user.url != null){
                        if (!TextUtils.isEmpty(auchorBean.paipai_user.url)) {
                            JumpUtils.H5Inner.fromUrl(auchorBean.paipai_user.url)
                                    .setShareEnabled(false)
                                    .setHideBack(true)
                                    .setHideTopbar(true)
                                    .build();
                        }
                    }

                }
            });
        }

        // The section is hidden first, so a null constellation leaves it GONE even after an
        // earlier call had shown it.
        if(xingZuoLayout != null){
            xingZuoLayout.setVisibility(View.GONE);
        }
        if(auchorBean.constellation != null){
            if(xingZuoLayout != null){
                xingZuoLayout.setVisibility(View.VISIBLE);
            }
            if(xingZuoCardView != null){
                FrescoImageLoader.getInstance().loadWithDefaults(xingZuoCardView, auchorBean.constellation.card_url);
            }

            // The first card needs at least one list entry and the second needs at least two; with
            // a single entry the second card is INVISIBLE.
            if(auchorBean.constellation.list != null && auchorBean.constellation.list.size() > 0){
                if(xingZuoView1 != null){
                    xingZuoView1.setVisibility(View.VISIBLE);
                }
                if(xingZuoNameView1 != null){
                    ConstellationBean.ListBean listBean = auchorBean.constellation.list.get(0);
                    FrescoImageLoader.getInstance().loadWithDefaults(xingZuoIconView1, listBean.picture);
                    xingZuoNameView1.setText(listBean.name);
                    // A has value of 1 shows the name in solid color, hides the overlay and sets
                    // the highlight background. Any other value uses the same color with an 80
                    // alpha prefix (about half opacity in #AARRGGBB), shows the overlay and clears
                    // the background.
                    if(listBean.has == 1){
                        xingZuoNameView1.setTextColor(Color.parseColor("#5A3AA5"));
                        xingZuoBaffleView1.setVisibility(View.GONE);
                        xingZuoIconBgView1.setBackgroundResource(R.drawable.h7);
                    }else{
                        xingZuoNameView1.setTextColor(Color.parseColor("#805A3AA5"));
                        xingZuoBaffleView1.setVisibility(View.VISIBLE);
                        xingZuoIconBgView1.setBackground(null);

                    }

                }
            }else{
                if(xingZuoView1 != null){
                    xingZuoView1.setVisibility(View.INVISIBLE);
                }
            }



            if(auchorBean.constellation.list != null && auchorBean.constellation.list.size() > 1){
                if(xingZuoView2 != null){
                    xingZuoView2.setVisibility(View.VISIBLE);
                }
                ConstellationBean.ListBean listBean = auchorBean.constellation.list.get(1);
                if(xingZuoIconView2 != null){
                    FrescoImageLoader.getInstance().loadWithDefaults(xingZuoIconView2, listBean.picture);
                }
                if(xingZuoNameView2 != null){
                    xingZuoNameView2.setText(listBean.name);
                }
                // The second card applies the same has rule as the first, but null-checks each
                // view separately.
                if(listBean.has == 1){
                    if(xingZuoNameView2 != null){
                        xingZuoNameView2.setTextColor(Color.parseColor("#5A3AA5"));
                    }
                    if(xingZuoBaffleView2 != null){
                        xingZuoBaffleView2.setVisibility(View.GONE);
                    }
                    if(xingZuoIconBgView2 != null){
                        xingZuoIconBgView2.setBackgroundResource(R.drawable.h7);
                    }
                }else{
                    if(xingZuoNameView2 != null) {
                        xingZuoNameView2.setTextColor(Color.parseColor("#805A3AA5"));
                    }
                    if(xingZuoBaffleView2 != null) {
                        xingZuoBaffleView2.setVisibility(View.VISIBLE);
                    }
                    if(xingZuoIconBgView2 != null) {
                        xingZuoIconBgView2.setBackground(null);
                    }

                }
            }else{
                if(xingZuoView2 != null) {
                    xingZuoView2.setVisibility(View.INVISIBLE);
                }
            }

        }

        // 星愿礼物
        if (wishGIftManager != null) {
            // The wish manager is updated on every setData, whether or not constellation data
            // exists, using the user's uid, avatar and gift_wish data.
            wishGIftManager.setUserId(auchorBean.uid);
            wishGIftManager.setAvatarUrl(auchorBean.avatar);
            wishGIftManager.bindUserDetail(auchorBean.gift_wish);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off, because every call site
     * checks for null.
     */
    public void setOnUserInfoClickListener(UserInfoClickListener listener) {
        mUserInfoClickListener = listener;
    }

    /**
     * Binds each GiftWallPic to one row item: a non-empty picture URL is loaded and shown with the
     * fallback view hidden, and an empty URL shows only the fallback view.
     */
    class GiftShowAdapter extends BaseQuickAdapter<GiftWallBean.GiftWallPic, BaseViewHolder> {

        public GiftShowAdapter() {
            super(R.layout.w1);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftWallBean.GiftWallPic item) {
            if (!TextUtils.isEmpty(item.picture)) {
                FrescoImageLoader.getInstance().loadWithDefaults(helper.getView(R.id.r1), item.picture);
                helper.setVisible(R.id.s1, false);
                helper.setVisible(R.id.r1, true);
            } else {
                helper.setVisible(R.id.s1, true);
                helper.setVisible(R.id.r1, false);
            }
        }
    }


    /**
     * Callbacks for the host: onClickGuard receives the guard view's can-buy flag, and
     * onUpdateWishGift is relayed from the wish manager.
     */
    public interface UserInfoClickListener {
        void onClickGuard(boolean isOpen);

        void onUpdateWishGift();
    }
}
