package com.bralefen.proom.bean;

/**
 * Gift naming state of the room ("p_naming" of the sync pull).
 */
public class ProomNaming {
}
