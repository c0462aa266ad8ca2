/*
 * Hosts the emoticon panel: a ViewPager with two pages, faces at index 0 and albums at index 1,
 * switched by swiping or by two tab images. It turns child callbacks into calls on its own
 * MyListener and keeps at most one album marked selected through the isSelected flag on album
 * items. Moving to the face page, by swipe or tab, highlights the face tab, clears the album mark
 * and asks the listener to hide the album search. onDestroy passes destruction on to both child
 * holders.
 */
package com.pelmevio.emotion;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

import java.util.ArrayList;
import java.util.List;

public class EmotionHolder extends ItemViewHolder<String> {


    private EmotionFaceHolder faceHolder;

    private EmotionAlbumsHolder albumsHolder;

    private ViewPager viewPager;

    private ImageView faceTab, albumTab;

    private MyListener listener;


    private EmotionAdapter adapter;

    /**
     * The album currently marked selected; kept so its mark can be removed when another album is
     * picked or the face page is shown.
     */
    private EmotionAlbumsBean.EmotionAlbumItemBean selectedAlbum;

    @Override
    public void onSetValues(String data, PositionInfo pos) {

    }

    @Override
    public void onCreate(int i) {
        // The order of this list sets the page indices that the tab handlers and onPageSelected
        // rely on: face holder first, albums second.
        List<ItemViewHolder> itemViewHolders = new ArrayList<>();

        faceHolder = new EmotionFaceHolder();
        faceHolder.setListener(new EmotionFaceHolder.MyListener() {
            @Override
            public void onFaceSelected(EmotionFacesBean.EmotionFaceItemBean item) {
                if (listener != null) {
                    listener.onEmotionFaceClick(item);
                }
            }
        });
        itemViewHolders.add(faceHolder);

        albumsHolder = new EmotionAlbumsHolder();
        albumsHolder.setListener(new EmotionAlbumsHolder.MyListener() {
            @Override
            public void onAlbumSelected(EmotionAlbumsBean.EmotionAlbumItemBean item) {
                if (listener != null) {
                    listener.onEmotionAlbumClick(item);
                }

                // Unmarks the previous album, marks the new one and redraws the album list, so at
                // most one item has isSelected true. Example: picking A then B leaves A false and
                // B true.
                if (selectedAlbum != null) {
                    selectedAlbum.isSelected = false;
                }

                selectedAlbum = item;
                selectedAlbum.isSelected = true;

                if (albumsHolder != null && albumsHolder.albumAdapter != null) {
                    albumsHolder.albumAdapter.notifyDataSetChanged();
                }
            }
        });
        itemViewHolders.add(albumsHolder);

        viewPager = findViewById(R.id.Rb);

        // Reads faceTab and albumTab when a page is selected, after onCreate has assigned them
        // further down.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // The tab of the selected page gets the #F9F9FC background and the other #ffffff;
                // only page 0 clears the album mark and hides the search.
                switch (pos) {
                    case 0:
                        faceTab.setBackgroundColor(Color.parseColor("#F9F9FC"));
                        albumTab.setBackgroundColor(Color.parseColor("#ffffff"));
                        clearAlbumSelection();
                        if (listener != null) {
                            listener.onHideEmotionAlbumSearch();
                        }
                        break;
                    case 1:
                        faceTab.setBackgroundColor(Color.parseColor("#ffffff"));
                        albumTab.setBackgroundColor(Color.parseColor("#F9F9FC"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new EmotionAdapter(itemViewHolders);
        viewPager.setAdapter(adapter);

        faceTab = (ImageView) findViewById(R.id.Ob);
        // Updates the tabs and album mark directly here as well as through onPageSelected.
        faceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                viewPager.setCurrentItem(0);
                faceTab.setBackgroundColor(Color.parseColor("#F9F9FC"));
                albumTab.setBackgroundColor(Color.parseColor("#ffffff"));
                clearAlbumSelection();
                if (listener != null) {
                    listener.onHideEmotionAlbumSearch();
                }
            }
        });

        albumTab = (ImageView) findViewById(R.id.Pb);
        albumTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                viewPager.setCurrentItem(1);
                faceTab.setBackgroundColor(Color.parseColor("#ffffff"));
                albumTab.setBackgroundColor(Color.parseColor("#F9F9FC"));
            }
        });

        // The starting state highlights the face tab, matching page 0.
        faceTab.setBackgroundColor(Color.parseColor("#F9F9FC"));
        albumTab.setBackgroundColor(Color.parseColor("#ffffff"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (faceHolder != null) {
            faceHolder.onDestroy();
        }
        if (albumsHolder != null) {
            albumsHolder.onDestroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.t4;
    }

    /**
     * Clears the album mark and redraws the album list; the reference is kept, so a later
     * selection just clears it again.
     */
    public void clearAlbumSelection() {
        if (selectedAlbum != null) {
            selectedAlbum.isSelected = false;
        }

        if (albumsHolder != null) {
            if (albumsHolder.albumAdapter != null) {
                albumsHolder.albumAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Callbacks to the panel's owner: a face tap, an album tap, and a request to hide the album
     * search when the face page is shown.
     */
    public interface MyListener {
        void onEmotionFaceClick(EmotionFacesBean.EmotionFaceItemBean item);

        void onEmotionAlbumClick(EmotionAlbumsBean.EmotionAlbumItemBean item);

        void onHideEmotionAlbumSearch();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }
}
