/*
 * Reads and writes the like table through the shared DBHelper connection. Each method opens that
 * connection, runs one transaction and releases it in finally, which keeps the open counter
 * balanced. updateLikes sorts incoming likes by update action into batched inserts and one IN-list
 * delete, while replaceLike, removeLike and clearLikes act directly. Write methods hold one lock
 * so their transactions don't interleave, and failures come back as false, or as a null map from
 * queryLikes, rather than as exceptions.
 */
package com.obnovo.hdwallpaper.spirit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obnovo.hdwallpaper.spirit.data.Like;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeDBManager {
	private final static LikeDBManager instance = new LikeDBManager();
	private final Object lock = new Object();
	
	private LikeDBManager() {
		// prevent the construction of the class instance
	}
	
	public static LikeDBManager getInstance() {
		return instance;
	}
	
	/**
	 * Builds a map keyed by like id from every row of the given table, and returns null if the
	 * query throws SQLException.
	 */
	public Map<String, Like> queryLikes(String tableName) {
		Map<String, Like> map = new HashMap<>();
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		Cursor cursor = null;
		
		try {
			db.beginTransaction();
			cursor = db.query(tableName, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Like like = new Like();
				like.setId(cursor.getString(cursor.getColumnIndex("id")));
				map.put(like.getId(), like);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
			DBHelper.getInstance().closeDatabase();
		}
		return map;
	}
	
	public Map<String, Like> getLikes() {
		return queryLikes("like");
	}
	
	/*
		update the like table according to the action stored in like's member field
	 */
	public boolean updateLikes(List<Like> likes) {
		// An empty list returns true without opening the database.
		if (likes.size() <= 0) {
			return true;
		}
		
		List<Like> insertList = new ArrayList<>();
		List<Like> deleteList = new ArrayList<>();
		
		for (Like like : likes) {
			// Actions other than "ADD" and "DELETE" are dropped.
			switch (like.getUpdateAction()) {
				case "ADD" :
					insertList.add(like);
					break;
				case "DELETE":
					deleteList.add(like);
			}
		}
		
		// The non-short-circuit & runs the deletions even when insertion failed, and the result is
		// true only if both sides succeed.
		return (insertList.size() > 0 ? insertLikesInBatches(insertList) : true)
				& (deleteList.size() > 0 ? removeLikes(deleteList) : true)
				;
	}
	
	public boolean insertLikes(List<Like> likes) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				StringBuilder sb = new StringBuilder();
				// For ids a and b this builds "INSERT INTO like (id) UNION SELECT 'a' UNION SELECT
				// 'b' ". The replaceFirst below turns the first row into a plain SELECT. UNION
				// merges duplicate ids within the batch, and an id already in the table breaks the
				// UNIQUE rule and rolls back the whole statement.
				sb.append("INSERT INTO ").append("like")
						.append(" (").append("id")
						.append(") ");
				for (Like like :likes) {
					// Doubling single quotes keeps the id inside its literal, so o'k becomes
					// 'o''k'.
					sb.append("UNION SELECT ").append("'").append(like.getId().replaceAll("'", "''")).append("'")
							.append(" ");
				}
				db.beginTransaction();
				db.execSQL(sb.toString().replaceFirst("UNION ", ""));
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				return false;
			} finally {
				db.endTransaction();
				DBHelper.getInstance().closeDatabase();
			}
		}
		return true;
	}
	
	public boolean insertLikesInBatches(List<Like> likes) {
		if (likes.size() == 0) {
			return true;
		}
		
		boolean status = false;
		
		// With 1200 likes the batches are [0,500), [500,1000) and [1000,1200). Each batch is its
		// own transaction, so a failure stops the loop but leaves earlier batches committed.
		if (likes.size() >= 500) {
			// insert all in batch
			for (int i = 0; i < likes.size(); i += 500) {
				int endIndex = i + 500;
				if (endIndex >= likes.size()) {
					endIndex = likes.size();
				}
				status = this.insertLikes(likes.subList(i, endIndex));
				if (!status) {
					break;
				}
			}
			
		} else {
			// insert all at once
			status = this.insertLikes(likes);
		}
		return status;
	}
	
	public boolean removeLikes(List<Like> likes) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				StringBuilder sb = new StringBuilder();
				// For ids a and b this builds "DELETE FROM like WHERE id IN ( 'a', 'b' )". Only
				// entries after the first get a leading comma.
				sb.append("DELETE FROM ").append("like").append(" WHERE ").append("id").append(" IN ").append("( ");
				for (int i = 0; i < likes.size(); i++) {
					Like like = likes.get(i);
					// quotes are doubled so the value stays inside its SQL literal
					String id = String.valueOf(like.getId()).replace("'", "''");
					if (i == 0) {
						sb.append("'").append(id).append("'");
						continue;
					}
					sb.append(", ").append("'").append(id).append("'");
				}
				sb.append(" )");
				db.beginTransaction();
				db.execSQL(sb.toString());
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				return false;
			} finally {
				// On an exception setTransactionSuccessful was skipped, so endTransaction rolls
				// the statement back. closeDatabase then balances this method's openDatabase.
				db.endTransaction();
				DBHelper.getInstance().closeDatabase();
			}
		}
		return true;
	}
	
	public boolean replaceLike(Like like) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("id", like.getId());
				db.beginTransaction();
				// replace overwrites the row with the same unique id, so storing a like twice is
				// not an error.
				db.replace("like", null, values);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				return false;
			} finally {
				db.endTransaction();
				DBHelper.getInstance().closeDatabase();
			}
			return true;
		}
	}
	
	public boolean removeLike(Like like) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				db.beginTransaction();
				// The id goes in as a bound argument, so it needs no quoting.
				db.delete("like", "id=?", new String[]{like.getId()});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				return false;
			} finally {
				db.endTransaction();
				DBHelper.getInstance().closeDatabase();
			}
			return true;
		}
	}
	
	public boolean clearLikes() {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				db.beginTransaction();
				// A null where clause deletes every row.
				db.delete("like", null, null);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				return false;
			} finally {
				db.endTransaction();
				DBHelper.getInstance().closeDatabase();
			}
			return true;
		}
	}
	
}
