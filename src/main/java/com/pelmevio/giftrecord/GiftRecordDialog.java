/*
 * Shows gift records in a 290 dp panel docked at the right edge, backed by a GiftRecordAdapter
 * whose list keeps one footer item at its end. setRecords and addRecord each drop the last item,
 * if any, before adding, then append a fresh footer. A scroll listener tracks whether the first
 * row is off screen, and addRecord and the idle-scroll handler use that flag and newRecordCount to
 * choose between jumping to the top and showing the back-to-top view. show turns the loading view
 * on, updateEmptyState turns it off, and dismiss empties the list.
 */
package com.pelmevio.giftrecord;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.common.ViewLoading;

import java.util.List;

public class GiftRecordDialog extends Dialog {

    public GiftRecordAdapter adapter;

    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;

    private ViewLoading loadingView;

    private TextView newRecordView;

    private TextView backToTopView;

    private int newRecordCount = 0;

    private boolean isNewRecordShowing;

    private boolean showViewMore = true;

    public GiftRecordDialog(Context context) {
        super(context, R.style.Ia);
        //用于指定Dialog显示的布局文件
        setContentView(R.layout.s3);
        configureWindow();
        // Runs after setContentView, since findViewById needs the inflated layout.
        initViews();
    }

    private void initViews(){

        emptyLayout = findViewById(R.id.Zb);

        loadingView = findViewById(R.id.Pp);

        newRecordView = findViewById(R.id.aM);

        backToTopView = findViewById(R.id.it);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Refreshes, scrolls to the first row and zeroes the count, then clears the flag.
                resetNewRecordTip();
                isNewRecordShowing = false;
            }
        });

        recyclerView = findViewById(R.id.iC);

        //分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.c8));
        recyclerView.addItemDecoration(dividerItemDecoration);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GiftRecordAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            int downX = 0;
            int downY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        // downX is reset on every move, so this is the distance since the previous
                        // move event, not since the press.
                        int moveX = (int) event.getRawX() - downX;
                        int moveY = (int) event.getRawY();
                        Log.i("zsn", "GiftRecordDialog---onTouch："+moveX);
                        // 向右滑动超过阈值时关闭弹窗
                        if (moveX > 100){
                            GiftRecordDialog.this.dismiss();
                        }
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    }
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works.
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    Log.i("zsn", "GiftRecordDialog isShowNewRecordView:"+ isNewRecordShowing);
                    // When scrolling stops at the top with unseen new records, the list is
                    // refreshed and reset to the first row.
                    if (!isNewRecordShowing && newRecordCount > 0){
                        resetNewRecordTip();
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Log.i("zsn", "GiftRecordDialog findFirstVisibleItemPosition:"+layoutManager.findFirstVisibleItemPosition()+",dx:"+dx);
                // The flag is true whenever the first row is out of view, whatever the scroll
                // direction.
                if (layoutManager.findFirstVisibleItemPosition() == 0){
                    isNewRecordShowing = false;
                }else {
                    isNewRecordShowing = true;
                }
            }
        });

    }

    private void configureWindow(){

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 290 dp wide and full height; right gravity docks it at the screen's right edge.
        params.width = DisplayUtils.dip2px(290.0f);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.RIGHT);
        window.setBackgroundDrawableResource(R.color.f6);
        window.setWindowAnimations(R.style.Ra);
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("zsn", "GiftRecordHolder dismiss:");
        // Emptying the shared list means the next show starts with no records and no footer.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        super.show();
        loadingView.setVisibility(View.VISIBLE);
    }

    private GiftRecordItemBean createFooterItem(){
        GiftRecordItemBean giftRecordItemBean = new GiftRecordItemBean();
        // Type 2 makes the adapter bind it as a footer row.
        giftRecordItemBean.itemType = 2;
        // The text follows showViewMore at call time, so setViewMoreMode must come before
        // setRecords or addRecord to change the footer.
        if (showViewMore){
            giftRecordItemBean.cxt = "查看更多";
        }else {
            giftRecordItemBean.cxt = "最多展示近6小时记录";
        }
        return giftRecordItemBean;
    }

    /**
     * 在列表顶部插入一条新记录，并把末尾的提示项重新放到最后
     */
    public void addRecord(GiftRecordItemBean item){
        // Treats the last item as the footer. Example: [A, B, footer] plus X gives [X, A, B,
        // footer]; on an empty list nothing is removed and the result is [X, footer].
        int originSize = adapter.items.size();
        if ((originSize) > 0){
            adapter.items.remove(originSize - 1);
        }
        adapter.items.add(0, item);
        adapter.items.add(createFooterItem());
        newRecordCount++;
        // Away from the top the list is refreshed in place and back-to-top is shown; at the top
        // the view jumps to the new first row.
        if (isNewRecordShowing){
            newRecordView.setVisibility(View.INVISIBLE);
            backToTopView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            resetNewRecordTip();
        }
    }

    private void resetNewRecordTip(){
        newRecordView.setVisibility(View.VISIBLE);
        backToTopView.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);

        newRecordCount = 0;
    }

    public void setRecords(List<GiftRecordItemBean> records){
        int originSize = adapter.items.size();
        if ((originSize) > 0){
            adapter.items.remove(originSize - 1);
        }
        // Appends to what is already listed rather than replacing it: [A, footer] plus [B, C]
        // gives [A, B, C, footer].
        adapter.items.addAll(records);
        adapter.items.add(createFooterItem());
        adapter.notifyDataSetChanged();
    }

    public void setViewMoreMode(boolean showViewMore){
        this.showViewMore = showViewMore;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        // Only sets the adapter flag; rows change when next rebound.
        if (adapter != null){
            adapter.setShowDeleteButton(showDeleteButton);
        }
    }

    public void updateEmptyState(){
        // The footer counts as an item, so after setRecords with an empty list the size is 1 and
        // the empty layout is hidden.
        if (adapter != null && adapter.items != null && adapter.items.size() > 0){
            emptyLayout.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);
    }

}
