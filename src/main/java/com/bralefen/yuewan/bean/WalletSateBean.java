/*
 * Describes one section of the wallet detail screen for a multi-type list adapter: a type string,
 * a heading name, and a list of sub-menu links. The adapter chooses the section layout from
 * getItemType, which is derived from type alone.
 */
package com.bralefen.yuewan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * des:钱包详情item数据
 */
public class WalletSateBean implements MultiItemEntity{
    /**
     * type : recharge
     * name : ----------------------我账户里剩余----------------------
     * submenus : [{"url":"sss","title":"总收益"},{"url":"sss","title":"已提现"}]
     */

    private String type;
    private String name;
    private List<SubmenusBean> submenus;
    @Override
    public int getItemType() {
        // Calls equals on the literal so that a null type does not throw. Only "receive" maps to
        // view type 0, and every other value, including null or "recharge", maps to 1.
        if ("receive".equals(type)){
            return 0;
        }else {
            return 1;
        }
    }

    public String getName() {
        return name;
    }

    public List<SubmenusBean> getSubmenus() {
        return submenus;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubmenus(List<SubmenusBean> submenus) {
        this.submenus = submenus;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One link inside a section: a title paired with a url, both stored without validation.
     */
    public static class SubmenusBean {
        /**
         * url : sss
         * title : 总收益
         */

        private String url;
        private String title;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
