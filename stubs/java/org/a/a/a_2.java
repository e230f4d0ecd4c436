// Stand-in for greenDAO's AbstractDao (obfuscated as org.a.a.a_2): greenDAO's own AbstractDao,
// whose abstract methods hand on to the obfuscated ones the generated DAOs implement; plus
// a(entity) insert and f(), a query builder. The DAOs' public readKey/readEntity(Cursor, int)
// implement greenDAO's directly, so they are left abstract here.
package org.a.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.a.a.d.h;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.DatabaseStatement;

public abstract class a_2<T, K> extends AbstractDao<T, K> {
    public a_2(org.a.a.c.a config, c_2 session) {
        super(config.b(), session);
    }

    /** updateKeyAfterInsert: sets the key given by rowId on entity and returns it. */
    protected abstract Object a(Object entity, long rowId);

    /** bindValues for an android statement. */
    protected abstract void a(SQLiteStatement stmt, Object entity);

    /** bindValues for a greenDAO statement. */
    protected abstract void a(org.a.a.a.c stmt, Object entity);

    /** readKey: the key at offset in the cursor's row. */
    public abstract Object c(Cursor cursor, int offset);

    /** readEntity: the entity starting at offset in the cursor's row. */
    public abstract Object d(Cursor cursor, int offset);

    /** Inserts entity and returns its row id. */
    @SuppressWarnings("unchecked")
    public long a(Object entity) {
        return insert((T) entity);
    }

    /** A query builder over this DAO's table. */
    public h<T> f() {
        return new h<>(queryBuilder());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K updateKeyAfterInsert(T entity, long rowId) {
        return (K) a(entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        a(stmt, entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        a(new org.a.a.a.c(stmt), entity);
    }

    /** The generated entities have no key and no setters, so a row can't be read into one. */
    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        throw new DaoException("Entities of " + getTablename() + " can't be refreshed");
    }

    @Override
    protected K getKey(T entity) {
        return null;
    }

    @Override
    protected boolean hasKey(T entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
