// Stand-in for greenDAO's DatabaseOpenHelper (obfuscated as org.a.a.a.b): an SQLiteOpenHelper that
// hands the database, wrapped as an org.a.a.a.a, to a(db) on create and a(db, old, new) on upgrade.
package org.a.a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class b extends SQLiteOpenHelper {
    public b(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        a(new d(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        a(new d(db), oldVersion, newVersion);
    }

    /** Creates the schema in a new database. */
    public abstract void a(a db);

    /** Brings the schema from oldVersion to newVersion. */
    public abstract void a(a db, int oldVersion, int newVersion);
}
