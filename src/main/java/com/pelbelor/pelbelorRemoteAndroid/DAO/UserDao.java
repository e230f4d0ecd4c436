/*
 * Maps User objects to the USER table for greenDAO, with two text columns, USER_NAME and
 * PASS_WORD, and no primary key. createTable and dropTable manage the schema, bindValues writes an
 * entity's fields into slots 1 and 2, and readEntity builds a fresh User from cursor columns
 * offset and offset plus one. Column order, Property ordinals, bind indices and constructor
 * arguments follow the same sequence.
 */
package com.pelbelor.pelbelorRemoteAndroid.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDao extends AbstractDao<User, Void> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The false argument marks neither column as a primary key, which matches the Void key
         * type and the key hooks that return null or false.
         */
        public final static Property UserName = new Property(0, String.class, "userName", false, "USER_NAME");
        public final static Property PassWord = new Property(1, String.class, "passWord", false, "PASS_WORD");
    }


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"USER_NAME\" TEXT," + // 0: userName
                "\"PASS_WORD\" TEXT);"); // 1: passWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected Void getKey(User entity) {
        return null;
    }

    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first leaves a null name or password as NULL rather than a value left over from
        // an earlier bind of the same statement.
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
    protected boolean hasKey(User entity) {
        return false;
    }

    /**
     * Twin of the SQLiteStatement overload for greenDAO's DatabaseStatement; any edit must be made
     * to both.
     */
    protected final void bindValues(DatabaseStatement stmt, User entity) {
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
    protected boolean isEntityUpdateable() {
        return true;
    }

    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    public User readEntity(Cursor cursor, int offset) {
        // isNull guards keep a NULL column as a null String. The argument order must match the
        // User constructor's parameters.
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // passWord
        );
        return entity;
    }

    /** The entity has no setters, so a row can't be read into an existing one. */
    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        throw new DaoException("Entities of " + TABLENAME + " can't be refreshed");
    }
    
    protected final Void updateKeyAfterInsert(User entity, long rowId) {
        return null;
    }
    
}
