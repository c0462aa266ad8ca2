/*
 * Binds one row of a sheet-notification list for grab, order or receive notifications. The row
 * type is fixed when the holder is built. onCreate looks up the row views once and hides either
 * the header block or the bottom status line, depending on that type. onSetValues fills text and
 * the cover image from a MessageSheetBean, then passes the dispatch and order statuses to
 * updateDispState and updateOrderState. Those two methods decide whether the status label or the
 * action button is shown. The click handlers share the bound bean and write a new status back into
 * it after a successful request, so a later rebind of the row shows the updated state.
 */
package com.bralefen.yuewan.message.notify.sheet;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.reserve.ServeOrderCommentFragment;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.reserve.ServeServiceDetailFragment;
import com.bralefen.yuewan.reserve.util.ServeOrderOperateUtil;

public class GrapSheetHolder extends ItemViewHolder<MessageSheetBean> {

    private TextView message_date;
    private TextView message_title_tv;
    private SimpleDraweeView sheet_ic;
    private TextView sheet_name;
    private TextView sheet_tip;
    private TextView sheet_status;
    private TextView sheet_btn;
    //对应订单
    private TextView sheet_bottom_status;

    private LinearLayout root;
    private View top_layout;
    private View topLine;

    /**
     * Row type, compared against the MessageSheetActivity.TYPE_* constants. A value matching none
     * of them takes the else branches, which treat the row like an order row in onCreate and
     * onSetValues.
     */
    private int mType;

    /**
     * The list adapter builds each holder with the activity's current type, so every row in one
     * list shares the same type.
     */
    public GrapSheetHolder(int type) {
        mType = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_sheet;
    }

    @Override
    public void onCreate(int position) {
        // Views are looked up once per holder here and reused by every later onSetValues call.
        root = getView().findViewById(R.id.sheet_root);
        message_title_tv = (getView().findViewById(R.id.message_title_tv));
        message_date = (getView().findViewById(R.id.message_date));
        sheet_ic = (getView().findViewById(R.id.sheet_ic));
        sheet_name = (getView().findViewById(R.id.sheet_name));
        sheet_tip = (getView().findViewById(R.id.sheet_tip));
        sheet_status = (getView().findViewById(R.id.sheet_status));
        sheet_btn = (getView().findViewById(R.id.sheet_btn));
        sheet_bottom_status = (getView().findViewById(R.id.sheet_bottom_status));
        top_layout = getView().findViewById(R.id.top_layout);
        topLine = getView().findViewById(R.id.top_line);

        // Grab rows keep the top title/date block and drop the bottom status line. The other types
        // drop the top block, because onSetValues writes item.text into the bottom status line for
        // them.
        if (mType == MessageSheetActivity.TYPE_GRAB_SHEET) {
            ViewUtils.hide(sheet_bottom_status);
        } else if (mType == MessageSheetActivity.TYPE_ORDER_SHEET) {
            ViewUtils.hide(top_layout);
            ViewUtils.hide(topLine);
        } else {
            ViewUtils.hide(top_layout);
            ViewUtils.hide(topLine);
        }
    }

    @Override
    public void onSetValues(final MessageSheetBean item, PositionInfo info) {
        sheet_name.setText(item.skill_name);

        // INVISIBLE rather than GONE, so a row without a cover still keeps the image's space and
        // its text stays aligned with rows that have one.
        if (!TextUtils.isEmpty(item.skill_cover)) {
            sheet_ic.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(sheet_ic, item.skill_cover);
        } else {
            sheet_ic.setVisibility(View.INVISIBLE);
        }

        // Grab rows put only the order number in the tip and move the text and date into the top
        // block. Other rows join creation time and order number with two spaces, for example
        // "<time>  <number>".
        if (mType == MessageSheetActivity.TYPE_GRAB_SHEET) {
            sheet_tip.setText(item.order_num_hint);

            message_title_tv.setText(item.text);
            message_date.setText(item.create_time_hint);
        } else if (mType == MessageSheetActivity.TYPE_ORDER_SHEET) {
            sheet_tip.setText(item.create_time_hint);
            sheet_tip.append("  ");
            sheet_tip.append(item.order_num_hint);
            sheet_bottom_status.setText(item.text);
        } else {
            sheet_tip.setText(item.create_time_hint);
            sheet_tip.append("  ");
            sheet_tip.append(item.order_num_hint);
            sheet_bottom_status.setText(item.text);
        }

        // Each status update runs only for a non-empty value. With both empty, the status label
        // and the button keep whatever visibility the previous bind of this recycled view left.
        // The order status is applied second, so its result wins where both touch the same views.
        if (!TextUtils.isEmpty(item.disp_status)) {
            updateDispState(item.disp_status);
        }

        if (!TextUtils.isEmpty(item.order_status)) {
            updateOrderState(item.order_status);
        }

        // A new listener is set on every bind so that it captures the item currently shown, not
        // one from an earlier position.
        sheet_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receive rows act only while the order is HAD_PAY, confirming it with CONFIRMED.
                // On success the returned status is stored in the item and redrawn. A returned
                // INIT or CONFIRMED, for example, hides the button and shows the accepted label.
                if (mType == MessageSheetActivity.TYPE_RECIEVE_SHEET) {
                    if (TextUtils.equals(item.order_status, Constants.State.HAD_PAY.getName())) {
                        ServeOrderOperateUtil.confirmOrder(String.valueOf(item.order_id),
                                Constants.HttpParam.Value.CONFIRMED, new ServeOrderOperateUtil.Result() {
                                    @Override
                                    public void onFail(String error) {
                                        ToastUtils.showToast(getContext(), error);
                                    }

                                    @Override
                                    public void onSuccess(OderResultBean bean) {
                                        ToastUtils.showToast(getContext(), "接单成功");
                                        item.order_status = bean.status;
                                        updateOrderState(bean.status);
                                    } 
                                });
                    }
                } else if (mType == MessageSheetActivity.TYPE_ORDER_SHEET) {
                    // Order rows react only in the NEED_COMM state, passing the order id to the
                    // comment fragment's factory.
                    if (TextUtils.equals(item.order_status, Constants.State.NEED_COMM.getName())) {
                        ServeOrderCommentFragment.newInstance(null, item.order_id);
                    }
                } else if (mType == MessageSheetActivity.TYPE_GRAB_SHEET) {
                    // Grab rows act only while the dispatch is INIT. On success the state is set
                    // to ACCEPT locally instead of being read from the response, which hides the
                    // grab button and shows the grabbed label.
                    if (TextUtils.equals(item.disp_status, Constants.DISP.INIT.getName())) {
                        ServeOrderOperateUtil.acceptDisp(String.valueOf(item.disp_id),
                                new ServeOrderOperateUtil.Result() {
                                    @Override
                                    public void onFail(String error) {
                                        ToastUtils.showToast(getContext(), error);
                                    }

                                    @Override
                                    public void onSuccess(OderResultBean bean) {
                                        item.disp_status = Constants.DISP.ACCEPT.getName();
                                        updateDispState(Constants.DISP.ACCEPT.getName());
                                    }
                                });
                    }
                }
            }
        });

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored when order_id is empty or "0". Receive rows open service
                // details and order rows open order details. Grab rows get no row action.
                if (!TextUtils.isEmpty(item.order_id) && !TextUtils.equals(item.order_id, "0")) {
                    if (mType == MessageSheetActivity.TYPE_RECIEVE_SHEET) {
                        ServeServiceDetailFragment.newInstance(item.order_id);
                    } else if (mType == MessageSheetActivity.TYPE_ORDER_SHEET) {
                        ServeOrderDetailFragment.newInstance(item.order_id, false);
                    }
                }
            }
        });
    }

    /**
     * Maps the dispatch status name to Constants.DISP. Only grab rows change views for INIT,
     * ACCEPT and CANCEL. Any other status hides both the label and the button, whatever the row
     * type.
     */
    private void updateDispState(String state) {
        Constants.DISP disp = Constants.DISP.fromStateName(state);
        switch (disp) {
            case INIT:
                if (mType == MessageSheetActivity.TYPE_GRAB_SHEET) {
                    sheet_status.setVisibility(View.GONE);
                    sheet_btn.setVisibility(View.VISIBLE);
                    sheet_btn.setText(getContext().getString(R.string.sheet_grab));
                    sheet_btn.setEnabled(true);
                    sheet_btn.setAlpha(1.0f);
                }
                break;
            case ACCEPT:
                if (mType == MessageSheetActivity.TYPE_GRAB_SHEET) {
                    sheet_status.setVisibility(View.VISIBLE);
                    sheet_btn.setVisibility(View.GONE);
                    sheet_status.setText(getContext().getString(R.string.sheet_grabbed));
                    sheet_status.setTextColor(Color.parseColor("#B44CFF"));
                    sheet_btn.setEnabled(true);
                    sheet_btn.setAlpha(1.0f);
                }
                break;
            // A cancelled dispatch still shows the grab button, but disabled and dimmed to 0.3
            // alpha, so the row stays visibly grabbable-looking yet inert.
            case CANCEL:
                if (mType == MessageSheetActivity.TYPE_GRAB_SHEET) {
                    sheet_status.setVisibility(View.GONE);
                    sheet_btn.setVisibility(View.VISIBLE);
                    sheet_btn.setText(getContext().getString(R.string.sheet_grab));
                    sheet_btn.setEnabled(false);
                    sheet_btn.setAlpha(0.3f);
                }
                break;
            default:
                sheet_status.setVisibility(View.GONE);
                sheet_btn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps the order status name to Constants.State and picks between the status label and the
     * action button. Receive rows show the accepted label for INIT or CONFIRMED and the accept
     * button for HAD_PAY. Order rows show the finished label for FINISHED and the comment button
     * for NEED_COMM. Every other combination hides both views.
     */
    private void updateOrderState(String state) {

        Constants.State stateEnum = Constants.State.fromStateName(state);
        switch (stateEnum) {
            // INIT and CONFIRMED fall through to the same branch, so both count as already
            // accepted for receive rows.
            case INIT:
            case CONFIRMED:
                if (mType == MessageSheetActivity.TYPE_RECIEVE_SHEET) {
                    sheet_status.setVisibility(View.VISIBLE);
                    sheet_btn.setVisibility(View.GONE);
                    sheet_status.setText(R.string.sheet_accepted);
                    sheet_status.setTextColor(Color.parseColor("#ACA3B6"));
                } else {
                    sheet_status.setVisibility(View.GONE);
                    sheet_btn.setVisibility(View.GONE);
                }
                break;
            case HAD_PAY:
                if (mType == MessageSheetActivity.TYPE_RECIEVE_SHEET) {
                    sheet_status.setVisibility(View.GONE);
                    sheet_btn.setVisibility(View.VISIBLE);
                    sheet_btn.setText(getContext().getString(R.string.sheet_accept_order));
                } else {
                    sheet_status.setVisibility(View.GONE);
                    sheet_btn.setVisibility(View.GONE);
                }
                break;
            case UNDERWAY:
                sheet_status.setVisibility(View.GONE);
                sheet_btn.setVisibility(View.GONE);
                break;
            case FINISHED:
                if (mType == MessageSheetActivity.TYPE_ORDER_SHEET) {
                    sheet_status.setVisibility(View.VISIBLE);
                    sheet_btn.setVisibility(View.GONE);
                    sheet_status.setText(R.string.sheet_finished);
                    sheet_status.setTextColor(Color.parseColor("#ACA3B6"));
                } else {
                    sheet_btn.setVisibility(View.GONE);
                    sheet_status.setVisibility(View.GONE);
                }
                break;
            case NEED_COMM:
                if (mType == MessageSheetActivity.TYPE_ORDER_SHEET) {
                    sheet_status.setVisibility(View.GONE);
                    sheet_btn.setVisibility(View.VISIBLE);
                    sheet_btn.setText(getContext().getString(R.string.sheet_comment));
                } else {
                    sheet_status.setVisibility(View.GONE);
                    sheet_btn.setVisibility(View.GONE);
                }
                break;
            // Cancelled and successfully appealed orders look the same: no label and no button for
            // any row type.
            case CANCEL:
            case APPEAL_SUCCESS:
                sheet_btn.setVisibility(View.GONE);
                sheet_status.setVisibility(View.GONE);
                break;
            default:
                sheet_status.setVisibility(View.GONE);
                sheet_btn.setVisibility(View.GONE);
                break;
        }
    }

}
