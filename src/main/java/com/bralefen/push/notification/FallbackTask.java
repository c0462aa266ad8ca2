/*
 * Worker task for a failed avatar fetch: on completion it still posts the custom notification,
 * passing a null bitmap so the avatar view is hidden.
 */
package com.bralefen.push.notification;

import android.content.Intent;

import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.utils.JobWorker;

class FallbackTask extends JobWorker.Task<Object> {
    final PushNotification pushNotification;
    final Intent intent;
    final BasePushMessage message;

    FallbackTask(PushNotification pushNotification, Intent intent, BasePushMessage message) {
        super();
        this.pushNotification = pushNotification;
        this.intent = intent;
        this.message = message;
    }

    @Override
    public void onComplete(Object result) {
        pushNotification.showCustomNotification(intent, message, null);
    }
}
