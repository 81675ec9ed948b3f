/*
 * Stand-in for the TV SDK's SQLite helper, on Android's SQLite. The file is opened (and so
 * created) only at the first call, never by the constructor: SkyWebDB checks right after
 * constructing whether the file exists to decide whether to create its tables.
 */
package com.obbetia.framework.skysdk.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SkyDBUtil {

	public interface QueryHandler {
		Object onResult(Cursor c, Object data);
	}

	private final String dbFile;
	private SQLiteDatabase db = null;

	public SkyDBUtil(String dbFile) {
		this.dbFile = dbFile;
	}

	private synchronized SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		}
		return db;
	}

	/**
	 * namesAndTypes holds {name, type} pairs in column order.
	 */
	public synchronized void createTable(String table, String[][] namesAndTypes) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		for (int i = 0; i < namesAndTypes.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(namesAndTypes[i][0]).append(' ')
					.append(namesAndTypes[i][1]);
		}
		db().execSQL(sql.append(')').toString());
	}

	/**
	 * Inserts one row, values in column order; a row clashing on a unique column is replaced.
	 */
	public synchronized void insert_replace(String table, Object[] values) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		db().execSQL("INSERT OR REPLACE INTO " + table + " VALUES(" + marks + ")", values);
	}

	public synchronized void exec(String sql) {
		db().execSQL(sql);
	}

	/**
	 * Hands the cursor to the handler and gives back what it returns; the cursor is closed after.
	 */
	public synchronized Object query(String sql, String[] args, QueryHandler handler) {
		Cursor c = db().rawQuery(sql, args);
		try {
			return handler.onResult(c, null);
		} finally {
			c.close();
		}
	}
}
