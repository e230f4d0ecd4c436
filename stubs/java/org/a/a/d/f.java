// Stand-in for greenDAO's Query (obfuscated under org.a.a.d): wraps greenDAO's Query; b() lists.
package org.a.a.d;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class f<T> {
    private final Query<T> query;

    public f(Query<T> query) {
        this.query = query;
    }

    /** Runs the query and lists the entities. */
    public List<T> b() {
        return query.list();
    }
}
