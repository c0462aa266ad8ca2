/*
 * Collects one line of text for a new or edited tag in a dialog and hands it to a
 * TagInputCallBack. The constructor inflates the layout and binds views, and setupLimits then sets
 * the labels and installs the filters that reject symbol characters and cap the length, so no
 * filtering happens until it is called. setTags supplies the list used to reject duplicates, and
 * setTip supplies the word inserted into the warning toasts. On confirm, the trimmed text is
 * checked for emptiness and duplicates, passed to the callback, cleared, and the dialog is
 * dismissed. show also raises the soft keyboard shortly after the window appears.
 */
package com.bralefen.tagging.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddEditTagDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private TextView tvConfirm;

    private TextView tvCancel;
    private TextView tvContent;
    private EditText etInput;
    private TextView tvTitle;
    /**
     * Existing tags checked on confirm; while null, no duplicate check is made.
     */
    private List<Tag> tags;
    private TagInputCallBack callback = null;
    /**
     * Kept when setupLimits gets a non-positive maxLength; the length filter is built from this
     * value.
     */
    private int maxLength = 6;
    /**
     * Inserted as a format argument into the empty-input and duplicate toasts.
     */
    private String tip=StringUtils.getString(R.string.J9);
    public AddEditTagDialog(Context context) {
        super(context, R.style.d3);
        this.context = context;
        setContentView(R.layout.wa);
        bindViews();
    }

    /*
    * emoji 表情过滤规则
    * */
    private InputFilter createEmojiFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Recompiled on each insertion; a single character in these ranges anywhere in the
                // typed or pasted text rejects all of it.
                Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                //把表情移除
                if (emojiMatcher.find()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.el));

                    // An empty result discards the whole insertion and leaves the existing text as
                    // it was.
                    return "";
                }
                return null;
            }
        };
    }
    /*
    *
    * 长度过滤
    * */
    private InputFilter createLengthFilter(int max) {
        return new InputFilter.LengthFilter(max);
    }
    /*
    * 特殊字符过滤规则
    * */
    private InputFilter createSpecialCharFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // find() means one character from the set anywhere in the inserted text rejects
                // the whole insertion, whether typed or pasted.
                if (matcher.find()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.el));

                    return "";
                }

                // Null keeps the inserted text unchanged, so the next filter in the array still
                // sees it.
                return null;
            }
        };
    }

    /**
     * setFilters replaces any filters set before, so each call installs the full set again;
     * filters run in array order, so the character checks see the raw insertion before the length
     * filter truncates it.
     */
    public static void applyFilters(EditText editText, InputFilter ...filters) {
        if (editText == null) return;
        editText.setFilters(filters);
    }


    /**
     * Called from the constructor right after setContentView; the cancel and content ids come from
     * a different R class than the others.
     */
    public void bindViews() {
        tvConfirm = findViewById(R.id.FP);
        tvCancel = findViewById(com.fentavex.miyu.R.id.tv_cancel);
        tvContent=(TextView) findViewById(com.fentavex.miyu.R.id.tv_content);
        etInput = findViewById(R.id.xb);
        tvTitle=(TextView) findViewById(R.id.MP);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * A maxLength of 0 or less keeps the current value, 6 by default. Type 1 also sets the title
     * and hint and formats the content text with 6, while other types format it with the limit
     * itself; for example, setupLimits(10, 2) shows 10 and truncates input at 10 characters.
     */
    public void setupLimits(int maxLength, int type) {
        if (maxLength > 0) {
            this.maxLength = maxLength;
        }
        if(type == 1) {
            if (tvTitle != null) {
                tvTitle.setText(StringUtils.getString(R.string.v3));
            }
            if (tvContent != null) {
                tvContent.setText(StringUtils.getString(R.string.Hd, 6));
            }
            if (etInput != null) {
                etInput.setHint(StringUtils.getString(R.string.jl));
            }
        }else {
            if (tvContent != null) {
                tvContent.setText(StringUtils.getString(R.string.Hd, this.maxLength));
            }
        }
        applyFilters(this.etInput, createEmojiFilter(), createSpecialCharFilter(), createLengthFilter(this.maxLength));
    }

    public void setCallback(TagInputCallBack callback) {

        this.callback = callback;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        if (id == com.fentavex.miyu.R.id.tv_cancel) {
            Utils.hideSoftInput(v);
            this.dismiss();
        } else if (id == R.id.FP) {
            // Trimmed before every check, so "  Music " is tested and returned as "Music".
            String input = etInput.getText().toString().trim();
            if(TextUtils.isEmpty(input)){
                // Clears text that was only whitespace.
                etInput.setText(null);
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ll,this.tip));
                return;
            }
            if(tags!=null){
                for(Tag t:tags){
                    // Exact, case-sensitive comparison with each existing tag; a match leaves the
                    // dialog open.
                    if(TextUtils.equals(t.text, input)){
                        ToastUtils.showToast(BaseApplication.getContext(),StringUtils.getString(R.string.gl,input,this.tip));
                        return;
                    }
                }
            }
            Utils.hideSoftInput(v);
            if (callback != null) {
                callback.onInput(input);
            }
            // Cleared after the callback, so the next show starts with an empty field.
            etInput.setText(null);
            this.dismiss();
        }
    }

    public interface TagInputCallBack {
        void onInput(String input);
    }

    @Override
    public void show() {
        super.show();
        if (etInput != null) {
            // Posted on etInput with a 200 ms delay, so the keyboard request runs on the UI thread
            // after the dialog window has been shown.
            etInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showSoftInput(context, etInput);
                }
            }, 200);
        }
    }
}
