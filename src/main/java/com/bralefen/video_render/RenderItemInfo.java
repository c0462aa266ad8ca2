package com.bralefen.video_render;

/**
 * What one render item shows: whose stream or camera it is (uid, sn), which kind of render item
 * draws it, and the camera and effect settings a camera item starts with.
 */
public class RenderItemInfo {

    public enum RenderType {
        /** A local video file played by the SG player. */
        LocalPlayerSG,
        /** The camera, pushed to the live stream. */
        LiveGL,
        /** The camera, drawn locally only. */
        LocalGl,
        /** The camera of a co-host (link) session. */
        LinkGL,
        /** A live stream played by the cloud player. */
        Player360,
        /** An m3u8 stream. */
        PlayerM3u8,
        /** The camera of a guest in a link session. */
        LinkGuest,
        /** A co-host's stream played through the link engine. */
        PlayerLink
    }

    public RenderType renderType;
    public String uid;
    public String sn;
    public String usign;
    public String channel;
    public int playVideoRemoteStreamType;
    public boolean disableVideo;

    public boolean frontCamera;
    /** Virtual live mode (mode type 3): the camera picture is replaced by a virtual figure. */
    public boolean isVirtualMode;
    public int modeType;
    public boolean isForceFaceFind;
    public boolean isGestureFind;
    public boolean isOpenBeautyProtect;
    public int beautyType;
    public String xiangxinLicensePathAndName;
    public String byteEffectModelPath;
    public String byteEffectLicensePathAndName;
    public String byteEffectComposerPath;
    public String byteEffectMakeupPath;
    public String fabbyModelPath;
    public String mediapipeModelPath;

    /**
     * Whether the item draws a camera rather than a stream or file.
     */
    public boolean isCamera() {
        return renderType == RenderType.LiveGL || renderType == RenderType.LocalGl
                || renderType == RenderType.LinkGL || renderType == RenderType.LinkGuest;
    }

    @Override
    public String toString() {
        return "RenderItemInfo{" +
                "renderType=" + renderType +
                ", uid='" + uid + '\'' +
                ", sn='" + sn + '\'' +
                ", disableVideo=" + disableVideo +
                ", isVirtualMode=" + isVirtualMode +
                '}';
    }
}
