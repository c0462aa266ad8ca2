/*
 * Collects a star rating, selected tags and free text for one order, and submits them through
 * ServeOrderCommentHelper. The host sets detailBean or id before the view is built. onViewCreated
 * then shows the given bean at once or fetches it by id, and in both cases fetches the selectable
 * labels. The submit and contact buttons get listeners only in updateCommentDetail, so until an
 * order is known they do nothing. A ViewLoading overlay covers the detail request.
 */
package com.bralefen.yuewan.reserve;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.main.square.question.util.NameLengthFilter;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.reserve.bean.LabelInfoBean;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.reserve.util.ServeOrderCommentHelper;
import com.bralefen.yuewan.reserve.util.ServeOrderDetailHelper;
import com.bralefen.yuewan.reserve.view.ServeTagContainerLayout;
import com.willy.ratingbar.BaseRatingBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/serve/fragment/order_comment")
public class ServeOrderCommentFragment extends BaseFragment {

	/**
	 * Opens the shared secondary activity, which hosts the fragment named by fragment_path; the
	 * bean and id travel as extras. The cast throws ClassCastException at run time if the bean is
	 * not Serializable.
	 */
	public static void newInstance(OrderDetailBean bean, String id) {
		ARouter.getInstance()
			.build("/play/activity/secondary")
			.withString("fragment_path", "/serve/fragment/order_comment")
			.withString("title", StringUtils.getString(R.string.Df))
			.withSerializable("order_detail", (Serializable) bean)
			.withString("id", id)
			.navigation();
	}

	private ServeOrderCommentHelper helper;

	private RoundedImageView anchor_avatar;

	private TextView anchor_name;

	private TextView contact_btn;

	private EditText content;

	private BaseRatingBar star;

	private TextView star_num;

	private ServeTagContainerLayout order_comment_tag;

	private Button comment;

	/**
	 * Set before onViewCreated through setDetailBean to skip the detail request; replaced by the
	 * fetched bean in updateCommentDetail.
	 */
	public OrderDetailBean detailBean;

	/**
	 * Order id used when detailBean is absent, for both the detail request and the label request.
	 */
	private String id;

	private ViewLoading loading;

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.Ua, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		helper = ServeOrderCommentHelper.bind(this);

		anchor_avatar = view.findViewById(R.id.J1);
		anchor_name = view.findViewById(R.id.Q1);
		contact_btn = view.findViewById(R.id.t9);
		content = view.findViewById(R.id.zt);
		// Built with a limit of 500; setFilters replaces any filters the field already had.
		NameLengthFilter filter = new NameLengthFilter(500);
		InputFilter[] filters = {filter};
		content.setFilters(filters);
		star = view.findViewById(R.id.Bt);
		star_num = view.findViewById(R.id.Ct);
		star.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
				// A rating of 0 hides the number instead of showing "0.0"; otherwise the float is
				// shown as is, so 3.5 becomes "3.5".
				if (rating <= 0) {
					ViewUtils.hideView(star_num);
				} else {
					ViewUtils.showView(star_num);
					star_num.setText(String.valueOf(rating));
				}
			}
		});
		order_comment_tag = view.findViewById(R.id.Dt);
		// This cap of 3 holds only until labels arrive, because updateLabels resets it to the
		// label count.
		order_comment_tag.setMaxSelectedTagCount(3);
		order_comment_tag.mTagTitleTv.setVisibility(View.GONE);
		order_comment_tag.mTagTitleCountTv.setVisibility(View.GONE);
		comment = view.findViewById(R.id.V8);

		// The overlay must exist before requestDetail runs, since that method shows it.
		initLoadingView((ViewGroup) view);

		if (detailBean != null) {
			updateCommentDetail(detailBean);
		} else {
			requestDetail();
		}
		// Runs in both branches and reads detailBean, so a bean passed in beforehand supplies the
		// id.
		requestLabel();
	}

	private void initLoadingView(ViewGroup view) {
		// Added as the last child of the root, so it draws above the rest; the root view must be a
		// ViewGroup or the cast in onViewCreated fails.
		loading = new ViewLoading(getContext());
		view.addView(loading);
		loading.setVisibility(View.GONE);
	}

	/**
	 * Appends the val of each selected tag followed by a comma, so selected vals 2 and 5 give
	 * "2,5,". No container or no selection gives an empty string, and the order is the selected
	 * map's iteration order.
	 */
	private String getLabels() {
		StringBuilder builder = new StringBuilder();
		if (order_comment_tag != null) {
			if (order_comment_tag.getSelectedMap() != null) {
				for (Map.Entry<Integer, Tag> entry : order_comment_tag.getSelectedMap().entrySet()) {
					builder.append(entry.getValue().val);
					builder.append(",");
				}
			}
		}
		return builder.toString();
	}

	private void requestDetail() {
		loading.setVisibility(View.VISIBLE);
		// Both outcomes hide the overlay; on failure the header is not filled and the buttons stay
		// without listeners.
		helper.requestOrderDetailData(id, new ServeOrderDetailHelper.Result() {
			@Override
			public void onSuccess(OrderDetailBean bean) {
				updateCommentDetail(bean);
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onFail() {
				loading.setVisibility(View.GONE);
			}
		});
	}

	private void requestLabel() {
		// Prefers the bean's id; a null id field becomes the string "null" through String.valueOf.
		String detailId = detailBean != null ? String.valueOf(detailBean.getId()) : String.valueOf((Object) id);
		helper.requestSkillLabel(detailId, new ServeOrderCommentHelper.LabelResult() {
			@Override
			public void onSuccess(List<LabelInfoBean> infoList) {
				updateLabels(infoList);
			}

			// A failure leaves the tag container without tags.
			@Override
			public void onFail() {

			}
		});
	}

	/**
	 * A null bean is ignored and earlier values stay. The listeners capture this bean, so submit
	 * and chat act on the order last shown.
	 */
	private void updateCommentDetail(OrderDetailBean bean) {
		if (bean != null) {
			detailBean = bean;
			FrescoImageLoader.getInstance().loadImage(anchor_avatar, bean.getUser_avatar());
			anchor_name.setText(bean.getUser_name());
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the score is submitted on a doubled scale
					int starValue = Math.round(star.getRating() * 2);
					// Doubling and then rounding turns half stars into whole numbers: 3.5 stars
					// gives 7, and a rating of 4.3 gives 8.6, which rounds to 9.
					helper.submitComment(String.valueOf(bean.getId()), content.getText().toString(), getLabels(), starValue);
				}
			});
			contact_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chat is keyed by anchor_id but labelled with the bean's user name and
					// avatar.
					MessageChatActivity.start(getContext(), String.valueOf(bean.getAnchor_id()), bean.getUser_name(), bean.getUser_avatar());
				}
			});
		}
	}

	private void updateLabels(List<LabelInfoBean> infoList) {
		List<Tag> tags = new ArrayList<>();
		// The cap becomes the number of labels, so all labels can be selected together; 5 labels
		// allow 5 selections.
		order_comment_tag.setMaxSelectedTagCount(infoList.size());
		for (LabelInfoBean info : infoList) {
			Tag tag = new Tag();
			tag.text = info.getName();
			// val is kept as a string because getLabels joins these strings.
			tag.val = String.valueOf(info.getVal());
			tags.add(tag);
		}
		order_comment_tag.addTags(tags);
	}

	/**
	 * Read only in onViewCreated and requestLabel, so it must be set before the view is created to
	 * change what is shown.
	 */
	public void setDetailBean(OrderDetailBean detailBean) {
		this.detailBean = detailBean;
	}

	public void setId(String id) {
		this.id = id;
	}
}
