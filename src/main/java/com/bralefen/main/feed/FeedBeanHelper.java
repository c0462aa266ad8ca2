/*
 * Static helpers that deduplicate BaseFeed lists in place and parse live feeds from JSON. The
 * remove methods prune one list, deleting entries whose relateid or author id an earlier entry
 * already used. The merge methods compare an incoming src list with an existing dest list and
 * delete from src whatever dest or an earlier src entry already holds, keyed by list id or author
 * id. When dest is non-empty, the merge methods leave dest untouched; they fill it from src only
 * when it is empty. Null entries and entries without a key are skipped and kept.
 */
package com.bralefen.main.feed;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对 BaseFeed 相关操作的集中抽取
 */
public class FeedBeanHelper {

	/**
	 * 去除重复的feed
	 * 
	 * @param feeds
	 *            数据列表
	 */
	public static void removeDuplicateRelateIds(List<BaseFeed> feeds) {
		if (feeds == null || feeds.size() == 0) {
			return;
		}
		final Iterator<BaseFeed> iterator = feeds.iterator();
		final Map<String, Object> relateIds = new HashMap<String, Object>();
		final Object flag = new Object();
		while (iterator.hasNext()) {
			BaseFeed feed = iterator.next();
			if (feed == null) {
				continue;
			}
			String relateId = feed.relateid;
			if (relateId == null) {
				continue;
			}
			// The first feed with a given relateid is kept, and a later one is removed unless that
			// later feed sets allow_relateid_duplicate. For example, ids A, B, A leave A, B.
			if (relateIds.containsKey(relateId)
					&& !feed.allow_relateid_duplicate) {
				iterator.remove();
			} else {
				relateIds.put(relateId, flag);
			}
		}
	}

	public static void removeDuplicateAuthors(List<BaseFeed> feeds) {
		removeDuplicateAuthorsExcluding(feeds, null);
	}

	public static void removeDuplicateAuthorsExcluding(List<BaseFeed> feeds,
			final Collection<String> includes) {

		if (feeds == null || feeds.size() == 0) {
			return;
		}
		final Iterator<BaseFeed> iterator = feeds.iterator();
		final Set<String> authors = new HashSet<String>();
		// Seeding the set means any feed whose author is in the given collection is removed, even
		// on its first occurrence. With null, only repeats after the first are removed.
		if (includes != null) {
			authors.addAll(includes);
		}
		while (iterator.hasNext()) {
			BaseFeed feed = iterator.next();
			if (feed == null) {
				continue;
			} else {
				String authorId = feed.getAuthorId();
				if (authorId == null) {
					continue;
				}
				if (authors.contains(authorId)) {
					iterator.remove();
				} else {
					authors.add(authorId);
				}
			}
		}
	}

	public static List<LiveFeed> parseLiveFeeds(JSONArray array) {
		if (array == null)
			return null;

		final int size = array.length();
		final List<LiveFeed> results = new ArrayList<LiveFeed>(size);
		for (int i = 0; i < size; ++i) {
			try {
				// A non-object element throws on the cast and, like a parse failure, is logged and
				// skipped, so the result can be shorter than the array. Feeds that parse to
				// something other than LiveFeed are also dropped.
				JSONObject json = (JSONObject) array.get(i);
				BaseFeed feed = BaseFeed.fromJSON(json);
				if (feed instanceof LiveFeed)
					results.add((LiveFeed) feed);
			} catch (Exception e) {
				LivingLog.logTag("BaseFeed", "parse basefeed failed "
						+ e.getMessage());
			}
		}

		return results;
	}

	public static <T extends BaseFeed> void mergeByRelateId(final List<T> dest,
			final List<T> src) {
		if (dest == null || src == null || src.size() == 0)
			return;

		// With an empty dest, src is copied over as is, with no deduplication inside src itself.
		if (dest.size() == 0) {
			dest.addAll(src);
			return;
		}

		final Set<String> mergedIds = new HashSet<String>();

		for (T t : dest) {
			// Entries are filtered on relateid but keyed by getListId().
			if (t != null && t.relateid != null) {
				mergedIds.add(t.getListId());
			}
		}

		final Iterator<T> iterator = src.iterator();
		while (iterator.hasNext()) {
			T next = iterator.next();
			if (next == null || next.relateid == null)
				continue;

			final String relateId = next.getListId();
			if (mergedIds.contains(relateId))
				iterator.remove();
			else
				mergedIds.add(relateId);
		}
	}

	public static <T extends BaseFeed> void mergeByAuthorId(final List<T> dest,
			final List<T> src) {
		if (dest == null || src == null || src.size() == 0)
			return;

		if (dest.size() == 0) {
			dest.addAll(src);
			return;
		}

		final Set<String> mergedIds = new HashSet<String>();

		for (T t : dest) {
			if (t == null)
				continue;
			final String authorId = t.getAuthorId();
			if (authorId != null)
				mergedIds.add(authorId);
		}

		final Iterator<T> iterator = src.iterator();
		while (iterator.hasNext()) {
			T next = iterator.next();
			if (next == null || next.getAuthorId() == null)
				continue;

			final String authorId = next.getAuthorId();
			if (mergedIds.contains(authorId))
				iterator.remove();
			else
				mergedIds.add(authorId);
		}
	}

	public static <T extends BaseFeed> void mergeByListId(final List<T> dest,
			final List<T> src) {
		if (dest == null || src == null || src.size() == 0)
			return;

		// 第一次，不需要去重，直接赋值即可；
		if (dest.size() == 0) {
			dest.addAll(src);
			return;
		}

		boolean isContainAd = false;
		// 1. walk through dest, construct duplicate map.
		final Set<String> mergedIds = new HashSet<String>();

		for (T t : dest) {
			if (t != null && t.relateid != null)
				mergedIds.add(t.getListId());
			// Notes whether dest already holds any type-15 item, with or without a relateid.
			if (t != null && t.type == 15) {
				isContainAd = true;
			}
		}

		// 2. walk through src, remove duplicate item.
		// ATTENTION: there are several cases we should not remove duplicate
		// item: non-relatedId item, system-advertisement(BaseFeed.type == 15).
		// so, we will merge these items specially.
		final Iterator<T> iterator = src.iterator();

		while (iterator.hasNext()) {
			T next = iterator.next();
			if (next == null)
				continue;

			// A type-15 item without relateid is dropped from src only if dest already has a
			// type-15 item. Other items without relateid stay and are not recorded.
			if (next.relateid == null) {
				if (isContainAd && next.type == 15)
					iterator.remove();
				continue;
			}
			final String relateId = next.getListId();
			if (mergedIds.contains(relateId))
				iterator.remove();
			else
				mergedIds.add(relateId);
		}
	}
}
