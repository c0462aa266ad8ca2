/*
 * Declares no fields or methods, so its instances hold no data.
 */
package com.bralefen.statistics;

public class FinderSignTaskClickCacheData {
}
