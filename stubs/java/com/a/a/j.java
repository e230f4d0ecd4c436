// Stand-in for Gson's JsonElement (obfuscated under com.a.a): wraps a com.google.gson.JsonElement.
// Arrays are wrapped as g, objects as m, anything else as j.
package com.a.a;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class j {
    final JsonElement tree;

    j(JsonElement tree) {
        this.tree = tree;
    }

    /** This element's value as a string (Gson's getAsString). */
    public String c() {
        return tree.getAsString();
    }

    /** Wraps a Gson tree in the matching class; null stays null. */
    static j wrap(JsonElement tree) {
        if (tree == null) {
            return null;
        }
        if (tree.isJsonArray()) {
            return new g(tree.getAsJsonArray());
        }
        if (tree.isJsonObject()) {
            return new m(tree.getAsJsonObject());
        }
        return new j(tree);
    }

    /** The Gson tree class standing behind one of the wrapper classes. */
    static Class<? extends JsonElement> treeClass(Class<?> wrapper) {
        if (wrapper == g.class) {
            return JsonArray.class;
        }
        return wrapper == m.class ? JsonObject.class : JsonElement.class;
    }
}
