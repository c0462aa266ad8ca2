/*
 * Shows a bottom-anchored settings sheet for a live room and sends each setting the user changes
 * to the server. The constructor inflates the layout, wires the views and fetches the room's
 * current settings. That reply decides which rows show and what the checkboxes hold. showRoom then
 * opens the sheet and applies room data and permissions, which gate the remaining rows and attach
 * the gift-effects and encryption listeners. Checkbox changes go through saveSetting into
 * sendRoomSetting, which shares the suppressListener flag with the listeners so that updates made
 * from a server reply do not send another request.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allen.library.SuperTextView;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomListBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.dialog.RoomSetPasswordDialog;
import com.lidroid.xutils.BaseBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PRoomSettingDialog extends Dialog implements View.OnClickListener {

    private View closeView;
    private View exitView;
    private RelativeLayout roomFrameLayout;
    private View roomFrameView;

    /**
     * Permission set from showRoom or setPermission; the row visibilities and the exit-row click
     * both read it.
     */
    private PRoomPermission permission;
    private String prid;
    private String liveId;

    /**
     * Context the dialog was built with. The room-frame click and the password dialog cast it to
     * FragmentActivity, so those paths need the dialog to be created from one.
     */
    private Context hostContext;

    private LinearLayout passwordLayout;
    private SuperTextView passwordDigit1;
    private SuperTextView passwordDigit2;
    private SuperTextView passwordDigit3;
    private SuperTextView passwordDigit0;

    private ConstraintLayout encryptionLayout;
    private CheckBox encryptionCheck;

    private ConstraintLayout gameScreenLayout;
    private CheckBox gameScreenCheck;
    private CheckBox teamPkInviteCheck;

    /**
     * Password last taken as the room's current one, set by loadRoomSettings and showPassword;
     * empty means no password. Cancelling the password dialog re-sends this value, and a rejected
     * encryption change sets the checkbox back from it.
     */
    private String roomPassword = "";

    /**
     * Password dialog that is open, if any. A successful encryption save dismisses it and clears
     * this field, and a network failure shows an error tip in it.
     */
    private RoomSetPasswordDialog passwordDialog;

    /**
     * True while a setting request is in flight, so the checkbox listeners ignore the setChecked
     * calls made when the reply arrives.
     */
    private boolean suppressListener;
    /**
     * Time of the last accepted password change, in epoch milliseconds, for the three-second
     * throttle in sendRoomSetting.
     */
    private long lastEncryptionClickTime;
    /**
     * Values read from the server, where 1 means on; each stays -1 until loadRoomSettings finds
     * its key.
     */
    private int gameScreenState = -1;
    private int teamPkState = -1;

    private LinearLayout contentLayout;

    private Switch linkSwitch;

    private CheckBox giftEffectsCheck;

    private LinearLayout bottomGroup;

    private View agreementView;

    private View linkRowView;

    private View linkExtraRowView;

    private View rowView;

    private View adminRowView;

    private View footerView;

    private View manageView;

    /**
     * Passed unchanged as custom_message to the room-info management route.
     */
    private String customMessage;

    private View headerView;

    private TextView firstActionText;

    private TextView secondActionText;

    private View ruleView;

    private View infoView;

    /**
     * Room mode from the three-argument constructor, 0 otherwise; passed as roomModel to the
     * room-info management route.
     */
    private int proomType = 0;

    private View clearMessagesView;

    /**
     * Runs when the first action text is tapped. Any non-null reply toasts its errmsg whatever the
     * errno, and a null reply toasts a fixed retry message. On failure a toast appears only when
     * the error message is non-empty.
     */
    private void requestPrimaryAction() {
        ProomNetUtils.endPublicRoom(liveId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    ToastUtils.showShortToast(BaseApplication.getContext(),baseBean.errmsg);
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(),"请求失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean baseBean) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(),errmsg);
                }
            }
        });
    }

    /**
     * Fetches all room settings for liveId and sets the encryption, game-screen, team-PK and
     * room-frame rows from the reply.
     */
    private void loadRoomSettings() {
        HttpNetHelper.roomSettingGetAll(liveId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                // Only errno 0 is handled; other codes and failures leave the rows as initViews
                // set them.
                if (response.errno == 0) {
                    try {
                        // All keys are applied in order inside one try block. If parsing or a
                        // typed getter throws, for example when show_game_screen holds text, the
                        // keys after it are not applied.
                        JSONObject json = new JSONObject(response.data);
                        // A present room_encryption key shows the encryption row. An empty value
                        // means no password, so the digits stay hidden and the box stays
                        // unchecked.
                        if (json.has("room_encryption")) {
                            encryptionLayout.setVisibility(View.VISIBLE);
                            roomPassword = json.getString("room_encryption");
                            if (TextUtils.isEmpty(roomPassword)) {
                                passwordLayout.setVisibility(View.GONE);
                                encryptionCheck.setChecked(false);
                            } else {
                                passwordLayout.setVisibility(View.VISIBLE);
                                encryptionCheck.setChecked(true);
                                showPassword(roomPassword);
                            }
                        } else {
                            encryptionLayout.setVisibility(View.GONE);
                        }
                        if (json.has("show_game_screen")) {
                            gameScreenState = json.getInt("show_game_screen");
                            // Only the value 1 counts as on; 0, 2 or any other number leaves the
                            // box unchecked.
                            gameScreenCheck.setChecked(gameScreenState == 1);
                            gameScreenLayout.setVisibility(View.VISIBLE);
                        } else {
                            gameScreenLayout.setVisibility(View.GONE);
                        }
                        if (json.has("team_pk_invite")) {
                            teamPkState = json.getInt("team_pk_invite");
                            teamPkInviteCheck.setChecked(teamPkState == 1);
                        } else {
                            teamPkInviteCheck.setChecked(false);
                        }
                        // optInt yields 0 for a value that is not a number, and a missing key is
                        // also passed as 0, so in both cases the room-frame row is hidden.
                        if (json.has("room_edge")) {
                            int rmFm = json.optInt("room_edge");
                            updateRoomFrame(rmFm);
                        } else {
                            updateRoomFrame(0);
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
            public void onFailure(HttpError error, int errno, String message, BaseBean errObj) {

            }
        });
    }

    /**
     * Opens the rules page in the in-app browser with prid appended as the roomId query parameter,
     * then closes the sheet.
     */
    private void openRoomRules() {
        JumpUtils.H5Inner.fromUrl(HttpConstant.Proom.roleHtmlUrl + "?roomId=" + prid)
                .setLiveId(liveId)
                .setShareEnabled(false)
                .setHideTopbar(false)
                .build();
        dismiss();
    }

    /**
     * Same as openRoomRules, but for the agreement page.
     */
    private void openRoomAgreement() {
        JumpUtils.H5Inner.fromUrl(HttpConstant.Proom.punishHtmlUrl + "?roomId=" + prid)
                .setLiveId(liveId)
                .setShareEnabled(false)
                .setHideTopbar(false)
                .build();
        dismiss();
    }

    /**
     * Looks up views in the layout the constructor has just set and wires the click listeners. It
     * must run after setContentView, since findViewById searches that content. It ends by fetching
     * the current settings with whatever liveId holds at that moment: the three-argument
     * constructor sets it first, and the one-argument one leaves it null.
     */
    private void initViews(){
        contentLayout = findViewById(R.id.content_layout);
        headerView = findViewById(R.id.header_view);

        infoView = findViewById(R.id.info_view);
        rowView = findViewById(R.id.row_view);

        exitView = findViewById(R.id.exit_view);
        adminRowView = findViewById(R.id.admin_row);
        footerView = findViewById(R.id.footer_view);
        exitView.setOnClickListener(this);
        closeView = findViewById(R.id.close_view);
        closeView.setOnClickListener(this);
        agreementView = findViewById(R.id.agreement_view);
        agreementView.setOnClickListener(this);
        giftEffectsCheck = findViewById(R.id.gift_effects_check);
        gameScreenLayout = findViewById(R.id.game_screen_layout);
        gameScreenCheck = findViewById(R.id.game_screen_check);
        passwordDigit1 = findViewById(R.id.password_digit_1);
        passwordDigit2 = findViewById(R.id.password_digit_2);
        passwordDigit3 = findViewById(R.id.password_digit_3);
        passwordDigit0 = findViewById(R.id.password_digit_0);
        encryptionLayout = findViewById(R.id.encryption_layout);
        passwordLayout = findViewById(R.id.password_layout);
        // The digits stay hidden until a password is known from the server or from a save.
        passwordLayout.setVisibility(View.GONE);
        passwordLayout.setOnClickListener(this);
        findViewById(R.id.password_edit).setOnClickListener(this);

        encryptionCheck = findViewById(R.id.encryption_check);
        encryptionCheck.setChecked(false);

        linkSwitch = findViewById(R.id.link_switch);

        bottomGroup = findViewById(R.id.bottom_group);
        settingsRowView = findViewById(R.id.settings_row);
        ruleView = findViewById(R.id.rule_view);
        manageView = findViewById(R.id.manage_view);

        roomFrameLayout = findViewById(R.id.rl_room_frame);
        roomFrameView = findViewById(R.id.room_frame_view);

        roomFrameLayout.setOnClickListener(this);

        ruleView.setOnClickListener(this);
        manageView.setOnClickListener(this);
        clearMessagesView = findViewById(R.id.clear_messages_view);
        clearMessagesView.setOnClickListener(this);

        linkRowView = findViewById(R.id.link_row);
        linkExtraRowView = findViewById(R.id.link_extra_row);
        firstActionText = findViewById(R.id.first_action_text);
        firstActionText.setOnClickListener(this);
        secondActionText = findViewById(R.id.second_action_text);
        secondActionText.setOnClickListener(this);
        // Each change of the game-screen box is saved as 1 or 0, unless suppressListener is set
        // while a reply is being applied.
        gameScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Tracker.onCheckedChanged(compoundButton, b);
                if (suppressListener) {
                    return;
                }
                saveSetting(liveId, "show_game_screen", b ? "1" : "0");
            }
        });
        teamPkInviteCheck = findViewById(R.id.team_pk_invite_check);
        // Unchecked before its listener is attached, so this default does not send a save.
        teamPkInviteCheck.setChecked(false);
        teamPkInviteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Tracker.onCheckedChanged(compoundButton, b);
                if (suppressListener) {
                    return;
                }
                saveSetting(liveId, "team_pk_invite", b ? "1" : "0");
            }
        });

        loadRoomSettings();
    }

    /**
     * Same reply handling as requestPrimaryAction, but tied to the second action text and a
     * live-info request.
     */
    private void requestSecondaryAction() {
        ProomNetUtils.getLiveInfo(liveId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    ToastUtils.showShortToast(BaseApplication.getContext(),baseBean.errmsg);
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(),"请求失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean baseBean) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(),errmsg);
                }
            }
        });
    }

    /**
     * Save path for user actions. It passes reset as true, so password changes here are subject to
     * the three-second throttle.
     */
    private void saveSetting(String liveid, final String key, final String value) {
        sendRoomSetting(liveid, key, value, true);
    }

    /**
     * Sends one key/value pair and brings the checkboxes in line with the reply. Only
     * room_encryption looks at reset; cancelling the password dialog passes false, so restoring
     * the old password is never throttled.
     */
    private void sendRoomSetting(String liveid, final String key, final String value, boolean reset) {
        // password changes are throttled to one every 3 seconds
        if (key.equals("room_encryption") && reset) {
            long now = System.currentTimeMillis();
            // Example: an accepted change at 10000 ms and another at 12500 ms differ by 2500,
            // under 3000, so the second only toasts and returns. The stored time stays 10000, so a
            // try at 13100 ms goes through.
            if (now - lastEncryptionClickTime < 3 * 1000) {
                ToastUtils.showShortToast(hostContext, "操作太快了，休息一下吧");
                return ;
            }
            lastEncryptionClickTime = now;
        }
        // Raised before the request so that setChecked calls in the reply do not re-enter
        // saveSetting. The throttled return above leaves it untouched.
        suppressListener = true;
        HttpNetHelper.roomStateSetting(liveid, key, value, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response.errno != 0) {
                    ToastUtils.showShortToast(hostContext, response.errmsg);
                    if (key.equals("show_game_screen")) {
                        // A rejected game-screen change flips the box back to its state before the
                        // tap.
                        gameScreenCheck.setChecked(!gameScreenCheck.isChecked());
                    } else if (key.equals("room_encryption")) {
                        // A rejected password change restores the box from the password last held,
                        // checked only if one existed.
                        encryptionCheck.setChecked(!TextUtils.isEmpty(roomPassword));
                    }
                } else {
                    if (key.equals("room_encryption")) {
                        // showPassword also stores the value as roomPassword. An empty value does
                        // not clear the digits, so the row is hidden and the box unchecked here.
                        showPassword(value);
                        encryptionCheck.setChecked(!TextUtils.isEmpty(value));
                        if (TextUtils.isEmpty(value)) {
                            passwordLayout.setVisibility(View.GONE);
                            encryptionCheck.setChecked(false);
                        }
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                            passwordDialog = null;
                        }
                    } else if (key.equals("show_game_screen")) {

                    }
                }
                // Lowered after every response branch so that later taps on the checkboxes save
                // again.
                suppressListener = false;
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errObj) {
                if (key.equals("show_game_screen")) {

                } else if (key.equals("room_encryption")) {
                    if (passwordDialog != null) {
                        // On a network failure the password dialog stays open and shows this tip.
                        passwordDialog.setErrorTip("网络开小差了，请稍后再试");
                    }
                }
                ToastUtils.showShortToast(hostContext, message);
                suppressListener = false;
            }
        });
    }

    /**
     * Asks for confirmation first. On OK it sends a getRoomList request with prid and liveId and
     * closes the settings sheet at once, without waiting for the reply. Only a failure is
     * reported, as a toast with the server message or a fixed retry text.
     */
    private void showClearMessagesDialog() {
        TipDialogBuilder.create(getContext())
                .setTitle("是否要清掉所有公屏消息？")
                .setMessage("")
                .setPositiveText(StringUtils.getString(R.string.clear_messages_confirm))
                .setNegativeText(StringUtils.getString(R.string.clear_messages_cancel))
                .setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void Trigger(Object dialogOption) {
                    }

                    @Override
                    public void onCLickOk() {
                        ProomNetUtils.getRoomList(prid, liveId, new ModelRequestListener<PRoomListBean>() {
                            @Override
                            public void onAsyncResponse(PRoomListBean response) {

                            }

                            @Override
                            public void onResponse(PRoomListBean response) {

                            }

                            @Override
                            public void onFailure(HttpError error, int errno, String message, PRoomListBean errObj) {
                                if (TextUtils.isEmpty(message)) {
                                    ToastUtils.showShortToast(BaseApplication.getContext(),"请求失败，请重试");
                                } else {
                                    ToastUtils.showShortToast(BaseApplication.getContext(),message);
                                }
                            }
                        });
                        PRoomSettingDialog.this.dismiss();
                    }

                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void onBackPressed() {

                    }
                })
                .build()
                .show();
    }

    /**
     * Logs the value to file, then shows the room-frame row only for 1; 0 and every other value
     * hide it.
     */
    private void updateRoomFrame(int rmFm) {
        HLog.write2File("PRoomSettingDialog::", "showRoomFrame:: " + "room_edge:: " + rmFm);
        if (rmFm == 1) {
            roomFrameView.setVisibility(View.VISIBLE);
            roomFrameLayout.setVisibility(View.VISIBLE);
        } else {
            roomFrameView.setVisibility(View.GONE);
            roomFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the password dialog prefilled with the current password and keeps it in passwordDialog
     * so the save reply can close it or show an error. Finishing or typing a password goes through
     * the throttled save, while cancel re-sends roomPassword without the throttle.
     */
    private void showPasswordDialog(final String liveid) {
        passwordDialog = new RoomSetPasswordDialog(roomPassword, (FragmentActivity) hostContext, new RoomSetPasswordDialog.OnInputPswListener() {

            @Override
            public void onClickFinish(String psw) {
                saveSetting(liveid, "room_encryption", psw);
            }

            @Override
            public void inputPsw(String psw) {
                saveSetting(liveid, "room_encryption", psw);
            }

            @Override
            public void cancel() {
                sendRoomSetting(liveid, "room_encryption", roomPassword, false);
            }
        });
        passwordDialog.show();
    }

    private View settingsRowView;

    /**
     * Dialog calls this on the first show. It turns the window into a full-width bottom sheet
     * whose height follows its content, keeps the keyboard hidden on open, and pans rather than
     * resizes when the keyboard appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width= WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Leaves liveId null and proomType 0 until applyRoomInfo supplies room data.
     */
    public PRoomSettingDialog(@NonNull Context context) {
        super(context, R.style.PRoomSettingDialogStyle);
        hostContext = context;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_proom_setting);
        this.initViews();
    }

    /**
     * Sets liveId before initViews so that the settings fetch it starts is for this room.
     */
    public PRoomSettingDialog(@NonNull Context context, String liveid, int roomModel) {
        super(context, R.style.PRoomSettingDialogStyle);
        hostContext = context;
        proomType = roomModel;
        liveId = liveid;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_proom_setting);
        this.initViews();
    }

    /**
     * Copies the room ids and link state from the bean when it has prinfo, and keeps the previous
     * ids otherwise. It then sets each row's visibility from the permission. The bottom group
     * shows if at least one of the agreement, rules or management rows is visible, and the footer
     * follows it.
     */
    private void applyRoomInfo(PRoomListBean bean, PRoomPermission permission) {
        if (null != bean && null != bean.prinfo) {
            this.liveId = bean.prinfo.liveid;
            this.prid = bean.prinfo.prid;
            this.linkSwitch.setChecked(bean.prinfo.isLink());
        }

        this.permission = permission;

        clearMessagesView.setVisibility(PRoomPermission.hasCleanMessage(this.permission) ? View.VISIBLE : View.GONE);

        adminRowView.setVisibility(PRoomPermission.hasCleanMessage(this.permission) ? View.VISIBLE : View.GONE);

        // The agreement row appears for any one of the five moderation permissions.
        agreementView.setVisibility((PRoomPermission.hasKick(this.permission)
                || PRoomPermission.hasSilence(this.permission)
                || PRoomPermission.hasSuperKick(this.permission)
                || PRoomPermission.hasSwitchMic(this.permission)
                || PRoomPermission.hasWarn(this.permission)) ? View.VISIBLE : View.GONE);
        ruleView.setVisibility(PRoomPermission.canManageRoom(this.permission) ? View.VISIBLE : View.GONE);

        linkRowView.setVisibility(PRoomPermission.canManageLink(this.permission) ? View.VISIBLE : View.GONE);
        linkExtraRowView.setVisibility(PRoomPermission.canManageLink(this.permission) ? View.VISIBLE : View.GONE);

        manageView.setVisibility( PRoomPermission.canEditRoomInfo(permission) ? View.VISIBLE : View.GONE);

        bottomGroup.setVisibility((agreementView.getVisibility() == View.VISIBLE
                || ruleView.getVisibility() == View.VISIBLE
                || manageView.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        footerView.setVisibility(bottomGroup.getVisibility());


        // The stored value is set before the listener is attached, so restoring it sends nothing.
        // After that, each tap saves to the server and stores Y or N locally.
        giftEffectsCheck.setChecked(UserUtils.isGiftEffectsShown(liveId));
        giftEffectsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                saveGiftEffects();
                UserUtils.setGiftEffectsShown(liveId, isChecked ? "Y" : "N");
                if (isChecked)
                    ToastUtils.showShortToast(getContext(), getContext().getString(R.string.gift_effects_on_tip));
                else
                    ToastUtils.showShortToast(getContext(), getContext().getString(R.string.gift_effects_off_tip));
            }
        });
        // Checking with no known password opens the password dialog so one can be chosen. Checking
        // when one is already set only shows the digits and sends nothing. Unchecking hides the
        // digits and saves an empty password, which the throttle may refuse.
        encryptionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Tracker.onCheckedChanged(compoundButton, b);
                if (suppressListener) {
                    return;
                }
                if (b) {
                    if (TextUtils.isEmpty(roomPassword)) {
                        showPasswordDialog(liveId);
                    } else {
                        passwordLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordLayout.setVisibility(View.GONE);

                    saveSetting(liveId, "room_encryption", "");
                }
            }
        });

        // The height cap applies only when the bottom group is shown.
        if (bottomGroup.getVisibility() == View.VISIBLE) {
            // Posted so the height is read after layout; the zero-delay timer then applies the cap
            // in a later pass on the main thread.
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    final int h = contentLayout.getHeight();
                    // caps the content height at 75% of the screen height
                    Observable.timer(0,  TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
                            // Example: on a 2000 px screen the limit is 1500, so a measured 1700
                            // is cut to 1500, while 1400 stays as it is.
                            if (null != lp && DisplayUtils.getScreenHeight() > 0 && ((float)h) > 0.75f * DisplayUtils.getScreenHeight()) {
                                lp.height = (int)(0.75f * DisplayUtils.getScreenHeight());
                                contentLayout.setLayoutParams(lp);
                            }
                        }
                    });
                }
        });
        }
    }

    /**
     * Sends the current gift-effect state as a JSON object whose gift_effects is 1 or 0. A put
     * failure is ignored and the object is sent as built. Replies are not inspected; only failures
     * that carry a message show a toast.
     */
    private void saveGiftEffects() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("gift_effects", giftEffectsCheck.isChecked()?1:0);
        } catch (JSONException e) {}

        ProomNetUtils.sendLinkData(liveId, obj.toString(), new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean baseBean) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), errmsg);
                }
            }
        });
    }

    /**
     * Stores the password as roomPassword whatever its length. It fills the four digit cells and
     * shows them only for exactly four characters; for any other length the cells keep their
     * earlier text. Example: 4821 puts 4 in digit 0 and 1 in digit 3.
     */
    public void showPassword(String password) {
        roomPassword = password;
        if (!TextUtils.isEmpty(password) && password.length() == 4) {
            passwordDigit0.setCenterString(password.charAt(0) + "");
            passwordDigit1.setCenterString(password.charAt(1) + "");
            passwordDigit2.setCenterString(password.charAt(2) + "");
            passwordDigit3.setCenterString(password.charAt(3) + "");
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only replaces the stored permission; the visibilities change only when applyRoomInfo next
     * runs through showRoom.
     */
    public void setPermission(PRoomPermission prPermission) {
        this.permission = prPermission;
    }

    /**
     * Shows the sheet first, so onCreate sets up the window, then fills in the room data. Calling
     * it again re-applies the data and replaces the two listeners.
     */
    public void showRoom(PRoomListBean bean, PRoomPermission prRoomPermission) {
        this.show();
        this.applyRoomInfo(bean, prRoomPermission);
    }

    public void setCustomMessage(String mmsg) {
        customMessage = mmsg;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);

        switch(v.getId()) {
            case R.id.rl_room_frame:
                HLog.write2File("PRoomSettingDialog::", "rl_room_frame:: " + "mContext:: " + hostContext + " ,proomId:: " + prid);
                // Needs hostContext to be a FragmentActivity; prid comes from applyRoomInfo.
                RoomFrameAct.start((FragmentActivity)hostContext, prid);
                break;
            case R.id.password_edit:
            // Both the edit control and the digits row open the password dialog.
            case R.id.password_layout:
                showPasswordDialog(liveId);
                break;
            case R.id.exit_view:
                // While this user stands in as the host, the click is ignored and the dialog stays open.
                if (PRoomPermission.isTempleteHost(this.permission)) {

                } else {
                    this.dismiss();
                }
                break;
            case R.id.close_view:
                this.dismiss();
                break;
            case R.id.agreement_view:
                this.openRoomAgreement();
                break;
            case R.id.manage_view:
                // Navigates by route path, passing the room id, custom message and room mode; the
                // sheet stays open.
                ARouter.getInstance().build("/act/live_roominfo_manage").withString("liveId", this.liveId).withString("custom_message", this.customMessage).withInt("roomModel", this.proomType).navigation();
                break;
            case R.id.rule_view:
                this.openRoomRules();
                break;
            case R.id.clear_messages_view:
                this.showClearMessagesDialog();
                break;
            case R.id.second_action_text:
                this.requestSecondaryAction();
                break;
            case R.id.first_action_text:

                this.requestPrimaryAction();
                break;
            default:
                break;

        }
    }
}
