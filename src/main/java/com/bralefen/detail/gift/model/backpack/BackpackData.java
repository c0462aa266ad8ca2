/*
 * Holds one backpack response: a map of items keyed by id string and an ordered list of categories
 * whose id lists point into that map. processCategory hands the map to each category so it can
 * build its pages of ten and its flat item list. getPortBackpackItemList then joins every
 * category's pages into one list and records on each category where its pages start and end. It
 * also passes the selected category's first page to BackpackManager. The cooldown queries scan the
 * flat lists, and the parcel form carries the map and each category's id list but not the built
 * pages.
 */
package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.views.BackpackItemCoolHelper;
import com.bralefen.yuewan.gift.backpack.BackpackItemCoolHelperViewNew;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackpackData extends BaseBean {

    /**
     * Keyed by the id strings listed in each Category.item; Category.processBackpackItem looks ids
     * up here and skips any it cannot find.
     */
    public Map<String, BackpackItem> item_list;

    public int totalnum;

    //最近即将过期的所有道具总数
    public int recent_expire_num;

    public List<Category> category;


    /**
     * Pages land in category order, so each category owns a contiguous range. Example: a category
     * with two pages, then one with one page, gives startIndex 0, endIndex 1, size 2 for the first
     * and startIndex 2, endIndex 2, size 1 for the second. Run processCategory first; otherwise
     * each category adds no pages and its endIndex ends one below its startIndex.
     */
    public List<List<BackpackItem>> getPortBackpackItemList() {
        final List<List<BackpackItem>> list = new ArrayList<>();
        for (int i = 0; category != null && i < category.size(); i++) {
            final Category group = category.get(i);
            if (group == null) {
                continue;
            }
            // startIndex is set before the null check below, so it is recorded even for a category
            // that contributes no pages.
            group.startIndex = list.size();
            // Compared by category id; the matching category's first page index is handed to
            // BackpackManager.
            if (BackpackManager.getSelectedCategoryId() == group.category_id) {
                BackpackManager.setSelectedCategoryStart(group.startIndex);
            }
            final List<List<BackpackItem>> groupList = group.getPortBackpackItems();
            if (groupList == null) {
                continue;
            }
            list.addAll(groupList);
            group.size = groupList.size();
            group.endIndex = list.size() - 1;
            // position is the loop index, so null entries skipped above still count toward it.
            group.position = i;
        }
        return list;
    }

    /**
     * Null categories are skipped; a null or empty item_list still gives each category one empty
     * page.
     */
    public void processCategory() {
        for (int i = 0; category != null && i < category.size(); i++) {
            final Category group = category.get(i);
            if (group == null) {
                continue;
            }
            group.processBackpackItem(item_list);
        }

    }

    @Override
    public String toString() {
        return "BackpackData{" +
                "totalnum=" + totalnum +
                ", category=" + category +
                ", item_list=" + item_list +
                '}';
    }

    public BackpackData() {
    }

    /**
     * Deprecated twin of the overload below; the two differ only in the helper type passed to
     * isCDIng.
     */
    @Deprecated
    public List<BackpackItem> cdCoolItems(BackpackItemCoolHelper helper) {
        List<BackpackItem> list = new ArrayList<>();
        synchronized (this) {
            if (category == null || category.isEmpty()) {
                return list;
            }
            for (Category category : category) {
                List<BackpackItem> landItems = category.landBackpackItems;
                if (landItems == null || landItems.isEmpty()) {
                    continue;
                }
                for (BackpackItem item : landItems) {
                    if (item.isCDIng(helper)) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects, in category order, every flat-list item now in cooldown. The scan holds this
     * object's monitor, and isCDIng rewrites each scanned item's progress as it goes. With no
     * categories, a fresh empty list is returned.
     */
    public List<BackpackItem> cdCoolItems(BackpackItemCoolHelperViewNew helper) {
        List<BackpackItem> list = new ArrayList<>();
        synchronized (this) {
            if (category == null || category.isEmpty()) {
                return list;
            }
            // The loop variable shadows the field, but the iterated expression still reads the
            // field category.
            for (Category category : category) {
                List<BackpackItem> landItems = category.landBackpackItems;
                if (landItems == null || landItems.isEmpty()) {
                    continue;
                }
                for (BackpackItem item : landItems) {
                    if (item.isCDIng(helper)) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, so the Parcel constructor must call super(in) first and
        // then read these fields in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.totalnum);
        dest.writeInt(this.recent_expire_num);
        dest.writeTypedList(this.category);
        // The map is flattened as a count followed by key/value pairs; the constructor rebuilds a
        // HashMap sized to that count.
        dest.writeInt(this.item_list.size());
        for (Map.Entry<String, BackpackItem> entry : this.item_list.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    protected BackpackData(Parcel in) {
        super(in);
        this.totalnum = in.readInt();
        this.recent_expire_num = in.readInt();
        // Categories come back with only id, name and id list; their page and flat lists stay
        // empty until processCategory runs.
        this.category = in.createTypedArrayList(Category.CREATOR);
        int item_listSize = in.readInt();
        this.item_list = new HashMap<String, BackpackItem>(item_listSize);
        for (int i = 0; i < item_listSize; i++) {
            String key = in.readString();
            BackpackItem value = in.readParcelable(BackpackItem.class.getClassLoader());
            this.item_list.put(key, value);
        }
    }

    public static final Parcelable.Creator<BackpackData> CREATOR = new Parcelable.Creator<BackpackData>() {
        @Override
        public BackpackData createFromParcel(Parcel source) {
            return new BackpackData(source);
        }

        @Override
        public BackpackData[] newArray(int size) {
            return new BackpackData[size];
        }
    };
}
