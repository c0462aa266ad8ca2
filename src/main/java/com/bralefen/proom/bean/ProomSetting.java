package com.bralefen.proom.bean;

/**
 * Settings of the room ("p_setting" of the sync pull).
 */
public class ProomSetting {
}
