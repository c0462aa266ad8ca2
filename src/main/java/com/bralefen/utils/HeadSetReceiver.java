/*
 * Tracks whether audio can go to a wired headset or a Bluetooth device, keeping the answer in two
 * static flags that isHeadsetConnected reads. refreshHeadsetState registers the receiver and then
 * seeds the flags from AudioManager on a background job. After that, onReceive keeps the flags
 * current from wired-plug, Bluetooth headset or A2DP connection, and becoming-noisy broadcasts.
 * getInstance and register share one lazily created instance, and that instance is the object
 * actually registered. unregister clears it, so the next getInstance builds a fresh one.
 */
package com.bralefen.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

/**
 * 监听手机端播放终端的变化。
 *
 */
public class HeadSetReceiver extends BroadcastReceiver {
    /**
     * Per-object guard against registering twice; register sets it only after registerReceiver
     * succeeds, and unregister resets it.
     */
    private boolean registered = false;
    /**
     * Shared receiver created by getInstance or register and cleared by unregister; register
     * always registers this object, whichever object register is called on.
     */
    private static HeadSetReceiver instance = null;
    /**
     * Wired plug broadcast action; onReceive reads its integer "state" extra, where 0 clears and 1
     * sets wiredHeadsetOn.
     */
    public final static String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";
    /**
     * Static so isHeadsetConnected works without an instance; written by the refresh job and by
     * onReceive.
     */
    private static boolean wiredHeadsetOn = false;
    private static boolean bluetoothA2dpOn = false;

    private Context context = null;

    public HeadSetReceiver(Context context) {
        // Keeps only the application context, so the static instance does not hold on to an
        // Activity; a null argument throws here, which is why getInstance checks first.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null for a null context; later calls return the first instance and ignore the
     * context they pass.
     */
    public static HeadSetReceiver getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new HeadSetReceiver(context);
        }
        return instance;
    }

    public static boolean isHeadsetConnected() {
        return wiredHeadsetOn || bluetoothA2dpOn;
    }

    public void refreshHeadsetState() {
        if (context == null) {
            return;
        }
        // Registering before the query means broadcasts arriving while the background job runs are
        // still caught.
        register();
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() {
                try {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Wired wins: only the matching flag is set and the other keeps its old value,
                    // and both are cleared only when neither route is on.
                    if (audioManager.isWiredHeadsetOn()) {
                        wiredHeadsetOn = true;
                    } else {
                        if (audioManager.isBluetoothA2dpOn()) {
                            bluetoothA2dpOn = true;
                        } else {
                            wiredHeadsetOn = false;
                            bluetoothA2dpOn = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.doInBackground();
            }
        });
    }

    public void register() {
        if (context == null) {
            return;
        }
        if (instance == null) {
            instance = new HeadSetReceiver(context);
        }
        // A failed registerReceiver leaves registered false, so a later call tries again.
        try {
            if (registered) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(HEADSET_PLUG_ACTION);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // If this is not the shared instance, the broadcasts go to instance while this
            // object's registered flag records the registration.
            context.registerReceiver(instance, filter);
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        if (context != null && instance != null && registered) {
            try {
                context.unregisterReceiver(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset even when unregisterReceiver throws, so state always returns to unregistered.
            instance = null;
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (intent.getAction().equals(HEADSET_PLUG_ACTION)) {
            // A missing extra, or a state other than 0 or 1, leaves wiredHeadsetOn unchanged.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    wiredHeadsetOn = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    wiredHeadsetOn = true;
                }
            }
        } else if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                || intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            int profile = intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) ? BluetoothA2dp.A2DP : BluetoothHeadset.HEADSET;
            // Follows the adapter's current state of the profile that changed (HEADSET or A2DP)
            // rather than the intent extras; connecting or disconnecting states leave the flag
            // unchanged.
            if (bluetoothAdapter.getProfileConnectionState(profile) == BluetoothHeadset.STATE_DISCONNECTED) {
                // 蓝牙断开
                bluetoothA2dpOn = false;
            } else if (BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(profile)) {
                // 蓝牙连接
                bluetoothA2dpOn = true;
            }
        } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // On becoming noisy, re-reads the HEADSET profile (not A2DP) and skips everything when
            // the device has no Bluetooth adapter.
            if(null!=bluetoothAdapter){
                if (bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                    // 蓝牙断开
                    bluetoothA2dpOn = false;
                } else if (BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                    // 蓝牙连接
                    bluetoothA2dpOn = true;
                }
            }
        }
    }
}
