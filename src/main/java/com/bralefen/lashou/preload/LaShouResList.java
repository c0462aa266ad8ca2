package com.bralefen.lashou.preload;

import com.bralefen.lashou.model.list.EquipmentPackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Mounts, borders and medals one preload pass found missing on disk. The lists start empty, are
 * never null, and the add methods drop null entries.
 */
public class LaShouResList {
    public List<EquipmentPackBean> mounts = new ArrayList<>();
    public List<EquipmentPackBean> borders = new ArrayList<>();
    public List<EquipmentPackBean> medals = new ArrayList<>();

    public void addMount(EquipmentPackBean bean) {
        if (bean != null) {
            mounts.add(bean);
        }
    }

    public void addBorder(EquipmentPackBean bean) {
        if (bean != null) {
            borders.add(bean);
        }
    }

    public void addMedal(EquipmentPackBean bean) {
        if (bean != null) {
            medals.add(bean);
        }
    }
}
