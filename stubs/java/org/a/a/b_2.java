// Stand-in for greenDAO's AbstractDaoMaster (obfuscated as org.a.a.b_2): holds the database and a
// config for every DAO class registered with a(daoClass).
package org.a.a;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 {
    protected final org.a.a.a.a a;
    protected final int b; // schema version
    protected final Map<Class<? extends a_2<?, ?>>, org.a.a.c.a> c = new HashMap<>();

    public b_2(org.a.a.a.a db, int schemaVersion) {
        a = db;
        b = schemaVersion;
    }

    /** Registers a DAO class (a subclass of a_2) with a config read from it. */
    @SuppressWarnings("unchecked")
    protected void a(Class<?> daoClass) {
        c.put((Class<? extends a_2<?, ?>>) daoClass, new org.a.a.c.a(a, daoClass));
    }
}
