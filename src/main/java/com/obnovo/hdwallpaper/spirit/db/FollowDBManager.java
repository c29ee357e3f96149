package com.obnovo.hdwallpaper.spirit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obnovo.hdwallpaper.spirit.data.SimpleUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  This is a manager for database accessing
 */
public class FollowDBManager {
	private final static FollowDBManager instance = new FollowDBManager();
	/**
	 * One lock serialises the writes made through this manager. Reads in queryUsers do not take
	 * it.
	 */
	private final Object lock = new Object(); // for synchronization of database operation
	
	public static FollowDBManager getInstance() {
		return instance;
	}
	
	private FollowDBManager() {
		// prevent the instance of the class
	}
	
	// delete a follower, from table follower
	public boolean removeFollower(SimpleUser user) {
		return deleteUser(user, "follower");
	}
	
	// delete a following, from table following
	public boolean removeFollowing(SimpleUser user) {
		return deleteUser(user, "following");
	}
	
	// clear table follower and following (delete all records in the tables)
	public void clearAll() {
		clearFollowers();
		clearFollowing();
	}
	
	// query all followers from follower table;
	public Map<String, SimpleUser> getFollowers() {
		return queryUsers("follower");
	}
	
	/*
		update the follower table according to the action stored in simple user's member field
	 */
	public boolean updateFollowers(List<SimpleUser> users) {
		// if there is no response of follower updates, then just return
		if (users.size() <= 0) {
			return true;
		}
		
		List<SimpleUser> addList = new ArrayList<>();
		List<SimpleUser> deleteList = new ArrayList<>();
		
		for (SimpleUser user : users) {
			// Actions other than ADD and DELETE are ignored. A null action throws
			// NullPointerException from the string switch.
			switch (user.getUpdateAction()) {
				case "ADD" :
					addList.add(user);
					break;
				case "DELETE" :
					deleteList.add(user);
					break;
			}
		}
		// The single & evaluates both sides, so deletions still run when insertion fails. The
		// result is true only if both succeed.
		return (addList.size() > 0 ? insertFollowers(addList) : true)
				& (deleteList.size() > 0 ? removeFollowers(deleteList) : true);
	}
	
	public boolean removeFollowers(List<SimpleUser> users) {
		return deleteUsers(users, "follower");
	}
	
	public boolean removeFollowingList(List<SimpleUser> users) {
		return deleteUsers(users, "following");
	}
	
	public boolean insertFollowing(List<SimpleUser> users) {
		if (users.size() == 0) {
			return true;
		}
		boolean status = false;
		
		// Each batch becomes one INSERT with a compound SELECT of at most 500 terms, which is
		// SQLite's default limit. For 1200 users the slices are 0-500, 500-1000 and 1000-1200.
		if (users.size() >= 500) { // insert in batches
			for (int i = 0; i < users.size(); i += 500) {
				int endIndex = i + 500;
				if (endIndex >= users.size()) {
					endIndex = users.size();
				}
				// Each batch commits in its own transaction. A failed batch leaves the earlier
				// ones stored and skips the rest.
				status = this.insertUsers(users.subList(i, endIndex), "following");
				if (!status) {
					break;
				}
			}
			
		} else { // insert all at once
			status = this.insertUsers(users, "following");
		}
		return status;
	}
	
	/*
		update the following table according to the action stored in simple user's member field
	 */
	public boolean updateFollowing(List<SimpleUser> users) {
		
		if (users.size() <= 0) {
			return true;
		}
		List<SimpleUser> addList = new ArrayList<>();
		List<SimpleUser> deleteList = new ArrayList<>();
		
		for (SimpleUser user : users) {
			switch (user.getUpdateAction()) {
				case "ADD" :
					addList.add(user);
					break;
				case "DELETE" :
					deleteList.add(user);
					break;
			}
		}
		return (addList.size() > 0 ? insertFollowing(addList) : true)
				& (deleteList.size() > 0 ? removeFollowingList(deleteList) : true);
	}
	
	// clear table follower
	public boolean clearFollowers() {
		return clearTable("follower");
	}
	
	// clear table following
	public boolean clearFollowing() {
		return clearTable("following");
	}
	
	// add a list of users to the table follower
	public boolean insertFollowers(List<SimpleUser> users) {
		if (users.size() == 0) {
			return true;
		}
		boolean status = false;
		
		if (users.size() >= 500) {
			// insert all in batch
			for (int i = 0; i < users.size(); i += 500) {
				int endIndex = i + 500;
				if (endIndex >= users.size()) {
					endIndex = users.size();
				}
				// Same slicing as insertFollowing: each call gets at most 500 users, and the first
				// failure stops the loop.
				status = this.insertUsers(users.subList(i, endIndex), "follower");
				if (!status) {
					break;
				}
			}
			
		} else {
			// insert all at once
			status = this.insertUsers(users, "follower");
		}
		return status;
	}
	
	// below are utility functions
	// delete a list of users from database table
	private boolean deleteUsers(List<SimpleUser> users, String tableName) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				StringBuilder sb = new StringBuilder();
				// Builds one statement such as DELETE FROM follower WHERE user_name IN ( 'a', 'b'
				// ), so the whole list is removed in a single transaction.
				sb.append("DELETE FROM ").append(tableName).append(" WHERE ").append("user_name").append(" IN ").append("( ");
				for (int i = 0; i < users.size(); i++) {
					SimpleUser user = users.get(i);
					// quotes are doubled so the value stays inside its SQL literal
					String username = String.valueOf(user.getUsername()).replace("'", "''");
					if (i == 0) {
						sb.append("'").append(username).append("'");
						continue;
					}
					sb.append(", ").append("'").append(username).append("'");
				}
				sb.append(" )");
				db.beginTransaction();
				db.execSQL(sb.toString());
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
	
	// query all users from a database table
	private Map<String, SimpleUser> queryUsers(String tableName) {
		Map<String, SimpleUser> map = new HashMap<>();
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		Cursor cursor = null;
		
		try {
			db.beginTransaction();
			cursor = db.query(tableName, null, null, null, null, null, null);
			
			// Rows are keyed by user_name, which is UNIQUE in the table, so no entry overwrites
			// another.
			while (cursor.moveToNext()) {
				SimpleUser user = new SimpleUser();
				user.setName(cursor.getString(cursor.getColumnIndex("name")));
				user.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));
				user.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatar_url")));
				// msg_receivable is written as the text '1' or '0'. SQLite converts it on getInt,
				// so only '1' reads as true.
				user.setMsgreceivable(cursor.getInt(cursor.getColumnIndex("msg_receivable")) == 1);
				map.put(user.getUsername(), user);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// Null, not an empty map, signals a failed read. An empty table gives an empty map.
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
	
	// insert or replace a user in database table: following
	public boolean replaceFollowing(SimpleUser user) {
		return replaceUser(user, "following");
	}
	
	public Map<String, SimpleUser> getFollowing() {
		return queryUsers("following");
	}
	
	private boolean insertUsers(List<SimpleUser> users, String tableName) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO ").append(tableName)
						.append(" (").append("name").append(", ").append("user_name")
						.append(", ").append("avatar_url").append(", ").append("msg_receivable")
						.append(") ");
				for (SimpleUser user : users) {
					// Each user becomes one term like UNION SELECT 'name', 'user', 'url', '1',
					// with quotes inside the values doubled. A user_name already in the table
					// breaks the UNIQUE constraint, so the statement fails and nothing from this
					// batch is stored.
					sb.append("UNION SELECT ").append(sqlText(user.getName()))
							.append(", ").append("'").append(String.valueOf(user.getUsername()).replace("'", "''")).append("'")
							.append(", ").append(sqlText(user.getAvatarUrl()))
							.append(", ").append("'").append((user.getMsgreceivable() ? 1 : 0)).append("'").append(" ");
				}
				db.beginTransaction();
				// Removing the first "UNION " turns the text into INSERT ... SELECT ... UNION
				// SELECT .... UNION also drops identical rows within the batch.
				db.execSQL(sb.toString().replaceFirst("UNION ", ""));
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
	
	// quote a text value as an SQL literal, or give NULL for a null value
	private static String sqlText(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}
	
	// delete a user from database table
	private boolean deleteUser(SimpleUser user, String tableName) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				db.beginTransaction();
				// The username is a bound argument, so it needs no quoting here.
				db.delete(tableName, "user_name=?", new String[]{user.getUsername()});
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
	
	// clear entire table
	public boolean clearTable(String tableName) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				db.beginTransaction();
				db.delete(tableName, null, null);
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
	
	// insert or replace a user in database table
	private boolean replaceUser(SimpleUser user, String tableName) {
		synchronized (lock) {
			SQLiteDatabase db = DBHelper.getInstance().openDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("name", user.getName());
				values.put("user_name", user.getUsername());
				values.put("avatar_url", user.getAvatarUrl());
				values.put("msg_receivable", user.getMsgreceivable() ? 1 : 0);
				db.beginTransaction();
				// replace deletes any row with the same user_name before inserting. The new row
				// therefore gets a new _id, and a user is never stored twice.
				db.replace(tableName, null, values);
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
