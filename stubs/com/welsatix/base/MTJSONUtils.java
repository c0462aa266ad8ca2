// Stand-in for the app's native effects engine JSON helper (com.welsatix.base.MTJSONUtils): writes an object's public fields as
// JSON and reads JSON back into a class with public fields (org.json based).
package com.welsatix.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes only public instance fields and skips null field values. A top-level String or number
 * comes out unquoted, through String.valueOf. fromJson reads a null json as {} and builds the
 * target with its no-argument constructor. It then sets only the non-final public fields found in
 * the JSON and converts List and Map items by their generic type, while Map keys stay strings. It
 * returns null on any failure, such as bad JSON, no usable constructor or a value of the wrong
 * type.
 */
public class MTJSONUtils {
    private MTJSONUtils() {
    }

    public static String toJson(Object obj) {
        return String.valueOf(toValue(obj));
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return cls.cast(fromValue(new JSONObject(json == null ? "{}" : json), cls));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object toValue(Object v) {
        if (v == null) {
            return JSONObject.NULL;
        }
        if (v instanceof String || v instanceof Number || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object o : (Collection<?>) v) {
                a.put(toValue(o));
            }
            return a;
        }
        if (v instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                put(o, String.valueOf(e.getKey()), toValue(e.getValue()));
            }
            return o;
        }
        JSONObject o = new JSONObject();
        for (Field f : v.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object fv = f.get(v);
                if (fv != null) {
                    put(o, f.getName(), toValue(fv));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (Exception ignored) {
        }
    }

    private static Object fromValue(Object json, Type type) throws Exception {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (raw == String.class) {
            return String.valueOf(json);
        }
        if (raw == int.class || raw == Integer.class) {
            return ((Number) json).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return ((Number) json).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return ((Number) json).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return ((Number) json).floatValue();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return json instanceof Boolean ? json : Boolean.valueOf(String.valueOf(json));
        }
        if (List.class.isAssignableFrom(raw) && json instanceof JSONArray) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            JSONArray a = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(item == Object.class ? a.get(i) : fromValue(a.get(i), item));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw) && json instanceof JSONObject) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            JSONObject o = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, item == Object.class ? o.get(k) : fromValue(o.get(k), item));
            }
            return map;
        }
        if (!(json instanceof JSONObject)) {
            return null;
        }
        JSONObject o = (JSONObject) json;
        Object target = raw.getDeclaredConstructor().newInstance();
        for (Field f : raw.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !o.has(f.getName())) {
                continue;
            }
            f.set(target, fromValue(o.get(f.getName()), f.getGenericType()));
        }
        return target;
    }
}
