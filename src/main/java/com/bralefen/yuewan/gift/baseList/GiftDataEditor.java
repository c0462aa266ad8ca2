/*
 * Flattens gift categories into one list of GiftListData for the pager and records a
 * GiftCategoryConfig for each category with its position range and page count. Each addDatas call
 * appends after the earlier ones and advances currentDataPosition and currentDataPage, so
 * categories must be added in display order. A category whose room_type does not include pr_mode
 * adds nothing at all.
 */
package com.bralefen.yuewan.gift.baseList;

import android.text.TextUtils;

import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物数据填充
 */
public class GiftDataEditor {

    public static final String TAG = "GiftDataEditor";

    public List<String> categoryNames = new ArrayList<>();
    public List<GiftCategoryConfig> categoryConfigs = new ArrayList<>();
    public List<GiftListData> giftDatas = new ArrayList<>();
    /**
     * Index in giftDatas where the next category starts.
     */
    int currentDataPosition;
    /**
     * Pager page where the next category starts.
     */
    int currentDataPage = 0;
    int pr_mode;
    boolean isLinkUserReceiver;

    public GiftDataEditor(int pr_mode,boolean isLinkUserReceiver) {
        this.pr_mode = pr_mode;
        this.isLinkUserReceiver = isLinkUserReceiver;
    }

    // 根据逗号分隔的房间类型判断是否显示分组
    private boolean isShowGiftCategory(String room_type) {
        // An empty room_type shows the category in every mode. Otherwise each comma-separated
        // token is compared exactly with pr_mode as a decimal string, so "1,3" matches pr_mode 3.
        if (TextUtils.isEmpty(room_type)) {
            return true;
        }
        String[] split = room_type.split(",");
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            if (TextUtils.equals(s, pr_mode + "")) {
                return true;
            }
        }
        return false;
    }

    // 根据礼品数据构建分组，非大图样式按每页8个补齐
    public void addDatas(GiftCategoryParams params, List<Object> datas) {
        // Null or empty input adds no category, name or page.
        if (datas == null || datas.isEmpty()) {
            return;
        }

        boolean showGiftCategory = isShowGiftCategory(params.room_type);
        LivingLog.log(TAG,"addDatas---->>>isShowGiftCategory:"+ showGiftCategory + ",room_type:"+params.room_type +",pr_mode:"+pr_mode);
        if (!showGiftCategory) {
            return;
        }
        LivingLog.log(TAG,"addDatas: =========================================================================");
        LivingLog.log(TAG,"addDatas: ======title===="+params.categoryName);
        LivingLog.log(TAG,"addDatas: ======datas.size()===="+datas.size());
        int remain;
        // Styles other than 1 are padded to whole pages of 8. For example, 13 items give remain 5
        // and total 16, which is 2 pages with 3 empty cells.
        if (params.gift_style != 1) {
            remain = datas.size() % 8;
        } else {
            remain = 0;
        }
        int total = datas.size();
        if (remain != 0) {
            total += 8 - remain;
        }
        LivingLog.log(TAG,"addDatas: ======remain===="+remain);
        LivingLog.log(TAG,"addDatas: ======total===="+total);
        // The name is added before the loop, so categoryNames.size() - 1 is this category's index.
        categoryNames.add(params.categoryName);
        GiftCategoryConfig config = new GiftCategoryConfig();
        config.categoryId = params.categoryId;
        config.categoryName = params.categoryName;
        config.gift_style = params.gift_style;
        config.startContentPage = currentDataPage;
        config.startPosition = currentDataPosition;
        // The range is inclusive. With 16 cells starting at 0 it is 0 to 15, and the next category
        // starts at 16.
        config.endPosition = currentDataPosition + total - 1;
        config.realSize = datas.size();
        if (params.gift_style != 1) {
            config.dotCount = total / 8;
        } else {
            config.dotCount = 0;
        }
        LivingLog.logTag(TAG,"addDatas: ======dotCount===="+config.dotCount+"=="+config.endPosition);
        categoryConfigs.add(config);
        List<GiftListData> list = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            Object item = null;
            // Cells past the real items keep null data and act as padding.
            if (i < datas.size()) {
                item = datas.get(i);
            }
            GiftListData giftListData = new GiftListData();
            giftListData.data = item;
            giftListData.categoryIndex = categoryNames.size() - 1;
            if (params.gift_style != 1) {
                giftListData.dotPageIndex = i / 8;
                giftListData.dotPageCount = total / 8;
            } else {
                giftListData.dotPageIndex = 0;
                giftListData.dotPageCount = 0;
            }

            giftListData.currentTotalIndex = currentDataPosition + i;
            list.add(giftListData);

            LivingLog.log(TAG,"addDatas: ======dotPageIndex===="+giftListData.dotPageIndex);
            LivingLog.log(TAG,"addDatas: ======dotPageCount===="+giftListData.dotPageCount);
            LivingLog.log(TAG,"addDatas: ======currentTotalIndex===="+giftListData.currentTotalIndex);
        }

        giftDatas.addAll(list);
        // Style 1 takes a single page whatever its item count, and it has no dots.
        if (params.gift_style != 1) {
            config.pageTotal = total / 8;
            currentDataPage += total / 8;
        } else {
            currentDataPage++;
            config.pageTotal = 1;
        }
        currentDataPosition += total;
        LivingLog.log(TAG,"addDatas: ======currentDataPage===="+currentDataPage);
        LivingLog.log(TAG,"addDatas: ======currentDataPosition===="+currentDataPosition);


    }


}
