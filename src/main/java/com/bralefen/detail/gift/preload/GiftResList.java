/*
 * Collects what one preload pass found into four lists. Each add method drops null arguments, so
 * lists filled only through these methods hold no nulls. GiftResManager fills fileEffects and
 * customEffects and then moves them into its queues.
 */
package com.bralefen.detail.gift.preload;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

public class GiftResList {
    public List<GiftEffectModel> fileEffects = new ArrayList<>();
    public List<GiftEffectModel> zipEffects = new ArrayList<>();
    public List<GiftModel> gifts = new ArrayList<>();
    public List<GiftEffectModel> customEffects = new ArrayList<>();

    public void addZipEffect(GiftEffectModel effect) {
        if (effect != null) {
            zipEffects.add(effect);
        }
    }

    public void addFileEffect(GiftEffectModel effect) {
        if (effect != null) {
            fileEffects.add(effect);
        }
    }

    public void addGift(GiftModel gift) {
        if (gift != null) {
            gifts.add(gift);
        }
    }

    public void addCustomEffect(GiftEffectModel effect) {
        if (effect != null) {
            customEffects.add(effect);
        }
    }
}
