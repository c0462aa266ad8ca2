/*
 * Shows one anchor skill as a list row with its cover, name, description, price hint and first
 * label, and lets the viewer book it. The IResult given to the constructor supplies the anchor id.
 * That id hides the booking button when it equals the current user id from UserUtilsLite, and it
 * is sent with the booking request. A booking tap must pass ClickLimitHelper before subscribe
 * calls HttpNetHelper.skillDetailAppointment and shows the outcome in a toast.
 */
package com.bralefen.yuewan.reserve.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ClickLimitHelper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.bean.AnchorSkillDetailBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class ServeSkillItemHolder extends ItemViewHolder<AnchorSkillDetailBean.SkillItemBean> {

  private LinearLayout root;
  private SimpleDraweeView skill_ic;
  private TextView skill_name_tv;
  private TextView skill_desc;
  private TextView skill_price_tv;
  private TextView skill_label;
  private TextView skill_subscribe_tv;

  public ServeSkillItemHolder(IResult result) {
    this.result = result;
  }

  /**
   * Lets the host supply the anchor whose skills are listed; getAnchorId is called again on every
   * bind and on every booking tap, not cached.
   */
  public interface IResult {
    String getAnchorId();
  }

  /**
   * May be null: the visibility check and the booking tap both test it, and with null the booking
   * request gets a null anchor id.
   */
  private IResult result;
  private ClickLimitHelper clickLimitHelper;

  @Override
  public void onCreate(int viewType) {
    // Created once per holder, so the same limiter spans every item later bound to this row.
    clickLimitHelper = ClickLimitHelper.create();
    root = getView().findViewById(R.id.ZC);
    skill_ic = getView().findViewById(R.id.JG);
    skill_name_tv = getView().findViewById(R.id.MG);
    skill_desc = getView().findViewById(R.id.HG);
    skill_price_tv = getView().findViewById(R.id.NG);
    skill_label = getView().findViewById(R.id.LG);
    skill_subscribe_tv = getView().findViewById(R.id.SG);
    // Hidden at creation and shown only when a bind finds at least one label.
    ViewUtils.hide(skill_label);
  }

  @Override
  public void onSetValues(final AnchorSkillDetailBean.SkillItemBean it, PositionInfo position) {

    FrescoImageLoader.getInstance().loadImage(skill_ic, it.getCover());
    skill_name_tv.setText(it.getName());
    skill_desc.setText(it.getDesc());
    skill_price_tv.setText(it.getPrice_hint());
    // Only the first label is shown; a null or empty list hides the view.
    List<String> labels = it.label;
    if (labels != null && !labels.isEmpty()) {
      skill_label.setText(it.label.get(0));
      ViewUtils.show(skill_label);
    } else {
      ViewUtils.hide(skill_label);
    }
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ServeAnchorSkillDetailFragment.newInstance(String.valueOf(it.getUser_skill_id()));
      }
    });
    //是不是自己的技能
    if (result != null && !TextUtils.isEmpty(result.getAnchorId())
        && TextUtils.equals(result.getAnchorId(), UserUtilsLite.getUserId())) {
      // The button is hidden only when the anchor id is non-empty and equal to the current user
      // id; otherwise it is shown.
      ViewUtils.hide(skill_subscribe_tv);
    }else{
      ViewUtils.show(skill_subscribe_tv);
    }
    skill_subscribe_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap hands the limiter the current time, and subscribe runs only if canClick returns
        // true.
        if (clickLimitHelper != null && clickLimitHelper.canClick(new ClickLimitHelper.Emitter(System.currentTimeMillis()))) {
          subscribe(String.valueOf(it.getUser_skill_id()), result != null ? result.getAnchorId() : null);
        }

      }
    });
  }

  /**
   * 技能预约
   */
  private void subscribe(String skillId, String anchorId) {
    // A failure shows errorMsg. A response with errno 0 shows the success text, and any other
    // errno shows errmsg. A null response shows nothing, and onAsyncResponse does nothing.
    HttpNetHelper.skillDetailAppointment(skillId, anchorId, new ModelRequestListener<BaseBean>() {
      @Override
      public void onFailure(HttpError httpError, int networkResponse, String errorMsg, BaseBean errorObj) {
        ToastUtils.showToast(getContext(), errorMsg);
      }

      @Override
      public void onResponse(BaseBean response) {
        if (response != null) {
          if (response.errno == 0) {
            ToastUtils.showToast(getContext(), "预约成功");
          } else {
            ToastUtils.showToast(getContext(), response.errmsg);
          }
        }
      }

      @Override
      public void onAsyncResponse(BaseBean response) {

      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.Oa;
  }
}
