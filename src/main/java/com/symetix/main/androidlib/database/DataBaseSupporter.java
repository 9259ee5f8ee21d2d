/*
 * Wraps one SQLite file opened read-write by its path. The constructor only builds the path;
 * openDataBase must run before any select, exec or insert, and close ends it. Queries go through
 * the public myDataBase handle, and each query is logged before the raw SQLiteCursor is returned.
 */
package com.symetix.main.androidlib.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 
 * class responsible for opening and making requests to the SQL db that
 * comes unpacked with the map data
 *
 */
public class DataBaseSupporter {
	private final String dbPath;

	public SQLiteDatabase myDataBase;

	public DataBaseSupporter(Context context, String dir, String file) {
		// The two parts are joined with no separator, so dir must end with one: "maps/" and "a.db"
		// give "maps/a.db".
		this.dbPath = dir + file;
	}

	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(dbPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		if (myDataBase != null)
			myDataBase.close();
	}

	public SQLiteCursor select(ISqlSelectMode mode) {
		return select(mode.getSelectRequest());
	}

	public SQLiteCursor select(String sql) {
		Log.d("SQL", sql);
		return (SQLiteCursor) myDataBase.rawQuery(sql, null);
	}

	public void exec(String sql) {
		myDataBase.execSQL(sql);
	}

	public void insert(String sql) {
		myDataBase.execSQL(sql);
	}
}
