/*
 * Lock-guarded wrapper over Android's LruCache whose size is counted in bytes of Bitmap values;
 * every other value type counts as 0 and so never pushes anything out. Each operation synchronizes
 * on the inner cache object.
 */
package com.bralefen.detail.gift;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bralefen.utils.BitmapUtilsLite;

public class GiftLruCache<K, V> {
    private final String name = "MyLruCache";
    private LruCache<K, V> cache = null;
    protected long maxSize;

    protected static final long MIN_SIZE = 1024 * 1024;

    public static final long DEFAULT_MIN_SIZE = 1024 * 1024;

    public GiftLruCache(long maxSize) {
        // The limit is raised to 1 MiB when at or below it and otherwise capped at a quarter of
        // the maximum heap; e.g. 200 MiB with a 256 MiB heap becomes 64 MiB.
        if (maxSize > MIN_SIZE) {
            if (maxSize > Runtime.getRuntime().maxMemory() / 4) {
                maxSize = Runtime.getRuntime().maxMemory() / 4;
            }
        } else {
            maxSize = MIN_SIZE;
        }

        this.maxSize = (int) maxSize;
        this.createCache();
    }

    private void createCache() {
        this.cache = new LruCache<K, V>((int) maxSize) {
            @Override
            protected int sizeOf(K key, V value) {
                return sizeOf2(value);
            }
        };
    }

    public void evictAll() {
        synchronized (cache) {
            cache.evictAll();
        }
    }

    public V get(K key) {
        synchronized (cache) {
            V value = cache.get(key);
            if (value != null) {
                // A hit is removed and put back, leaving it as the most recently used entry.
                cache.remove(key);
                cache.put(key, value);
                return value;
            } else {
                return null;
            }
        }
    }

    public void put(K key, V value) {
        synchronized (cache) {
            cache.put(key, value);
        }
    }

    /**
     * Returns true whether or not the key was present.
     */
    public boolean remove(K key) {
        synchronized (cache) {
            cache.remove(key);
            return true;
        }
    }

    public int sizeOf2(V value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Bitmap) {
            return BitmapUtilsLite.getBitmapSize((Bitmap) value);
        }
        return 0;
    }
}
