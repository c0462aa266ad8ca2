/*
 * Binds one order of the user's list and wires its buttons to a ServeOrderStateProxy created for
 * this holder in the constructor. Each bind stores the order in data, parses the status name into
 * a Constants.State and uses that state for the status colour, which buttons show and the rating
 * row. All three button listeners pass the same parsed state and the row's position to the proxy,
 * which decides what the tap does. The adapter from the constructor and the last bound order stay
 * in public fields.
 */
package com.bralefen.yuewan.reserve.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.reserve.bean.OrderListBean;
import com.bralefen.yuewan.reserve.util.ServeOrderStateProxy;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.willy.ratingbar.BaseRatingBar;

/**
 * One row of the user's own orders (the buyer side of ServeServiceItemHolder, same layout). The
 * confirm button carries the next step of the order (pay, finish, comment, order again), reject
 * opens the detail of a finished order, and lookup cancels a paid order or opens the detail.
 */
public class ServeOrderItemHolder extends ItemViewHolder<OrderListBean.OrderBean> {

    private ConstraintLayout order_detail_container;
    private TextView category_name;
    private TextView order_state;
    private RoundedImageView anchor_avatar;
    private TextView anchor_name;
    private TextView anchor_des;
    private TextView order_total;
    private Button order_confirm;
    private Button order_reject;
    private Button order_lookup;
    private BaseRatingBar order_star;
    private TextView order_score;

    private ServeOrderStateProxy proxy;
    /**
     * The order from the latest non-null bind.
     */
    public OrderListBean.OrderBean data;
    public HeaderEasyAdapter adapter;

    public ServeOrderItemHolder(HeaderEasyAdapter adapter) {
        this.adapter = adapter;
        // Bound once per holder, so the proxy lives as long as this holder and is reused for every
        // order it shows.
        proxy = ServeOrderStateProxy.bind(this);
    }

    @Override
    public void onCreate(int viewType) {
        order_detail_container = getView().findViewById(R.id.Ht);
        category_name = getView().findViewById(R.id.D6);
        order_state = getView().findViewById(R.id.Wt);
        anchor_avatar = getView().findViewById(R.id.J1);
        anchor_name = getView().findViewById(R.id.Q1);
        anchor_des = getView().findViewById(R.id.M1);
        order_total = getView().findViewById(R.id.Yt);
        order_confirm = getView().findViewById(R.id.Ft);
        order_reject = getView().findViewById(R.id.Tt);
        order_lookup = getView().findViewById(R.id.St);
        order_star = getView().findViewById(R.id.Vt);
        order_score = getView().findViewById(R.id.Ut);
    }

    @Override
    public void onSetValues(final OrderListBean.OrderBean item, final PositionInfo positionInfo) {
        if (null == item) {
            // A null item returns before any view is touched, so the row keeps whatever the
            // previous bind set.
            return;
        }
        data = item;
        category_name.setText(item.getService_name());
        FrescoImageLoader.getInstance().loadImage(anchor_avatar, item.getUser_avatar());
        // Service time and quantity share one line, separated by two spaces.
        anchor_des.setText(String.format("%s  %s", item.getService_time(), item.getNum()));
        anchor_name.setText(item.getUser_name());
        order_total.setText(String.format(getContext().getString(R.string.Uf), item.getPrice()));

        final Constants.State el = Constants.State.fromStateName(item.getStatus());
        // Text from the server wins; the state's own text is used only when the status info is
        // empty.
        order_state.setText(TextUtils.isEmpty(item.getStatus_info()) ? el.getText() : item.getStatus_info());
        // Finished and cancelled orders get dark grey text; every other state gets purple.
        order_state.setTextColor(el == Constants.State.FINISHED || el == Constants.State.CANCEL
                ? Color.parseColor("#333333") : Color.parseColor("#B44CFF"));
        // All three buttons start hidden on every bind, so a reused row never keeps buttons from
        // an earlier order's state.
        order_confirm.setVisibility(View.GONE);
        order_reject.setVisibility(View.GONE);
        order_lookup.setVisibility(View.GONE);
        // The confirm label is chosen per state, finished orders also show reject, and the paid,
        // confirmed, cancelled and appeal-success states show only lookup; any other state shows
        // no button.
        switch (el) {
            case INIT:
                order_confirm.setVisibility(View.VISIBLE);
                order_confirm.setText(getContext().getString(R.string.Lf));
                break;
            case UNDERWAY:
                order_confirm.setVisibility(View.VISIBLE);
                order_confirm.setText(getContext().getString(R.string.Nf));
                break;
            case NEED_COMM:
                order_confirm.setVisibility(View.VISIBLE);
                order_confirm.setText(getContext().getString(R.string.Gf));
                break;
            case FINISHED:
                order_confirm.setVisibility(View.VISIBLE);
                order_confirm.setText(getContext().getString(R.string.Jf));
                order_reject.setVisibility(View.VISIBLE);
                break;
            case HAD_PAY:
            case CONFIRMED:
            case CANCEL:
            case APPEAL_SUCCESS:
                order_lookup.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The rating row shows only for finished orders that have a comment.
        if (el == Constants.State.FINISHED && null != item.getComment()) {
            // The score is on a 10-point scale and the bar shows five stars, e.g. 9 becomes 4.5f;
            // the text beside it uses the server's star hint.
            order_star.setRating((float) (item.getComment().getStar()) / 2f);
            order_score.setText(String.format(getContext().getString(R.string.cg), item.getComment().getStar_hint() + ""));
            order_star.setVisibility(View.VISIBLE);
            order_score.setVisibility(View.VISIBLE);
        } else {
            order_star.setVisibility(View.GONE);
            order_score.setVisibility(View.GONE);
        }

        order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from positionInfo at tap time, while the state is the one
                // parsed in this bind.
                proxy.handleConfirmState(el, positionInfo.getPosition());
            }
        });
        order_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proxy.handleAppealState(el, positionInfo.getPosition());
            }
        });
        order_lookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proxy.handleLookUpState(el, positionInfo.getPosition());
            }
        });
        order_detail_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the order body opens its detail by order id, with the flag false.
                ServeOrderDetailFragment.newInstance(String.valueOf(item.getOrder_id()), false);
            }
        });
        anchor_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar opens the anchor's profile by anchor_id.
                UserDetailActivity.start(getContext(), String.valueOf(item.getAnchor_id()), "");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.La;
    }
}
