// Stand-in for greenDAO's Database (obfuscated as org.a.a.a.a): greenDAO's own Database interface
// plus a(sql), which runs one SQL statement (execSQL).
package org.a.a.a;

import org.greenrobot.greendao.database.Database;

public interface a extends Database {
    /** Runs one SQL statement that returns nothing. */
    void a(String sql);
}
