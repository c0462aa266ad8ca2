/*
 * Shows a full-screen, non-cancelable dialog with statistics for one live id, fetched from the
 * server: duration, watch count, beans and added followers. newInstance stores the id in the
 * arguments, and onViewCreated binds the text views, wires the finish button and starts the
 * request. The request callbacks switch between the content view and the loading view and fill the
 * texts; a failure also shows a toast. LiveFinishBean is the Parcelable response model.
 */
package com.bralefen.proom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

public class LiveFinishFragment extends DialogFragment {
    public static final String TAG = "LiveFinishFragment";
    /**
     * Argument key for the live id; written by newInstance and read back in onViewCreated.
     */
    private static final String EXTRA_LIVE_ID = "extra_live_id";

    /**
     * Passing the id through arguments keeps it available when the system recreates the fragment,
     * unlike a constructor parameter.
     */
    public static LiveFinishFragment newInstance(String liveId) {
        LiveFinishFragment fragment = new LiveFinishFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_LIVE_ID, liveId);
        fragment.setArguments(args);
        return fragment;
    }

    private View loadingView;
    private View contentView;
    private TextView durationText;
    private TextView watchesText;
    private TextView beansText;
    private TextView followersText;

    /**
     * Loading uses INVISIBLE, keeping its layout space, while content uses GONE; both helpers do
     * nothing before the views are bound.
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setContentVisible(boolean visible) {
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window fills the screen in both directions. It is set
        // here because the dialog and its window exist by this point.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the dialog non-cancelable, back presses and outside touches do not close it; the
        // finish button is the only exit this class provides.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Xb);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.N4, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(R.id.Xn);
        contentView = view.findViewById(R.id.eo);
        durationText = view.findViewById(R.id.Zn);
        watchesText = view.findViewById(R.id.Vn);
        beansText = view.findViewById(R.id.do__4);
        followersText = view.findViewById(R.id.bo);

        View finishBtn = view.findViewById(R.id.fo);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                Activity activity = getActivity();
                // Without an attached activity the click does nothing and the dialog stays;
                // otherwise the dialog is dismissed first, then the host activity finishes.
                if (activity != null) {
                    dismiss();
                    activity.finish();
                }
            }
        });

        // Requires arguments set through newInstance; getArguments would otherwise return null
        // here.
        String liveId = getArguments().getString(EXTRA_LIVE_ID);
        loadLiveData(liveId);
    }

    private void loadLiveData(String liveId) {
        // Content is visible while the request runs; onFailure swaps this, hiding content and
        // showing the loading view.
        setLoadingVisible(false);
        setContentVisible(true);

        ModelRequest getLiveData = new ModelRequest(HttpConstant.LIVE.FINISH_STATS, new ModelRequestListener<LiveFinishBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, LiveFinishBean liveBean) {
                // Skips all view updates once the fragment is detached, since the callback can
                // arrive after that.
                if (isDetached()) {
                    return;
                }
                setContentVisible(false);
                setLoadingVisible(true);
                // Falls back to the fixed failure text when the server message is null or empty.
                String tips = TextUtils.isEmpty(msg) ? "获取本场直播数据失败" : msg;
                ToastUtils.showToast(AppEnvLite.getContext(), tips);
                HLog.d(LiveFinishFragment.TAG, "getLiveData, errno:" + errno + ", msg:" + msg);
            }

            @Override
            public void onResponse(LiveFinishBean response) {
                if (isDetached()) {
                    return;
                }
                setContentVisible(true);
                setLoadingVisible(false);

                if (response != null) {
                    if (durationText != null) {
                        durationText.setText(response.duration);
                    }
                    if (watchesText != null) {
                        // The long count is narrowed to int, keeping only the low 32 bits;
                        // 4294967301 (2^32 + 5) would show as 5.
                        watchesText.setText(NumberUtils.formatCount((int) response.watches));
                    }
                    if (beansText != null) {
                        beansText.setText(NumberUtils.formatNumber(response.beans, 4));
                    }
                    if (followersText != null) {
                        followersText.setText(NumberUtils.formatCount((int) response.add_followers));
                    }
                } else {
                    HLog.d(LiveFinishFragment.TAG, "getLiveData, response is null");
                }
            }

            // Left empty: all view work happens in onResponse.
            @Override
            public void onAsyncResponse(LiveFinishBean response) {
            }
        });
        // The live id goes out as the liveid GET parameter.
        getLiveData.addGetParameter("liveid", liveId);
        HttpClient.send(getLiveData);
    }

    /**
     * Response model for the stats request. writeToParcel and the Parcel constructor must handle
     * the base fields first, then duration, watches, beans and add_followers, in the same order,
     * or reading back shifts every value.
     */
    public static class LiveFinishBean extends BaseBean {
        public String duration;
        public long watches;
        public long beans;
        public long add_followers;

        public LiveFinishBean() {}

        /**
         * Rebuilds instances through the protected Parcel constructor, the counterpart of
         * writeToParcel.
         */
        public static final Parcelable.Creator<LiveFinishBean> CREATOR = new Parcelable.Creator<LiveFinishBean>() {
            @Override
            public LiveFinishBean createFromParcel(Parcel source) {
                return new LiveFinishBean(source);
            }

            @Override
            public LiveFinishBean[] newArray(int size) {
                return new LiveFinishBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.duration);
            dest.writeLong(this.watches);
            dest.writeLong(this.beans);
            dest.writeLong(this.add_followers);
        }

        protected LiveFinishBean(Parcel in) {
            super(in);
            this.duration = in.readString();
            this.watches = in.readLong();
            this.beans = in.readLong();
            this.add_followers = in.readLong();
        }
    }
}
