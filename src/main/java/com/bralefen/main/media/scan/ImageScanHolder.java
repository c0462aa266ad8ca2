/*
 * Builds the horizontally paged image viewer inside the activity's layout: a snapping RecyclerView
 * of PhotoViewHolder pages, a row of page dots, a numeric title, a toolbar and an optional submit
 * bar. onCreate wires all the views. When scanBuilder was set beforehand, it also loads the
 * builder's media list and applies its flags. Page selection from the snap helper keeps the dots
 * and title in step and notifies the listener. Taps either toggle the toolbar or, when the builder
 * hides it, go to the listener. refreshCurrentItem and getCurrentPage let the activity finish from
 * the visible page.
 */
package com.bralefen.main.media.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.main.media.MyPageSnapHelper;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gesture.ImageRefreshEvent;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.live.LiveEnterHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageScanHolder extends ItemViewHolder<List<LocalMediaData>> {

    public interface MyListener {
        void onPageChanged(int position);
        void onBackPressed();
        void onItemClicked(int position,LocalMediaData mediaData);
    }

    private static final int VIEW_TYPE_LARGE = 9;
    private static final int VIEW_TYPE_NORMAL = 11;

    RecyclerView recyclerView;
    private TextView titleView;
    private ViewGroup dotContainer;
    private MyPageSnapHelper snapHelper;
    public ImageScanBuilder scanBuilder;
    private HeaderEasyAdapter<LocalMediaData> adapter;
    private MyListener listener;
    private ViewGroup bottomBar;
    private TextView submitView;
    private LinearLayoutManager layoutManager;
    private LiveEnterHolder enterHolder;
    private ViewGroup toolbar;


    /**
     * Adds one dot per media item, with dot 0 checked; toggleCheckItem moves the check later. The
     * horizontal padding is 6 raw pixels on each side.
     */
    private void createDotList(List<LocalMediaData> mediaList) {
        dotContainer = getView().findViewById(R.id.ab);
        for (int i = 0; i < mediaList.size(); i++) {
            ImageView view = new ImageView(getContext());
            toggleBackground(view, 0, i);
            {
                view.setPadding(6, 0, 6, 0);
            }
            dotContainer.addView(view);
        }
    }

    private void toggleBackground(ImageView imgview, int checkedId, int position) {
        // Only the dot whose index equals checkedId gets the checked drawable.
        if (checkedId == position) {
            imgview.setImageResource(R.drawable.d8);
        } else {
            imgview.setImageResource(R.drawable.e8);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.p6;
    }

    @Override
    public void onSetValues(List<LocalMediaData> value, PositionInfo position) {

    }

    @Override
    public void onCreate(int flags) {
        recyclerView = getView().findViewById(R.id.Fs);
        // The list is horizontal and not reversed, so position 0 is the leftmost page.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        (adapter = new HeaderEasyAdapter<LocalMediaData>(getContext()) {


            @Override
            protected int getMyItemViewType(int position) {
                // GIFs always get the normal type, even when they are large.
                LocalMediaData mediaData = adapter.getItems().get(position);
                if (mediaData.isLargeImage() && !mediaData.isGif()) {
                    return VIEW_TYPE_LARGE;
                }
                return VIEW_TYPE_NORMAL;
            }

            @Override
            protected ItemViewHolder getViewHolder(int type) {
                if (type == VIEW_TYPE_LARGE) {
                    return new PhotoViewHolder(scanBuilder);
                } else {
                    return new PhotoViewHolder(scanBuilder);
                }
            }
        }).setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<LocalMediaData>() {
            @Override
            public void onItemClick(int position, LocalMediaData item) {
                // With a toolbar, a tap toggles both bars together. When they are shown again, the
                // bottom bar returns only if the submit button is visible, so a viewer without
                // submit never shows an empty bar. This handler reads scanBuilder, so taps depend
                // on it having been set before onCreate.
                if (scanBuilder.showToolbar) {
                    if (toolbar.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        if (submitView.getVisibility() == View.VISIBLE) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // 没有toolbar，需要作为全局事件来回调
                    if (listener != null) {
                        listener.onItemClicked(position, item);
                    }
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseEasyRecyclerAdapter.OnItemLongClickListener<LocalMediaData>() {
            @Override
            public void onItemLongClick(int position, LocalMediaData item) {
            }
        });

        toolbar = findViewById(R.id.FM);
        // The close control finishes the hosting activity without setting a result, which assumes
        // the context is an Activity.
        findViewById(R.id.Qm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                ((Activity) getContext()).finish();
            }
        });
        titleView = findViewById(R.id.Bj);
        bottomBar = findViewById(R.id.h4);
        submitView = findViewById(R.id.gG);
        recyclerView.setAdapter(adapter);
        snapHelper = new MyPageSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        snapHelper.setOnPageSelectListener(new MyPageSnapHelper.OnPageSelectLisener() {
            @Override
            public void onPageSelected(int page) {
                // Each page that settles updates the listener, the dots and the title.
                if (listener != null) {
                    listener.onPageChanged(page);
                }

                toggleCheckItem(page);
            }
        });
        enterHolder = new LiveEnterHolder();
        enterHolder.bindView(findViewById(R.id.io));
        enterHolder.onCreate(0);

        if (scanBuilder != null) {
            adapter.setItems(scanBuilder.mediaList);
            layoutManager.scrollToPositionWithOffset(scanBuilder.initialPosition, 0);
            // The snap helper gets the initial position directly, so getCurrentPage reports it
            // before any swipe.
            snapHelper.setPosition(scanBuilder.initialPosition);
            // createDotList assigns dotContainer, so it has to run before toggleCheckItem, which
            // loops over its children.
            createDotList(scanBuilder.mediaList);
            toggleCheckItem(scanBuilder.initialPosition);
            if (scanBuilder.showSubmit) {
                bottomBar.setVisibility(View.VISIBLE);
                submitView.setVisibility(View.VISIBLE);
                // The label shows the size of the full list in parentheses, for example 3 when
                // there are three items.
                submitView.setText(String.format("使用(%d)", scanBuilder.mediaList.size()));
                submitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        // Submit returns a copy of every adapter item under "param1" with
                        // RESULT_OK, which is the list getScanResult reads.
                        ArrayList<LocalMediaData> result = new ArrayList<>();
                        result.addAll(adapter.getItems());
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("param1", result);
                        ((Activity) getContext()).setResult(Activity.RESULT_OK, data);
                        ((Activity) getContext()).finish();

                    }
                });
            }
            if (!scanBuilder.showTitle) {
                titleView.setVisibility(View.GONE);
            }

            // The live entry holder is hidden whether or not a builder is present.
            enterHolder.hide();
            // The toolbar flag decides the starting visibility. With the flag off, both bars are
            // gone and taps go to the listener instead.
            if (scanBuilder.showToolbar) {
                toolbar.setVisibility(View.VISIBLE);
                if (submitView.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                toolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            enterHolder.hide();
        }
    }

    public int getCurrentPage() {
        // Before onCreate there is no snap helper, so page 0 is reported.
        if (snapHelper != null) {
            return snapHelper.getPosition();
        }
        return 0;
    }

    public boolean refreshCurrentItem() {
        // Succeeds only for a position inside the adapter's range, for example position 2 of 3
        // items; an empty list returns false and the caller finishes on its own. The payload
        // reaches that page's bind with finishPage set, and PhotoViewHolder then finishes the
        // activity with its position.
        if (adapter.getItems().size() > 0 && snapHelper.getPosition() >= 0 && snapHelper.getPosition() < adapter.getItemCount()) {
            ImageRefreshEvent evt = new ImageRefreshEvent();
            evt.finishPage = true;
            adapter.notifyItemChanged(snapHelper.getPosition(),evt);
            return true;
        }
        return false;
    }

    public void toggleCheckItem(int position) {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            ImageView img = (ImageView) dotContainer.getChildAt(i);
            toggleBackground(img, position, i);
        }
        // The title is 1-based, so position 0 shows "1".
        titleView.setText(String.valueOf(position + 1));
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }
}
