/*
 * Hosts MessageChatDialogFragment in an activity whose window fills the screen with bottom
 * gravity, so the chat appears as a dialog. Both start overloads require a login token, close any
 * existing instance and pass user id, nickname, avatar, source and mystery flag as extras.
 * onCreate rebuilds a UserBase from those extras and hands it to the fragment. Back presses and
 * activity results go to the fragment first, and its dismiss callback finishes the activity.
 * BindPhoneBean events on the bus open a bind-phone tip dialog.
 */
package com.bralefen.yuewan.message.chat.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bralefen.manager.EventBusManager;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.manager.CheckMessageTipManager;
import com.bralefen.proom.dialog.BindPhoneTipsDialog;
import com.bralefen.proom.dialog.OnClickBtnListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.fragment.FragmentController;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;
import com.prinono.zego.uitl.PlayViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateMsgDialog extends BaseFragmentActivity implements MessageChatDialogFragment.OnDismissListen {
    private FragmentController mFragmentManager;
    private MessageChatDialogFragment chatFragment;
    private BindPhoneTipsDialog mBindPhoneDialog;
    private boolean mIsForce;//是否强制绑定
    private UserBase sendUser;
    private String sixin_from;
    private boolean isFromMystery;//是否来自神秘人的聊天页

    private boolean isShowBg;

    private void showBindPhoneDialog() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        // The tip dialog is created once and reused; its window is set to 240dp wide each time it
        // is shown.
        if (mBindPhoneDialog == null) {
            mBindPhoneDialog = new BindPhoneTipsDialog(this);
            mBindPhoneDialog.setOnClickBtnListener(new OnClickBtnListener() {

                @Override
                public void onClickOk() {
                    Intent intent = new Intent(PrivateMsgDialog.this, BindMobileActivity.class);
                    intent.putExtra("forced", mIsForce);
                    startActivity(intent);
                }

                @Override
                public void onClickCancel() {
                }
            });
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the width and height change.
        layoutParams.copyFrom(mBindPhoneDialog.getWindow().getAttributes());
        layoutParams.width = DensityUtil.dp2px(240f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mBindPhoneDialog.getWindow().setAttributes(layoutParams);
        mBindPhoneDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are dropped, so the fragment only receives results that carry
        // data.
        if (data == null) {
            return;
        }
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back itself when it returns true; otherwise the activity closes
        // normally.
        if (chatFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public static void start(Activity from, String userId, String nickName, String photo,String sixin_from , boolean isFromMystery) {
        if (!UserUtilsLite.hasToken()) {//是否登录了
            ActivityJumpCenter.jumpLoginActivity(from);
            return;
        }
        // Finishes earlier instances found by simple class name, so only one chat window is open
        // at a time.
        AppPageManager.getInstance().removeActivitiesBySimpleName(PrivateMsgDialog.class.getSimpleName());
        Intent intent = new Intent(from, PrivateMsgDialog.class);
        intent.putExtra("param1", userId);
        intent.putExtra("param2", nickName);
        intent.putExtra("param3", photo);
        intent.putExtra("sixin_from",sixin_from);
        intent.putExtra("isMystery", isFromMystery);
        from.startActivity(intent);
        // Passing 0 for both animations opens the window without a transition.
        from.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
        CheckMessageTipManager.markOpenedToday();
        // The extras are read only on a fresh create. After recreation from saved state, sendUser
        // stays null and the check below finishes the activity.
        if (savedInstanceState == null) {
            String userId = getIntent().getStringExtra("param1");
            String nickName = getIntent().getStringExtra("param2");
            String photo = getIntent().getStringExtra("param3");
            isShowBg = getIntent().getBooleanExtra("param4",false);
            sixin_from = getIntent().getStringExtra("sixin_from");
            isFromMystery = getIntent().getBooleanExtra("isMystery", false);

            sendUser = new UserBase();
            sendUser.setNickName(nickName);
            sendUser.setUserId(userId);
            sendUser.setAvatarUrl(photo);
        }
        setContentView(R.layout.activity_private_msg_dialog);
        mFragmentManager = new FragmentController(getSupportFragmentManager(), R.id.fragment_container);
        // The fragment is added and started before the null check, and the chat fields are set on
        // it only once sendUser is known.
        chatFragment = mFragmentManager.addFragment(MessageChatDialogFragment.class);
        chatFragment.sixin_from = sixin_from;
        chatFragment.setOnDismissListen(this);
        mFragmentManager.start(0);
        if (sendUser == null) {
            finish();
            return;
        }
        chatFragment.sendUser = sendUser;
        chatFragment.isDialog = true;
        chatFragment.isFromMystery = isFromMystery;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onDismiss() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindPhoneBean bindPhoneBean) {
        if (bindPhoneBean != null && bindPhoneBean.getJump_data() != null && bindPhoneBean.getJump_data().getData() != null) {
            // force == 1 marks the binding as mandatory; the flag is forwarded to
            // BindMobileActivity as "forced".
            mIsForce = bindPhoneBean.getJump_data().getData().getForce() == 1 ? true : false;
            showBindPhoneDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // The window size and gravity are reapplied on every start. The background is set only
        // when param4 was true, which only the seven-argument start supplies.
        PlayViewUtil.checkPlayView();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.BOTTOM;
        if (isShowBg) {
            window.setBackgroundDrawableResource(R.color.private_msg_bg);
        }
        window.setAttributes(attr);
    }

    /**
     * Same as the other start method, except that showBg is passed as param4 to tint the window
     * background.
     */
    public static void start(Activity from, String userId, String nickName, String photo,String sixin_from , boolean isFromMystery ,boolean showBg) {
        if (!UserUtilsLite.hasToken()) {//是否登录了
            ActivityJumpCenter.jumpLoginActivity(from);
            return;
        }
        AppPageManager.getInstance().removeActivitiesBySimpleName(PrivateMsgDialog.class.getSimpleName());
        Intent intent = new Intent(from, PrivateMsgDialog.class);
        intent.putExtra("param1", userId);
        intent.putExtra("param2", nickName);
        intent.putExtra("param3", photo);
        intent.putExtra("param4", showBg);
        intent.putExtra("sixin_from",sixin_from);
        intent.putExtra("isMystery", isFromMystery);
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
    }
}
