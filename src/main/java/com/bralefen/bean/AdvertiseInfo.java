/*
 * Holds one advertisement's settings as plain fields with getters and setters: title, platform,
 * image and image id, start and end times, min and max versions, and a nested jump target. Times
 * and versions stay as raw strings, and nothing here parses or checks them. The jump target,
 * JumpDataBean, pairs a type string with a DataBean whose string fields start as empty strings, so
 * its getters return "" rather than null until a setter stores null.
 */
package com.bralefen.bean;

public class AdvertiseInfo {

    /**
     * None of the outer fields has an initial value, so each getter returns null until its setter
     * is called.
     */
    private String title;
    private String platform;
    private String img;
    private String start_time;
    private String end_time;
    /**
     * Null until set, so callers reading the jump target must check it before calling getData or
     * getType.
     */
    private JumpDataBean jump_data;
    private String max_ver;
    private String min_ver;
    private String img_id;

    public String getEnd_time() {
        return end_time;
    }

    public String getImg() {
        return img;
    }

    public String getImg_id() {
        return img_id;
    }

    public JumpDataBean getJump_data() {
        return jump_data;
    }

    public String getMax_ver() {
        return max_ver;
    }

    public String getMin_ver() {
        return min_ver;
    }

    public String getPlatform() {
        return platform;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public void setJump_data(JumpDataBean jump_data) {
        this.jump_data = jump_data;
    }

    public void setMax_ver(String max_ver) {
        this.max_ver = max_ver;
    }

    public void setMin_ver(String min_ver) {
        this.min_ver = min_ver;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class JumpDataBean {

        private DataBean data;
        /**
         * Kept as a string, with no fixed set of values checked here.
         */
        private String type;

        public DataBean getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Every field except is_hidden_toolbar starts as an empty string; ratio and height are
         * strings, so any numeric use needs parsing by the caller.
         */
        public static class DataBean {

            private String url = "";
            private String screen_type = "";
            private String page_property = "";
            private String ratio = "";
            private String height = "";
            private String liveid = "";
            private String cover = "";
            /**
             * Defaults to false when never set.
             */
            private boolean is_hidden_toolbar;

            public String getCover() {
                return cover;
            }

            public String getHeight() {
                return height;
            }

            public boolean getIs_hidden_toolbar() {
                return is_hidden_toolbar;
            }

            public String getLiveid() {
                return liveid;

            }

            public String getPage_property() {
                return page_property;
            }

            public String getRatio() {
                return ratio;
            }

            public String getScreen_type() {
                return screen_type;

            }

            public String getUrl() {
                return url;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            /**
             * Takes a boxed Boolean that is unboxed into the primitive field, so the argument must
             * be non-null or the assignment throws a NullPointerException.
             */
            public void setIs_hidden_toolbar(Boolean is_hidden_toolbar) {
                this.is_hidden_toolbar = is_hidden_toolbar;
            }

            public void setLiveid(String liveid) {
                this.liveid = liveid;
            }

            public void setPage_property(String page_property) {
                this.page_property = page_property;
            }

            public void setRatio(String ratio) {
                this.ratio = ratio;
            }

            public void setScreen_type(String screen_type) {
                this.screen_type = screen_type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
