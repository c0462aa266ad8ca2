/*
 * Shows a list of media folders in a popup, using a vertical RecyclerView driven by
 * LocalFolderAdapter. The adapter is built once over the public folders list. updateFolders clears
 * and refills that same list object before notifying the adapter. Both show overloads refresh the
 * adapter and then act as a toggle: a hidden popup is shown and a visible one is dismissed. Folder
 * picks reach the caller through the listener handed on to the adapter.
 */
package com.bralefen.main.media.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.BasePopup;
import com.prinono.zego.uitl.PlayViewUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalFolderPupWindow extends BasePopup {

    private RecyclerView recyclerView;
    /**
     * The adapter is given this exact object. Reassigning the field would leave the adapter
     * holding the old list, so change its contents instead.
     */
    public ArrayList<LocalMediaFolder> folders = new ArrayList();
    private LocalFolderAdapter adapter;

    public LocalFolderPupWindow(Context context) {
        // -1 is MATCH_PARENT, so the popup spans the full width while its height wraps its
        // content.
        super(context, R.layout.B5, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.b3));
        recyclerView = rootView.findViewById(R.id.Sd);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LocalFolderAdapter(context, folders);
        recyclerView.setAdapter(adapter);
        // Forces the list to the full screen height. These LinearLayout params replace whatever
        // size the layout file gave it.
        int height = DisplayUtils.getScreenHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        recyclerView.setLayoutParams(layoutParams);
    }

    public void updateFolders(List<LocalMediaFolder> folderList) {
        folders.clear();
        folders.addAll(folderList);
        adapter.notifyDataSetChanged();
    }

    public void setOnFolderSelectListener(LocalFolderAdapter.OnFolderSelectListener onFolderSelectListener) {
        adapter.setOnFolderSelectListener(onFolderSelectListener);
    }

    @Override
    public void show(View anchor) {
        adapter.notifyDataSetChanged();
        if (!isShowing()) {
            // Places the popup by an absolute offset with no gravity. With a 2000 px screen and a
            // 100 px anchor, y = 600 - 100 - 1 = 499.
            this.showAtLocation(anchor, 0, 0, (int) (PlayViewUtil.getScreenHeight() * 0.3) - anchor.getHeight() - 1);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void show(View anchor, int gravity, int x, int y) {
        adapter.notifyDataSetChanged();
        if (!isShowing()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Only on API 24 is the height recomputed as the space below the anchor's
                    // visible bottom. For example, a 1920 px display with the bottom at 300 gives
                    // 1620.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                        Rect r = new Rect();
                        anchor.getGlobalVisibleRect(r);
                        int h = anchor.getResources().getDisplayMetrics().heightPixels;
                        setHeight(h - r.bottom);
                    }
                    showAsDropDown(anchor, x, y, gravity);
                } else {
                    this.showAtLocation(anchor, Gravity.BOTTOM, 0, 50);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            this.dismiss();
        }
    }

}
