// Part of the app backend's stand-in (see BackendServer): log in (SMS code, password), account, domain config, settings and profile.
// SMS codes are printed on the console, as the SMS gateway would send them, and kept under
// "account"."codes" (by phone) in the store. A phone is kept without its country code ("mbcode").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Profile fields /profile/sync may change (the edit-profile page, the sign-up page). */
    private static final String[] PROFILE_FIELDS = {"nickname", "signature", "birthday", "location", "gender",
            "avatar", "avatar_m", "avatar_l", "astro"};
    /**
     * Settings /profile/sync may change (settings, distance privacy), sent as Y/N under the first
     * name and read back from the user's "profiles" under the second.
     */
    private static final String[][] SETTINGS = {{"option_follow", "option_follow"},
            {"option_followed_sixin", "option_followed_sixin"}, {"option_hidden_nearby", "option_hidden_nearby"},
            {"option_hidden_live", "option_hidden_nearby_live"}, {"option_hidden_feed", "option_hidden_nearby_feed"},
            {"option_hidden_user", "option_hidden_nearby_user"}, {"reject_linkpk", "reject_link_pk"}};

    private AccountApi() {
    }

    static void register(BackendServer server) {
        // start: the domain config maps no host (every host already reaches the stand-in)
        server.on("/domain/switching", call -> new JsonObject());
        server.on("/config/multi", AccountApi::configMulti);
        // CoverActivity's check-mode call on liveHost (two entries would turn check mode on); the find
        // tab calls the same path on playHost, which this leaves unserved
        server.on("/home/main", call -> {
            if (!call.host.equals(com.bralefen.network.HttpConstant.liveHost)) {
                throw new ApiError(404, "not served");
            }
            return new JsonArray();
        });
        // shared: shell's start-up dialog queue (AppLaunchMgr) reads the same path
        server.on("/app/launch", call -> section(call.store).get("launch"));
        server.on("/app/simulatorList", call -> section(call.store).get("simulator_white"));
        // resource packs to download (none) and the level icon table the start loads
        server.on("/app/resource", call -> section(call.store).get("resource_packs"));
        server.on("/expAndLevel/levelIconTpl", call -> {
            JsonObject data = new JsonObject();
            data.add("level_icon", section(call.store).get("level_icons"));
            return data;
        });
        // reports the start sends, which the app reads nothing back from
        server.on("/ad/active", call -> new JsonObject());
        server.on("/user/adStartApp", call -> new JsonObject());
        server.on("/user/systemPermissionManage", call -> new JsonObject());
        server.on("/profile/jpushRegister", call -> new JsonObject());
        server.on("/Profile/jpushDelete", call -> new JsonObject());
        // the launch ad (AdvertiseActivity): check mode, and the ad (its picture among the seed's files)
        server.on("/appAC/status", call -> {
            JsonObject data = new JsonObject();
            data.add("ina", section(call.store).get("check_mode"));
            return data;
        });
        server.on("/launchAd", call -> section(call.store).get("launch_ad"));

        // log in
        server.on("/user/getCode", AccountApi::getCode);
        server.on("/user/getCaptcha", AccountApi::getCaptcha);
        server.on("/captcha/image", call -> {
            String code = text(kept(call.store, "captchas"), phone(call, "mobile"));
            if (code.isEmpty()) {
                throw new ApiError(404, "no picture code");
            }
            return new BackendServer.Raw("image/png", drawCode(code));
        });
        server.on("/user/active", AccountApi::active);
        server.on("/user/login", AccountApi::login);
        server.on("/user/fastLogin", call -> signedIn(call.store, call.me()));
        server.on("/user/loginOut", call -> {
            synchronized (call.store) {
                call.me().remove("token");
            }
            return new JsonObject();
        });

        // password
        server.on("/user/setPassword", call -> {
            synchronized (call.store) {
                call.me().addProperty("password", call.need("password"));
            }
            return new JsonObject();
        });
        server.on("/user/modPassword", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                if (!text(me, "password").equals(call.need("old_pass"))) {
                    throw new ApiError(1111, "原密码错误");
                }
                me.addProperty("password", call.need("new_pass"));
                return signedIn(call.store, me);
            }
        });
        server.on("/user/resetPassword", call -> {
            synchronized (call.store) {
                String phone = phone(call, "mobile");
                useCode(call, phone, call.param("code"));
                JsonObject user = call.store.find("users", "phone", phone);
                if (user == null) {
                    throw new ApiError(1113, "该手机号未注册");
                }
                user.addProperty("password", call.need("password"));
                return signedIn(call.store, user);
            }
        });

        // phone binding and account security
        server.on("/user/getBinds", call -> {
            JsonObject me = call.me();
            JsonArray binds = new JsonArray();
            if (!text(me, "phone").isEmpty()) {
                JsonObject bind = new JsonObject();
                bind.addProperty("source", "mobile");
                bind.addProperty("rid", text(me, "mbcode", "+86") + text(me, "phone"));
                binds.add(bind);
            }
            JsonObject data = new JsonObject();
            data.add("binds", binds);
            return data;
        });
        server.on("/user/bind", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                String phone = phone(call, "rid");
                useCode(call, phone, call.param("code"));
                takePhone(call, me, phone);
                if (call.param("password") != null) {
                    me.addProperty("password", call.param("password"));
                }
                return new JsonObject();
            }
        });
        server.on("/safe/verifyMobile", call -> {
            synchronized (call.store) {
                String phone = phone(call, "mobile");
                if (!phone.equals(text(call.me(), "phone"))) {
                    throw new ApiError(1107, "不是当前绑定的手机号");
                }
                useCode(call, phone, call.param("code"));
                return new JsonObject();
            }
        });
        server.on("/user/changeMobile", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                String phone = phone(call, "mobile");
                useCode(call, phone, call.param("code"));
                takePhone(call, me, phone);
                return new JsonObject();
            }
        });
        // the invitation code row of the account page
        server.on("/profile/getUserCpa", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("cpa_code", text(call.me(), "cpa_code"));
            return data;
        });
        server.on("/profile/cpaCode", call -> {
            synchronized (call.store) {
                call.me().addProperty("cpa_code", call.need("cpa_code"));
            }
            return new JsonObject();
        });

        // account deletion and restore
        server.on("/userDestroy/check", call -> {
            call.me();
            return new JsonObject();
        });
        server.on("/userDestroy/userInfo", call -> {
            JsonObject me = call.me();
            JsonObject data = new JsonObject();
            data.addProperty("uid", Long.parseLong(text(me, "uid")));
            data.addProperty("nickname", text(me, "nickname"));
            data.addProperty("avatar", text(me, "avatar"));
            JsonArray hints = new JsonArray();
            if (me.has("balance") && me.get("balance").isJsonPrimitive() && me.get("balance").getAsLong() > 0) {
                hints.add("账户余额 " + me.get("balance").getAsLong() + " 将被清空");
            }
            data.add("balance_hint", hints);
            return data;
        });
        server.on("/userDestroy/reasons", call -> section(call.store).get("destroy_reasons"));
        server.on("/userDestroy/destroy", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                useCode(call, phone(call, "verify_mobile"), call.param("verify_code"));
                me.addProperty("destroy_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 15 * 86400000L)));
                me.remove("token");
                JsonObject data = new JsonObject();
                data.addProperty("toast", "账号将于" + text(me, "destroy_time") + "注销");
                return data;
            }
        });
        server.on("/userDestroy/canRecover", call -> {
            JsonObject user = call.store.user(call.need("uid"));
            if (user == null || !user.has("destroy_time")) {
                throw new ApiError(1193, "该账号无需恢复");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", text(user, "uid"));
            data.addProperty("nickname", text(user, "nickname"));
            data.addProperty("avatar", text(user, "avatar"));
            return data;
        });
        server.on("/userDestroy/recover", call -> {
            synchronized (call.store) {
                JsonObject user = call.store.user(call.need("uid"));
                if (user == null || !user.has("destroy_time")) {
                    throw new ApiError(1193, "该账号无需恢复");
                }
                useCode(call, phone(call, "verify_mobile"), call.param("verify_code"));
                user.remove("destroy_time");
                return new JsonObject();
            }
        });

        // own profile edits (MineApi answers /user/me)
        server.on("/profile/sync", AccountApi::profileSync);

        // settings: union row, blacklist (MineApi serves the noble settings)
        server.on("/union/getUserUnion", call -> {
            JsonObject me = call.me();
            JsonObject data = new JsonObject();
            data.addProperty("uid", text(me, "uid"));
            JsonObject union = union(call.store, u -> u.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(text(me, "uid"))));
            // status 1: a member (the row names the union and opens its page); 3: in no union
            data.addProperty("status", union == null ? 3 : 1);
            if (union != null) {
                data.addProperty("union_id", text(union, "union_id"));
                data.addProperty("union_name", text(union, "union_name"));
                data.addProperty("url", "https://" + com.bralefen.network.HttpConstant.unionHost + "/union/page?union_id="
                        + text(union, "union_id"));
            }
            return data;
        });
        // the union's page the 家族 row opens: its name and its members
        server.on("/union/page", call -> {
            StringBuilder page = new StringBuilder();
            synchronized (call.store) {
                String id = call.need("union_id");
                JsonObject union = union(call.store, u -> text(u, "union_id").equals(id));
                if (union == null) {
                    throw new ApiError(404, "no such union");
                }
                page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(text(union, "union_name")))
                        .append("</title></head><body><h1>").append(html(text(union, "union_name"))).append("</h1><ul>");
                for (JsonElement uid : union.getAsJsonArray("members")) {
                    page.append("<li>").append(html(text(call.store.user(uid.getAsString()), "nickname"))).append("</li>");
                }
                page.append("</ul></body></html>");
            }
            return new BackendServer.Raw("text/html; charset=utf-8", page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        server.on("/blocked/getBlocked", call -> {
            JsonObject me = call.me();
            JsonArray blocked = blocked(me);
            int offset = call.offset(20);
            int size = call.intParam("psize", 20);
            JsonArray users = new JsonArray();
            for (int i = offset; i < blocked.size() && i < offset + size; i++) {
                JsonObject user = call.store.user(blocked.get(i).getAsString());
                if (user != null) {
                    JsonObject row = profile(user, false);
                    row.addProperty("blocked", true);
                    users.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            data.addProperty("offset", offset + users.size());
            data.addProperty("more", offset + size < blocked.size());
            return data;
        });
        server.on("/blocked/getBids", call -> {
            JsonObject data = new JsonObject();
            data.add("bids", blocked(call.me()));
            return data;
        });
        server.on("/blocked/add", call -> {
            synchronized (call.store) {
                JsonArray blocked = blocked(call.me());
                String uid = call.need("uid");
                if (call.store.user(uid) == null) {
                    throw new ApiError(1005, "用户不存在");
                }
                if (!blocked.contains(new com.google.gson.JsonPrimitive(uid))) {
                    blocked.add(uid);
                }
                return new JsonObject();
            }
        });
        server.on("/blocked/cancel", call -> {
            synchronized (call.store) {
                blocked(call.me()).remove(new com.google.gson.JsonPrimitive(call.need("uid")));
                return new JsonObject();
            }
        });

        // teen mode: the PIN's MD5 turns it on and the same one turns it off
        server.on("/teenager/turnOnTeenMode", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                me.addProperty("teen_mode", 1);
                me.addProperty("teen_pwd", call.need("pwd"));
                return teenTimes(call.store);
            }
        });
        server.on("/teenager/turnOffTeenMode", call -> {
            synchronized (call.store) {
                JsonObject me = call.me();
                if (!text(me, "teen_pwd").equals(call.need("pwd"))) {
                    throw new ApiError(1111, "密码错误");
                }
                me.addProperty("teen_mode", 0);
                return new JsonObject();
            }
        });
        server.on("/teenager/getAVLTime", call -> {
            JsonObject me = call.me();
            if (!text(me, "teen_pwd").equals(call.need("pwd"))) {
                throw new ApiError(1111, "密码错误");
            }
            return teenTimes(call.store);
        });
        server.on("/teenager/teenModeDialogCallback", call -> new JsonObject());
        // the teen home's rooms: the party rooms marked for teens
        server.on("/teenager/roomList", call -> {
            JsonArray rooms = new JsonArray();
            for (JsonElement e : call.store.root.getAsJsonObject("rooms").getAsJsonArray("rooms")) {
                if (e.getAsJsonObject().has("teen") && e.getAsJsonObject().get("teen").getAsBoolean()) {
                    rooms.add(e);
                }
            }
            return rooms;
        });
    }

    /** The modules the app asks for (comma-separated "module"), from the seed's config. */
    private static Object configMulti(Call call) {
        JsonObject config = section(call.store).getAsJsonObject("config");
        JsonObject data = new JsonObject();
        for (String module : call.param("module", "").split(",")) {
            if (config.has(module)) {
                JsonObject value = new JsonObject();
                value.add("value", config.get(module));
                data.add(module, value);
            }
        }
        return data;
    }

    /**
     * A new SMS code for the phone. A phone that already has a code waiting must send the picture
     * code (captcha) that /user/getCaptcha made: errno 1122 tells the screens to show it.
     */
    private static Object getCode(Call call) {
        synchronized (call.store) {
            String phone = phone(call, "mobile");
            JsonObject codes = kept(call.store, "codes");
            JsonObject captchas = kept(call.store, "captchas");
            String captcha = call.param("captcha");
            if (captcha != null && !captcha.isEmpty()) {
                if (!captcha.equalsIgnoreCase(text(captchas, phone))) {
                    throw new ApiError(1120, "图形验证码错误");
                }
                captchas.remove(phone);
            } else if (codes.has(phone)) {
                throw new ApiError(1122, "请输入图形验证码");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            codes.addProperty(phone, code);
            System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
            return new JsonObject();
        }
    }

    /** A picture code for the phone, kept beside its SMS code; /captcha/image draws it. */
    private static Object getCaptcha(Call call) {
        synchronized (call.store) {
            String phone = phone(call, "mobile");
            String captcha = String.format("%04d", RANDOM.nextInt(10000));
            kept(call.store, "captchas").addProperty(phone, captcha);
            System.out.println("[backend stand-in] picture code for " + phone + ": " + captcha);
            JsonObject data = new JsonObject();
            data.addProperty("captcha", "https://" + call.host + "/captcha/image?mobile=" + phone);
            return data;
        }
    }

    /** Log in by SMS code: the phone's user, or a new one (isnew) for a new phone. */
    private static Object active(Call call) {
        synchronized (call.store) {
            if (!"mobile".equals(call.param("source"))) {
                throw new ApiError(1003, "不支持的登录方式");
            }
            String phone = phone(call, "rid");
            useCode(call, phone, call.param("code"));
            JsonObject user = call.store.find("users", "phone", phone);
            boolean isNew = user == null;
            if (isNew) {
                user = new JsonObject();
                user.addProperty("uid", call.store.nextId());
                user.addProperty("nickname", call.param("rand_nickname", ""));
                user.addProperty("phone", phone);
                user.addProperty("mbcode", call.param("mbcode", "+86"));
                user.addProperty("password", "");
                user.addProperty("avatar", "");
                user.addProperty("gender", "");
                user.addProperty("level", 1);
                user.addProperty("balance", 0);
                call.store.list("users").add(user);
            }
            user.addProperty("mbregion", call.param("mbregion", text(user, "mbregion")));
            return loggedIn(call.store, user, isNew, call.param("source"));
        }
    }

    /** Log in by password: the MD5 hash the app sends against the one set through /user/setPassword. */
    private static Object login(Call call) {
        synchronized (call.store) {
            JsonObject user = call.store.find("users", "phone", phone(call, "mobile"));
            if (user == null || text(user, "password").isEmpty() || !text(user, "password").equals(call.param("password"))) {
                throw new ApiError(1111, "手机号或密码错误");
            }
            user.addProperty("mbregion", call.param("mbregion", text(user, "mbregion")));
            return loggedIn(call.store, user, false, "mobile");
        }
    }

    /**
     * A deleted account (waiting out its time) gets 1192 with its uid and destroy time; else a new
     * token, and the way it signed in (source) is kept for its later fast logins.
     */
    private static Object loggedIn(Store store, JsonObject user, boolean isNew, String source) {
        if (user.has("destroy_time")) {
            JsonObject data = new JsonObject();
            data.addProperty("uid", text(user, "uid"));
            data.addProperty("destroy_time", text(user, "destroy_time"));
            throw new ApiError(1192, "账号注销中", data);
        }
        user.addProperty("token", "tok-" + text(user, "uid") + "-" + Long.toHexString(RANDOM.nextLong()));
        user.addProperty("source", source);
        JsonObject data = signedIn(store, user);
        data.addProperty("isnew", isNew);
        return data;
    }

    /** A login's answer: the own profile, the token, how the user signed in and the teen mode's times. */
    private static JsonObject signedIn(Store store, JsonObject user) {
        JsonObject data = profile(user, true);
        data.addProperty("token", text(user, "token"));
        data.addProperty("source", text(user, "source", "mobile"));
        for (java.util.Map.Entry<String, JsonElement> e : teenTimes(store).entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        return data;
    }

    /** The user as the app's user beans read it; own=true adds what only the user sees of self. */
    static JsonObject profile(JsonObject user, boolean own) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"uid", "nickname", "avatar", "gender", "birthday", "location", "signature"}) {
            data.addProperty(field, text(user, field));
        }
        data.addProperty("avatar_m", text(user, "avatar_m", text(user, "avatar")));
        data.addProperty("avatar_l", text(user, "avatar_l", text(user, "avatar")));
        data.addProperty("level", user.has("level") ? user.get("level").getAsInt() : 1);
        if (own) {
            data.addProperty("hasmb", !text(user, "phone").isEmpty());
            data.addProperty("haspass", !text(user, "password").isEmpty());
            data.addProperty("mbcode", text(user, "mbcode", "+86"));
            // the phone's region, as the login sent it (the account pages show it before the code)
            data.addProperty("mbregion", text(user, "mbregion"));
            data.addProperty("teen_mode", user.has("teen_mode") ? user.get("teen_mode").getAsInt() : 0);
            if (user.has("profiles")) {
                data.add("profiles", user.get("profiles"));
            }
        }
        return data;
    }

    /** Profile edits: the JSON "profiles" field; only the fields the app edits are kept. */
    private static Object profileSync(Call call) {
        synchronized (call.store) {
            JsonObject me = call.me();
            JsonObject profiles = JsonParser.parseString(call.need("profiles")).getAsJsonObject();
            String nickname = profiles.has("nickname") ? profiles.get("nickname").getAsString().trim() : null;
            if (nickname != null) {
                if (nickname.isEmpty()) {
                    throw new ApiError(1201, "昵称不能为空");
                }
                JsonObject other = call.store.find("users", "nickname", nickname);
                if (other != null && other != me) {
                    throw new ApiError(1201, "昵称已被使用");
                }
            }
            for (String field : PROFILE_FIELDS) {
                if (profiles.has(field)) {
                    me.add(field, profiles.get(field));
                }
            }
            if (!me.has("profiles")) {
                me.add("profiles", new JsonObject());
            }
            JsonObject settings = me.getAsJsonObject("profiles");
            for (String[] setting : SETTINGS) {
                if (profiles.has(setting[0])) {
                    settings.addProperty(setting[1], "Y".equalsIgnoreCase(profiles.get(setting[0]).getAsString()));
                }
            }
            if (profiles.has("timezone")) {
                settings.add("timezone", profiles.get("timezone"));
            }
            return new JsonObject();
        }
    }

    static JsonObject teenTimes(Store store) {
        JsonObject teen = section(store).getAsJsonObject("teen");
        return teen.deepCopy();
    }

    /** The uids the user blocked ("blocked_uids": a user bean's "blocked" is a flag). */
    private static JsonArray blocked(JsonObject me) {
        if (!me.has("blocked_uids")) {
            me.add("blocked_uids", new JsonArray());
        }
        return me.getAsJsonArray("blocked_uids");
    }

    /** The code kept for the phone must match; it is used up. A wrong one gets 1109. */
    private static void useCode(Call call, String phone, String code) {
        JsonObject codes = kept(call.store, "codes");
        if (code == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
            throw new ApiError(1109, "验证码错误，请重新输入");
        }
        codes.remove(phone);
    }

    /** Binds the phone to the user; a phone another user holds gets 1112. */
    private static void takePhone(Call call, JsonObject me, String phone) {
        JsonObject other = call.store.find("users", "phone", phone);
        if (other != null && other != me) {
            throw new ApiError(1112, "该手机号已注册");
        }
        me.addProperty("phone", phone);
        me.addProperty("mbcode", call.param("mbcode", "+86"));
    }

    /** The phone of the parameter without the country code the app puts before it. */
    private static String phone(Call call, String name) {
        String phone = call.need(name);
        String mbcode = call.param("mbcode", "+86");
        return phone.startsWith(mbcode) ? phone.substring(mbcode.length()) : phone;
    }

    /** The seed's first union that matches, or null. */
    private static JsonObject union(Store store, java.util.function.Predicate<JsonObject> which) {
        synchronized (store) {
            for (JsonElement e : section(store).getAsJsonArray("unions")) {
                if (which.test(e.getAsJsonObject())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Text as it goes into a page. */
    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject section(Store store) {
        return store.root.getAsJsonObject("account");
    }

    /** A map kept under "account" (made at first use). */
    private static JsonObject kept(Store store, String key) {
        JsonObject account = section(store);
        if (!account.has(key)) {
            account.add(key, new JsonObject());
        }
        return account.getAsJsonObject(key);
    }

    private static String text(JsonObject o, String field) {
        return text(o, field, "");
    }

    private static String text(JsonObject o, String field, String def) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() && !o.get(field).getAsString().isEmpty()
                ? o.get(field).getAsString() : def;
    }

    /** Segments of each digit, as a seven-segment display draws it (a top, b/c right, d bottom, e/f left, g middle). */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /** The picture code as a PNG: its digits drawn in segments (no font needed), with a few lines across. */
    private static byte[] drawCode(String code) throws java.io.IOException {
        int w = 14, h = 26, t = 3;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24 * code.length() + 16, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xEEF2F7));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new java.awt.Color(0x9AA5B1));
        for (int i = 0; i < 3; i++) {
            g.drawLine(0, 8 + RANDOM.nextInt(24), image.getWidth(), 8 + RANDOM.nextInt(24));
        }
        g.setColor(new java.awt.Color(0x1F3A5F));
        for (int i = 0; i < code.length(); i++) {
            int x = 12 + 24 * i, y = 7;
            for (char seg : SEGMENTS[code.charAt(i) - '0'].toCharArray()) {
                switch (seg) {
                    case 'a': g.fillRect(x, y, w, t); break;
                    case 'b': g.fillRect(x + w - t, y, t, h / 2); break;
                    case 'c': g.fillRect(x + w - t, y + h / 2, t, h / 2); break;
                    case 'd': g.fillRect(x, y + h - t, w, t); break;
                    case 'e': g.fillRect(x, y + h / 2, t, h / 2); break;
                    case 'f': g.fillRect(x, y, t, h / 2); break;
                    default: g.fillRect(x, y + (h - t) / 2, w, t); break;
                }
            }
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
