/*
 * Reads and writes the covers_info table through the shared CoverDBHelper, so
 * CoverDBHelper.initialize must run before any method here. insertCovers turns downloaded
 * Background entries into rows tagged with a download index. updateLoadState later records each
 * fetched image or avatar file against its url, and the getters rebuild CoverInfo objects by
 * scanning every row. Every public method is static synchronized, so all calls are serialized on
 * the class. Most open the database, do their work and close it, and most swallow exceptions,
 * returning a null list, false, or the count reached so far.
 */
package com.obnovo.hdwallpaper.coverslider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obnovo.hdwallpaper.coverslider.data.CoverInfo;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CoverDBUtil
{
  /**
   * Inserts up to limit rows from list, each tagged with downIdx, and returns the number counted
   * as added. When the table already has rows and checkDup is set, each entry is checked first. In
   * favorite mode the check covers only rows with the saved download index; otherwise it covers
   * every row, matched by img_id. Example: with limit 3, if the first three entries are
   * duplicates, the loop stops after the third with 0 added.
   */
  public static synchronized int insertCovers(Context ctx, List<Background> list, int limit, long downIdx, boolean checkDup)
  {
    int cntAdded = 0;

    try
    {
      // Before initialize, getInstance returns null. The resulting exception lands in the outer
      // catch, so the method returns 0.
      SQLiteDatabase db = CoverDBHelper.getInstance().getWritableDatabase();

      // An empty table cannot hold a duplicate, so the else branch inserts without checking.
      if (countCovers(db) > 0)
      {
        // duplicates are counted apart from inserted rows; either count reaching the limit ends the loop
        int cntDup = 0;

        for (Iterator iterator = list.iterator(); iterator.hasNext(); )
        {
          Background info = (Background)iterator.next();
          String imgId = info.getUuid();

          boolean isDup = false;

          if (checkDup)
          {
            if (PreferencesManager.getInstance().getCoverImageType(ctx) == CoverConst.TYPE_FAVORITE.intValue())
              isDup = hasCoverInDownload(ctx, db, imgId);
            else
              isDup = hasCover(db, imgId);
          }

          if ((!checkDup) || (!isDup))
          {
            // img_url comes from the image at index 0. updateLoadState later
            // matches rows by this url.
            String imgUrl = info.getImagesList().get(0).getUrl();

            ContentValues values = new ContentValues();
            // A uuid that is not numeric makes Long.valueOf throw here, outside the inner try. The
            // outer catch then ends the whole batch and returns the rows added before it.
            values.put("img_id", Long.valueOf(imgId));
            values.put("img_title", info.getTitle());
            values.put("img_url", imgUrl);
            // Both load flags start false, and updateLoadState sets them when the file arrives.
            // The flags are stored as 0 or 1.
            values.put("is_img_loaded", Boolean.valueOf(false));
            values.put("license_type", info.getLicense().getType());
            values.put("license_link", info.getLicense().getLink());
            values.put("img_title", info.getTitle());
            values.put("user_name", info.getUser().getName());
            values.put("user_home", info.getDataUrl());
            values.put("avatar_url", info.getUser().getAvatar().getUrl());
            values.put("is_avatar_loaded", Boolean.valueOf(false));
            values.put("DOWN_IDX", Long.valueOf(downIdx));

            // Each row gets its own transaction, so a failure affects only that row. db.insert
            // reports most failures by returning -1 rather than throwing, and cntAdded is
            // incremented whether or not a row was written.
            try
            {
              db.beginTransaction();
              db.insert("covers_info", null, values);
              db.setTransactionSuccessful();
            }
            catch (SQLException e)
            {
            }
            finally
            {
              db.endTransaction();
            }
            cntAdded++;
          }
          else
          {
            cntDup++;
          }

          // Duplicates and insertions are counted separately. Example: with limit 2, the sequence
          // added, dup, dup stops at the second dup with 1 added.
          if ((cntAdded >= limit) || (cntDup >= limit))
            break;
        }
      }
      else
      {
        for (Iterator iterator = list.iterator(); iterator.hasNext(); )
        {
          Background info = (Background)iterator.next();

          // This first-insert branch fills the same columns as the duplicate-checked one, and only
          // cntAdded can end the loop early.
          String imgUrl = info.getImagesList().get(0).getUrl();

          ContentValues values = new ContentValues();
          values.put("img_id", Long.valueOf(info.getUuid()));
          values.put("img_title", info.getTitle());
          values.put("img_url", imgUrl);
          values.put("license_type", info.getLicense().getType());
          values.put("license_link", info.getLicense().getLink());
          values.put("is_img_loaded", Boolean.valueOf(false));
          values.put("user_name", info.getUser().getName());
          values.put("user_home", info.getDataUrl());
          values.put("avatar_url", info.getUser().getAvatar().getUrl());
          values.put("is_avatar_loaded", Boolean.valueOf(false));
          values.put("DOWN_IDX", Long.valueOf(downIdx));

          try
          {
            db.beginTransaction();
            db.insert("covers_info", null, values);
            db.setTransactionSuccessful();
          }
          catch (SQLException e)
          {
          }
          finally
          {
            db.endTransaction();
          }
          cntAdded++;

          if (cntAdded >= limit)
            break;
        }
      }
      db.close();
    }
    catch (Exception e)
    {
    }

    return cntAdded;
  }

  /**
   * Returns rows whose DOWN_IDX equals downIdx minus CoverConst.OLD_COVERS_OFFSET, filtered in
   * Java over a full table scan. The list is empty if nothing matches and null on any exception.
   */
  public static synchronized ArrayList<CoverInfo> getCoversByAdjustedDownIdx(int downIdx)
  {
    ArrayList list = new ArrayList();

    try
    {
      SQLiteDatabase db = CoverDBHelper.getInstance().getReadableDatabase();

      Cursor cursor = db.rawQuery("SELECT * FROM covers_info", null);

      if (cursor != null)
      {
        if (cursor.getCount() > 0)
        {
          cursor.moveToFirst();

          while (!cursor.isAfterLast())
          {
            CoverInfo info = cursorToCoverInfo(cursor);

            // Example: with downIdx 10, rows tagged 10 - CoverConst.OLD_COVERS_OFFSET are
            // returned, which is the same set that deleteByDownIdx(10, true) removes.
            if (info.getDownIdx() == downIdx - CoverConst.OLD_COVERS_OFFSET)
              list.add(info);

            cursor.moveToNext();
          }

        }

        cursor.close();
      }

      db.close();
    }
    catch (Exception e)
    {
      list = null;
    }

    return list;
  }

  /**
   * Returns every row ordered by DOWN_IDX from highest to lowest; for example, indices 1, 3, 2
   * come back as 3, 2, 1. Collections.sort is stable, so rows with equal DOWN_IDX keep their
   * cursor order. Returns null on any read exception, without sorting.
   */
  public static synchronized ArrayList<CoverInfo> getAllCoversSorted()
  {
    ArrayList list = new ArrayList();

    try
    {
      SQLiteDatabase db = CoverDBHelper.getInstance().getReadableDatabase();

      Cursor cursor = db.rawQuery("SELECT * FROM covers_info", null);

      if (cursor != null)
      {
        if (cursor.getCount() > 0)
        {
          cursor.moveToFirst();

          while (!cursor.isAfterLast())
          {
            CoverInfo info = cursorToCoverInfo(cursor);

            list.add(info);

            cursor.moveToNext();
          }

        }

        cursor.close();
      }

      db.close();
    }
    catch (Exception e)
    {
      return null;
    }

    Collections.sort(list, new DescendingObj());

    return list;
  }

  /**
   * There is no try here, so a missing helper or a database error propagates to the caller.
   */
  public static synchronized int getCoverCount()
  {
    SQLiteDatabase db = CoverDBHelper.getInstance().getWritableDatabase();

    int cnt = countCovers(db);

    db.close();

    return cnt;
  }

  /**
   * isAdjust applies the same CoverConst.OLD_COVERS_OFFSET as getCoversByAdjustedDownIdx, so
   * both select the same rows. Errors are swallowed.
   */
  public static synchronized void deleteByDownIdx(int downIdx, boolean isAdjust)
  {
    try
    {
      SQLiteDatabase db = CoverDBHelper.getInstance().getWritableDatabase();

      db.execSQL("DELETE FROM covers_info WHERE DOWN_IDX = " + (isAdjust ? downIdx - CoverConst.OLD_COVERS_OFFSET : downIdx) + ";");

      db.close();
    } catch (Exception e) {
    }
  }

  /**
   * Deletes every row in one statement. Exceptions propagate to the caller.
   */
  public static synchronized void clearCovers() {
    SQLiteDatabase db = CoverDBHelper.getInstance().getWritableDatabase();

    db.delete("covers_info", null, null);

    db.close();
  }

  /**
   * Sets the load flag and file path on every row whose img_url (when isImage) or avatar_url
   * equals url. Rows that share a url, as repeated inserts without checkDup can produce, are all
   * updated together.
   */
  public static synchronized void updateLoadState(String url, boolean isDone, boolean isImage, String fpath)
  {
    try
    {
      SQLiteDatabase db = CoverDBHelper.getInstance().getWritableDatabase();

      String[] selectionArgs = { url };

      ContentValues values = new ContentValues();

      if (isImage)
      {
        values.put("is_img_loaded", Boolean.valueOf(isDone));
        values.put("img_file_path", fpath);

        db.update("covers_info", values, "img_url == ?", selectionArgs);
      }
      else
      {
        values.put("is_avatar_loaded", Boolean.valueOf(isDone));
        values.put("avatar_file_path", fpath);

        db.update("covers_info", values, "avatar_url == ?", selectionArgs);
      }

      db.close();
    } catch (Exception e) {
    }
  }

  /**
   * Like getCoversByAdjustedDownIdx but matches DOWN_IDX exactly. Returns an empty list when
   * nothing matches and null on any exception.
   */
  public static synchronized ArrayList<CoverInfo> getCoversByDownIdx(int downIdx) {
    ArrayList list = new ArrayList();

    try
    {
      SQLiteDatabase db = CoverDBHelper.getInstance().getReadableDatabase();

      Cursor cursor = db.rawQuery("SELECT * FROM covers_info", null);

      if (cursor != null)
      {
        if (cursor.getCount() > 0)
        {
          cursor.moveToFirst();

          while (!cursor.isAfterLast())
          {
            CoverInfo info = cursorToCoverInfo(cursor);

            if (info.getDownIdx() == downIdx)
              list.add(info);

            cursor.moveToNext();
          }

        }

        cursor.close();
      }

      db.close();
    }
    catch (Exception e)
    {
      list = null;
    }

    return list;
  }

  /**
   * Counts by opening a cursor over all rows. The caller owns db and closes it. insertCovers and
   * hasStoredFile call this while already holding the class lock, which works because Java
   * monitors are reentrant.
   */
  public static synchronized int countCovers(SQLiteDatabase db) {
    int cnt = 0;

    Cursor cursor = db.rawQuery("SELECT * FROM covers_info", null);

    if (cursor != null) {
      cnt = cursor.getCount();
    }

    cursor.close();

    return cnt;
  }

  /**
   * img_id has integer affinity, so SQLite converts the bound numeric string before comparing. A
   * uuid string thus matches the number that insertCovers stored.
   */
  public static synchronized boolean hasCover(SQLiteDatabase db, String imgId) {
    boolean has = false;

    String[] selectionArgs = { imgId };

    Cursor cursor = db.query("covers_info", null, "img_id == ?", selectionArgs, null, null, null);

    if (cursor != null)
    {
      if (cursor.getCount() > 0) {
        has = true;
      }

      cursor.close();
    }

    return has;
  }

  public static synchronized boolean hasCoverInDownload(Context ctx, SQLiteDatabase db, String imgId)
  {
    boolean has = false;

    String[] selectionArgs = { imgId };

    int downIdx = PreferencesManager.getInstance().getCoverDownIdx(ctx);

    // The check runs only when the saved download index is above 0. With 0 or less the entry is
    // reported as new and gets inserted.
    if (downIdx > 0)
    {
      Cursor cursor = db.query("covers_info", null, "img_id == ? AND DOWN_IDX == " + String.valueOf(downIdx), selectionArgs, null, null, null);

      if (cursor != null)
      {
        if (cursor.getCount() > 0) {
          has = true;
        }

        cursor.close();
      }
    }

    return has;
  }

  /**
   * Tells whether any row records fpath as its avatar file path (isAvatar) or its image file path.
   * Returns false on an empty table or any exception, and the database is closed in finally either
   * way.
   */
  public static synchronized boolean hasStoredFile(boolean isAvatar, String fpath) {
    boolean has = false;

    SQLiteDatabase db = CoverDBHelper.getInstance().getWritableDatabase();

    try
    {
      if (countCovers(db) > 0)
      {
        String[] selectionArgs = { fpath };

        Cursor cursor = null;

        if (isAvatar)
          cursor = db.query("covers_info", null, "avatar_file_path == ?", selectionArgs, null, null, null);
        else
          cursor = db.query("covers_info", null, "img_file_path == ?", selectionArgs, null, null, null);
        if (cursor != null)
        {
          if (cursor.getCount() > 0) {
            has = true;
          }
          cursor.close();
        }

      }

    }
    catch (Exception e)
    {
    }
    finally
    {
      db.close();
    }

    return has;
  }

  /**
   * Reads columns by name from the cursor's current row. Load flags were stored as 1 or 0, so any
   * value above 0 maps back to true.
   */
  private static CoverInfo cursorToCoverInfo(Cursor cursor)
  {
    CoverInfo info = new CoverInfo();

    int isImgLoaded = cursor.getInt(cursor.getColumnIndex("is_img_loaded"));
    int isAvatarLoaded = cursor.getInt(cursor.getColumnIndex("is_avatar_loaded"));
    int downIdx = cursor.getInt(cursor.getColumnIndex("DOWN_IDX"));

    info.setImgId(cursor.getLong(cursor.getColumnIndex("img_id")));
    info.setImgTitle(cursor.getString(cursor.getColumnIndex("img_title")));
    info.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
    info.setLicenseType(cursor.getString(cursor.getColumnIndex("license_type")));
    info.setLicenseLink(cursor.getString(cursor.getColumnIndex("license_link")));
    info.setImgLoaded(isImgLoaded > 0);
    info.setUserHome(cursor.getString(cursor.getColumnIndex("user_home")));
    info.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
    info.setDownIdx(downIdx);
    info.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatar_url")));
    info.setAvatarLoaded(isAvatarLoaded > 0);
    info.setImgFilePath(cursor.getString(cursor.getColumnIndex("img_file_path")));
    info.setAvatarFilePath(cursor.getString(cursor.getColumnIndex("avatar_file_path")));

    return info;
  }

  private static class DescendingObj
    implements Comparator<CoverInfo>
  {
    public int compare(CoverInfo obj1, CoverInfo obj2)
    {
      // The arguments are swapped so that the larger DOWN_IDX sorts first. Integer.compareTo
      // avoids the overflow that subtracting two ints could cause.
      return Integer.valueOf(obj2.getDownIdx()).compareTo(Integer.valueOf(obj1.getDownIdx()));
    }
  }
}
