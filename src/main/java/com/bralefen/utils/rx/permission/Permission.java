/*
 * Immutable answer for one runtime permission: its name, whether it is granted, and whether the
 * system would show a rationale; RxPermissions builds one per name, or one joined result for
 * several.
 */
package com.bralefen.utils.rx.permission;

/**
 * Result of asking for one permission, or for several combined (names joined by ", ").
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
