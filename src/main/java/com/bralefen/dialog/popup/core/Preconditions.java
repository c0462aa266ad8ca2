package com.bralefen.dialog.popup.core;

/**
 * Null checks used by the generators.
 */
final class Preconditions {

    private Preconditions() {
    }

    static boolean assertNotNull(Object object) {
        return object != null;
    }
}
