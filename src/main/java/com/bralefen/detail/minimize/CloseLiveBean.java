/*
 * Serializable holder that carries a single message string and has no behavior of its own.
 */
package com.bralefen.detail.minimize;

import java.io.Serializable;

public class CloseLiveBean implements Serializable {
    public String message;
}
