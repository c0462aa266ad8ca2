/*
 * Binds one page of faces, given as a list, into a six-column grid and forwards a tapped face to
 * the listener taken from the holder's getListener(). With pages of 12 faces from
 * EmotionFaceHolder, each page fills two rows of six.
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

public class EmotionFacesPageHolder extends ItemViewHolder<List<EmotionFacesBean.EmotionFaceItemBean>> {
    private HeaderEasyAdapter<EmotionFacesBean.EmotionFaceItemBean> adapter;
    RecyclerView recyclerView;

    private MyListener listener;

    @Override
    public void onSetValues(List<EmotionFacesBean.EmotionFaceItemBean> list, PositionInfo pos) {
        // Replaces the grid's items with this page's faces each time the page is bound.
        adapter.setItems(list);
    }

    @Override
    public void onCreate(int i) {

        adapter = new HeaderEasyAdapter<EmotionFacesBean.EmotionFaceItemBean>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return new EmotionFaceItemHolder();
            }
        };
        recyclerView = getView().findViewById(R.id.Hb);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Reads listener at click time, so it works even though listener is assigned after this
        // call; a null listener makes taps do nothing.
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<EmotionFacesBean.EmotionFaceItemBean>() {
            @Override
            public void onItemClick(int position, EmotionFacesBean.EmotionFaceItemBean bean) {
                if (listener != null) {
                    listener.onFaceItemSelected(bean);
                }
            }
        });

        // The cast expects the listener handed to the outer adapter to implement this MyListener,
        // as EmotionFaceHolder's does; any other type throws ClassCastException.
        listener = (EmotionFacesPageHolder.MyListener) getListener();
    }


    public interface MyListener {
        void onFaceItemSelected(EmotionFacesBean.EmotionFaceItemBean item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.u4;
    }
}
