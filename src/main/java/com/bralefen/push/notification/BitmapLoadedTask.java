/*
 * Shows a custom push notification once the avatar fetch reports a bitmap, running as a worker
 * task. onComplete hands PushNotification.showCustomNotification a bitmap derived from the fetched
 * one, or null when the source is missing or recycled or cannot be derived, so the notification is
 * posted in every case.
 */
package com.bralefen.push.notification;

import android.content.Intent;
import android.graphics.Bitmap;

import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.utils.JobWorker;

class BitmapLoadedTask extends JobWorker.Task<Object> {
    final Bitmap sourceBitmap;
    final PushNotification pushNotification;
    final Intent intent;
    final BasePushMessage message;

    BitmapLoadedTask(PushNotification pushNotification, Intent intent, BasePushMessage message, Bitmap sourceBitmap) {
        super();
        this.pushNotification = pushNotification;
        this.intent = intent;
        this.message = message;
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public void onComplete(Object result) {

        // A recycled bitmap cannot be drawn or copied, so it is handled like a failed load.
        if (this.sourceBitmap != null && !sourceBitmap.isRecycled()) {
            try {
                Bitmap copy = Bitmap.createBitmap(this.sourceBitmap);
                if (copy != null && !copy.isRecycled()) {
                    pushNotification.showCustomNotification(intent, message, copy);
                    return;
                }
                pushNotification.showCustomNotification(intent, message, null);
            } catch (Exception e) {
                pushNotification.showCustomNotification(intent, message, null);
            }

        } else {
            pushNotification.showCustomNotification(intent, message, null);
        }
    }
}
