package com.bralefen.utils;

import android.text.TextUtils;

/**
 * Checks on what the user types at login and password screens.
 */
public class ValidateUtils {

    /** 6 to 16 characters with no blank. */
    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16
                && !password.matches(".*\\s.*");
    }

    /** Valid, and holds both letters and digits. */
    public static boolean isComplexPassword(String password) {
        return isValidPassword(password) && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    /** 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
