/*
 * Builds and opens in-app web pages through ARouter routes, with a fluent builder per page style.
 * Each subclass constructor replaces the postcard built by H5Inner with its own route, and setters
 * either put extras straight onto that postcard or store ids in fields. At navigation time,
 * launch, build and launchForResult pass the ids and the current user id as query parameters
 * through buildParamUrl. The resulting URL goes in the "URL" extra before navigating. URLs
 * starting with "hualian" go to an external ACTION_VIEW intent instead, and the postcard is
 * dropped afterwards.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.logfile.HLog;
import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JumpUtils {

    /**
     * Overrides and wrappers here return SubscriptH5Inner instead of H5Inner, so the subclass-only
     * setters stay reachable in a call chain.
     */
    public static class SubscriptH5Inner extends H5Inner{
        private SubscriptH5Inner() {
            // The superclass constructor has already built an h5inner postcard; it is replaced
            // here, so extras must be set only after construction.
            this.postcard = ARouter.getInstance().build("/activity/subscripth5inner");
        }

        public static SubscriptH5Inner forUrl(String url){
            SubscriptH5Inner inner =new SubscriptH5Inner();
            inner.url = url;
            return inner;
        }

        public SubscriptH5Inner setShowLocalTopbar(boolean show){
            postcard.withBoolean("show_local_topbar", show);
            return this;
        }

        public SubscriptH5Inner setUserFullScreen(boolean isFull){
            postcard.withBoolean("user_full_screen", isFull);
            return this;
        }

        /**
         * Same as forUrl.
         */
        public static SubscriptH5Inner with(String url) {
            return forUrl(url);
        }

        public SubscriptH5Inner setTransparent(boolean transparent) {
            setBgTransparent(transparent);
            return this;
        }

        /**
         * Shows the page as a dialog taking this part of the screen.
         */
        public SubscriptH5Inner setRatio(float ratio) {
            // Turns on the dialog mode as well, so the ratio is used without a separate
            // setSupportDialog call.
            setSupportDialog(true);
            setDialogRatio(ratio);
            return this;
        }

        public SubscriptH5Inner setOrientation(int orientation) {
            setScreenOrientationType(orientation);
            return this;
        }

        @Override
        public SubscriptH5Inner setAuthorId(String authorId) {
            super.setAuthorId(authorId);
            return this;
        }

        @Override
        public SubscriptH5Inner setLiveId(String liveId) {
            super.setLiveId(liveId);
            return this;
        }

        public SubscriptH5Inner setShowClose(boolean show) {
            // Inverted: showing the close button means hideBack is false.
            setHideBack(!show);
            return this;
        }

        public SubscriptH5Inner setCancelable(boolean cancelable) {
            postcard.withBoolean("cancelable", cancelable);
            return this;
        }

        public SubscriptH5Inner setCanceledOnTouchOutside(boolean cancel) {
            postcard.withBoolean("canceled_on_touch_outside", cancel);
            return this;
        }

        /**
         * An Activity is passed through as the Context for launch.
         */
        public void show(Activity activity) {
            launch(activity);
        }
    }

    public static class H5RoundDialog extends H5Inner {
        private H5RoundDialog() {
            this.postcard = ARouter.getInstance().build("/activity/h5rounddialog");
        }

        public static H5RoundDialog forUrl(String url) {
            H5RoundDialog dialog = new H5RoundDialog();
            dialog.url = url;
            return dialog;
        }

        /**
         * Stored under "height" and "width", which differ from H5Dialog's extra_dialog_* keys.
         */
        public H5RoundDialog setHeight(int height) {
            postcard.withInt("height", height);
            return this;
        }
        public H5RoundDialog setWidth(int width) {
            postcard.withInt("width", width);
            return this;
        }
    }

    public static class H5Dialog extends H5Inner {
        private H5Dialog() {
            this.postcard = ARouter.getInstance().build("/activity/h5dialog");
        }

        public static H5Dialog forUrl(String url) {
            H5Dialog dialog = new H5Dialog();
            dialog.url = url;
            return dialog;
        }

        public H5Dialog setExtraDialogHeight(int height) {
            postcard.withInt("extra_dialog_height", height);
            return this;
        }

        public H5Dialog setExtraDialogWidth(int width) {
            postcard.withInt("extra_dialog_width", width);
            return this;
        }

        public H5Dialog setExtraDialogHideClose(boolean hide) {
            postcard.withBoolean("extra_dialog_hide_close", hide);
            return this;
        }

        public H5Dialog setExtraFinishLiveEnd(boolean isFinish) {
            postcard.withBoolean("extra_finish_live_end", isFinish);
            return this;
        }

        public H5Dialog setChannelBox(String channelBox) {
            // The extra key is spelled "channl_box", and the receiving page must read that exact
            // key.
            postcard.withString("channl_box", channelBox);
            return this;
        }

    }

    /**
     * Inherits the extra_dialog_* setters; construction runs the H5Inner, then H5Dialog, then this
     * constructor, and only the last postcard is kept.
     */
    public static class H5PreloadDialog extends H5Dialog {
        private H5PreloadDialog() {
            this.postcard = ARouter.getInstance().build("/activity/h5preloaddialog");
        }

        /**
         * Use this factory: H5PreloadDialog.forUrl resolves to the inherited static
         * H5Dialog.forUrl and would open the plain h5dialog route.
         */
        public static H5PreloadDialog forPreloadUrl(String url) {
            H5PreloadDialog dialog = new H5PreloadDialog();
            dialog.url = url;
            return dialog;
        }
    }

    public static class CommonH5Dialog extends H5Inner {
        private CommonH5Dialog() {
            this.postcard = ARouter.getInstance().build("/activity/commonh5dialog");
            // Passes 0 for both the enter and exit animation resources.
            postcard.withTransition(0, 0);
        }

        public static CommonH5Dialog forUrl(String url) {
            CommonH5Dialog dialog = new CommonH5Dialog();
            dialog.url = url;
            return dialog;
        }

    }

    public static class H5250Dialog extends H5Inner {
        private H5250Dialog() {
            this.postcard = ARouter.getInstance().build("/activity/250h5dialog");
            postcard.withTransition(0, 0);
        }

        public static H5250Dialog forUrl(String url) {
            H5250Dialog dialog = new H5250Dialog();
            dialog.url = url;
            return dialog;
        }
        public H5250Dialog setRoomBean(Parcelable room) {
            // The receiving page reads the room under the key "pRoomH5Bean".
            postcard.withParcelable("pRoomH5Bean", room);
            return this;
        }

    }


    public static class BarGameDialog extends H5Inner{
        private BarGameDialog() {
            this.postcard = ARouter.getInstance().build("/activity/bargameactivity");
        }

        public static BarGameDialog forUrl(String url) {
            BarGameDialog dialog = new BarGameDialog();
            dialog.url = url;
            return dialog;
        }
        public BarGameDialog setInviteGameId(String gameId) {
            postcard.withString("invite_game_id", gameId);
            return this;
        }
    }

    //用于拼接参数
    public static class H5Inner {
        /**
         * Collects the route extras; launchForResult and launchSupportScheme set it to null after
         * opening an external URL, so later launches on the same object log and return.
         */
        protected Postcard postcard;
        protected String url;
        /**
         * These four ids are not put on the postcard; buildParamUrl appends them to the URL at
         * navigation time.
         */
        protected String authorId;
        protected String liveId;
        protected String giftId;
        protected String roomId;
        protected String pageProperty;

        public static String appendQueryParams(String url, Map<String, String> reqParams) {
            if (!TextUtils.isEmpty(url) && reqParams != null && !reqParams.isEmpty()) {
                Uri oriUri = Uri.parse(url.trim());
                Uri.Builder builder = oriUri.buildUpon();

                Iterator<Map.Entry<String, String>> iterator = reqParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }
                    String oriValue = "";
                    try {
                        // Android's getQueryParameter throws for non-hierarchical URIs such as
                        // "mailto:x"; oriValue then stays "", so only empty values are skipped.
                        oriValue = oriUri.getQueryParameter(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(oriValue, value)) {
                        continue;
                    }
                    builder.appendQueryParameter(key, value);
                }
                url = builder.toString();
            }
            return url;
        }

        /**
         * Private, yet the nested subclasses can still call it because they share the top-level
         * class.
         */
        private H5Inner() {
            this.postcard = ARouter.getInstance().build("/activity/h5inner");
        }

        public static H5Inner fromUrl(String url) {
            H5Inner inner = new H5Inner();
            inner.url = url;
            return inner;
        }

        public H5Inner setSupportDialog(boolean supportDailog) {
            postcard.withBoolean("support_dialog", supportDailog);
            return this;
        }

        public H5Inner setPageProperty(String pageProperty) {
            postcard.withString("page_property", pageProperty);
            this.pageProperty = pageProperty;
            return this;
        }

        public H5Inner setIfOrientationChange(boolean orientationChange) {
            postcard.withBoolean("if_orientation_change", orientationChange);
            return this;
        }

        /**
         * Only stored; it reaches the page as the roomId query parameter.
         */
        public H5Inner setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public H5Inner setScreenOrientationType(int screenOrientationType) {
            postcard.withInt("screen_orientation_type", screenOrientationType);
            return this;
        }

        public H5Inner setTranslate(boolean isTranslate) {
            postcard.withBoolean("is_translate", isTranslate);
            return this;
        }

        public H5Inner setHandleCloseEvent(boolean handleCloseEvent) {
            postcard.withBoolean("handle_close_event", handleCloseEvent);
            return this;
        }

        public H5Inner setDialogHeight(int dialogheight) {
            postcard.withInt("dialog_height", dialogheight);
            return this;
        }
        public H5Inner setDialogRatio(float dialogRatio) {
            postcard.withFloat("dialog_ratio", dialogRatio);
            return this;
        }
        public H5Inner setDialogNoDim(boolean dialogNoDim) {
            postcard.withBoolean("dialog_no_dim", dialogNoDim);
            return this;
        }

        /**
         * Uses the url field as it is now; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
         * start the intent.
         */
        private void openInBrowser(Context context){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url.trim()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Unlike openInBrowser, the url is not trimmed and no params are added.
         */
        public static void openUrl(Context context, String url){
            final Uri uri = Uri.parse(url);
            final Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
        /**
         * Only non-empty ids are added, but userId is always put. Example: authorId "42" with the
         * others null gives {authorId=42, userId=<uid>}, and a null uid is appended as an empty
         * value.
         */
        public static String buildParamUrl(String url,String authorId, String liveId,  String giftId,String roomId){
            Map<String, String> reqParams = new HashMap<>();
            if (!TextUtils.isEmpty(authorId)) {
                reqParams.put("authorId", authorId);
            }
            if (!TextUtils.isEmpty(liveId)) {
                reqParams.put("liveId", liveId);
            }
            if (!TextUtils.isEmpty(giftId)) {
                reqParams.put("giftId", giftId);
            }
            if (!TextUtils.isEmpty(roomId)) {
                reqParams.put("roomId", roomId);
            }
            reqParams.put("userId", UserUtilsLite.getUid());
            url = appendQueryParams(url, reqParams);
            return url;
        }

        /**
         * Navigates with no Context; failures go to HLog's file rather than Logcat.
         */
        public void build() {
            if (TextUtils.isEmpty(url)) {
                HLog.write2File("JumpUtils", "build:: null == url");
                return;
            }
            if(null == postcard){
                HLog.write2File("JumpUtils", "build:: null == postcard");
                return;
            }
            postcard.withString("URL", buildParamUrl(url, authorId,   liveId,  giftId, roomId));
            postcard.navigation();
        }

        public void launchForResult(Activity activity,int requestCode){
            if (TextUtils.isEmpty(url)) {
                Log.e("JumpUtils", "url is null!");
                return;
            }

            // External "hualian" URLs open unchanged, without the id parameters, and the postcard
            // is discarded.
            if (url.startsWith("hualian")){
                openInBrowser(activity);
                postcard = null;
                return;
            }
            if(null == postcard){
                Log.e("JumpUtils", "postcard is null, must create!");
                return;
            }

            postcard.withString("URL", buildParamUrl(url, authorId,  liveId,  giftId,roomId));
            // Uses ARouter's Activity form, so the opened page's result comes back to activity
            // with requestCode.
            postcard.navigation(activity,requestCode);

        }
        /** Opens url in the in-app web page. */
        public static void open(Context context, String url) {
            fromUrl(url).launch(context);
        }

        /**
         * Same flow as build, but it navigates from the given context and logs to Logcat.
         */
        public void launch(Context context) {
            if (TextUtils.isEmpty(url)) {
                Log.e("JumpUtils", "url is null!");
                return;
            }
            if(null == postcard){
                Log.e("JumpUtils", "postcard is null, must create!");
                return;
            }

            postcard.withString("URL", buildParamUrl(url, authorId,  liveId,  giftId,roomId));
            postcard.navigation(context);
        }
        /**
         * Used where the url may be a "hualian" scheme: such URLs get the id parameters and open
         * externally, while others fall through to build and ignore the context.
         */
        public void launchSupportScheme(Context context) {
            if (TextUtils.isEmpty(url)) {
                HLog.write2File("JumpUtils", "buildSupportScheme:: null == url");
                return;
            }
            HLog.write2File("JumpUtils", " buildSupportScheme::url = " + url);
            if (url.startsWith("hualian")){
                // Overwrites the url field, so this object's url now includes the appended
                // parameters.
                url = buildParamUrl(url, authorId, liveId,  giftId, roomId);
                openInBrowser(context);
                postcard = null;
                return;
            }
            build();
        }

        public H5Inner setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        public H5Inner setGiftId(String giftId) {
            this.giftId = giftId;
            return this;
        }

        public H5Inner setAuthorId(String authorId) {
            this.authorId = authorId;
            return this;
        }


        /**
         * Like the other postcard setters, this needs a postcard that has not been dropped by an
         * external launch.
         */
        public H5Inner setBgTransparent(boolean trancparent) {
            postcard.withBoolean("isBgTransparent", trancparent);
            return this;
        }

        public H5Inner setH5Token(String token) {
            postcard.withString("h5token", token);
            return this;
        }

        public H5Inner setShareEnabled(boolean share) {
            postcard.withBoolean("share", share);
            return this;
        }

        public H5Inner setTitle(String title) {
            postcard.withString("title", title);
            return this;
        }

        public H5Inner setImage(String image) {
            postcard.withString("image", image);
            return this;
        }

        public H5Inner setRightText(String rightText) {
            postcard.withString("rightText", rightText);
            return this;
        }

        public H5Inner setRightTextColor(String rightTextColor) {
            postcard.withString("rightTextColor", rightTextColor);
            return this;
        }

        public H5Inner setRightUrl(String rightUrl) {
            postcard.withString("rightUrl", rightUrl);
            return this;
        }

        public H5Inner setBackFinish(boolean isFinish){
            postcard.withBoolean("backFinish", isFinish);
            return this;
        }

        public H5Inner setHideBack(boolean hideBack) {
            postcard.withBoolean("hideBack", hideBack);
            return this;
        }

        /**
         * A full-screen page has no top bar.
         */
        public H5Inner setFullScreen(boolean fullScreen) {
            return setHideTopbar(fullScreen);
        }

        /** Navigates without a Context, as build. */
        public void jump() {
            build();
        }

        /**
         * Also the target of setFullScreen.
         */
        public H5Inner setHideTopbar(boolean hidebar) {
            postcard.withBoolean("hideTopbar", hidebar);
            return this;
        }
    }

}
