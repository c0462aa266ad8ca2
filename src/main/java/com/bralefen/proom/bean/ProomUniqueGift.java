package com.bralefen.proom.bean;

import java.util.List;

/**
 * Gifts only this room offers.
 */
public class ProomUniqueGift {

    public List<String> gift_ids;
}
