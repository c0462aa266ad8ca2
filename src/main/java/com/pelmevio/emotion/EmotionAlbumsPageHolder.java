/*
 * A single page of the album pager: a five-column grid holding one chunk of albums. onCreate
 * builds the grid adapter and routes item clicks to a MyListener taken from getListener().
 * onSetValues then swaps in the chunk of items for the page.
 */
package com.pelmevio.emotion;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

import java.util.List;

public class EmotionAlbumsPageHolder extends ItemViewHolder<List<EmotionAlbumsBean.EmotionAlbumItemBean>> {

    private HeaderEasyAdapter<EmotionAlbumsBean.EmotionAlbumItemBean> itemAdapter;
    RecyclerView recyclerView;
    private MyListener listener;

    @Override
    public void onSetValues(List<EmotionAlbumsBean.EmotionAlbumItemBean> data, PositionInfo positionInfo) {
        // This needs onCreate to have created itemAdapter first.
        itemAdapter.setItems(data);
    }

    @Override
    public void onCreate(int position) {
        itemAdapter = new HeaderEasyAdapter<EmotionAlbumsBean.EmotionAlbumItemBean>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int position) {
                return new EmotionAlbumItemHolder();
            }
        };
        recyclerView = getView().findViewById(R.id.Hb);
        // Five columns, so a full chunk of ten albums fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<EmotionAlbumsBean.EmotionAlbumItemBean>() {
            @Override
            public void onItemClick(int pos, EmotionAlbumsBean.EmotionAlbumItemBean itemData) {
                if (listener != null) {
                    listener.onAlbumClick(itemData);
                }
            }
        });
        // The cast needs getListener() to return a MyListener or null, or it throws. The click
        // handler reads the field at click time, so assigning it after registration still works.
        listener = (MyListener) getListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.u4;
    }

    public interface MyListener {
        void onAlbumClick(EmotionAlbumsBean.EmotionAlbumItemBean albumItem);
    }
}
