package com.bralefen.dispatch;

/**
 * Asks every open ActivityH5Inner to close.
 */
public class CloseActivityH5InnerEvent {
}
