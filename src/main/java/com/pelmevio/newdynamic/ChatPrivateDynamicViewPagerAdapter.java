/*
 * Supplies ViewPager pages for a flat list of media items, each either an image or a video. Media
 * from several feed entries is appended into one list, so page indexes run across entries.
 * instantiateItem builds a new view for each page and fits images to the screen width, while video
 * pages get a bare GroupVideoView. setPrimaryItem then hands that view and its bean to the
 * selection listener. Pages are never reused: destroyItem only removes them from the container.
 */
package com.pelmevio.newdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.bean.MediaBean;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.uitl.PlayViewUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @title:动态-图片/视频适配器
 */
public class ChatPrivateDynamicViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "ChatPrivateDynamicViewP";
    private Context context;

    private OnClickListen clickListener;

    private OnItemSelectedListener itemSelectedListener;

    private List<MediaBean> mediaList = new ArrayList<>();

    private LinkedList<ChatPrivateDynamicItemView> recycledViews = new LinkedList<>();

    /**
     * Index last reported to the listener, -1 until the first setPrimaryItem; setting it back to
     * -1 makes the next call report again, even for the same page.
     */
    public int primaryPosition = -1;

    public ChatPrivateDynamicViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces: each entry's resource list is added in order, so entry two's
     * pages follow entry one's. A null argument is ignored, and a list cleared by
     * setMediaList(null) is recreated first.
     */
    public void addStreams(List<DynamicNewStreamBean> streams) {
        if (streams != null) {
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            for (DynamicNewStreamBean stream : streams) {
                mediaList.addAll(stream.resource);
            }
            notifyDataSetChanged();
        }
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    /**
     * Null-tolerant check on the type string; instantiateItem uses it to decide whether to load an
     * image.
     */
    public boolean isVideo(MediaBean bean) {
        return bean != null && TextUtils.equals(bean.type, "video");
    }

    /**
     * Keeps the given list itself, so a later addStreams appends into the caller's list; null
     * gives zero pages.
     */
    public void setMediaList(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void setClickListener(OnClickListen listener) {
        this.clickListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final MediaBean bean = mediaList.get(position);

        View v = null;
        // The view class is chosen by the bean's own isVideo, while the loading below checks this
        // adapter's isVideo.
        if (!bean.isVideo()) {
            v = new ChatPrivateDynamicItemView(container.getContext());
        } else {
            v = new GroupVideoView(context);
        }

        if (!isVideo(bean)) {

            if (v instanceof ChatPrivateDynamicItemView) {
                ChatPrivateDynamicItemView holder = (ChatPrivateDynamicItemView) v;
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();

                // Images with a known size span the screen width, with height scaled by aspect
                // ratio and capped: a 1000x1500 image on a 1080-wide screen gets 1620, then the
                // smaller of 1620 and PlayViewUtil.getMaxHeight(). Without a size the inflated
                // params stay.
                if (bean.width > 0 && bean.height > 0) {
                    int sWidth = DisplayUtils.getScreenWidth();
                    int sHeight = (int) ((float) bean.height / (float) bean.width * (float) sWidth);
                    sHeight = Math.min(PlayViewUtil.getMaxHeight(), sHeight);

                    // Params are only replaced when the size differs, avoiding a needless layout
                    // request.
                    if (layoutParams.width != sWidth || layoutParams.height != sHeight) {
                        layoutParams.width = sWidth;
                        layoutParams.height = sHeight;

                        holder.image.setLayoutParams(layoutParams);
                    }
                }

                FrescoImageLoader.getInstance().loadWithDefaults(holder.image, mediaList.get(position).url);
            }
        }

        container.addView(v, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return v;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so the listener fires only when the
        // position differs from the last one reported.
        if (primaryPosition == -1 || primaryPosition != position) {
            Log.i("zsn", "GroupMediaViewer:setPrimaryItem:position:" + position);
            primaryPosition = position;
            // A GroupVideoView page hands the view and its bean to the listener; any other page
            // only signals that a non-video is shown. Both calls are skipped without a listener.
            if (object instanceof GroupVideoView) {
                if(itemSelectedListener != null) itemSelectedListener.onVideoSelected((GroupVideoView) object, mediaList.get(position));
            } else {
                if(itemSelectedListener != null) itemSelectedListener.onNonVideoSelected();
            }
        }
    }

    /**
     * 选中项回调
     */
    public interface OnItemSelectedListener {
        void onVideoSelected(GroupVideoView video, MediaBean bean);

        void onNonVideoSelected();
    }

    public interface OnClickListen{
        void onClick(int type);
    }
}
