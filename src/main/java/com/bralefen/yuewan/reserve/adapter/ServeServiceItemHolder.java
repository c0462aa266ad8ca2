/*
 * Binds one service order to a list row. onCreate looks up the row's views once, and onSetValues
 * fills them from an OrderListBean.OrderBean, choosing the visible buttons and the status text
 * colour from the order's Constants.State. The holder keeps the last bound order in data, along
 * with the adapter passed to the constructor. Confirm and reject taps go to a
 * ServeServiceStateProxy bound to this holder, together with the row position. Taps on the row
 * body and the lookup button pass the order id to ServeServiceDetailFragment.newInstance, and a
 * tap on the avatar passes the user's uid to UserDetailActivity.start.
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
import com.bralefen.yuewan.reserve.ServeServiceDetailFragment;
import com.bralefen.yuewan.reserve.bean.OrderListBean;
import com.bralefen.yuewan.reserve.util.ServeServiceStateProxy;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.willy.ratingbar.BaseRatingBar;

public class ServeServiceItemHolder extends ItemViewHolder<OrderListBean.OrderBean> {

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

    /**
     * Created once per holder in the constructor and shared by every bind, so confirm and reject
     * taps for any order shown in this row go through the same proxy.
     */
    private ServeServiceStateProxy proxy;
    /**
     * Replaced on each bind with a non-null item; a null item returns early and leaves the
     * previous order here.
     */
    public OrderListBean.OrderBean data;
    public HeaderEasyAdapter adapter;

    public ServeServiceItemHolder(HeaderEasyAdapter adapter) {
        this.adapter = adapter;
        // bind receives this holder, so the proxy can reach data and adapter through the public
        // fields.
        proxy = ServeServiceStateProxy.bind(this);
    }

    @Override
    public void onCreate(int viewType) {
        // Each view field is looked up from getView() here, and onSetValues dereferences all of
        // them, so onCreate has to run before any bind.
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
    public void onSetValues(final OrderListBean.OrderBean item, PositionInfo positionInfo) {
        // A null item returns before any view changes, so the row keeps the previous order's text,
        // visibility and listeners.
        if (null == item) {
            return;
        }
        data = item;
        category_name.setText(item.getService_name());
        FrescoImageLoader.getInstance().loadImage(anchor_avatar, item.getUser_avatar());
        // Service time and num are joined by two spaces, e.g. time "14:00" with num 2 gives "14:00
        // 2".
        anchor_des.setText(String.format("%s  %s", item.getService_time(), item.getNum()));
        anchor_name.setText(item.getUser_name());
        // The price is passed as the single argument of the format string read from R.string.Uf.
        order_total.setText(String.format(getContext().getString(R.string.Uf), item.getPrice()));
        order_lookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServeServiceDetailFragment.newInstance(String.valueOf(item.getOrder_id()));
            }
        });
        Constants.State el = Constants.State.fromStateName(item.getStatus());
        // The colour is reset on every bind before the switch, so a grey set for an earlier
        // finished or cancelled order does not carry over, and the default branch keeps this
        // purple.
        order_state.setTextColor(Color.parseColor("#B44CFF"));
        // A non-empty status_info from the order wins; when it is null or empty, the text of the
        // matched state is used instead.
        order_state.setText(TextUtils.isEmpty(item.getStatus_info()) ? el.getText() : item.getStatus_info());
        switch (el) {
            // HAD_PAY is the only state here that shows confirm and reject and hides lookup; it
            // also relabels confirm with R.string.Ef.
            case HAD_PAY:
                order_reject.setVisibility(View.VISIBLE);
                order_lookup.setVisibility(View.GONE);
                order_confirm.setVisibility(View.VISIBLE);
                order_state.setTextColor(Color.parseColor("#B44CFF"));
                order_confirm.setText(getContext().getString(R.string.Ef));
                break;
            case CONFIRMED:
                order_reject.setVisibility(View.GONE);
                order_lookup.setVisibility(View.VISIBLE);
                order_confirm.setVisibility(View.GONE);
                order_state.setTextColor(Color.parseColor("#B44CFF"));
                break;
            // FINISHED and CANCEL turn the status dark grey (#333333), while every other listed
            // state stays purple.
            case FINISHED:
                order_reject.setVisibility(View.GONE);
                order_lookup.setVisibility(View.VISIBLE);
                order_confirm.setVisibility(View.GONE);
                order_state.setTextColor(Color.parseColor("#333333"));
                break;
            case UNDERWAY:
                order_reject.setVisibility(View.GONE);
                order_lookup.setVisibility(View.VISIBLE);
                order_confirm.setVisibility(View.GONE);
                order_state.setTextColor(Color.parseColor("#B44CFF"));
                break;
            case CANCEL:
                order_reject.setVisibility(View.GONE);
                order_lookup.setVisibility(View.VISIBLE);
                order_confirm.setVisibility(View.GONE);
                order_state.setTextColor(Color.parseColor("#333333"));
                break;
            case NEED_COMM:
                order_reject.setVisibility(View.GONE);
                order_lookup.setVisibility(View.VISIBLE);
                order_confirm.setVisibility(View.GONE);
                // 0xffb44cff is the same opaque colour as "#B44CFF", written as an ARGB int.
                order_state.setTextColor(0xffb44cff);
                break;
            // An unlisted state changes no button visibility, so the buttons keep whatever the
            // previous bind left.
            default:
                order_state.setTextColor(Color.parseColor("#B44CFF"));
                break;
        }
        // A rating is shown only for a finished order that has a comment. The star value is halved
        // for the bar, e.g. star 9 gives a rating of 4.5, and star_hint is turned into a string by
        // appending "".
        if (Constants.State.fromStateName(item.getStatus()) == Constants.State.FINISHED && null != item.getComment()) {
            order_star.setRating((float) (item.getComment().getStar()) / 2f);
            order_score.setText(String.format(getContext().getString(R.string.cg), item.getComment().getStar_hint() + ""));
            order_star.setVisibility(View.VISIBLE);
            order_score.setVisibility(View.VISIBLE);
        } else {
            // In every other case both rating views are hidden, so a rating from an earlier
            // finished order is not left on screen.
            order_star.setVisibility(View.GONE);
            order_score.setVisibility(View.GONE);
        }

        order_lookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServeServiceDetailFragment.newInstance(String.valueOf(item.getOrder_id()));
            }
        });
        order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both confirm and reject pass HAD_PAY, the only state in which this bind makes
                // those buttons visible. The position is read from positionInfo at tap time.
                proxy.handleConfirmState(Constants.State.HAD_PAY, positionInfo.getPosition());
            }
        });
        order_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proxy.handleRejectState(Constants.State.HAD_PAY, positionInfo.getPosition());
            }
        });
        order_detail_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServeServiceDetailFragment.newInstance(String.valueOf(item.getOrder_id()));
            }
        });
        anchor_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uid is converted to a string and passed with an empty third argument.
                UserDetailActivity.start(getContext(), String.valueOf(item.getUid()), "");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.La;
    }
}
