// Stand-in for the image loader's scale type (com.universalimageloader.utils.ViewScaleType): how
// an image is fitted into its view.
package com.universalimageloader.utils;

public enum ViewScaleType {
    /** The whole image is shown inside the view. */
    FIT_INSIDE,
    /** The image fills the view and is cropped. */
    CROP
}
