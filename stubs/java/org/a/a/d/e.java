// Stand-in for greenDAO's DeleteQuery (obfuscated under org.a.a.d): wraps greenDAO's DeleteQuery;
// b() deletes the matching rows.
package org.a.a.d;

import org.greenrobot.greendao.query.DeleteQuery;

public class e<T> {
    private final DeleteQuery<T> query;

    public e(DeleteQuery<T> query) {
        this.query = query;
    }

    /** Deletes the matching rows. */
    public void b() {
        query.executeDeleteWithoutDetachingEntities();
    }
}
