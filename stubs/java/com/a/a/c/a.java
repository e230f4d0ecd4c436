// Stand-in for Gson's TypeToken (obfuscated as com.a.a.c.a): an anonymous subclass
// (new a<Map<String, String>>() {}) captures its type argument, which b() gives back.
package com.a.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a<T> {
    private final Type type;

    protected a() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Type argument missing: use new a<...>() {}");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /** The captured type. */
    public Type b() {
        return type;
    }
}
