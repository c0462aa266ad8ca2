/*
 * Maps bracketed emotion names such as "[微笑]" to drawable resource ids and decodes them into
 * bitmaps on demand. The static block fills one EmotionMap, whose key order getEmotionNames
 * exposes, and getResourceId and getBitmap look names up in that same map. Successfully decoded
 * bitmaps stay in a static cache, so a name is decoded again only if the earlier decode failed.
 */
package com.pelmevio.emotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情名称与图片资源的映射工具
 */
public class EmotionUtils {

    public static final int EMOTION_TYPE = 1;
    // 表情名称正则表达式，匹配形如 [xxx] 的文本
    public static String EMOTION_REGEX = "\\[(\\S+?)\\]";

    public static EmotionMap<String, Integer> emotions = new EmotionMap();
    public static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    static {
        emotions.addEmotion("[馋嘴]", R.drawable.G8);
        emotions.addEmotion("[痴汉]", R.drawable.H8);
        emotions.addEmotion("[大哭]", R.drawable.I8);
        emotions.addEmotion("[汗颜]", R.drawable.J8);
        emotions.addEmotion("[坏笑]", R.drawable.K8);
        emotions.addEmotion("[昏死]", R.drawable.L8);
        emotions.addEmotion("[惊吓]", R.drawable.M8);
        emotions.addEmotion("[可爱]", R.drawable.N8);
        emotions.addEmotion("[口罩]", R.drawable.O8);
        emotions.addEmotion("[哭]", R.drawable.P8);
        emotions.addEmotion("[困]", R.drawable.Q8);
        emotions.addEmotion("[媚眼]", R.drawable.R8);
        emotions.addEmotion("[墨镜]", R.drawable.S8);
        emotions.addEmotion("[呕吐]", R.drawable.T8);
        emotions.addEmotion("[亲亲]", R.drawable.U8);
        emotions.addEmotion("[生气]", R.drawable.V8);
        emotions.addEmotion("[石化]", R.drawable.W8);
        emotions.addEmotion("[微笑]", R.drawable.X8);
        emotions.addEmotion("[委屈]", R.drawable.Y8);
        emotions.addEmotion("[问号]", R.drawable.Z8);
        emotions.addEmotion("[嫌弃]", R.drawable.a9);
        emotions.addEmotion("[星星眼]", R.drawable.b9);
        emotions.addEmotion("[晕]", R.drawable.c9);
    }

    /**
     * Delivers one DEL key-down straight to the field's own onKeyDown, so it deletes as a
     * backspace press would; no key-up is sent.
     */
    public static void sendBackspace(EditText editText) {
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Returns a new list, so callers can change it without touching the map's own key order.
     */
    public static List getEmotionNames(){
        List emotionNames = new ArrayList();
        emotionNames.addAll(emotions.getKeys());
        return emotionNames;
    }

    static class EmotionMap<K, V> extends HashMap<K, V> {

        /**
         * Holds every key passed to addEmotion in call order; a repeated key appears twice here
         * but once in the map.
         */
        private List<K> keys = new ArrayList<K>();

        public List<K> getKeys() {
            return keys;
        }

        V addEmotion(K key, V value) {
            keys.add(key);
            return super.put(key, value);
        }

    }

    public static Bitmap getBitmap(String key){
        if (bitmapCache.containsKey(key)){
            return bitmapCache.get(key);
        }
        // Unknown names return null before any decode, so getResourceId's -1 fallback never
        // reaches the decoder here.
        if (!emotions.containsKey(key)){
            return null;
        }
        int resourcesId = getResourceId(EMOTION_TYPE, key);
        Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), resourcesId);
        // A failed decode is not cached, so the next call tries again.
        if (bitmap != null){
            bitmapCache.put(key,bitmap);
        }
        return bitmap;
    }

    public static int getResourceId(int type, String emotionName) {
        Integer resourceId = null;
        if (type == EMOTION_TYPE) {
            resourceId = emotions.get(emotionName);
        }
        // Gives -1 for any type other than EMOTION_TYPE or for a name not in the map.
        return resourceId == null ? -1 : resourceId;
    }
}
