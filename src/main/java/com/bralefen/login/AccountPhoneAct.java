/*
 * Screen for phone verification that runs in one of two modes, chosen by the injected "type"
 * extra. In "recover" mode it asks the server to restore an account. In "destroy" mode it shows a
 * confirm dialog and then cancels the account. The user picks a country code, types a phone number
 * and requests an SMS code, which starts a 60-step countdown on the resend control. The next
 * button is enabled only while both the number and the code are non-empty. The phone, code and
 * country fields are shared state: text watchers, the country picker result and the bound-number
 * setup all write them, and the network calls read them. After a successful cancellation, local
 * user data is cleared, a logout event is posted and the login screen opens.
 */
package com.bralefen.login;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.google.gson.Gson;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.logoff.LogoffAccount;
import com.bralefen.logoff.LogoffConfirmDialog;
import com.bralefen.logoff.LogoffUserInfoActivity;
import com.bralefen.logoff.OnClickBtnListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Must stay equal to ROUTE_PATH so that navigation by the constant reaches this activity.
 */
@Route(path = "/act/account_phone")
public class AccountPhoneAct extends BaseFragmentActivity {

    public static final String ROUTE_PATH = "/act/account_phone";

    private static final String TAG = "AccountPhoneAct";

    public static final String EXTRA_FROM_LIVE = "from_live";

    private TextView btnBack;
    private TextView tvRight;
    private TextView tvTitle;
    private Button btnNext;
    private TextView tvSendCode;
    private EditText etPhone;
    private EditText etCode;
    private View loadingView;
    private TextView tvPhoneNumber;
    private TextView tvHint;
    /**
     * Holds the raw typed text, or the full bound number in destroy mode when a mobile number is
     * already bound.
     */
    private String phone = "";
    private String code = "";
    /**
     * Start with defaults, then get replaced by the country picker result or by the bound number's
     * region and code.
     */
    private String countryCode = StringUtilsLite.getDefaultCountryCode();
    private String countryName = StringUtilsLite.getDefaultText();

    /**
     * Filled by ARouter.inject in onCreate; initViews reads type, so injection must happen first.
     */
    @Autowired
    String type;
    @Autowired
    String uid;
    @Autowired
    String reason_type;
    @Autowired
    String reason_title;
    @Autowired
    String reason_detail;

    /**
     * Rewraps a TextView's text by inserting hard line breaks wherever a line would exceed the
     * view's inner width (width minus left and right padding). It measures with the view's own
     * Paint. The view must already be laid out, or the width is not yet known.
     */
    private CharSequence wrapText(final TextView dialogContent) {
        CharSequence text = dialogContent.getText();
        String content = dialogContent.getText().toString();
        Paint tp = dialogContent.getPaint();
        float maxWidth = dialogContent.getWidth() - dialogContent.getPaddingLeft()-dialogContent.getPaddingRight();

        // Carriage returns are dropped first, so "\r\n" counts as a single break.
        String[] split = content.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        for(String text1 : split) {
            if(tp.measureText(text1) <= maxWidth) {
                //最大宽度大于文本宽度时直接添加
                sb.append(text1);
            } else {
                //逐字累加宽度，超出最大宽度时换行
                float width = 0;
                int i = 0;
                while (i != text1.length()) {
                    char charAt = text1.charAt(i);
                    float cw = tp.measureText(charAt+"");
                    width += cw;
                    if(width <= maxWidth) {
                        sb.append(charAt);
                    } else {
                        sb.append("\n");
                        width=0;
                        // Stepping back one place makes the character that overflowed be measured
                        // again as the first one on the new line, not dropped.
                        --i;
                    }
                    ++i;
                }
            }
            sb.append("\n");
        }
        //原文本不以换行结尾时去掉多加的换行
        if(!content.endsWith("\n")) {
            sb.deleteCharAt(sb.length()-1);
        }
        //判断text是否带样式

        if (text instanceof Spanned) {
            try {
                 // Styled text is rebuilt by inserting breaks into a copy of the original, so the
                 // existing spans keep their positions in the new text.
                 SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

                if(sb.toString().contains("\n")) {
                    String[] newtexts = sb.toString().split("\n");

                    int start = 0;
                    for(int i = 0; i < newtexts.length; i++) {
                        if(i != newtexts.length-1) {
                            // Each following line starts one past the break just inserted. For
                            // example, "abcde" wrapped as "abc" and "de" gets its break
                            // inserted at index 3.
                            int end = start + newtexts[i].length();
                            stringBuilder.insert(end,"\n");
                            start = end + 1;
                        }
                    }
                }
                return stringBuilder;
            } catch (Exception e) {
                // On any failure while inserting, the plain wrapped text is used and its styling
                // is lost.
                return sb;
            }
        }
        return sb;
    }



    /**
     * Disables the resend control and shows the remaining count. The subscription is tied to the
     * activity's DESTROY event, so it stops updating views once the screen is gone.
     */
    private void startCountdown() {
        RxUtils.countDown(60).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<Integer>() {

            @Override
            public void onComplete() {
                tvSendCode.setEnabled(true);
                tvSendCode.setText("重新发送");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer num) {
                // A count of 0 and completion both re-enable the control with the resend label;
                // any other value shows it as, for example, "42 s".
                if (num != 0) {
                    tvSendCode.setText(String.format("%d s", num));
                    tvSendCode.setEnabled(false);
                } else {
                    tvSendCode.setEnabled(true);
                    tvSendCode.setText("重新发送");
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Called from both text watchers, so the button always reflects the current phone and code.
     */
    private void updateNextButton() {
        if (TextUtils.isEmpty(phone)  || TextUtils.isEmpty(code)) {
            btnNext.setBackgroundResource(R.drawable.Yx);
            btnNext.setEnabled(false);
        } else {
            btnNext.setBackgroundResource(R.drawable.E1);
            btnNext.setEnabled(true);
        }
    }

    private String getFullPhone() {
        // A number typed with a leading "+" is used as-is. Otherwise the country code is
        // prepended: code "+1" and phone "5550100" give "+15550100".
        if (!TextUtils.isEmpty(phone) && phone.startsWith("+")) {
            return phone;
        }
        return (TextUtils.isEmpty(countryCode) ? "" : countryCode) + phone;
    }

    private LogoffConfirmDialog logoffDialog;

    /**
     * Adds a one-shot layout listener, because wrapText needs the view's final width. The listener
     * removes itself first, so that setText's own relayout does not run the wrapping again.
     */
    private void adjustDialogText(){
        TextView tvGuide = logoffDialog.getContentView();
        tvGuide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                logoffDialog.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CharSequence textContent = wrapText(tvGuide);
                // An empty result leaves the dialog text untouched.
                if (TextUtils.isEmpty(textContent)){
                    return;
                }
                tvGuide.setText(textContent);
            }
        });
    }

    private void initViews() {
        tvTitle = findViewById(R.id.MP);
        TextView tvPhonePrompt = findViewById(R.id.G0);
        TextView tvTip = findViewById(R.id.BJ);
        btnNext = findViewById(R.id.AJ);
        etPhone = findViewById(R.id.js);
        tvPhoneNumber = findViewById(R.id.gs);
        tvHint = findViewById(R.id.WO);

        // Only "recover" and "destroy" change the texts; any other type keeps the layout's
        // defaults.
        if (TextUtils.equals(type, "recover")){
            tvPhonePrompt.setText(getString(R.string.Y));
            tvTip.setText(getString(R.string.c0));
            tvTitle.setText("恢复账号");
        }else if (TextUtils.equals(type, "destroy")){
            tvPhonePrompt.setText(getString(R.string.W));
            tvTitle.setText(StringUtils.getString(R.string.Ea));
            btnNext.setText(StringUtils.getString(R.string.p3));
            // With a bound mobile number, the number and country fields are filled from the
            // account and locked.
            if(UserUtils.isMobileBound()){
                String phoneNumber = UserUtils.getPhoneNumber();
                String mbCode = UserUtils.getInstance().getMbCode();
                String mbRegion = UserUtils.getInstance().getMbRegion();

                String text = mbRegion+" "+mbCode;
                // The country code is removed from the stored number, so the field shows only the
                // local part.
                String s = phoneNumber.replace(mbCode, "");
                tvPhoneNumber.setText(text);
                tvPhoneNumber.setEnabled(false);
                countryCode = mbCode;
                countryName = mbRegion;

                // This runs before the phone watcher is added below, so setText does not overwrite
                // phone, which keeps the full number with its code.
                etPhone.setText(s);
                phone = phoneNumber;
                etPhone.setEnabled(false);
                int textColor = ContextCompat.getColor(BaseApplication.getContext(), R.color.I1);
                etPhone.setTextColor(textColor);
                tvPhoneNumber.setTextColor(textColor);
                tvHint.setTextColor(textColor);

            }else {
                // Without a bound number, the fields stay editable so the user can type one.
                etPhone.setEnabled( true );
                tvPhoneNumber.setEnabled(true);
                int textColor = ContextCompat.getColor(BaseApplication.getContext(), R.color.L1);
                etPhone.setTextColor(textColor);
                tvPhoneNumber.setTextColor(textColor);
                tvHint.setTextColor(textColor);

            }
        }
        btnBack = findViewById(R.id.wM);
        btnBack.setOnClickListener(view -> {
            Tracker.onClick(view);
            finish();
        });
        tvRight = findViewById(R.id.AM);
        tvRight.setVisibility(View.INVISIBLE);
        loadingView = findViewById(R.id.Pp);
        // Request code 102 must match the check in onActivityResult.
        tvPhoneNumber.setOnClickListener(view -> {
            Tracker.onClick(view);
            Intent intent = new Intent(this, PhoneNumberListActivity.class);
            startActivityForResult(intent, 102);
        });
        // Looks up the same view again before its watcher is attached.
        etPhone = findViewById(R.id.js);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                phone = charSequence.toString();
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvSendCode = findViewById(R.id.ke);
        tvSendCode.setOnClickListener(view -> {
            Tracker.onClick(view);
            // Stops with a toast when no number is typed, so no code request is sent.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(this, StringUtils.getString(R.string.zg));
                return;
            }
            // The countdown starts right after the request is issued, without waiting for its
            // result.
            UserNetHelper.getMobileCode(getFullPhone(), type, countryName, countryCode, null);
            startCountdown();
        });

        etCode = findViewById(R.id.FR);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                code = charSequence.toString();
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Recover shows the loading view and sends the restore request at once; destroy first asks
        // for confirmation.
        btnNext.setOnClickListener(view -> {
            Tracker.onClick(view);
            if (TextUtils.equals(type, "recover")){
                ViewUtils.show(loadingView);
                restoreAccount();
            }else if (TextUtils.equals(type, "destroy")){
                showLogoffDialog();
            }

        });
    }

    /**
     * The task's start hook closes any open room-play screens. The background step clears stored
     * user data and posts a UserBean(2) with errno 0 on the main bus. The completion hook opens
     * login with the cancelled account's uid.
     */
    private void logoffAndGoToLogin() {
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() {
                AccountManager.getInstance().clearUserData();
                UserBean userBean = new UserBean(2);
                userBean.errno = 0;
                EventBusManager.getInstance().getMainBus().post(userBean);
                return super.doInBackground();
            }

            @Override
            public void onComplete(Void aVoid) {
                super.onComplete(aVoid);
                StartLoginAct.formLoginWithUid(AccountPhoneAct.this,LogoffUserInfoActivity.Companion.getUserId());
            }

            @Override
            public void onStart() {
                super.onStart();
                AppPageManager.getInstance().removeActivitiesBySimpleName(ProomPlayActivity.class.getSimpleName());
            }
        });
    }

    /**
     * The dialog is built and laid out once, then reused on later taps; confirming shows the
     * loading view and sends the cancellation.
     */
    private void showLogoffDialog() {
        if (logoffDialog==null){
            logoffDialog = new LogoffConfirmDialog(this, R.style.eb);
            logoffDialog.setListener(new OnClickBtnListener() {
                @Override
                public void onClickOk() {
                    ViewUtils.show(loadingView);
                    logoffAccount();
                }

                @Override
                public void onClickCancel() {//取消

                }
            });
            String content = getString(R.string.Fa);
            String uname = LogoffUserInfoActivity.Companion.getUserDescription();
            String content2 = getString(R.string.Ha);
            String showDialogContent = content + uname + content2;
            SpannableStringBuilder showDialogBuilder = new SpannableStringBuilder(showDialogContent);
            // The bold span covers just the user description. For example, a prefix of length 10
            // and a name of length 4 make characters 10 to 13 bold.
            showDialogBuilder.setSpan(new StyleSpan(Typeface.BOLD), content.length(), content.length() + uname.length(), 33);
            logoffDialog.setContent(showDialogBuilder);
            adjustDialogText();
        }

        logoffDialog.show();
    }


    private void updatePhoneText() {
        // Uses the same "name code" layout as the bound-number label in initViews.
        tvPhoneNumber.setText(String.format("%s %s", countryName, countryCode));

    }

    /**
     * Sends the uid, the raw phone text and the code; both callbacks hide the loading view before
     * acting.
     */
    private void restoreAccount() {
        HttpNetHelper.userDestroyRecover(uid, this.phone, code,  new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String errorMsg, BaseBean responseBean) {
                ViewUtils.hide(loadingView);
                // Error number 1194 opens the result screen with a failed result, the same as in
                // onResponse; other failures show the error message.
                if(responseBean.errno == 1194) {
                    Intent intent = new Intent(AccountPhoneAct.this, AccountRestoreResultAct.class);
                    intent.putExtra("account_restore_result", false);
                    startActivity(intent);
                }else {
                    ToastUtils.showToastOrNot(AccountPhoneAct.this, errorMsg, false);
                }
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                ViewUtils.hide(loadingView);
                // 0 opens the result screen with success and the uid; 1194 opens it with failure;
                // any other value shows the server's message.
                switch (baseBean.errno) {
                    case 0:
                        Intent intent = new Intent(AccountPhoneAct.this, AccountRestoreResultAct.class);
                        intent.putExtra("account_restore_result", true);
                        intent.putExtra("account_restore_result_uid", uid);
                        startActivity(intent);
                        break;
                    case 1194:
                        Intent restoreFailedIntent = new Intent(AccountPhoneAct.this, AccountRestoreResultAct.class);
                        restoreFailedIntent.putExtra("account_restore_result", false);
                        startActivity(restoreFailedIntent);
                        break;
                    default:
                        ToastUtils.showToastOrNot(AccountPhoneAct.this, baseBean.errmsg, false);
                        break;
                }
            }
        });
    }

    /**
     * The reason fields from the route and the current phone and code are passed after the
     * listener.
     */
    private void logoffAccount() {
        HttpNetHelper.userLogoffAccount(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String errorMsg, BaseBean responseBean) {
                ViewUtils.hide(loadingView);
                LivingLog.logTag(TAG,"userLogoffAccount onFailure reason: "+errorMsg);
                if (!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.showShortToast(BaseApplication.getContext(),errorMsg);
                }

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                ViewUtils.hide(loadingView);
                if (baseBean != null){
                    Gson gson = new Gson();
                    // The response's data is parsed with Gson into a LogoffAccount.
                    LogoffAccount logoffAccount = gson.fromJson(baseBean.data, LogoffAccount.class);
                    String toast = logoffAccount.getToast();
                    // Local logout continues only when the parsed toast text is non-empty;
                    // otherwise the screen stays as it is.
                    if (!TextUtils.isEmpty(toast)){
                        logoffAndGoToLogin();

                    }
                }else {
                    LivingLog.logTag(TAG,"userLogoffAccount onResponse: response is null");
                }
            }
        },reason_type,reason_title,reason_detail,phone,code);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the picker that carries a bean updates the country name
        // and code.
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            PhoneNumberBean selectedBean = data.getParcelableExtra("bean");
            if (selectedBean != null) {
                countryName = selectedBean.zh;
                countryCode = selectedBean.codes;
                updatePhoneText();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps the super call between a start trace and an end trace.
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.G);
        // Injection must come before initViews, which branches on type.
        ARouter.getInstance().inject(this);
        // Guarded so that a second registration on the bus is never made.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this))
            EventBusManager.getInstance().getMainBus().register(this);

        initViews();
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the guarded registration in onCreate.
        if (EventBusManager.getInstance().getMainBus().isRegistered(this))
            EventBusManager.getInstance().getMainBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.login.AccountPhoneAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
