/*
 * Opens the app's SQLite database wys.db at schema version 6. It creates all five tables on a
 * fresh install and brings older files up to date one version at a time.
 */
package com.evrovo.wys.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpneHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "wys.db";
    /**
     * Raising this makes onUpgrade run from the stored version, so each new number needs a
     * matching case there; a number with no case does nothing.
     */
    private static final int VERSION = 6;

    public DBOpneHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs only when the database doesn't exist yet, so it must create every table of the latest
     * version; onUpgrade is not called on a new install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建本地记录表
        db.execSQL(SQLSpokenInfo.getCreateTableSQL());
        //创建文件更新表
        db.execSQL(SQLFileUpdateInfo.getCreateTableSQL());
        //创建闹钟表
        db.execSQL(SQLAlarmInfo.getCreateTableSQL());
        //创建视频缓存表
        db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
        //创建数据缓存表
        db.execSQL(SQLDataCacheInfo.getCreateTableSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starts after oldVersion, so only the new steps run; for example 3 to 6 runs cases
        // 4, 5 and 6. Create statements use "if not exists", so repeats are harmless.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            // Cases 4 and 5 drop and recreate the video cache table, discarding its rows. Case 1
            // is never reached, since the loop starts at 2 or higher.
            switch (i) {
                case 2:
                    db.execSQL(SQLFileUpdateInfo.getCreateTableSQL());
                    break;
                case 3:
                    db.execSQL(SQLAlarmInfo.getCreateTableSQL());
                    break;
                case 4:
                    db.execSQL(SQLVideoCacheInfo.getDelTableSQL());
                    db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
                    break;
                case 5:
                    db.execSQL(SQLVideoCacheInfo.getDelTableSQL());
                    db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
                    break;
                case 6:
                    db.execSQL(SQLDataCacheInfo.getCreateTableSQL());
                    break;
            }

        }
    }
}
