// Part of the app backend's stand-in (see BackendServer): the mine tab and its features: profile, follows, uploads, noble, anchor centre, real-name check, voice match; moments, search, find tab, VIP, tasks, dress-up and recharge are in MineFeatureApi.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class MineApi {

    private static final String NOBLE_PAGE = "https://" + com.bralefen.network.HttpConstant.h5Host + "/noble/#/";

    private MineApi() {
    }

    static void register(BackendServer server) {
        // profile: /user/me answers the own fields AccountApi's profile gives plus what the mine tab reads;
        // AccountApi serves the edits (/profile/sync).
        server.on("/user/me", call -> view(call, call.me()));
        server.on("/user/getUserInfo", call -> view(call, user(call, call.need("uid"))));
        server.on("/user/saveImages", call -> saveMedias(call, "photo", call.param("images", "")));
        server.on("/user/saveMedias", call -> saveMedias(call, "auth", call.param("medias", "")));

        // the profile's tags: the catalogue (type 1: describe and interest tags, type 2: the wanted
        // tags, a plain list) and the user's own picks, kept in the order sent (their priority)
        server.on("/userLabel/list", call -> {
            JsonObject catalogue = part(call.store).getAsJsonObject("labels");
            if ("2".equals(call.param("type"))) {
                return catalogue.get("target");
            }
            JsonObject o = new JsonObject();
            o.add("describe", catalogue.get("describe"));
            o.add("interest", catalogue.get("interest"));
            return o;
        });
        server.on("/userLabel/update", call -> {
            boolean target = "2".equals(call.param("type"));
            JsonObject catalogue = part(call.store).getAsJsonObject("labels");
            JsonArray picked = new JsonArray();
            for (String id : call.param("labels", "").split(",")) {
                for (String group : target ? new String[]{"target"} : new String[]{"describe", "interest"}) {
                    JsonObject tag = find(catalogue.getAsJsonArray(group), "id", id);
                    if (tag != null) {
                        JsonObject t = tag.deepCopy();
                        t.addProperty("priority", picked.size());
                        picked.add(t);
                    }
                }
            }
            synchronized (call.store) {
                JsonObject me = call.me();
                if (!me.has("labels")) {
                    me.add("labels", new JsonObject());
                }
                me.getAsJsonObject("labels").add(target ? "target" : "label", picked);
            }
            return picked;
        });

        // follows and fans
        server.on("/follow/add", call -> follow(call, true));
        server.on("/follow/cancel", call -> follow(call, false));
        server.on("/follow/isFollowed", call -> {
            JsonObject users = new JsonObject();
            for (String fid : call.need("fids").split(",")) {
                users.addProperty(fid, follows(call.store, call.uid(), fid));
            }
            JsonObject o = new JsonObject();
            o.add("users", users);
            return o;
        });
        // a follower turns the followed user's live notice on ("Y") or off ("N")
        server.on("/follow/setOptionNotice", call -> {
            JsonObject f = followOf(call.store, call.uid(), call.need("fid"));
            if (f == null) {
                throw new ApiError(1002, "未关注该用户");
            }
            f.addProperty("notice", "Y".equals(call.need("notice")));
            return new JsonObject();
        });
        server.on("/follow/getFollowings", call -> followList(call, call.me().get("uid").getAsString(), false));
        server.on("/follow/getUserFollowings", call -> followList(call, call.need("uid"), false));
        server.on("/follow/getFollowers", call -> followList(call, call.me().get("uid").getAsString(), true));
        server.on("/follow/getUserFollowers", call -> followList(call, call.need("uid"), true));

        // a user's report of another user (profile page, room card, skill page), kept for the platform;
        // "from" is the report's extra info (its source or the reporter)
        server.on("/report/add", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("reporter", text(call.me(), "uid"));
            report.addProperty("uid", text(user(call, call.need("uid")), "uid"));
            report.addProperty("reason", call.param("reason", ""));
            report.addProperty("from", call.param("from", ""));
            synchronized (call.store) {
                list(call.store, "reports").add(report);
            }
            return null;
        });

        MineFeatureApi.register(server);

        // cloud upload: a token per file name, the file sent with it, then its address
        server.on("/s3upload/getToken", call -> {
            JsonObject tokens = new JsonObject();
            synchronized (call.store) {
                for (String name : call.need("filename").split(",")) {
                    String token = "up-" + call.store.nextId();
                    object(call.store, "upload_tokens").addProperty(token, name);
                    tokens.addProperty(name, token);
                }
            }
            return tokens;
        });
        server.on("/livecloud/upload", call -> {
            JsonElement name = object(call.store, "upload_tokens").remove(call.param("token", ""));
            if (name == null || call.file() == null) {
                throw new ApiError(4001, "invalid upload token");
            }
            JsonObject o = new JsonObject();
            o.addProperty("key", name.getAsString());
            o.addProperty("url", server.keepFile(name.getAsString(), call.file()));
            return o;
        });
        server.on("/s3upload/getCdnUrl", call -> {
            String name = call.need("filename");
            if (!server.files.containsKey(name)) {
                throw new ApiError(4004, "no such file");
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", server.keepFile(name, server.files.get(name)));
            return o;
        });

        // noble: the pop on the mine tab, the settings
        server.on("/nobleman/nobleman/noblepop", call -> {
            JsonObject noble = noble(call);
            return noble != null && noble.has("pop") ? noble.get("pop") : null;
        });
        // the noble settings, on the user record ("noble_settings"); a user whose noble rank (seed "mine"
        // "nobles") holds privileges gets them there at the first read.
        server.on("/Nobleman/Nobleman/nobleSetButton", call -> {
            JsonObject o = new JsonObject();
            o.add("list", nobleSettings(call));
            o.addProperty("text", "开通贵族后可使用贵族设置");
            o.addProperty("jump_url", NOBLE_PAGE);
            return o;
        });
        server.on("/Nobleman/Nobleman/nobleUpdateStatus", call -> {
            JsonObject o = new JsonObject();
            synchronized (call.store) {
                JsonObject setting = find(nobleSettings(call), "type", call.need("type"));
                if (setting == null) {
                    // a privilege the user's rank does not hold: the page shows the noble pop-up
                    o.addProperty("status", 0);
                    o.addProperty("text", "开通贵族后可使用贵族设置");
                    o.addProperty("jump_url", NOBLE_PAGE);
                    return o;
                }
                int status = call.intParam("status", 0);
                setting.addProperty("status", status);
                o.addProperty("status", 1);
                o.addProperty("text", status == 1 ? "已开启" : "已关闭");
                return o;
            }
        });

        // anchor centre and its paying users
        server.on("/taskCentre/anchorCenter", call -> {
            JsonObject me = call.me();
            JsonObject o = find(list(call.store, "anchor_center"), "uid", me.get("uid").getAsString());
            o = o == null ? new JsonObject() : o.deepCopy();
            o.add("uid", me.get("uid"));
            o.add("nickname", me.get("nickname"));
            o.add("avatar", me.get("avatar"));
            return o;
        });
        server.on("/taskCentre/taskDoneIcon", call -> {
            JsonObject o = find(list(call.store, "anchor_center"), "uid", call.me().get("uid").getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("is_finished", o == null ? 1 : o.get("is_finished").getAsInt());
            return r;
        });
        server.on("/taskCentre/highUser", call -> payUsers(call, "high"));
        server.on("/taskCentre/recallUser", call -> payUsers(call, "recall"));

        // real-name check: a certify id for the name and number, then the face check's answer
        server.on("/realNameAuth/getCertifyId", call -> {
            JsonObject me = call.me();
            String idcard = call.need("idcard");
            if (idcard.length() != 15 && idcard.length() != 18) {
                throw new ApiError(1001, "身份证号格式不正确");
            }
            JsonObject cert = new JsonObject();
            cert.addProperty("certify_id", "cert-" + call.store.nextId());
            cert.add("uid", me.get("uid"));
            cert.addProperty("realname", call.need("realname"));
            cert.addProperty("idcard", idcard);
            synchronized (call.store) {
                list(call.store, "certs").add(cert);
            }
            JsonObject o = new JsonObject();
            o.add("certify_id", cert.get("certify_id"));
            return o;
        });
        server.on("/realNameAuth/authResultQuery", call -> {
            JsonObject cert = find(list(call.store, "certs"), "certify_id", call.need("certify_id"));
            if (cert == null) {
                throw new ApiError(1001, "认证信息不存在");
            }
            // the face service's own code for a passed check is 1000
            boolean passed = "1000".equals(call.param("sdk_rsp_code"));
            synchronized (call.store) {
                cert.addProperty("verify_status", passed ? 1 : 0);
                if (passed) {
                    call.me().addProperty("iscert", true);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("verify_status", passed ? 1 : 0);
            return o;
        });

        // voice match cards
        server.on("/audio/match/getMatchList", call -> {
            String me = call.me().get("uid").getAsString();
            JsonArray cards = new JsonArray();
            boolean mine = false;
            for (JsonElement e : list(call.store, "voice_cards")) {
                JsonObject card = e.getAsJsonObject();
                String uid = card.get("uid").getAsString();
                if (uid.equals(me)) {
                    mine = true;
                } else if (findVoiceLike(call.store, me, card.get("audit_id").getAsString()) == null) {
                    JsonObject c = card.deepCopy();
                    JsonObject user = call.store.user(uid);
                    if (user != null) {
                        c.add("nickname", user.get("nickname"));
                        c.add("avatar", user.get("avatar"));
                    }
                    cards.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("my_have_audio", mine);
            o.add("match_list", cards);
            return o;
        });
        server.on("/audio/match/like", call -> {
            String me = call.me().get("uid").getAsString();
            JsonObject card = find(list(call.store, "voice_cards"), "audit_id", call.need("audit_id"));
            if (card == null) {
                throw new ApiError(1001, "声音卡片不存在");
            }
            synchronized (call.store) {
                if (findVoiceLike(call.store, me, card.get("audit_id").getAsString()) == null) {
                    JsonObject like = new JsonObject();
                    like.addProperty("uid", me);
                    like.add("audit_id", card.get("audit_id"));
                    like.addProperty("type", call.intParam("type", 0));
                    list(call.store, "voice_likes").add(like);
                    if (call.intParam("type", 0) == 1) {
                        card.addProperty("like_num", String.valueOf(card.get("like_num").getAsInt() + 1));
                    }
                }
            }
            return null;
        });
    }

    // ---- state ----

    private static JsonObject part(Store store) {
        synchronized (store) {
            if (!store.root.has("mine")) {
                store.root.add("mine", new JsonObject());
            }
            return store.root.getAsJsonObject("mine");
        }
    }

    static JsonArray list(Store store, String key) {
        JsonObject part = part(store);
        synchronized (store) {
            if (!part.has(key)) {
                part.add(key, new JsonArray());
            }
            return part.getAsJsonArray(key);
        }
    }

    private static JsonObject object(Store store, String key) {
        JsonObject part = part(store);
        synchronized (store) {
            if (!part.has(key)) {
                part.add(key, new JsonObject());
            }
            return part.getAsJsonObject(key);
        }
    }

    static JsonObject find(JsonArray list, String field, String value) {
        if (list == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject user(Call call, String uid) {
        JsonObject user = call.store.user(uid);
        if (user == null) {
            throw new ApiError(1107, "用户不存在");
        }
        return user;
    }

    static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static boolean follows(Store store, String from, String to) {
        return followOf(store, from, to) != null;
    }

    // the follow record of from on to, or null
    private static JsonObject followOf(Store store, String from, String to) {
        synchronized (store) {
            for (JsonElement e : list(store, "follows")) {
                JsonObject f = e.getAsJsonObject();
                if (text(f, "from").equals(from) && text(f, "to").equals(to)) {
                    return f;
                }
            }
            return null;
        }
    }

    private static int count(Store store, String field, String uid) {
        int n = 0;
        synchronized (store) {
            for (JsonElement e : list(store, "follows")) {
                if (text(e.getAsJsonObject(), field).equals(uid)) {
                    n++;
                }
            }
        }
        return n;
    }

    // ---- answers ----

    /** A user as the profile beans read it (AuchorBean, MineUserInfoBean), seen by the caller. */
    static JsonObject view(Call call, JsonObject user) {
        String uid = text(user, "uid");
        JsonObject o = new JsonObject();
        for (String field : new String[]{"uid", "nickname", "avatar", "birthday", "location"}) {
            o.addProperty(field, text(user, field));
        }
        o.addProperty("avatar_m", user.has("avatar_m") ? text(user, "avatar_m") : text(user, "avatar"));
        o.addProperty("avatar_l", user.has("avatar_l") ? text(user, "avatar_l") : text(user, "avatar"));
        String gender = text(user, "gender");
        o.addProperty("gender", gender.equals("2") ? "F" : gender.equals("1") ? "M" : gender);
        o.addProperty("signature", user.has("signature") ? text(user, "signature") : text(user, "sign"));
        o.addProperty("level", user.has("level") ? user.get("level").getAsInt() : 1);
        String birthday = text(user, "birthday");
        if (birthday.matches("\\d{4}-.*")) {
            o.addProperty("age", java.time.Year.now().getValue() - Integer.parseInt(birthday.substring(0, 4)));
        }
        if (uid.equals(call.uid())) {
            o.addProperty("hasmb", !text(user, "phone").isEmpty());
            o.addProperty("haspass", !text(user, "password").isEmpty());
            o.addProperty("mbcode", user.has("mbcode") ? text(user, "mbcode") : "+86");
            o.addProperty("teen_mode", user.has("teen_mode") ? user.get("teen_mode").getAsInt() : 0);
            for (String option : new String[]{"option_hidden_live", "option_hidden_feed", "option_hidden_user"}) {
                if (user.has(option)) {
                    o.add(option, user.get(option));
                }
            }
            for (java.util.Map.Entry<String, JsonElement> e : AccountApi.teenTimes(call.store).entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        JsonObject vip = find(list(call.store, "vip_users"), "uid", uid);
        o.addProperty("user_vip", vip == null ? "0" : text(vip, "vip_status"));
        o.addProperty("followers", count(call.store, "to", uid));
        o.addProperty("followings", count(call.store, "from", uid));
        JsonObject collects = RoomApi.rooms(call).getAsJsonObject("collects");
        o.addProperty("collects", collects.has(uid) ? collects.getAsJsonArray(uid).size() : 0);
        o.addProperty("followed", follows(call.store, call.uid(), uid));
        JsonObject follow = followOf(call.store, call.uid(), uid);
        o.addProperty("notice", follow != null && follow.has("notice") && follow.get("notice").getAsBoolean());
        // whether the caller blocked the user (the room card offers 拉黑 or its undoing by it)
        JsonObject viewer = call.store.user(call.uid());
        o.addProperty("blocked", viewer != null && viewer.has("blocked_uids")
                && viewer.getAsJsonArray("blocked_uids").contains(new com.google.gson.JsonPrimitive(uid)));
        // a profile shows its 动态 tab when the user has moments
        o.addProperty("show_moment_list", find(list(call.store, "moments"), "user_id", uid) != null);
        o.addProperty("is_anchor", find(list(call.store, "anchor_center"), "uid", uid) != null);
        o.addProperty("iscert", user.has("iscert") && user.get("iscert").getAsBoolean());
        JsonObject wall = new JsonObject();
        wall.addProperty("enable", true);
        wall.addProperty("received", user.has("gift_wall_received") ? user.get("gift_wall_received").getAsInt() : 0);
        JsonElement gifts = call.store.root.get("gifts");
        wall.addProperty("total", gifts != null && gifts.isJsonArray() ? gifts.getAsJsonArray().size() : 0);
        o.add("gift_wall", wall);
        if (user.has("medias")) {
            o.add("medias", user.get("medias"));
        }
        // the user's tags (UserInfoFragment shows them, the edit page saves into them): none yet is two empty lists
        JsonObject labels = user.has("labels") ? user.getAsJsonObject("labels").deepCopy() : new JsonObject();
        for (String kind : new String[]{"label", "target"}) {
            if (!labels.has(kind)) {
                labels.add(kind, new JsonArray());
            }
        }
        o.add("labels", labels);
        JsonObject noble = find(list(call.store, "nobles"), "uid", uid);
        if (noble != null) {
            JsonObject n = new JsonObject();
            n.add("nobleman_id", noble.get("nobleman_id"));
            n.add("nobleman_name", noble.get("nobleman_name"));
            n.add("end_time", noble.get("end_time"));
            o.add("new_noble", n);
        }
        // the room the user sits in: the find rows open it (liveid), the profile links to it (is_linking,
        // liveinfo, whose numeric liveid is the room's out_id)
        JsonObject room;
        synchronized (call.store) {
            room = RoomApi.seatedIn(call, uid);
        }
        o.addProperty("is_linking", room != null);
        if (room != null) {
            o.addProperty("liveid", text(room, "relateid"));
            o.addProperty("prid", text(room, "publicroom"));
            JsonObject liveinfo = new JsonObject();
            liveinfo.addProperty("liveid", Long.parseLong(text(room, "out_id")));
            o.add("liveinfo", liveinfo);
        }
        if (call.param("need_gift_wish", "").equals("1")) {
            o.add("gift_wish", RoomGiftApi.todayWish(call, uid));
        }
        // the user's guards (the room card's guard row)
        synchronized (call.store) {
            o.add("guards", RoomGiftApi.guards(call, uid));
        }
        return o;
    }

    private static Object follow(Call call, boolean add) {
        String me = text(call.me(), "uid");
        String to = call.need("uid");
        user(call, to);
        synchronized (call.store) {
            JsonArray follows = list(call.store, "follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject f = follows.get(i).getAsJsonObject();
                if (text(f, "from").equals(me) && text(f, "to").equals(to)) {
                    follows.remove(i);
                }
            }
            if (add) {
                JsonObject f = new JsonObject();
                f.addProperty("from", me);
                f.addProperty("to", to);
                follows.add(f);
            }
        }
        // the followed user's notice (push 1), unless the follower's noble setting 10 (无预告关注) is on
        JsonObject quiet = add ? find(nobleSettings(call), "type", "10") : null;
        if (add && (quiet == null || quiet.get("status").getAsInt() != 1)) {
            JsonObject fan = call.me();
            JsonObject ext = new JsonObject();
            ext.addProperty("userid", me);
            ext.addProperty("nickname", text(fan, "nickname"));
            ext.addProperty("avatar", text(fan, "avatar"));
            ext.addProperty("level", fan.has("level") ? fan.get("level").getAsInt() : 1);
            RoomApi.push(to, 1, text(fan, "nickname") + "关注了你", ext);
        }
        // a follow in a room (its liveid) is told to the room's IM group (type 17), which shows it when the owner is either user
        if (add && !call.param("liveid", "").isEmpty()) {
            JsonObject ext = new JsonObject();
            ext.add("user", roomUser(call.me()));
            ext.add("following", roomUser(user(call, to)));
            ext.addProperty("content", "关注了" + text(user(call, to), "nickname"));
            RoomGiftApi.imMessage(call.param("liveid"), me, 17, "", ext);
        }
        return null;
    }

    /** The user as a room message names him (userid, nickname, avatar, level). */
    private static JsonObject roomUser(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", text(user, "uid"));
        o.addProperty("nickname", text(user, "nickname"));
        o.addProperty("avatar", text(user, "avatar"));
        o.addProperty("level", user.has("level") ? user.get("level").getAsInt() : 0);
        return o;
    }

    /** A page of the users that uid follows, or of its fans (FollowInfo: users, offset). */
    private static Object followList(Call call, String uid, boolean fans) {
        JsonArray users = new JsonArray();
        synchronized (call.store) {
            for (JsonElement e : list(call.store, "follows")) {
                JsonObject f = e.getAsJsonObject();
                if (text(f, fans ? "to" : "from").equals(uid)) {
                    JsonObject other = call.store.user(text(f, fans ? "from" : "to"));
                    if (other != null) {
                        users.add(view(call, other));
                    }
                }
            }
        }
        int size = call.size(20);
        int offset = call.offset(size);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(users.size(), offset + size); i++) {
            page.add(users.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("users", page);
        o.addProperty("offset", offset + page.size());
        o.addProperty("more", offset + page.size() < users.size());
        return o;
    }

    /** Keeps the user's medias of one cate (photo wall, verify video) as sent; answers them all. */
    private static Object saveMedias(Call call, String cate, String json) {
        JsonObject me = call.me();
        JsonArray sent = json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).isJsonArray()
                ? JsonParser.parseString(json).getAsJsonArray() : new JsonArray();
        if (!json.isEmpty() && JsonParser.parseString(json).isJsonObject()) {
            sent.add(JsonParser.parseString(json));
        }
        synchronized (call.store) {
            JsonArray medias = new JsonArray();
            if (me.has("medias")) {
                for (JsonElement e : me.getAsJsonArray("medias")) {
                    if (!text(e.getAsJsonObject(), "cate").equals(cate)) {
                        medias.add(e);
                    }
                }
            }
            for (JsonElement e : sent) {
                e.getAsJsonObject().addProperty("cate", cate);
                medias.add(e);
            }
            me.add("medias", medias);
            return medias;
        }
    }

    private static JsonArray nobleSettings(Call call) {
        synchronized (call.store) {
            JsonObject me = call.me();
            if (!me.has("noble_settings")) {
                JsonObject noble = noble(call);
                me.add("noble_settings", noble != null && noble.has("settings") ? noble.get("settings").deepCopy() : new JsonArray());
            }
            return me.getAsJsonArray("noble_settings");
        }
    }

    private static JsonObject noble(Call call) {
        return find(list(call.store, "nobles"), "uid", text(call.me(), "uid"));
    }

    private static Object payUsers(Call call, String kind) {
        JsonObject mine = find(list(call.store, "pay_users"), "anchor", text(call.me(), "uid"));
        JsonArray rows = new JsonArray();
        if (mine != null && mine.has(kind)) {
            for (JsonElement e : mine.getAsJsonArray(kind)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                JsonObject user = call.store.user(text(row, "uid"));
                if (user != null) {
                    row.add("nickname", user.get("nickname"));
                    row.add("avatar", user.get("avatar"));
                }
                rows.add(row);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", rows);
        return o;
    }

    private static JsonObject findVoiceLike(Store store, String uid, String auditId) {
        synchronized (store) {
            for (JsonElement e : list(store, "voice_likes")) {
                JsonObject like = e.getAsJsonObject();
                if (text(like, "uid").equals(uid) && text(like, "audit_id").equals(auditId)) {
                    return like;
                }
            }
            return null;
        }
    }
}
