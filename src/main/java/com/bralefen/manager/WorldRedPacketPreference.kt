/*
 * Keeps two string entries per user in PreferenceCacheManagerLite: one for the cached value and
 * one for the shared value. Each key is the uid followed by a fixed suffix, so the two entries
 * never collide.
 */
package com.bralefen.manager

class WorldRedPacketPreference {

    companion object {

        const val CACHED_SUFFIX = "-wrp-cached"
        const val SHARED_SUFFIX = "-wrp-shared"

        @JvmStatic
        fun getCached(uid: String): String {
            // Returns the stored string unparsed, so callers must split the time and the count
            // themselves.
            return PreferenceCacheManagerLite.getString(uid + CACHED_SUFFIX)
        }

        @JvmStatic
        fun getShared(uid: String): String {
            return PreferenceCacheManagerLite.getString(uid + SHARED_SUFFIX)
        }

        // Stored as "<time>-<cached>"
        @JvmStatic
        fun setCached(uid: String, time: Long, cached: Int) {
            // Each write replaces any earlier entry for the same uid.
            PreferenceCacheManagerLite.putString(uid + CACHED_SUFFIX, time.toString() + "-" + cached)
        }

        // Stored as "<time>-<shared>"
        @JvmStatic
        fun setShared(uid: String, time: Long, shared: Int) {
            PreferenceCacheManagerLite.putString(uid + SHARED_SUFFIX, time.toString() + "-" + shared)
        }

    }
}
