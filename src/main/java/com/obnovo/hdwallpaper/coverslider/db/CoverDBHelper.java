/*
 * Opens the SQLite file cover.db at schema version 1 and creates the covers_info table when the
 * file is first created. One shared helper is built by initialize and handed out by getInstance,
 * which returns null until initialize has run.
 */
package com.obnovo.hdwallpaper.coverslider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CoverDBHelper extends SQLiteOpenHelper
{
  /**
   * Shared helper that CoverDBUtil reaches through getInstance for every database call.
   */
  private static CoverDBHelper instance;

  public CoverDBHelper(Context context)
  {
    super(context, "cover.db", null, 1);
  }

  public static CoverDBHelper getInstance()
  {
    return instance;
  }

  public void onCreate(SQLiteDatabase db)
  {
    createTable(db);
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // SQLiteOpenHelper calls this only when the version passed to the constructor is higher than
    // the stored one. A database stored at version 1 takes case 1; any other old version changes
    // nothing.
    switch (oldVersion)
    {
      default:
        break;
      case 1:
        db.execSQL("ALTER TABLE covers_info ADD img_id BIGINT");
        db.execSQL("ALTER TABLE covers_info ADD img_title TEXT");
        db.execSQL("ALTER TABLE covers_info ADD img_url TEXT");
        db.execSQL("ALTER TABLE covers_info ADD license_type TEXT");
        db.execSQL("ALTER TABLE covers_info ADD license_link TEXT");
        db.execSQL("ALTER TABLE covers_info ADD is_img_loaded BIT");
        db.execSQL("ALTER TABLE covers_info ADD user_home TEXT");
        db.execSQL("ALTER TABLE covers_info ADD user_name TEXT");
        db.execSQL("ALTER TABLE covers_info ADD DOWN_IDX INT");
        db.execSQL("ALTER TABLE covers_info ADD img_file_path TEXT");
        db.execSQL("ALTER TABLE covers_info ADD avatar_file_path TEXT");
        db.execSQL("ALTER TABLE covers_info ADD is_avatar_loaded BIT");
        db.execSQL("ALTER TABLE covers_info ADD avatar_url TEXT");
    }
  }

  public static void initialize(Context context)
  {
    // Only the first call builds the helper. Later calls, even with another Context, keep the
    // first one.
    if (instance == null)
      instance = new CoverDBHelper(context);
  }

  private void createTable(SQLiteDatabase db)
  {
    // _id is the only key, and img_id is not unique. CoverDBUtil therefore checks for duplicates
    // with a query before inserting.
    db.execSQL("CREATE TABLE covers_info (_id INTEGER PRIMARY KEY,img_id BIGINT,img_title TEXT,img_url TEXT,license_type TEXT,license_link TEXT,is_img_loaded BIT,user_home TEXT,user_name TEXT,DOWN_IDX INT,img_file_path TEXT,avatar_file_path TEXT,is_avatar_loaded BIT,avatar_url TEXT);");
  }
}
