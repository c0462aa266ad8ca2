package com.bralefen.dispatch;

/**
 * Asks the web pages that accept it (ActivityH5Inner with its close event enabled) to close.
 */
public class CloseActivityEvent {
}
