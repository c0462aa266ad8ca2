/*
 * Builds the screen where a user names a room, picks a cover and category tags and optionally
 * turns on push before going live. Room settings come from an AuthorRoomInfo in the launching
 * intent or from a network request, and applyRoomInfo copies them into the views and into
 * displayData, the baseline that needsExitConfirm compares against. On submit, createData is
 * filled from the form, a locally picked cover is uploaded first, the create request is posted,
 * and the returned live id is used to fetch the feed item before switching to the room play
 * screen. A blocking loading dialog covers that chain, and the failure branches dismiss it.
 */
package com.bralefen.proom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.view.LoadErrorView;
import com.bralefen.detail.view.LoadingView;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.main.square.publish.UplloadMediaListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.proom.bean.AuthorRoomInfo;
import com.bralefen.proom.bean.CateInfo;
import com.bralefen.proom.widget.tag.ExpandableLayout;
import com.bralefen.proom.widget.tag.TagExpandableLayout;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles every clickable view registered in
 * initView.
 */
public class ProomLiveActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String LOG_TAG = "proom-live";

    /**
     * Intent key for a prefilled AuthorRoomInfo; when it is present and non-null, loadData uses it
     * instead of requesting room info.
     */
    private static final String EXTRA_AUTHOR_ROOM_INFO = "extra_author_room_info";

    /**
     * Request code matched in onActivityResult for the cover picker that the cover image click
     * starts.
     */
    private static final int REQUEST_CODE_MEDIA = 1001;

    private View contentLayout;
    private LoadingView loadingView;
    private LoadErrorView errorView;

    private SimpleDraweeView backgroundImage;
    private SimpleDraweeView coverImage;
    private EditText roomNameEdit;
    private ImageView clearButton;
    private View tagPanel;
    private TextView expandButton;
    private TagExpandableLayout tagExpandableLayout;
    private TextView pushRadio;

    private LoadingDialog loadingDialog;

    /**
     * Values gathered for the create-room request; userId is set in onCreate, and the rest in
     * submitRoom and the upload callback.
     */
    private ProomLiveData createData = new ProomLiveData();
    /**
     * Values as loaded from the server or intent; needsExitConfirm compares the current form
     * against these, and requestCreateRoom falls back to its cover when no new cover was uploaded.
     */
    private ProomLiveData displayData = new ProomLiveData();
    /**
     * Cover picked from local media; it stays null until the picker returns, and a non-null value
     * counts as an unsaved change.
     */
    private LocalMediaData coverMedia;

    /**
     * Budget in weighted units, not characters: ASCII counts as 1 and anything else as 2, so the
     * name holds 20 ASCII characters or 10 others.
     */
    private final int maxNameLength = 20;

    private UploadS3Manager uploadManager = new UploadS3Manager();

    /**
     * Passing room info lets the screen skip the room-info request; loadData does not apply the
     * hasTags check to this path.
     */
    public static void start(Context context, AuthorRoomInfo roomInfo) {
        Intent i = new Intent(context, ProomLiveActivity.class);
        i.putExtra(EXTRA_AUTHOR_ROOM_INFO, roomInfo);
        context.startActivity(i);
    }

    // Limits the name length; ASCII characters count as 1, others as 2
    InputFilter lengthFilter = new InputFilter() {
        // Counts the existing text first and then the inserted text against the budget, returning
        // only the prefix of source that fits. Example: with 19 ASCII characters present, typing
        // one non-ASCII character raises the count to 21, sindex steps back to 0 and the insert is
        // dropped, while typing one ASCII letter reaches 20 and is kept. The whole of dest is
        // counted, including any span the edit replaces.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int dindex = 0;
            int count = 0;

            // Stops as soon as the count passes the budget, so dindex then points one past the
            // character that overflowed.
            while (count <= maxNameLength && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // If the existing text is already over budget, the replacement returned is the prefix
            // of dest before the overflowing character; for example, 21 ASCII characters yield the
            // first 20.
            if (count > maxNameLength) {
                return dest.subSequence(0, dindex - 1);
            }

            int sindex = 0;
            while (count <= maxNameLength && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // The last character read pushed the count over, so it is left out of the returned
            // prefix.
            if (count > maxNameLength) {
                sindex--;
            }

            return source.subSequence(0, sindex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.S0);
        // Views must be bound before loadData, because the intent path calls applyRoomInfo
        // synchronously.
        initView();
        loadData();
        // The uid is stored up front and read later, when the create request is built.
        createData.userId = UserUtilsLite.getUid();
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onCreate", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        // Content, loading and error views are switched together by the setXxxVisible helpers, so
        // one state shows at a time while loading.
        contentLayout = findViewById(R.id.uo);
        loadingView = findViewById(R.id.MD);
        errorView = findViewById(R.id.LD);

        backgroundImage = findViewById(R.id.to);
        coverImage = findViewById(R.id.vo);
        roomNameEdit = findViewById(R.id.yo);
        tagPanel = findViewById(R.id.Do);
        expandButton = findViewById(R.id.Eo);
        tagExpandableLayout = findViewById(R.id.Go);
        pushRadio = findViewById(R.id.Bo);

        backgroundImage.setOnClickListener(this);
        findViewById(R.id.so).setOnClickListener(this);

        clearButton = findViewById(R.id.xo);
        clearButton.setOnClickListener(this);

        findViewById(R.id.Co).setOnClickListener(this);
        coverImage.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        pushRadio.setOnClickListener(this);
        roomNameEdit.setOnClickListener(this);

        // The layout reports whether the tag lines exceed its limit, and the expand button is
        // shown only then.
        tagExpandableLayout.setLayoutLineListener(new ExpandableLayout.LayoutLineListener() {
            @Override
            public void onLimitApplied(boolean exceeded) {
                expandButton.setVisibility(exceeded ? View.VISIBLE : View.GONE);
            }
        });

        // Retry shows the loading state and reruns loadData, which checks the intent extra again
        // before any request.
        errorView.reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                setLoadingVisible(true);
                setErrorVisible(false);
                setContentVisible(false);
                loadData();
            }
        });

        // The filter is installed before applyRoomInfo sets the text, so names from the server are
        // also cut to the budget.
        roomNameEdit.setFilters(new InputFilter[]{lengthFilter});
        roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                if (TextUtils.isEmpty(roomNameEdit.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Show the cursor only while the soft keyboard is open
        roomNameEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                roomNameEdit.getWindowVisibleDisplayFrame(rect);
                // Height of the root view not covered by the visible window frame; more than 200
                // pixels is taken as the soft keyboard being up.
                int rootInvisibleHeight = roomNameEdit.getRootView().getHeight() - rect.bottom;
                if (rootInvisibleHeight > 200) {
                    roomNameEdit.setCursorVisible(true);
                } else {
                    roomNameEdit.setCursorVisible(false);
                }
            }
        });
    }

    private void loadData() {
        Intent i = getIntent();
        // Only a non-null parcelable in the extra short-circuits the request; otherwise room info
        // is fetched from the server.
        if (i != null && i.hasExtra(EXTRA_AUTHOR_ROOM_INFO)) {
            AuthorRoomInfo info = i.getParcelableExtra(EXTRA_AUTHOR_ROOM_INFO);
            if (info != null) {
                applyRoomInfo(info);
                return;
            }
        }

        ModelRequestListener<AuthorRoomInfo> modelRequestListener = new ModelRequestListener<AuthorRoomInfo>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String message, AuthorRoomInfo authorRoomInfo) {
                // A failed request shows the error view with its reload button and hides both the
                // loading and content views.
                setErrorVisible(true);
                setLoadingVisible(false);
                setContentVisible(false);
            }

            @Override
            public void onResponse(AuthorRoomInfo authorRoomInfo) {
                // Null or tagless responses show the error view, which offers a retry.
                if (authorRoomInfo != null && authorRoomInfo.hasTags()) {
                    applyRoomInfo(authorRoomInfo);
                } else {
                    setErrorVisible(true);
                    setLoadingVisible(false);
                    setContentVisible(false);
                }
            }

            @Override
            public void onAsyncResponse(AuthorRoomInfo authorRoomInfo) {

            }
        };

        // The listener's callbacks update the views; onAsyncResponse is left empty.
        HttpClient.send(new ModelRequest<>(HttpConstant.LIVE.anchorRoomInfoUrl, modelRequestListener));
    }

    /**
     * Shows the content, then fills the cover, name, background, tags and push toggle from info,
     * recording the loaded values in displayData.
     */
    private void applyRoomInfo(AuthorRoomInfo info) {
        setLoadingVisible(false);
        setErrorVisible(false);
        setContentVisible(true);

        List<CateInfo> cateList = info.cate;
        // Null or invalid categories are dropped, and the tag indices below refer to positions in
        // this filtered list, not in info.cate.
        List<CateInfo> tmpCateList = new ArrayList<>();
        for (CateInfo cate: cateList) {
            if (cate != null && cate.isValid()) {
                tmpCateList.add(cate);
            }
        }

        List<Integer> selected = new LinkedList<>();

        // Tag selection is enabled only when the server allows changing tags.
        tagExpandableLayout.setSelectable(info.can_change_tags);
        // Multi-select follows tag_is_checkbox but is forced on when tags cannot be changed, so
        // every preselected tag is shown instead of only the first; it stays false when prinfo is
        // null.
        boolean selectable = false;
        if (info.prinfo != null) {
            selectable = info.prinfo.tag_is_checkbox;
            if (!info.can_change_tags) {
                selectable = true;
            }

            // An empty cover falls back to the user's avatar, as does a missing prinfo further
            // down.
            if (!TextUtils.isEmpty(info.prinfo.cover)) {
                displayData.cover = info.prinfo.cover;
            } else {
                displayData.cover = UserUtilsLite.getAvatar();
            }

            if (!TextUtils.isEmpty(info.prinfo.prname)) {
                displayData.roomName = info.prinfo.prname;
            }

            if (!TextUtils.isEmpty(info.prinfo.bg_img)) {
                FrescoImageLoader.getInstance().loadWithDefaults(backgroundImage, info.prinfo.bg_img);
            }

            // Preselects categories whose id appears in prinfo.tags and records them in
            // displayData.tags, the value later compared with getSelectedIds.
            List<String> tags = info.prinfo.tags;
            if (tags != null && tags.size() > 0) {
                List<String> selTags = info.prinfo.tags;
                int total = tmpCateList.size();
                // Walks the categories in list order, so the stored string follows category order,
                // not the order of prinfo.tags. Example: categories a, b, c with tags [c, a] give
                // selected indices 0 and 2 and tags "a,c".
                if (selectable) {
                    boolean first = true;
                    StringBuilder sb = new StringBuilder();
                    for (int k = 0; k < total; k++) {
                        CateInfo cate = tmpCateList.get(k);
                        if (selTags.contains(cate.id)) {
                            selected.add(k);
                            if (!first) {
                                sb.append(",");
                            }
                            sb.append(cate.id);
                            first = false;
                        }
                    }

                    displayData.tags = sb.toString();
                } else {
                    // Single-select uses only the first tag and selects the first category whose
                    // id equals it; the found flag skips any later match.
                    String selTag = selTags.get(0);
                    if (!TextUtils.isEmpty(selTag)) {
                        boolean found = false;
                        for (int k = 0; k < total; k++) {
                            CateInfo cate = tmpCateList.get(k);
                            if (!found) {
                                if (TextUtils.equals(selTag, cate.id)) {
                                    displayData.tags = cate.id;
                                    found = true;
                                    selected.add(k);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            displayData.cover = UserUtilsLite.getAvatar();
        }

        FrescoImageLoader.getInstance().loadWithDefaults(coverImage, displayData.cover);

        // The cursor goes to the end of the text, capped at maxNameLength.
        if (displayData.roomName != null) {
            roomNameEdit.setText(displayData.roomName);
            int cursor = Math.min(roomNameEdit.getText().toString().length(), maxNameLength);
            roomNameEdit.setSelection(cursor);
        }

        // Tags start collapsed at two lines, and the expand button handler in onClick toggles
        // this.
        tagExpandableLayout.setMultiSelect(selectable);
        tagExpandableLayout.setTagData(tmpCateList, selected);
        tagExpandableLayout.setMaxLines(2);
        tagExpandableLayout.setExpanded(false);
        // Whether the push toggle is visible also decides whether needsExitConfirm checks it.
        pushRadio.setVisibility(info.show_push_radio ? View.VISIBLE : View.GONE);
    }

    private void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden content keeps its place in the layout.
     */
    private void setContentVisible(boolean visible) {
        if (contentLayout != null) {
            contentLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.proom.ProomLiveActivity", "onRestart", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and unrelated results leave the current cover unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_MEDIA:
                    // Only the first returned item is used; its cate is set to cover, and the
                    // preview loads from its local path with a file scheme added.
                    List<LocalMediaData> list = data.getParcelableArrayListExtra("param1");
                    if (list != null && list.size() > 0) {
                        coverMedia = list.get(0);
                        coverMedia.cate = "cover";
                        FrescoImageLoader.getInstance().loadWithDefaults(coverImage, FrescoImageLoader.ensureFileScheme(coverMedia.getPath()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the form has changes, the confirm dialog is shown and the back press is consumed;
        // the dialog's OK button finishes the activity.
        if (needsExitConfirm()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.so:
                if (!needsExitConfirm()) {
                    finish();
                }
                break;

            case R.id.vo:
                // Opens the media picker for a single cropped item; the result arrives in
                // onActivityResult under REQUEST_CODE_MEDIA.
                MediaPrepareActivity.newBuilder().setMediaType(1).setMaxCount(1).setCrop(true).setSource(2).startForResult(this, REQUEST_CODE_MEDIA, false);
                break;

            case R.id.xo:
                // Clearing the text fires the text watcher, which hides this button again.
                roomNameEdit.setText("");
                break;

            case R.id.Eo:
                if (expandButton != null && tagExpandableLayout != null) {
                    // The button's selected state records whether the tags are expanded.
                    if (expandButton.isSelected()) {
                        if (tagPanel != null
                                && tagPanel.getLayoutParams() != null) {
                            tagPanel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        expandButton.setSelected(false);
                        tagExpandableLayout.setExpanded(false);
                        expandButton.setText(R.string.jk);
                    } else {
                        // Expanding a tag list of more than four lines pins the panel at 160 dp;
                        // shorter lists and collapsing use wrap content.
                        if (tagExpandableLayout.getLineCount() > 4) {
                            if (tagPanel != null
                                    && tagPanel.getLayoutParams() != null) {
                                tagPanel.getLayoutParams().height = DisplayUtils.dip2px(160f);
                            }
                        }
                        expandButton.setSelected(true);
                        tagExpandableLayout.setExpanded(true);
                        expandButton.setText(R.string.c3);
                    }
                }
                break;

            case R.id.Co:
                submitRoom();
                break;

            case R.id.Bo:
                pushRadio.setSelected(!pushRadio.isSelected());
                break;

            case R.id.to:
                // Tapping the background hides the soft keyboard, and the layout listener then
                // hides the cursor.
                Utils.hideSoftInput(v);
                break;

            case R.id.yo:
                roomNameEdit.setCursorVisible(true);
                break;

            default:
                break;
        }
    }

    /**
     * Validates name and tags, showing a toast and stopping at the first empty one, then shows the
     * loading dialog and creates the room, uploading a local cover first when one was picked.
     */
    private void submitRoom() {
        String name = "";
        if (roomNameEdit.getText() != null) {
            name = roomNameEdit.getText().toString();
        }
        // The name is stored even when it is empty, before validation stops the submit.
        createData.roomName = name;
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.ma);
            return;
        }

        String tagIds = this.tagExpandableLayout.getSelectedIds();
        createData.tags = tagIds;
        if (TextUtils.isEmpty(tagIds)) {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.ua);
            return;
        }

        createData.pushEnabled = pushRadio.isSelected();

        showLoading();

        // With no picked cover, or one already at a web address, creation starts at once;
        // createData.cover is not set in that case, so requestCreateRoom sends displayData.cover.
        if (coverMedia == null || coverMedia.isHttpUrl()) {
            requestCreateRoom();
        } else {
            uploadManager.uploadPicture(new File(coverMedia.path), new UplloadMediaListener<LocalMediaData>(coverMedia) {
                @Override
                public void onFailed(int errno) {
                    HLog.write2File(LOG_TAG, "room-live, UploadS3Manager.UploadS3Task error: " + errno);
                    ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.ta);
                    dismissLoading();
                }

                @Override
                public void onSuccess(UploadS3Manager.UploadS3Task task) {
                    LivingLog.log(LOG_TAG, String.format("room-live, UploadS3Manager.UploadS3Task response.size:" + (task.getUrls() == null ? 0 : task.getUrls().size())));
                    // An empty URL list only dismisses the dialog, and the room is not created.
                    if (task.getUrls() == null || task.getUrls().size() <= 0) {
                        dismissLoading();
                    } else {
                        final String url = task.getUrls().get(0);
                        ((LocalMediaData) getMediaData()).path = url;
                        createData.cover = url;
                        requestCreateRoom();
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {
                }
            });
        }
    }

    private void requestCreateRoom() {
        // Builds the create-room request; its listener ignores callbacks once the activity is
        // finishing, and a success keeps the loading dialog up while fetchLiveFeed runs.
        HttpRequest req = new ModelRequest<>(1, HttpConstant.LIVE.anchorCreateRoomUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String message, BaseBean baseBean) {
                if (isFinishing()) {
                    return;
                }

                dismissLoading();
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.ta);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), message);
                }
                HLog.write2File(LOG_TAG, "createRoom error, errno:" + errno + ", msg:" + message);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isFinishing()) {
                    return;
                }

                boolean success = false;
                // Success needs data that parses as a JSON object with a non-empty liveid; any
                // other response, including a parse error, falls through to the failure toast
                // below.
                if (response != null && response.data != null) {
                    try {
                        JSONObject obj = new JSONObject(response.data);
                        String liveId = obj.optString("liveid");
                        if (!TextUtils.isEmpty(liveId)) {
                            success = true;
                            fetchLiveFeed(liveId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!success) {
                    dismissLoading();
                    ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.ta);
                    if (response != null) {
                        HLog.write2File(LOG_TAG, "createRoom error, data:" + response.data);
                    } else {
                        HLog.write2File(LOG_TAG, "createRoom error, response is null");
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
        req.addPostParameter("uid", createData.userId);
        req.addPostParameter("prname", createData.roomName);
        // Uses the uploaded cover when there is one, otherwise the loaded cover or the avatar
        // fallback from applyRoomInfo.
        String cover = TextUtils.isEmpty(createData.cover) ? displayData.cover : createData.cover;
        req.addPostParameter("cover", cover);
        req.addPostParameter("tags", createData.tags);
        // The push flag is sent as 1 or 0.
        req.addPostParameter("is_push", String.valueOf(createData.pushEnabled ? 1 : 0));
        HttpClient.send(req);
    }

    /**
     * Fetches the feed item for the new live id; a LiveFeed finishes this screen and opens the
     * room play screen with the feed's image as background, and any other result shows a failure
     * toast.
     */
    private void fetchLiveFeed(String liveId) {
        ModelRequestListener<BaseFocusFeed> listener = new ModelRequestListener<BaseFocusFeed>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String message, BaseFocusFeed baseFocusFeed) {
                dismissLoading();
                HLog.write2File(LOG_TAG, "getFeedInfo error, errno:" + errno + ", msg:" + message);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), message);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "开播失败");
                }
            }

            @Override
            public void onResponse(BaseFocusFeed baseFocusFeed) {
                dismissLoading();
                if (baseFocusFeed == null) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "开播失败");
                    HLog.write2File(LOG_TAG, "getFeedInfo error, response is null");
                    return;
                }

                if (baseFocusFeed instanceof LiveFeed) {
                    // dismissLoading has already run above while the activity was not yet
                    // finishing.
                    finish();
                    LiveFeed live = (LiveFeed) baseFocusFeed;
                    WatchIntent intent = new WatchIntent().setFocusInfo(live)
                            .setFromMain(true)
                            .setBackground(StringUtils.nullToEmpty(live.image))
                            .setNewFrom("start_live");
                    ActivityJumpCenter.startProomPlayActivity(ProomLiveActivity.this, intent);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "开播失败");
                    HLog.write2File(LOG_TAG, "getFeedInfo error, response is not live, type:" + baseFocusFeed.getRealType());
                }
            }

            @Override
            public void onAsyncResponse(BaseFocusFeed baseFocusFeed) {

            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("relateid", liveId);
        // Query parameters appended to the feed info URL; FocusFeedParser turns the response into
        // a BaseFocusFeed subtype.
        params.put("privacy", "Y");
        params.put("from_page", "start_live");
        String url = HttpUtils.appendQueryParams(HttpConstant.FEED.feedInfoUrl, params);
        HttpClient.send(new ModelAdapterRequest<>(url, listener, new BaseFocusFeed.FocusFeedParser()));
    }

    // Shows a confirm dialog if anything was changed; returns whether it was shown
    private boolean needsExitConfirm() {
        // A change is a picked cover, a name that differs, a push toggle changed while visible, or
        // tags that differ. Example: a loaded name of null compares as "", so an empty field is
        // not a change.
        boolean changed = coverMedia != null;

        String name = "";
        if (roomNameEdit.getText() != null) {
            name = roomNameEdit.getText().toString();
        }
        String dispalyName = displayData.roomName != null ? displayData.roomName : "";
        if (!TextUtils.equals(name, dispalyName)) {
            changed = true;
        }

        // Nothing in this class assigns displayData.pushEnabled, so a selected visible toggle
        // counts as a change.
        if (pushRadio.getVisibility() == View.VISIBLE && pushRadio.isSelected() != displayData.pushEnabled) {
            changed = true;
        }

        // Tags are compared only when some were preselected, so choosing tags on a form that
        // loaded none is not a change.
        if (!TextUtils.isEmpty(displayData.tags)) {
            String tagIds = this.tagExpandableLayout.getSelectedIds();
            if (!TextUtils.equals(displayData.tags, tagIds)) {
                changed = true;
            }
        }

        if (changed) {
            CustomDialogNew dialog = new CustomDialogNew(this);
            dialog.setMessageText("确定放弃开播吗？");
            dialog.setCancelText("继续开播");
            dialog.setConfirmText("确定");
            // Confirming finishes the activity; cancel does nothing further, so the form stays.
            dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void Trigger(Object obj) {

                }

                @Override
                public void onCLickOk() {
                    finish();
                }

                @Override
                public void onClickCancel() {
                }
            });
            dialog.show();
        }

        // Returning true tells callers not to finish on their own.
        return changed;
    }

    /**
     * Skipped while finishing; otherwise closes the dialog only if it exists and is showing.
     */
    public void dismissLoading() {
        if (isFinishing()) {
            return;
        }
        if (this.loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the non-cancelable dialog on first use and reuses it after that; a call while it is
     * showing does nothing.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setCancelable(false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    /**
     * Plain holder used for both createData and displayData; its fields stay null or false until
     * assigned.
     */
    public static final class ProomLiveData {
        public String userId;
        public String roomName;
        public String cover;
        public String tags;
        public boolean pushEnabled;
    }
}
