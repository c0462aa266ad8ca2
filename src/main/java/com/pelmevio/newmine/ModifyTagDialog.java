/*
 * Builds a bottom dialog for editing tags that spans the full width, stands 406 dp tall and uses a
 * window animation style. The constructor sets the layout, then sizes the window, then looks up
 * views, because the views exist only after setContentView. It gives the top bar a back icon, a
 * title and a right button that starts disabled. The top bar and two tag containers are public
 * fields, so the caller can fill the tags and react to the button.
 */
package com.pelmevio.newmine;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import co.lujun.androidtagview.TagContainerLayout;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

public class ModifyTagDialog  extends Dialog {
    public ModifyTagDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.v3);
        applyWindowLayout();
        initViews();
    }
    private void applyWindowLayout() {
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The 406 dp height is converted to pixels for the current screen density.
        p.height = DisplayUtils.dp2px(406.0F);
        window.setGravity(Gravity.BOTTOM); //底部
        window.setWindowAnimations(R.style.jc); // 添加动画
        window.setAttributes(p);
    }


    public TopBarView topBar;
    public TagContainerLayout tagLayout;
    public TagContainerLayout recommendTagLayout;
    private void initViews() {
        topBar = findViewById(R.id.d1);
        topBar = findViewById(R.id.d1);
        topBar.setBackgroundResource(R.drawable.n3);
        topBar.mLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Yi, 0, 0, 0);
            topBar.mCenter.setText("标签");
        topBar.mRight.setText(StringUtils.getString(R.string.n3));
        topBar.mRight.setVisibility(View.VISIBLE);
        // The right button starts disabled, and this class never enables it.
        topBar.mRight.setEnabled(false);
        topBar.mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The click is reported to Tracker before the dialog closes.
            	Tracker.onClick(v);
                ModifyTagDialog.this.dismiss();
            }
        });
        // Both containers are public, are looked up only here, and are set once the constructor
        // returns.
        tagLayout= (TagContainerLayout) findViewById(R.id.ZJ);
        recommendTagLayout= (TagContainerLayout) findViewById(R.id.cK);
    }
}
