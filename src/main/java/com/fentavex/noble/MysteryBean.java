package com.fentavex.noble;

/**
 * The reply of the mystery (invisible noble) privilege list. The client reads nothing from it yet.
 */
public class MysteryBean {
}
