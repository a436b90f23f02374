/*
 * Keeps the local record of cached videos in the videoCacheInfo table, one row per file, each
 * carrying its folder's id, name, remark and thumbnail plus a state and a sort value. add, updata,
 * delete and find work on single rows or WHERE-selected sets. The dirId delete removes only a
 * folder's state 1 rows, and videoCacheDirGroup folds state 1 rows into one summary object per
 * folder. Only the Context is kept: each call builds its own DBOpneHelper, closes the database
 * when done and closes the helper in a finally block, so no connection outlives a call.
 */
package com.evrovo.wys.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.wys.framework.db.entity.VideoCacheInfo;

import java.util.ArrayList;
import java.util.List;

/**
* @描述 视频缓存数据库操作
*/

public class SQLVideoCacheInfo {
  /**
   * Kept only to build a fresh DBOpneHelper inside each method.
   */
  private Context mContext;
		
  public final static String TABLE_NAME = "videoCacheInfo";
  
  /**
   * The column list must stay in step with the ContentValues keys in add and updata and the
   * projection in find. IF NOT EXISTS makes running it twice harmless, and getDelTableSQL gives
   * the matching drop.
   */
  public static String getCreateTableSQL(){
	  String sql = "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";
	  sql += ",type text";
	  sql += ",fileId text";
	  sql += ",name text";
	  sql += ",size Integer";
	  sql += ",dPath text";
	  sql += ",path text";
	  sql += ",thumbnail text";
	  sql += ",remark text";
	  sql += ",dirId text";
	  sql += ",dirName text";
	  sql += ",dirRemark text";
	  sql += ",dirThumbnail text";
	  sql += ",state Integer";
	  sql += ",sort Integer";
	  sql += ",fileTime Integer";
	  sql += ",downloadTime Integer";
	  sql += ")";
	  return sql;
  }
  /**删除视频缓存表**/
  public static String getDelTableSQL(){
	  return "DROP TABLE IF EXISTS "+ TABLE_NAME;
  }
	
  public SQLVideoCacheInfo(Context context) {
	  mContext = context;
  }
	
  /**
   * Inserts all fields but id, then copies the row id SQLite assigned into info and returns it;
   * localid stays -1 when the rowid query gives no row.
   */
  public VideoCacheInfo add(VideoCacheInfo info){
	  DBOpneHelper dbOpneHelper = new DBOpneHelper(mContext);
	  try {
		  SQLiteDatabase db = dbOpneHelper.getWritableDatabase();
		  ContentValues values = new ContentValues();
		  values.put("type", info.getType());
		  values.put("fileId", info.getFileId());
		  values.put("name", info.getName());
		  values.put("size", info.getSize());
		  values.put("dPath", info.getdPath());
		  values.put("path", info.getPath());
		  values.put("thumbnail", info.getThumbnail());
		  values.put("remark", info.getRemark());
		  values.put("dirId", info.getDirId());
		  values.put("dirName", info.getDirName());
		  values.put("dirRemark", info.getDirRemark());
		  values.put("dirThumbnail", info.getDirThumbnail());
		  values.put("state", info.getState());
		  values.put("sort", info.getSort());
		  values.put("fileTime", info.getFileTime());
		  values.put("downloadTime", info.getDownloadTime());
		  db.insert(TABLE_NAME, null, values);
		  // Must run before db.close() because last_insert_rowid() is scoped to this connection.
		  Cursor cursor = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
		  int localid = -1;
		  if (cursor.moveToFirst()) {
			  localid = cursor.getInt(0) ;
		  }
		  cursor.close();
		  info.setId(localid);
		  db.close();
	  } finally {
		  dbOpneHelper.close();
	  }
	  return info;
  }

  /**
   * Removes the row with this id whatever its state; the String overload deletes by folder
   * instead.
   */
  public void delete(int id){
	  DBOpneHelper dbOpneHelper = new DBOpneHelper(mContext);
	  try {
		  SQLiteDatabase db = dbOpneHelper.getWritableDatabase();
		  db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
		  db.close();
	  } finally {
		  dbOpneHelper.close();
	  }
  }

  /**
   * Unlike SQLSpokenInfo.updata, id is not put in values. Every other column of the row matching
   * info.getId() is overwritten with the object's current fields.
   */
  public void updata(VideoCacheInfo info) {
	  DBOpneHelper dbOpneHelper = new DBOpneHelper(mContext);
	  try 
	  {
		  SQLiteDatabase db = dbOpneHelper.getWritableDatabase();
		  ContentValues values = new ContentValues();
		  values.put("type", info.getType());
		  values.put("fileId", info.getFileId());
		  values.put("name", info.getName());
		  values.put("size", info.getSize());
		  values.put("dPath", info.getdPath());
		  values.put("path", info.getPath());
		  values.put("thumbnail", info.getThumbnail());
		  values.put("remark", info.getRemark());
		  values.put("dirId", info.getDirId());
		  values.put("dirName", info.getDirName());
		  values.put("dirRemark", info.getDirRemark());
		  values.put("dirThumbnail", info.getDirThumbnail());
		  values.put("state", info.getState());
		  values.put("sort", info.getSort());
		  values.put("fileTime", info.getFileTime());
		  values.put("downloadTime", info.getDownloadTime());
		  db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(info.getId())});
		  db.close();
	  } finally {
		  dbOpneHelper.close();
	  }
  }
  /**
   * Rows come back sorted by sort ascending; sel and selargs form the WHERE clause and its ?
   * arguments, and a null sel returns every row. For example find("dirId=? and state=?", new
   * String[]{"7","1"}) gives folder 7's state 1 files in sort order. The list is empty when
   * nothing matches and null only on a null cursor.
   */
  public List<VideoCacheInfo> find(String sel,String[] selargs){
	  List<VideoCacheInfo> list=null;
	  DBOpneHelper dbOpneHelper = new DBOpneHelper(mContext);
	  try 
	  {
		  SQLiteDatabase db = dbOpneHelper.getReadableDatabase();
		  Cursor cursor=db.query(TABLE_NAME, new String[]{"id","type","fileId",
	        		"name","size","dPath","path","thumbnail","remark","dirId","dirName",
	        		"dirRemark","dirThumbnail","state","sort","fileTime" ,"downloadTime"}, sel, selargs, null, null,"sort");
		  if (cursor!=null) {
			  list = new ArrayList<VideoCacheInfo>();
			  while (cursor.moveToNext()) {
				  VideoCacheInfo videoCacheInfo = new VideoCacheInfo();
				  videoCacheInfo.setId( cursor.getInt(cursor.getColumnIndex("id")) );
				  videoCacheInfo.setType( cursor.getString(cursor.getColumnIndex("type")) );
				  videoCacheInfo.setFileId( cursor.getString(cursor.getColumnIndex("fileId")) );
				  videoCacheInfo.setName( cursor.getString(cursor.getColumnIndex("name")) );
				  videoCacheInfo.setSize( cursor.getInt(cursor.getColumnIndex("size")) );
				  videoCacheInfo.setdPath( cursor.getString(cursor.getColumnIndex("dPath")) );
				  videoCacheInfo.setPath( cursor.getString(cursor.getColumnIndex("path")) );
				  videoCacheInfo.setThumbnail( cursor.getString(cursor.getColumnIndex("thumbnail")) );
				  videoCacheInfo.setRemark( cursor.getString(cursor.getColumnIndex("remark")) );
				  videoCacheInfo.setDirId( cursor.getString(cursor.getColumnIndex("dirId")) );
				  videoCacheInfo.setDirName( cursor.getString(cursor.getColumnIndex("dirName")) );
				  videoCacheInfo.setDirRemark( cursor.getString(cursor.getColumnIndex("dirRemark")) );
				  videoCacheInfo.setDirThumbnail( cursor.getString(cursor.getColumnIndex("dirThumbnail")) );
				  videoCacheInfo.setState( cursor.getInt(cursor.getColumnIndex("state")) );
				  videoCacheInfo.setSort( cursor.getInt(cursor.getColumnIndex("sort")) );
				  // fileTime and downloadTime are read with getLong, while size and sort are read
				  // with getInt.
				  videoCacheInfo.setFileTime( cursor.getLong(cursor.getColumnIndex("fileTime")) );
				  videoCacheInfo.setDownloadTime( cursor.getLong(cursor.getColumnIndex("downloadTime")) );
				  list.add(videoCacheInfo);
			  }
			  cursor.close();
		  }
		  db.close();
	  } finally {
		  dbOpneHelper.close();
	  }
	  return list;
  }

  /**
   * @描述 删除文件夹下的所有已完成记录
   * @param dirId
   */
  public void delete(String dirId){
	  DBOpneHelper dbOpneHelper = new DBOpneHelper(mContext);
	  try {
		  SQLiteDatabase db = dbOpneHelper.getWritableDatabase();
		  // Rows of this folder in any state other than 1 remain.
		  db.delete(TABLE_NAME, "dirId=? and state=1", new String[]{String.valueOf(dirId)});
		  db.close();
	  } finally {
		  dbOpneHelper.close();
	  }
  }

  /**
   * 视频缓存文件夹分组
   */
  public List<VideoCacheInfo> videoCacheDirGroup(){
	  // Example: three state 1 rows of one folder sized 10, 20 and 30 yield a single object with
	  // num 3 and size 60; a folder with no state 1 rows yields no object.
	  List<VideoCacheInfo> list = null;
	  DBOpneHelper dbOpneHelper = new DBOpneHelper(mContext);
	  try {
		  SQLiteDatabase db = dbOpneHelper.getReadableDatabase();
		  // Counts state 1 rows and sums their sizes per distinct folder. A folder whose name, remark or thumbnail
		  // differs between rows splits into separate groups.
		  String sql = "select type,dirId,dirName,dirRemark,dirThumbnail,count(*) as 'num',sum(size) as 'size' from "+ SQLVideoCacheInfo.TABLE_NAME +" where state = 1 group by type,dirId,dirName,dirRemark,dirThumbnail";
		  Cursor cursor = db.rawQuery(sql, null);
		  if (cursor!=null) {
			  list = new ArrayList<VideoCacheInfo>();
			  // Stops the loop if the cursor has been closed, as well as at the last row.
			  while (!cursor.isClosed() && cursor.moveToNext()) {
				  // Only the folder fields, num and size are filled, so id, path and the other per-file
				  // fields keep their defaults.
				  VideoCacheInfo videoCacheInfo = new VideoCacheInfo();
				  videoCacheInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
				  videoCacheInfo.setDirId(cursor.getString(cursor.getColumnIndex("dirId")));
				  videoCacheInfo.setDirName(cursor.getString(cursor.getColumnIndex("dirName")));
				  videoCacheInfo.setDirRemark(cursor.getString(cursor.getColumnIndex("dirRemark")));
				  videoCacheInfo.setDirThumbnail(cursor.getString(cursor.getColumnIndex("dirThumbnail")));
				  videoCacheInfo.setNum(cursor.getInt(cursor.getColumnIndex("num")));
				  // The summed size goes back through setSize, read with getInt.
				  videoCacheInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				  list.add(videoCacheInfo);
			  }
			  cursor.close();
		  }
		  db.close();
	  } finally {
		  dbOpneHelper.close();
	  }
	  return list;
  }

}
