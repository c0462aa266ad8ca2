// Part of the app backend's stand-in (see BackendServer): room extras: gifts, a room's charm on its seats, backpack, free gifts, gift record, chat extras, wish gifts, guard, room plugins and mini games.
// Its data is the seed's "gifts" key; a user's wallet is the "balance" of their record in "users"; a room's charm is its "beans" in "rooms".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class RoomGiftApi {

    /** The gift panel's errno for a send above the balance (GiftListPagerView opens the recharge page). */
    static final int LOW_BALANCE = 2202;
    /** A guard's gift sent by a non-guard: the gift panel opens the guard dialog for data.guard_uid. */
    static final int GUARD_ONLY = 2702;
    /** What a silenced user is told when his line is refused (/chat/send, /chat/sendEmo). */
    private static final String SILENCED = "您已被禁言";

    private RoomGiftApi() {
    }

    static JsonObject gifts(Call call) {
        return call.store.root.getAsJsonObject("gifts");
    }

    static JsonArray list(Call call, String key) {
        JsonObject gifts = gifts(call);
        if (!gifts.has(key)) {
            gifts.add(key, new JsonArray());
        }
        return gifts.getAsJsonArray(key);
    }

    static JsonObject gift(Call call, String giftid) {
        for (JsonElement e : list(call, "gift")) {
            if (e.getAsJsonObject().get("giftid").getAsString().equals(giftid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static void register(BackendServer server) {
        registerRoom(server);
        registerGifts(server);
        registerChat(server);
        registerWish(server);
        registerGames(server);
        registerGuard(server);
        server.on("/publicRoomV2/clearProomBeansCount", call -> beansReset(call, true));
        server.on("/publicRoomV2/recoverProomBeansCount", call -> beansReset(call, false));
    }

    /**
     * A room's charm ("beans", kept on the room by uid): what a seated user gathers from the gifts he
     * receives there; his seat shows it (the mic layout's content count) and the room's IM group gets
     * the seats' counts (type 209) when it changes.
     */
    static long beans(JsonObject room, String uid) {
        JsonObject beans = room.getAsJsonObject("beans");
        return beans != null && beans.has(uid) ? beans.get(uid).getAsLong() : 0;
    }

    private static void addBeans(JsonObject room, String uid, long n) {
        counts(room, "beans").addProperty(uid, beans(room, uid) + n);
    }

    /** The room's counts by uid under that key (its charm, or the charm kept by a clear), made when missing. */
    private static JsonObject counts(JsonObject room, String key) {
        if (!room.has(key)) {
            room.add(key, new JsonObject());
        }
        return room.getAsJsonObject(key);
    }

    /** The room's seats changed their counts: the room's IM group is told (the layout sends them from then on). */
    private static void beansChanged(JsonObject room) {
        JsonArray counts = new JsonArray();
        for (JsonElement e : RoomApi.list(room, "seats")) {
            String uid = text(e.getAsJsonObject(), "uid");
            if (!uid.isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("uid", uid);
                item.addProperty("count", beans(room, uid));
                counts.add(item);
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("list", counts);
        ext.addProperty("version", System.currentTimeMillis());
        imMessage(text(room, "relateid"), "admin", 209, "", ext);
    }

    /**
     * The owner (or the user on the host seat) clears the room's charm to 0, its old counts kept
     * (added up over repeated clears), or brings the kept counts back; the reply's errmsg is what the
     * settings dialog shows.
     */
    private static Object beansReset(Call call, boolean clear) {
        synchronized (call.store) {
            JsonObject room = RoomApi.needRoom(call, "liveid");
            boolean host = false;
            for (JsonElement e : RoomApi.list(room, "seats")) {
                host |= text(e.getAsJsonObject(), "role").equals("host") && text(e.getAsJsonObject(), "uid").equals(call.uid());
            }
            if (!host && !text(room, "owner_uid").equals(call.uid())) {
                throw new ApiError(2301, clear ? "只有房主或主持可以清空魅力值" : "只有房主或主持可以恢复魅力值");
            }
            JsonObject beans = counts(room, "beans");
            if (clear) {
                JsonObject kept = counts(room, "beans_kept");
                for (String uid : beans.keySet()) {
                    kept.addProperty(uid, (kept.has(uid) ? kept.get(uid).getAsLong() : 0) + beans.get(uid).getAsLong());
                    beans.addProperty(uid, 0);
                }
            } else {
                if (!room.has("beans_kept")) {
                    throw new ApiError(1001, "没有可恢复的魅力值");
                }
                for (java.util.Map.Entry<String, JsonElement> e : room.remove("beans_kept").getAsJsonObject().entrySet()) {
                    addBeans(room, e.getKey(), e.getValue().getAsLong());
                }
            }
            beansChanged(room);
            throw new ApiError(0, clear ? "已清空麦上魅力值" : "已恢复麦上魅力值");
        }
    }

    /** Guard: a user pays a price gear to guard a host for some days, and may give it up. */
    private static void registerGuard(BackendServer server) {
        server.on("/guard/getPriceGears", call -> gifts(call).getAsJsonObject("guardGears"));
        server.on("/guard/create", call -> {
            JsonObject me = call.me();
            String host = call.need("guard_uid");
            synchronized (call.store) {
                JsonObject gear = null;
                for (JsonElement e : gifts(call).getAsJsonObject("guardGears").getAsJsonArray("list")) {
                    if (text(e.getAsJsonObject(), "gears_id").equals(call.need("gears_id"))) {
                        gear = e.getAsJsonObject();
                    }
                }
                if (gear == null) {
                    throw new ApiError(1001, "no such price");
                }
                long price = Long.parseLong(text(gear, gear.get("is_discount").getAsInt() == 1 ? "discount_price" : "original_price"));
                if (price > me.get("balance").getAsLong()) {
                    throw new ApiError(LOW_BALANCE, "余额不足");
                }
                me.addProperty("balance", me.get("balance").getAsLong() - price);
                JsonObject guard = guard(call, text(me, "uid"), host);
                if (guard == null) {
                    guard = new JsonObject();
                    guard.addProperty("uid", text(me, "uid"));
                    guard.addProperty("guard_uid", host);
                    guard.addProperty("days", 0);
                    list(call, "guards").add(guard);
                }
                guard.addProperty("days", guard.get("days").getAsInt() + Integer.parseInt(text(gear, "day")));
            }
            return new JsonObject();
        });
        // the user gives up his guard of the host (no refund)
        server.on("/guard/destroy", call -> {
            JsonObject me = call.me();
            String host = call.need("guard_uid");
            synchronized (call.store) {
                JsonObject guard = guard(call, text(me, "uid"), host);
                if (guard == null) {
                    throw new ApiError(1001, "not guarding");
                }
                list(call, "guards").remove(guard);
            }
            return new JsonObject();
        });
        server.on("/guard/list", call -> {
            String host = call.param("guard_uid", call.param("uid", ""));
            JsonArray guards = guardsOf(call, host);
            JsonObject mine = guard(call, call.uid(), host);
            JsonObject info = new JsonObject();
            info.addProperty("guard_status", mine == null ? 0 : 1);
            info.addProperty("guard_expire", mine == null ? "" : mine.get("days").getAsInt() + " days");
            JsonObject data = new JsonObject();
            data.addProperty("total", guards.size());
            data.add("list", guards);
            data.add("info", info);
            return data;
        });
    }

    /** The host's guards, as user cards. */
    private static JsonArray guardsOf(Call call, String host) {
        JsonArray guards = new JsonArray();
        for (JsonElement e : list(call, "guards")) {
            if (text(e.getAsJsonObject(), "guard_uid").equals(host)) {
                guards.add(userCard(call, text(e.getAsJsonObject(), "uid")));
            }
        }
        return guards;
    }

    /** The host's guards as a user's view carries them (the card's guard row): the caller's guard_status, total, their pictures. */
    static JsonObject guards(Call call, String host) {
        JsonArray list = new JsonArray();
        for (JsonElement e : guardsOf(call, host)) {
            JsonObject guard = new JsonObject();
            guard.addProperty("uid", text(e.getAsJsonObject(), "uid"));
            guard.addProperty("picture", text(e.getAsJsonObject(), "avatar"));
            list.add(guard);
        }
        JsonObject guards = new JsonObject();
        guards.addProperty("guard_status", guard(call, call.uid(), host) == null ? 0 : 1);
        guards.addProperty("total", list.size());
        guards.add("list", list);
        return guards;
    }

    private static JsonObject guard(Call call, String uid, String host) {
        for (JsonElement e : list(call, "guards")) {
            JsonObject g = e.getAsJsonObject();
            if (text(g, "uid").equals(uid) && text(g, "guard_uid").equals(host)) {
                return g;
            }
        }
        return null;
    }

    /**
     * The room itself is the rooms part's (RoomApi, registered before this module): where it serves
     * the feed and the sync pull, the room extras add their fields to its answer; until it does, a
     * plain room from this module's seed stands in. shared: rooms may take this over
     */
    private static void registerRoom(BackendServer server) {
        BackendServer.Handler roomsFeed = server.handler("/feed/getFeedInfo");
        server.on("/feed/getFeedInfo", call -> {
            JsonObject data = roomsFeed != null ? (JsonObject) roomsFeed.handle(call) : plainFeed(call);
            JsonObject feed = data.getAsJsonObject("feed");
            // the viewer's noble state and free piaoping count, which the room's chat input reads
            JsonObject piaoping = gifts(call).getAsJsonObject("piaoping");
            feed.addProperty("is_noble", piaoping.has(call.uid()) ? 1 : 0);
            feed.addProperty("free_count", piaoping.has(call.uid()) ? piaoping.get(call.uid()).getAsInt() : 0);
            boolean record = false;
            for (JsonElement e : list(call, "giftRecordRooms")) {
                record |= e.getAsString().equals(text(feed, "publicroom"));
            }
            feed.addProperty("show_gift_record", record);
            return data;
        });
        BackendServer.Handler roomsPull = server.handler("/sync/multiPull");
        server.on("/sync/multiPull", call -> {
            JsonObject data = roomsPull != null ? (JsonObject) roomsPull.handle(call) : new JsonObject();
            String keys = call.param("data");
            if (keys != null && !data.has("p_user")) {
                for (JsonElement e : JsonParser.parseString(keys).getAsJsonArray()) {
                    JsonObject k = e.getAsJsonObject();
                    if (text(k, "key").equals("p_user")) {
                        data.add("p_user", seatedUsers(call, text(k, "id")));
                    }
                }
            }
            return data;
        });
        // shared: mine may take this over (the wallet; the gift panel shows its balance)
        server.on("/pocket/getMyPocket", call -> {
            JsonObject me = call.me();
            JsonObject account = new JsonObject();
            account.addProperty("uid", text(me, "uid"));
            account.addProperty("balance", me.get("balance").getAsLong());
            JsonObject data = new JsonObject();
            data.add("account", account);
            return data;
        });
    }

    private static JsonObject plainFeed(Call call) {
        JsonObject room = gifts(call).getAsJsonObject("room");
        if (!text(room, "relateid").equals(call.param("relateid", ""))) {
            throw new ApiError(1200, "room not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", 1);
        data.add("feed", room.deepCopy());
        data.add("author", userCard(call, text(room, "owner_uid")));
        return data;
    }

    private static JsonObject userCard(Call call, String uid) {
        JsonObject user = call.store.user(uid);
        JsonObject card = new JsonObject();
        card.addProperty("uid", uid);
        card.addProperty("nickname", user == null ? "" : text(user, "nickname"));
        card.addProperty("avatar", user == null ? "" : text(user, "avatar"));
        return card;
    }

    /**
     * The room's seated users (sync key p_user, which the room's game and gift code read): the
     * rooms part's seats where its seed has the room, else the owner on the host seat.
     */
    private static JsonObject seatedUsers(Call call, String publicroom) {
        JsonArray users = new JsonArray();
        JsonObject rooms = call.store.root.has("rooms") && call.store.root.get("rooms").isJsonObject()
                ? call.store.root.getAsJsonObject("rooms") : null;
        JsonArray seated = null;
        long version = 1;
        if (rooms != null && rooms.has("rooms")) {
            for (JsonElement e : rooms.getAsJsonArray("rooms")) {
                if (text(e.getAsJsonObject(), "publicroom").equals(publicroom)) {
                    seated = e.getAsJsonObject().getAsJsonArray("seats");
                    // the seats' version: a changed seat is sent with the next pull
                    version = e.getAsJsonObject().get("version").getAsLong();
                }
            }
        }
        if (seated == null) {
            JsonObject room = gifts(call).getAsJsonObject("room");
            if (!text(room, "publicroom").equals(publicroom)) {
                return new JsonObject();
            }
            JsonObject host = new JsonObject();
            host.addProperty("index", 0);
            host.addProperty("role", "host");
            host.addProperty("uid", text(room, "owner_uid"));
            seated = new JsonArray();
            seated.add(host);
        }
        for (JsonElement e : seated) {
            JsonObject seat = e.getAsJsonObject();
            if (text(seat, "uid").isEmpty()) {
                continue;
            }
            JsonObject u = new JsonObject();
            u.add("user", userCard(call, text(seat, "uid")));
            u.addProperty("seat", text(seat, "index"));
            u.addProperty("role", seat.has("role") ? text(seat, "role") : "guest");
            u.addProperty("link_id", text(seat, "linkid"));
            u.addProperty("sn", seat.has("sn") ? text(seat, "sn") : "sn-" + text(seat, "uid"));
            JsonObject relay = new JsonObject();
            relay.addProperty("channel", "ch-" + publicroom);
            relay.addProperty("usign", "us-" + text(seat, "uid"));
            u.add("relay", relay);
            users.add(u);
        }
        JsonObject value = new JsonObject();
        value.add("users", users);
        JsonObject o = new JsonObject();
        o.addProperty("id", publicroom);
        o.addProperty("v", version);
        o.addProperty("exists", true);
        o.add("data", value);
        return o;
    }

    private static void registerGifts(BackendServer server) {
        // the gift panel's exp bar: the user's level and exp, the levels' exp thresholds (seed "levels":
        // level n starts at step * n(n-1)/2) and the top level; a user without exp is at his level's start
        server.on("/expAndLevel/giftPanel", call -> {
            JsonObject me = call.me();
            JsonObject levels = gifts(call).getAsJsonObject("levels");
            int max = levels.get("max_level").getAsInt();
            long step = levels.get("step").getAsLong();
            JsonObject map = new JsonObject();
            for (int n = 1; n <= max; n++) {
                JsonObject at = new JsonObject();
                at.addProperty("exp", step * n * (n - 1) / 2);
                map.add(String.valueOf(n), at);
            }
            int level = me.get("level").getAsInt();
            long start = map.getAsJsonObject(String.valueOf(level)).get("exp").getAsLong();
            long exp = me.has("exp") ? me.get("exp").getAsLong() : start;
            JsonObject top = new JsonObject();
            top.addProperty("level", max);
            top.addProperty("exp", map.getAsJsonObject(String.valueOf(max)).get("exp").getAsLong());
            JsonObject data = new JsonObject();
            data.addProperty("level", level);
            data.addProperty("exp", exp);
            data.addProperty("exp_extra", exp - start);
            data.add("bean_to_exp", levels.get("bean_to_exp"));
            data.add("max_level", top);
            data.add("exp_level_map", map);
            return data;
        });
        // the room's notice of expiring items: the seed's backpack items do not expire
        server.on("/Item/getExpireNotice", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("show", 0);
            return data;
        });
        server.on("/Gift/getVersion", call -> {
            JsonObject v = new JsonObject();
            v.addProperty("platform", 25);
            v.addProperty("version", text(gifts(call), "version"));
            JsonArray versions = new JsonArray();
            versions.add(v);
            JsonObject data = new JsonObject();
            data.add("list", versions);
            return data;
        });
        server.on("/Gift/getList", call -> {
            JsonObject byId = new JsonObject();
            for (JsonElement e : list(call, "gift")) {
                byId.add(e.getAsJsonObject().get("giftid").getAsString(), e);
            }
            JsonObject data = new JsonObject();
            data.addProperty("version", text(gifts(call), "version"));
            data.add("gift", byId);
            data.add("category", list(call, "category"));
            // the 数量 chooser's counts (seed "repeat"), the last one picked until the user picks
            data.add("repeat", list(call, "repeat"));
            return data;
        });
        server.on("/Gift/giftNaming", call -> {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            return data;
        });
        server.on("/publicRoom/sendGift", RoomGiftApi::sendGift);
        server.on("/gift/freeInfo", call -> freeInfo(call, call.me()));
        server.on("/gift/freeAttain", call -> freeInfo(call, call.me()));
        server.on("/Item/getList", RoomGiftApi::backpack);
        // a card used on its receiver (user_id), or on several (/Item/useToAll's user_ids): one card each
        BackendServer.Handler use = call -> {
            JsonObject me = call.me();
            String[] receivers = call.param("user_ids", call.param("user_id", "")).split(",");
            synchronized (call.store) {
                JsonObject item = backpackItem(call, text(me, "uid"), call.need("item_id"));
                if (item == null || item.get("count").getAsInt() < receivers.length) {
                    throw new ApiError(2301, "no such item left");
                }
                item.addProperty("count", item.get("count").getAsInt() - receivers.length);
                JsonObject gift = gift(call, text(item, "gift_id"));
                if (gift != null) {
                    for (String receiver : receivers) {
                        record(call, me, receiver, call.param("PublicRoomid", ""), text(gift, "giftname"));
                        wished(call, receiver, text(gift, "giftid"), 1);
                        JsonObject seatRoom = RoomApi.room(call, call.param("PublicRoomid", ""));
                        if (seatRoom != null && seatRoom == RoomApi.seatedIn(call, receiver)) {
                            addBeans(seatRoom, receiver, gift.get("amount").getAsLong());
                            beansChanged(seatRoom);
                        }
                    }
                    // a send of its own: a repeat group of one
                    JsonObject repeat = new JsonObject();
                    repeat.addProperty("repeatId", call.store.nextId());
                    repeat.addProperty("repeatNum", 1);
                    repeat.addProperty("sendNum", 1);
                    giftMessage(call, call.param("liveid", ""), me, receivers, gift, repeat);
                }
                return new JsonObject();
            }
        };
        server.on("/Item/use", use);
        server.on("/Item/useToAll", use);
        server.on("/PublicRoom/giftRecord", call -> {
            String room = call.param("roomid", "");
            JsonArray page = new JsonArray();
            JsonArray all = list(call, "records");
            // newest first
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (text(r, "roomid").equals(room)) {
                    page.add(r);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", page);
            data.addProperty("more", false);
            data.addProperty("offset", page.size());
            return data;
        });
    }

    private static void registerChat(BackendServer server) {
        // the chat entry's hint: whether the user has not chatted yet, and the seed's hint texts
        // ("chatHints": first_chat, not_first_chat), which the app reads as a JSON text in msg
        server.on("/chat/defaultMsg", call -> {
            boolean first = call.store.user(call.uid()) != null;
            synchronized (call.store) {
                for (JsonElement e : list(call, "chat")) {
                    first &= !text(e.getAsJsonObject(), "uid").equals(call.uid());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_first_chat", first);
            data.addProperty("msg", gifts(call).getAsJsonObject("chatHints").toString());
            return data;
        });
        server.on("/chat/getHotWords", call -> list(call, "hotWords"));
        // the owner clears the room's public chat (room settings' 清屏: rid the room, invariable_id its prid);
        // the room's IM group is told (type 236), and each member's chat keeps only its tips and notices
        server.on("/manage/cleanMessage", call -> {
            synchronized (call.store) {
                JsonObject room = RoomApi.owned(call, RoomApi.needRoom(call, "rid", "invariable_id"));
                JsonArray lines = list(call, "chat");
                for (int i = lines.size() - 1; i >= 0; i--) {
                    if (text(lines.get(i).getAsJsonObject(), "liveid").equals(text(room, "relateid"))) {
                        lines.remove(i);
                    }
                }
                JsonObject me = call.me();
                JsonObject ext = new JsonObject();
                ext.addProperty("userid", text(me, "uid"));
                ext.addProperty("nickname", text(me, "nickname"));
                ext.addProperty("avatar", text(me, "avatar"));
                imMessage(text(room, "relateid"), text(me, "uid"), 236, "", ext);
            }
            return new JsonObject();
        });
        // the room's last chat lines (prid: its public room id) as the room shows them on entering, newest first
        server.on("/chat/recentMsg", call -> {
            JsonArray recent = new JsonArray();
            synchronized (call.store) {
                JsonObject room = RoomApi.needRoom(call, "prid");
                JsonArray lines = list(call, "chat");
                for (int i = lines.size() - 1; i >= 0 && recent.size() < 20; i--) {
                    JsonObject line = lines.get(i).getAsJsonObject();
                    JsonObject sender = call.store.user(text(line, "uid"));
                    if (text(line, "liveid").equals(text(room, "relateid")) && text(line, "type").equals("text") && sender != null) {
                        JsonObject msg = new JsonObject();
                        msg.addProperty("userid", text(sender, "uid"));
                        msg.addProperty("nickname", text(sender, "nickname"));
                        msg.addProperty("avatar", text(sender, "avatar"));
                        msg.addProperty("level", sender.has("level") ? sender.get("level").getAsInt() : 0);
                        msg.addProperty("content", text(line, "content"));
                        recent.add(msg);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("recent_msg", recent);
            return data;
        });
        server.on("/inner/decorate/emoRoomList", call -> list(call, "emoticons"));
        // a chat line; a piaoping (floating_screen 1) is for nobles, from their free count, else paid
        server.on("/chat/send", call -> {
            JsonObject me = call.me();
            String uid = text(me, "uid");
            boolean piaoping = "1".equals(call.param("floating_screen"));
            JsonObject free = gifts(call).getAsJsonObject("piaoping");
            synchronized (call.store) {
                if (silenced(call, uid)) {
                    throw new ApiError(4300, SILENCED);
                }
                if (piaoping) {
                    if (!free.has(uid)) {
                        throw new ApiError(4200, "piaoping is for nobles");
                    }
                    int left = free.get(uid).getAsInt();
                    if (left > 0) {
                        free.addProperty(uid, left - 1);
                    } else {
                        long price = gifts(call).get("piaopingPrice").getAsLong();
                        if (price > me.get("balance").getAsLong()) {
                            throw new ApiError(LOW_BALANCE, "余额不足");
                        }
                        me.addProperty("balance", me.get("balance").getAsLong() - price);
                    }
                }
                chatLine(call, me, "text", call.need("content"), piaoping);
                JsonObject data = new JsonObject();
                data.addProperty("free_count", free.has(uid) ? free.get(uid).getAsInt() : 0);
                return data;
            }
        });
        server.on("/chat/sendEmo", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                if (silenced(call, text(me, "uid"))) {
                    // a silenced user's emoticon: its echo (308) says so, no member shows it and its sender gets the toast
                    JsonObject ext = new JsonObject();
                    ext.addProperty("userid", text(me, "uid"));
                    ext.addProperty("nickname", text(me, "nickname"));
                    ext.addProperty("is_silence", 1);
                    ext.addProperty("toast", SILENCED);
                    imMessage(call.param("liveid", ""), text(me, "uid"), 308, "", ext);
                } else {
                    chatLine(call, me, "emo", call.need("emo_id"), false);
                }
            }
            return new JsonObject();
        });
    }

    /** Whether the line's room (liveid) has the user silenced (/manage/silence) until a mute's end yet to come. */
    private static boolean silenced(Call call, String uid) {
        JsonObject room = RoomApi.room(call, call.param("liveid", ""));
        return room != null && RoomApi.silenced(room, uid);
    }

    /** Wish gifts: a seated user sets up to three gifts wished for today; viewers read them. */
    private static void registerWish(BackendServer server) {
        server.on("/giftWish/isShowMenu", call -> {
            JsonObject data = new JsonObject();
            boolean seated = false;
            JsonObject pull = seatedUsers(call, call.param("prid", ""));
            if (pull.has("data")) {
                for (JsonElement e : pull.getAsJsonObject("data").getAsJsonArray("users")) {
                    seated |= text(e.getAsJsonObject().getAsJsonObject("user"), "uid").equals(call.uid());
                }
            }
            data.addProperty("status", wish(call, call.uid()) != null ? 2 : seated ? 1 : 0);
            return data;
        });
        server.on("/giftWish/getGiftConfigList", call -> {
            JsonObject data = new JsonObject();
            data.add("list", list(call, "wishGifts"));
            return data;
        });
        server.on("/giftWish/setGiftWish", call -> {
            JsonObject me = call.me();
            JsonArray gifts = JsonParser.parseString(call.need("gift")).getAsJsonArray();
            if (gifts.size() == 0 || gifts.size() > 3) {
                throw new ApiError(1001, "one to three gifts");
            }
            synchronized (call.store) {
                JsonObject wish = new JsonObject();
                wish.addProperty("uid", text(me, "uid"));
                wish.addProperty("prid", call.param("prid", ""));
                JsonArray wished = new JsonArray();
                for (JsonElement e : gifts) {
                    JsonObject g = e.getAsJsonObject();
                    JsonObject w = new JsonObject();
                    w.addProperty("gift_id", text(g, "gift_id"));
                    w.addProperty("gift_name", text(g, "gift_name"));
                    w.addProperty("gift_image", text(g, "gift_image"));
                    // the gift list's category that holds the gift, with which 赠送 opens the panel on it
                    w.addProperty("gift_type", category(call, text(g, "gift_id")));
                    w.addProperty("number", Integer.parseInt(text(g, "number")));
                    // how many were received so far: the wish list reads finish_num, the card's wish row progress
                    w.addProperty("finish_num", 0);
                    w.addProperty("progress", 0);
                    wished.add(w);
                }
                wish.add("gift", wished);
                list(call, "wishes").add(wish);
            }
            return new JsonObject();
        });
        server.on("/giftWish/getGiftWish", call -> todayWish(call, call.param("uid", call.uid())));
        server.on("/giftWish/clearGiftWish", call -> {
            synchronized (call.store) {
                JsonObject wish = wish(call, call.param("uid", call.uid()));
                if (wish != null) {
                    list(call, "wishes").remove(wish);
                }
            }
            return new JsonObject();
        });
        // where the wish's owner is (WishGiftManager.queryUserLocation): a jump into the living room he
        // sits in (its liveid opens it), none when he sits in no room
        server.on("/giftWish/getUserLocation", call -> {
            JsonObject data = new JsonObject();
            synchronized (call.store) {
                JsonObject room = RoomApi.seatedIn(call, call.need("uid"));
                if (room != null) {
                    JsonObject jump = new JsonObject();
                    jump.addProperty("liveid", text(room, "relateid"));
                    JsonObject jumpData = new JsonObject();
                    jumpData.addProperty("type", "live");
                    jumpData.add("data", jump);
                    data.add("location_jump_data", jumpData);
                }
            }
            return data;
        });
        // a viewer's notice to the receiver (WishGiftManager.sendWishNotice): type 2, the receiver has
        // no wish set (push 310, 心愿单设置提醒); type 1, the receiver is in no room (push 311, 心愿礼物赠送通知)
        server.on("/giftWish/sendGiftWishNotice", call -> {
            String type = call.need("type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new ApiError(1001, "no such type");
            }
            String receiver = call.need("receiver");
            JsonObject user = new JsonObject();
            synchronized (call.store) {
                if (call.store.user(receiver) == null) {
                    throw new ApiError(1001, "no such user");
                }
                JsonObject me = call.me();
                user.add("uid", me.get("uid"));
                user.addProperty("nickname", text(me, "nickname"));
                user.addProperty("avatar", text(me, "avatar"));
                user.addProperty("level", me.has("level") ? me.get("level").getAsInt() : 1);
            }
            JsonObject ext = new JsonObject();
            ext.add("user", user);
            RoomApi.push(receiver, type.equals("2") ? 310 : 311, text(user, "nickname")
                    + (type.equals("2") ? "想知道你的今日心愿，快去设置心愿单吧~" : "想送你心愿礼物，快去房间里等Ta吧~"), ext);
            return new JsonObject();
        });
    }

    /** The user's wish of today as /giftWish/getGiftWish and the user card (gift_wish) give it. */
    static JsonObject todayWish(Call call, String uid) {
        JsonObject wish = wish(call, uid);
        JsonObject data = new JsonObject();
        data.add("gift", wish == null ? new JsonArray() : wish.getAsJsonArray("gift"));
        int done = 0;
        if (wish != null) {
            for (JsonElement e : wish.getAsJsonArray("gift")) {
                done += e.getAsJsonObject().get("finish_num").getAsInt() >= e.getAsJsonObject().get("number").getAsInt() ? 1 : 0;
            }
        }
        data.addProperty("finishNumber", done);
        return data;
    }

    /** Gifts sent to a user count towards that gift of the user's wish, up to the number wished. */
    private static void wished(Call call, String uid, String giftid, int num) {
        JsonObject wish = wish(call, uid);
        for (JsonElement e : wish == null ? new JsonArray() : wish.getAsJsonArray("gift")) {
            JsonObject g = e.getAsJsonObject();
            if (text(g, "gift_id").equals(giftid)) {
                g.addProperty("finish_num", Math.min(g.get("number").getAsInt(), g.get("finish_num").getAsInt() + num));
                g.addProperty("progress", g.get("finish_num").getAsInt());
            }
        }
    }

    /** The id of the gift list's category holding the gift (0 when none does). */
    private static int category(Call call, String giftid) {
        for (JsonElement e : list(call, "category")) {
            if (e.getAsJsonObject().getAsJsonArray("gift").contains(new com.google.gson.JsonPrimitive(giftid))) {
                return Integer.parseInt(text(e.getAsJsonObject(), "category_id"));
            }
        }
        return 0;
    }

    private static JsonObject wish(Call call, String uid) {
        for (JsonElement e : list(call, "wishes")) {
            if (text(e.getAsJsonObject(), "uid").equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The room's game centre (mini games and H5 plugins) and its guess-word game: the host seat
     * starts and closes it; a started game's players log in with a code.
     */
    private static void registerGames(BackendServer server) {
        // shared: account may take this over (the H5 token the room's H5 plugins load with)
        server.on("/user/encryptToken", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("token", "h5-" + text(call.me(), "uid"));
            return data;
        });
        server.on("/PublicRoomGame/game/list", call -> {
            JsonObject data = new JsonObject();
            data.add("list", list(call, "games"));
            return data;
        });
        server.on("/publicRoomGame/guessWord/canStartGame", call -> {
            String prid = call.need("prid");
            JsonObject data = new JsonObject();
            boolean running = gameRooms(call).has(prid);
            data.addProperty("is_can", !running);
            data.addProperty("msg", running ? "a game is already on" : "");
            return data;
        });
        server.on("/publicRoomGame/guessWord/startGame", call -> {
            synchronized (call.store) {
                gameRooms(call).addProperty(call.need("prid"), call.uid());
            }
            return new JsonObject();
        });
        server.on("/publicRoomGame/guessWord/closeGame", call -> {
            synchronized (call.store) {
                gameRooms(call).remove(call.need("prid"));
            }
            return new JsonObject();
        });
        server.on("/publicRoomGame/guessWord/getCode", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("code", "game-" + text(call.me(), "uid"));
            return data;
        });
    }

    private static JsonObject gameRooms(Call call) {
        JsonObject gifts = gifts(call);
        if (!gifts.has("gameRooms")) {
            gifts.add("gameRooms", new JsonObject());
        }
        return gifts.getAsJsonObject("gameRooms");
    }

    /**
     * Keeps the chat line and sends it to the room's IM group (its relateid) as the backend does: a
     * chat message (type 9, an emoticon 308) with the sender in its extends; a piaoping goes to the
     * broadcast group as well (push 269).
     */
    private static void chatLine(Call call, JsonObject me, String type, String content, boolean piaoping) {
        JsonObject line = new JsonObject();
        line.addProperty("liveid", call.param("liveid", ""));
        line.addProperty("uid", text(me, "uid"));
        line.addProperty("type", type);
        line.addProperty("content", content);
        line.addProperty("piaoping", piaoping);
        list(call, "chat").add(line);
        JsonObject ext = new JsonObject();
        ext.addProperty("liveid", text(line, "liveid"));
        ext.addProperty("userid", text(me, "uid"));
        ext.addProperty("nickname", text(me, "nickname"));
        ext.addProperty("avatar", text(me, "avatar"));
        ext.addProperty("level", me.has("level") ? me.get("level").getAsInt() : 0);
        ext.addProperty("content", content);
        // a guard of the room's owner: his lines carry the guard badge
        JsonObject room = RoomApi.room(call, text(line, "liveid"));
        ext.addProperty("is_guard", room != null && guard(call, text(me, "uid"), text(room, "owner_uid")) != null);
        // the user the line is at (appoint_uid): the room shows his name in the @ colour
        JsonObject appointed = call.store.user(call.param("appoint_uid", ""));
        if (appointed != null) {
            JsonObject appoint = new JsonObject();
            appoint.add("uid", appointed.get("uid"));
            appoint.addProperty("nickname", text(appointed, "nickname"));
            ext.add("appoint_user_info", appoint);
            ext.addProperty("appoint_color", text(gifts(call), "appointColor"));
        }
        String text = content;
        if (type.equals("emo")) {
            for (JsonElement e : list(call, "emoticons")) {
                JsonObject emo = e.getAsJsonObject();
                if (text(emo, "id").equals(content)) {
                    text = text(emo, "title");
                    ext.addProperty("content", text);
                    ext.addProperty("webp_url", text(emo, "icon"));
                    ext.addProperty("emo_wide", emo.get("wide").getAsInt());
                    ext.addProperty("emo_height", emo.get("height").getAsInt());
                }
            }
        }
        imMessage(text(line, "liveid"), text(me, "uid"), type.equals("emo") ? 308 : 9, text, ext);
        if (piaoping) {
            JsonObject social = call.store.root.getAsJsonObject("social");
            imMessage(social == null ? "" : text(social, "broadcast_group_id"), text(me, "uid"), 269, text, ext);
        }
    }

    /** An IM group message in the app's format (type, time, roomid, text, extends). */
    static void imMessage(String group, String sender, int type, String text, JsonObject ext) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        msg.addProperty("roomid", group);
        msg.addProperty("text", text);
        msg.add("extends", ext);
        com.tencent.imsdk.v2.TimServer.deliver(sender, group, msg.toString());
    }

    /** Takes the price off the sender's balance; a send above it gets LOW_BALANCE. */
    private static Object sendGift(Call call) {
        JsonObject me = call.me();
        JsonObject gift = gift(call, call.need("giftid"));
        if (gift == null) {
            throw new ApiError(2201, "no such gift");
        }
        String[] receivers = call.need("receiver").split(",");
        JsonObject giftjson = JsonParser.parseString(call.param("giftjson", "{}")).getAsJsonObject();
        int num = giftjson.has("sendNum") ? Math.max(1, giftjson.get("sendNum").getAsInt()) : 1;
        synchronized (call.store) {
            for (JsonElement e : list(call, "guardGifts")) {
                // a guard's gift: only the receiver's guards send it; others are asked to guard first
                for (String receiver : receivers) {
                    if (e.getAsString().equals(text(gift, "giftid")) && guard(call, text(me, "uid"), receiver) == null) {
                        JsonObject data = new JsonObject();
                        data.addProperty("guard_uid", receiver);
                        throw new ApiError(GUARD_ONLY, "only guards send this gift", data);
                    }
                }
            }
            if (gift.has("isFree") && gift.get("isFree").getAsInt() == 1) {
                int left = freeLeft(call, text(me, "uid"));
                if (left < num * receivers.length) {
                    throw new ApiError(2203, "no free gift left");
                }
                gifts(call).getAsJsonObject("freeLeft").addProperty(text(me, "uid"), left - num * receivers.length);
            } else {
                long cost = gift.get("amount").getAsLong() * num * receivers.length;
                long balance = me.get("balance").getAsLong();
                if (cost > balance) {
                    throw new ApiError(LOW_BALANCE, "余额不足");
                }
                me.addProperty("balance", balance - cost);
            }
            String room = text(giftjson, "proomid");
            JsonObject seatRoom = RoomApi.room(call, room);
            boolean toSeat = false;
            for (String receiver : receivers) {
                record(call, me, receiver, room, text(gift, "giftname") + (num > 1 ? "x" + num : ""));
                wished(call, receiver, text(gift, "giftid"), num);
                if (seatRoom != null && seatRoom == RoomApi.seatedIn(call, receiver)) {
                    addBeans(seatRoom, receiver, gift.get("amount").getAsLong() * num);
                    toSeat = true;
                }
            }
            if (toSeat) {
                beansChanged(seatRoom);
            }
            giftMessage(call, call.param("feedid", ""), me, receivers, gift, giftjson);
            JsonObject data = new JsonObject();
            data.addProperty("balance", me.get("balance").getAsLong());
            return data;
        }
    }

    /**
     * Tells the room's IM group (liveid) of a sent gift (type 60), which every member's room shows as a
     * chat line and plays: the sender, the receiver (and all of them, one or several, in receiver_ids), the
     * gift with its relativeInfo (the send's repeat group and counts as the sender's app gave them,
     * and the gift's property; the count sent for a gift with a barrage level), that level, the sender's guard badge, the room.
     */
    private static void giftMessage(Call call, String liveid, JsonObject sender, String[] receivers, JsonObject gift, JsonObject repeat) {
        JsonObject ext = new JsonObject();
        ext.add("sender", RoomApi.userCard(call, text(sender, "uid")));
        ext.add("receiver", RoomApi.userCard(call, receivers[0]));
        JsonArray all = new JsonArray();
        for (String receiver : receivers) {
            all.add(RoomApi.userCard(call, receiver));
        }
        ext.add("receiver_ids", all);
        JsonObject relativeInfo = repeat.deepCopy();
        relativeInfo.add("property", gift.get("property"));
        relativeInfo.add("repeat_style", new JsonArray());
        int barrage = gift.has("barrage_level") ? gift.get("barrage_level").getAsInt() : 0;
        if (barrage > 0 && !relativeInfo.has("customRepeat")) {
            // the count sent, which the gift barrage shows (a chat line shows it as x<number>)
            JsonObject count = new JsonObject();
            count.addProperty("number", repeat.has("sendNum") ? Math.max(1, repeat.get("sendNum").getAsInt()) : 1);
            relativeInfo.add("customRepeat", count);
        }
        JsonObject sent = gift.deepCopy();
        sent.add("relativeInfo", relativeInfo);
        ext.add("gift", sent);
        ext.addProperty("liveid", liveid);
        // a gift with a barrage level plays over the room; a guard of the room's owner has the badge
        ext.addProperty("barrage_level", barrage);
        JsonObject room = RoomApi.room(call, liveid);
        ext.addProperty("is_guard", room != null && guard(call, text(sender, "uid"), text(room, "owner_uid")) != null);
        imMessage(liveid, text(sender, "uid"), 60, "", ext);
    }

    private static void record(Call call, JsonObject sender, String receiverUid, String room, String what) {
        JsonObject receiver = call.store.user(receiverUid);
        JsonObject s = new JsonObject();
        s.addProperty("uid", text(sender, "uid"));
        s.addProperty("nickname", text(sender, "nickname"));
        JsonObject r = new JsonObject();
        r.addProperty("roomid", room);
        r.addProperty("cxt", "sent " + (receiver == null ? receiverUid : text(receiver, "nickname")) + "  " + what);
        r.add("sender", s);
        r.addProperty("time", System.currentTimeMillis() / 1000);
        list(call, "records").add(r);
    }

    private static int freeLeft(Call call, String uid) {
        JsonObject gifts = gifts(call);
        if (!gifts.has("freeLeft")) {
            gifts.add("freeLeft", new JsonObject());
        }
        JsonObject left = gifts.getAsJsonObject("freeLeft");
        if (!left.has(uid)) {
            left.addProperty(uid, gifts.getAsJsonObject("free").get("giftCnt").getAsInt());
        }
        return left.get(uid).getAsInt();
    }

    /** The user's free gifts: how many can be sent now, and the wait before the next ones. */
    private static Object freeInfo(Call call, JsonObject me) {
        JsonObject free = gifts(call).getAsJsonObject("free");
        synchronized (call.store) {
            int left = freeLeft(call, text(me, "uid"));
            JsonObject data = new JsonObject();
            data.addProperty("freeTk", "free-" + text(me, "uid"));
            data.addProperty("giftCnt", left);
            data.addProperty("frozenCnt", left > 0 ? 0 : free.get("giftCnt").getAsInt());
            data.addProperty("frozenTime", left > 0 ? 0 : free.get("frozenTime").getAsInt());
            data.addProperty("totalFrozenTime", free.get("totalFrozenTime").getAsInt());
            data.addProperty("isClose", 0);
            return data;
        }
    }

    private static JsonObject backpackItem(Call call, String uid, String itemId) {
        for (JsonElement e : list(call, "backpack")) {
            JsonObject item = e.getAsJsonObject();
            if (text(item, "uid").equals(uid) && text(item, "item_id").equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    /** The user's backpack: items by id, in one category. */
    private static Object backpack(Call call) {
        JsonObject me = call.me();
        JsonObject items = new JsonObject();
        JsonArray ids = new JsonArray();
        int total = 0;
        synchronized (call.store) {
            for (JsonElement e : list(call, "backpack")) {
                JsonObject item = e.getAsJsonObject();
                int count = item.get("count").getAsInt();
                if (!text(item, "uid").equals(text(me, "uid")) || count < 1) {
                    continue;
                }
                JsonObject shown = item.deepCopy();
                JsonObject property = new JsonObject();
                property.addProperty("free_num", count);
                shown.add("user_property", property);
                items.add(text(item, "item_id"), shown);
                ids.add(text(item, "item_id"));
                total += count;
            }
        }
        JsonObject category = new JsonObject();
        category.addProperty("category_id", 1);
        category.addProperty("name", "Gifts");
        category.add("item", ids);
        JsonArray categories = new JsonArray();
        categories.add(category);
        JsonObject data = new JsonObject();
        data.add("item_list", items);
        data.addProperty("totalnum", total);
        data.add("category", categories);
        return data;
    }
}
