/*
 * Shows the hot emoticon album list as horizontal pages of ten albums each, with a dot indicator
 * that follows the snapped page. onCreate wires the pager and indicator, shows any cached list at
 * once, sets an empty-state text and then requests a fresh list. The network reply replaces the
 * cache and the display. A destroyed flag stops callbacks that arrive after onDestroy from
 * touching the views. Album clicks on any page are passed through the page listener to MyListener.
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
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EmotionAlbumsHolder extends ItemViewHolder<EmotionAlbumsBean.EmotionAlbumItemBean> {
    private TextView emptyView;
    RecyclerView recyclerView;
    public HeaderEasyAdapter<List<EmotionAlbumsBean.EmotionAlbumItemBean>> albumAdapter;
    EmoticonsIndicatorView indicatorView;
    private MyPageSnapHelper snapHelper;
    private MyListener listener;
    /**
     * Set by onDestroy, so network callbacks arriving later return before touching the views.
     */
    private boolean destroyed;


    private void requestAlbums() {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Emotion.hotListUrl, new ModelRequestListener<EmotionAlbumsBean>() {
            @Override
            public void onAsyncResponse(EmotionAlbumsBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, EmotionAlbumsBean response) {
                // A non-empty server message replaces the empty-state text. The view is shown only
                // if there is nothing to display, so cached albums stay visible after a failure.
                if (destroyed) return;
                if (!TextUtils.isEmpty(errmsg)) {
                    emptyView.setText(errmsg);
                }
                if (albumAdapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(EmotionAlbumsBean response) {
                if (destroyed) return;
                if (response != null && response.list != null) {
                    // The whole raw reply is cached; loadCachedAlbums later reads its "list" field
                    // back.
                    PreferenceManagerLite.setString("key_emoticon_albums_list", response.data);
                    showAlbums(response.list);
                }
                if (albumAdapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        request.addGetParameter("offset", "0");
        // At most 50 albums are asked for, which is at most five pages of ten.
        request.addGetParameter("count", "50");
        HttpClient.addRequest(request);
    }

    /**
     * Splits the list into consecutive chunks of size. For example, 23 items with size 10 give
     * ranges [0,10), [10,20) and [20,23). A list no longer than size is returned as the one chunk,
     * unsplit, and the other chunks are subList views backed by the input.
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || size <= 0) {
            return result;
        }
        int sz = list.size();
        // An empty list also takes this path and gives one empty chunk.
        if (sz <= size) {
            result.add(list);
            return result;
        }
        int part = sz / size;
        int mod = sz % size;
        for (int i = 0; i < part; i++) {
            int fromIndex = i * size;
            int toIndex = fromIndex + size;
            result.add(list.subList(fromIndex, toIndex));
        }
        if (mod > 0) {
            int fromIndex = sz - mod;
            int toIndex = sz;
            result.add(list.subList(fromIndex, toIndex));
        }
        return result;
    }


    private void showAlbums(List<EmotionAlbumsBean.EmotionAlbumItemBean> albums) {
        // An empty album list yields no pages and no dots.
        List<List<EmotionAlbumsBean.EmotionAlbumItemBean>> sets = partition(albums, 10);
        // partition turns an empty list into one empty page, so it is cleared here, while a null
        // list already yields no pages.
        if (albums == null || albums.isEmpty()) {
            sets.clear();
        }
        albumAdapter.setItems(sets);
        indicatorView.setCount(sets.size());
    }

    private void loadCachedAlbums() {
        String cache = PreferenceManagerLite.getString("key_emoticon_albums_list");
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject obj = new JSONObject(cache);
                // Any parse failure is swallowed below, leaving the pages empty until the network
                // reply arrives.
                List<EmotionAlbumsBean.EmotionAlbumItemBean> datas = JSONUtils.parseList(EmotionAlbumsBean.EmotionAlbumItemBean[].class, obj.getString("list"));
                showAlbums(datas);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onSetValues(EmotionAlbumsBean.EmotionAlbumItemBean data, PositionInfo positionInfo) {

    }

    @Override
    public void onCreate(int position) {
        destroyed = false;
        emptyView = getView().findViewById(R.id.Lb);
        recyclerView = getView().findViewById(R.id.Nb);
        indicatorView = getView().findViewById(R.id.Mb);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The anonymous listener forwards a click from any page to this holder's MyListener,
        // checked at click time so setListener can be called later.
        albumAdapter = new HeaderEasyAdapter<List<EmotionAlbumsBean.EmotionAlbumItemBean>>(getContext(), new ArrayList<>(), new EmotionAlbumsPageHolder.MyListener() {
            @Override
            public void onAlbumClick(EmotionAlbumsBean.EmotionAlbumItemBean albumItem) {
                if (listener != null) {
                    listener.onAlbumSelected(albumItem);
                }
            }
        }) {
            @Override
            protected ItemViewHolder getViewHolder(int position) {
                return new EmotionAlbumsPageHolder();
            }
        };
        recyclerView.setAdapter(albumAdapter);

        snapHelper = new MyPageSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // The indicator follows the snapped page, so it needs setCount from showAlbums before the
        // first page change.
        snapHelper.setOnPageSelectListener(new MyPageSnapHelper.OnPageSelectLisener() {
            @Override
            public void onPageSelected(int pos) {
                indicatorView.setSelectedPosition(pos);
            }
        });

        loadCachedAlbums();

        // The empty-state text is chosen here only when the cache showed nothing. It tells no
        // network apart from no data, and is shown or hidden later by the request callbacks.
        if (albumAdapter.getItemCount() <= 0) {
            if (!HttpUtilsLite.isNetworkAvailable(getContext())) {
                emptyView.setText(R.string.Td);
            } else {
                emptyView.setText("暂无数据");
            }
        }
        requestAlbums();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.r4;
    }

    public interface MyListener {
        void onAlbumSelected(EmotionAlbumsBean.EmotionAlbumItemBean albumItem);
    }
}
