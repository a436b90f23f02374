/*
 * Shares one SQLite connection across callers by counting users: the first get opens it and the
 * matching last closeDatabase closes it. Every get must be paired with exactly one closeDatabase,
 * as SQLDataCacheInfo does in its finally blocks.
 */
package com.evrovo.wys.framework.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovo.wys.App;

import java.util.concurrent.atomic.AtomicInteger;

public class DataBaseManager {
    /**
     * One counter serves both reads and writes, so whichever get comes first decides which handle
     * later callers share until the count drops back to zero.
     */
    private AtomicInteger mOperCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;
    private static DataBaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;

    // 初始一个DatabaseHelper对象
    public static synchronized void init() {
        if (instance == null) {
            instance = new DataBaseManager();
            // The helper is built once, from the App context, along with the instance.
            mDatabaseHelper = new DBOpneHelper(App.getContext());
        }
    }

    // 返回DataBase对象
    public static synchronized DataBaseManager getInstance() {
        if (instance == null)
            init();
        return instance;
    }


    public synchronized SQLiteDatabase getWriteDatabase() {
        if (mOperCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadDatabase() {
        if (mOperCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Only the call that brings the count back to zero closes and clears the handle; the next
        // get opens a new one.
        if (mOperCounter.decrementAndGet() == 0) {
            // Closing database
            if (null != mDatabase) {
                mDatabase.close();
                mDatabase = null;
            }
        }
    }

}
