/*
 * Gives the app one shared SQLite helper for the "ogq.db" database, which holds follower,
 * following and like tables, and hands callers a single writable connection. init must run before
 * getInstance returns a non-null helper. Callers pair each openDatabase with a closeDatabase, and
 * a counter closes the connection only when the last open is released.
 */
package com.obnovo.hdwallpaper.spirit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "ogq.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, so all stored rows are
	 * lost.
	 */
	private static final int DATABASE_VERSION = 4;
	
	/**
	 * The follower and following tables share this schema, and the UNIQUE user_name makes a
	 * repeated username fail on a plain insert.
	 */
	private final String createFollowerTable
			= "CREATE TABLE IF NOT EXISTS follower"
			+ "(_id INTEGER PRIMARY KEY,"
			+ "name TEXT,"
			+ " user_name TEXT NOT NULL UNIQUE,"
			+ " avatar_url TEXT,"
			+ " msg_receivable TEXT)";
	private final String dropFollowerTable
			= "DROP TABLE IF EXISTS follower";
	
	private final String createFollowingTable =
			"CREATE TABLE IF NOT EXISTS following"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "name TEXT,"
					+ " user_name TEXT NOT NULL UNIQUE,"
					+ " avatar_url TEXT,"
					+ " msg_receivable TEXT)";
	
	private final String dropFollowingTable =
			"DROP TABLE IF EXISTS following";
	
	/**
	 * The UNIQUE id makes inserting a like that is already stored fail.
	 */
	private final String createLikeTable =
			"CREATE TABLE IF NOT EXISTS like"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "id TEXT NOT NULL UNIQUE )";
	
	private final String dropLikeTable =
			"DROP TABLE IF EXISTS like";
	
	private static DBHelper instance;
	private SQLiteDatabase database;
	/**
	 * Counts openDatabase calls that have no matching closeDatabase yet.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	
	public static void init(Context context) {
		instance = new DBHelper(context);
	}
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME , null, DATABASE_VERSION);
	}
	
	public static DBHelper getInstance() {
		return instance;
	}
	
	/**
	 * Only the call that moves the count from 0 to 1 opens the connection; a second caller moving
	 * it from 1 to 2 reuses the same object.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (openCount.incrementAndGet() == 1) {
			database = getWritableDatabase();
		}
		return database;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createFollowerTable);
		db.execSQL(createFollowingTable);
		db.execSQL(createLikeTable);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(dropFollowerTable);
		db.execSQL(dropFollowingTable);
		db.execSQL(dropLikeTable);
		onCreate(db);
	}
	
	/**
	 * The connection closes only when the count falls back to 0.
	 */
	public synchronized void closeDatabase() {
		if (openCount.decrementAndGet() == 0) {
			database.close();
		}
	}
	
}
