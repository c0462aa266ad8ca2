/*
 * Lets the user edit a purchase remark and shows a live character count. initView finds the text
 * field and counter, then attaches a watcher that rewrites the counter after each edit.
 * newInstance opens this screen inside the shared secondary activity.
 */
package com.bralefen.yuewan.reserve;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.utils.StringUtils;

@Route(path = "/serve/fragment/purchase_remark_edit")
public class ServePurchaseRemarkEditFragment extends BaseFragment {


    private EditText content;
    private TextView tips;

    /**
     * Must run before any typing, because the watcher writes to tips.
     */
    private void initView(View view) {
        content = view.findViewById(R.id.ZB);
        tips = view.findViewById(R.id.cK);
        // The watcher is a field initializer, so it already exists by the time onViewCreated calls
        // this.
        content.addTextChangedListener(editSignChangeListener);
    }

    private TextWatcher editSignChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over 50. For example, typing 12 characters shows "12/50个字".
            tips.setText(s.length() + "/50个字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Routes through the secondary activity, with this fragment's path and a title from resources.
     */
    public static void newInstance() {
        ARouter.getInstance().build("/play/activity/secondary")
                .withString("fragment_path", "/serve/fragment/purchase_remark_edit")
                .withString("title", StringUtils.getString(R.string.Vf, new Object[0]))
                .navigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.Xa, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void submitRemark() {

    }
}
