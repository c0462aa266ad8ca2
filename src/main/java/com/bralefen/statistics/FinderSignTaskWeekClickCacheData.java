/*
 * Empty class with no members; its instances carry no data.
 */
package com.bralefen.statistics;

public class FinderSignTaskWeekClickCacheData {
}
