// Stand-in for greenDAO's DatabaseStatement (obfuscated as org.a.a.a.c): wraps greenDAO's
// DatabaseStatement with the binding calls the DAOs make.
package org.a.a.a;

import org.greenrobot.greendao.database.DatabaseStatement;

public class c {
    private final DatabaseStatement statement;

    public c(DatabaseStatement statement) {
        this.statement = statement;
    }

    /** Clears all bindings. */
    public void b() {
        statement.clearBindings();
    }

    /** Binds a string at a 1-based index. */
    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    /** Binds a long at a 1-based index. */
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }
}
