// Stand-in for Gson's JsonObject (obfuscated as com.a.a.m): wraps a com.google.gson.JsonObject.
package com.a.a;

import com.google.gson.JsonObject;

public class m extends j {
    private final JsonObject object;

    m(JsonObject object) {
        super(object);
        this.object = object;
    }

    /** The member called name, wrapped; null when there is none. */
    public j a(String name) {
        return wrap(object.get(name));
    }
}
