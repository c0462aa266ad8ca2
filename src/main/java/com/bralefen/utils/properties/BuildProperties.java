/*
 * Reads build.prop from Environment.getRootDirectory() into a java.util.Properties and exposes
 * lookups over it. load() is the only way to get an instance, and each call opens and parses the
 * file again. An IOException from opening or reading propagates to the caller, and
 * try-with-resources closes the stream either way.
 */
package com.bralefen.utils.properties;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {
    private final Properties properties;

    private BuildProperties() throws IOException {
        this.properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            this.properties.load(in);
        }
    }

    public static BuildProperties load() throws IOException {
        return new BuildProperties();
    }

    public boolean hasKey(Object obj) {
        return this.properties.containsKey(obj);
    }

    public boolean hasValue(Object obj) {
        return this.properties.containsValue(obj);
    }

    /**
     * Returns defaultValue when the key is absent; the one-argument getProperty below returns null
     * in that case, or when the stored value is not a String.
     */
    public String getPropertyOrDefault(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }

    public String getProperty(String key) {
        return this.properties.getProperty(key);
    }

    public Enumeration<Object> getKeyEnumeration() {
        return this.properties.keys();
    }

    public boolean isEmpty() {
        return this.properties.isEmpty();
    }

    /**
     * keySet, values and entrySet are views backed by the loaded Properties, so removing through
     * them changes this instance.
     */
    public Set<Object> getKeys() {
        return this.properties.keySet();
    }

    public int size() {
        return this.properties.size();
    }

    public Collection<Object> getValues() {
        return this.properties.values();
    }

    public Set<Map.Entry<Object, Object>> getEntries() {
        return this.properties.entrySet();
    }
}
