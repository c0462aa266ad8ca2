package com.bralefen.video_render;

/**
 * Told what a 3D (Ogre) gift or virtual layer reports (onNotify: 4096 for a config that could not
 * be shown, 0x4094 when it finished, -66666 when it was destroyed) and asked for the messages the
 * layer requires.
 */
public interface IGift3DBaseListener {
    int onNotify(int id, int value, String desc);

    String onRequireMessage(int flags, String msg);
}
