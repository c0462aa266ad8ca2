/*
 * A grid cell for one local image or video in the gallery picker. onCreate sizes the cell and its
 * thumbnail to a third of the screen width minus 12dp. It also wires the check button to report
 * the bound position and media to the adapter's listener. onSetValues binds a LocalMediaData: it
 * shows the duration and a mask for videos, picks the thumbnail source and shows the selection
 * badge. When a video has no thumbnail file, one is generated on an io thread. It is loaded only
 * if the recycled holder still shows the same item.
 */
package com.bralefen.main.media.gallery;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.Utils.DateUtils;
import com.bralefen.yuewan.widget.MyConsumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GalleryItemHolder extends ItemViewHolder<LocalMediaData> {

    private View videoMask;
    SimpleDraweeView thumbView;
    ImageView checkView;
    RelativeLayout itemContainer;
    TextView selectIndexView;
    private TextView durationView;
    private LocalMediaData media;
    private GalleryImageItemListener listener;
    private int position;
    @Override
    public void onCreate(int viewType) {
        videoMask = getView().findViewById(R.id.me);
        thumbView = getView().findViewById(R.id.Sw);
        checkView = getView().findViewById(R.id.i7);
        durationView = getView().findViewById(R.id.Zj);
        itemContainer = getView().findViewById(R.id.Js);
        selectIndexView = getView().findViewById(R.id.m7);
        // three square items per row
        int size = (DisplayUtils.getScreenWidth()- DensityUtil.dp2px(getContext(),12.0F))/3;
        ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
        params.width =size;
        params.height = size;
        itemContainer.setLayoutParams(params);

        ViewGroup.LayoutParams imageParams = thumbView.getLayoutParams();
        imageParams.width = size;
        imageParams.height = size;
        thumbView.setLayoutParams(imageParams);

        ViewGroup.LayoutParams maskParams = videoMask.getLayoutParams();
        maskParams.width = size;
        maskParams.height = size;

        // position and media are read when the click happens, so they always reflect the most
        // recent bind.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if(listener!=null){
                    listener.onItemSelected(position,media);
                }
            }
        });
    }

    @Override
    public void onSetValues(LocalMediaData value, PositionInfo pos) {

        if(value.mimeType.equals("video")){
            durationView.setVisibility(View.VISIBLE);
            videoMask.setVisibility(View.VISIBLE);
            // duration is divided by 1000 to turn milliseconds into whole seconds. For example,
            // 65500 becomes 65 before it is formatted.
            durationView.setText(DateUtils.formatSeconds(value.duration/1000L));
        }else {
            durationView.setVisibility(View.GONE);
            videoMask.setVisibility(View.GONE);
        }
        // Stored so the check-button click can report which item was tapped.
        position = pos.getPosition();
        this.media=value;
        // The adapter's listener must implement GalleryImageItemListener, or this cast throws.
        listener = (GalleryImageItemListener) getListener();
        String url = "";
        if (value.isVideo()) {
            // A thumbnail file that already exists is used directly. Otherwise url stays empty
            // while a new one is generated.
            if (FileUtilsLite.isFileExist(value.thumb)){
                url = value.thumb;
            } else {
                        // build the missing thumbnail off the main thread, then load it
                        Observable.just(value)
                                .map(new Function<LocalMediaData, LocalMediaData>() {
                                    @NonNull
                                    @Override
                                    public LocalMediaData apply(@NonNull LocalMediaData localMediaData) throws Exception {
                                        // Runs on an io thread and writes the result back into the
                                        // shared LocalMediaData. A later bind of the same item
                                        // then finds the file and skips generation.
                                        String thumb = BitmapUtils.createVideoThumb(localMediaData.path, GalleryVideoFragment.getThumbDir());
                                        localMediaData.thumb = thumb;
                                        return localMediaData;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MyConsumer<LocalMediaData>(value) {

                                    @Override
                                    public void accept(@NonNull LocalMediaData localMediaData) throws Exception {
                                        // Holders are recycled. If this holder has been rebound to
                                        // another item meanwhile, the identity check fails and the
                                        // stale thumbnail is not loaded into it.
                                        if (localMediaData == media) {
                                            FrescoImageLoader.getInstance().loadRounded(thumbView, FrescoImageLoader.ensureFileScheme(localMediaData.thumb));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        // Errors are only logged, and the cell keeps its cleared
                                        // image.
                                        LivingLog.d("IM_TAG","video thumb get error",throwable);
                                    }
                                });
            }
        }
        else
            url = value.path;

        // An empty url clears the image, so a recycled cell does not keep showing the previous
        // item's picture while a thumbnail is generated.
        if(TextUtils.isEmpty(url))
            thumbView.setImageURI("");
        else
            FrescoImageLoader.getInstance().loadRounded(thumbView, FrescoImageLoader.ensureFileScheme(url));
        // A selectIndex above 0 means the item is selected, and its number is shown in the badge.
        // Zero or below shows the unchecked icon and hides the badge.
        if (value.selectIndex > 0) {
            checkView.setImageResource(R.drawable.Pa);
            selectIndexView.setText(String.valueOf(value.selectIndex));
            selectIndexView.setVisibility(View.VISIBLE);
        } else {
            checkView.setImageResource(R.drawable.Qa);
            selectIndexView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.C5;
    }
}
