/*
 * Runs the gift-wish feature for one target user: it shows today's wishes, lets the user pick
 * gifts and submit them, resets wishes, and sends a viewer's gift choice on as an event or as a
 * jump to the target's room. The setters for user id, program id, avatar and views should run
 * before the show and fetch methods, because those methods read this state when they build
 * requests and bind dialogs. Each dialog is built once when first needed and then reused. Request
 * callbacks check the destroyed flag before touching the UI. Results reach the caller through
 * OnWishGiftManagerListener, and a posted WishGiftEvent carries the chosen gift.
 */
package com.pelmevio.xinyuan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.bean.WishTodayListBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心愿：礼物管理者
 */
public class WishGiftManager {

    /**
     * Used to build the dialogs and toasts. The gift-list dialog handlers cast it to Activity so
     * they can hide the keyboard, so it must be an Activity whenever that dialog is used.
     */
    private Context context; // 上下文
    private WishGiftSetDialog giftSetDialog; // 设置弹窗
    private WishGiftListDialog giftListDialog; // 礼物列表弹窗
    private WishTodayListDialog todayListDialog; // 今日心愿弹窗
    /**
     * The "add" tile in the set dialog's gift row. It stays at the end of the row while fewer than
     * three gifts are chosen, and clicking it opens the gift list.
     */
    private WishGiftSetItemView placeholderView; // 占位提示
    private WishUserDetailView userDetailView; // 用户详情
    private WishUserMiniView userMiniView; // 用户迷你信息
    /**
     * Holds the chosen tiles in the same order as they appear in giftContainer. The confirm
     * handler stops it at three, and it is cleared each time the set dialog opens.
     */
    private List<WishGiftSetItemView> selectedItems = new ArrayList<>(); // 选择的礼物
    /**
     * Becomes true only when updateSubmitButton sees three selected gifts. showGiftSetDialog
     * resets it to false, and the submit button does nothing while it is false.
     */
    private boolean canSubmit; // 是否能提交
    private String avatarUrl; // 头像链接
    private String userId; // 用户id
    private String programId; // 节目id
    /**
     * Bound to the main looper, so the delayed event post runs on the UI thread. destroy() sets it
     * to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper()); // 消息
    /**
     * Set by destroy(). Every request callback and the delayed event post check it, so no UI work
     * runs after teardown.
     */
    private boolean destroyed; // 是否被销毁
    /**
     * Starts true and is set back to true on each showTodayWish call. It becomes false only when
     * another user has no wishes, which is also when a type-2 notice is sent.
     */
    private boolean hasWish = true; // 是否有心愿
    /**
     * Taken from the server's "status" field in fetchWishStatus and set to 2 after a successful
     * submit. While it is 2, showGiftSetDialog shows a toast instead of opening.
     */
    private int wishStatus = 0; // 心愿状态
    private OnWishGiftManagerListener managerListener; // 管理者监听
    private OnWishGiftClickListener clickListener; // 心愿点击监听
    private WishGiftConfirmDialog resetConfirmDialog; // 重置确认弹窗
    private WishGiftConfirmDialog jumpConfirmDialog; // 跳转确认
    /**
     * The last bean passed to bindUserDetail or bindUserMini. showTodayWish uses it to decide
     * whether there are wishes to list.
     */
    private WishTodayListBean todayList; // 今日心愿数据
    /**
     * destroy() removes this runnable from the handler's queue.
     */
    private WishGiftManager.GiftEventRunnable eventRunnable;

    public WishGiftManager(Context context) {
        this.context = context;
        destroyed = false;
    }

    /**
     * 隐藏键盘·适用于activity
     */
    public static void hideKeyboard(Activity mActivity) {
        // Uses the currently focused view's window token. If nothing has focus there is no token,
        // so the method returns without doing anything.
        if (mActivity == null) {
            return;
        }
        InputMethodManager imm = ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            if (mActivity.getCurrentFocus() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
            // getCurrentFocus is read again after hiding the keyboard, so it is null-checked again
            // before focus is cleared.
            if (mActivity.getCurrentFocus() != null) {
                mActivity.getCurrentFocus().clearFocus();
            }
        }
    }

    /**
     * 隐藏键盘，指定了view时收起该view弹出的键盘
     */
    public static void hideKeyboardFromView(Activity mActivity, View view) {
        if (mActivity == null) {
            return;
        }
        // With no view given, it falls back to hiding the keyboard through whatever view has
        // focus.
        if (view == null) {
            hideKeyboard(mActivity);
            return;
        }
        InputMethodManager imm = ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 加载礼物列表
     */
    private void loadGiftList() {
        // Asks for the configured gift list. A non-empty list replaces the adapter's gifts. An
        // empty list, a null response or a failure leaves the current list unchanged and shows
        // nothing. Callers open the gift-list dialog first, so the adapter exists when the
        // response arrives.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.giftConfigListUrl, new ModelRequestListener<WishGiftListBean>() {
            @Override
            public void onResponse(WishGiftListBean baseBean) {
                if (destroyed) {
                    return;
                }
                if (baseBean != null && baseBean.list != null && baseBean.list.size() > 0) {
                    if (giftListDialog != null && giftListDialog.adapter != null) {
                        giftListDialog.adapter.clearGifts();
                        giftListDialog.adapter.setGifts(baseBean.list);
                    }
                }
            }

            @Override
            public void onAsyncResponse(WishGiftListBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, WishGiftListBean errBean) {

            }
        });
        HttpClient.send(request);
    }

    /**
     * 重置心愿
     */
    private void resetWish() {
        // Clears today's wish for userId. The loading dialog is dismissed before the destroyed
        // check, so it closes even after teardown. On errno 0 it closes the today list, notifies
        // the listener and opens a fresh set dialog. showGiftSetDialog still applies its
        // wishStatus == 2 check, and this method does not change wishStatus. A non-zero errno
        // shows the server's errmsg.
        showLoading();
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.clearGiftWishUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                dismissLoading();
                if (destroyed) {
                    return;
                }
                if (baseBean != null) {
                    if (baseBean.errno == 0) {
                        if (todayListDialog != null) {
                            todayListDialog.dismiss();
                        }
                        if (managerListener != null) {
                            managerListener.onUpdateWishGift();
                        }
                        showGiftSetDialog();
                    } else {
                        ToastUtils.showToast(context, baseBean.errmsg);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errBean) {
                dismissLoading();
                if (destroyed) {
                    return;
                }
                ToastUtils.showToast(context, message);
            }
        });
        request.addGetParameter("uid", userId);
        HttpClient.send(request);
    }

    /**
     * 发送心愿信息
     */
    private void sendWishNotice(int type) {
        // Sends a notice to userId and ignores the reply. The callers use type 1 when the target
        // is not in a room and type 2 when the target has not set any wishes.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.sendGiftWishNoticeUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (destroyed) {
                    return;
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errBean) {
                if (destroyed) {
                    return;
                }
            }
        });
        request.addGetParameter("type", String.valueOf(type));
        request.addGetParameter("receiver", userId);
        HttpClient.send(request);
    }

    /**
     * 提交礼物设置
     */
    private void submitGiftSet() {
        // The submit button shows the loading dialog before calling this. On success, wishStatus
        // becomes 2 so the set dialog will not open again, the dialog closes and the listener is
        // told to refresh. On failure the message is shown as a toast and the set dialog stays
        // open, so the user can try again.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.setGiftWishUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (destroyed) {
                    return;
                }
                wishStatus = 2;
                if (giftSetDialog != null) {
                    giftSetDialog.dismiss();
                }
                dismissLoadingIfAlive();
                if (managerListener != null) {
                    managerListener.onUpdateWishGift();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errBean) {
                if (destroyed) {
                    return;
                }
                ToastUtils.showToast(context, message);
                dismissLoadingIfAlive();
            }
        });
        // Serialises each tile's gift bean in row order as a JSON array, including the number
        // typed for it. An empty selection becomes an empty array. prid is added only when a
        // program id is set.
        List<Object> gift = new ArrayList<>();
        if (selectedItems != null) {
            for (WishGiftSetItemView item : selectedItems) {
                gift.add(item.gift);
            }
        }
        request.addGetParameter("gift", JSONUtils.toJson(gift));
        if (!TextUtils.isEmpty(programId)) {
            request.addGetParameter("prid", programId);
        }
        HttpClient.send(request);
    }

    /**
     * 查询用户位置
     */
    private void queryUserLocation(final WishTodayListBean.GiftBean gift) {
        // Looks up which room the target user is in before a viewer sends them a wish gift. The
        // loading dialog is dismissed before the destroyed check.
        showLoading();
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.userLocationUrl, new ModelRequestListener<WishGiftUserLocationBean>() {
            @Override
            public void onResponse(WishGiftUserLocationBean baseBean) {
                dismissLoading();
                if (destroyed) {
                    return;
                }
                // If jump data comes back, the user is asked whether to go to that room. Otherwise
                // a toast says the target is not in a room, and a type-1 notice is sent.
                if (baseBean != null && baseBean.location_jump_data != null) {
                    // 跳转确认弹窗
                    showJumpConfirm(gift, baseBean.location_jump_data);
                } else {
                    ToastUtils.showToast(context, "Ta没有在房间哦，已将您赠送Ta心愿礼物的意向传达啦~");
                    // 发送通知
                    sendWishNotice(1);
                }
            }

            @Override
            public void onAsyncResponse(WishGiftUserLocationBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, WishGiftUserLocationBean errBean) {
                dismissLoading();
                if (destroyed) {
                    return;
                }
                ToastUtils.showToast(context, message);
            }
        });
        request.addGetParameter("uid", userId);
        HttpClient.send(request);
    }

    /**
     * 获取今日心愿
     */
    private void fetchTodayList() {
        // Fetches today's wishes for userId and shows them in the today-list dialog.
        showLoading();
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.getGiftWishUrl, new ModelRequestListener<WishTodayListBean>() {
            @Override
            public void onResponse(WishTodayListBean baseBean) {
                dismissLoadingIfAlive();
                if (destroyed) {
                    return;
                }
                if (baseBean != null) {
                    // The dialog must be shown first, because showTodayListDialog is what creates
                    // todayListDialog, and bindTodayList does nothing while that field is null.
                    showTodayListDialog();
                    bindTodayList(baseBean);
                }
            }

            @Override
            public void onAsyncResponse(WishTodayListBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, WishTodayListBean errBean) {
                dismissLoadingIfAlive();
                if (destroyed) {
                    return;
                }
                ToastUtils.showToast(context, message);
            }
        });
        request.addGetParameter("uid", userId);
        HttpClient.send(request);
    }

    /**
     * 调整软键盘显示状态
     */
    private void adjustInputMode(boolean adjust) {
        // Dereferences giftListDialog without a null check. Every caller is one of that dialog's
        // own handlers, so the dialog exists whenever this runs.
        if (adjust) {
            if (giftListDialog.getWindow() != null) {
                giftListDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } else {
            if (giftListDialog.getWindow() != null) {
                giftListDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * 显示重置确认弹窗
     */
    private void showResetConfirm() {
        // Built once. The button handlers read the field, so reusing the dialog needs no
        // rebinding.
        if (resetConfirmDialog == null) {
            resetConfirmDialog = new WishGiftConfirmDialog(context);
            resetConfirmDialog.messageView.setText("您正在重置心愿，当前礼物心愿设置与心愿进度状态将会清空，是否继续？");
            resetConfirmDialog.firstButton.setText("确认重置");
            resetConfirmDialog.firstButton.setBackgroundResource(R.drawable.Ww);
            resetConfirmDialog.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // The network check runs before the dialog is dismissed. Offline, the dialog
                    // stays open and only a toast is shown.
                    if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.Td);
                        return;
                    }
                    resetConfirmDialog.dismiss();
                    // 重置心愿
                    resetWish();
                }
            });
            resetConfirmDialog.secondButton.setText("取消重置");
            resetConfirmDialog.secondButton.setBackgroundResource(R.drawable.Xw);
            resetConfirmDialog.secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    resetConfirmDialog.dismiss();
                }
            });
        }
        resetConfirmDialog.show();
    }

    /**
     * 显示礼物列表
     */
    private void showGiftListDialog() {
        // On first use it builds the gift-list dialog and its handlers. Each later call only
        // resets the selection and the count field and shows the dialog again.
        if (giftListDialog == null) {
            giftListDialog = new WishGiftListDialog(context);
            // Back-cancel, a tap on the mask and the cancel button all run the same three steps:
            // set the input mode to hidden, hide the keyboard raised by the count field, and
            // dismiss the dialog.
            giftListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    adjustInputMode(false);
                    hideKeyboardFromView((Activity) context, giftListDialog.countInput);
                    giftListDialog.dismiss();
                }
            });
            giftListDialog.maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    adjustInputMode(false);
                    hideKeyboardFromView((Activity) context, giftListDialog.countInput);
                    giftListDialog.dismiss();
                }
            });
            // Clicks on the content view only record tracking and do not dismiss the dialog.
            giftListDialog.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                }
            });
            giftListDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // Checks run in order: a gift is picked, fewer than three are already chosen,
                    // the count is not empty, the count does not start with "0", and the gift is
                    // not a duplicate. So "05" and "0" are both rejected, and "12" passes.
                    if (giftListDialog.adapter.selectedPosition < 0) {
                        ToastUtils.showToast(context, "请选择个礼物哦！");
                        return;
                    }
                    if (selectedItems.size() >= 3) {
                        ToastUtils.showToast(context, "最多只能选三个心愿哦！");
                        return;
                    }
                    Editable editable = giftListDialog.countInput.getText();
                    if (editable != null) {
                        if (TextUtils.isEmpty(editable.toString())) {
                            ToastUtils.showToast(context, "礼物数量不能为空哦！");
                            return;
                        }
                        if (editable.toString().startsWith("0")) {
                            ToastUtils.showToast(context, "礼物数量不能是0开头哦！");
                            return;
                        }
                        // The typed count is written into the adapter's selected gift bean, and
                        // the new tile then holds that same bean as its gift.
                        giftListDialog.selectedGift.number = editable.toString();
                    }
                    // A gift counts as a duplicate when its gift_id matches the gift_id of a tile
                    // already chosen.
                    boolean flag = false;
                    if (selectedItems != null && selectedItems.size() > 0) {
                        // 判断是否有重复礼物
                        for (final WishGiftSetItemView item : selectedItems) {
                            if (item != null && item.gift != null) {
                                if (giftListDialog != null && giftListDialog.selectedGift != null && TextUtils.equals(giftListDialog.selectedGift.gift_id, item.gift.gift_id)) {
                                    flag = true;
                                }
                            }
                        }
                    }
                    if (flag) {
                        ToastUtils.showToast(context, "此礼物已设置过了哦！");
                        return;
                    }
                    // Builds a filled tile that shows the selected gift's image, name and count in
                    // place of the "add" layout.
                    final WishGiftSetItemView itemView = new WishGiftSetItemView(context);
                    itemView.addLayout.setVisibility(View.GONE);
                    itemView.giftLayout.setVisibility(View.VISIBLE);
                    itemView.gift = giftListDialog.selectedGift;
                    FrescoImageLoader.getInstance().loadWithDefaults(itemView.giftImage, itemView.gift.gift_image);
                    itemView.giftName.setText(itemView.gift.gift_name);
                    itemView.giftNumber.setText(itemView.gift.number);
                    // Deleting a tile removes it, then moves the placeholder to the end of the
                    // row. The placeholder is removed before it is added, because Android does not
                    // allow adding a view that already has a parent, and this also keeps a single
                    // copy. With nothing left, the row is cleared down to the placeholder alone.
                    itemView.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            selectedItems.remove(itemView);
                            giftSetDialog.giftContainer.removeView(itemView);
                            if (selectedItems.size() < 3) {
                                giftSetDialog.giftContainer.removeView(placeholderView);
                                giftSetDialog.giftContainer.addView(placeholderView);
                            }
                            if (selectedItems.size() == 0) {
                                giftSetDialog.giftContainer.removeAllViews();
                                giftSetDialog.giftContainer.addView(placeholderView);
                            }
                            updateSubmitButton();
                        }
                    });
                    // Zero width with weight 1 makes the tiles and the placeholder share the row
                    // width equally, at a height of 140dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(140));
                    params.weight = 1;
                    itemView.setLayoutParams(params);
                    // Inserting at index selectedItems.size() puts the new tile just before the
                    // placeholder. For example, with one tile chosen, [tile0, placeholder] becomes
                    // [tile0, tile1, placeholder].
                    giftSetDialog.giftContainer.addView(itemView, selectedItems.size());
                    selectedItems.add(itemView);
                    // Once the third tile is added, the placeholder is taken out so no further
                    // gifts can be added.
                    if (selectedItems.size() >= 3) {
                        giftSetDialog.giftContainer.removeView(placeholderView);
                    }
                    adjustInputMode(false);
                    hideKeyboardFromView((Activity) context, giftListDialog.countInput);
                    giftListDialog.dismiss();
                    updateSubmitButton();
                }
            });
            giftListDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    adjustInputMode(false);
                    hideKeyboardFromView((Activity) context, giftListDialog.countInput);
                    giftListDialog.dismiss();
                }
            });
        }
        // Each time the dialog opens, the selection is cleared to -1 and the count field is
        // emptied, so confirm is refused until a new gift is picked.
        giftListDialog.adapter.selectedPosition = -1;
        giftListDialog.countInput.setText("");
        giftListDialog.adapter.notifyDataSetChanged();
        giftListDialog.show();
    }

    /**
     * 显示跳转确认
     */
    private void showJumpConfirm(final WishTodayListBean.GiftBean gift, final CommonJumpData jumpData) {
        // The texts are set only once. The click handlers are bound again on every call because
        // they capture this call's gift and jumpData. Here the second button is "go" and the first
        // is "cancel".
        if (jumpConfirmDialog == null) {
            jumpConfirmDialog = new WishGiftConfirmDialog(context);
            jumpConfirmDialog.messageView.setText("即将前往对方所在房间，是否继续？");
            jumpConfirmDialog.secondButton.setBackgroundResource(R.drawable.Xw);
            jumpConfirmDialog.secondButton.setText("前往");
            jumpConfirmDialog.firstButton.setBackgroundResource(R.drawable.Ww);
            jumpConfirmDialog.firstButton.setText("取消");
        }
        jumpConfirmDialog.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                jumpConfirmDialog.dismiss();
            }
        });
        jumpConfirmDialog.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.Td);
                    return;
                }
                if (jumpConfirmDialog != null) {
                    jumpConfirmDialog.dismiss();
                }
                if (todayListDialog != null) {
                    todayListDialog.dismiss();
                }
                // 跳转
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        WishGiftEvent event = new WishGiftEvent();
                        event.avatar = avatarUrl;
                        event.uid = userId;
                        event.giftBean = gift;
                        EventBusManager.getInstance().getDefaultBus().post(event);
                    }
                }, 2000);
                // The room id comes from the "liveid" entry of the jump data and is passed to the
                // room screen as its relative id.
                String liveid = jumpData.data.get("liveid");
                WatchIntent watchIntent = new WatchIntent().setRelativeId(liveid)
                        .setEnabled(true).setFromMain(true);
                ActivityJumpCenter.startProomPlayActivity(context, watchIntent);
            }
        });
        jumpConfirmDialog.show();
    }

    //软键盘显示
    public static void showKeyboard(View view) {
        // Focus is requested before the input method is asked to show the keyboard, so the
        // keyboard has a target view.
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            view.requestFocus();
            inputManager.showSoftInput(view, 0);
        }
    }

    /**
     * 更新提交按钮
     */
    private void updateSubmitButton() {
        // Submitting is allowed only at three or more selected gifts, which in practice means
        // exactly three. At that point the button gets the enabled background and dark text; below
        // three it gets the other background and grey text.
        if (selectedItems.size() >= 3) {
            canSubmit = true;
            giftSetDialog.submitButton.setBackgroundResource(R.drawable.Yj);
            giftSetDialog.submitButton.setTextColor(Color.parseColor("#FF151F24"));
        } else {
            canSubmit = false;
            giftSetDialog.submitButton.setBackgroundResource(R.drawable.mp);
            giftSetDialog.submitButton.setTextColor(Color.parseColor("#FFB6BECA"));
        }
    }

    /**
     * 显示今日心愿
     */
    public void showTodayWish() {
        // Uses the cached todayList. If it has gifts, they are shown in the today-list dialog. If
        // it has none and the target is the signed-in user, the set dialog opens. Otherwise
        // hasWish becomes false and a type-2 notice asks the target to set wishes.
        hasWish = true;
        if (todayList != null && todayList.gift != null && todayList.gift.size() > 0) {
            showTodayListDialog();
            bindTodayList(todayList);
        } else {
            if (TextUtils.equals(userId, UserUtilsLite.getUid())) {
                showGiftSetDialog();
            } else {
                hasWish = false;
                ToastUtils.showToast(context, "Ta还没有设置心愿哦，已帮你询问Ta的今日心愿~");
                sendWishNotice(2);
            }
        }
    }

    /**
     * Clears the listener, removes the queued runnable, drops the handler and sets the destroyed
     * flag. Open dialogs are not dismissed here.
     */
    public void destroy() {
        managerListener = null;
        if (handler != null) {
            handler.removeCallbacks(eventRunnable);
            handler = null;
        }
        destroyed = true;
    }

    /**
     * Unlike dismissLoading, this does nothing after destroy() and dismisses the loading dialog
     * only while it is showing.
     */
    public void dismissLoadingIfAlive() {
        if (destroyed) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public int getWishStatus() {
        return wishStatus;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public boolean getHasWish() {
        return hasWish;
    }

    /**
     * 获取心愿状态
     */
    public void fetchWishStatus() {
        // The response's data string is parsed as a JSON object, and optInt returns 0 when
        // "status" is missing. The result is stored and passed to the listener. Malformed JSON is
        // printed and otherwise ignored, which leaves wishStatus unchanged.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.isShowMenuUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (destroyed) {
                    return;
                }
                if (baseBean != null && baseBean.data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(baseBean.data);
                        wishStatus = jsonObject.optInt("status");
                        if (managerListener != null) {
                            managerListener.onUpdateGiftWishstatus(wishStatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errBean) {
                if (destroyed) {
                    return;
                }
                ToastUtils.showToast(context, message);
            }
        });
        request.addGetParameter("prid", programId);
        HttpClient.send(request);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setClickListener(OnWishGiftClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setManagerListener(OnWishGiftManagerListener managerListener) {
        this.managerListener = managerListener;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * Hides the detail view until bindUserDetail fills it. A click on any of its gift icons opens
     * today's wishes through showTodayWish.
     */
    public void setUserDetailView(WishUserDetailView userDetailView) {
        this.userDetailView = userDetailView;
        if (userDetailView != null) {
            userDetailView.setVisibility(View.GONE);
            userDetailView.giftAdapter.setOnItemClickListener(new WishGiftIconAdapter.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    showTodayWish();
                }
            });
        }
    }

    /**
     * Routes gift-icon clicks in the mini view to showTodayWish, and keeps the view hidden until
     * bindUserMini finds gifts.
     */
    public void setUserMiniView(WishUserMiniView userMiniView) {
        this.userMiniView = userMiniView;
        if (userMiniView != null) {
            userMiniView.giftIconAdapter.setOnItemClickListener(new WishGiftIconAdapter.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    showTodayWish();
                }
            });
            userMiniView.setVisibility(View.GONE);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Created the first time showLoading runs and shared by every request, so the first request to
     * finish dismisses it for any others still running.
     */
    protected LoadingDialog loadingDialog;

    /**
     * Shows the shared loading dialog only if it is not already showing, so overlapping requests
     * do not show it twice.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 显示礼物设置
     */
    public void showGiftSetDialog() {
        // Once today's wish is set (status 2), the user only sees a toast.
        if (wishStatus == 2) {
            ToastUtils.showToast(context, "今日礼物心愿已设置");
            return;
        }
        // The placeholder and the set dialog are built together on first use, so placeholderView
        // is never null past this point.
        if (giftSetDialog == null) {
            placeholderView = new WishGiftSetItemView(context);
            placeholderView.giftLayout.setVisibility(View.GONE);
            placeholderView.addLayout.setVisibility(View.VISIBLE);
            giftSetDialog = new WishGiftSetDialog(context);
            giftSetDialog.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    giftSetDialog.dismiss();
                }
            });
            giftSetDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.Td);
                        return;
                    }
                    if (!canSubmit) {
                        return;
                    }
                    showLoading();
                    submitGiftSet();
                }
            });
        }
        // The placeholder's click handler is bound again on each opening. It opens the gift-list
        // dialog first and then loads the gift list, so the adapter exists when the gifts arrive.
        placeholderView.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.Td);
                    return;
                }
                showGiftListDialog();
                loadGiftList();
            }
        });
        // Each opening starts from scratch: no selection, only the placeholder in the row, and
        // submitting disabled. Tiles chosen during an earlier opening are dropped.
        selectedItems.clear();
        giftSetDialog.giftContainer.removeAllViews();
        LinearLayout.LayoutParams intent = new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(140));
        intent.weight = 1;
        placeholderView.setLayoutParams(intent);
        giftSetDialog.giftContainer.addView(placeholderView);
        canSubmit = false;
        giftSetDialog.show();
    }

    /**
     * 显示今日心愿弹框
     */
    public void showTodayListDialog() {
        // Built once, with its reset button wired to the reset confirmation.
        if (todayListDialog == null) {
            todayListDialog = new WishTodayListDialog(context);
            todayListDialog.resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    showResetConfirm();
                }
            });
        }
        todayListDialog.show();
    }

    /**
     * 绑定今日心愿-用户详情
     */
    public void bindUserDetail(WishTodayListBean baseBean) {
        // Stores the bean for showTodayWish. Three empty gift beans are set first so the adapter
        // always shows three slots; a non-empty gift list replaces them. A missing avatar shows
        // the default drawable, and a missing nickname shows the vacancy text. The view is made
        // visible only when both the bean and the view are non-null.
        todayList = baseBean;
        // 初始化礼物列表
        List<WishTodayListBean.GiftBean> list = new ArrayList<>();
        list.add(new WishTodayListBean.GiftBean());
        list.add(new WishTodayListBean.GiftBean());
        list.add(new WishTodayListBean.GiftBean());
        if (userDetailView != null) {
            userDetailView.giftAdapter.setGifts(list);
        }
        if (baseBean != null && userDetailView != null) {
            if (baseBean.firstMan != null && !TextUtils.isEmpty(baseBean.firstMan.avatar)) {
                FrescoImageLoader.getInstance().loadRounded(userDetailView.firstManAvatar, baseBean.firstMan.avatar);
            } else {
                FrescoImageLoader.getInstance().loadResourceId(userDetailView.firstManAvatar, R.drawable.fl);
            }
            if (baseBean.firstMan != null && !TextUtils.isEmpty(baseBean.firstMan.nickname)) {
                userDetailView.firstManName.setText(baseBean.firstMan.nickname);
            } else {
                userDetailView.firstManName.setText("虚位以待");
            }
            if (baseBean.bigBrother != null && !TextUtils.isEmpty(baseBean.bigBrother.avatar)) {
                FrescoImageLoader.getInstance().loadRounded(userDetailView.bigBrotherAvatar, baseBean.bigBrother.avatar);
            } else {
                FrescoImageLoader.getInstance().loadResourceId(userDetailView.bigBrotherAvatar, R.drawable.fl);
            }
            if (baseBean.bigBrother != null && !TextUtils.isEmpty(baseBean.bigBrother.nickname)) {
                userDetailView.bigBrotherName.setText(baseBean.bigBrother.nickname);
            } else {
                userDetailView.bigBrotherName.setText("虚位以待");
            }
            if (baseBean.gift != null && baseBean.gift.size() > 0) {
                userDetailView.giftAdapter.setGifts(baseBean.gift);
            }
            userDetailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定今日心愿-用户迷你信息
     */
    public void bindUserMini(final WishTodayListBean baseBean) {
        // Follows the same steps as bindUserDetail, but the mini view shows no names. It becomes
        // visible only when the bean has at least one gift and is hidden otherwise.
        todayList = baseBean;
        // 初始化礼物列表
        List<WishTodayListBean.GiftBean> list = new ArrayList<>();
        list.add(new WishTodayListBean.GiftBean());
        list.add(new WishTodayListBean.GiftBean());
        list.add(new WishTodayListBean.GiftBean());
        if (userMiniView != null) {
            userMiniView.giftIconAdapter.setGifts(list);
        }
        if (baseBean != null) {
            if (baseBean.firstMan != null && !TextUtils.isEmpty(baseBean.firstMan.avatar)) {
                FrescoImageLoader.getInstance().loadRounded(userMiniView.firstManAvatar, baseBean.firstMan.avatar);
            } else {
                FrescoImageLoader.getInstance().loadResourceId(userMiniView.firstManAvatar, R.drawable.fl);
            }
            if (baseBean.bigBrother != null && !TextUtils.isEmpty(baseBean.bigBrother.avatar)) {
                FrescoImageLoader.getInstance().loadRounded(userMiniView.bigBrotherAvatar, baseBean.bigBrother.avatar);
            } else {
                FrescoImageLoader.getInstance().loadResourceId(userMiniView.bigBrotherAvatar, R.drawable.fl);
            }
            if (baseBean.gift != null && baseBean.gift.size() > 0) {
                userMiniView.giftIconAdapter.setGifts(baseBean.gift);
            }
            if (baseBean.gift != null && baseBean.gift.size() > 0) {
                // The progress and count shown first come from the first gift.
                WishTodayListBean.GiftBean giftBean = baseBean.gift.get(0);
                userMiniView.progressView.setText(giftBean.progress + "");
                userMiniView.numberView.setText(giftBean.number + "");
                userMiniView.wishView.bindData("room", baseBean.gift);
                userMiniView.wishView.setOnPageSelectedListener(new WidgetWishView.OnPageSelected() {
                    @Override
                    public void onPageSelected(int position) {
                        // Page positions are mapped to gift indexes as position - 1, so position 1
                        // shows gift 0 and position 3 shows gift 2.
                        WishTodayListBean.GiftBean giftBean = baseBean.gift.get(position - 1);
                        userMiniView.progressView.setText(giftBean.progress + "");
                        userMiniView.numberView.setText(giftBean.number + "");
                    }

                    @Override
                    public void onClick() {
                        if (clickListener != null) {
                            clickListener.onClick();
                        }
                    }
                });
                userMiniView.setVisibility(View.VISIBLE);
            } else {
                userMiniView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定今日心愿
     */
    public void bindTodayList(WishTodayListBean baseBean) {
        // Does nothing until showTodayListDialog has created the dialog. The item click handler is
        // rebuilt on each bind so it uses the current userId, avatarUrl and programId.
        if (todayListDialog != null) {
            WishTodayListAdapter.OnItemClickListener listener = new WishTodayListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(WishTodayListBean.GiftBean itemGift) {
                    if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.Td);
                        return;
                    }
                    // With a program id set, the gift event is posted right away. Without one, the
                    // target's room is looked up first, which may lead to the jump confirmation.
                    if (!TextUtils.isEmpty(programId)) {
                        // 有节目id时直接发送心愿事件
                        todayListDialog.dismiss();
                        WishGiftEvent event = new WishGiftEvent();
                        event.avatar = avatarUrl;
                        event.uid = userId;
                        event.giftBean = itemGift;
                        EventBusManager.getInstance().getDefaultBus().post(event);
                    } else {
                        // 先查询对方所在位置
                        queryUserLocation(itemGift);
                    }
                }
            };
            todayListDialog.adapter.setOnItemClickListener(listener);
            todayListDialog.adapter.setUserId(userId);
            if (baseBean != null) {
                // The title shows finishNumber out of 3; for example, finishNumber 1 gives
                // "今日礼物心愿(1/3)". The reset button is shown only to the target user themselves, and
                // only while fewer than three wishes are finished.
                todayListDialog.titleView.setText("今日礼物心愿(" + baseBean.finishNumber + "/3)");
                todayListDialog.adapter.setData(baseBean.gift);
                if (TextUtils.equals(userId, UserUtilsLite.getUid()) && baseBean.finishNumber < 3) {
                    todayListDialog.resetButton.setVisibility(View.VISIBLE);
                } else {
                    todayListDialog.resetButton.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                FrescoImageLoader.getInstance().loadRounded(todayListDialog.avatarView, avatarUrl);
            }
        }
    }

    /**
     * Holds one gift bean for the handler. destroy() removes the eventRunnable instance of this
     * class from the handler's queue.
     */
    private class GiftEventRunnable implements Runnable {

        public WishTodayListBean.GiftBean gift;

        public GiftEventRunnable(WishTodayListBean.GiftBean gift) {
            this.gift = gift;
        }

        @Override
        public void run() {

        }
    }

    /**
     * onUpdateWishGift is called after a successful reset or submit. onUpdateGiftWishstatus
     * receives the status parsed in fetchWishStatus.
     */
    public interface OnWishGiftManagerListener {
        // 更新礼物心愿
        void onUpdateWishGift();

        // 更新礼物心愿状态
        void onUpdateGiftWishstatus(int status);
    }

    /**
     * Called when the mini view's wish pager reports a click.
     */
    public interface OnWishGiftClickListener {
        void onClick();
    }

}
