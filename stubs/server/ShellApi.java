// Part of the app backend's stand-in (see BackendServer): the main shell: welcome videos, upgrade, privacy agreement, start-up dialogs, recommended room, web dialogs, share and media.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ShellApi {

    /** A room's cover is square, this many pixels a side. */
    private static final int COVER_SIZE = 300;

    private ShellApi() {
    }

    static void register(BackendServer server) {
        // MainActivity's start-up: the welcome videos (a feed of video items whose authors are users)
        server.on("/video/welcome", call -> {
            JsonArray feeds = new JsonArray();
            for (JsonElement e : shell(call).getAsJsonArray("welcome_videos")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject user = call.store.user(v.get("uid").getAsString());
                JsonObject author = new JsonObject();
                author.addProperty("uid", user.get("uid").getAsString());
                author.add("nickname", user.get("nickname"));
                author.add("avatar", user.get("avatar"));
                JsonObject feed = new JsonObject();
                feed.add("title", v.get("title"));
                feed.add("image", v.get("image"));
                feed.add("mp4", v.get("mp4"));
                feed.add("labels", v.get("labels"));
                JsonObject item = new JsonObject();
                item.addProperty("type", 4);
                item.add("relateid", v.get("relateid"));
                item.add("author", author);
                item.add("feed", feed);
                feeds.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("feeds", feeds);
            return data;
        });
        // a changed privacy agreement: its version and page when the app's accepted version differs
        server.on("/Privacy/alert", call -> {
            JsonObject privacy = shell(call).getAsJsonObject("privacy");
            if (privacy.get("version").getAsString().equals(call.param("privacy_version"))) {
                return null;
            }
            return privacy;
        });
        // a recall page for a user who has one
        server.on("/userRecall/popup", call -> {
            JsonObject recall = shell(call).getAsJsonObject("recall");
            JsonObject data = new JsonObject();
            if (recall.has(call.uid())) {
                data.add("url", recall.get(call.uid()));
            }
            return data;
        });
        // the upgrade check: the newest build when the app's version is older
        server.on("/upgrade/check", call -> {
            JsonObject latest = shell(call).getAsJsonObject("upgrade");
            JsonObject data = new JsonObject();
            boolean older = compareVersions(call.param("version", ""), latest.get("version").getAsString()) < 0;
            data.addProperty("need_upgrade", older ? 1 : 0);
            if (older) {
                data.add("upgrade_data", latest);
            }
            return data;
        });
        // world dialogs by position ("live" after the start-up sign-in step)
        server.on("/Mini/popup", call -> {
            JsonObject data = new JsonObject();
            String position = call.param("position", "live");
            JsonObject popups = shell(call).getAsJsonObject("popups");
            data.add(position, popups.has(position) ? popups.get(position) : new JsonArray());
            return data;
        });
        // the recommended room card: rooms whose hosts the user may join, with the hosts' profiles
        server.on("/publicRoomV2/RecommendRoom/cardRoom", call -> {
            JsonArray cards = new JsonArray();
            for (JsonElement e : shell(call).getAsJsonArray("card_rooms")) {
                JsonObject room = e.getAsJsonObject();
                JsonObject host = call.store.user(room.get("uid").getAsString());
                if (host == null || host.get("uid").getAsString().equals(call.uid())) {
                    continue;
                }
                JsonObject card = new JsonObject();
                card.add("uid", host.get("uid"));
                card.add("liveid", room.get("liveid"));
                card.add("avatar", host.get("avatar"));
                card.add("gender", host.get("gender"));
                card.add("nickname", host.get("nickname"));
                card.add("stream_type", room.get("stream_type"));
                card.add("position", room.get("position"));
                cards.add(card);
            }
            return cards;
        });
        // repost a room to my moments: a moment of the user's words with the room's cover as its picture
        server.on("/repost/add", call -> {
            JsonObject room;
            synchronized (call.store) {
                room = RoomApi.room(call, call.need("relateid"));
            }
            if (room == null) {
                throw new ApiError(1001, "房间不存在");
            }
            JsonObject cover = new JsonObject();
            cover.addProperty("type", "image");
            cover.add("url", room.get("pr_cover"));
            cover.add("thumb", room.get("pr_cover"));
            cover.addProperty("width", COVER_SIZE);
            cover.addProperty("height", COVER_SIZE);
            JsonArray resource = new JsonArray();
            resource.add(cover);
            JsonObject o = new JsonObject();
            o.add("id", MineFeatureApi.addMoment(call, call.param("content", ""), resource).get("id"));
            return o;
        });
        // the anchor's skill as its order settings page loads it (shared: mine may take this over)
        server.on("/userSkill/info", call -> skill(call));
        // the skill's authorization page (voice clip, photo, video, introduction) and its label options
        server.on("/skillAuth/info", call -> {
            JsonObject skill = skill(call);
            JsonObject auth = skill.has("auth") ? skill.getAsJsonObject("auth").deepCopy() : new JsonObject();
            auth.addProperty("id", skill.get("user_skill_id").getAsInt());
            auth.add("name", skill.get("name"));
            auth.addProperty("uid", skill.get("uid").getAsInt());
            auth.addProperty("skill_id", skill.get("id").getAsInt());
            auth.add("labels", new JsonArray());
            auth.add("attrs", new JsonArray());
            auth.add("attrs_arr", new JsonArray());
            return auth;
        });
        server.on("/skillAuth/attr", call -> new JsonArray());
        // start-up requests of MainActivity whose replies only mark or decorate the main page
        server.on("/user/getPrivateBubble", call -> null);
        server.on("/newUserPrivateMessage/sendRoute", call -> {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            return data;
        });
        // room and page widgets (pendants): the seed has none
        server.on("/Mini/pendant", call -> new JsonArray());
        // whether the room has a world dialog to pop (its "room" popups)
        server.on("/newUserGuide/hasPoppedCard", call -> {
            JsonObject popups = shell(call).getAsJsonObject("popups");
            JsonObject data = new JsonObject();
            data.addProperty("has_popped", popups.has("room") && popups.getAsJsonArray("room").size() > 0);
            return data;
        });
        // the party page's header modules (the seed has none) and category tabs: the room categories
        // that a listed living room carries (its tags)
        server.on("/partyCategory/module", call -> {
            JsonArray categories = new JsonArray();
            synchronized (call.store) {
                JsonObject rooms = call.store.root.getAsJsonObject("rooms");
                for (JsonElement c : rooms.getAsJsonArray("categories")) {
                    if (!RoomApi.listed(call, c.getAsJsonObject().get("id").getAsString()).isEmpty()) {
                        categories.add(c);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("module", new JsonArray());
            data.add("second_category", categories);
            return data;
        });
        // a profile's IP place: the user's location
        server.on("/user/getUserIp", call -> {
            JsonObject user = call.store.user(call.need("uid"));
            JsonObject data = new JsonObject();
            data.addProperty("ip", user != null && user.has("location") ? user.get("location").getAsString() : "");
            return data;
        });
        server.on("/UserSignTask/checkFullLogin", call -> null);
        server.on("/version1129/setMissing", call -> null);
    }

    /** The signed-in user's skill named by user_skill_id. */
    private static JsonObject skill(Call call) {
        String uid = call.me().get("uid").getAsString();
        for (JsonElement e : shell(call).getAsJsonArray("skills")) {
            JsonObject skill = e.getAsJsonObject();
            if (skill.get("user_skill_id").getAsString().equals(call.need("user_skill_id")) && skill.get("uid").getAsString().equals(uid)) {
                return skill;
            }
        }
        throw new ApiError(1001, "no such skill");
    }

    private static JsonObject shell(Call call) {
        return call.store.root.getAsJsonObject("shell");
    }

    /** Compares dotted versions ("1.13.07.53") part by part. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
