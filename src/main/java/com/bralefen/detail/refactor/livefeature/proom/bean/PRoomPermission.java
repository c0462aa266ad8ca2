/*
 * Tracks two permission sets for a room user, each filled from the permissions array of a
 * response's data JSON: parsePermissions fills the names tested by the has-style helpers, and
 * parseTempletePermissions fills a second list tested by the is-style helpers and records a role
 * id. Callers use static helpers that take the instance and return false for null, so a missing
 * permission object reads as holding nothing. Composite checks such as canManageLink and
 * canManageRoom OR several single checks together. Both lists start empty, so every check is false
 * until a parse call has run.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.text.TextUtils;

import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PRoomPermission {

    /**
     * Each constant is the exact string matched against the name field of a permissions entry;
     * matching is case-sensitive, so names like cancelSilence and kick_temporary must arrive with
     * exactly this spelling.
     */
    public static final String PERMISSION_SWITCH_MIC = "switch_mic";//上下麦
    public static final String PERMISSION_LINK_INVITE = "link_invite";//邀请连麦
    public static final String PERMISSION_PRAISE = "praise";//点赞权限
    public static final String PERMISSION_AS_HOST = "as_host";//作者代领
    public static final String PERMISSION_SILENCE = "silence";//禁言
    public static final String PERMISSION_CANCEL_SILENCE = "cancelSilence";//取消禁言
    public static final String PERMISSION_KICK_TEMPORARY = "kick_temporary";//踢出房间(临时禁止进入)
    public static final String PERMISSION_KICK = "kick";//踢出房间
    public static final String PERMISSION_SUPER_SILENCE = "super_silence";//超级禁言
    public static final String PERMISSION_SUPER_KICK = "super_kick";//超级踢出
    public static final String PERMISSION_OFFICIAL_MANAGE = "official_manage";//运营官
    public static final String PERMISSION_GAME = "game";//游戏
    public static final String PERMISSION_APPOINT = "appoint";//直播间任命
    public static final String PERMISSION_ROOM_NOTICE = "room_notice";//房间公告
    public static final String PERMISSION_ALLOW_LINK = "allow_link";//连麦管理
    public static final String PERMISSION_EDIT_ROOM_INFO = "edit_room_info";//房间信息管理
    public static final String PERMISSION_CLEAN_MESSAGE = "clean_message";//清屏
    public static final String PERMISSION_WARN = "warn";//警告
    public static final String PERMISSION_BEANS_MANAGER = "beans_manager";//豆仓权限
    public static final String PERMISSION_ASSIGN_LINK_IN = "assign_link_in";
    public static final String PERMISSION_AUTO_LINK = "auto_link";//秒选管理

    public static final String PERMISSION_CANCEL_TEMPLETE_HOST = "cancelTempleteHost";//取消素人给主播变身
    public static final String PERMISSION_TEMPLETE_HOST = "templeteHost";//素人给主播变身


    private List<String> defaultPermissions = new ArrayList<>();
    /**
     * Names from the last parsePermissions call, read by hasPermission.
     */
    private List<String> permissionNames = new ArrayList<>();
    public static final String ROLE_ID_KEY = "role_id";
    /**
     * Names from the last parseTempletePermissions call, read by hasTempletePermission.
     */
    private List<String> templetePermissions = new ArrayList<>();
    /**
     * Holds at most one entry, under ROLE_ID_KEY; parsing does not clear it, so a role id from an
     * earlier parse remains until a later templeteHost or cancelTempleteHost entry overwrites it.
     */
    private final Map<String, String> roleIds = new HashMap<>();

    public PRoomPermission() {
        defaultPermissions.add(PERMISSION_LINK_INVITE);
        defaultPermissions.add(PERMISSION_AS_HOST);
        defaultPermissions.add(PERMISSION_SILENCE);
        defaultPermissions.add(PERMISSION_KICK);
        defaultPermissions.add(PERMISSION_KICK_TEMPORARY);
        defaultPermissions.add(PERMISSION_SUPER_SILENCE);
        defaultPermissions.add(PERMISSION_SUPER_KICK);
        defaultPermissions.add(PERMISSION_SWITCH_MIC);
        defaultPermissions.add(PERMISSION_GAME);
        defaultPermissions.add(PERMISSION_APPOINT);
        defaultPermissions.add(PERMISSION_ROOM_NOTICE);
        defaultPermissions.add(PERMISSION_ALLOW_LINK);
        defaultPermissions.add(PERMISSION_EDIT_ROOM_INFO);
        defaultPermissions.add(PERMISSION_CLEAN_MESSAGE);
        defaultPermissions.add(PERMISSION_PRAISE);
        defaultPermissions.add(PERMISSION_TEMPLETE_HOST);
        defaultPermissions.add(PERMISSION_CANCEL_TEMPLETE_HOST);
    }

    /**
     * 超级踢出
     */
    public static boolean isSuperKick(PRoomPermission permission) {
        // Like every is-style helper, this reads the templete list filled by
        // parseTempletePermissions, not the list behind hasSuperKick.
        return permission != null && permission.hasTempletePermission(PERMISSION_SUPER_KICK);
    }

    /**
     * 是否有超级禁言权限
     */
    public static boolean hasSuperSilence(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_SUPER_SILENCE);
    }

    /**
     * 是否被超级禁言
     */
    public static boolean isSuperSilence(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_SUPER_SILENCE);
    }

    /**
     * 素人给主播变身
     */
    public static boolean isTempleteHost(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_TEMPLETE_HOST);

    }

    //警示
    public static boolean hasWarn(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_WARN);
    }

    /**
     * hasOfficialManage reads the permission list while isOfficialManage below reads the templete
     * list, so the same name can be present in one and absent from the other.
     */
    public static boolean hasOfficialManage(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_OFFICIAL_MANAGE);
    }

    public static boolean isOfficialManage(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_OFFICIAL_MANAGE);
    }

    /**
     * 房间信息编辑权限
     */
    public static boolean canEditRoomInfo(PRoomPermission permission) {
        return hasEditRoomInfo(permission);
    }

    /**
     * 可以管理连麦
     */
    public static boolean canManageLink(PRoomPermission permission) {
        // True when either link_invite or switch_mic is present; a null permission object fails
        // both checks and gives false.
        return hasLinkInvite(permission) || hasSwitchMic(permission);
    }

    /**
     * 是否有任一房间管理权限
     */
    public static boolean canManageRoom(PRoomPermission permission) {
        // Any one of these seven names is enough; each single check already returns false for
        // null, so a null object yields false.
        return hasLinkInvite(permission) || hasAppoint(permission) || hasSilence(permission)
            || hasSuperKick(permission) || hasKick(permission) || hasSuperSilence(permission) || hasAllowLink(permission);
    }

    //任命权限
    public static boolean hasAppoint(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_APPOINT);
    }

    public static boolean hasAllowLink(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_ALLOW_LINK);
    }

    public static boolean hasAssignLinkIn(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_ASSIGN_LINK_IN);
    }

    public static boolean isAssignLinkIn(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_ASSIGN_LINK_IN);
    }

    public static boolean hasAutoLink(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_AUTO_LINK);
    }

    public static boolean hasBeansManager(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_BEANS_MANAGER);
    }

    public static boolean isCancelSilence(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_CANCEL_SILENCE);

    }

    /**
     * 取消素人给主播变身
     */
    public static boolean isCancelTempleteHost(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_CANCEL_TEMPLETE_HOST);

    }

    public static boolean hasCleanMessage(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_CLEAN_MESSAGE);
    }

    /**
     * 拥有编辑房间信息权限
     */
    public static boolean hasEditRoomInfo(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_EDIT_ROOM_INFO);
    }

    public static boolean hasAsHost(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_AS_HOST);
    }

    public static boolean hasKick(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_KICK);
    }

    public static boolean isKick(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_KICK);
    }

    public static boolean hasKickTemporary(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_KICK_TEMPORARY);
    }

    public static boolean isKickTemporary(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_KICK_TEMPORARY);
    }

    //邀请连麦权限
    public static boolean hasLinkInvite(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_LINK_INVITE);
    }

    /**
     * 上下麦权限
     */
    public static boolean hasSwitchMic(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_SWITCH_MIC);
    }

    /**
     * Exact List.contains lookup; a name listed twice behaves like one listed once.
     */
    private boolean hasPermission(String permission) {
        return permissionNames.contains(permission);
    }

    private boolean hasTempletePermission(String permission) {
        return templetePermissions.contains(permission);
    }

    //是否有点赞权限
    public static boolean hasPraise(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_PRAISE);
    }

    public static boolean hasSilence(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_SILENCE);
    }

    public static boolean isSilence(PRoomPermission permission) {
        return permission != null && permission.hasTempletePermission(PERMISSION_SILENCE);
    }

    public static boolean hasSuperKick(PRoomPermission permission) {
        return permission != null && permission.hasPermission(PERMISSION_SUPER_KICK);
    }

    /**
     * Clears the list before parsing, so no names from an earlier response survive: data that is
     * not valid JSON ends in the caught JSONException with the list empty, and a missing
     * permissions array returns with it empty. Entries that are not objects or lack a non-empty
     * name are skipped. Example: data {"permissions":[{"name":"kick"},{"name":""},5]} leaves just
     * kick.
     */
    public void parsePermissions(BaseBean basebean) {
        try {
            permissionNames.clear();
            JSONObject json = new JSONObject(basebean.data);
            JSONArray array = json.optJSONArray("permissions");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null || TextUtils.isEmpty(o.optString("name"))) {
                    continue;
                }
                LivingLog.log("PROOM6", String.format("parseData add permission:%s",
                    o.optString("name")));
                permissionNames.add(o.optString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clearing and skipping rules as parsePermissions, but fills the templete list.
     */
    public void parseTempletePermissions(BaseBean basebean) {
        try {
            templetePermissions.clear();
            JSONObject json = new JSONObject(basebean.data);
            JSONArray array = json.optJSONArray("permissions");

            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null || TextUtils.isEmpty(o.optString("name"))) {
                    continue;
                }
                LivingLog.log("PROOM6", String.format("parseData add permission:%s",
                    o.optString("name")));
                templetePermissions.add(o.optString("name"));
                // The role id is stored only for these two names, and when both appear the later
                // entry's role_id wins; other templete entries leave roleIds alone.
                if (TextUtils.equals(o.optString("name"), PERMISSION_TEMPLETE_HOST)
                    || TextUtils.equals(o.optString("name"), PERMISSION_CANCEL_TEMPLETE_HOST)) {
                    roleIds.put(ROLE_ID_KEY, o.optString(ROLE_ID_KEY));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the role id recorded by parseTempletePermissions, or null if no templeteHost or
     * cancelTempleteHost entry has been parsed yet.
     */
    public String getRoleId() {
        return roleIds.get(ROLE_ID_KEY);
    }

}
