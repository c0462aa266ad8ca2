/*
 * Holds the most recently set gift-tag data for the whole process, for lookup by gift id and for a
 * PK state check. getInstance creates the singleton lazily under double-checked locking. reset
 * clears the data and drops the instance, so the next getInstance builds a new, empty one.
 */
package com.bralefen.proom.manage;

import android.text.TextUtils;

import com.bralefen.proom.bean.ProomGiftTags;

public class ProomGiftTagsManager {
    private ProomGiftTags giftTags;
    private static ProomGiftTagsManager instance;
    public static final ProomGiftTagsManager getInstance() {
        if (instance == null) {
            synchronized (ProomGiftTagsManager.class){
                if (instance == null) {
                    instance = new ProomGiftTagsManager();
                }
            }
        }
        return instance;
    }

    public void reset(){
        giftTags=null;
        instance=null;
    }

    /**
     * Returns the first tag whose giftid equals fingerId. Returns null when no data or tag list is
     * set, when fingerId is empty, or when nothing matches.
     */
    public  ProomGiftTags.GiftTagsBean findGiftTag(String fingerId){
        if(giftTags!=null && giftTags.gift_tags!=null && !TextUtils.isEmpty(fingerId)){
            for (ProomGiftTags.GiftTagsBean b: giftTags.gift_tags) {
                if(TextUtils.equals(fingerId,b.giftid)){
                    return b;
                }
            }
        }
        return null;
    }

    public  boolean isPkActive(){
        // True only when data is set and pk_state is exactly 1. Values such as 0 or 2 give false.
        return giftTags!=null && giftTags.pk_state==1;
    }





    public void setGiftTags(ProomGiftTags giftTags) {
        this.giftTags = giftTags;
    }
}
