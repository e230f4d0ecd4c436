// Stand-in for greenDAO's StandardDatabase (obfuscated as org.a.a.a.d): greenDAO's StandardDatabase
// over an android SQLiteDatabase, seen as an org.a.a.a.a.
package org.a.a.a;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

public class d extends StandardDatabase implements a {
    public d(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void a(String sql) {
        execSQL(sql);
    }
}
