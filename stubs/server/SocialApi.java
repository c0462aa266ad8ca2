// Part of the app backend's stand-in (see BackendServer): messages, notices, group chat and booking orders.
// The IM messages themselves go through the local Tencent IM stand-in (com.tencent.imsdk.v2), not here;
// this part serves the message tab's lists, the IM sign, the sends that go over http (a message's pictures too), the group chat
// with its paid headline, and booking: skills, orders placed by a user and taken by the skill's anchor.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SocialApi {

    private SocialApi() {
    }

    static void register(BackendServer server) {
        registerMessages(server);
        registerGroupChat(server);
        registerBooking(server);
    }

    private static JsonObject social(Call call) {
        return call.store.root.getAsJsonObject("social");
    }

    private static JsonArray list(Call call, String key) {
        JsonObject social = social(call);
        if (!social.has(key)) {
            social.add(key, new JsonArray());
        }
        return social.getAsJsonArray(key);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject user(Call call, String uid) {
        JsonObject user = call.store.user(uid);
        if (user == null) {
            throw new ApiError(1001, "no such user");
        }
        return user;
    }

    private static String sex(JsonObject user) {
        return user.has("gender") ? user.get("gender").getAsString() : "N";
    }

    private static int age(JsonObject user) {
        String birthday = text(user, "birthday");
        return birthday.length() < 4 ? -1 : java.time.Year.now().getValue() - Integer.parseInt(birthday.substring(0, 4));
    }

    private static JsonObject pack(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }

    // ---- message tab, my rooms, IM sign, private chat ----

    private static void registerMessages(BackendServer server) {
        // the rooms a user was in (foot) and often is in (usually), as the message tab's "my rooms" lists them
        server.on("/version1129/getMyFoot", call -> pack("lists", rooms(call, "foot")));
        server.on("/version1129/getUsually", call -> pack("lists", rooms(call, "usually")));
        // the message tab's head: the rooms the user often is in (friends and users: none here)
        server.on("/version1129/getRecommend", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rooms(call, "usually")) {
                JsonObject room = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("prid", text(room, "prid"));
                row.addProperty("liveid", text(room, "liveid"));
                row.addProperty("name", text(room, "prname"));
                row.addProperty("nickname", text(room, "nickname"));
                row.addProperty("avatar", text(room, "cover"));
                row.addProperty("living", true);
                out.add(row);
            }
            JsonObject lists = new JsonObject();
            lists.add("rooms", out);
            lists.add("friends", new JsonArray());
            lists.add("users", new JsonArray());
            return pack("lists", lists);
        });
        server.on("/message/toptips", call -> social(call).get("toptips"));
        // the IM sign and groups the signed-in user logs in to the IM stand-in with
        server.on("/user/getTimSign", call -> {
            JsonObject data = new JsonObject();
            // The sign is only "sig-" followed by the uid, whereas Tencent IM itself logs in only
            // with a UserSig, a token signed with the app's secret key that carries an expiry, so
            // a plain string like this would not pass there.
            data.addProperty("tim_sig", "sig-" + call.me().get("uid").getAsString());
            data.addProperty("broadcast_group_id", text(social(call), "broadcast_group_id"));
            data.add("join_group_id", new JsonArray());
            return data;
        });
        server.on("/message/send", call -> {
            JsonObject me = call.me();
            JsonObject receiver = user(call, call.need("receiver"));
            // a receiver who blocked the sender takes no message from him
            if (receiver.has("blocked_uids") && receiver.getAsJsonArray("blocked_uids").contains(me.get("uid"))) {
                throw new ApiError(1620, "对方已设置拒收你的消息");
            }
            JsonObject message = new JsonObject();
            message.addProperty("messageid", call.store.nextId());
            message.addProperty("sender", text(me, "uid"));
            message.addProperty("receiver", call.param("receiver"));
            message.addProperty("content", call.need("content"));
            message.addProperty("seqid", call.param("seqid", ""));
            synchronized (call.store) {
                list(call, "private_messages").add(message);
            }
            // the receiver gets it as the IM push (39) the backend sends
            JsonObject ext = new JsonObject();
            ext.add("messageid", message.get("messageid"));
            ext.addProperty("userid", text(me, "uid"));
            ext.addProperty("nickname", text(me, "nickname"));
            ext.addProperty("avatar", text(me, "avatar"));
            ext.add("seqid", message.get("seqid"));
            // the app leaves out a part it has none of (a text's urls); the receiver's app reads each
            JsonObject content = com.google.gson.JsonParser.parseString(call.need("content")).getAsJsonObject();
            for (String key : new String[]{"text", "url1", "url2"}) {
                if (!content.has(key)) {
                    content.addProperty(key, "");
                }
            }
            RoomApi.push(call.param("receiver"), 39, content.toString(), ext);
            return pack("messageid", message.get("messageid"));
        });
        // a picture for a private message (data: [{r, t, w, h}] a picture each): a sign each, the
        // address it is uploaded to with its sign as the token, and where it is fetched from after
        server.on("/oss/uploadSign", call -> {
            JsonArray signs = new JsonArray();
            for (JsonElement e : com.google.gson.JsonParser.parseString(call.need("data")).getAsJsonArray()) {
                String sign = "sign-" + call.store.nextId();
                String name = "im-" + sign + ".jpg";
                synchronized (call.store) {
                    if (!social(call).has("upload_signs")) {
                        social(call).add("upload_signs", new JsonObject());
                    }
                    social(call).getAsJsonObject("upload_signs").addProperty(sign, name);
                }
                JsonObject file = new JsonObject();
                file.addProperty("url", BackendServer.fileUrl(name));
                file.addProperty("sign", "");
                JsonObject item = new JsonObject();
                item.addProperty("sign", sign);
                item.add("download", file);
                item.add("thumb", file.deepCopy());
                signs.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", "https://" + com.bralefen.network.HttpConstant.uploadImageHost + "/oss/upload");
            data.add("data", signs);
            return data;
        });
        server.on("/oss/upload", call -> {
            JsonElement name;
            synchronized (call.store) {
                JsonObject signs = social(call).getAsJsonObject("upload_signs");
                name = signs == null ? null : signs.remove(call.param("token", ""));
            }
            if (name == null || call.file() == null) {
                throw new ApiError(4001, "invalid upload sign");
            }
            server.keepFile(name.getAsString(), call.file());
            return new JsonObject();
        });
        // shared: mine may take this over (the card a private chat shows of the other user)
        server.on("/user/profileCard", call -> {
            JsonObject user = user(call, call.need("uid"));
            JsonObject card = new JsonObject();
            card.addProperty("uid", text(user, "uid"));
            card.addProperty("nickname", text(user, "nickname"));
            card.addProperty("avatar", text(user, "avatar"));
            card.addProperty("sex", sex(user));
            card.addProperty("age", String.valueOf(age(user)));
            card.addProperty("signature", text(user, "signature"));
            card.add("taps", new JsonArray());
            card.add("target_taps", new JsonArray());
            return card;
        });
        // the emoticon page: its faces, the hot albums and the stickers an album's title (or what
        // the user types) finds
        server.on("/Emoticon/list/gain", call -> pack("emoticon_list", list(call, "emoticons")));
        server.on("/Emotion/getHotList", call -> {
            JsonArray albums = new JsonArray();
            for (JsonElement e : list(call, "emotion_albums")) {
                JsonObject album = e.getAsJsonObject().deepCopy();
                album.remove("stickers");
                albums.add(album);
            }
            return pack("list", albums);
        });
        server.on("/Emotion/search", call -> {
            String key = call.param("keyWorld", "").trim();
            JsonArray stickers = new JsonArray();
            for (JsonElement e : list(call, "emotion_albums")) {
                JsonObject album = e.getAsJsonObject();
                if (!key.isEmpty() && (key.contains(text(album, "title")) || text(album, "title").contains(key))) {
                    stickers.addAll(album.getAsJsonArray("stickers"));
                }
            }
            return pack("list", stickers);
        });
        // the order sheet notices a user removes from the notice list
        server.on("/notify/delNotice", call -> {
            call.me();
            call.need("type");
            return null;
        });
    }

    private static JsonArray rooms(Call call, String kind) {
        String uid = call.me().get("uid").getAsString();
        JsonArray out = new JsonArray();
        synchronized (call.store) {
            for (JsonElement e : list(call, "rooms_seen")) {
                JsonObject o = e.getAsJsonObject();
                // each row is the room as it is now (RoomApi.row)
                JsonObject room = RoomApi.room(call, text(o, "liveid"));
                if (uid.equals(text(o, "uid")) && kind.equals(text(o, "kind")) && room != null) {
                    out.add(RoomApi.row(call, room));
                }
            }
        }
        return out;
    }

    // ---- the all-users group chat and its paid headline ----

    private static void registerGroupChat(BackendServer server) {
        server.on("/allUserChat/pageHint", call -> {
            JsonObject group = social(call).getAsJsonObject("group");
            JsonObject data = new JsonObject();
            data.addProperty("headline_hint", text(group, "headline_hint"));
            data.addProperty("headline_check_hint", text(group, "headline_check_hint"));
            data.addProperty("headline_beans", group.get("headline_beans").getAsInt());
            data.addProperty("del_msg", 0);
            return data;
        });
        // newest first, as the chat page reverses them
        server.on("/allUserChat/recentMsg", call -> {
            JsonArray messages = social(call).getAsJsonObject("group").getAsJsonArray("messages");
            JsonArray out = new JsonArray();
            for (int i = messages.size() - 1; i >= 0 && out.size() < call.size(20); i--) {
                out.add(messages.get(i));
            }
            return pack("recent_msg", out);
        });
        // a text to the group; with headline=1 it also becomes the headline, paid from the balance
        server.on("/allUserChat/chat", call -> {
            JsonObject me = call.me();
            JsonObject group = social(call).getAsJsonObject("group");
            String content = call.need("content");
            boolean headline = "1".equals(call.param("headline"));
            synchronized (call.store) {
                int beans = group.get("headline_beans").getAsInt();
                if (headline && call.intParam("headline_beans", -1) != beans) {
                    throw new ApiError(1648, "头条价格已变化");
                }
                if (headline && me.get("balance").getAsLong() < beans) {
                    throw new ApiError(1647, "余额不足");
                }
                JsonObject sender = new JsonObject();
                sender.addProperty("uid", text(me, "uid"));
                sender.addProperty("nickname", text(me, "nickname"));
                sender.addProperty("avatar", text(me, "avatar"));
                sender.addProperty("level", me.has("level") ? me.get("level").getAsInt() : 0);
                JsonObject body = new JsonObject();
                body.addProperty("type", call.intParam("type", 1));
                body.addProperty("content", content);
                JsonObject message = new JsonObject();
                message.addProperty("msg_id", call.store.nextId());
                message.add("sender", sender);
                message.addProperty("time", System.currentTimeMillis());
                message.add("content", body);
                if (headline) {
                    me.addProperty("balance", me.get("balance").getAsLong() - beans);
                    message.addProperty("headline_id", call.store.nextId());
                    JsonObject line = sender.deepCopy();
                    line.addProperty("content", content);
                    line.addProperty("headline_id", message.get("headline_id").getAsString());
                    line.addProperty("version", group.has("headline") ? group.getAsJsonObject("headline").get("version").getAsInt() + 1 : 1);
                    line.addProperty("expire", 300);
                    group.add("headline", line);
                }
                group.getAsJsonArray("messages").add(message);
                // the members hear of it over the broadcast group: the message (252), the new headline (253)
                broadcast(call, 252, message);
                if (headline) {
                    JsonObject update = sender.deepCopy();
                    update.addProperty("headline_id", text(message, "headline_id"));
                    update.addProperty("contentDesc", content);
                    update.add("version", group.getAsJsonObject("headline").get("version"));
                    broadcast(call, 253, update);
                }
                return message;
            }
        });
        server.on("/allUserChat/headlineInfo", call -> headlineInfo(call, true));
        // the find tab's ticker: the same, its recent messages oldest first (it shows the last)
        server.on("/allUserChat/newHeadlineInfo", call -> headlineInfo(call, false));
        server.on("/allUserChat/delMsg", call -> {
            String uid = call.me().get("uid").getAsString();
            String id = call.need("msg_id");
            JsonArray messages = social(call).getAsJsonObject("group").getAsJsonArray("messages");
            synchronized (call.store) {
                for (int i = 0; i < messages.size(); i++) {
                    JsonObject m = messages.get(i).getAsJsonObject();
                    if (id.equals(text(m, "msg_id")) && uid.equals(text(m.getAsJsonObject("sender"), "uid"))) {
                        messages.remove(i);
                        JsonObject removed = new JsonObject();
                        removed.addProperty("msg_id", id);
                        removed.addProperty("headline_id", text(m, "headline_id"));
                        broadcast(call, 256, removed);
                        return null;
                    }
                }
            }
            throw new ApiError(1001, "no such message");
        });
    }

    /** The headline and the ten newest messages of the group, newest first or oldest first. */
    private static JsonObject headlineInfo(Call call, boolean newestFirst) {
        JsonObject group = social(call).getAsJsonObject("group");
        java.util.List<JsonElement> rows = new java.util.ArrayList<>();
        JsonArray messages = group.getAsJsonArray("messages");
        for (int i = messages.size() - 1; i >= 0 && rows.size() < 10; i--) {
            JsonObject m = messages.get(i).getAsJsonObject();
            JsonObject row = m.getAsJsonObject("sender").deepCopy();
            row.addProperty("msg_id", text(m, "msg_id"));
            row.addProperty("content", text(m.getAsJsonObject("content"), "content"));
            row.addProperty("headline_id", text(m, "headline_id"));
            rows.add(row);
        }
        if (!newestFirst) {
            java.util.Collections.reverse(rows);
        }
        JsonArray recent = new JsonArray();
        rows.forEach(recent::add);
        JsonObject data = new JsonObject();
        if (group.has("headline")) {
            data.add("headline", group.get("headline"));
        }
        data.add("recent_msg", recent);
        return data;
    }

    /** A push of the type to every member of the broadcast group, through the IM stand-in. */
    private static void broadcast(Call call, int type, JsonObject ext) {
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.addProperty("traceid", "tr-" + call.store.nextId());
        push.addProperty("text", "");
        push.addProperty("time", System.currentTimeMillis() / 1000);
        push.addProperty("userid", "");
        push.add("extends", ext);
        com.tencent.imsdk.v2.TimServer.deliver("admin", text(social(call), "broadcast_group_id"), push.toString());
    }

    // ---- booking: skills, orders placed by a user and taken by the skill's anchor ----

    private static void registerBooking(BackendServer server) {
        server.on("/skill/detail", call -> {
            JsonObject skill = skill(call, call.need("user_skill_id"));
            JsonObject anchor = user(call, text(skill, "uid"));
            JsonObject info = new JsonObject();
            info.addProperty("uid", text(anchor, "uid"));
            info.addProperty("nickname", text(anchor, "nickname"));
            info.addProperty("avatar", text(anchor, "avatar"));
            info.addProperty("gender", sex(anchor));
            info.addProperty("birthday", text(anchor, "birthday"));
            info.addProperty("age", age(anchor));
            info.addProperty("signature", text(anchor, "signature"));
            JsonObject skillInfo = new JsonObject();
            skillInfo.addProperty("name", text(skill, "name"));
            skillInfo.addProperty("desc", text(skill, "desc"));
            skillInfo.addProperty("price", skill.get("price").getAsInt());
            skillInfo.addProperty("unit", text(skill, "unit"));
            skillInfo.addProperty("price_hint", skill.get("price").getAsInt() + "豆/" + text(skill, "unit"));
            skillInfo.addProperty("order_hint", "接单" + orders(call, "user_skill_id", text(skill, "user_skill_id")).size() + "次");
            skillInfo.addProperty("score_hint", "");
            JsonArray skills = new JsonArray();
            for (JsonElement e : list(call, "skills")) {
                JsonObject s = e.getAsJsonObject();
                if (text(s, "uid").equals(text(anchor, "uid"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("user_skill_id", s.get("user_skill_id").getAsInt());
                    item.addProperty("name", text(s, "name"));
                    item.addProperty("desc", text(s, "desc"));
                    item.addProperty("price_hint", s.get("price").getAsInt() + "豆/" + text(s, "unit"));
                    skills.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("user_info", info);
            data.add("user_skill_info", skillInfo);
            data.add("skills", skills);
            data.add("roll_media", new JsonArray());
            data.add("comment_recent", new JsonArray());
            data.addProperty("comment_num", 0);
            return data;
        });
        server.on("/skill/commentList", call -> {
            skill(call, call.need("user_skill_id"));
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            data.addProperty("more", false);
            return data;
        });
        // what the order page offers for the skill: its anchor, price and how many units may be ordered
        server.on("/order/prepare", call -> {
            call.me();
            JsonObject skill = skill(call, call.need("user_skill_id"));
            JsonObject anchor = user(call, text(skill, "uid"));
            JsonObject range = new JsonObject();
            range.addProperty("min", "1");
            range.addProperty("step", "1");
            range.addProperty("max", String.valueOf(skill.get("max").getAsInt()));
            JsonObject condition = new JsonObject();
            condition.addProperty("key", "num");
            condition.addProperty("desc", text(skill, "unit"));
            condition.addProperty("unit_hint", text(skill, "unit"));
            condition.add("range", range);
            JsonObject data = new JsonObject();
            data.addProperty("avatar", text(anchor, "avatar"));
            data.addProperty("nickname", text(anchor, "nickname"));
            data.addProperty("skill_name", text(skill, "name"));
            data.addProperty("price", skill.get("price").getAsInt());
            data.add("condition", condition);
            return data;
        });
        // a new order, unpaid (INIT); its price is the skill's price times the number ordered
        server.on("/order/create", call -> {
            JsonObject me = call.me();
            JsonObject skill = skill(call, call.need("user_skill_id"));
            int num = call.intParam("num", 0);
            if (num < 1 || num > skill.get("max").getAsInt()) {
                throw new ApiError(1001, "数量不对");
            }
            if (text(skill, "uid").equals(text(me, "uid"))) {
                throw new ApiError(1001, "不能给自己下单");
            }
            JsonObject order = new JsonObject();
            synchronized (call.store) {
                int id = 1;
                for (JsonElement e : list(call, "orders")) {
                    id = Math.max(id, e.getAsJsonObject().get("order_id").getAsInt() + 1);
                }
                order.addProperty("order_id", id);
                order.addProperty("uid", Integer.parseInt(text(me, "uid")));
                order.addProperty("anchor_id", skill.get("uid").getAsInt());
                order.addProperty("user_skill_id", skill.get("user_skill_id").getAsInt());
                order.addProperty("num", String.valueOf(num));
                order.addProperty("price", skill.get("price").getAsInt() * num);
                order.addProperty("remark", call.param("remark", ""));
                order.addProperty("service_time", call.param("date", ""));
                order.addProperty("status", "INIT");
                order.addProperty("created_at", now());
                list(call, "orders").add(order);
            }
            JsonObject data = new JsonObject();
            data.addProperty("order_id", order.get("order_id").getAsString());
            data.addProperty("price", order.get("price").getAsInt());
            return data;
        });
        // the buyer pays the order from the balance: HAD_PAY, waiting for the anchor
        server.on("/order/pay", call -> {
            JsonObject me = call.me();
            synchronized (call.store) {
                JsonObject order = order(call, "uid");
                need(order, "INIT");
                long price = order.get("price").getAsLong();
                if (me.get("balance").getAsLong() < price) {
                    throw new ApiError(1001, "余额不足");
                }
                me.addProperty("balance", me.get("balance").getAsLong() - price);
                order.addProperty("pay_at", now());
                return result(order, "HAD_PAY");
            }
        });
        // the buyer's orders, and the orders of the anchor's skills
        server.on("/order/list", call -> page(call, orders(call, "uid", call.me().get("uid").getAsString())));
        server.on("/order/acceptRecords", call -> page(call, orders(call, "anchor_id", call.me().get("uid").getAsString())));
        server.on("/order/detail", call -> {
            String uid = call.me().get("uid").getAsString();
            JsonObject order = findOrder(call, call.need("id"));
            if (order == null || !(uid.equals(text(order, "uid")) || uid.equals(text(order, "anchor_id")))) {
                throw new ApiError(1001, "订单不存在");
            }
            return view(call, order, uid);
        });
        // the anchor takes (CONFIRMED) or refuses (REJECT: the order is cancelled and paid back) a paid order
        server.on("/order/confirm", call -> {
            synchronized (call.store) {
                JsonObject order = order(call, "anchor_id");
                need(order, "HAD_PAY");
                if ("REJECT".equals(call.need("status"))) {
                    refund(call, order);
                    return result(order, "CANCEL");
                }
                if (!"CONFIRMED".equals(call.param("status"))) {
                    throw new ApiError(1001, "bad status");
                }
                return result(order, "CONFIRMED");
            }
        });
        // the buyer says the service was done: the order waits for a comment
        server.on("/order/finish", call -> {
            synchronized (call.store) {
                JsonObject order = order(call, "uid");
                need(order, "CONFIRMED", "UNDERWAY");
                order.addProperty("completed_at", now());
                return result(order, "NEED_COMM");
            }
        });
        server.on("/order/cancel", call -> {
            synchronized (call.store) {
                JsonObject order = order(call, "uid");
                need(order, "INIT", "HAD_PAY");
                if ("HAD_PAY".equals(text(order, "status"))) {
                    refund(call, order);
                }
                return result(order, "CANCEL");
            }
        });
        server.on("/order/comment", call -> {
            synchronized (call.store) {
                JsonObject order = order(call, "uid");
                need(order, "NEED_COMM");
                JsonObject comment = new JsonObject();
                comment.addProperty("content", call.param("content", ""));
                comment.addProperty("star", call.intParam("star", 10));
                comment.addProperty("star_hint", String.valueOf(call.intParam("star", 10) / 2));
                comment.add("label", new JsonArray());
                order.add("comment", comment);
                order.addProperty("is_comment", 1);
                JsonObject result = result(order, "FINISHED");
                result.add("comment", comment);
                return result;
            }
        });
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static JsonObject skill(Call call, String id) {
        for (JsonElement e : list(call, "skills")) {
            if (text(e.getAsJsonObject(), "user_skill_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(1001, "技能不存在");
    }

    private static JsonObject findOrder(Call call, String id) {
        for (JsonElement e : list(call, "orders")) {
            if (text(e.getAsJsonObject(), "order_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order named by order_id whose field side (uid: the buyer, anchor_id: the anchor) is the signed-in user. */
    private static JsonObject order(Call call, String side) {
        String uid = call.me().get("uid").getAsString();
        JsonObject order = findOrder(call, call.need("order_id"));
        if (order == null || !uid.equals(text(order, side))) {
            throw new ApiError(1001, "订单不存在");
        }
        return order;
    }

    private static void need(JsonObject order, String... states) {
        for (String s : states) {
            if (s.equals(text(order, "status"))) {
                return;
            }
        }
        throw new ApiError(1001, "订单状态已变化");
    }

    private static void refund(Call call, JsonObject order) {
        JsonObject buyer = user(call, text(order, "uid"));
        buyer.addProperty("balance", buyer.get("balance").getAsLong() + order.get("price").getAsLong());
    }

    private static JsonObject result(JsonObject order, String status) {
        order.addProperty("status", status);
        order.addProperty("updated_at", now());
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("status_info", "");
        return data;
    }

    private static JsonArray orders(Call call, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(call, "orders")) {
            if (text(e.getAsJsonObject(), field).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** An order as its buyer or its anchor sees it: user_name and user_avatar are the other side's. */
    private static JsonObject view(Call call, JsonObject order, String viewer) {
        JsonObject skill = skill(call, text(order, "user_skill_id"));
        JsonObject other = user(call, viewer.equals(text(order, "uid")) ? text(order, "anchor_id") : text(order, "uid"));
        JsonObject row = order.deepCopy();
        row.addProperty("id", order.get("order_id").getAsInt());
        row.addProperty("user_name", text(other, "nickname"));
        row.addProperty("user_avatar", text(other, "avatar"));
        row.addProperty("gender", sex(other));
        row.addProperty("age", age(other));
        row.addProperty("service_name", text(skill, "name"));
        row.addProperty("skill_name", text(skill, "name"));
        row.addProperty("unit", text(skill, "unit"));
        row.addProperty("num_hint", text(order, "num") + text(skill, "unit"));
        row.addProperty("pay_price", order.get("price").getAsInt());
        row.addProperty("amount", order.get("price").getAsInt());
        return row;
    }

    /** Newest first, a page at a time (page, 20 a page). */
    private static JsonObject page(Call call, JsonArray orders) {
        int size = 20;
        int from = call.offset(size);
        String viewer = call.me().get("uid").getAsString();
        JsonArray out = new JsonArray();
        for (int i = orders.size() - 1 - from; i >= 0 && out.size() < size; i--) {
            out.add(view(call, orders.get(i).getAsJsonObject(), viewer));
        }
        JsonObject data = new JsonObject();
        data.add("list", out);
        data.addProperty("more", orders.size() > from + size);
        data.addProperty("page", call.intParam("page", 1));
        data.addProperty("total", orders.size());
        return data;
    }
}
