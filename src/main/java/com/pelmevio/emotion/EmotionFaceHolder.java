/*
 * Shows the emoticon face panel: a horizontal RecyclerView where each item is one page of faces,
 * with a snap helper that reports the current page to an indicator. On creation it first fills the
 * pages from the preference cache, then sends a network request whose response replaces the pages
 * and rewrites the cache. Both paths go through showFaces, which splits the flat list into pages
 * of 12 and resets the indicator count. A tap on a face travels from the page holder's listener up
 * to this holder's MyListener. After onDestroy the destroyed flag makes late network callbacks do
 * nothing.
 */
package com.pelmevio.emotion;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.main.media.MyPageSnapHelper;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EmotionFaceHolder extends ItemViewHolder<EmotionFacesBean.EmotionFaceItemBean> {


    /**
     * One item per page; each item is a sub-list of up to 12 faces, bound by an
     * EmotionFacesPageHolder.
     */
    private HeaderEasyAdapter<List<EmotionFacesBean.EmotionFaceItemBean>> pagesAdapter;
    RecyclerView recyclerView;

    EmoticonsIndicatorView indicator;
    private MyPageSnapHelper snapHelper;

    /**
     * Set in onDestroy and cleared in onCreate; the request callbacks check it so a response that
     * arrives after destruction does not touch the views.
     */
    private boolean destroyed;

    /**
     * Shown only while the pager has no pages; its text is chosen in onCreate and may be replaced
     * by a server error message.
     */
    private TextView emptyText;

    @Override
    public void onSetValues(EmotionFacesBean.EmotionFaceItemBean data, PositionInfo pos) {
    }


    private MyListener listener;

    /**
     * Fetches the face list asynchronously; results are applied only in the callbacks below, so
     * pagesAdapter and emptyText must already exist, which onCreate ensures by calling this last.
     */
    private void loadFaces() {
        ModelRequest request = new ModelRequest(0, HttpConstant.Emotion.giftListUrl,
                new ModelRequestListener<EmotionFacesBean>() {
                    @Override
                    public void onFailure(HttpError error, int errorno, String errmsg, EmotionFacesBean extra) {
                        if (destroyed) {
                            return;
                        }
                        // A non-empty server message replaces the placeholder text, but it is only
                        // visible when no pages are loaded, e.g. when the cache was empty too;
                        // cached pages stay on screen after a failure.
                        if (!TextUtils.isEmpty(errmsg)) {
                            emptyText.setText(errmsg);
                        }
                        if (pagesAdapter.getItemCount() <= 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResponse(EmotionFacesBean response) {

                        if (destroyed) {
                            return;
                        }

                        // A null response or null list leaves the current pages, possibly from the
                        // cache, untouched.
                        if (response != null && response.emoticon_list != null) {
                            parseFaces(response);
                        }
                        if (pagesAdapter.getItemCount() <= 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAsyncResponse(EmotionFacesBean response) {
                    }
                });
        HttpClient.send(request);
    }

    /**
     * Writes response.data under the key read by loadCachedFaces, then shows the parsed list.
     */
    private void parseFaces(EmotionFacesBean response) {
        // cache the raw response so the faces can be shown before the next request returns
        PreferenceManagerLite.putString("key_emoticon_face_list", response.data);

        List<EmotionFacesBean.EmotionFaceItemBean> list = response.emoticon_list;

        showFaces(list);
    }

    private void showFaces(List<EmotionFacesBean.EmotionFaceItemBean> list) {

        // A null or empty list yields zero pages, so the adapter is cleared and the indicator
        // count becomes 0.
        List<List<EmotionFacesBean.EmotionFaceItemBean>> pages = (list == null || list.isEmpty())
                ? new ArrayList<List<EmotionFacesBean.EmotionFaceItemBean>>() : splitIntoPages(list, 12);
        pagesAdapter.setItems(pages);

        indicator.setCount(pages.size());
    }

    /**
     * Cuts list into consecutive pages of pageSize. Example: 30 items with pageSize 12 give
     * pageCount 2 and remainder 6, so pages cover 0-12, 12-24 and 24-30. Pages are subList views
     * of the input, so the input must not be structurally changed while they are in use.
     */
    public static <T> List<List<T>> splitIntoPages(List<T> list, int pageSize) {
        List<List<T>> pages = new ArrayList<>();

        // Null input or a non-positive page size returns no pages, which also keeps the division
        // below from dividing by zero.
        if (list == null || pageSize <= 0) {
            return pages;
        }

        int size = list.size();
        // A list that fits on one page is returned as its only page without copying; an empty list
        // therefore yields one empty page, which is why showFaces checks for empty first.
        if (size <= pageSize) {
            pages.add(list);
            return pages;
        }

        int pageCount = size / pageSize;
        int remainder = size % pageSize;

        for (int i = 0; i < pageCount; i++) {
            int start = i * pageSize;
            int end = start + pageSize;
            pages.add(list.subList(start, end));
        }

        if (remainder > 0) {
            int start = size - remainder;
            pages.add(list.subList(start, size));
        }

        return pages;
    }

    /**
     * Rebuilds the pages from the cached JSON string by parsing its emoticon_list member; any
     * parse failure is swallowed, so the panel just starts without cached pages.
     */
    private void loadCachedFaces() {
        String data = PreferenceManagerLite.getString("key_emoticon_face_list");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                showFaces(JSONUtils.parseList(EmotionFacesBean.EmotionFaceItemBean[].class,
                        jsonObject.getString("emoticon_list")));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(int i) {
        // Reset so a holder created again after onDestroy processes request callbacks again.
        destroyed = false;
        emptyText = getView().findViewById(R.id.Lb);
        recyclerView = getView().findViewById(R.id.Nb);
        indicator = getView().findViewById(R.id.Mb);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The listener passed here is of the EmotionFacesPageHolder.MyListener type that each page
        // holder reads from getListener(), so a face tap inside a page reaches this holder's
        // listener.
        pagesAdapter =
                new HeaderEasyAdapter<List<EmotionFacesBean.EmotionFaceItemBean>>(getContext(), new ArrayList<>(),
                        new EmotionFacesPageHolder.MyListener() {
                            @Override
                            public void onFaceItemSelected(EmotionFacesBean.EmotionFaceItemBean item) {
                                if (listener != null) {
                                    listener.onFaceSelected(item);
                                }
                            }
                        }) {
                    @Override
                    protected ItemViewHolder getViewHolder(int viewType) {
                        return new EmotionFacesPageHolder();
                    }
                };
        recyclerView.setAdapter(pagesAdapter);

        snapHelper = new MyPageSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Keeps the indicator's highlighted position in step with the page the snap helper settles
        // on.
        snapHelper.setOnPageSelectListener(new MyPageSnapHelper.OnPageSelectLisener() {
            @Override
            public void onPageSelected(int index) {
                indicator.setSelectedPosition(index);
            }
        });

        // Cached faces are shown before the request so the panel fills at once; if none exist, the
        // empty text is chosen by whether the device has a network connection.
        loadCachedFaces();
        if (pagesAdapter.getItemCount() <= 0) {
            if (!HttpUtilsLite.isNetworkAvailable(getContext())) {
                emptyText.setText(R.string.Td);
            } else {
                emptyText.setText("暂无数据");
            }
        }

        // Sent after setup because its callbacks use pagesAdapter and emptyText.
        loadFaces();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public interface MyListener {
        void onFaceSelected(EmotionFacesBean.EmotionFaceItemBean item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.r4;
    }
}
