/*
 * Stores per-homework follow-along records (SpokenInfo) in the spokenInfo SQLite table and maps
 * rows back into objects. One DBOpneHelper, made in the constructor, serves every call. Each of
 * add, delete, updata and find opens the database, does one operation and closes it, so calls need
 * no order after construction. The column names in getCreateTableSQL are the keys the
 * ContentValues and the query projection use.
 */
package com.evrovo.wys.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.wys.framework.db.entity.SpokenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 口语作业跟读状态数据库操作
 */

public class SQLSpokenInfo {
	/**
	 * Shared by all methods of this instance; only the databases it hands out are closed here,
	 * never the helper itself.
	 */
	private DBOpneHelper dbOpenHelper;

    public final static String TABLE_NAME = "spokenInfo";
	
	/**
	 * The id column autoincrements, so callers never supply it on insert. The text has no IF NOT
	 * EXISTS, so running it where the table already exists makes SQLite raise an error.
	 */
	public static String getCreateTableSQL(){
  		String sql = "CREATE table " + TABLE_NAME + " ( id Integer primary key autoincrement";
  		sql += ",did text";//作业id
  		sql += ",unitId text";//跟读原文件id
  		sql += ",listen Integer";
  		sql += ",speak Integer";
  		sql += ",score Integer";
  		sql += ",result text";
  		sql += ",speakFilePath text";
  		sql += ")";
    	return sql;
    }
	
	public SQLSpokenInfo(Context context) {
		dbOpenHelper = new DBOpneHelper(context);
    }
	
	/**
	 * Inserts every field but id, then writes the generated id into the passed object, which is
	 * also the return value.
	 */
	public SpokenInfo add(SpokenInfo info) {
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("did", info.getDid());
        values.put("unitId", info.getUnitId());
        values.put("listen", info.getListen());
        values.put("speak", info.getSpeak());
        values.put("score", info.getScore());
        values.put("result", info.getResult());
        values.put("speakFilePath", info.getSpeakFilePath());
        db.insert(TABLE_NAME, null, values);
        // last_insert_rowid() is scoped to this connection, so it must run before db.close(); the
        // query yields one identical row per table row and only the first is read.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
        // Stays -1 if the query returns no row.
        int localid = -1;
        if (cursor.moveToFirst()) {
        	localid = cursor.getInt(0) ;
        }
        cursor.close();
        info.setId(localid);
        db.close();
        return info;
    }

    public void delete(int id) {
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
    	db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
    	db.close();
    }

    public void updata(SpokenInfo info) {
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Putting id sets it to the value the WHERE clause already matches, so the key never
        // changes.
        values.put("id", info.getId());
        values.put("did", info.getDid());
        values.put("unitId", info.getUnitId());
        values.put("listen", info.getListen());
        values.put("speak", info.getSpeak());
        values.put("score", info.getScore());
        values.put("result", info.getResult());
        values.put("speakFilePath", info.getSpeakFilePath());
        // If no row has this id, nothing is written and no error is raised.
        db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(info.getId())});
        db.close();
    }
    
    /**
     * sel is a WHERE clause without the keyword, its ? placeholders filled from selargs; a null
     * sel returns every row. No orderBy is given, so row order is whatever SQLite yields. The
     * result is empty when nothing matches and null only if query returns a null cursor.
     */
    public List<SpokenInfo> find(String sel,String[] selargs) {
    	List<SpokenInfo> list=null;
    	SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
    	Cursor cursor=db.query(TABLE_NAME, new String[]{"id","did","unitId",
        		"listen","speak","score","result","speakFilePath"}, sel, selargs, null, null, null);
    	if (cursor!=null) {
    		list = new ArrayList<SpokenInfo>();
    		while (cursor.moveToNext()) {
    			SpokenInfo spokenInfo = new SpokenInfo();
    			spokenInfo.setId( cursor.getInt(cursor.getColumnIndex("id")) );
    			spokenInfo.setDid( cursor.getString(cursor.getColumnIndex("did")) );
    			spokenInfo.setUnitId( cursor.getString(cursor.getColumnIndex("unitId")) );
    			spokenInfo.setListen( cursor.getInt(cursor.getColumnIndex("listen")) );
    			spokenInfo.setSpeak( cursor.getInt(cursor.getColumnIndex("speak")) );
    			spokenInfo.setScore( cursor.getInt(cursor.getColumnIndex("score")) );
    			spokenInfo.setResult( cursor.getString(cursor.getColumnIndex("result")) );
    			spokenInfo.setSpeakFilePath( cursor.getString(cursor.getColumnIndex("speakFilePath")) );
    			list.add(spokenInfo);
        	}
    		cursor.close();
    	}
    	db.close();
    	return list;
    }

}
