/*
 * Holds the data for an anchor's skill detail view as one object graph: a root object with media,
 * user, skill, comment and room-jump parts, each part a nested static class or a list of them. No
 * method here computes anything; every accessor only reads or writes a single field, so any rule
 * about content comes from whoever fills the object. Unset reference fields stay null and unset
 * int and boolean fields stay 0 and false, so readers must treat null lists and zero counts as
 * possibly missing data.
 */
package com.bralefen.yuewan.reserve.bean;

import com.bralefen.bean.MediaBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Root of the graph. Private fields are reached through getters and setters, while jump_to_room
 * and is_linking are public fields with no accessors, so code that uses them reads and writes the
 * fields directly.
 */
public class AnchorSkillDetailBean extends BaseBean {


    /**
     * Elements are the shared MediaBean type imported from another package, not the RollMediaBean
     * nested below, so changing one of those types does not change the other.
     */
    private List<MediaBean> roll_media;//视图轮播的数据

    private UserInfoBean user_info;//用户的信息

    private List<SkillItemBean> skills;//技能轮播数据

    /**
     * Null until assigned, and there is no getter to guard it, so each direct read has to check
     * for null before touching show, liveid or the other fields.
     */
    public JumpToPRoomBean jump_to_room;//跳转p房

    /**
     * Defaults to false, so an object that never had this set looks the same as one that was set
     * to false.
     */
    public boolean is_linking;//是否真实连麦

    /**
     * A single detailed skill record, unlike skills, which is a list; nothing in this class ties
     * it to any entry of that list.
     */
    private UserSkillInfoBean user_skill_info;

    private List<CommentRecentBean> comment_recent;//评论列表

    /**
     * Kept apart from comment_recent: nothing in this class sets it from the list size, so it may
     * differ from the number of entries held, and 0 means either no comments or never set.
     */
    private int comment_num;

    public int getComment_num() {
        return comment_num;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object; null when never set.
     */
    public List<CommentRecentBean> getComment_recent() {
        return comment_recent;
    }

    public List<MediaBean> getRoll_media() {
        return roll_media;
    }

    public List<SkillItemBean> getSkills() {
        return skills;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public UserSkillInfoBean getUser_skill_info() {
        return user_skill_info;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setComment_recent(List<CommentRecentBean> comment_recent) {
        this.comment_recent = comment_recent;
    }

    /**
     * Stores the reference as given, null included, so later changes to the caller's list show
     * through getRoll_media.
     */
    public void setRoll_media(List<MediaBean> roll_media) {
        this.roll_media = roll_media;
    }

    public void setSkills(List<SkillItemBean> skills) {
        this.skills = skills;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public void setUser_skill_info(UserSkillInfoBean user_skill_info) {
        this.user_skill_info = user_skill_info;
    }

    /**
     * Profile of the anchor shown on the detail view. It carries more than
     * CommentRecentBean.UserInfoBeanX, which lacks age, birthday, followed and multimedia, so the
     * two types cannot be swapped for each other.
     */
    public static class UserInfoBean {

        private String uid;
        private String nickname;
        private String avatar;
        private String gender;
        private String birthday;
        /**
         * Stored beside birthday with no link between them; neither is worked out from the other
         * here, so updating one leaves the other as it was.
         */
        private int age;
        private String signature;
        private boolean followed;
        /**
         * Null until set, so check it before reaching medias or images.
         */
        private MultimediaBean multimedia;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public MultimediaBean getMultimedia() {
            return multimedia;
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

        /**
         * This boolean getter uses the is prefix while the others use get, so the bean property is
         * named followed, not isFollowed.
         */
        public boolean isFollowed() {
            return followed;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         * Changes only this in-memory object; nothing here sends the new value anywhere.
         */
        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setMultimedia(MultimediaBean multimedia) {
            this.multimedia = multimedia;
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

        /**
         * Groups a single medias entry with a list of images, so one profile has at most one
         * MediasBean but any number of ImagesBean items.
         */
        public static class MultimediaBean {
            private MediasBean medias;
            private List<ImagesBean> images;

            public List<ImagesBean> getImages() {
                return images;
            }

            public MediasBean getMedias() {
                return medias;
            }

            public void setImages(List<ImagesBean> images) {
                this.images = images;
            }

            public void setMedias(MediasBean medias) {
                this.medias = medias;
            }

            public static class MediasBean {

                private String url;
                private String type;
                /**
                 * Plain int with no unit fixed by this code; 0 means either a zero length or a
                 * value never set.
                 */
                private int duration;
                private String thumb;

                public int getDuration() {
                    return duration;
                }

                public String getThumb() {
                    return thumb;
                }

                public String getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * Unlike MediasBean, it has width and height but no thumb, so no thumbnail is
             * available from this type.
             */
            public static class ImagesBean {

                private String url;
                private String type;
                private int width;
                private int height;

                /**
                 * Duration is carried on an image entry too and stays 0 unless set.
                 */
                private int duration;

                public int getDuration() {
                    return duration;
                }

                public int getHeight() {
                    return height;
                }

                public String getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }

                public int getWidth() {
                    return width;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }
        }
    }

    /**
     * Flat media record that combines the fields of MediasBean and ImagesBean (thumb, url, type,
     * width, height, duration) and adds cate. The root's roll_media list holds MediaBean, not this
     * type.
     */
    public static class RollMediaBean {

        private String thumb;
        private String type;
        private String url;
        private String cate;
        private int width;
        private int height;
        private int duration;

        public String getCate() {
            return cate;
        }

        public int getDuration() {
            return duration;
        }

        public int getHeight() {
            return height;
        }

        public String getThumb() {
            return thumb;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * One recent comment on the anchor: the commenter's short profile, the text, the time, a tag
     * list, a star count and a ready-made score text.
     */
    public static class CommentRecentBean {

        private UserInfoBeanX user_info;
        private String content;
        /**
         * Kept as text; no parsing or sorting happens here, so list order is whatever order the
         * entries were set in.
         */
        private String created_at;
        private List<AttrInfoBean> label_info;
        /**
         * An int here, while the top-level CommentBean stores a float star such as 4.5, so a half
         * star cannot be held in this field.
         */
        private int star;
        private String score_hint;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<AttrInfoBean> getLabel_info() {
            return label_info;
        }

        public String getScore_hint() {
            return score_hint;
        }

        public int getStar() {
            return star;
        }

        public UserInfoBeanX getUser_info() {
            return user_info;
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

        public void setScore_hint(String score_hint) {
            this.score_hint = score_hint;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setUser_info(UserInfoBeanX user_info) {
            this.user_info = user_info;
        }

        /**
         * Reduced commenter profile with uid, avatar, gender, nickname and signature only; it is
         * named apart from the outer UserInfoBean, which has more fields.
         */
        public static class UserInfoBeanX {

            private String uid;
            private String avatar;
            private String gender;
            private String nickname;
            private String signature;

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

    /**
     * One entry of the skills list: an int id, display text, a cover and ready-made hint strings
     * for score, order and price.
     */
    public static class SkillItemBean {

        private int user_skill_id;
        private String name;
        private String desc;
        private String cover;
        /**
         * Public with no accessors, unlike the other fields, so callers read it directly; null
         * until set.
         */
        public List<String> label;

        private String score_hint;
        private String order_hint;
        /**
         * Price comes only as display text here; there is no numeric price, unlike
         * UserSkillInfoBean, which has both price and price_hint.
         */
        private String price_hint;

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public String getOrder_hint() {
            return order_hint;
        }

        public String getPrice_hint() {
            return price_hint;
        }

        public String getScore_hint() {
            return score_hint;
        }

        public int getUser_skill_id() {
            return user_skill_id;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder_hint(String order_hint) {
            this.order_hint = order_hint;
        }

        public void setPrice_hint(String price_hint) {
            this.price_hint = price_hint;
        }

        public void setScore_hint(String score_hint) {
            this.score_hint = score_hint;
        }

        public void setUser_skill_id(int user_skill_id) {
            this.user_skill_id = user_skill_id;
        }
    }

    /**
     * Detailed record for one skill: media parts, text, price data and attributes. price and
     * price_hint are separate fields, and nothing here keeps the number and the text in step, so
     * calling the setter for one leaves the other unchanged.
     */
    public static class UserSkillInfoBean {

        private ImageBean image;
        private VoiceBean voice;
        private String name;
        private String desc;
        private String score_hint;
        private String order_hint;
        private String price_hint;
        private String unit;
        private int price;
        private String content;
        /**
         * attr_info holds one AttrInfoBean while label_info holds a list of the same type, so the
         * same id-and-value shape serves both a single attribute and a tag list.
         */
        private AttrInfoBean attr_info;
        private List<AttrInfoBean> label_info;

        public AttrInfoBean getAttr_info() {
            return attr_info;
        }

        public String getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }

        public ImageBean getImage() {
            return image;
        }

        public List<AttrInfoBean> getLabel_info() {
            return label_info;
        }

        public String getName() {
            return name;
        }

        public String getOrder_hint() {
            return order_hint;
        }

        public int getPrice() {
            return price;
        }

        public String getPrice_hint() {
            return price_hint;
        }

        public String getScore_hint() {
            return score_hint;
        }

        public String getUnit() {
            return unit;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        public void setAttr_info(AttrInfoBean attr_info) {
            this.attr_info = attr_info;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public void setLabel_info(List<AttrInfoBean> label_info) {
            this.label_info = label_info;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder_hint(String order_hint) {
            this.order_hint = order_hint;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPrice_hint(String price_hint) {
            this.price_hint = price_hint;
        }

        public void setScore_hint(String score_hint) {
            this.score_hint = score_hint;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setVoice(VoiceBean voice) {
            this.voice = voice;
        }
    }

    /**
     * Data for a jump into a room, with all fields public and no accessors. False is also the
     * default for show, so a bean built without setting it reads the same as one with show
     * explicitly false.
     */
    public static class JumpToPRoomBean {

        public boolean show;
        /**
         * liveid and anchor_id are Strings here, while ids elsewhere in this file, such as
         * user_skill_id, are ints, so comparing them needs a conversion.
         */
        public String liveid;
        public String hint;
        public String button_hint;
        public String anchor_name;
        public String cover;
        public String anchor_id;
        public String skill_name;

    }
}
