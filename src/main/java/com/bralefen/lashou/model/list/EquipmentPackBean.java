package com.bralefen.lashou.model.list;

/**
 * One entry of the equipment pack list, keyed by id.
 */
public class EquipmentPackBean {

    public String id;
    public EquipmentProperty property;
}
