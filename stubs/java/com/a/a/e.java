// Stand-in for Gson's Gson (obfuscated as com.a.a.e): hands on to the served com.google.gson.Gson,
// which is final, so this wraps one. Asking for a tree class (j, g, m) parses a tree and wraps it.
package com.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class e {
    private final Gson gson = new Gson();

    /** Reads json as the given type; null or empty json gives null. */
    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** Reads json as the given class, or as a wrapped tree when the class is j, g or m. */
    public <T> T a(String json, Class<T> type) {
        if (j.class.isAssignableFrom(type)) {
            return type.cast(j.wrap(gson.fromJson(json, j.treeClass(type))));
        }
        return gson.fromJson(json, type);
    }

    /** Reads a tree (null gives null) as the given class, as {@link #a(String, Class)} does. */
    public <T> T a(j element, Class<T> type) {
        JsonElement tree = element == null ? null : element.tree;
        if (j.class.isAssignableFrom(type)) {
            return type.cast(j.wrap(gson.fromJson(tree, j.treeClass(type))));
        }
        return gson.fromJson(tree, type);
    }
}
