/*
 * Carries one page of anchor skill entries together with its paging values: page number, total, a
 * flag for further pages, and the list itself. Each AnchorItemBean holds one anchor's skill: ids,
 * price, order and rating texts, status ints, timestamps, and nested user, image and voice
 * objects. UserInfoBean holds the anchor's profile and an optional MultimediaBean, which in turn
 * holds a list of ImagesBean entries and a single MediasBean. All types are plain getter and
 * setter holders, with no validation or derived values.
 */
package com.bralefen.yuewan.reserve.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class AnchorListBean extends BaseBean {

    /**
     * As primitives, page, total and more read 0, 0 and false when never set, so an unset bean
     * looks like a first empty page with nothing more to load.
     */
    private int page;
    private int total;
    private boolean more;
    /**
     * Null unless setList is called; getList returns this same reference, so callers must
     * null-check it and their edits change the bean.
     */
    private List<AnchorItemBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A boolean getter named with "is", so the property is read through isMore rather than a get
     * method.
     */
    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public List<AnchorItemBean> getList() {
        return list;
    }

    public void setList(List<AnchorItemBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so items can be created and passed around without an outer AnchorListBean.
     */
    public static class AnchorItemBean {

        /**
         * id, skill_id, uid and cate_id are separate int identifiers, each 0 when unset. Here uid
         * is an int while UserInfoBean.uid is a String, so comparing them needs a conversion, e.g.
         * String.valueOf(getUid()).
         */
        private int id;
        private int skill_id;
        private int uid;
        private int cate_id;
        private int order_num;
        private String name;
        private String content;
        private String cover;
        /**
         * price is an int kept apart from the String fields unit and price_hint; nothing in this
         * class builds one from the others, so changing price leaves price_hint as it was.
         */
        private int price;
        private String unit;
        private String order_hint;
        /**
         * star_avg and score_hint are stored as text, so any numeric use needs parsing by the
         * caller, which must also handle null.
         */
        private String star_avg;
        private String score_hint;
        private int order_duration;
        private String skill_repo_status;
        /**
         * is_main, auth_status, acc_disp and status are plain ints with no constants or checks
         * here, and each reads 0 when unset.
         */
        private int is_main;
        private int auth_status;
        private int acc_disp;
        private int status;


        /**
         * Timestamps stay raw Strings; no date parsing or format check happens in this class.
         */
        private String created_at;
        private String updated_at;
        /**
         * Item-level gender; UserInfoBean carries its own gender field, and the two are set
         * independently.
         */
        private String gender;
        /**
         * user_info, image and voice are null unless set, so chained calls such as
         * getUser_info().getNickname() need a null check first.
         */
        private UserInfoBean user_info;
        private ImageBean image;
        private VoiceBean voice;
        private String price_hint;
        /**
         * attrs and labels may be null, and their getters return the stored list itself, not a
         * copy.
         */
        private List<String> attrs;
        private List<String> labels;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSkill_id() {
            return skill_id;
        }

        public void setSkill_id(int skill_id) {
            this.skill_id = skill_id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public int getOrder_num() {
            return order_num;
        }

        public void setOrder_num(int order_num) {
            this.order_num = order_num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getOrder_hint() {
            return order_hint;
        }

        public void setOrder_hint(String order_hint) {
            this.order_hint = order_hint;
        }

        public String getStar_avg() {
            return star_avg;
        }

        public void setStar_avg(String star_avg) {
            this.star_avg = star_avg;
        }

        public String getScore_hint() {
            return score_hint;
        }

        public void setScore_hint(String score_hint) {
            this.score_hint = score_hint;
        }

        public int getOrder_duration() {
            return order_duration;
        }

        public void setOrder_duration(int order_duration) {
            this.order_duration = order_duration;
        }

        public String getSkill_repo_status() {
            return skill_repo_status;
        }

        public void setSkill_repo_status(String skill_repo_status) {
            this.skill_repo_status = skill_repo_status;
        }

        public int getIs_main() {
            return is_main;
        }

        public void setIs_main(int is_main) {
            this.is_main = is_main;
        }

        public int getAuth_status() {
            return auth_status;
        }

        public void setAuth_status(int auth_status) {
            this.auth_status = auth_status;
        }

        public int getAcc_disp() {
            return acc_disp;
        }

        public void setAcc_disp(int acc_disp) {
            this.acc_disp = acc_disp;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * May return null; this is the entry point for the profile and its multimedia chain.
         */
        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public ImageBean getImage() {
            return image;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        public void setVoice(VoiceBean voice) {
            this.voice = voice;
        }

        public String getPrice_hint() {
            return price_hint;
        }

        public void setPrice_hint(String price_hint) {
            this.price_hint = price_hint;
        }

        public List<String> getAttrs() {
            return attrs;
        }

        public void setAttrs(List<String> attrs) {
            this.attrs = attrs;
        }

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        /**
         * Profile of the anchor behind an item; uid is a String here, unlike the int uid fields of
         * AnchorItemBean and MultimediaBean.
         */
        public static class UserInfoBean {

            private String uid;
            private String nickname;
            private String avatar;
            private String signature;
            private String gender;
            /**
             * Declared with its qualified nested name; null unless setMultimedia is called.
             */
            private UserInfoBean.MultimediaBean multimedia;

            public UserInfoBean.MultimediaBean getMultimedia() {
                return multimedia;
            }

            public void setMultimedia(UserInfoBean.MultimediaBean multimedia) {
                this.multimedia = multimedia;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            /**
             * Groups the anchor's media: a list of images and one medias object, plus its own int
             * uid and raw String timestamps.
             */
            public static class MultimediaBean {

                private int uid;
                private String created_at;
                private String updated_at;
                /**
                 * images is a list while medias is a single object; both are null unless set.
                 */
                private List<ImagesBean> images;
                private MediasBean medias;

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public String getUpdated_at() {
                    return updated_at;
                }

                public void setUpdated_at(String updated_at) {
                    this.updated_at = updated_at;
                }

                /**
                 * Returns the stored list itself, which may be null or empty.
                 */
                public List<ImagesBean> getImages() {
                    return images;
                }

                public void setImages(List<ImagesBean> images) {
                    this.images = images;
                }

                public MediasBean getMedias() {
                    return medias;
                }

                public void setMedias(MediasBean medias) {
                    this.medias = medias;
                }

                /**
                 * One image entry with url, type and int duration, width and height. Unset ints
                 * read 0, so a caller computing an aspect ratio as width / height must handle
                 * height 0.
                 */
                public static class ImagesBean {

                    private String url;
                    private String type;
                    private int duration;
                    private int width;
                    private int height;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public int getDuration() {
                        return duration;
                    }

                    public void setDuration(int duration) {
                        this.duration = duration;
                    }

                    public int getWidth() {
                        return width;
                    }

                    public void setWidth(int width) {
                        this.width = width;
                    }

                    public int getHeight() {
                        return height;
                    }

                    public void setHeight(int height) {
                        this.height = height;
                    }
                }

                /**
                 * The single media entry, with a url, a thumb url, a type and an int duration,
                 * each null or 0 until set.
                 */
                public static class MediasBean {

                    private String url;
                    private String thumb;
                    private String type;
                    private int duration;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getThumb() {
                        return thumb;
                    }

                    public void setThumb(String thumb) {
                        this.thumb = thumb;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    /**
                     * Returns the stored int as it is; this class attaches no unit to it.
                     */
                    public int getDuration() {
                        return duration;
                    }

                    public void setDuration(int duration) {
                        this.duration = duration;
                    }
                }
            }
        }
    }
}
