package com.bralefen.main.media.gallery;

/**
 * Handed to the gallery's item holders: told when a row's check box is tapped.
 */
public interface GalleryImageItemListener {
    void onItemSelected(int position, LocalMediaData media);
}
