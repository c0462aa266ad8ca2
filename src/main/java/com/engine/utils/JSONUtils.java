/*
 * Maps between JSON text and beans with a single shared Gson whose exclusion strategy drops
 * @Ignore fields both when reading and when writing. Every reader goes through one of three
 * fromJson overloads. Each of them returns null for null or empty input and catches any parse
 * exception, also returning null. The list readers parse into the given array class and copy the
 * result into an ArrayList. The remaining methods only forward to these.
 */
package com.engine.utils;

import android.text.TextUtils;

import com.engine.gson.Ignore;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson mapping between JSON text and beans. Parsing never throws: empty or malformed input
 * gives null. Array readers take the array class (Bean[].class) and return a modifiable list.
 * Fields marked @Ignore are neither read nor written.
 */
public class JSONUtils {

    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Gson can see the annotation because Ignore is retained at runtime.
            return f.getAnnotation(Ignore.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static <T> T fromJson(Class<T> clazz, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(clazz, json);
    }

    public static <T> T fromJson(JsonElement element, Class<T> clazz) {
        if (element == null) {
            return null;
        }
        try {
            return GSON.fromJson(element, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Use this overload for generic targets such as List<Bean>, passing a TypeToken's type.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJsonWithType(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken.getType());
    }

    public static <T> T parseObject(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    public static <T> List<T> fromJsonArray(Class<T[]> arrayClass, String json) {
        T[] array = fromJson(arrayClass, json);
        if (array == null) {
            return null;
        }
        // Arrays.asList is fixed-size, and the copy makes the list resizable; for example,
        // "[{},{}]" with Bean[].class gives a list of two beans.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static <T> List<T> fromJsonList(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    public static <T> List<T> fromJsonToList(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    public static <T> List<T> parseArray(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    public static <T> List<T> parseList(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    public static <T> List<T> toList(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    public static String toJson(Object object) {
        // A null object gives the text "null", and @Ignore fields are left out.
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }
}
