package com.bralefen.statistics;

/**
 * Declares nothing at all, so instances hold no data.
 */
public class FinderSignWeekDateClickCacheData {
}
