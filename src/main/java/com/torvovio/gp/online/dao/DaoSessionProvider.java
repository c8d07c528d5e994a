/*
 * Opens the app database on the first getInstance call, creating all tables when the file is new,
 * and keeps one DaoSession for the process. MainApplication.getContext() must already return a
 * context by that first call.
 */
package com.torvovio.gp.online.dao;

import android.content.Context;

import com.torvovio.gp.online.MainApplication;
import com.torvovio.gp.online.dao.gen.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the app's database once and hands out its DaoSession.
 */
public final class DaoSessionProvider {
    private static final String DB_NAME = "torvovio.db";
    private static final int SCHEMA_VERSION = 1;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built provider to
     * other threads.
     */
    private static volatile DaoSessionProvider instance;

    private final DaoSession daoSession;

    private DaoSessionProvider(Context context) {
        // getWritableDb opens or creates the file; onCreate runs only when the database is first
        // created.
        Database db = new DatabaseOpenHelper(context, DB_NAME, SCHEMA_VERSION) {
            @Override
            public void onCreate(Database db) {
                DaoSession.createAllTables(db);
            }
        }.getWritableDb();
        daoSession = new DaoSession(db);
    }

    public static DaoSessionProvider getInstance() {
        if (instance == null) {
            synchronized (DaoSessionProvider.class) {
                if (instance == null) {
                    instance = new DaoSessionProvider(MainApplication.getContext());
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
