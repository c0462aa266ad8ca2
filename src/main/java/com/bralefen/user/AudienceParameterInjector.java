/*
 * Holds one guard id in a static field, set through setGuardId, and adds it as the guard_id GET
 * parameter to requests whenever it is non-empty.
 */
package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.network.HttpRequest;

public class AudienceParameterInjector {

    static void addGuardParameter(HttpRequest<?> request) {
        if(request == null || TextUtils.isEmpty(guardId)) {
            return;
        }
        request.addGetParameter("guard_id", guardId);
    }

    private static String guardId;

    public static void setGuardId(String... values) {
        if (values == null) return;
        // Only the first value is kept, and calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        guardId = values[0];
    }
}
