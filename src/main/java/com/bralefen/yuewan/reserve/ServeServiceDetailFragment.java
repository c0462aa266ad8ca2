/*
 * Loads one service order by id and shows the customer, price, service, remark, status and any
 * rating. onViewCreated finds every view, adds a loading overlay and calls requestDetail. The
 * helper's result goes to updateServiceDetail, which caches the bean, fills the views, rewires the
 * buttons and picks a layout in updateStateDetail. While the fragment exists it is on the default
 * event bus. A matching OrderDetailBean refreshes the whole screen. A type-19 IM message for this
 * order changes only the status section.
 */
package com.bralefen.yuewan.reserve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.IMMessageEvent;
import com.bralefen.imchat.newVersion.message.SheetMessage;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.reserve.util.ServeServiceDetailHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.willy.ratingbar.BaseRatingBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 订单服务详情页面
 */
@Route(path = "/serve/fragment/service_detail")
public class ServeServiceDetailFragment extends BaseFragment {
    /**
     * Bound to this fragment in onViewCreated, before requestDetail uses it.
     */
    private ServeServiceDetailHelper helper;
    private ViewLoading loading;
    private TextView anchor_name;//主播昵称
    private TextView contact_btn;//发送消息按钮
    private RoundedImageView anchor_avatar; //主播头像
    private TextView order_detail_purchase_price;//订单价格
    private TextView order_detail_purchase_money;//订单总价
    private TextView category_name;//商品名称
    private TextView category_time;//商品时长
    private TextView category_remark;//商品描述
    /**
     * Shown only while the order is HAD_PAY, inside confirm_container.
     */
    public Button confirm;//确认按钮
    public Button reject;//拒绝按钮
    public LinearLayout confirm_container;//确认和拒绝按钮的容器
    private LinearLayout stateContainer;//订单状态容器
    private TextView state;//订单状态文本
    private TextView stateHint;//订单状态提示语文本
    private TextView commentTitle;//评论星级所在容器的标题
    private ConstraintLayout commentContainer;//顾客评论容器
    private BaseRatingBar commentStar;//顾客评论星级
    private TextView commentScore;//顾客评论分数和提示语
    /**
     * Set through setId and passed to the helper as the order to load.
     */
    private String id;//订单id
    /**
     * Null until the first successful load. Both event handlers ignore events while it is null.
     */
    public OrderDetailBean detailBean;//订单详情数据


    private void initLoadingView(ViewGroup viewGroup) {
        loading = new ViewLoading(getContext());
        viewGroup.addView(loading);
        loading.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.Ya, container, false);
    }

    /**
     * Passes the order id as the "id" extra along with this fragment's route and a title from
     * resources.
     */
    public static void newInstance(String id) {
        ARouter.getInstance().build("/play/activity/secondary")
                .withString("fragment_path", "/serve/fragment/service_detail")
                .withString("title", StringUtils.getString(R.string.Zf, new Object[0]))
                .withString("id", id)
                .navigation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents a second registration for the same fragment.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so the bus drops its reference to this fragment.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound before any view lookup or request, since requestDetail needs it.
        helper = ServeServiceDetailHelper.bind(this);
        anchor_avatar = view.findViewById(R.id.J1);
        anchor_name = view.findViewById(R.id.Q1);
        contact_btn = view.findViewById(R.id.t9);
        order_detail_purchase_price = view.findViewById(R.id.Nt);
        order_detail_purchase_money = view.findViewById(R.id.Lt);
        category_name = view.findViewById(R.id.D6);
        category_time = view.findViewById(R.id.L6);
        category_remark = view.findViewById(R.id.G6);
        confirm_container = view.findViewById(R.id.q9);
        commentTitle = view.findViewById(R.id.Et);
        commentContainer = view.findViewById(R.id.Gt);
        commentStar = view.findViewById(R.id.d9);
        commentScore = view.findViewById(R.id.c9);
        reject = view.findViewById(R.id.K5);
        // This button id comes from a different package's R class than the other views.
        confirm = view.findViewById(com.fentavex.miyu.R.id.hz);
        stateContainer = view.findViewById(R.id.Qt);
        state = view.findViewById(R.id.Wt);
        stateHint = view.findViewById(R.id.Xt);
        // The overlay must exist before requestDetail, which shows it at once.
        initLoadingView((ViewGroup) view);
        // Runs after every view is found, because a success fills them all.
        requestDetail();
    }

    /**
     * 请求订单详情数据
     */
    private void requestDetail() {
        // Shown for each load and hidden on both success and failure.
        loading.setVisibility(View.VISIBLE);
        helper.requestOrderDetailData(id, new ServeServiceDetailHelper.Result() {
            @Override
            public void onFail() {
                // On failure, the views keep whatever they last showed.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(OrderDetailBean detailBean) {
                // Fills the views before hiding the overlay, so the overlay never uncovers empty
                // views.
                updateServiceDetail(detailBean);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 更新详情数据
     *
     * @param detailBean
     */
    public void updateServiceDetail(OrderDetailBean detailBean) {
        // Cached first so that the click listeners and event handlers below read the newest bean.
        this.detailBean = detailBean;
        FrescoImageLoader.getInstance().displayImage(anchor_avatar, detailBean.getUser_avatar());
        anchor_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the order's uid, viewed as the current user.
                UserDetailActivity.start(getContext(), String.valueOf(detailBean.getUid()), UserUtilsLite.getUserId());
            }
        });
        anchor_name.setText(detailBean.getUser_name());
        order_detail_purchase_price.setText(String.format(getString(R.string.Rf), detailBean.getPrice()));
        // Both price views are filled from the same getPrice value with the same format.
        order_detail_purchase_money.setText(String.format(getString(R.string.Rf), detailBean.getPrice()));
        category_name.setText(String.format(getString(R.string.Of), detailBean.getService_name()));
        category_time.setText(String.format(getString(R.string.Qf), detailBean.getService_time(), detailBean.getNum_hint()));
        category_remark.setText(String.format(getString(R.string.Pf), detailBean.getRemark()));
        // The status string is mapped to a State and drives which sections appear.
        updateStateDetail(Constants.State.fromStateName(detailBean.getStatus()));
        //订单已结束且有评论内容时，显示出来
        if (Constants.State.fromStateName(detailBean.getStatus()) == Constants.State.FINISHED) {
            if (detailBean.getComment() != null) {
                // The stored star value is halved before it goes to the rating bar, so a star of 8
                // shows as 4.
                commentStar.setRating((float) (detailBean.getComment().getStar()/2));
                commentScore.setText(String.format(getContext().getString(R.string.cg), detailBean.getComment().getStar_hint()));
                commentTitle.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
            }
        } else {
            commentTitle.setVisibility(View.GONE);
            commentContainer.setVisibility(View.GONE);
        }

        // Listeners are replaced on each update, so a click always acts on the latest state.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.handleConfirmState();
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.handleRejectState();
            }
        });
        contact_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with the order's user, using the cached name and avatar.
                MessageChatActivity.start(getContext(), String.valueOf(detailBean.getUid()), detailBean.getUser_name(), detailBean.getUser_avatar());
            }
        });
    }

    /**
     * 更新详情状态
     *
     * @param state
     */
    private void updateStateDetail(Constants.State state) {
        // HAD_PAY shows the confirm and reject buttons. The other listed states hide them and show
        // the status text. States not listed leave every view unchanged.
        switch (state) {
            case HAD_PAY://已付款
                stateContainer.setVisibility(View.GONE);
                confirm_container.setVisibility(View.VISIBLE);
                break;
            case CONFIRMED://已确认
                confirm_container.setVisibility(View.GONE);
                stateContainer.setVisibility(View.VISIBLE);
                this.state.setText(state.getText());
                // CONFIRMED and UNDERWAY set different hint texts; they do not set the hint's
                // visibility.
                stateHint.setText(getString(R.string.Xf));
                break;
            case UNDERWAY://进行中
                confirm_container.setVisibility(View.GONE);
                stateContainer.setVisibility(View.VISIBLE);
                this.state.setText(state.getText());
                stateHint.setText(getString(R.string.Yf));
                break;
            case FINISHED://已结束
            case NEED_COMM://待评价
            case CANCEL://取消
                confirm_container.setVisibility(View.GONE);
                stateContainer.setVisibility(View.VISIBLE);
                this.state.setText(state.getText());
                // The hint is hidden for FINISHED, NEED_COMM and CANCEL, which show only the
                // status text.
                stateHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /***
     * 接收订单详情数据变更通知
     *
     * @param detailBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderDetailBean detailBean) {
        // Events for other orders are dropped.
        if (this.detailBean != null && detailBean.getId() == this.detailBean.getId()) {
            // The incoming bean replaces the cached one, and updateServiceDetail redraws
            // everything, including the comment section.
            this.detailBean = detailBean;
            updateServiceDetail(detailBean);
        }
    }

    /***
     * 收到类型为19且订单id一致的IM消息时，刷新订单状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMMessageEvent event) {
        SheetMessage mySheetMessage = event.message;
        if (mySheetMessage != null && detailBean != null) {
            //当前订单状态发生变更
            if (mySheetMessage.type == 19 && TextUtils.equals(mySheetMessage.orderId, String.valueOf(detailBean.getId()))) {
                // Changes just the status section. The cached bean and the other views stay as
                // they were.
                updateStateDetail(Constants.State.fromStateName(event.message.orderStatus));
            }
        }
    }

}
