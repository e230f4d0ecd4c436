/*
 * Maps CheckList objects to the CHECK_LIST table for greenDAO. createTable and dropTable manage
 * the schema, bindValues copies an entity's four fields into an insert or update statement, and
 * readEntity builds a new entity from a cursor row. The column order in the CREATE statement, the
 * Property ordinals, the bind indices and the constructor arguments all follow one sequence, so
 * adding or moving a column means changing all four together. The table has no primary key, so
 * every key hook returns null or false.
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

public class CheckListDao extends AbstractDao<CheckList, Void> {

    public static final String TABLENAME = "CHECK_LIST";

    /**
     * Properties of entity CheckList.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each column's position. The false argument marks no column as a primary
         * key, including ID.
         */
        public final static Property MainTitle = new Property(0, String.class, "mainTitle", false, "MAIN_TITLE");
        public final static Property SubTitle = new Property(1, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property Id = new Property(2, Integer.class, "id", false, "ID");
        public final static Property EquipmentType = new Property(3, Integer.class, "EquipmentType", false, "EQUIPMENT_TYPE");
    }


    public CheckListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement does nothing when the table already exists; with false, SQLite
        // reports an error instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHECK_LIST\" (" +
                "\"MAIN_TITLE\" TEXT," + // 0: mainTitle
                "\"SUB_TITLE\" TEXT," + // 1: subTitle
                "\"ID\" INTEGER," + // 2: id
                "\"EQUIPMENT_TYPE\" INTEGER);"); // 3: EquipmentType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHECK_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected Void getKey(CheckList entity) {
        return null;
    }

    protected final void bindValues(SQLiteStatement stmt, CheckList entity) {
        // clearBindings resets every slot to NULL, so a null field stays NULL instead of keeping a
        // value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        String mainTitle = entity.getMainTitle();
        if (mainTitle != null) {
            stmt.bindString(1, mainTitle);
        }
 
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(2, subTitle);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above the Property ordinal: id, at ordinal 2, goes to
            // slot 3.
            stmt.bindLong(3, id);
        }
 
        Integer EquipmentType = entity.getEquipmentType();
        if (EquipmentType != null) {
            stmt.bindLong(4, EquipmentType);
        }
    }

    @Override
    protected boolean hasKey(CheckList entity) {
        return false;
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement; the two
     * bodies must stay identical.
     */
    protected final void bindValues(DatabaseStatement stmt, CheckList entity) {
        stmt.clearBindings();
 
        String mainTitle = entity.getMainTitle();
        if (mainTitle != null) {
            stmt.bindString(1, mainTitle);
        }
 
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(2, subTitle);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Integer EquipmentType = entity.getEquipmentType();
        if (EquipmentType != null) {
            stmt.bindLong(4, EquipmentType);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    public CheckList readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 0 EQUIPMENT_TYPE is column 3.
        // isNull keeps SQL NULL as null where getInt would give 0.
        CheckList entity = new CheckList(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainTitle
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subTitle
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // EquipmentType
        );
        return entity;
    }

    /** The entity has no setters, so a row can't be read into an existing one. */
    @Override
    protected void readEntity(Cursor cursor, CheckList entity, int offset) {
        throw new DaoException("Entities of " + TABLENAME + " can't be refreshed");
    }
    
    protected final Void updateKeyAfterInsert(CheckList entity, long rowId) {
        return null;
    }
    
}
