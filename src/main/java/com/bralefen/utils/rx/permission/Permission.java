package com.bralefen.utils.rx.permission;

/**
 * Result of asking for one permission, or for several combined (names joined by ", ").
 * b tells whether it was granted.
 */
public class Permission {

    public final String name;
    /** Granted. */
    public final boolean b;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.b = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + b
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
