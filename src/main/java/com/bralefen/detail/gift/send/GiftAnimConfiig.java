package com.bralefen.detail.gift.send;

/**
 * Timings (ms) and text sizes (sp) of one sent-gift animation: enter, stay, move, exit, the
 * count's zoom and the float-up of a finished combo.
 */
public class GiftAnimConfiig {

    public int enterDuration = 300;
    public int stayDuration = 3000;
    public int moveDuration = 300;
    public int exitDuration = 300;
    public int scaleInDuration = 200;
    public int multiplyInDuration = 150;
    public int multiplyOutDuration = 150;
    public int floatUpDuration = 500;
    public int multiEnterDelay = 100;
    public float nameTextSize = 12f;
    public float countTextSize = 16f;
}
