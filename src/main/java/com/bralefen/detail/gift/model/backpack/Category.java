/*
 * Represents one backpack group: an id, name, version and ordered list of item id strings, plus
 * lists built from those ids. processBackpackItem resolves the ids against the item map into pages
 * of at most ten and into one flat list that the cooldown scans read. BackpackData then fills in
 * the page range fields. The parcel form keeps only id, name and ids, so the built lists start
 * empty after unparcelling.
 */
package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Category implements Parcelable {
    public long category_id;
    public String name;
    public List<String> item;
    /**
     * Final and never reassigned; processBackpackItem appends to these lists instead of replacing
     * them.
     */
    public final List<List<BackpackItem>> portBackpackItems = new ArrayList<>();
    public final List<BackpackItem> landBackpackItems = new ArrayList<>();
    public final List<BackpackItem> propsBackpackItems = new ArrayList<>();

    /**
     * size, startIndex, endIndex and position are set by BackpackData.getPortBackpackItemList, not
     * by this class.
     */
    public int size;
    public int startIndex;
    public int endIndex;
    public int indicatorIndex;
    /*当前分组在总组数中的位置*/
    public int position;

    /**
     * True when the string stored under the uid_categoryId key differs from version; with nothing
     * stored the cache gives "", so any nonempty version yields true.
     */
    private boolean isShowNewTips() {
        String newTipsKey = createNewTipsKey(this);
        String newTipsCache = PreferenceCacheManagerLite.getStringOrDefault(newTipsKey, "");
        return !TextUtils.equals(newTipsCache, version);
    }

    private static String createNewTipsKey(Category category) {
        return category == null ? "" :
                UserUtilsLite.getUid() + "_" + category.category_id;
    }

    public String version;

    List<List<BackpackItem>> getPortBackpackItems() {
        return portBackpackItems;
    }

    public boolean isProps() {
        // Only category id 1 counts as props.
        return category_id == 1;
    }

    /**
     * An empty map or empty id list still adds one empty page, so the category yields at least one
     * page. Ids fill pages ten at a time by position: 23 ids give pages of 10, 10 and 3. Ids that
     * are empty or missing from the map are skipped but still use a slot, so such a page holds
     * fewer than ten.
     */
    void processBackpackItem(Map<String, BackpackItem> itemMap) {
        if (itemMap == null || itemMap.isEmpty()) {
            List<BackpackItem> itemList = new ArrayList<>();
            portBackpackItems.add(itemList);
            return;
        }
        if (item == null || item.isEmpty()) {
            List<BackpackItem> itemList = new ArrayList<>();
            portBackpackItems.add(itemList);
            return;
        }
        int savePortIndex = 0;
        for (int itemIndex = 0; item != null && itemIndex < item.size(); itemIndex++) {
            //每竖屏背包页大小设置为10
            int maxPortSize = 10;
            if (itemIndex == 0 && portBackpackItems.isEmpty()) {
                List<BackpackItem> oneList = new ArrayList<>();
                portBackpackItems.add(oneList);
            }
            if (itemIndex != 0 && itemIndex % maxPortSize == 0) {
                List<BackpackItem> listMore = new ArrayList<>();
                // The new page goes right after the previous one: index 10 opens page 1 and index
                // 20 opens page 2.
                portBackpackItems.add(++savePortIndex, listMore);
            }
            String itemIdStr = item.get(itemIndex);
            BackpackItem backItem;
            if (!TextUtils.isEmpty(itemIdStr)) {
                List<BackpackItem> items = portBackpackItems.get(savePortIndex);
                backItem = itemMap.get(itemIdStr);
                if (backItem != null) {
                    //progress标志位用来标志使用条
                    backItem.progress = -1;
                    items.add(backItem);
                    landBackpackItems.add(backItem);
                }
            }
        }
    }

    public Category() {
    }

    @Override
    public String toString() {
        return "Category{" +
                "category_id=" + category_id +
                ", name='" + name + '\'' +
                ", item=" + item +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.category_id);
        dest.writeString(this.name);
        // Only these three fields cross the parcel; the constructor reads them in the same order.
        dest.writeList(this.item);
    }

    protected Category(Parcel in) {
        this.category_id = in.readLong();
        this.name = in.readString();
        this.item = new ArrayList<String>();
        in.readList(this.item, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
