package com.pelbelor.pelbelorRemoteAndroid;

import android.app.Application;

import com.pelbelor.pelbelorRemoteAndroid.DAO.DaoMaster;
import com.pelbelor.pelbelorRemoteAndroid.DAO.DaoSession;

/**
 * The application: opens the app's one database, notes-db, and keeps its session for every screen.
 */
public class PelbelorRemoteApplication extends Application {
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "notes-db", null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
