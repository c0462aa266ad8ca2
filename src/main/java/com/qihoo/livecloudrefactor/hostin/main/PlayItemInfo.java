package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.videocloud.view.QHVCTextureView;

/**
 * What one audience player slot plays: the co-host's stream (sn, or sn_flv for a plain FLV pull),
 * whose it is, and where it is drawn.
 */
public class PlayItemInfo {

    public enum RenderType {
        /** Played by the cloud player (QHVCPlayer). */
        Player360
    }

    public String channel;
    public String usign;
    public String sn;
    public String sn_flv;
    public String uid;
    public int roomID;
    public QHVCTextureView view;
    /** The link id of the seat this stream belongs to. */
    public int mAvFlags;
    public boolean isHardDecoding;
    public boolean disableVideo;
    public RenderType renderType;
}
