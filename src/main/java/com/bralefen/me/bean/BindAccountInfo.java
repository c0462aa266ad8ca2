package com.bralefen.me.bean;

/**
 * One third-party account bound to the user. Also posted on the EventBus when a binding changes:
 * type 1 bound, 2 unbound.
 */
public class BindAccountInfo {
    public int type;
}
