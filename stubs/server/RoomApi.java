// Part of the app backend's stand-in (see BackendServer): party rooms: room info, seats and links, sync, follow and collect, room settings, host room setup, profile card.
// Its data is the seed's "rooms" key: "rooms" (each with its seats, link applies, settings and frames) and
// "collects" (uid -> collected rooms). Seats change through the link calls and reach the app
// through /sync/multiPull (key link_mic, whose version goes up with every change). A link invite
// reaches the invited user as the IM push (type 165) the real backend sends.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class RoomApi {

    private RoomApi() {
    }

    static JsonObject rooms(Call call) {
        return call.store.root.getAsJsonObject("rooms");
    }

    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The room whose relateid, publicroom or out_id is the value; null when none. */
    static JsonObject room(Call call, String id) {
        for (JsonElement e : list(rooms(call), "rooms")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r, "relateid").equals(id) || text(r, "publicroom").equals(id) || text(r, "out_id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    static JsonObject needRoom(Call call, String... names) {
        for (String name : names) {
            String id = call.param(name);
            if (id != null && !id.isEmpty()) {
                JsonObject r = room(call, id);
                if (r != null) {
                    return r;
                }
            }
        }
        throw new ApiError(1200, "room not found");
    }

    /** The room and seat that hold the link id (seat null when it is only applied for). */
    static JsonObject[] link(Call call, String linkid) {
        for (JsonElement e : list(rooms(call), "rooms")) {
            JsonObject r = e.getAsJsonObject();
            for (JsonElement s : list(r, "seats")) {
                if (text(s.getAsJsonObject(), "linkid").equals(linkid)) {
                    return new JsonObject[]{r, s.getAsJsonObject(), null};
                }
            }
            for (JsonElement a : list(r, "applies")) {
                if (text(a.getAsJsonObject(), "linkid").equals(linkid)) {
                    return new JsonObject[]{r, null, a.getAsJsonObject()};
                }
            }
        }
        throw new ApiError(2230, "link not found");
    }

    static JsonObject userCard(Call call, String uid) {
        return userCard(call.store, uid);
    }

    static JsonObject userCard(Store store, String uid) {
        JsonObject u = store.user(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("nickname", text(u, "nickname"));
        o.addProperty("avatar", text(u, "avatar"));
        o.addProperty("gender", text(u, "gender"));
        o.addProperty("level", u != null && u.has("level") ? u.get("level").getAsInt() : 0);
        o.addProperty("signature", text(u, "signature"));
        return o;
    }

    static boolean collected(Call call, String uid, JsonObject room) {
        JsonObject collects = rooms(call).getAsJsonObject("collects");
        return collects != null && collects.has(uid) && collects.getAsJsonArray(uid).contains(room.get("publicroom"));
    }

    /** The room as the feed (LiveFeed) carries it. */
    static JsonObject feed(Call call, JsonObject room) {
        JsonObject feed = new JsonObject();
        for (String f : new String[]{"relateid", "publicroom", "out_id", "pr_name", "owner_uid", "live_status",
                "image", "pr_cover", "pr_bg_img", "sub_title", "custom_message", "edge"}) {
            feed.addProperty(f, text(room, f));
        }
        feed.addProperty("pr_mode", room.get("pr_mode").getAsInt());
        feed.addProperty("layout_type", room.get("layout_type").getAsInt());
        feed.addProperty("is_dynamic_layout", dynamic(room));
        feed.addProperty("link_num", list(room, "seats").size());
        feed.addProperty("owner_nickname", text(call.store.user(text(room, "owner_uid")), "nickname"));
        feed.addProperty("owner_avatar", text(call.store.user(text(room, "owner_uid")), "avatar"));
        feed.addProperty("collected", collected(call, call.uid(), room));
        feed.addProperty("is_followed", collected(call, call.uid(), room));
        feed.addProperty("sn", "sn-" + text(room, "relateid"));
        feed.addProperty("agora_appid", "standin-agora");
        return feed;
    }

    /** The living rooms of the category (a tag of theirs) that are not hidden from the room list. */
    static java.util.List<JsonObject> listed(Call call, String category) {
        java.util.List<JsonObject> rooms = new java.util.ArrayList<>();
        for (JsonElement e : list(rooms(call), "rooms")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r, "live_status").equals("living") && list(r, "tags").contains(new com.google.gson.JsonPrimitive(category))
                    && !r.getAsJsonObject("settings").get("is_hide_room_list").getAsBoolean()) {
                rooms.add(r);
            }
        }
        return rooms;
    }

    /** The room as a room list's row (PartyNewHome.ListBean) carries it. */
    static JsonObject row(Call call, JsonObject room) {
        JsonObject row = new JsonObject();
        row.addProperty("prid", text(room, "publicroom"));
        row.addProperty("out_id", text(room, "out_id"));
        row.addProperty("liveid", text(room, "relateid"));
        row.addProperty("prname", text(room, "pr_name"));
        row.addProperty("cover", text(room, "pr_cover"));
        row.addProperty("nickname", text(call.store.user(text(room, "owner_uid")), "nickname"));
        int seated = 0;
        for (JsonElement s : list(room, "seats")) {
            seated += text(s.getAsJsonObject(), "uid").isEmpty() ? 0 : 1;
        }
        row.addProperty("link_num", seated);
        row.addProperty("is_encryption", text(room.getAsJsonObject("settings"), "room_encryption").isEmpty() ? 0 : 1);
        row.addProperty("is_banners", 0);
        return row;
    }

    /** The seats as the mic layout (LiveMicLayoutBean) carries them. */
    static JsonObject layout(Call call, JsonObject room) {
        JsonObject layout = new JsonObject();
        layout.addProperty("version", room.get("version").getAsLong());
        layout.addProperty("layout_mode", room.get("pr_mode").getAsInt());
        layout.addProperty("layout_type", room.get("layout_type").getAsInt());
        layout.addProperty("link_num", list(room, "seats").size());
        JsonArray contents = new JsonArray();
        for (JsonElement e : list(room, "seats")) {
            JsonObject seat = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("layout_index", seat.get("index").getAsInt());
            c.addProperty("position", String.valueOf(seat.get("index").getAsInt()));
            c.addProperty("role", text(seat, "role"));
            c.addProperty("type", seat.has("mute") && seat.get("mute").getAsBoolean() ? 5 : 1);
            String uid = text(seat, "uid");
            if (!uid.isEmpty()) {
                JsonObject content = new JsonObject();
                content.add("guest_user", userCard(call, uid));
                content.addProperty("link_id", text(seat, "linkid"));
                content.addProperty("guest_sn", text(seat, "sn"));
                content.addProperty("count", RoomGiftApi.beans(room, uid));
                c.add("content", content);
            }
            contents.add(c);
        }
        layout.add("contents", contents);
        JsonObject extra = new JsonObject();
        extra.addProperty("prid", text(room, "publicroom"));
        extra.addProperty("prname", text(room, "pr_name"));
        extra.addProperty("cover", text(room, "pr_cover"));
        extra.addProperty("background", text(room, "pr_bg_img"));
        extra.addProperty("live_status", text(room, "live_status"));
        layout.add("extra", extra);
        return layout;
    }

    /** A room whose seats the app lays out from the sync pull's p_layout and p_user (is_dynamic_layout). */
    static boolean dynamic(JsonObject room) {
        return room.has("is_dynamic_layout") && room.get("is_dynamic_layout").getAsBoolean();
    }

    /**
     * A dynamic room's seat layout (sync key p_layout, read by ProomLayoutManager.buildRoot): a root
     * 375 wide with a seat view for each seat, the host seat above a row of four and a row of four;
     * an empty seat names its number (the host seat 主持) and takes the tap that applies for it, a
     * taken one names its user.
     */
    static JsonObject seatLayout(JsonObject room) {
        JsonArray seats = new JsonArray();
        for (JsonElement e : list(room, "seats")) {
            int index = e.getAsJsonObject().get("index").getAsInt();
            boolean host = text(e.getAsJsonObject(), "role").equals("host");
            int row = host ? 0 : 1 + (index - 1) / 4;
            JsonObject label = view("label", "seat-label-" + index, 0, 50, 70, 20);
            label.getAsJsonObject("prop").addProperty("text", host ? "主持" : String.valueOf(index));
            JsonObject empty = view("emptyView", "seat-empty-" + index, 0, 0, 70, 80);
            empty.add("child", new JsonArray());
            empty.getAsJsonArray("child").add(label);
            // a taken seat shows its user (p_user's entry for the seat) and the user's name
            String user = "sync:p_user.users[seat=" + index + "]";
            JsonObject name = view("label", "seat-name-" + index, 0, 50, 70, 20);
            name.add("data", new JsonObject());
            name.getAsJsonObject("data").addProperty("text", user + ".user.nickname");
            JsonObject audio = view("audioView", "seat-audio-" + index, 0, 0, 70, 80);
            audio.add("child", new JsonArray());
            audio.getAsJsonArray("child").add(name);
            JsonObject seat = view("seatView", "seat-" + index, host ? 152 : 20 + 87 * ((index - 1) % 4), 10 + 90 * row, 70, 80);
            seat.add("data", new JsonObject());
            seat.getAsJsonObject("data").addProperty("seatInfo", user);
            JsonObject prop = seat.getAsJsonObject("prop");
            prop.addProperty("seat", index);
            prop.addProperty("asHost", host ? "1" : "0");
            prop.addProperty("asGuest", host ? "0" : "1");
            JsonObject states = new JsonObject();
            states.add("empty", empty);
            states.add("audio", audio);
            prop.add("states", states);
            seats.add(seat);
        }
        JsonObject root = view("root", "root-" + text(room, "publicroom"), 0, 0, 375, 290);
        root.getAsJsonObject("prop").getAsJsonObject("layout").addProperty("w", 375);
        root.add("child", seats);
        return root;
    }

    private static JsonObject view(String name, String id, int left, int top, int width, int height) {
        JsonObject layout = new JsonObject();
        layout.addProperty("left", left);
        layout.addProperty("top", top);
        layout.addProperty("width", width);
        layout.addProperty("height", height);
        JsonObject prop = new JsonObject();
        prop.add("layout", layout);
        JsonObject view = new JsonObject();
        view.addProperty("name", name);
        view.addProperty("id", id);
        view.add("prop", prop);
        return view;
    }

    /** A seat change: the layout's version goes up, so the next sync pull sends it. */
    static void changed(JsonObject room) {
        room.addProperty("version", room.get("version").getAsLong() + 1);
    }

    static JsonObject syncValue(String id, long v, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("v", v);
        o.addProperty("exists", true);
        o.add("data", data);
        return o;
    }

    static void register(BackendServer server) {
        com.tencent.imsdk.v2.TimServer.onQuit((user, group) -> quit(server.store, user, group));
        registerRoom(server);
        registerLinks(server);
        registerSettings(server);
        registerCard(server);
        registerEntries(server);
    }

    /** Watching: the room's feed, the sync pull, joining, audiences, permissions, collect. */
    private static void registerRoom(BackendServer server) {
        server.on("/feed/getFeedInfo", call -> {
            synchronized (call.store) {
                JsonObject room = room(call, call.param("relateid", ""));
                if (room == null) {
                    throw new ApiError(1200, "room not found");
                }
                String password = text(room.getAsJsonObject("settings"), "room_encryption");
                boolean owner = text(room, "owner_uid").equals(call.uid());
                if (!password.isEmpty() && !owner) {
                    String given = call.param("password");
                    if (given == null || given.isEmpty()) {
                        throw new ApiError(2310, "该房间为加密状态");
                    }
                    if (!given.equals(password)) {
                        throw new ApiError(2311, "密码错误");
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("type", 1);
                data.add("author", userCard(call, text(room, "owner_uid")));
                data.add("feed", feed(call, room));
                return data;
            }
        });
        // a user's feeds (FocusData), asked whether he is living: his living rooms, each as a live (type 1)
        server.on("/feed/getUserFeeds", call -> {
            synchronized (call.store) {
                String uid = call.need("uid");
                JsonArray feeds = new JsonArray();
                for (JsonElement e : list(rooms(call), "rooms")) {
                    JsonObject room = e.getAsJsonObject();
                    if (text(room, "owner_uid").equals(uid) && text(room, "live_status").equals("living")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("type", 1);
                        item.add("author", userCard(call, uid));
                        item.add("feed", feed(call, room));
                        feeds.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("feeds", feeds);
                return data;
            }
        });
        server.on("/sync/multiPull", call -> {
            JsonObject data = new JsonObject();
            String keys = call.param("data");
            if (keys == null) {
                return data;
            }
            synchronized (call.store) {
                for (JsonElement e : JsonParser.parseString(keys).getAsJsonArray()) {
                    JsonObject k = e.getAsJsonObject();
                    String key = text(k, "key");
                    String id = text(k, "id");
                    JsonObject room = room(call, id);
                    if (room == null) {
                        continue;
                    }
                    if (key.equals("link_mic")) {
                        JsonObject link = new JsonObject();
                        link.addProperty("liveid", text(room, "relateid"));
                        link.add("link", layout(call, room));
                        data.add(key, syncValue(id, room.get("version").getAsLong(), link));
                    } else if (key.equals("live_state")) {
                        JsonObject state = new JsonObject();
                        state.addProperty("live_status", text(room, "live_status"));
                        state.addProperty("prname", text(room, "pr_name"));
                        data.add(key, syncValue(id, room.get("version").getAsLong(), state));
                    } else if (key.equals("p_layout") && dynamic(room)) {
                        data.add(key, syncValue(id, 1, seatLayout(room)));
                    } else if (key.equals("room_notice") && !text(room, "custom_message").isEmpty()) {
                        JsonObject notice = new JsonObject();
                        notice.addProperty("custom_message", text(room, "custom_message"));
                        data.add(key, syncValue(id, room.get("version").getAsLong(), notice));
                    }
                }
            }
            return data;
        });
        // the seat layout (HttpModel.loadLinkInfo) and, beside it, who is on the mic (linking: the
        // mic-order manager's 当前麦序), each on the mic with status 5, whose row ends his link
        server.on("/publicRoomV2/getLinking", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "liveid");
                JsonArray items = new JsonArray();
                for (JsonElement e : list(room, "seats")) {
                    JsonObject seat = e.getAsJsonObject();
                    if (text(seat, "uid").isEmpty()) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.add("user", userCard(call, text(seat, "uid")));
                    item.addProperty("linkid", text(seat, "linkid"));
                    item.addProperty("status", 5);
                    item.addProperty("position", seat.get("index").getAsInt());
                    item.addProperty("use_host", text(seat, "role").equals("host"));
                    item.addProperty("audio", seat.has("mute") && seat.get("mute").getAsBoolean() ? 1 : 0);
                    items.add(item);
                }
                JsonObject data = layout(call, room);
                data.add("linking", wholeList(items));
                return data;
            }
        });
        server.on("/PublicRoomV2/getMyPermission", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "room_id", "liveid");
                boolean owner = text(room, "owner_uid").equals(call.uid());
                JsonObject data = new JsonObject();
                data.addProperty("role", owner ? "owner" : "audience");
                JsonArray permissions = new JsonArray();
                // asked about a user (uid: his card's more menu), of the mute and its undoing only the one his state allows
                String withheld = call.param("uid") == null ? ""
                        : silenced(room, call.param("uid")) ? "silence" : "cancelSilence";
                if (owner) {
                    for (String p : new String[]{"as_host", "switch_mic", "link_invite", "allow_link", "silence", "cancelSilence", "kick",
                            "edit_room_info", "room_notice", "clean_message"}) {
                        if (p.equals(withheld)) {
                            continue;
                        }
                        JsonObject o = new JsonObject();
                        o.addProperty("name", p);
                        permissions.add(o);
                    }
                }
                if (list(room, "patrols").contains(new com.google.gson.JsonPrimitive(call.uid()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", "official_manage");
                    permissions.add(o);
                }
                data.add("permissions", permissions);
                return data;
            }
        });
        // shared: roomfx serves this (RoomGiftApi, registered later, so it wins at merge); the room's
        // more menu is made when this list comes, so the rooms part's tests need it on their own
        server.on("/room/cliJoin", call -> join(call, false, "liveid"));
        server.on("/publicRoomV2/userJoinRoom", call -> join(call, true, "liveid", "prid"));
        // the room's audience: the users who joined it
        server.on("/room/getAudiences", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "rid", "invariable_id");
                keepKickedOut(call, room);
                JsonArray audiences = new JsonArray();
                for (JsonElement e : list(room, "audience")) {
                    if (call.store.user(e.getAsString()) != null) {
                        audiences.add(userCard(call, e.getAsString()));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("audiences", audiences);
                data.addProperty("watches", audiences.size());
                return data;
            }
        });
        // leaving the room's missing-time mark (setMissing); nothing is read back
        server.on("/version1129/cancelMissing", call -> null);
        // the boss seat: no room in the seed has one open
        server.on("/bigBoss/info", call -> {
            synchronized (call.store) {
                needRoom(call, "prid");
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", "close");
            return data;
        });
        // whether the anchor sits on a seat in a room now
        server.on("/linkMic/anchorLinkingInfo", call -> {
            String anchor = call.need("anchor_id");
            boolean linking = false;
            synchronized (call.store) {
                for (JsonElement r : list(rooms(call), "rooms")) {
                    for (JsonElement seat : list(r.getAsJsonObject(), "seats")) {
                        linking |= text(seat.getAsJsonObject(), "uid").equals(anchor);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("linking", linking);
            return data;
        });
        // the party tab's room list of a category, paged by offset and num
        server.on("/feed/getLives", call -> {
            synchronized (call.store) {
                java.util.List<JsonObject> rooms = listed(call, call.need("cate_id"));
                int offset = call.offset(20);
                int end = Math.min(rooms.size(), offset + call.size(20));
                JsonArray page = new JsonArray();
                for (int i = offset; i < end; i++) {
                    page.add(row(call, rooms.get(i)));
                }
                JsonObject list = new JsonObject();
                list.add("list", page);
                list.addProperty("more", end < rooms.size() ? 1 : 0);
                list.addProperty("offset", Math.max(end, offset));
                JsonObject data = new JsonObject();
                data.add("room_list", list);
                return data;
            }
        });
        server.on("/collect/add", call -> collect(call, true));
        server.on("/collect/del", call -> collect(call, false));
        server.on("/collect/my", call -> {
            synchronized (call.store) {
                JsonObject collects = rooms(call).getAsJsonObject("collects");
                JsonArray rooms = new JsonArray();
                if (collects.has(call.uid())) {
                    for (JsonElement id : collects.getAsJsonArray(call.uid())) {
                        JsonObject room = room(call, id.getAsString());
                        if (room != null) {
                            // as LiveCollectActivity's rows (RecommendUser) read it
                            JsonObject row = feed(call, room);
                            row.addProperty("prid", text(room, "publicroom"));
                            row.addProperty("prname", text(room, "pr_name"));
                            row.addProperty("liveid", text(room, "relateid"));
                            row.addProperty("collect", true);
                            rooms.add(row);
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", rooms);
                data.addProperty("total", rooms.size());
                data.addProperty("more", false);
                return data;
            }
        });
    }

    /**
     * Joining a room: the user is one of its audience from then on; told, the room's IM group hears
     * who entered (type 10), with the audience's size, as the backend does: once, when he was not
     * of the audience yet (the app asks twice for one entry). A user kicked out is refused
     * until the kick's end.
     */
    private static Object join(Call call, boolean tell, String... names) {
        synchronized (call.store) {
            for (String name : names) {
                String id = call.param(name, "");
                JsonObject room = id.isEmpty() ? null : room(call, id);
                if (room != null) {
                    keepKickedOut(call, room);
                    com.google.gson.JsonPrimitive uid = new com.google.gson.JsonPrimitive(call.uid());
                    boolean entered = !call.uid().isEmpty() && !list(room, "audience").contains(uid);
                    if (entered) {
                        list(room, "audience").add(uid);
                    }
                    if (tell && entered) {
                        JsonObject ext = audienceCard(call.store, room, call.uid());
                        // the entry's chat line is shown to the room's owner
                        JsonArray show = new JsonArray();
                        show.add(text(room, "owner_uid"));
                        ext.add("show_join_msg_uid", show);
                        JsonObject streamer = new JsonObject();
                        streamer.addProperty("content", "进入了房间");
                        ext.add("streamer", streamer);
                        RoomGiftApi.imMessage(text(room, "relateid"), call.uid(), 10, "进入了房间", ext);
                    }
                    break;
                }
            }
            return new JsonObject();
        }
    }

    /**
     * A user quit a room's IM group (the IM service tells the backend): he leaves its audience, and the
     * group hears it (type 16) with the audience's new size, as a join is told. One not of the audience
     * (a kicked one, already told by type 37) is told nothing.
     */
    static void quit(Store store, String user, String group) {
        synchronized (store) {
            for (JsonElement e : list(store.root.getAsJsonObject("rooms"), "rooms")) {
                JsonObject room = e.getAsJsonObject();
                if (text(room, "relateid").equals(group) && list(room, "audience").remove(new com.google.gson.JsonPrimitive(user))) {
                    JsonObject ext = audienceCard(store, room, user);
                    RoomGiftApi.imMessage(group, user, 16, "", ext);
                }
            }
        }
    }

    /** The card of a user who entered or left the room, with the room and its audience's size, as its IM group is told (types 10, 16, 37). */
    private static JsonObject audienceCard(Store store, JsonObject room, String uid) {
        JsonObject ext = userCard(store, uid);
        ext.addProperty("liveid", text(room, "relateid"));
        ext.addProperty("watches", list(room, "audience").size());
        return ext;
    }

    /** A user kicked out stays out until the kick's end: neither sees the audience nor joins it. */
    private static void keepKickedOut(Call call, JsonObject room) {
        if (room.has("kick_ends") && room.getAsJsonObject("kick_ends").has(call.uid())
                && room.getAsJsonObject("kick_ends").get(call.uid()).getAsLong() > System.currentTimeMillis()) {
            throw new ApiError(1614, "您已被踢出房间");
        }
    }

    /** Whether the room has the user silenced (/manage/silence) until a mute's end yet to come. */
    static boolean silenced(JsonObject room, String uid) {
        return list(room, "silenced").contains(new com.google.gson.JsonPrimitive(uid)) && room.has("silence_ends")
                && room.getAsJsonObject("silence_ends").get(uid).getAsLong() > System.currentTimeMillis();
    }

    private static Object collect(Call call, boolean add) {
        synchronized (call.store) {
            call.me();
            JsonObject room = needRoom(call, "prid", "liveid", "relateid");
            JsonObject collects = rooms(call).getAsJsonObject("collects");
            JsonArray mine = list(collects, call.uid());
            mine.remove(room.get("publicroom"));
            if (add) {
                mine.add(room.get("publicroom"));
                // the room hears of it (push 238, over the broadcast group; the room's members show it)
                JsonObject ext = new JsonObject();
                ext.addProperty("liveid", text(room, "relateid"));
                ext.addProperty("roomid", text(room, "publicroom"));
                ext.addProperty("userid", call.uid());
                JsonObject social = call.store.root.getAsJsonObject("social");
                RoomGiftApi.imMessage(social == null ? "" : text(social, "broadcast_group_id"), call.uid(), 238,
                        text(call.me(), "nickname") + "收藏了房间", ext);
            }
            return new JsonObject();
        }
    }

    /** Taking a seat: apply, cancel, the host's invite, connect, end, remove; the host's lists. */
    private static void registerLinks(BackendServer server) {
        server.on("/publicRoomV2/linkApply", call -> {
            synchronized (call.store) {
                call.me();
                JsonObject room = needRoom(call, "liveid");
                for (JsonElement e : list(room, "seats")) {
                    if (text(e.getAsJsonObject(), "uid").equals(call.uid())) {
                        throw new ApiError(2358, "您已经在麦上啦");
                    }
                }
                JsonObject apply = null;
                for (JsonElement e : list(room, "applies")) {
                    if (text(e.getAsJsonObject(), "uid").equals(call.uid())) {
                        apply = e.getAsJsonObject();
                    }
                }
                if (apply == null) {
                    apply = new JsonObject();
                    apply.addProperty("linkid", "L-" + call.store.nextId());
                    apply.addProperty("uid", call.uid());
                    apply.addProperty("status", 1);
                    list(room, "applies").add(apply);
                }
                apply.addProperty("pos", call.intParam("apply_pos", -1));
                // the owner manages his room's seats (link_invite, as_host): his apply is invited at once
                if (text(room, "owner_uid").equals(call.uid())) {
                    apply.addProperty("as_host", true);
                    invite(call, room, apply);
                }
                JsonObject data = new JsonObject();
                data.addProperty("linkid", text(apply, "linkid"));
                return data;
            }
        });
        server.on("/publicRoomV2/linkCancel", call -> {
            synchronized (call.store) {
                JsonObject[] found = link(call, call.need("linkid"));
                list(found[0], "applies").remove(found[2] != null ? found[2] : new JsonObject());
                return new JsonObject();
            }
        });
        server.on("/publicRoomV2/linkReject", call -> {
            synchronized (call.store) {
                JsonObject[] found = link(call, call.need("linkid"));
                list(found[0], "applies").remove(found[2] != null ? found[2] : new JsonObject());
                return new JsonObject();
            }
        });
        server.on("/publicRoomV2/linkPrepare", call -> new JsonObject());
        server.on("/publicRoomV2/getMoreApplies", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "liveid");
                JsonArray items = new JsonArray();
                for (JsonElement e : list(room, "applies")) {
                    JsonObject apply = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("user", userCard(call, text(apply, "uid")));
                    item.addProperty("linkid", text(apply, "linkid"));
                    item.addProperty("status", apply.get("status").getAsInt());
                    item.addProperty("liveid", text(room, "relateid"));
                    item.addProperty("position", apply.get("pos").getAsInt());
                    items.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("applies", wholeList(items));
                return data;
            }
        });
        // the host accepts an apply: the applicant is invited, as the IM push the backend sends
        server.on("/publicRoomV2/linkInvite", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "liveid");
                if (!text(room, "owner_uid").equals(call.uid())) {
                    throw new ApiError(2301, "没有权限");
                }
                JsonObject[] found = link(call, call.need("linkid"));
                if (found[2] == null) {
                    throw new ApiError(2230, "申请已失效");
                }
                invite(call, room, found[2]);
                return new JsonObject();
            }
        });
        server.on("/g2proxy/pubstream", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("sn", "sn-" + call.uid());
            data.addProperty("main", "rtmp://stream.standin/" + call.uid());
            data.addProperty("rtcAppID", "standin");
            data.addProperty("rtcToken", "standin-" + call.uid());
            return data;
        });
        // the invited user's stream is up: the user takes the seat applied for (or the first free one)
        server.on("/publicRoomV2/linkConnect", call -> {
            synchronized (call.store) {
                JsonObject[] found = link(call, call.need("linkid"));
                JsonObject room = found[0];
                if (found[1] != null) {
                    return layout(call, room);
                }
                JsonObject seat = null;
                for (JsonElement e : list(room, "seats")) {
                    JsonObject s = e.getAsJsonObject();
                    boolean free = text(s, "uid").isEmpty() && (!text(s, "role").equals("host") || found[2].has("as_host"));
                    if (free && (seat == null || s.get("index").getAsInt() == found[2].get("pos").getAsInt())) {
                        seat = s;
                    }
                }
                if (seat == null) {
                    throw new ApiError(2362, "麦位已满");
                }
                seat.addProperty("uid", text(found[2], "uid"));
                seat.addProperty("linkid", text(found[2], "linkid"));
                seat.addProperty("sn", call.param("sn", ""));
                list(room, "applies").remove(found[2]);
                changed(room);
                return layout(call, room);
            }
        });
        server.on("/publicRoomV2/linkEnd", call -> {
            synchronized (call.store) {
                for (JsonElement r : list(rooms(call), "rooms")) {
                    if (list(r.getAsJsonObject(), "ended").contains(new com.google.gson.JsonPrimitive(call.need("linkid")))) {
                        return new JsonObject();
                    }
                }
                JsonObject[] found = link(call, call.need("linkid"));
                if (found[1] != null) {
                    leave(found[0], found[1]);
                    changed(found[0]);
                }
                return new JsonObject();
            }
        });
        server.on("/publicRoomV2/adminLinkRemove", call -> {
            synchronized (call.store) {
                JsonObject[] found = link(call, call.need("linkids"));
                if (!text(found[0], "owner_uid").equals(call.uid())) {
                    throw new ApiError(2301, "没有权限");
                }
                if (found[1] != null) {
                    leave(found[0], found[1]);
                    changed(found[0]);
                } else {
                    list(found[0], "applies").remove(found[2]);
                    // the applicant is told of the refusal, as the IM push (166) the backend sends
                    JsonObject ext = new JsonObject();
                    ext.addProperty("liveid", text(found[0], "relateid"));
                    ext.addProperty("linkid", text(found[2], "linkid"));
                    push(text(found[2], "uid"), 166, "", ext);
                }
                return new JsonObject();
            }
        });
        server.on("/publicRoomV2/changeStreamTypeV2", call -> {
            synchronized (call.store) {
                JsonObject[] found = link(call, call.need("linkid"));
                if (found[1] != null && "audio".equals(call.param("stream_type"))) {
                    found[1].addProperty("mute", "0".equals(call.param("value")));
                    changed(found[0]);
                }
                return new JsonObject();
            }
        });
        server.on("/publicRoomV2/clearUserLinkStatus", call -> new JsonObject());
    }

    /** The apply is accepted: the applicant is invited, as the IM push (165) the backend sends. */
    static void invite(Call call, JsonObject room, JsonObject apply) {
        apply.addProperty("status", 2);
        JsonObject ext = new JsonObject();
        ext.addProperty("liveid", text(room, "relateid"));
        ext.addProperty("linkid", text(apply, "linkid"));
        ext.addProperty("sync", "link_mic");
        ext.addProperty("version", room.get("version").getAsLong());
        ext.add("link", layout(call, room));
        ext.add("guest", userCard(call, text(apply, "uid")));
        ext.add("manager", userCard(call, call.uid()));
        push(text(apply, "uid"), 165, "", ext);
    }

    /** The seat is left; its link counts as ended from then on (a repeated end of it is done). */
    static void leave(JsonObject room, JsonObject seat) {
        if (seat.has("linkid")) {
            list(room, "ended").add(seat.get("linkid"));
        }
        seat.remove("uid");
        seat.remove("linkid");
        seat.remove("sn");
        seat.remove("mute");
    }

    /**
     * An IM push to the user, as the backend sends it through the IM service: it reaches the app
     * when that user is the one signed in to the IM stand-in in this process, or when he signs in.
     */
    static void push(String uid, int type, String text, JsonObject ext) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("traceid", "standin-" + System.nanoTime());
        msg.addProperty("text", text);
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        msg.addProperty("userid", uid);
        msg.add("extends", ext);
        com.tencent.imsdk.v2.TimServer.send("admin", uid, msg.toString());
    }

    /** Room settings, info, notice, hide, password; host room setup. */
    private static void registerSettings(BackendServer server) {
        server.on("/roomSetting/getAll", call -> {
            synchronized (call.store) {
                return needRoom(call, "liveid").getAsJsonObject("settings").deepCopy();
            }
        });
        server.on("/roomSetting/set", call -> {
            synchronized (call.store) {
                JsonObject room = owned(call, needRoom(call, "liveid"));
                room.getAsJsonObject("settings").addProperty(call.need("key"), call.param("value", ""));
                return new JsonObject();
            }
        });
        // the owner's settings sent as one JSON object (data, e.g. {"gift_effects":1}): its keys are kept in the room's settings
        server.on("/publicRoomV2/changeSettings", call -> {
            synchronized (call.store) {
                JsonObject room = owned(call, needRoom(call, "liveid"));
                for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(call.need("data")).getAsJsonObject().entrySet()) {
                    room.getAsJsonObject("settings").add(e.getKey(), e.getValue());
                }
                return new JsonObject();
            }
        });
        // the room's frames (settings room_edge 1 shows their entry): the owner wears one (the room's "frame") or takes it off
        server.on("/roomSetting/getRoomEdge", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "prid");
                JsonArray frames = new JsonArray();
                for (JsonElement e : list(room, "frames")) {
                    JsonObject frame = e.getAsJsonObject().deepCopy();
                    frame.addProperty("status", text(frame, "id").equals(text(room, "frame")) ? 1 : 0);
                    frames.add(frame);
                }
                return frames;
            }
        });
        server.on("/roomSetting/wearRoomEdge", call -> wearFrame(call, true));
        server.on("/roomSetting/unWearRoomEdge", call -> wearFrame(call, false));
        // the owner's room settings dialog opens with the room and whether the caller sits on a seat
        server.on("/publicRoomV2/getMicList", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "liveid");
                boolean seated = false;
                for (JsonElement e : list(room, "seats")) {
                    seated |= text(e.getAsJsonObject(), "uid").equals(call.uid());
                }
                JsonObject prinfo = new JsonObject();
                prinfo.addProperty("liveid", text(room, "relateid"));
                prinfo.addProperty("prid", text(room, "publicroom"));
                prinfo.addProperty("is_link", seated);
                JsonObject data = new JsonObject();
                data.add("prinfo", prinfo);
                return data;
            }
        });
        server.on("/publicRoomV2/getRoomInfo", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "liveid");
                JsonObject data = new JsonObject();
                data.addProperty("prname", text(room, "pr_name"));
                data.addProperty("sub_title", text(room, "sub_title"));
                data.addProperty("cover", text(room, "pr_cover"));
                data.addProperty("bg_img", text(room, "pr_bg_img"));
                data.addProperty("notice", text(room, "notice_title"));
                data.addProperty("contents", text(room, "notice_content"));
                return data;
            }
        });
        server.on("/publicRoomV2/updateRoomInfo", call -> {
            synchronized (call.store) {
                JsonObject room = owned(call, needRoom(call, "liveid"));
                room.addProperty("pr_name", call.param("prname", text(room, "pr_name")));
                room.addProperty("sub_title", call.param("sub_title", ""));
                room.addProperty("pr_cover", call.param("cover", text(room, "pr_cover")));
                if (call.param("bg_img") != null) {
                    room.addProperty("pr_bg_img", call.param("bg_img"));
                }
                room.addProperty("notice_title", call.param("notice", ""));
                room.addProperty("notice_content", call.param("contents", ""));
                if (call.param("custom_message") != null) {
                    room.addProperty("custom_message", call.param("custom_message"));
                }
                changed(room);
                return new JsonObject();
            }
        });
        server.on("/publicRoomV2/roomPatrolManage/getRoomHideStatus", call -> {
            synchronized (call.store) {
                JsonObject settings = needRoom(call, "prid").getAsJsonObject("settings");
                JsonObject data = new JsonObject();
                data.addProperty("in_room_list", true);
                data.addProperty("in_recommend", true);
                data.addProperty("is_hide_room_list", settings.get("is_hide_room_list").getAsBoolean());
                data.addProperty("is_hide_recommend", settings.get("is_hide_recommend").getAsBoolean());
                return data;
            }
        });
        server.on("/publicRoomV2/roomPatrolManage/hideRoom", call -> hide(call, true));
        server.on("/publicRoomV2/roomPatrolManage/cancelHideRoom", call -> hide(call, false));
        server.on("/publicRoomV2/roomPatrolManage/downRight", call -> {
            synchronized (call.store) {
                needRoom(call, "prid", "liveid").getAsJsonObject("settings").addProperty("down_right_hours", call.intParam("duration", 1));
                return new JsonObject();
            }
        });
        // host room setup (mine tab -> ProomLiveActivity): the user's own room and its categories
        server.on("/publicRoomV2/getAnchorRoomInfo", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                JsonObject data = new JsonObject();
                JsonObject room = ownRoom(call, text(me, "uid"));
                if (room != null) {
                    JsonObject prinfo = new JsonObject();
                    prinfo.addProperty("prid", text(room, "publicroom"));
                    prinfo.addProperty("prname", text(room, "pr_name"));
                    prinfo.addProperty("cover", text(room, "pr_cover"));
                    prinfo.addProperty("bg_img", text(room, "pr_bg_img"));
                    prinfo.addProperty("live_status", text(room, "live_status"));
                    prinfo.add("tags", room.has("tags") ? room.get("tags") : new JsonArray());
                    data.add("prinfo", prinfo);
                }
                data.add("cate", rooms(call).get("categories"));
                data.addProperty("can_change_tags", true);
                data.addProperty("show_push_radio", true);
                return data;
            }
        });
        // opening the room: the user's room (made on the first opening) goes live with the name, cover and tags
        server.on("/publicRoomV2/anchorCreateRoom", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                String uid = text(me, "uid");
                JsonObject room = ownRoom(call, uid);
                if (room == null) {
                    room = newRoom(call, uid);
                }
                room.addProperty("pr_name", call.need("prname"));
                room.addProperty("pr_cover", call.param("cover", text(room, "pr_cover")));
                room.addProperty("image", text(room, "pr_cover"));
                JsonArray tags = new JsonArray();
                for (String tag : call.need("tags").split(",")) {
                    tags.add(tag);
                }
                room.add("tags", tags);
                room.addProperty("is_push", call.intParam("is_push", 0));
                room.addProperty("live_status", "living");
                changed(room);
                JsonObject data = new JsonObject();
                data.addProperty("liveid", text(room, "relateid"));
                return data;
            }
        });
    }

    /** The room profile card: the user, follow, kick, mute (silence) and their undoing, report. */
    private static void registerCard(BackendServer server) {
        server.on("/user/getMiniProfile", call -> {
            synchronized (call.store) {
                JsonObject room = room(call, call.param("rid", ""));
                JsonObject data = new JsonObject();
                data.addProperty("uid", call.need("uid"));
                data.addProperty("is_owner", room != null && text(room, "owner_uid").equals(call.param("uid")));
                data.addProperty("silenced", room != null && silenced(room, call.need("uid")));
                return data;
            }
        });
        server.on("/manage/kick", call -> manage(call, "kicked", true, "已踢出房间"));
        server.on("/manage/silence", call -> manage(call, "silenced", true, "已禁言"));
        server.on("/manage/cancelSilence", call -> manage(call, "silenced", false, "已解除禁言"));
        server.on("/publicRoomV2/report", call -> {
            synchronized (call.store) {
                JsonObject report = new JsonObject();
                report.addProperty("from", call.uid());
                report.addProperty("prid", call.need("prid"));
                list(rooms(call), "reports").add(report);
                return new JsonObject();
            }
        });
        // the host reported from his card (ReportUserminiCardDialog): the report names his room, kept with it
        server.on("/feed/report", call -> {
            synchronized (call.store) {
                JsonObject room = needRoom(call, "relateid");
                JsonObject report = new JsonObject();
                report.addProperty("from", call.uid());
                report.addProperty("relateid", text(room, "relateid"));
                report.addProperty("reason", call.param("reason", ""));
                list(room, "reports").add(report);
                return new JsonObject();
            }
        });
    }

    /** A mic-order list (applies, linking) answered whole in one page: its items, their count as total and offset, no more. */
    private static JsonObject wholeList(JsonArray items) {
        JsonObject list = new JsonObject();
        list.addProperty("total", items.size());
        list.addProperty("offset", String.valueOf(items.size()));
        list.addProperty("more", false);
        list.add("list", items);
        return list;
    }

    /** Keeps in the room's ends (kick_ends, silence_ends) when the user's kick or mute ends: the minutes of its type_time. */
    private static void keepEnd(Call call, JsonObject room, String ends, long... minutes) {
        if (!room.has(ends)) {
            room.add(ends, new JsonObject());
        }
        room.getAsJsonObject(ends).addProperty(call.need("uid"),
                System.currentTimeMillis() + minutes[Integer.parseInt(call.param("type_time", "1")) - 1] * 60000);
    }

    /** The room owner puts the user on (or takes the user off) the room's kicked or silenced list. */
    private static Object manage(Call call, String key, boolean add, String done) {
        synchronized (call.store) {
            JsonObject room = needRoom(call, "invariable_id", "rid", "liveid");
            owned(call, room);
            JsonArray users = list(room, key);
            users.remove(new com.google.gson.JsonPrimitive(call.need("uid")));
            if (add) {
                users.add(call.need("uid"));
            }
            if (add && key.equals("silenced")) {
                // the user is silenced for the chosen time (type_time: 1, 5, 10, 30 minutes, 1, 12, 24 hours)
                keepEnd(call, room, "silence_ends", 1, 5, 10, 30, 60, 12 * 60, 24 * 60);
                // the room is told (type 18): a line of the silenced user in its chat
                JsonObject user = call.store.user(call.need("uid"));
                JsonObject ext = new JsonObject();
                ext.addProperty("userid", text(user, "uid"));
                ext.addProperty("nickname", text(user, "nickname"));
                ext.addProperty("avatar", text(user, "avatar"));
                ext.addProperty("level", user.has("level") ? user.get("level").getAsInt() : 0);
                ext.addProperty("content", "被" + text(call.me(), "nickname") + "禁言");
                RoomGiftApi.imMessage(text(room, "relateid"), call.uid(), 18, "", ext);
            }
            if (add && key.equals("kicked")) {
                // the kicked user leaves the audience for the chosen time (type_time: 5 minutes, 30 minutes,
                // 24 hours); the room hears it (type 37) with its new size
                keepEnd(call, room, "kick_ends", 5, 30, 24 * 60);
                list(room, "audience").remove(new com.google.gson.JsonPrimitive(call.need("uid")));
                JsonObject ext = audienceCard(call.store, room, call.need("uid"));
                RoomGiftApi.imMessage(text(room, "relateid"), call.uid(), 37, "", ext);
            }
            throw new ApiError(0, done);
        }
    }

    /** The living room whose seat the user sits on; null when none. */
    static JsonObject seatedIn(Call call, String uid) {
        for (JsonElement r : list(rooms(call), "rooms")) {
            for (JsonElement seat : list(r.getAsJsonObject(), "seats")) {
                if (!uid.isEmpty() && text(seat.getAsJsonObject(), "uid").equals(uid) && text(r.getAsJsonObject(), "live_status").equals("living")) {
                    return r.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The living, unlocked rooms a recommendation may send a user to, the fullest first. */
    static java.util.List<JsonObject> recommended(Call call) {
        java.util.List<JsonObject> rooms = new java.util.ArrayList<>();
        for (JsonElement e : list(rooms(call), "rooms")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject settings = r.getAsJsonObject("settings");
            if (text(r, "live_status").equals("living") && !settings.get("is_hide_recommend").getAsBoolean()
                    && text(settings, "room_encryption").isEmpty()) {
                rooms.add(r);
            }
        }
        rooms.sort((a, b) -> row(call, b).get("link_num").getAsInt() - row(call, a).get("link_num").getAsInt());
        return rooms;
    }

    /** The room is closed (by its owner or the platform): its seats empty, and its IM group told (type 3) as the backend does. */
    static void close(Store store, String relateId) {
        synchronized (store) {
            for (JsonElement e : store.root.getAsJsonObject("rooms").getAsJsonArray("rooms")) {
                JsonObject room = e.getAsJsonObject();
                if (text(room, "relateid").equals(relateId)) {
                    room.addProperty("live_status", "not");
                    for (JsonElement seat : list(room, "seats")) {
                        leave(room, seat.getAsJsonObject());
                    }
                    room.add("applies", new JsonArray());
                    changed(room);
                    JsonObject ext = new JsonObject();
                    ext.addProperty("liveid", relateId);
                    RoomGiftApi.imMessage(relateId, text(room, "owner_uid"), 3, "", ext);
                }
            }
        }
    }

    /** Entering a room from outside it: a push's or my-rooms row's join, the recommended room, the user's own room. */
    private static void registerEntries(BackendServer server) {
        // a join by room (type live) or by host (type anchor): inserted when it is living, else what the
        // end page shows (EndLiveAct): the room or host, and living rooms to go to instead
        server.on("/PublicRoomV2/PushRecommend", call -> {
            synchronized (call.store) {
                boolean live = !"anchor".equals(call.param("type"));
                JsonObject room = live ? room(call, call.param("live_id", "")) : seatedIn(call, call.param("anchor_id", ""));
                JsonObject data = new JsonObject();
                data.addProperty("inserted", room != null && text(room, "live_status").equals("living"));
                if (data.get("inserted").getAsBoolean()) {
                    return data;
                }
                if (live) {
                    data.addProperty("collected", room != null && collected(call, call.uid(), room));
                    data.addProperty("nickname", text(room, "pr_name"));
                    data.addProperty("image", text(room, "pr_cover"));
                    data.addProperty("des", text(room, "sub_title"));
                } else {
                    JsonObject host = call.store.user(call.param("anchor_id", ""));
                    data.addProperty("followed", MineApi.follows(call.store, call.uid(), text(host, "uid")));
                    data.addProperty("nickname", text(host, "nickname"));
                    data.addProperty("image", text(host, "avatar"));
                    data.addProperty("des", text(host, "signature"));
                }
                JsonArray others = new JsonArray();
                for (JsonObject r : recommended(call)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("liveId", text(r, "relateid"));
                    o.addProperty("uid", text(r, "owner_uid"));
                    o.addProperty("nickname", text(r, "pr_name"));
                    o.addProperty("image", text(r, "pr_cover"));
                    others.add(o);
                }
                data.add("list", others);
                return data;
            }
        });
        // 找房间 and the find tab's banners (type 1 match, 2 cpdd, 3 friends): a jump into the fullest recommended room
        server.on("/publicRoomV2/RecommendRoom/", call -> {
            synchronized (call.store) {
                java.util.List<JsonObject> rooms = recommended(call);
                if (rooms.isEmpty()) {
                    throw new ApiError(2400, "暂无推荐的房间");
                }
                JsonObject room = rooms.get(0);
                JsonObject jump = new JsonObject();
                jump.addProperty("liveid", text(room, "relateid"));
                jump.addProperty("anchorId", text(room, "owner_uid"));
                jump.addProperty("prid", text(room, "publicroom"));
                String type = call.param("type", "1");
                jump.addProperty("roomtype", type.equals("2") ? "cpdd_room" : type.equals("3") ? "extend_friends_room" : "predestination_room");
                JsonObject jumpData = new JsonObject();
                jumpData.addProperty("type", "live");
                jumpData.add("data", jump);
                JsonObject data = new JsonObject();
                data.add("jump_data", jumpData);
                return data;
            }
        });
        // 我的房间: the user's own room, made as the host room setup makes it when there is none; it is
        // live once its owner opens it
        server.on("/PersonalRoom/userChatRoom", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                JsonObject room = ownRoom(call, text(me, "uid"));
                if (room == null) {
                    room = newRoom(call, text(me, "uid"));
                    room.addProperty("pr_name", text(me, "nickname") + "的房间");
                    room.addProperty("pr_cover", text(me, "avatar"));
                    room.addProperty("image", text(me, "avatar"));
                }
                room.addProperty("live_status", "living");
                changed(room);
                JsonObject data = new JsonObject();
                data.addProperty("liveid", text(room, "relateid"));
                data.addProperty("cover", text(room, "pr_cover"));
                data.addProperty("from_page", "personal_room");
                return data;
            }
        });
    }

    /** A new room of the user's, as the host room setup makes it: 9 seats, the first the host's, not yet live. */
    static JsonObject newRoom(Call call, String uid) {
        String id = call.store.nextId();
        JsonObject room = new JsonObject();
        room.addProperty("relateid", "r" + id);
        room.addProperty("publicroom", "p" + id);
        room.addProperty("out_id", id);
        room.addProperty("owner_uid", uid);
        room.addProperty("pr_mode", 1);
        room.addProperty("layout_type", 9);
        room.addProperty("pr_bg_img", "");
        room.addProperty("sub_title", "");
        room.addProperty("custom_message", "");
        room.addProperty("notice_title", "");
        room.addProperty("notice_content", "");
        room.addProperty("version", 1);
        JsonObject settings = new JsonObject();
        settings.addProperty("room_encryption", "");
        settings.addProperty("room_edge", 0);
        settings.addProperty("is_hide_room_list", false);
        settings.addProperty("is_hide_recommend", false);
        room.add("settings", settings);
        JsonArray seats = new JsonArray();
        for (int i = 0; i < 9; i++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("index", i);
            if (i == 0) {
                seat.addProperty("role", "host");
            }
            seats.add(seat);
        }
        room.add("seats", seats);
        room.add("applies", new JsonArray());
        list(rooms(call), "rooms").add(room);
        return room;
    }

    static JsonObject ownRoom(Call call, String uid) {
        for (JsonElement e : list(rooms(call), "rooms")) {
            if (text(e.getAsJsonObject(), "owner_uid").equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The room, when the caller owns it; otherwise errno 2301. */
    static JsonObject owned(Call call, JsonObject room) {
        if (!text(room, "owner_uid").equals(call.uid())) {
            throw new ApiError(2301, "没有权限");
        }
        return room;
    }

    private static Object wearFrame(Call call, boolean wear) {
        synchronized (call.store) {
            JsonObject room = owned(call, needRoom(call, "prid"));
            String id = call.need("id");
            boolean held = false;
            for (JsonElement e : list(room, "frames")) {
                held |= text(e.getAsJsonObject(), "id").equals(id);
            }
            if (!held) {
                throw new ApiError(1001, "no such frame");
            }
            room.addProperty("frame", wear ? id : "");
            return new JsonObject();
        }
    }

    private static Object hide(Call call, boolean hide) {
        synchronized (call.store) {
            JsonObject room = needRoom(call, "prid", "liveid");
            if (!list(room, "patrols").contains(new com.google.gson.JsonPrimitive(call.uid()))) {
                throw new ApiError(2301, "没有权限");
            }
            JsonObject settings = room.getAsJsonObject("settings");
            String type = call.need("type");
            settings.addProperty(type.contains("recommend") ? "is_hide_recommend" : "is_hide_room_list", hide);
            return new JsonObject();
        }
    }
}
