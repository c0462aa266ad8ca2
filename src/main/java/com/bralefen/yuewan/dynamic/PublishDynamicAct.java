/*
 * Runs a screen where the user composes a post from text, picked media and a category from a
 * horizontal list loaded from the server. Each trip to MediaPrepareActivity returns one item.
 * onActivityResult inserts its thumbnail before the trailing add tile and appends it to
 * avatorDatas, so view positions and list positions stay aligned. Publish readiness (non-empty
 * trimmed text plus at least one media item) is re-evaluated after each text edit, addition and
 * deletion, and the publish button is restyled to match. Publishing hands the text, media list and
 * category id back through setResult and finishes; back and the left title both ask for
 * confirmation first.
 */
package com.bralefen.yuewan.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.Utils.CenterLayoutManager;
import com.bralefen.yuewan.adapter.PublishSortAdapter;
import com.bralefen.yuewan.bean.RecommendBean;
import com.bralefen.yuewan.mainFind.DynamicImageItemVIew;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishDynamicAct extends BaseActivityNew {
    private LinearLayout dynamicImgLayout;
    private DynamicImageItemVIew addImageItemView;
    private TextView dynamic_publish;
    /**
     * Selected media. Entry i matches child i of dynamicImgLayout, and the add tile, when shown,
     * is the child after the last entry.
     */
    private ArrayList<LocalMediaData> avatorDatas;
    /**
     * Request code for the media picker, matched again in onActivityResult.
     */
    public static final int RESULT_AVATOR = 1002;
    private boolean isFirstEmpty = true;
    private RecyclerView mSortRl;
    private EditText mEditText;
    private PublishSortAdapter mPublishSortAdapter;
    /**
     * maxSize and minSize are reset from each newly picked item: video gives 1 and 0, anything
     * else gives 3 and 2. The add tile is removed once the count reaches maxSize and put back when
     * a deletion brings the count down to minSize. For example, with images a third pick makes the
     * count 3, so the tile goes, and deleting one leaves 2, so it returns.
     */
    private int maxSize = 1;
    private int minSize = 0;
    /**
     * Last category position scrolled to. It starts at 0, so a first click on position 0 does not
     * scroll.
     */
    private int mPosition;
    private CenterLayoutManager centerLayoutManager;

    /**
     * Extra keys of the result Intent built in startPushlish.
     */
    public static final String RESULT_PUBLISH_VIDEO = "result_publish_video";
    public static final String RESULT_PUBLISH_CONTENT = "result_publish_content";
    public static final String RESULT_CATEGORY_ID = "result_category_id";//标签ID


    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    public void initView() {
        avatorDatas = new ArrayList<>();
        dynamic_publish = findViewById(R.id.dynamic_publish);
        dynamic_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                startPushlish();
            }
        });
        dynamicImgLayout = findViewById(R.id.dynamic_img_layout);
        // Placeholder tile that opens the picker. Its delete icon is hidden because it holds no
        // media, and it is added as the last child so that picked items can be inserted before it.
        addImageItemView = new DynamicImageItemVIew(this);
        FrescoImageLoader.getInstance().loadResourceId(addImageItemView.imageView, R.drawable.ic_dynamic_add_image);
        addImageItemView.deleteView.setVisibility(View.GONE);
        addImageItemView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                chioceUploadResoure();
            }
        });
        dynamicImgLayout.addView(addImageItemView);
        mTitleTv.setText(getString(R.string.publish_dynamic_title));
        mRightTv.setText(getString(R.string.publish_dynamic_right));
        // The right title stays hidden, but enablePusblish still toggles its enabled state and
        // colour, and a click on it routes to startPushlish.
        mRightTv.setVisibility(View.GONE);
        mRightTv.getPaint().setFakeBoldText(true);
        mRightTv.setTextColor(getResources().getColor(R.color.publish_text_disabled));
        mRightTv.setEnabled(false);
        mSortRl = findViewById(R.id.publish_sort_list);
        mEditText = findViewById(R.id.publish_edit_text);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // Keeps the soft keyboard up so the user can start typing into the focused text field
        // straight away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both controls are refreshed on every edit: the right title through
                // enablePusblish and the bottom button through isAblePublish.
                enablePusblish();
                if (isAblePublish()) {
                    dynamic_publish.setBackgroundResource(R.drawable.bg_publish_enabled);
                    dynamic_publish.setTextColor(Color.parseColor("#FF151F24"));
                } else {
                    dynamic_publish.setBackgroundResource(R.drawable.bg_publish_disabled);
                    dynamic_publish.setTextColor(Color.parseColor("#FFB6BECA"));
                }
            }
        });
        // Sets the initial style; with no media picked yet this is always the disabled look.
        if (isAblePublish()) {
            dynamic_publish.setBackgroundResource(R.drawable.bg_publish_enabled);
            dynamic_publish.setTextColor(Color.parseColor("#FF151F24"));
        } else {
            dynamic_publish.setBackgroundResource(R.drawable.bg_publish_disabled);
            dynamic_publish.setTextColor(Color.parseColor("#FFB6BECA"));
        }
    }

    /**
     * Checks the untrimmed text, so text made only of spaces enables the title here, unlike
     * isAblePublish. startPushlish still refuses such text.
     */
    public void enablePusblish() {
        if (!TextUtils.isEmpty(mEditText.getText().toString()) && avatorDatas != null && avatorDatas.size() > 0) {
            mRightTv.setEnabled(true);
            mRightTv.setTextColor(getResources().getColor(R.color.publish_text_enabled));
        } else {
            mRightTv.setEnabled(false);
            mRightTv.setTextColor(getResources().getColor(R.color.publish_text_disabled));
        }
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initData() {
        mPublishSortAdapter = new PublishSortAdapter(new PublishSortAdapter.OnItemOnclick() {
            @Override
            public void onclick(int position) {

                // -1 is ignored, and a repeat click on the current position does not scroll again.
                // Otherwise the clicked category is smoothly scrolled toward the centre.
                if (mPosition != position && position != -1) {
                    mPosition = position;
                    centerLayoutManager.smoothScrollToPosition(mSortRl, new RecyclerView.State(), position);

                }

            }
        });
        centerLayoutManager = new CenterLayoutManager(this);
        centerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSortRl.setLayoutManager(centerLayoutManager);
        mSortRl.setAdapter(mPublishSortAdapter);
        // Clicks on the right title go to onClick below, which tells it apart by view id.
        mRightTv.setOnClickListener(this);
        // Categories load asynchronously, and the list stays empty until a response arrives.
        requestSort();
    }

    private void requestSort() {
        HttpNetHelper.monmentCategory(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {

            }

            @Override
            public void onFailure(HttpError error, int responseCode, String errorString, BaseBean result) {

            }

            @Override
            public void onResponse(BaseBean bean) {
                // Only errno 0 is used. data is parsed as an array of RecommendBean and appended,
                // and failures leave the list as it is.
                if (bean.errno==0) {
                    List<RecommendBean> datas=JSONUtils.toList(RecommendBean[].class,bean.data);
                    mPublishSortAdapter.addData(datas);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // The left title goes through the same exit confirmation as the back key.
        if (id==R.id.title_left){
            sureCancelPublish();
        }else if (id==R.id.title_right){
            startPushlish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The onTrace calls with true and false bracket the super call, marking where each
        // lifecycle step starts and ends.
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing.
        if (resultCode != this.RESULT_OK) {
            return;
        }
        if (null != data) {
            if (RESULT_AVATOR == requestCode) {
                // Only the first returned item is used, which matches setMaxSelectCount(1) in
                // chioceUploadResoure.
                List<LocalMediaData> parcelableArrayListExtra = data.getParcelableArrayListExtra("param1");
                if (null != parcelableArrayListExtra && parcelableArrayListExtra.size() > 0) {
                    final LocalMediaData localMediaData = parcelableArrayListExtra.get(0);
                    if (TextUtils.equals(localMediaData.mimeType, "video")) {
                        maxSize = 1;
                        minSize = 0;
                    } else {
                        maxSize = 3;
                        minSize = 2;
                    }
                    localMediaData.cate = "avatar";
                    // The current size is the insertion index, so the new thumbnail lands after
                    // the earlier picks and before the add tile.
                    int index = avatorDatas.size();
                    final DynamicImageItemVIew view = new DynamicImageItemVIew(this);
                    view.avatorData = localMediaData;
                    // Videos show their thumb image and images show their own path;
                    // ensureFileScheme turns the local path into a file URI for Fresco.
                    FrescoImageLoader.getInstance().loadWithDefaults(view.imageView, FrescoImageLoader.ensureFileScheme(localMediaData.isVideo() ? localMediaData.thumb : localMediaData.path));
                    view.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            int deleteIndex = -1;
                            // Because && binds tighter than ||, an entry matches on an equal
                            // non-empty thumb or an equal non-empty path. The loop does not break,
                            // so the last match wins.
                            for (int i = 0; i < avatorDatas.size(); i++) {
                                LocalMediaData mediaData = avatorDatas.get(i);
                                if (!TextUtils.isEmpty(view.avatorData.thumb) && TextUtils.equals(view.avatorData.thumb, mediaData.thumb)
                                        || !TextUtils.isEmpty(view.avatorData.path) && TextUtils.equals(view.avatorData.path, mediaData.path)) {
                                    deleteIndex = i;
                                }
                            }
                            Log.i("zsn", "---->>>PublishDynamicAct delete index:" + deleteIndex);
                            if (deleteIndex != -1) {
                                // Removing the view at the list index depends on the alignment
                                // kept between views and entries.
                                dynamicImgLayout.removeViewAt(deleteIndex);
                                avatorDatas.remove(deleteIndex);
                            }
                            // For example, deleting the only video takes the count from 1 to 0,
                            // which equals minSize, so the add tile comes back.
                            if (avatorDatas.size() == minSize) {
                                dynamicImgLayout.addView(addImageItemView);
                            }
                            if (avatorDatas == null && avatorDatas.size() <= 0) {
                                isFirstEmpty = true;
                            }
                            if (isAblePublish()) {
                                dynamic_publish.setBackgroundResource(R.drawable.bg_publish_enabled);
                                dynamic_publish.setTextColor(Color.parseColor("#FF151F24"));
                            } else {
                                dynamic_publish.setBackgroundResource(R.drawable.bg_publish_disabled);
                                dynamic_publish.setTextColor(Color.parseColor("#FFB6BECA"));
                            }
                        }
                    });
                    Log.i("zsn", "---->>>PublishDynamicAct add index:" + index);
                    // The view is added before the list grows, so index still equals the old size
                    // when it is used.
                    dynamicImgLayout.addView(view, index);
                    avatorDatas.add(localMediaData);
                    // Once the limit is reached, the add tile is removed and no further picks are
                    // possible until something is deleted.
                    if (avatorDatas.size() >= maxSize) {
                        dynamicImgLayout.removeView(addImageItemView);
                    }
                    isFirstEmpty = false;
                    if (isAblePublish()) {
                        dynamic_publish.setBackgroundResource(R.drawable.bg_publish_enabled);
                        dynamic_publish.setTextColor(Color.parseColor("#FF151F24"));
                    } else {
                        dynamic_publish.setBackgroundResource(R.drawable.bg_publish_disabled);
                        dynamic_publish.setTextColor(Color.parseColor("#FFB6BECA"));
                    }
                }
            }

        }
    }

    /**
     * 发布动态
     */
    private void startPushlish() {
        if (!NetworkUtils.isConnected(BaseApplication.getContext())) {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(),R.string.network_unavailable);
            return;
        }
        if (!isAblePublish()) {
            return;
        }
        if (avatorDatas == null && avatorDatas.size() <= 0){
            ToastUtils.showShortToast(this, "请选择发布图片或视频");
            return;
        }
        if (TextUtils.isEmpty(mEditText.getText().toString().trim())){
            ToastUtils.showShortToast(this, "请填写发布内容");
            return;
        }
        // The trimmed text, the full media list and the category id from the adapter are returned
        // to the caller.
        Intent intent=new Intent();
        intent.putExtra(RESULT_PUBLISH_CONTENT,mEditText.getText().toString().trim());
        intent.putParcelableArrayListExtra(RESULT_PUBLISH_VIDEO,avatorDatas);
        intent.putExtra(RESULT_CATEGORY_ID,mPublishSortAdapter.getCheckID());
        setResult(RESULT_OK,intent);
        finish();

    }

    /**
     * 可以发布
     */
    private boolean isAblePublish() {
        // True only when at least one media item is picked and the text is not blank after
        // trimming.
        return !(avatorDatas == null || avatorDatas.size() <= 0 || TextUtils.isEmpty(mEditText.getText().toString().trim()));

    }

    private void chioceUploadResoure() {
        // 0: any media, 1: images only once an image was picked
        int mediaType = 0;
        // Only the first item decides the type, since the picker otherwise offers any media.
        if (null != avatorDatas && avatorDatas.size() > 0) {
            if (TextUtils.equals(avatorDatas.get(0).mimeType, "image")) {
                mediaType = 1;
            }
        }
        // One item per trip, with duration bounds of 3000 and 30000 and a camera option. The
        // result comes back under RESULT_AVATOR.
        MediaPrepareActivity.newBuilder()
                .setMediaType(mediaType)
                .setMaxSelectCount(1)
                .setMinDuration(3000)
                .setMaxDuration(30000)
                .setShowCamera(true)
                .startForResult(this, RESULT_AVATOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the picked media when the screen is destroyed.
        avatorDatas.clear();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; only confirming the dialog does.
        sureCancelPublish();
    }

    /**
     * 确定退出动态发布
     */
    private void sureCancelPublish() {
        // Only the OK callback finishes the activity. Cancel, dismiss and back inside the dialog
        // leave the user on the screen.
        TipDialogBuilder.create(this).setTitle("动态还未发布，确认退出？")
                .setMessage("")
                .setPositiveText(StringUtils.getString(R.string.dialog_confirm))
                .setNegativeText(StringUtils.getString(R.string.dialog_cancel))
                .setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void Trigger(Object o) {

                    }

                    @Override
                    public void onCLickOk() {
                        PublishDynamicAct.this.finish();
                    }

                    @Override
                    public void onBackPressed() {

                    }

                    @Override
                    public void onClickCancel() {

                    }
                }).build().show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.dynamic.PublishDynamicAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
