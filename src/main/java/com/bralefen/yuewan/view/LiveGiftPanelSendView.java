/*
 * Drives the gift panel's send bar: it tracks which gift is selected, lets the user pick a gift
 * count from a popup list, prices that choice and hands it to the GiftListPagerView for sending.
 * The panel must be registered with setGiftPanelFragment before any click or send, because sending
 * and popup picks call into it. setPopupData fills the list the popup shows, and
 * selectRepeatGiftModel and setSendEnabled set the gift and the enabled state. The count choice
 * lives in one shared GiftCustomRepeatBean that the panel and this view both read. startSendGift
 * runs calculationPrice on that choice, works out the total cost and then asks the panel to send
 * it.
 */
package com.bralefen.yuewan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.PaymentMethod;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.views.SendButton;
import com.bralefen.main.feed.RecyclerViewDivider;
import com.bralefen.proom.view.GiftListPagerView;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.smartpopwin.SmartPopupWindow;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftPanelSendView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mNumberStrTv;
    private TextView mChoiceAnchorTv;
    private TextView mChoiceGiftNumTv;
    private RelativeLayout mChoiceGiftNumRl;
    private LinearLayout mGiftSendBtnLl;

    private LayoutInflater mLayoutInflater;
    private View mRepeatPopupView;
    private SmartPopupWindow popupWindow;
    private RecyclerView mRepeatPopupListView;
    public SendButton mSendDoubleGiftBtn;
    private Button mGiftSendBtn;

    private RecyclerViewDivider mRecyclerViewDivider;
    private ChioceGiftNumberAdapter chioceGiftNumberAdapter;
    /**
     * Adapter row the user last picked; -1 means none, and the adapter then highlights the last
     * row instead.
     */
    private int selectGiftNumberPosition = -1;
    private List<GiftCustomRepeatBean> mGiftNumberList = new ArrayList<>();
    /**
     * Default count-1 choice; every reset writes it into the current selection through cloneOwner.
     */
    private GiftCustomRepeatBean m1LocalBean = new GiftCustomRepeatBean();
    /**
     * Never reassigned, only filled through cloneOwner and direct field writes, so the reference
     * given to the panel in setGiftPanelFragment always shows the live choice.
     */
    private GiftCustomRepeatBean mSelectCustomRepeatBean = new GiftCustomRepeatBean();// 当前选中的礼物数量

    private GiftListPagerView mGiftNormalFragment;

    /**
     * Reused buffer for the all-in summary text; calculationPrice empties it before each build.
     */
    private StringBuffer mAllinContent = new StringBuffer();
    /**
     * Currently selected gift; while it is null the count popup shows a toast instead and
     * startSendGift shows a toast instead of sending.
     */
    private GiftModel mRepeatGiftModel;
    /**
     * Last enabled state, so that setSendEnabled reacts only to real changes.
     */
    private boolean mEnable = false;
    private GiftCustomRepeatBean mTempBean;
    // Count of the all-in row as picked, before it is replaced by the affordable count.
    private Long mAllInCap;

    /**
     * Count that calculationPrice uses for an all-in row whose number is zero or negative.
     */
    private final long DEFAULT_MAX_NUMBER = 10000;//默认最大值
    private long maxAllIn;

    public LiveGiftPanelSendView(Context context) {
        super(context);
        init(context);
    }

    public LiveGiftPanelSendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveGiftPanelSendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and routes the two send buttons, the count row and the
     * anchor label to onClick. It then starts the selection at the default count of 1.
     */
    private void init(Context context) {
        mContext = context;
        mRecyclerViewDivider = new RecyclerViewDivider(mContext, 0, R.drawable.mi);
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.o7, this);

        mNumberStrTv = findViewById(R.id.yO);
        mChoiceAnchorTv = findViewById(R.id.wO);
        mChoiceGiftNumTv = findViewById(R.id.xO);
        mSendDoubleGiftBtn = findViewById(R.id.M4);
        mChoiceGiftNumRl = findViewById(R.id.mD);
        mGiftSendBtn = findViewById(R.id.nf);
        mGiftSendBtnLl = findViewById(R.id.If);

        mGiftSendBtn.setOnClickListener(this);
        mChoiceGiftNumRl.setOnClickListener(this);
        mChoiceAnchorTv.setOnClickListener(this);
        mSendDoubleGiftBtn.setOnClickListener(this);

        m1LocalBean.number = 1;
        m1LocalBean.type = "amount";
        m1LocalBean.title = StringUtils.getString(R.string.V7);

        mTempBean = m1LocalBean;
        mSelectCustomRepeatBean.cloneOwner(mTempBean);
    }

    /**
     * An empty or null message leaves the button's current price text unchanged.
     */
    public void updateSendText(String message) {
        if (!TextUtils.isEmpty(message)) {
            mSendDoubleGiftBtn.setPrice(message);
        }
    }

    public void startSendCountDown() {
        mSendDoubleGiftBtn.show();
        // INVISIBLE keeps the normal send buttons' layout space, so the double-send button takes
        // their place without the layout shifting.
        mGiftSendBtnLl.setVisibility(View.INVISIBLE);
    }

    public void finishSendCountDown() {
        mSendDoubleGiftBtn.hide();
        mGiftSendBtnLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        // The normal send button and the double-send button both trigger the same send path.
        if (id == R.id.nf || id == R.id.M4) {
            startSendGift();
        } else if (id == R.id.mD) {
            // The count chooser opens only after a gift has been selected.
            if (mRepeatGiftModel != null) {
                showChioceGiftNumPop(mGiftSendBtnLl);
            } else {
                ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.b8));
            }
        }
    }

    /**
     * The popup's content view is inflated only once. The popup itself, its adapter and the click
     * handling are rebuilt whenever popupWindow is null, which is after every dismiss.
     */
    private void initPopupWindow() {
        if (mRepeatPopupView == null) {
            mRepeatPopupView = mLayoutInflater.inflate(R.layout.T5, null, false);
        }
        if (popupWindow == null) {
            mRepeatPopupListView = mRepeatPopupView.findViewById(R.id.Gf);
            mRepeatPopupListView.setLayoutManager(new LinearLayoutManager(mContext));
            // Removing before adding keeps the reused RecyclerView from stacking the divider again
            // on each rebuild.
            mRepeatPopupListView.removeItemDecoration(mRecyclerViewDivider);
            mRepeatPopupListView.addItemDecoration(mRecyclerViewDivider);
            chioceGiftNumberAdapter = new ChioceGiftNumberAdapter(mGiftNumberList);
            mRepeatPopupListView.setAdapter(chioceGiftNumberAdapter);
            chioceGiftNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Dismissing first runs the dismiss listener, which clears popupWindow and
                    // resets the arrow before the new choice is applied.
                    dissmissPop();
                    selectGiftNumberPosition = position;
                    GiftCustomRepeatBean customRepeatBean = (GiftCustomRepeatBean) adapter.getData().get(position);
                    if (customRepeatBean != null) {
                        mSelectCustomRepeatBean.cloneOwner(customRepeatBean);
                        // Records the picked row's count as the all-in cap, so calculationPrice
                        // can restore it after it has overwritten the selection's number with the
                        // count the balance can pay for.
                        mAllInCap = customRepeatBean.number;
                        // A row whose type is "1" is the all-in option and is labelled "all in"
                        // rather than by its count.
                        if (mRepeatGiftModel != null && TextUtils.equals(customRepeatBean.type, "1")) {
                            updateSelectCustomRepeat("all in");
                        } else {
                            updateSelectCustomRepeat(String.valueOf(mSelectCustomRepeatBean.number));
                        }
                        mGiftNormalFragment.setCustomRepeatBean(mSelectCustomRepeatBean);
                    }
                }
            });
            // The cast means this view must be hosted with an Activity as its context.
            popupWindow = SmartPopupWindow.Builder.build((Activity) getContext(), mRepeatPopupView)
                    .setOutsideTouchDismiss(true)
                    .createPopupWindow();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference makes the next show or setPopupData build a fresh
                    // popup.
                    popupWindow = null;
                    setDrawableUpward(mChoiceGiftNumTv, false, true);
                }
            });
        }
    }

    /**
     * Places the Ch or Bh drawable on the left of the text when selected is true and on the right
     * otherwise, clearing the other side.
     */
    private void setDrawableUpward(TextView textView, boolean selected, boolean upward) {
        Drawable drawableId = getResources().getDrawable(upward ? R.drawable.Ch : R.drawable.Bh);
        drawableId.setBounds(0, 0, drawableId.getMinimumWidth(), drawableId.getMinimumHeight());
        textView.setCompoundDrawables(selected ? drawableId : null, null, selected ? null : drawableId, null);
    }

    /**
     * Enables or disables the count row and recolours its labels, showing the Ch drawable when
     * enabled and the Dh drawable when disabled.
     */
    private void setGiftNumberClickState(boolean clickable) {
        if (clickable) {
            mChoiceGiftNumRl.setEnabled(true);
            mNumberStrTv.setTextColor(mContext.getResources().getColor(R.color.c7));
            mChoiceGiftNumTv.setTextColor(mContext.getResources().getColor(R.color.c7));
            Drawable drawableId = getResources().getDrawable(R.drawable.Ch);
            drawableId.setBounds(0, 0, drawableId.getMinimumWidth(), drawableId.getMinimumHeight());
            mChoiceGiftNumTv.setCompoundDrawables(null, null, drawableId, null);
        } else {
            mChoiceGiftNumRl.setEnabled(false);
            mNumberStrTv.setTextColor(mContext.getResources().getColor(R.color.Y2));
            mChoiceGiftNumTv.setTextColor(mContext.getResources().getColor(R.color.Y2));
            Drawable drawableId = getResources().getDrawable(R.drawable.Dh);
            drawableId.setBounds(0, 0, drawableId.getMinimumWidth(), drawableId.getMinimumHeight());
            mChoiceGiftNumTv.setCompoundDrawables(null, null, drawableId, null);
        }
    }

    /**
     * Hides the hint label so that only the chosen count text shows.
     */
    private void updateSelectCustomRepeat(String text) {
        mNumberStrTv.setVisibility(GONE);
        mChoiceGiftNumTv.setText(text);
    }

    /**
     * Any real change resets the choice to count 1. Disabling also hides the count chooser and
     * clears the selected gift, so sending needs a new selectRepeatGiftModel call.
     */
    public void setSendEnabled(boolean enabled) {
        if (enabled != mEnable) {
            mEnable = enabled;
            if (!mEnable) {
                changeSendView(false);
                mRepeatGiftModel = null;
            }
            mSelectCustomRepeatBean.cloneOwner(m1LocalBean);
            if (mEnable) {
                updateSelectCustomRepeat(String.valueOf(m1LocalBean.number));
            }
        }
    }

    public void setGiftPanelFragment(GiftListPagerView giftListPagerView) {
        mGiftNormalFragment = giftListPagerView;
        // Gives the panel the shared selection object; later changes to it reach the panel without
        // further calls.
        mGiftNormalFragment.setCustomRepeatBean(mSelectCustomRepeatBean);
    }

    /**
     * A null argument leaves the list empty. The adapter was built over mGiftNumberList itself, so
     * changing this list and calling notifyDataSetChanged refreshes the rows.
     */
    public void setPopupData(List<GiftCustomRepeatBean> data) {
        mGiftNumberList.clear();
        if (data != null) {
            mGiftNumberList.addAll(data);
        }
        initPopupWindow();

        if (chioceGiftNumberAdapter != null) {
            chioceGiftNumberAdapter.notifyDataSetChanged();
        }
    }

    public void dissmissPop() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    public void showChioceGiftNumPop(View view) {
        if (view == null) {
            return;
        }
        initPopupWindow();
        if (popupWindow != null) {
            // Shows the popup at the anchor and swaps in the Bh drawable, which the dismiss
            // listener swaps back to Ch.
            popupWindow.showAtAnchorView(view, 1, 0);
            setDrawableUpward(mChoiceGiftNumTv, false, false);
        }
    }

    /**
     * A null or free gift always disables the count chooser and resets to 1. For other gifts,
     * selectAmout resets the count only when the gift supports repeat sending, and the chooser is
     * enabled only if the gift supports groups.
     */
    public void selectRepeatGiftModel(GiftModel giftModel, boolean selectAmout) {
        mRepeatGiftModel = giftModel;
        // 免费礼物不支持连送
        if (mRepeatGiftModel != null && !mRepeatGiftModel.isFreeGift()) {
            if (selectAmout && mRepeatGiftModel.isSupportRepeatSendGift()) {
                mSelectCustomRepeatBean.cloneOwner(m1LocalBean);
                updateSelectCustomRepeat(String.valueOf(m1LocalBean.number));
                selectGiftNumberPosition = -1;
            }
            changeSendView(mRepeatGiftModel.isSupportGroups());
        } else {
            changeSendView(false);
        }
    }

    /**
     * Hiding the chooser also drops any custom count back to the default 1 and clears the
     * highlighted row.
     */
    public void changeSendView(boolean visible) {
        setGiftNumberClickState(visible);

        if (!visible) {
            mSelectCustomRepeatBean.cloneOwner(m1LocalBean);
            updateSelectCustomRepeat(String.valueOf(m1LocalBean.number));
            selectGiftNumberPosition = -1;
        }
    }

    public void clickSendGiftEvent(GiftCustomRepeatBean customRepeatBean) {
        mGiftNormalFragment.sendGift(customRepeatBean);
    }

    private class ChioceGiftNumberAdapter extends BaseQuickAdapter<GiftCustomRepeatBean, BaseViewHolder> {

        public ChioceGiftNumberAdapter(@Nullable List<GiftCustomRepeatBean> data) {
            super(R.layout.U5, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftCustomRepeatBean item) {
            TextView textView = helper.getView(R.id.qf);
            TextView textUnitView = helper.getView(R.id.pf);

            // Highlights the picked row, or the last row when nothing has been picked yet.
            if (selectGiftNumberPosition == helper.getAdapterPosition() ||
                    (selectGiftNumberPosition == -1 && helper.getAdapterPosition() == mGiftNumberList.size() - 1)) {
                textView.setTextColor(mContext.getResources().getColor(R.color.a));
                textUnitView.setTextColor(mContext.getResources().getColor(R.color.a));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.c7));
                textUnitView.setTextColor(mContext.getResources().getColor(R.color.c7));
            }

            if (item != null) {
                if (TextUtils.equals(item.type, "1")) {
                    textView.setText("all in");
                    textUnitView.setText(item.title);
                } else {
                    textView.setText(String.valueOf(item.number));
                    textUnitView.setText(item.title);
                }
            }
        }
    }

    /**
     * Works out the count and amount for a choice and copies the result into the shared selection.
     * The all-in branch needs a selected gift and sizes the count to the balance. Other rows only
     * get amount = count × unit price × max(quanmaiSize, 1).
     */
    public void calculationPrice(GiftCustomRepeatBean customRepeatBean) {
        if (customRepeatBean != null) {
            if (mRepeatGiftModel != null && TextUtils.equals(customRepeatBean.type, "1")) {
                // all in 礼物数
                long giftNumber = 0;
                mAllinContent.replace(0, mAllinContent.length(), "");
                // The balance stays 0 unless the payment switch is supported or the gift is of
                // type 1, so all-in then falls back to a count of 1.
                long balance = 0;
                if (PaymentMethod.isPaymentSwitchSupported()) {
                    balance = WalletManager.getProomMissDou(UserUtilsLite.getUid());
                }
                // 宠物礼物余额
                if (mRepeatGiftModel != null && mRepeatGiftModel.gift_type == 1) {
                    balance = WalletManager.getPetsBalance(UserUtilsLite.getUid());
                }
                // A row from the list sets a new cap. When the shared selection itself is passed
                // in, its number is reset to the stored cap instead, so repeated calls do not keep
                // shrinking it.
                if (customRepeatBean != mSelectCustomRepeatBean) {
                    mAllInCap = customRepeatBean.number;
                } else if (mAllInCap != null) {
                    customRepeatBean.number = mAllInCap;
                }
                // 设置最大默认10000
                if (customRepeatBean.number <= 0) {
                    customRepeatBean.number = DEFAULT_MAX_NUMBER;
                }
                if (mRepeatGiftModel != null) {
                    // The per-gift multiplier is quanmaiSize, but never less than 1.
                    int quatity = mRepeatGiftModel.quanmaiSize >= 1 ? mRepeatGiftModel.quanmaiSize : 1;// 全麦数量
                    long number = (mRepeatGiftModel.getPrice() * customRepeatBean.number) * quatity;//总价钱
                    maxAllIn=number;
                    // Example: price 10, cap 100, multiplier 2, balance 1500 gives a total of
                    // 2000. The balance is not greater than that, so the count becomes 1500 / 10 /
                    // 2 = 75.
                    if (balance > number) {
                        giftNumber = customRepeatBean.number;
                        mAllinContent.append(StringUtils.getString(R.string.K7));
                    } else {
                        // 余额除以礼物单价和全麦数量得到礼物数
                        giftNumber = balance / mRepeatGiftModel.getPrice() / quatity;
                        mAllinContent.append(StringUtils.getString(R.string.I7));
                    }
                    mAllinContent.append(mRepeatGiftModel.giftname).append(" ").append(giftNumber).append(StringUtils.getString(R.string.i8));
                }
                // The amount here is the count times the unit price, without the multiplier;
                // startSendGift recomputes it with the multiplier.
                customRepeatBean.amount = giftNumber * mRepeatGiftModel.getPrice();//总价格

                mSelectCustomRepeatBean.cloneOwner(customRepeatBean);
                // A balance too small for even one gift still leaves a count of 1 and clears the
                // highlighted row.
                if (giftNumber <= 0) {
                    mSelectCustomRepeatBean.number = 1;
                    selectGiftNumberPosition = -1;
                } else {
                    mSelectCustomRepeatBean.number = giftNumber;//礼物数量
                }
                updateSelectCustomRepeat("all in");
            } else {
                // 动态计算点击自定义x数量总额
                if (mRepeatGiftModel != null) {
                    // Example: 3 gifts at price 20 with quanmaiSize 2 gives an amount of 120.
                    long number = customRepeatBean.number * mRepeatGiftModel.getPrice();
                    customRepeatBean.amount = number * (mRepeatGiftModel.quanmaiSize >= 1 ? mRepeatGiftModel.quanmaiSize : 1);// 礼物数*礼物单价*全麦数量
                }
                mSelectCustomRepeatBean.cloneOwner(customRepeatBean);
                updateSelectCustomRepeat(String.valueOf(mSelectCustomRepeatBean.number));
            }
        }
    }

    //点击确认购买按钮 开始赠送
    public void startSendGift() {
        // The toast shows only when no gift is selected.
        if (mSelectCustomRepeatBean != null && mRepeatGiftModel != null) {
            // Passing the shared selection itself makes calculationPrice restore the all-in cap
            // before sizing the count again.
            calculationPrice(mSelectCustomRepeatBean);
            mTempBean = mSelectCustomRepeatBean;
            long quantity = 1;
            if (mRepeatGiftModel != null) {
                quantity = mRepeatGiftModel.quanmaiSize >= 1 ? mRepeatGiftModel.quanmaiSize : 1;
            }
            // Example: count 5, price 20, multiplier 3 gives an amount of 300, which is then
            // compared with the cached balance.
            mTempBean.amount = (mTempBean.number * mRepeatGiftModel.getPrice()) * quantity;
            if (mTempBean.amount <= MyWalletCache.getProomMissDou()) {//金额小于我的余额,不用刷新数据
                clickSendGiftEvent(mSelectCustomRepeatBean);
            } else {//金额大于余额,刷新当前数据,防止余额不足
                // When the amount exceeds the cached balance, the panel is asked to refresh its
                // data before the send request goes out; the send is issued in both cases.
                mGiftNormalFragment.fetchGiftData();
                clickSendGiftEvent(mSelectCustomRepeatBean);
            }
        } else if (mRepeatGiftModel == null) {
            ToastUtils.showShortToast(mContext, "请先选中要发送的礼物");
        }
    }
}
