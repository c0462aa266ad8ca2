/*
 * Holds one page of skill comments: the rows, page number, total and a more-pages flag, in the
 * same shape as the order list page. Each SkillComment pairs review data with a nested
 * UserInfoBean and a list of label entries. Static createMock builders in SkillComment and
 * UserInfoBean put together sample data that is complete enough for display code to run without a
 * server.
 */
package com.bralefen.yuewan.reserve.bean;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The page wrapper. Unset fields leave list null, more false and page and total zero.
 */
public class SkillCommentsBean extends BaseBean {
    /**
     * Comment rows, possibly null when never set. Nothing here ties its size to total.
     */
    private List<SkillComment> list;
    private boolean            more;
    private int                page;
    private int                total;

    public List<SkillComment> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public boolean isMore() {
        return more;
    }

    /**
     * One comment. It carries its own int uid and also a nested user_info whose uid is a String,
     * so comparing the two needs a type conversion.
     */
    public static class SkillComment {
        private String            content;
        private String            created_at;
        private List<AttrInfoBean> label_info;
        private int               order_id;
        /**
         * Rating stored as an int with no range check here. The mock uses 3.
         */
        private int               star;
        private int               uid;
        private UserInfoBean      user_info;
        private int               user_skill_id;

        /**
         * Builds a sample comment for order 1 and user_skill_id 1. Its content is long text, its
         * rating is three and its creation time is a date-time string. Its int uid uses the same
         * digits as the nested mock user's String uid. The mock has two label entries, each from
         * its own AttrInfoBean.createMock call.
         */
        public static SkillComment createMock() {
            SkillComment comment = new SkillComment();
            comment.order_id = 1;
            comment.user_skill_id = 1;
            comment.content = "收到了发设计费撒打飞机垃圾啊阿萨德防腐剂;奥拉夫辣椒是来得及发as两地分居拉世纪东方大是大非将连接发";
            comment.star = 3;
            comment.created_at = "2019-08-20 14:47:30";
            comment.uid = 30001339;
            comment.user_info = UserInfoBean.createMock();
            comment.label_info = new ArrayList<>();
            comment.label_info.add(AttrInfoBean.createMock());
            comment.label_info.add(AttrInfoBean.createMock());
            return comment;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<AttrInfoBean> getLabel_info() {
            return label_info;
        }

        public int getOrder_id() {
            return order_id;
        }

        public int getStar() {
            return star;
        }

        public int getUid() {
            return uid;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public int getUser_skill_id() {
            return user_skill_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setLabel_info(List<AttrInfoBean> label_info) {
            this.label_info = label_info;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public void setUser_skill_id(int user_skill_id) {
            this.user_skill_id = user_skill_id;
        }

        /**
         * Profile of the comment's author. Every field is a String, uid included.
         */
        public static class UserInfoBean {
            /**
             * Sample author with a numeric-string uid, a nickname, an avatar URL and gender "M".
             * Signature stays null.
             */
            public static UserInfoBean createMock() {
                UserInfoBean bean = new UserInfoBean();
                bean.uid = "30001339";
                bean.nickname = "测试用户";
                bean.avatar = "http://avatar.example/g?s=100";
                bean.gender = "M";
                return bean;
            }

            private String avatar;
            private String gender;
            private String nickname;
            private String signature;
            private String uid;

            public String getAvatar() {
                return avatar;
            }

            public String getGender() {
                return gender;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSignature() {
                return signature;
            }

            public String getUid() {
                return uid;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }

    public void setList(List<SkillComment> list) {
        this.list = list;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
