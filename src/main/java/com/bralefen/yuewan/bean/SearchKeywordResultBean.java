/*
 * Combined search result with three sections: users, live rooms and personal rooms. The live and
 * personal room sections share RoomBean. Each section's more flag says whether further results
 * exist beyond its list.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 搜索页综合结果：用户、在线房间、个人房间各一段，more 表示该段还有更多
 */
public class SearchKeywordResultBean extends BaseBean {
    private UserBean user;
    private RoomBean room;
    private RoomBean personal_room;

    public UserBean getUser() {
        return this.user;
    }

    public RoomBean getRoom() {
        return this.room;
    }

    public RoomBean getPersonal_room() {
        return this.personal_room;
    }

    /**
     * The user section of the result.
     */
    public static class UserBean {
        private boolean more;
        private List<SearchResultUserInfoBean> list;

        public boolean isMore() {
            return this.more;
        }

        public List<SearchResultUserInfoBean> getList() {
            return this.list;
        }
    }

    /**
     * The room section, used for both room and personal_room.
     */
    public static class RoomBean {
        private boolean more;
        private List<SearchResultRoomInfoBean> list;

        public boolean isMore() {
            return this.more;
        }

        public List<SearchResultRoomInfoBean> getList() {
            return this.list;
        }
    }
}
