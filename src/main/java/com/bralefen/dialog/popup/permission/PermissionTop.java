/*
 * Shows a permission notice dialog at the top of an activity half a second after show(), unless
 * hide() or a later show() comes first. pendingRunnable holds the most recently scheduled task. A
 * task acts only while it is still that task and its activity has not been collected, so older
 * posts become no-ops. hide() cancels the pending task and dismisses any dialog already on screen.
 */
package com.bralefen.dialog.popup.permission;

import android.app.Activity;
import android.app.Dialog;

import com.bralefen.R;
import com.bralefen.base.permission.dialog.TopPermissionDialog;

import java.lang.ref.WeakReference;

import selnetor.com.permission.util.ThreadWorker;

public class PermissionTop {
    private TopPermissionDialog topPermissionDialog;
    private MyRunnable pendingRunnable;

    public void hide(){
        // Clearing this makes an already queued task fail its identity check in run().
        pendingRunnable=null;
        if(topPermissionDialog!=null){
            topPermissionDialog.dismiss();
            topPermissionDialog=null;
        }
    }

    public void show(Activity activity){
        MyRunnable myRunnable=new MyRunnable(activity);
        pendingRunnable=myRunnable;
        ThreadWorker.Companion.postDelayed(myRunnable,500L);
    }

    private class MyRunnable implements Runnable{
        /**
         * The activity is held weakly so the delayed task does not keep it alive.
         */
        private final WeakReference<Activity> activityWeakReference;

        public MyRunnable(Activity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Example: show(a) then show(b) within 500 ms leaves only b's task equal to
            // pendingRunnable, so a's run does nothing and only one dialog appears.
            if(pendingRunnable==this && activityWeakReference.get()!=null){
                pendingRunnable=null;
                // Each run dismisses any earlier dialog before replacing the field.
                if(topPermissionDialog!=null){
                    topPermissionDialog.dismiss();
                }
                topPermissionDialog=new TopPermissionDialog(activityWeakReference.get());
                topPermissionDialog.setTitle(activityWeakReference.get().getResources().getString(R.string.H3));
                topPermissionDialog.setContent(activityWeakReference.get().getResources().getString(R.string.G3));
                topPermissionDialog.show();
            }
        }
    }
}
