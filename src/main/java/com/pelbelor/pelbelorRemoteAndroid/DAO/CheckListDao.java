package com.pelbelor.pelbelorRemoteAndroid.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.a.a.a_2;
import org.a.a.g;

/**
 * DAO for the CHECK_LIST table. This table has no key column. readKey and updateKeyAfterInsert
 * always return null, so ID is treated as an ordinary nullable INTEGER column.
 */
public class CheckListDao extends a_2 {

    public static final String TABLENAME = "CHECK_LIST";

    /**
     * Properties of entity CheckList.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match three things: the column order in createTable, the cursor
         * offsets in readEntity, and the bind indices minus one. Change all of them together.
         */
        public final static g MainTitle = new g(0, String.class, "mainTitle", false, "MAIN_TITLE");
        public final static g SubTitle = new g(1, String.class, "subTitle", false, "SUB_TITLE");
        public final static g Id = new g(2, Integer.class, "id", false, "ID");
        public final static g EquipmentType = new g(3, Integer.class, "EquipmentType", false, "EQUIPMENT_TYPE");
    }


    public CheckListDao(org.a.a.c.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the positions that readEntity reads at offset + 0 to offset + 3.
        db.a("CREATE TABLE " + constraint + "\"CHECK_LIST\" (" +
                "\"MAIN_TITLE\" TEXT," + // 0: mainTitle
                "\"SUB_TITLE\" TEXT," + // 1: subTitle
                "\"ID\" INTEGER," + // 2: id
                "\"EQUIPMENT_TYPE\" INTEGER);"); // 3: EquipmentType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHECK_LIST\"";
        db.a(sql);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((CheckList) entity, rowId);
    }

    /**
     * Bind indices are 1-based, so index n holds column ordinal n - 1. For example, EquipmentType
     * (ordinal 3) binds at 4.
     */
    protected final void bindValues(SQLiteStatement stmt, CheckList entity) {
        // Null fields are skipped, not bound. Clearing first makes each skipped slot NULL instead
        // of a value left over from the previous entity.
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
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (CheckList) entity);
    }

    protected final void bindValues(org.a.a.a.c stmt, CheckList entity) {
        // Same rule as the SQLiteStatement overload: clear first so skipped null fields end up
        // NULL.
        stmt.b();
 
        String mainTitle = entity.getMainTitle();
        if (mainTitle != null) {
            stmt.a(1, mainTitle);
        }
 
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.a(2, subTitle);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.a(3, id);
        }
 
        Integer EquipmentType = entity.getEquipmentType();
        if (EquipmentType != null) {
            stmt.a(4, EquipmentType);
        }
    }

    @Override
    protected void a(org.a.a.a.c stmt, Object entity) {
        bindValues(stmt, (CheckList) entity);
    }

    /**
     * There is no key column, so there is never a key to read.
     */
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Reads four columns starting at offset. A NULL column gives a null field, so id and
     * EquipmentType come back as null, never 0.
     */
    public CheckList readEntity(Cursor cursor, int offset) {
        CheckList entity = new CheckList(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainTitle
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subTitle
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // EquipmentType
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
     * The entity has no key field, so rowId is ignored and nothing is written back.
     */
    protected final Void updateKeyAfterInsert(CheckList entity, long rowId) {
        return null;
    }
    
}
