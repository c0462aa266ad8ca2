/*
 * Shows the chosen local media as a horizontal strip, with a trailing "add" tile that opens the
 * media picker. The adapter's item list is the only state. delete, onResultForActivity and
 * setDatas each change that list, then call refreshView, which shows or hides the add tile against
 * MAX_IMAGE_SIZE. onCreate must run first, because init creates content, mAdapter and the layout
 * manager that later calls use. The host activity must pass its activity results to
 * onResultForActivity, since the picker is started for a result on the holder's context.
 */
package com.bralefen.yuewan.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

import java.util.ArrayList;
import java.util.List;

public class AddImageHolder extends ItemViewHolder<String> {
    protected RecyclerView content;
    public HeaderEasyAdapter<LocalMediaData> mAdapter;

    protected StateChangeListener stateChangeListener;

    private PublishRewardMoreHolder addImageHolder;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Cap on picked items. The add tile is shown only while the count is below it, and the picker
     * is asked for just the remaining count. It is not final, so a subclass can change it.
     */
    protected int MAX_IMAGE_SIZE = 10;
    /**
     * Code used to start the picker for a result. setRequestCode replaces it.
     */
    private int requestCode = 0x00BC;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_IMAGE = 2;

    @Override
    public void onCreate(int layoutId) {
        init();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSetValues(String data, PositionInfo positionInfo) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.u1;
    }

    private void init() {
        content = getView().findViewById(R.id.D8);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        content.setLayoutManager(linearLayoutManager);
        getAddItemHolder();
        // Starts with an empty list. The delete callback finds the item with indexOf, which uses
        // equals, so with duplicates the first match is removed. An item that is not found gives
        // -1, which delete ignores.
        mAdapter = new HeaderEasyAdapter<LocalMediaData>(getContext(), new ArrayList<LocalMediaData>(), new ImageItemListener() {
            @Override
            public void onImageDelete(LocalMediaData data) {
                delete(mAdapter.getItems().indexOf(data));
            }
        }) {
            // Every view type gets an image holder. The add tile is attached as a footer view, not
            // made here.
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return getImageItemHolder();
            }
        };
        mAdapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<LocalMediaData>() {
            @Override
            public void onItemClick(int position, LocalMediaData item) {
                onMediaItemClick(position, item);
            }
        });
        content.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // The first item gets a wider left margin than the rest
                int pos = parent.getChildAdapterPosition(view);
                // getChildAdapterPosition returns -1 for a view with no adapter position, so that
                // view takes the 7.5dp branch.
                if (pos == 0) {
                    outRect.left = DensityUtil.dpToPx(parent.getContext(), 15.0f);
                } else {
                    outRect.left = DensityUtil.dpToPx(parent.getContext(), 7.5f);
                }
            }

        });
        content.setAdapter(mAdapter);
        // With the new empty list 0 < 10, so the add tile is shown at once.
        refreshFooterState();
    }

    // The "add" footer is shown only while more images can still be picked
    private void refreshFooterState() {
        // For example, 9 items gives the add tile and 10 removes it, so the strip never offers
        // more than the cap.
        if (mAdapter.getRealItemCount() < MAX_IMAGE_SIZE) {
            mAdapter.addFooterView(getAddItemHolder().getView());
        } else {
            mAdapter.removeFooterView(getAddItemHolder().getView());
        }
    }

    private void refreshView() {
        refreshFooterState();
    }

    /**
     * An out-of-range index, including -1, changes nothing. Otherwise the item is removed and the
     * add tile is rechecked, so it comes back when the count drops below the cap. The listener
     * then hears of it. Adding items never fires this listener.
     */
    protected void delete(int index) {
        if (index >= 0 && index < mAdapter.getItems().size()) {
            mAdapter.getItems().remove(index);
            mAdapter.notifyDataSetChanged();
            refreshView();
            if (stateChangeListener != null) {
                stateChangeListener.imageChanged();
            }
        }
    }

    public void excuteOpenGallery() {
        // Remaining slots. For example, 7 picked gives 3, and 10 picked shows a toast naming the
        // cap and returns.
        int max = MAX_IMAGE_SIZE - mAdapter.getRealItemCount();
        if (max <= 0) {
            ToastUtils.showToast(getContext(), String.format("最多选择%d张图片", MAX_IMAGE_SIZE));
            return;
        }
        // The holder's context is cast to Activity, so it must be one.
        MediaPrepareActivity.newBuilder().setMode(1).setMaxCount(max).startForResult((Activity) getContext(), requestCode);
    }

    protected ItemViewHolder getAddItemHolder() {
        // Built once and reused, so addFooterView and removeFooterView always get the same view
        // instance. It is inflated against content without attaching.
        if (addImageHolder == null) {
            addImageHolder = new PublishRewardMoreHolder();
            addImageHolder.bindView(LayoutInflater.from(getContext()).inflate(addImageHolder.getLayoutId(), content, false));
            addImageHolder.onCreate(0);
            addImageHolder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    openGallery();
                }
            });
        }
        return addImageHolder;
    }

    public List<LocalMediaData> getDatas() {
        return mAdapter.getItems();
    }

    public ItemViewHolder<LocalMediaData> getImageItemHolder() {
        // A new holder on each call. Subclasses decide the delete icon through showDeleteIc.
        return new PublishRewardImageItemHolder(showDeleteIc());
    }

    public void onMediaItemClick(int position, LocalMediaData item) {
        // A null item is looked up by position, and if that also gives null, nothing happens.
        if (item == null) {
            item = mAdapter.getItem(position);
        }
        if (item == null) {
            return;
        }
        List<Rect> rects = new ArrayList<>();
        Rect rect;
        for (int i = 0; i < mAdapter.getItems().size(); i++) {
            LocalMediaData data = mAdapter.getItems().get(i);
            // Rects are collected only for image items, so their order follows images, not adapter
            // positions. An item with no laid-out view keeps an empty Rect.
            if (data.isImage()) {
                rect = new Rect();
                View itemView = linearLayoutManager.findViewByPosition(i);
                if (itemView != null) {
                    itemView.getGlobalVisibleRect(rect);
                }
                rects.add(rect);
            }
        }

        // startImageNewScan does nothing in this class. A subclass overrides it to open a viewer.
        startImageNewScan(position, mAdapter.getItems(), rects);
    }

    public boolean onResultForActivity(int requestCode, int resultCode, Intent data) {
        // All three values go to MediaPrepareActivity.parseResult. True means items were appended,
        // and a null Intent, null list or empty list returns false.
        if (data == null) {
            return false;
        }
        List<LocalMediaData> picList = MediaPrepareActivity.parseResult(requestCode, resultCode, data);

        if (picList != null && !picList.isEmpty()) {
            mAdapter.getItems().addAll(picList);
            mAdapter.notifyDataSetChanged();
            refreshView();
            return true;
        }
        return false;
    }

    public void openGallery() {
        excuteOpenGallery();
    }

    protected boolean showDeleteIc() {
        return true;
    }

    public void setDatas(List<LocalMediaData> localPicList, boolean scrollToEnd) {
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // adapter. A null list becomes an empty one.
        ArrayList<LocalMediaData> datas = new ArrayList<>();
        if (localPicList != null) {
            datas.addAll(localPicList);
        }
        mAdapter.setItems(datas);
        refreshView();
        if (scrollToEnd) {
            // Scrolls to getItemCount() - 1, the adapter's last position.
            content.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void setRequestCode(int code) {
        requestCode = code;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void startImageNewScan(int selectdPos, List<LocalMediaData> dataList, List<Rect> rects) {

    }

    public interface StateChangeListener {
        void imageChanged();
    }

}
