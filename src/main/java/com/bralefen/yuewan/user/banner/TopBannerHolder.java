/*
 * Runs the top banner as an endless horizontal pager over a list of images and videos. Once the
 * list holds two or more items the adapter reports Integer.MAX_VALUE items, and getRealPosition
 * folds each adapter position back into the list with a modulo. A new list is shown from a
 * multiple of its size far from zero, so the user can scroll both ways. Selecting a page marks the
 * adapter's selected item, stops the video started earlier and, when needAutoPlayVideo is set,
 * starts the new page's video through a BannerViewEvent payload. Taps open an image viewer or a
 * video player.
 */
package com.bralefen.yuewan.user.banner;

import android.app.Activity;

import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.scan.ImageNewScanActivity;
import com.bralefen.main.media.scan.ImageScanBuilder;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.EasyRecyclerAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.video.VideoBuilder;
import com.bralefen.yuewan.widget.LayoutManagerHelper;

import java.util.ArrayList;
import java.util.List;

public class TopBannerHolder extends UserBaseBanner<LocalMediaData> {
    public static final int IMAGE_TYPE = 1;

    public static final int VIDEO_TYPE = 2;

    private EasyRecyclerAdapter<LocalMediaData> contentAdapter;

    private boolean needAutoPlayVideo = false;

    /**
     * Adapter position, not list index, of the page last told to play; -1 when none.
     */
    private int originPlayVideoPos = -1;

    public void clearPlayVideo() {
        // Sends a stop payload only if that page's item is a video, but forgets the position
        // either way; getItem's modulo maps the large adapter position back to the list.
        if (originPlayVideoPos >= 0) {
            LocalMediaData data = getData(originPlayVideoPos);
            BannerViewEvent event = new BannerViewEvent();
            if (data != null && data.isVideo()) {
                event.stopVideoPlay = true;
                contentAdapter.notifyItemChanged(originPlayVideoPos, event);
            }
            originPlayVideoPos = -1;
        }
    }

    protected ItemViewHolder getBannerHolder(int type) {
        // Any type other than IMAGE_TYPE gets the video holder.
        if (type == IMAGE_TYPE) {
            return new UserBannerHolder();
        } else {
            return new BannerVideoHolder();
        }
    }

    protected int getBannerType(int pos) {
        LocalMediaData data = getData(pos);
        // A missing item counts as an image.
        if (data != null && data.isVideo()) {
            return VIDEO_TYPE;
        } else {
            return IMAGE_TYPE;
        }
    }

    public LocalMediaData getData(int position) {
        return contentAdapter.getItem(position);
    }

    @Override
    protected int getRealPosition(final int pos) {
        // Maps an adapter position to a list index, e.g. position 3001 over 3 items gives 1; an
        // empty list gives 0 instead of dividing by zero.
        int size = contentAdapter.getItems().size();
        if (size == 0) {
            return 0;
        }
        return pos % size;
    }

    public List<LocalMediaData> getTotalData() {
        return contentAdapter.getItems();
    }

    public void onBannerImageItemClick(LocalMediaData item) {
        List<LocalMediaData> list = new ArrayList<>();
        list.add(item);
        ImageNewScanActivity.builder()
                .setScanBuilder(new ImageScanBuilder(list).setShowToolbar(false).setInitialPosition(0))
                .start((Activity) getContext());
    }

    public void onBannerVideoItemClick(LocalMediaData item) {
        // Refused with a toast while WatchesMinimizeManager reports a minimized window.
        if(WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
            ToastUtils.showShortToast(
                    AppEnvLite.getContext(), "位于直播间内不可播放～");
            return;
        }
        new VideoBuilder().setVideoData(item).build(this.getContext());
    }

    @Override
    public void onCreate(final int pos) {
        super.onCreate(pos);
        contentAdapter = new EasyRecyclerAdapter<LocalMediaData>(getContext()) {
            @Override
            public int getItemCount() {
                int size = getItems().size();
                // Zero or one item gives a plain count, so a single page cannot scroll; two or
                // more give an effectively unbounded count for endless scrolling.
                if (size == 0 || size == 1) {
                    return size;
                }
                return Integer.MAX_VALUE;
            }

            @Override
            public int getItemViewType(int position) {
                return getBannerType(getRealPosition(position));
            }

            @Override
            protected ItemViewHolder getViewHolder(int type) {
                return getBannerHolder(type);
            }

            @Override
            public LocalMediaData getItem(int position) {
                if (getItems().size() == 0) {
                    return null;
                }
                return getItems().get(getRealPosition(position));
            }
        };
        bannerContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<LocalMediaData>() {
            @Override
            public void onItemClick(int position, LocalMediaData item) {
                if (item.isImage()) {
                    onBannerImageItemClick(item);
                } else if (item.isVideo()) {
                    onBannerVideoItemClick(item);
                }
            }
        });
    }

    @Override
    protected void onPageSelectEvent(int pos) {
        // Receives a list index. startPlayCurrentVideo reads the adapter's selected index, which
        // onPageSelectInner has already updated.
        super.onPageSelectEvent(pos);
        clearPlayVideo();
        if (needAutoPlayVideo) {
            startPlayCurrentVideo();
        }
    }

    @Override
    protected void onPageSelectInner(int pos) {
        // Must come before the super call, which reaches onPageSelectEvent and
        // startPlayCurrentVideo; both read this selection.
        contentAdapter.setSelectedItemOnly(pos);
        super.onPageSelectInner(pos);
    }

    public void onPause() {
        stop();
    }

    @Override
    protected void onRefreshEvent() {
        if (contentAdapter.getItemCount() == 0) {
            return;
        }
        contentAdapter.getItemCount();
        // Advances one page past the selected adapter position with a smooth scroll, then selects
        // it directly.
        int currentPage = contentAdapter.getSelectedItemIndex() + 1;

        LayoutManagerHelper
                .smoothScrollToPositionWithOffset(
                        bannerContent, layoutManager, currentPage, 0);
        onPageSelectInner(currentPage);
    }

    public void onResume() {
        // Automatic paging is started only with more than one item.
        if (contentAdapter.getItems().size() > 1) {
            start();
        } else {
            stop();
        }
    }

    public void setBannerContent(List<LocalMediaData> data) {
        setBannerContent(data, true);
    }

    public void setNeedAutoPlayVideo(boolean needAutoPlayVideo) {
        this.needAutoPlayVideo = needAutoPlayVideo;
    }

    public void startPlayCurrentVideo() {
        // E.g. selected position 3001 over 3 items plays the item at index 1. data.startVideo is
        // also set, so a full rebind instead of the payload bind still starts it.
        int currentAdapterPos = contentAdapter.getSelectedItemIndex();
        int currentBannerPos = getRealPosition(currentAdapterPos);
        LocalMediaData data = getData(currentBannerPos);
        BannerViewEvent event = new BannerViewEvent();
        if (data != null && data.isVideo()) {
            event.startVideoPlay = true;
            data.startVideo = true;
            contentAdapter.notifyItemChanged(currentAdapterPos, event);
            originPlayVideoPos = currentAdapterPos;
        }
    }

    @Override
    public void setBannerContent(List<LocalMediaData> data, boolean start) {
        super.setBannerContent(data, start);
        contentAdapter.setItems(data);
        int showPos = -1;
        // A list of 3 starts at adapter position 3000, a multiple of the size, so the first item
        // shows with about 3000 pages of room to the left; one item starts at 0, and an empty list
        // scrolls nowhere.
        if (data.size() > 1) {
            showPos = data.size() * 1000;
        } else if (data.size() == 1) {
            showPos = 0;
        }
        if (showPos >= 0) {
            layoutManager.scrollToPositionWithOffset(
                    showPos, 0);
            onPageSelectInner(showPos);
        }
        if (start) {
            start();
        }
    }

    /**
     * Binding a model does nothing here; content arrives only through setBannerContent.
     */
    @Override
    public void onSetValues(LocalMediaData model, PositionInfo pos) {

    }
}
