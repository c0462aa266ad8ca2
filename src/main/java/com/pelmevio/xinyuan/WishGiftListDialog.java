/*
 * Shows a full-screen, bottom-anchored dialog with a search box and a four-column gift grid backed
 * by WishGiftListAdapter. The constructor sets the content, sizes and animates the window, then
 * binds views and their aliases. Picking a gift clears the search box and records the gift in
 * selectedGift, which stays null until a gift is tapped.
 */
package com.pelmevio.xinyuan;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralefen.R;

public class WishGiftListDialog extends Dialog {

    public RelativeLayout rootLayout;
    public LinearLayout bottomLayout;
    public ImageView closeButton;   // 关闭
    public TextView titleText;   // 标题
    public EditText searchInput;    // 搜索
    public RecyclerView recyclerView;
    public WishGiftListAdapter adapter;
    public WishGiftListBean.ListBean selectedGift;
    // Names WishGiftManager uses: the outer mask (a tap closes the dialog), the content panel,
    // the close and confirm buttons and the count input.
    public RelativeLayout maskView;
    public LinearLayout contentView;
    public ImageView cancelButton;
    public TextView confirmButton;
    public EditText countInput;

    public WishGiftListDialog(@NonNull Context context) {
        super(context, R.style.wish_dialog_theme);

        // Must come before bindViews so findViewById finds this layout's views.
        setContentView(R.layout.wish_gift_list_dialog);

        setupWindow();
        bindViews();
    }

    private void setupWindow() {

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT both ways makes the window cover the screen; gravity anchors it at the
        // bottom and the window animation plays on show and dismiss.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_animation);
        window.setAttributes(params);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        closeButton = findViewById(R.id.close_button);
        titleText = findViewById(R.id.title_view);
        searchInput = findViewById(R.id.search_input);
        recyclerView = findViewById(R.id.recycler_view);
        confirmButton = findViewById(R.id.confirm_button);
        // These are the same view objects, not copies, so anything set on maskView applies to
        // rootLayout, and likewise for the other pairs.
        maskView = rootLayout;
        contentView = bottomLayout;
        cancelButton = closeButton;
        // countInput is searchInput, so the item click below that clears the search box also
        // clears the count.
        countInput = searchInput;

        // Four spans in a vertical staggered grid: gifts fill rows of four, and cells may differ
        // in height.
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WishGiftListAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new WishGiftListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WishGiftListBean.ListBean gift) {
                // selectedGift holds the last tapped gift; each new tap replaces it.
                searchInput.setText("");
                selectedGift = gift;
            }
        });
    }
}
