/*
 * Holds message-header data: a tab string, a list of notices and a list of tips, each reached
 * through plain getters and setters. It also has a public headItemBeans list. Nested types give
 * the shape of each element: a tip has a name and url, and a notice has a type, title, content and
 * a params object with label and data. No method computes anything, and getters return the stored
 * references, which stay null until set.
 */
package com.pelmevio.newmessage;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class MessageHeadBean extends BaseBean {

    /**
     * This field is public and has no accessors, and its element type HeadItemBean declares no
     * fields.
     */
    public List<HeadItemBean> headItemBeans;

    private String msg_tab;

    private List<NoticesBean> notices;
    private List<TipsBean> tips;

    public static class HeadItemBean {
    }

    public String getMsg_tab() {
        return msg_tab;
    }

    /**
     * This returns the stored list itself, so changes through it alter this bean.
     */
    public List<NoticesBean> getNotices() {
        return notices;
    }

    public List<TipsBean> getTips() {
        return tips;
    }


    public void setMsg_tab(String msg_tab) {
        this.msg_tab = msg_tab;
    }

    public void setNotices(List<NoticesBean> notices) {
        this.notices = notices;
    }

    public void setTips(List<TipsBean> tips) {
        this.tips = tips;
    }

    public static class TipsBean {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class NoticesBean {

        /**
         * Type is a boxed Integer, so a missing value stays null rather than 0, and callers that
         * unbox it must check for null first.
         */
        private Integer type;
        private String title;
        private String content;
        private ParamsBean params;



        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return this.type;
        }

        public ParamsBean getParams() {
            return params;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setParams(ParamsBean params) {
            this.params = params;
        }

        public static class ParamsBean {

            private String label;

            /**
             * The Gson annotation names the JSON key as "data", the same as the field name.
             */
            @SerializedName("data")
            private String data;


            public String getData() {
                return data;
            }

            public String getLabel() {
                return label;
            }

            public void setData(String data) {
                this.data = data;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }
    }
}
