// Part of the app backend's stand-in (see BackendServer), split from MineApi: moments, search and the
// find tab, VIP, the task centre, sharing and QR codes, what the start loads, the wallet menus, the
// dress-up shop and recharge orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static server.MineApi.find;
import static server.MineApi.follows;
import static server.MineApi.list;
import static server.MineApi.text;
import static server.MineApi.view;

final class MineFeatureApi {

    /** The beans a yuan of recharge buys. */
    private static final int BEANS_PER_RMB = 10;

    private MineFeatureApi() {
    }

    static void register(BackendServer server) {
        // moments: the feed, an author's list, like, delete, publish
        server.on("/moment/newList", call -> moments(call, null));
        server.on("/moment/momentList", call -> moments(call, call.need("uid")));
        // a user's moments stream (the private chat's header sends type=user and the user's uid)
        server.on("/moment/listMe", call -> moments(call, call.param("uid", text(call.me(), "uid"))));
        server.on("/moment/category", call -> list(call.store, "moment_categories"));
        server.on("/moment/like", call -> {
            String me = text(call.me(), "uid");
            synchronized (call.store) {
                JsonObject moment = moment(call);
                JsonArray likers = moment.getAsJsonArray("likers");
                boolean liked = likers.contains(new com.google.gson.JsonPrimitive(me));
                if (call.intParam("type", 1) == 1 && !liked) {
                    likers.add(me);
                    praised(call, moment);
                } else if (call.intParam("type", 1) != 1 && liked) {
                    likers.remove(new com.google.gson.JsonPrimitive(me));
                }
                JsonObject o = new JsonObject();
                o.addProperty("like_count", likers.size());
                return o;
            }
        });
        server.on("/moment/delete", call -> {
            String me = text(call.me(), "uid");
            synchronized (call.store) {
                JsonObject moment = moment(call);
                if (!text(moment, "user_id").equals(me)) {
                    throw new ApiError(1003, "只能删除自己的动态");
                }
                list(call.store, "moments").remove(moment);
            }
            return null;
        });
        server.on("/moment/newCreate", call -> {
            JsonElement sent = JsonParser.parseString(call.param("resource", "[]"));
            JsonArray resource = sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
            for (JsonElement e : resource) {
                // a picture sent without a thumbnail (the app sends a video's own) is its own thumbnail
                if (text(e.getAsJsonObject(), "thumb").isEmpty()) {
                    e.getAsJsonObject().addProperty("thumb", text(e.getAsJsonObject(), "url"));
                }
            }
            JsonObject o = new JsonObject();
            o.add("id", addMoment(call, call.param("description", ""), resource).get("id"));
            return o;
        });

        // search and the find tab
        server.on("/search/search", call -> {
            String key = call.param("keywords", "").trim().toLowerCase();
            JsonObject user = new JsonObject();
            user.add("list", searchUsers(call, key));
            JsonObject room = new JsonObject();
            room.add("list", searchRooms(call, key));
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.add("room", room);
            return o;
        });
        // the result pages' "see all": the same finds, a page at a time
        server.on("/user/searchv2", call -> searchPage(call, searchUsers(call, call.param("keywords", "").trim().toLowerCase())));
        server.on("/publicRoomV2/searchv2", call -> searchPage(call, searchRooms(call, call.param("keywords", "").trim().toLowerCase())));
        // a room row of the search results opened: the click is kept for the platform's counts
        server.on("/statis/kolDot", call -> {
            JsonObject click = new JsonObject();
            click.addProperty("uid", text(call.me(), "uid"));
            click.addProperty("out_id", call.param("out_id", ""));
            click.addProperty("prid", call.param("prid", ""));
            click.addProperty("keyword", call.param("search_keyword", ""));
            synchronized (call.store) {
                list(call.store, "search_clicks").add(click);
            }
            return null;
        });
        server.on("/publicRoomV2/RecommendAnchor/", call -> {
            JsonArray users = new JsonArray();
            synchronized (call.store) {
                for (JsonElement e : call.store.list("users")) {
                    if (!text(e.getAsJsonObject(), "uid").equals(call.uid())) {
                        users.add(view(call, e.getAsJsonObject()));
                    }
                }
            }
            return page(call, users, 20);
        });
        // the find tab's 你邀请的: the users the signed-in user invited
        server.on("/taskCentre/inviteUser", call -> {
            String me = text(call.me(), "uid");
            JsonArray users = new JsonArray();
            synchronized (call.store) {
                for (JsonElement e : list(call.store, "invites")) {
                    JsonObject user = call.store.user(text(e.getAsJsonObject(), "to"));
                    if (text(e.getAsJsonObject(), "from").equals(me) && user != null) {
                        users.add(view(call, user));
                    }
                }
            }
            return page(call, users, 20);
        });
        server.on("/taskCentre/kocpUser", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_kocp", list(call.store, "kocp_users").contains(new com.google.gson.JsonPrimitive(text(call.me(), "uid"))) ? 1 : 0);
            return o;
        });

        // sharing: a room's share card, the QR code of a share link (a PNG the stand-in keeps and
        // serves), and the share task the share completes
        server.on("/publicRoomV2/share", call -> {
            JsonObject room = null;
            JsonObject party = call.store.root.getAsJsonObject("rooms");
            for (JsonElement e : party == null ? new JsonArray() : party.getAsJsonArray("rooms")) {
                if (text(e.getAsJsonObject(), "relateid").equals(call.need("relateid"))) {
                    room = e.getAsJsonObject();
                }
            }
            if (room == null) {
                throw new ApiError(1001, "房间不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", text(room, "pr_name"));
            o.addProperty("content", text(room, "custom_message"));
            o.addProperty("image", text(room, "pr_cover"));
            o.addProperty("url", shareLink("room", "liveid", text(room, "relateid")));
            o.addProperty("prid", text(room, "publicroom"));
            return o;
        });
        server.on("/qrcode/generate", call -> {
            String link = "profile".equals(call.param("type"))
                    ? shareLink("user", "uid", call.need("uid")) : shareLink("feed", "relateid", call.need("relateid"));
            JsonObject o = new JsonObject();
            o.addProperty("image", server.keepFile("qr-" + Integer.toHexString(link.hashCode()) + ".png", qrCode(link)));
            o.addProperty("url", link);
            return o;
        });
        server.on("/task/userShareLive", call -> {
            String me = text(call.me(), "uid");
            String today = java.time.LocalDate.now().toString();
            synchronized (call.store) {
                if (!taskDone(call.store, me, "share", today)) {
                    JsonObject done = new JsonObject();
                    done.addProperty("uid", me);
                    done.addProperty("name", "share");
                    done.addProperty("date", today);
                    list(call.store, "task_done").add(done);
                }
            }
            return null;
        });

        // what the start loads: the equipment packs (mounts, frames, medals), the warm-up notices,
        // the face and sticker lists (a version and the address of the list to download)
        server.on("/Equipment/getEquipmentPackList", call -> part(call.store, "equipment"));
        server.on("/broadcast/warmUp", call -> {
            JsonObject o = new JsonObject();
            o.add("list", list(call.store, "warm_up"));
            return o;
        });
        server.on("/category/faceu", call -> part(call.store, "faceu"));
        server.on("/category/sticker", call -> part(call.store, "sticker"));

        // the wallet page's menu rows
        server.on("/wallet/menus", call -> {
            call.me();
            return list(call.store, "wallet_menus");
        });

        // VIP
        server.on("/UserVip/info", call -> {
            JsonObject me = call.me();
            JsonObject vip = find(list(call.store, "vip_users"), "uid", text(me, "uid"));
            JsonObject info = new JsonObject();
            info.addProperty("name", text(me, "nickname"));
            info.addProperty("avatar", text(me, "avatar"));
            info.addProperty("vip_status", vip == null ? "0" : text(vip, "vip_status"));
            info.addProperty("percentage", vip == null ? 0 : vip.get("percentage").getAsInt());
            JsonObject o = new JsonObject();
            o.add("vip_user_info", info);
            o.add("privilege", list(call.store, "vip_privilege"));
            return o;
        });

        // task centre: today's tasks, claimed by their name for the day; a claim answers the task's jump
        server.on("/UserSignTask/info", call -> {
            String me = text(call.me(), "uid");
            String today = java.time.LocalDate.now().toString();
            JsonArray tasks = new JsonArray();
            int days = 0;
            synchronized (call.store) {
                for (JsonElement e : list(call.store, "sign_tasks")) {
                    JsonObject task = e.getAsJsonObject().deepCopy();
                    task.addProperty("date", today);
                    task.addProperty("status", taskDone(call.store, me, text(task, "name"), today) ? 1 : 0);
                    tasks.add(task);
                }
                java.util.Set<String> dates = new java.util.TreeSet<>();
                for (JsonElement e : list(call.store, "task_done")) {
                    if (text(e.getAsJsonObject(), "uid").equals(me)) {
                        dates.add(text(e.getAsJsonObject(), "date"));
                    }
                }
                days = dates.size();
            }
            JsonArray calendars = new JsonArray();
            for (int i = -3; i <= 3; i++) {
                java.time.LocalDate d = java.time.LocalDate.now().plusDays(i);
                JsonObject c = new JsonObject();
                c.addProperty("date", d.toString());
                c.addProperty("day", String.valueOf(d.getDayOfMonth()));
                boolean signed = false;
                for (JsonElement e : list(call.store, "task_done")) {
                    signed |= text(e.getAsJsonObject(), "uid").equals(me) && text(e.getAsJsonObject(), "date").equals(d.toString());
                }
                c.addProperty("status", signed ? 1 : 0);
                c.addProperty("currentDay", i == 0 ? 1 : 0);
                calendars.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("keep", String.valueOf(days));
            o.add("calendars", calendars);
            o.add("today", tasks);
            return o;
        });
        server.on("/UserSignTask/jump", call -> {
            String me = text(call.me(), "uid");
            String name = call.need("name");
            String date = call.param("date", java.time.LocalDate.now().toString());
            synchronized (call.store) {
                JsonObject task = find(list(call.store, "sign_tasks"), "name", name);
                if (task == null) {
                    throw new ApiError(1001, "任务不存在");
                }
                if (!taskDone(call.store, me, name, date)) {
                    JsonObject done = new JsonObject();
                    done.addProperty("uid", me);
                    done.addProperty("name", name);
                    done.addProperty("date", date);
                    list(call.store, "task_done").add(done);
                }
                // where the task is done (the page follows it as jump data)
                return task.get("jump");
            }
        });
        server.on("/UserSignTask/loginToast", call -> new JsonObject());

        // dress-up shop: categories, the shop's props, buying with the wallet, the own props, wearing
        server.on("/decorateApp/getConfig", call -> list(call.store, "dress_config"));
        server.on("/decorateApp/getShopList", call -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : list(call.store, "dress_shop")) {
                if (text(e.getAsJsonObject(), "did").equals(call.param("did", ""))) {
                    JsonObject group = e.getAsJsonObject().deepCopy();
                    for (JsonElement p : group.getAsJsonArray("prop")) {
                        // the price as the shop shows it: beans for the days the prop lasts
                        JsonObject prop = p.getAsJsonObject();
                        prop.addProperty("price_desc", prop.get("price").getAsLong() + "豆/" + text(prop, "expire_day") + "天");
                    }
                    groups.add(group);
                }
            }
            return groups;
        });
        server.on("/decorateApp/buy", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                JsonObject prop = null;
                for (JsonElement g : list(call.store, "dress_shop")) {
                    for (JsonElement e : g.getAsJsonObject().getAsJsonArray("prop")) {
                        JsonObject p = e.getAsJsonObject();
                        if (text(p, "tid").equals(call.need("tid")) && text(p, "pid").equals(call.need("pid"))
                                && text(p, "did").equals(call.need("did"))) {
                            prop = p;
                        }
                    }
                }
                if (prop == null) {
                    throw new ApiError(1001, "装扮不存在");
                }
                long price = prop.get("price").getAsLong();
                long balance = me.has("balance") ? me.get("balance").getAsLong() : 0;
                if (price > balance) {
                    throw new ApiError(2202, "余额不足");
                }
                me.addProperty("balance", balance - price);
                JsonObject owned = prop.deepCopy();
                owned.addProperty("id", "o" + call.store.nextId());
                owned.addProperty("uid", text(me, "uid"));
                owned.addProperty("status", 0);
                owned.addProperty("expire_date", java.time.LocalDate.now().plusDays(Long.parseLong(text(prop, "expire_day"))).toString());
                list(call.store, "dress_owned").add(owned);
                return null;
            }
        });
        // the own props, a group for each kind (did) that has some, or of the kind asked for
        server.on("/decorateApp/getMyListNew", call -> {
            String me = text(call.me(), "uid");
            JsonArray groups = new JsonArray();
            for (JsonElement kind : list(call.store, "dress_config")) {
                String did = text(kind.getAsJsonObject(), "id");
                JsonArray props = new JsonArray();
                for (JsonElement e : list(call.store, "dress_owned")) {
                    JsonObject p = e.getAsJsonObject();
                    if (text(p, "uid").equals(me) && text(p, "did").equals(did)) {
                        JsonObject shown = p.deepCopy();
                        shown.addProperty("expiry_date", "有效期至:" + text(p, "expire_date"));
                        props.add(shown);
                    }
                }
                if (call.param("did") == null ? props.size() > 0 : did.equals(call.param("did"))) {
                    JsonObject group = new JsonObject();
                    group.addProperty("id", did);
                    group.addProperty("title", "");
                    group.add("prop", props);
                    groups.add(group);
                }
            }
            return groups;
        });
        server.on("/decorateApp/setStatus", call -> {
            String me = text(call.me(), "uid");
            synchronized (call.store) {
                JsonObject worn = null;
                for (JsonElement e : list(call.store, "dress_owned")) {
                    JsonObject p = e.getAsJsonObject();
                    if (text(p, "uid").equals(me) && text(p, "id").equals(call.need("id"))) {
                        worn = p;
                    }
                }
                if (worn == null) {
                    throw new ApiError(1001, "装扮不存在");
                }
                int status = call.intParam("status", 0);
                for (JsonElement e : list(call.store, "dress_owned")) {
                    JsonObject p = e.getAsJsonObject();
                    // one prop of a kind is worn at a time
                    if (status == 1 && text(p, "uid").equals(me) && text(p, "did").equals(text(worn, "did"))) {
                        p.addProperty("status", 0);
                    }
                }
                worn.addProperty("status", status);
            }
            return null;
        });

        // wallet recharge: packs, and orders that the billing stand-ins never pay, so no balance is added
        server.on("/chargepack/list", call -> {
            JsonObject o = new JsonObject();
            o.add("pack_list", list(call.store, "charge_packs"));
            o.addProperty("custom_min", 1);
            o.addProperty("custom_max", 5000);
            o.addProperty("rmb_to_bean_ratio", BEANS_PER_RMB);
            return o;
        });
        // the recharge pages' banners (PaymentActivity "charge", PaymentDialogActivity "halfcharge"):
        // the cards kept for the position, as many as asked for, turned every 5 s
        server.on("/banner/getCards", call -> {
            String position = call.need("position");
            int num = call.intParam("num", Integer.MAX_VALUE);
            JsonArray cards = new JsonArray();
            for (JsonElement e : list(call.store, "banners")) {
                if (text(e.getAsJsonObject(), "position").equals(position) && cards.size() < num) {
                    cards.add(e);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", cards);
            o.addProperty("rotation_time", 5000);
            return o;
        });
        // the recharge panel (wallet page, room gift panel) by page type: the balance and the packs
        server.on("/app/chargePanel", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("type", call.intParam("type", 0));
            o.addProperty("balance", call.me().get("balance").getAsLong());
            o.add("pack_list", list(call.store, "charge_packs"));
            return o;
        });
        for (String path : new String[]{"/ChargeCenter/createOrder", "/charge/charge", "/charge/chargePack", "/VirtualMoneyCenter/chargeApp"}) {
            server.on(path, MineFeatureApi::order);
        }
        server.on("/ChargeCenter/confirm", call -> {
            JsonObject order = find(list(call.store, "orders"), "order_id", call.need("order_id"));
            if (order == null) {
                throw new ApiError(1001, "订单不存在");
            }
            JsonObject o = new JsonObject();
            o.add("order_id", order.get("order_id"));
            o.add("status", order.get("status"));
            return o;
        });
    }

    /** The users whose number is the key or whose name holds it. */
    private static JsonArray searchUsers(Call call, String key) {
        JsonArray users = new JsonArray();
        synchronized (call.store) {
            for (JsonElement e : call.store.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!key.isEmpty() && (text(u, "uid").equals(key) || text(u, "nickname").toLowerCase().contains(key))) {
                    users.add(view(call, u));
                }
            }
        }
        return users;
    }

    /** The party rooms whose number (out_id) is the key or whose name holds it, as the result rows read them. */
    private static JsonArray searchRooms(Call call, String key) {
        JsonArray rooms = new JsonArray();
        synchronized (call.store) {
            JsonObject party = call.store.root.getAsJsonObject("rooms");
            for (JsonElement e : party == null ? new JsonArray() : party.getAsJsonArray("rooms")) {
                JsonObject r = e.getAsJsonObject();
                if (!key.isEmpty() && (text(r, "out_id").equals(key) || text(r, "pr_name").toLowerCase().contains(key))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("liveid", text(r, "relateid"));
                    row.addProperty("prid", text(r, "publicroom"));
                    row.addProperty("out_id", text(r, "out_id"));
                    row.addProperty("beautiful_number", "0");
                    row.addProperty("prname", text(r, "pr_name"));
                    row.addProperty("cover", text(r, "pr_cover"));
                    row.addProperty("live_status", text(r, "live_status"));
                    rooms.add(row);
                }
            }
        }
        return rooms;
    }

    private static JsonObject searchPage(Call call, JsonArray rows) {
        return page(call, rows, call.size(20));
    }

    /** A page of rows from the offset the app asks for. */
    private static JsonObject page(Call call, JsonArray rows, int size) {
        int offset = Math.max(0, call.intParam("offset", 0));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + size); i++) {
            page.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", page);
        o.addProperty("offset", offset + page.size());
        o.addProperty("more", offset + page.size() < rows.size());
        return o;
    }

    /** An object of the mine part's state ({} when the seed has none). */
    private static JsonObject part(Store store, String key) {
        JsonElement e = store.root.getAsJsonObject("mine").get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The web page a share opens. */
    private static String shareLink(String kind, String key, String id) {
        return "https://" + com.bralefen.network.HttpConstant.h5Host + "/share/" + kind + "?" + key + "=" + id;
    }

    /** The QR code of the text as a PNG, four pixels a module, with its quiet zone. */
    private static byte[] qrCode(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
        int scale = 4;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth() * scale,
                matrix.getHeight() * scale, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x / scale, y / scale) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The moment's author is told of the signed-in user's like (push 257), as the praise notices show it. */
    private static void praised(Call call, JsonObject moment) {
        JsonObject me = call.me();
        if (text(moment, "user_id").equals(text(me, "uid"))) {
            return;
        }
        JsonObject user = new JsonObject();
        user.add("uid", me.get("uid"));
        user.addProperty("nickname", text(me, "nickname"));
        user.addProperty("avatar", text(me, "avatar"));
        user.addProperty("level", me.has("level") ? me.get("level").getAsInt() : 1);
        JsonArray resource = moment.getAsJsonArray("resource");
        JsonObject liked = new JsonObject();
        liked.add("id", moment.get("id"));
        liked.addProperty("image", resource.size() > 0 ? text(resource.get(0).getAsJsonObject(), "thumb") : "");
        JsonObject ext = new JsonObject();
        ext.add("user", user);
        ext.add("moment", liked);
        RoomApi.push(text(moment, "user_id"), 257, text(me, "nickname") + "赞了你的动态", ext);
    }

    /** A new moment of the signed-in user, newest in the moment lists. */
    static JsonObject addMoment(Call call, String description, JsonArray resource) {
        JsonObject moment = new JsonObject();
        moment.addProperty("id", "m" + call.store.nextId());
        moment.addProperty("user_id", text(call.me(), "uid"));
        moment.addProperty("description", description);
        moment.add("resource", resource);
        moment.add("likers", new JsonArray());
        moment.addProperty("share_count", 0);
        moment.addProperty("audit_status", 1);
        synchronized (call.store) {
            list(call.store, "moments").add(moment);
        }
        return moment;
    }

    private static JsonObject moment(Call call) {
        JsonObject moment = find(list(call.store, "moments"), "id", call.need("id"));
        if (moment == null) {
            throw new ApiError(1004, "动态已删除");
        }
        return moment;
    }

    /** A page of moments, newest first: all of them (the feed) or one author's (DynamicNewBean). */
    private static Object moments(Call call, String author) {
        String me = call.uid();
        JsonArray rows = new JsonArray();
        synchronized (call.store) {
            JsonArray all = list(call.store, "moments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject m = all.get(i).getAsJsonObject();
                JsonObject user = call.store.user(text(m, "user_id"));
                if (user == null || author != null && !author.equals(text(m, "user_id"))) {
                    continue;
                }
                JsonObject row = m.deepCopy();
                JsonArray likers = (JsonArray) row.remove("likers");
                row.addProperty("like_count", likers.size());
                row.addProperty("is_liked", likers.contains(new com.google.gson.JsonPrimitive(me)));
                row.addProperty("is_followed", follows(call.store, me, text(m, "user_id")));
                JsonObject v = view(call, user);
                JsonObject u = new JsonObject();
                for (String field : new String[]{"uid", "nickname", "avatar", "gender", "age"}) {
                    if (v.has(field)) {
                        u.add(field, v.get(field));
                    }
                }
                row.add("user", u);
                // what the moment's share panel sends (DynamicNewStreamActivity reads it on the share tap)
                JsonObject share = new JsonObject();
                share.addProperty("title", text(user, "nickname"));
                share.addProperty("content", text(m, "description"));
                share.addProperty("url", shareLink("feed", "relateid", text(m, "id")));
                row.add("share_info", share);
                rows.add(row);
            }
        }
        JsonObject o = page(call, rows, call.size(10));
        // the moment lists read more as a number
        o.addProperty("more", o.get("more").getAsBoolean() ? 1 : 0);
        return o;
    }

    private static boolean taskDone(Store store, String uid, String name, String date) {
        for (JsonElement e : list(store, "task_done")) {
            JsonObject d = e.getAsJsonObject();
            if (text(d, "uid").equals(uid) && text(d, "name").equals(name) && text(d, "date").equals(date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A recharge order for a pack or an amount of yuan (ChargeBean): the beans it buys (charge_info)
     * and the channel's order that the payment app opens (hbxt_info.res: WeChat's pay request for
     * source 28, else Alipay's order text). It stays unpaid: no payment stand-in pays it.
     */
    private static Object order(Call call) {
        JsonObject me = call.me();
        String rmb = call.param("price_rmb", "");
        String amount = rmb.isEmpty() ? "" : new java.math.BigDecimal(rmb)
                .multiply(java.math.BigDecimal.valueOf(BEANS_PER_RMB)).stripTrailingZeros().toPlainString();
        JsonObject pack = call.param("charge_pack") == null ? null : find(list(call.store, "charge_packs"), "pack_id", call.param("charge_pack"));
        if (pack != null) {
            rmb = text(pack, "rmb");
            amount = text(pack, "amount");
        }
        boolean wechat = "28".equals(call.param("source"));
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "c" + call.store.nextId());
        order.addProperty("uid", text(me, "uid"));
        order.addProperty("source", call.param("source", ""));
        order.addProperty("rmb", rmb);
        order.addProperty("amount", amount);
        order.addProperty("status", "unpaid");
        synchronized (call.store) {
            list(call.store, "orders").add(order);
        }
        String id = text(order, "order_id");
        // Alipay's app SDK expects a signed order string that carries the app id, method and sign.
        // This one holds only the trade number, the amount and the subject, so the payment app
        // cannot complete the payment.
        String cdo = "out_trade_no=" + id + "&total_amount=" + rmb + "&subject=" + amount + "钻石";
        if (wechat) {
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
            pay.addProperty("partnerid", "standin");
            pay.addProperty("prepayid", id);
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", call.store.nextId());
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat's app pay request needs sign to be the merchant's signature over the other
            // fields, made with a registered appid. Here sign is empty and appid is fixed text, so
            // WeChat refuses the request and no payment starts.
            pay.addProperty("sign", "");
            cdo = pay.toString();
        }
        JsonObject res = new JsonObject();
        res.addProperty("cdo", cdo);
        res.addProperty("order_id", id);
        res.addProperty("pay_channel", wechat ? "wechat_hualian_app" : "ali_hualian_app");
        JsonObject hbxt = new JsonObject();
        hbxt.add("res", res);
        JsonObject info = new JsonObject();
        info.add("amount", order.get("amount"));
        JsonObject o = new JsonObject();
        o.add("order_id", order.get("order_id"));
        o.add("charge_info", info);
        o.add("hbxt_info", hbxt);
        return o;
    }
}
