/*
 * Bottom-anchored, full-width dialog that inflates its layout, looks up the avatar, title and
 * reset views, and sets up a vertical list with its own WishTodayListAdapter. Callers fill it
 * through these public fields.
 */
package com.pelmevio.xinyuan;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

/**
 * Bottom dialog with one user's gift wishes for today: avatar, title with the finished count,
 * the wish list and, for the owner, a reset button.
 */
public class WishTodayListDialog extends Dialog {

    public SimpleDraweeView avatarView;
    public TextView titleView;
    public TextView resetButton;
    public RecyclerView recyclerView;
    /**
     * Created together with the dialog; callers give it data and a user id through setData and
     * setUserId.
     */
    public WishTodayListAdapter adapter;

    public WishTodayListDialog(@NonNull Context context) {
        super(context, R.style.wish_dialog_theme);
        setContentView(R.layout.wish_today_list_dialog);
        setupWindow();
        avatarView = findViewById(R.id.avatar_view);
        titleView = findViewById(R.id.title_view);
        resetButton = findViewById(R.id.reset_button);
        recyclerView = findViewById(R.id.recycler_view);
        // LinearLayoutManager defaults to vertical, one wish per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WishTodayListAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The attributes are edited and then written back with setAttributes, making the dialog
        // full width, as tall as its content and docked to the bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_animation);
        window.setAttributes(params);
    }
}
