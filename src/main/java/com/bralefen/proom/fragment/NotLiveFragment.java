/*
 * Shows a full-screen, non-cancelable dialog with a user's avatar, a room background and up to
 * three recommended rooms that can be tapped. newInstance packs uid, avatar, background,
 * recommendations and source into arguments; onViewCreated reads them back, raises the static
 * isShowing flag and builds the views through initView. Taps route as follows: a recommendation
 * dismisses and reports its live id to the listener, one button dismisses and reports cancel,
 * another button or the back key dismisses and finishes the host activity, and the avatar opens
 * the user detail screen. onDestroy lowers isShowing again.
 */
package com.bralefen.proom.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.feed.RecommendBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.ArrayList;

public class NotLiveFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "NotLiveFragment";
    private static final String EXTRA_UID = "extra_uid";
    private static final String EXTRA_AVATAR = "extra_avatar";
    private static final String EXTRA_RECOMMEND = "extra_recommend";
    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_ROOM_BG = "extra_room_bg";
    private String uid;
    private String avatar;
    private String from;
    private String roomBg;
    private ArrayList<RecommendBean> recommends;

    /**
     * One flag shared by all instances: set in onViewCreated and cleared in onDestroy, so it
     * reflects whichever instance changed it last.
     */
    public static boolean isShowing = false;
    /**
     * Optional; while it is null, recommendation taps and the cancel button do nothing, not even
     * dismiss the dialog.
     */
    private NotLiveFragmentListener listener;

    public static NotLiveFragment newInstance(String uid, String avatar, String roombg, ArrayList<RecommendBean> recommends, String from) {
        NotLiveFragment fragment = new NotLiveFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UID, uid);
        args.putString(EXTRA_AVATAR, avatar);
        args.putString(EXTRA_FROM, from);
        args.putString(EXTRA_ROOM_BG, roombg);
        args.putParcelableArrayList(EXTRA_RECOMMEND, recommends);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the view before binding; bind stores the bean as the view's tag, which the click
     * handler reads back. A null params gives the child the layout's default parameters.
     */
    private void addRecommendItem(Context context, LinearLayout rootView, RecommendBean recommendBean, LinearLayout.LayoutParams params) {
        RecommendItemView itemView = new RecommendItemView(context);
        if (params != null) {
            rootView.addView(itemView, params);
        } else {
            rootView.addView(itemView);
        }
        itemView.bind(recommendBean);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                RecommendBean bean = (RecommendBean) v.getTag();
                if (bean != null && listener != null) {
                    // Dismisses before calling back, so the listener runs with the dialog already
                    // closing.
                    NotLiveFragment.this.dismiss();
                    listener.onRecommendClick(bean.liveid);
                }
            }
        });
    }

    private void closeAndFinish() {
        Activity activity = getActivity();
        if (activity != null) {
            // dismissAllowingStateLoss lets this run from a key event after the state is saved
            // without throwing; nothing happens when no activity is attached.
            dismissAllowingStateLoss();
            activity.finish();
        }
    }

    private void initView(View view) {
        SimpleDraweeView roomBgView = view.findViewById(R.id.Ct);
        SimpleDraweeView avatarView = view.findViewById(R.id.zt);
        FrescoImageLoader.getInstance().loadRounded(avatarView, avatar);
        FrescoImageLoader.getInstance().loadWithDefaults(roomBgView, roomBg);
        avatarView.setOnClickListener(this);

        LinearLayout actRecommend = view.findViewById(R.id.Et);
        // Spacing depends on count: one item has no margin, two give the second a 36dp left
        // margin, and three or more show only the first three with a 20dp left margin on the
        // second and third; with five recommendations, items 0, 1 and 2 appear.
        if (recommends != null && recommends.size() > 0) {
            Context context = view.getContext();
            int recommedSize = recommends.size();
            if (recommedSize == 1) {
                addRecommendItem(context, actRecommend, recommends.get(0), null);
            } else if (recommedSize == 2) {
                addRecommendItem(context, actRecommend, recommends.get(0), null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtils.dip2px(36.0f);
                addRecommendItem(context, actRecommend, recommends.get(1), params);
            } else if (recommedSize >= 3) {
                addRecommendItem(context, actRecommend, recommends.get(0), null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtils.dip2px(20.0f);
                addRecommendItem(context, actRecommend, recommends.get(1), params);
                // The same params object serves both items, so changing it later would move both.
                addRecommendItem(context, actRecommend, recommends.get(2), params);
            }
        } else {
            // A null or empty list hides the whole recommendation section instead of leaving it
            // blank.
            View llRecommend = view.findViewById(R.id.Ft);
            llRecommend.setVisibility(View.GONE);
        }
    }

    public void setListener(NotLiveFragmentListener listener) {
        this.listener = listener;
    }

    public interface NotLiveFragmentListener {
        void onRecommendClick(String liveid);

        void onCancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed and finishes the host activity, since the dialog itself is
                    // not cancelable. Other keys pass through.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    closeAndFinish();
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Routes by view id: the avatar opens user detail with uid and from, Bt closes and
        // finishes, and Dt dismisses and reports cancel only when a listener is set; other ids are
        // ignored.
        int i = v.getId();
        if (i != R.id.zt) {
            if (i != R.id.Bt) {
                if (i == R.id.Dt && listener != null) {
                    NotLiveFragment.this.dismiss();
                    listener.onCancel();
                }
            } else {
                closeAndFinish();
            }
        } else {
            UserDetailActivity.start(v.getContext(), uid, from);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so back is handled only by the key listener set in onActivityCreated.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Xb);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.J0, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotLiveFragment.isShowing = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.Bt).setOnClickListener(this);
        view.findViewById(R.id.Dt).setOnClickListener(this);
        // Raised before the arguments are read, so it is already true if reading them fails.
        NotLiveFragment.isShowing = true;
        // Requires arguments from newInstance; recommends may still be null, and initView handles
        // that.
        Bundle args = getArguments();
        uid = args.getString(EXTRA_UID);
        avatar = args.getString(EXTRA_AVATAR);
        from = args.getString(EXTRA_FROM);
        roomBg = args.getString(EXTRA_ROOM_BG);
        recommends = args.getParcelableArrayList(EXTRA_RECOMMEND);

        initView(view);
    }

    /**
     * One recommendation tile: a vertical layout inflated into itself, holding a cover image and a
     * name.
     */
    public static final class RecommendItemView extends LinearLayout {
        private SimpleDraweeView coverView;
        private TextView nameView;

        public RecommendItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.Pb, this);
            coverView = findViewById(R.id.UB);
            nameView = findViewById(R.id.VB);
        }

        /**
         * Expects a non-null bean; the tag it sets is what the parent's click listener reads back.
         */
        public void bind(RecommendBean recommendBean) {
            FrescoImageLoader.getInstance().loadWithDefaults(coverView, recommendBean.cover);
            nameView.setText(recommendBean.prname);
            setTag(recommendBean);
        }
    }
}
