package com.bralefen.proom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.im.IMManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;

/** The party room tests' shared steps, with the backend stand-in: sign in, open a room as a feed card does. */
final class RoomsStandIn {

    static final int[] SEATS = {R.id.oI, R.id.pI, R.id.qI, R.id.rI, R.id.sI, R.id.tI, R.id.uI, R.id.vI, R.id.wI};

    private RoomsStandIn() {
    }

    /** Starts the stand-in and signs the seeded user in, with the IM login the app makes. */
    static BackendServer signIn(String uid) throws Exception {
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        UserUtilsLite.setUid(uid);
        UserUtilsLite.setToken("tok-" + uid);
        // a signed-in user agreed to the privacy terms first, which starts the app's page tracking
        com.bralefen.welcome.video.PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        com.bralefen.manager.EventBusManager.getInstance().getDefaultBus().post(new com.bralefen.yuewan.bean.PrivacyAgreementBean());
        String before = com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser();
        if (before != null && !before.equals(uid)) {
            // the user signed in before in this process signs out first: the app's IM logs out (non-anchor login)
            IMManager.getInstance().login(app, false, before);
            shadowOf(Looper.getMainLooper()).idle();
        }
        IMManager.getInstance().initLoginConfig("sig-" + uid, "group-all", null);
        IMManager.getInstance().login(app, true, uid);
        shadowOf(Looper.getMainLooper()).idle();
        WatchesMinimizeManager.Companion.getInstance().quitMinimize(1);
        return server;
    }

    /** Opens the room as a feed card does and waits until it shows the room's number. */
    static ProomPlayActivity openRoom(String relateId, String number) throws Exception {
        ProomPlayActivity room = startRoom(relateId);
        LocalApiServer.awaitOnMain(() -> {
            TextView id = room.findViewById(R.id.ID);
            return id != null && id.getText().toString().contains(number);
        });
        return room;
    }

    /** Starts the room's page as a feed card does. */
    static ProomPlayActivity startRoom(String relateId) {
        Activity feedPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityJumpCenter.startProomPlayActivity(feedPage, new WatchIntent().setRelativeId(relateId).setNewFrom("feed"));
        Intent intent = shadowOf(feedPage).getNextStartedActivity();
        ProomPlayActivity room = Robolectric.buildActivity(ProomPlayActivity.class, intent).setup().get();
        // what the Application's page callbacks record as a page resumes: they are registered once a
        // process (BaseApplication.initApplication), not for each test's Application
        com.bralefen.base.AppPageManager.getInstance().setPreviousActivity(room);
        return room;
    }

    /** The room page's data (ProomPlayActivity keeps its page private). */
    static com.bralefen.proom.page.ProomData proomData(ProomPlayActivity room) {
        try {
            java.lang.reflect.Field page = ProomPlayActivity.class.getDeclaredField("itemPage");
            page.setAccessible(true);
            return ((com.bralefen.proom.page.ProomItemPage) page.get(room)).getLinkHolder().getProomData();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The name the seat shows, "" for an empty seat. */
    static String seatName(Activity room, int index) {
        View seat = room.findViewById(SEATS[index]);
        if (seat == null) {
            return "";
        }
        TextView name = seat.findViewById(R.id.qy);
        return name != null && name.isShown() ? name.getText().toString() : "";
    }

    /**
     * The charm the seat shows, "" when it is hidden or lies under the seat's name (a user sees
     * only the name then).
     */
    static String seatCharm(Activity room, int index) {
        View seat = room.findViewById(SEATS[index]);
        if (seat == null) {
            return "";
        }
        TextView charm = seat.findViewById(R.id.iz);
        TextView name = seat.findViewById(R.id.qy);
        android.graphics.Rect c = new android.graphics.Rect();
        android.graphics.Rect n = new android.graphics.Rect();
        if (!charm.isShown() || !charm.getGlobalVisibleRect(c) || c.isEmpty()) {
            return "";
        }
        return name.isShown() && name.getGlobalVisibleRect(n) && android.graphics.Rect.intersects(c, n) ? "" : charm.getText().toString();
    }

    static View seatView(Activity room, int index) {
        return room.findViewById(SEATS[index]).findViewById(R.id.Tz);
    }

    /** Another user's request to the stand-in, as that user's own app sends it (a form post). */
    static String asUser(String uid, String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder().add("userid", uid).add("token", "tok-" + uid);
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * The card of another user as a listener opens it: his chat line comes over the room's IM
     * group (type 9) and the listener taps his name in it; the card's view once it shows him.
     */
    static View cardOf(ProomPlayActivity room, String uid, String nickname) throws Exception {
        org.json.JSONObject line = new org.json.JSONObject().put("userid", uid).put("nickname", nickname).put("content", "Hello room");
        com.tencent.imsdk.v2.TimServer.deliver(uid, "r100", new org.json.JSONObject().put("type", 9)
                .put("time", System.currentTimeMillis() / 1000).put("roomid", "r100").put("text", "Hello room")
                .put("extends", line).toString());
        View chat = room.findViewById(R.id.chat_recycler_view);
        View[] name = new View[1];
        LocalApiServer.awaitOnMain(() -> (name[0] = text(chat, nickname)) != null);
        name[0].performClick();
        android.app.Dialog[] card = new android.app.Dialog[1];
        LocalApiServer.awaitOnMain(() -> (card[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                && card[0].isShowing() && text(card[0].getWindow().getDecorView(), nickname) != null);
        return card[0].getWindow().getDecorView();
    }

    /** The room's record in the stand-in's state. */
    static com.google.gson.JsonObject room(BackendServer server, String relateId) {
        synchronized (server.store) {
            for (com.google.gson.JsonElement e : server.store.root.getAsJsonObject("rooms").getAsJsonArray("rooms")) {
                if (e.getAsJsonObject().get("relateid").getAsString().equals(relateId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The room the user owns in the stand-in's state; null when none. */
    static com.google.gson.JsonObject ownRoom(BackendServer server, String uid) {
        synchronized (server.store) {
            for (com.google.gson.JsonElement e : server.store.root.getAsJsonObject("rooms").getAsJsonArray("rooms")) {
                if (e.getAsJsonObject().get("owner_uid").getAsString().equals(uid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's pending seat apply in the room, as it reached the stand-in; null when none. */
    static com.google.gson.JsonObject apply(BackendServer server, String relateId, String uid) {
        synchronized (server.store) {
            for (com.google.gson.JsonElement e : room(server, relateId).getAsJsonArray("applies")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static String live(String path) {
        return HttpConstant.httpsProtocol + HttpConstant.liveHost + path;
    }

    /**
     * The room's more menu as its user opens it, scrolled to the item with the text: the menu lists
     * its items from the room permissions once they have come, and exists once the room's game list
     * has come (BottomRoomSettingHolder makes it then); its row scrolls sideways.
     */
    static View moreMenuAt(ProomPlayActivity room, String item) throws Exception {
        LocalApiServer.awaitOnMain(() -> proomData(room).permission != null);
        for (int i = 0; i < 100 && (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); i++) {
            room.findViewById(R.id.Yw).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView items = find(menu, androidx.recyclerview.widget.RecyclerView.class);
        for (int i = 0; i < items.getAdapter().getItemCount() && text(menu, item) == null; i++) {
            items.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            items.measure(View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(items.getHeight(), View.MeasureSpec.EXACTLY));
            items.layout(items.getLeft(), items.getTop(), items.getRight(), items.getBottom());
        }
        return menu;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, through the nearest view that takes taps (a list item, a button). */
    static void clickText(View root, String text) throws Exception {
        LocalApiServer.awaitOnMain(() -> text(root, text) != null);
        View v = text(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown view whose text is the given text, or null. */
    static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
