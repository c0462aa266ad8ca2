package com.bralefen.yuewan;

import android.text.TextUtils;

import com.bralefen.yuewan.minepage.authorize.UserServeAuthorizeFragment;
import com.bralefen.yuewan.minepage.follow.UserFollowOrFansFragment;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.ServeAnchorsSelectFragment;
import com.bralefen.yuewan.reserve.ServeCategoryFragment;
import com.bralefen.yuewan.reserve.ServeOrderCommentFragment;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.reserve.ServeOrderListFragment;
import com.bralefen.yuewan.reserve.ServePurchaseRemarkEditFragment;
import com.bralefen.yuewan.reserve.ServeServiceDetailFragment;
import com.bralefen.yuewan.reserve.ServeServiceListFragment;
import com.bralefen.yuewan.reserve.ServeSkillCommentsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 约玩（陪玩下单）模块常量：二级页路由表、请求参数名、订单状态与派单状态
 */
public class Constants {

    public static class Router {
        /**
         * ServeSecondaryActivity 按 fragment_path 查找要承载的 Fragment
         */
        public static final Map<String, Class> sFragments = new HashMap<>();

        static {
            sFragments.put("/mine/fragment/user_follow", UserFollowOrFansFragment.class);
            sFragments.put("/mine/fragment/user_authorize", UserServeAuthorizeFragment.class);
            sFragments.put("/serve/fragment/anchor_skill_details", ServeAnchorSkillDetailFragment.class);
            sFragments.put("/serve/fragment/anchors_select", ServeAnchorsSelectFragment.class);
            sFragments.put("/serve/fragment/category", ServeCategoryFragment.class);
            sFragments.put("/serve/fragment/order_comment", ServeOrderCommentFragment.class);
            sFragments.put("/serve/fragment/order_detail", ServeOrderDetailFragment.class);
            sFragments.put("/serve/fragment/order_list", ServeOrderListFragment.class);
            sFragments.put("/serve/fragment/purchase_remark_edit", ServePurchaseRemarkEditFragment.class);
            sFragments.put("/serve/fragment/service_detail", ServeServiceDetailFragment.class);
            sFragments.put("/serve/fragment/service_list", ServeServiceListFragment.class);
            sFragments.put("/serve/fragment/skill_comments", ServeSkillCommentsFragment.class);
        }
    }

    public static class HttpParam {
        public static class Key {
            public static final String ORDER_ID = "order_id";
            public static final String DISP_ID = "disp_id";
            public static final String STATUS = "status";
            public static final String SKILL_ID = "skill_id";
            public static final String USER_SKILL_ID = "user_skill_id";
            public static final String OFFSET = "offset";
            public static final String NUM = "num";
            public static final String CONTENT = "content";
            public static final String LABEL = "label";
            public static final String STAR = "star";
        }

        public static class Value {
            //确认接单
            public static final String CONFIRMED = "CONFIRMED";
            //拒绝接单
            public static final String REJECT = "REJECT";
        }
    }

    /**
     * 订单状态，name 为服务端 status，text 为本地显示文案
     */
    public enum State {
        INIT("INIT", "待支付"),
        HAD_PAY("HAD_PAY", "待确认"),
        CONFIRMED("CONFIRMED", "待服务"),
        UNDERWAY("UNDERWAY", "进行中"),
        NEED_COMM("NEED_COMM", "待评价"),
        FINISHED("FINISHED", "已完成"),
        CANCEL("CANCEL", "已取消"),
        APPEAL_SUCCESS("APPEAL_SUCCESS", "已退款"),
        UNKNOWN("", "");

        private final String name;
        private final String text;

        State(String name, String text) {
            this.name = name;
            this.text = text;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }

        public static State fromStateName(String name) {
            for (State state : values()) {
                if (state != UNKNOWN && TextUtils.equals(state.name, name)) {
                    return state;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 派单（抢单）状态
     */
    public enum DISP {
        INIT("INIT"),
        ACCEPT("ACCEPT"),
        CANCEL("CANCEL"),
        UNKNOWN("");

        private final String name;

        DISP(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static DISP fromStateName(String name) {
            for (DISP disp : values()) {
                if (disp != UNKNOWN && TextUtils.equals(disp.name, name)) {
                    return disp;
                }
            }
            return UNKNOWN;
        }
    }
}
