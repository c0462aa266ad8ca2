/*
 * Pairs a raw class with type arguments, so reflection code such as Gson can be handed a generic
 * type that no class literal can express. The owner type is always null.
 */
package com.bralefen.manager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A generic type such as List&lt;String&gt; built at run time, for Gson to read stored JSON into.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        // Null arguments become an empty array, so no later method has to check for null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // A copy is returned, so callers cannot change the stored arguments.
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Matches any ParameterizedType with the same raw class, no owner and equal arguments,
        // whatever class implements it.
        return o instanceof ParameterizedType
                && raw.equals(((ParameterizedType) o).getRawType())
                && ((ParameterizedType) o).getOwnerType() == null
                && Arrays.equals(args, ((ParameterizedType) o).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        // Combines the raw class and argument hashes. Objects that are equal share both, so they
        // hash alike.
        return raw.hashCode() ^ Arrays.hashCode(args);
    }
}
