/*
 * Holds one process-wide table of emoji tags read from assets and turns text into spannables with
 * images over the tags it knows. getInstance hands out the single instance. preload fills the tag
 * map once under the object's lock, and getEmojis and findEmoji read that map under the same lock;
 * getEmojis forces the load first. Images come from getDrawable, which decodes each asset once
 * into a small LRU cache and wraps it in a fresh, sized drawable for each use. parseEmoji,
 * formatText and createEmojiSpan do not load the table themselves, so before preload runs every
 * tag stays text.
 */
package com.bralefen.imchat.face.facehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.collection.LruCache;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.face.model.EmojiModel;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns emoji tags ("[name]") in text into images. The table of tags comes from the asset
 * emoji/emoji.json (an array of {"text": tag, "value": asset path of the image}); a tag that is not
 * in the table, or whose image cannot be read, stays plain text.
 */
public class EmojiHelper {

    private static final String TAG = "EmojiHelper";
    private static final String EMOJI_CONFIG = "emoji/emoji.json";
    /** Emoji are drawn this many dp high, about one line of message text. */
    private static final float EMOJI_SIZE_DP = 20f;

    /**
     * Volatile so that a thread taking the fast path in getInstance sees a fully built instance.
     */
    private static volatile EmojiHelper instance;

    /**
     * Tag to model, in table order. A later item with the same tag replaces the earlier model but
     * keeps the first one's position. Only read or written under this object's lock.
     */
    private final Map<String, EmojiModel> emojiMap = new LinkedHashMap<>();
    /**
     * Decoded images keyed by asset path. This LruCache counts entries, so it holds at most 64
     * bitmaps and drops the least recently used first.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(64);
    /**
     * Set before the read, so later calls return at once even if this load found no context or
     * failed.
     */
    private volatile boolean loaded;

    private EmojiHelper() {
    }

    public static EmojiHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (EmojiHelper.class) {
                if (instance == null) {
                    instance = new EmojiHelper();
                }
            }
        }
        return instance;
    }

    /** Reads the emoji table; called once at start on a worker thread. */
    public synchronized void preload() {
        if (loaded) {
            return;
        }
        loaded = true;
        Context context = AppEnvLite.getContext();
        if (context == null) {
            return;
        }
        // The whole asset is read into memory and decoded as UTF-8, because JSONArray parses from
        // a string.
        try (InputStream in = context.getAssets().open(EMOJI_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Items that are not objects or have no tag are skipped. An item with an empty
                // value is kept, but its tag stays text because getDrawable returns null for it.
                if (item == null || TextUtils.isEmpty(item.optString("text"))) {
                    continue;
                }
                EmojiModel model = new EmojiModel(item.optString("text"), item.optString("value"));
                emojiMap.put(model.text, model);
            }
        } catch (Exception e) {
            LivingLog.log(TAG, "no emoji table: " + e.getMessage());
        }
    }

    /** The emoji of the face panel, in table order. */
    public List<EmojiModel> getEmojis() {
        // Loads the table on the calling thread on first use, then copies it under the lock, so
        // the returned list does not change with the map.
        preload();
        synchronized (this) {
            return Collections.unmodifiableList(new ArrayList<>(emojiMap.values()));
        }
    }

    /**
     * Pairs each '[' with the first ']' after it, and puts an image over that span when the tag is
     * in the table and its image decodes. counts[1] is the text length minus the characters of
     * matched tags: for "a[smile]b" with [smile] known, the counts are 1 and 2. Null text is
     * treated as empty and gives 0 and 0.
     */
    public EmojiSpan parseEmoji(CharSequence text) {
        EmojiSpan result = new EmojiSpan();
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int emojiChars = 0;
        String content = spannable.toString();
        int start = content.indexOf('[');
        while (start >= 0) {
            // With no ']' left, no later tag can close, so scanning stops.
            int end = content.indexOf(']', start + 1);
            if (end < 0) {
                break;
            }
            String tag = content.substring(start, end + 1);
            EmojiModel model = findEmoji(tag);
            Drawable drawable = model == null ? null : getDrawable(model.value);
            if (drawable != null) {
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.counts[0]++;
                emojiChars += tag.length();
                // After a match the scan resumes past its ']', so matched spans never overlap.
                start = content.indexOf('[', end + 1);
            } else {
                // On a miss the scan restarts at the next '[' inside the failed tag, not after its
                // ']'. In "[x[smile]" the first try is "[x[smile]", then "[smile]" from index 2 is
                // matched.
                start = content.indexOf('[', start + 1);
            }
        }
        result.counts[1] = content.length() - emojiChars;
        result.text = spannable;
        return result;
    }

    public SpannableString formatText(CharSequence text) {
        // The cast holds because parseEmoji always stores a SpannableString in text.
        return (SpannableString) parseEmoji(text).text;
    }

    /** The tag as text with its image over it; the plain tag when the image cannot be read. */
    public SpannableString createEmojiSpan(String text, String value) {
        // Null or empty text gives null, not an empty spannable.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        Drawable drawable = getDrawable(value);
        if (drawable != null) {
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Locked like preload, because the map is written there and read here from other threads.
     */
    private synchronized EmojiModel findEmoji(String tag) {
        return emojiMap.get(tag);
    }

    private Drawable getDrawable(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        Context context = AppEnvLite.getContext();
        if (context == null) {
            return null;
        }
        // On a cache miss the asset is decoded. A failed decode is not cached, so the next call
        // tries again.
        Bitmap bitmap = bitmapCache.get(assetPath);
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            bitmapCache.put(assetPath, bitmap);
        }
        // Pixel size rounded to nearest: 20 dp at density 2.625 is 52.5, plus 0.5 gives 53.
        int size = (int) (EMOJI_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // Each call makes a new drawable over the shared cached bitmap. ImageSpan measures and
        // draws by the drawable's bounds, which are set here.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
