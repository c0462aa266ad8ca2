/*
 * Static helpers: blur returns StackBlurManager's result for a bitmap with radius 30, and
 * getEquipments reads a bean's equipments, returning null for a null bean.
 */
package com.bralefen.profile.me;

import android.graphics.Bitmap;

import com.engine.stackblur.StackBlurManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.equipments.EquipmentsBean;

public class KotlinHelper {

    public static Bitmap blur(Bitmap src) {
        return new StackBlurManager(src).blur(30);
    }

    static EquipmentsBean getEquipments(AuchorBean bean) {
        if (bean == null) {
            return null;
        }
        return bean.equipments;
    }
}
