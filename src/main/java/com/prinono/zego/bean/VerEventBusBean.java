package com.prinono.zego.bean;

/**
 * Tells the room which vertical page (verType, its index) is now shown.
 */
public class VerEventBusBean {
    public int verType;
}
