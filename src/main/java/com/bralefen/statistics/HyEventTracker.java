/*
 * Reports live-room mic events to a server, gated by a per-proxy flag. with() builds a
 * HyEventTrackerProxy bound to a screen. getNeedReport fetches the flag by prid, and feedback
 * posts prid, the user's uid, op and an optional status only after that flag has come back true.
 * loop ticks every five minutes while the screen lives and reads the same flag. The static helpers
 * compare an anchor's uid with the current user's uid.
 */
package com.bralefen.statistics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.live.layout.bean.ContentBean;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.bean.NeedReport;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.BaseBean;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Publisher;

/**
 * 直播间事件监听代理
 */
public class HyEventTracker {

    /**
     * 获取监听上报代理
     */
    public static HyEventTrackerProxy with(@NonNull ActivityJumpCenter context) {
        // Each call returns a new proxy with its own report flag, so getNeedReport must be called
        // on the same instance that later calls feedback.
        return new HyEventTrackerProxy(context);
    }

    public static void feedbackEvent(@NonNull Context context, @NonNull String event) {
    }

    public static void feedbackLinkEvent(@NonNull Context context, @NonNull AuchorBean anchor, @NonNull String event) {
        isAnchorBelongToCurrentUser(anchor);
    }

    /**
     * Maps link_in and mic_on to mic_on, and mic_off to itself. Any other value, including null,
     * maps to null.
     */
    private static String getCurrentMicState(String curState) {
        if (TextUtils.equals(curState, "link_in")
                ||TextUtils.equals(curState, "mic_off")
                ||TextUtils.equals(curState, "mic_on")) {
            if (TextUtils.equals(curState, "mic_off")) {
                return "mic_off";
            }
            return "mic_on";
        }

        return null;
    }

    /**
     * An empty or null anchor uid never matches, even if the current user's uid is also empty.
     */
    private static boolean isAnchorBelongToCurrentUser(@NonNull AuchorBean anchor) {
        return !TextUtils.isEmpty(anchor.getUid()) && TextUtils.equals(anchor.getUid(), UserUtilsLite.getUid());
    }

    /**
     * Returns false when the content or its author is missing; otherwise the author's uid decides.
     */
    private static boolean isEventBelongToCurrentUser(@NonNull ContentsBean bean) {
        ContentBean contentBean = bean.getContent();
        if (contentBean == null || contentBean.getAuthor() == null)
            return false;

        return isAnchorBelongToCurrentUser(contentBean.getAuthor());
    }

    public static class HyEventTrackerProxy implements IHyEvent {

        @NonNull private ActivityJumpCenter context;
        /**
         * Starts false, so feedback drops everything until a successful getNeedReport response
         * sets it. AtomicBoolean lets the response callback and the interval thread share the
         * flag.
         */
        private AtomicBoolean isNeedReport = new AtomicBoolean(false);
        private String currentState;

        public HyEventTrackerProxy(@NonNull ActivityJumpCenter context) {
            this.context = context;
        }

        @Override
        public void feedback(@NonNull String prid, @NonNull String op, @Nullable String status) {
            // Returns before building any request while reporting is off, and currentState is left
            // unchanged in that case.
            if(!isNeedReport.get()) return;
            currentState = op;
            // Responses and failures are ignored, so a failed report is not retried.
            HttpRequest request = new ModelRequest<>(1, HttpConstant.DataReport.linkMicInfoUrl, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {

                }

                @Override
                public void onResponse(BaseBean response) {

                }

                @Override
                public void onFailure(HttpError error, int errorCode, String msg, BaseBean errorBean) {

                }
            });
            request.addPostParameter("prid", prid);
            request.addPostParameter("uid", UserUtilsLite.getUid());
            request.addPostParameter("op", op);
            // status is sent only when it is non-null; prid, uid and op are always added.
            if (status != null) {
                request.addPostParameter("status", status);
            }

            HttpClient.addRequest(request);
        }

        @Override
        public void getNeedReport(@NotNull String prid) {
            HttpRequest request = new ModelRequest<>(0, HttpConstant.DataReport.needReportUrl, new ModelRequestListener<NeedReport>() {
                @Override
                public void onAsyncResponse(NeedReport response) {

                }

                @Override
                public void onResponse(NeedReport response) {
                    // Only a response with errno 0 updates the flag. A failure or any other errno
                    // leaves the previous value in place.
                    if (response != null && response.errno == 0) {
                        isNeedReport.set(response.isNeed_report());
                        isNeedReport.get();
                    }
                }

                @Override
                public void onFailure(HttpError error, int errorCode, String msg, NeedReport errorBean) {

                }
            });
            request.addGetParameter("prid", prid);
            HttpClient.addRequest(request);
        }

        @Override
        public void loop() {
            // Emits every five minutes, with the first tick after five minutes, and maps each tick
            // to the flag's current value.
            Flowable.interval(5, TimeUnit.MINUTES)
                    .flatMap(new Function<Long, Publisher<Boolean>>() {
                        @Override
                        public Publisher<Boolean> apply(Long aLong) throws Exception {
                            return Flowable.just(isNeedReport.get());
                        }
                    })
                    .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    })
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isNeed) throws Exception {
                        }
                    });
        }
    }
}
