/*
 * Empty class declaring no fields or methods; instances carry no data.
 */
package com.bralefen.statistics;

public class FinderSignEntranceClickCacheData {
}
