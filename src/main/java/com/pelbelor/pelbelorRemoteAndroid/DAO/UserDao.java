package com.pelbelor.pelbelorRemoteAndroid.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.a.a.a_2;
import org.a.a.g;

/**
 * DAO for the USER table, which has two TEXT columns and no key column. readKey and
 * updateKeyAfterInsert always return null.
 */
public class UserDao extends a_2 {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the offsets in readEntity.
         * The bind indices are these ordinals plus one.
         */
        public final static g UserName = new g(0, String.class, "userName", false, "USER_NAME");
        public final static g PassWord = new g(1, String.class, "passWord", false, "PASS_WORD");
    }


    public UserDao(org.a.a.c.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"USER_NAME\" TEXT," + // 0: userName
                "\"PASS_WORD\" TEXT);"); // 1: passWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.a(sql);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((User) entity, rowId);
    }

    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first makes a null userName or passWord, which is skipped below, go in as NULL
        // rather than a value bound for an earlier entity.
        stmt.clearBindings();
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(2, passWord);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (User) entity);
    }

    protected final void bindValues(org.a.a.a.c stmt, User entity) {
        stmt.b();
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.a(1, userName);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.a(2, passWord);
        }
    }

    @Override
    protected void a(org.a.a.a.c stmt, Object entity) {
        bindValues(stmt, (User) entity);
    }

    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * A NULL column yields a null field. No empty-string default is substituted.
     */
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // passWord
        );
        return entity;
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /**
     * rowId is ignored because User has no key field to set.
     */
    protected final Void updateKeyAfterInsert(User entity, long rowId) {
        return null;
    }
    
}
