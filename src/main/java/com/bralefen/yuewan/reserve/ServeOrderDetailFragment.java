/*
 * Shows one order fetched by id: the counterpart's avatar and name, the price, service details, a
 * status block and action button that depend on state, and the comment left on a finished order.
 * requestDetail runs once the view exists. Each result, and each matching update from the event
 * bus, goes through updateOrderDetail, which redraws every field and rebinds every listener for
 * the new state. The confirm action is left to ServeOrderDetailHelper, and cancelOrder shows a
 * confirmation dialog before asking the helper to cancel. The event-bus subscription runs from
 * onCreate to onDestroy.
 */
package com.bralefen.yuewan.reserve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.IMMessageEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.ServeSecondaryActivity;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.reserve.util.ServeOrderDetailHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.bralefen.yuewan.view.dialog.BottomDialog;
import com.willy.ratingbar.BaseRatingBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/serve/fragment/order_detail")
public class ServeOrderDetailFragment extends BaseFragment {

	/**
	 * Nothing in this class reads back_to_home; the fragment receives its id only through setId.
	 */
	public static void newInstance(String id, boolean backToHome) {
		ARouter.getInstance()
			.build("/play/activity/secondary")
			.withString("fragment_path", "/serve/fragment/order_detail")
			.withString("title", StringUtils.getString(R.string.Sf))
			.withString("id", id)
			.withBoolean("back_to_home", backToHome)
			.navigation();
	}

	private ServeOrderDetailHelper helper;

	private RoundedImageView anchor_avatar;

	private TextView anchor_name;

	private TextView contact_btn;

	private TextView order_detail_purchase_price;

	private TextView order_detail_purchase_money;

	private TextView category_name;

	private TextView category_time;

	private TextView category_remark;

	private TextView commentTitle;

	private ConstraintLayout commentContainer;

	private BaseRatingBar commentStar;

	private TextView commentScore;

	private TagContainerLayout tagsContainer;

	private TextView commentContent;

	private Button confirm;

	private FrameLayout confirm_container;

	/**
	 * The last order shown. It stays null until the first successful load, and both event handlers
	 * need it before they act.
	 */
	public OrderDetailBean detailBean;

	private String id;

	private ViewLoading loading;

	/**
	 * Its visibility, set by updateStateDetail, decides whether place_holder is visible.
	 */
	private LinearLayout stateContainer;

	private LinearLayout place_holder;

	private TextView state;

	private TextView stateHint;

	/**
	 * Built on the first cancelOrder call and reused after that.
	 */
	private BottomDialog cancelDialog;

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.Va, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		helper = ServeOrderDetailHelper.bind(this);

		anchor_avatar = view.findViewById(R.id.J1);
		anchor_name = view.findViewById(R.id.Q1);
		contact_btn = view.findViewById(R.id.t9);
		order_detail_purchase_price = view.findViewById(R.id.Nt);
		order_detail_purchase_money = view.findViewById(R.id.Lt);
		category_name = view.findViewById(R.id.D6);
		category_time = view.findViewById(R.id.L6);
		category_remark = view.findViewById(R.id.G6);
		confirm = view.findViewById(R.id.o9);
		confirm_container = view.findViewById(R.id.q9);
		commentTitle = view.findViewById(R.id.Et);
		commentContainer = view.findViewById(R.id.Gt);
		commentStar = view.findViewById(R.id.d9);
		commentScore = view.findViewById(R.id.c9);
		tagsContainer = view.findViewById(R.id.K6);
		commentContent = view.findViewById(R.id.Y8);
		stateContainer = view.findViewById(R.id.Qt);
		place_holder = view.findViewById(R.id.xv);
		state = view.findViewById(R.id.Wt);
		stateHint = view.findViewById(R.id.Xt);

		initLoadingView((ViewGroup) view);

		// Called once per view creation; later refreshes come from the event handlers.
		requestDetail();
	}

	private void initLoadingView(ViewGroup view) {
		loading = new ViewLoading(getContext());
		view.addView(loading);
		loading.setVisibility(View.GONE);
	}

	private void requestDetail() {
		loading.setVisibility(View.VISIBLE);
		// On failure only the overlay is hidden; no field is filled and no listener is bound.
		helper.requestOrderDetailData(id, new ServeOrderDetailHelper.Result() {
			@Override
			public void onSuccess(OrderDetailBean bean) {
				updateOrderDetail(bean);
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onFail() {
				loading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Decides for each state whether the status block, the comment block and the confirm button
	 * show, and what the hint and button say. A state not listed falls to default and leaves every
	 * view as the previous call set it. For FINISHED the comment block is shown here and then
	 * filled by updateOrderDetail.
	 */
	private void updateStateDetail(Constants.State state) {
		switch (state) {
			case INIT:
				stateContainer.setVisibility(View.GONE);
				commentContainer.setVisibility(View.GONE);
				confirm_container.setVisibility(View.VISIBLE);
				confirm.setText(getString(R.string.Lf));
				break;
			case HAD_PAY:
				stateContainer.setVisibility(View.VISIBLE);
				this.state.setText(state.getText());
				stateHint.setText(getString(R.string.Kf));
				commentContainer.setVisibility(View.GONE);
				confirm_container.setVisibility(View.GONE);
				break;
			case CONFIRMED:
				stateContainer.setVisibility(View.VISIBLE);
				this.state.setText(state.getText());
				stateHint.setText(getString(R.string.If));
				commentContainer.setVisibility(View.GONE);
				confirm_container.setVisibility(View.GONE);
				break;
			case UNDERWAY:
				stateContainer.setVisibility(View.VISIBLE);
				this.state.setText(state.getText());
				stateHint.setText(getString(R.string.Mf));
				commentContainer.setVisibility(View.GONE);
				confirm_container.setVisibility(View.VISIBLE);
				confirm.setText(getString(R.string.Nf));
				break;
			case NEED_COMM:
				stateContainer.setVisibility(View.GONE);
				commentContainer.setVisibility(View.GONE);
				confirm_container.setVisibility(View.VISIBLE);
				confirm.setText(getString(R.string.Gf));
				break;
			// Cancelled and successfully appealed orders share one view: the state text only, with
			// the hint hidden and no button.
			case CANCEL:
			case APPEAL_SUCCESS:
				stateContainer.setVisibility(View.VISIBLE);
				this.state.setText(state.getText());
				stateHint.setVisibility(View.GONE);
				commentContainer.setVisibility(View.GONE);
				confirm_container.setVisibility(View.GONE);
				break;
			case FINISHED:
				stateContainer.setVisibility(View.GONE);
				commentContainer.setVisibility(View.VISIBLE);
				confirm_container.setVisibility(View.VISIBLE);
				confirm.setText(getString(R.string.Jf));
				break;
			default:
				break;
		}
	}

	public void updateOrderDetail(OrderDetailBean bean) {
		// Assigned first so that the event handlers compare ids against this bean.
		detailBean = bean;
		FrescoImageLoader.getInstance().loadImage(anchor_avatar, bean.getUser_avatar());
		anchor_name.setText(bean.getUser_name());
		order_detail_purchase_price.setText(String.format(getString(R.string.Rf), bean.getPrice()));
		order_detail_purchase_money.setText(String.format(getString(R.string.Rf), bean.getPrice()));
		category_name.setText(String.format(getString(R.string.Of), bean.getService_name()));
		category_time.setText(String.format(getString(R.string.Qf), bean.getService_time(), bean.getNum_hint()));
		category_remark.setText(String.format(getString(R.string.Pf), bean.getRemark()));
		// Parsed once here and captured by the confirm listener below, so a click acts on the
		// state shown when this call ran.
		Constants.State orderState = Constants.State.fromStateName(bean.getStatus());
		updateStateDetail(orderState);
		// Exactly one of the status block and the placeholder is visible; INIT hides the block, so
		// the placeholder shows.
		place_holder.setVisibility(stateContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		// Only INIT and HAD_PAY orders keep the top-bar cancel. The cast requires the host to be
		// ServeSecondaryActivity, and nothing here shows the cancel again once it is hidden.
		if (orderState != Constants.State.INIT && orderState != Constants.State.HAD_PAY) {
			((ServeSecondaryActivity) getContext()).hideTopBarCancel();
		}
		// Replaced on every update, so a click handles only the latest state.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.handleConfirmState(orderState);
			}
		});

		if (Constants.State.fromStateName(bean.getStatus()) == Constants.State.FINISHED) {
			commentTitle.setVisibility(View.VISIBLE);
			commentContainer.setVisibility(View.VISIBLE);
			// A finished order without a comment keeps whatever the comment views held before.
			if (bean.getComment() != null) {
				// the stored score is on a doubled scale
				commentStar.setRating((float) (bean.getComment().getStar() / 2));
				commentScore.setText(String.format(getContext().getString(R.string.cg), bean.getComment().getStar_hint()));
				// Clearing first stops repeated updates from duplicating tags; a null or empty
				// label list leaves the container empty.
				tagsContainer.removeAllTags();
				if (bean.getComment().getLabel() != null && !bean.getComment().getLabel().isEmpty()) {
					for (String label : bean.getComment().getLabel()) {
						tagsContainer.addTag(label);
					}
				}
				commentContent.setText(bean.getComment().getContent());
			}
		} else {
			commentTitle.setVisibility(View.GONE);
			commentContainer.setVisibility(View.GONE);
		}
		// Rebound with the new bean on every update, like the avatar listener below.
		contact_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageChatActivity.start(getContext(), String.valueOf(bean.getAnchor_id()), bean.getUser_name(), bean.getUser_avatar());
			}
		});
		anchor_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the anchor's profile with an empty string as the second argument.
				UserDetailActivity.start(getContext(), String.valueOf(bean.getAnchor_id()), "");
			}
		});
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check stops a second registration of the same instance, which EventBus
		// rejects with an exception.
		if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Events are received from onCreate until onDestroy, a span that can outlast the
		// fragment's view.
		if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrderDetailBean orderDetailBean) {
		if (detailBean != null && orderDetailBean.getId() == detailBean.getId()) {
			detailBean = orderDetailBean;
			updateOrderDetail(orderDetailBean);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IMMessageEvent event) {
		// Messages without a payload are skipped. Only the status field changes, and the rest of
		// the bean stays as it was loaded.
		if (event.message != null) {
			// message type 18 carries a state change of the order it refers to
			if (detailBean != null && event.message.type == 18 && TextUtils.equals(event.message.orderId, String.valueOf(detailBean.getId()))) {
				// The new state goes into detailBean, which is shown again, so the placeholder and the
				// confirm listener follow it too.
				detailBean.setStatus(event.message.orderStatus);
				updateOrderDetail(detailBean);
			}
		}
	}

	/**
	 * Public entry for cancelling; the cast requires an AppCompatActivity host. Touching outside
	 * cannot dismiss the dialog, so one of its two buttons must be used.
	 */
	public void cancelOrder() {
		if (cancelDialog == null) {
			cancelDialog = BottomDialog.create(((AppCompatActivity) getContext()).getSupportFragmentManager())
				.setLayoutRes(R.layout.e3)
				.setCancelOutside(false)
				.setViewListener(new BottomDialog.ViewListener() {
					@Override
					public void bindView(View v) {
						v.findViewById(R.id.r6).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is dismissed before the helper is called, so it is
								// gone whether or not the cancel succeeds.
								cancelDialog.dismiss();
								helper.cancelOrder();
							}
						});
						v.findViewById(R.id.q6).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This button only closes the dialog and leaves the order
								// unchanged.
								cancelDialog.dismiss();
							}
						});
					}
				});
		}
		cancelDialog.show();
	}
}
