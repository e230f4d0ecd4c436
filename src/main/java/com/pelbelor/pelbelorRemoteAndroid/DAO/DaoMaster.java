package com.pelbelor.pelbelorRemoteAndroid.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DaoMaster extends org.a.a.b_2 {
    /**
     * DevOpenHelper's three-argument a() drops and recreates every table for a version change.
     * Moving this number therefore discards all stored users and check lists.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.a.a db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        CheckListDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.a.a db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        CheckListDao.dropTable(db, ifExists);
    }
    
    public static abstract class DaoOpenHelper extends org.a.a.a.b {
        public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(org.a.a.a.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // This uses plain CREATE TABLE without IF NOT EXISTS, so it fails if either table
            // already exists.
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends DaoOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void a(org.a.a.a.a db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when a table is absent. a(db) then recreates
            // both tables empty.
            dropAllTables(db, true);
            a(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new org.a.a.a.d(db));
    }

    public DaoMaster(org.a.a.a.a db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here. DaoSession looks up each config by DAO class and
        // throws on a class missing from the map.
        a(UserDao.class);
        a(CheckListDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(a, org.a.a.b.d.Session, c);
    }
    
}
