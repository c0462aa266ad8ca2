package com.bralefen.lashou.model.list;

/**
 * The equipment list reply: its version (compared with the one stored locally) and the packs.
 */
public class LaShouListBean {

    public String version;
    public EquipmentPackList equipment_pack_list;
}
