// Stand-in for Gson's JsonArray (obfuscated as com.a.a.g): wraps a com.google.gson.JsonArray.
package com.a.a;

import com.google.gson.JsonArray;

public class g extends j {
    private final JsonArray array;

    g(JsonArray array) {
        super(array);
        this.array = array;
    }

    /** Number of elements. */
    public int a() {
        return array.size();
    }

    /** Element i, wrapped (an m when it is an object). */
    public j a(int i) {
        return wrap(array.get(i));
    }
}
