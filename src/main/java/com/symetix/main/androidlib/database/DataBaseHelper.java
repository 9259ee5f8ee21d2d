package com.symetix.main.androidlib.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * class responsible for creation, opening and making requests to SQL db
 *
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	// Folder on external storage holding the database file.
	private static String DB_PATH = "/sdcard/NN/";

	private static String DB_NAME = "sqc.mp3";

	public SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Creates the database folder and copies the database from the assets
	 * if it is not there yet.
	 */
	public void createDataBase() throws IOException {

		File folder = new File(DB_PATH);
		folder.mkdirs();
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase
					.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			e.printStackTrace();
			// database doesn't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	/**
	 * Copies the database from the assets folder to the database folder,
	 * from where it can be accessed and handled. This is done by
	 * transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the target db file
		String outFileName = DB_PATH + DB_NAME;

		// Open the target db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {

			myOutput.write(buffer, 0, length);

		}

		// Close the streams
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void exec(String sql_req) {
		myDataBase.execSQL(sql_req);
	}

	public void selectData() {

		SQLiteCursor cursor = (SQLiteCursor) myDataBase.rawQuery(
				"SELECT * FROM newitems", null);
		if (cursor.moveToFirst()) {
			do {

				Log.d("DEB", cursor.getString(0));

			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public static enum SqlSelectModes {
		SELECT_RASPISANIE_ZAL1, SELECT_RASPISANIE_ZAL2, SELECT_RASPISANIE_ZAL3, SELECT_UCHASTNIKI_NAZVANIE, SELECT_UCHASTNIKI_CATEGORY
	};

	public SQLiteCursor selectnew1() {
		String sql = "select expires,item_id,starts, item_name,uppertitle,undertitle,description from newitems  WHERE type='ACTIONS' union select '\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-27','fake','fake','','fake' union select '\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-28','fake','fake','','fake' union select '\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-29','fake','fake','','fake' ORDER BY starts,undertitle";
		Log.d("SQL", sql);

		SQLiteCursor cursor = (SQLiteCursor) myDataBase.rawQuery(sql, null);
		return cursor;
	}

	public SQLiteCursor selectnew2() {
		String sql = "select expires,item_id,starts, item_name,uppertitle,undertitle,description from newitems  WHERE type='CONCERT' union select '\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-27','fake','fake','','fake' union select '\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-28','fake','fake','','fake' union select '\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-29','fake','fake','','fake' ORDER BY starts,undertitle";
		Log.d("SQL", sql);

		SQLiteCursor cursor = (SQLiteCursor) myDataBase.rawQuery(sql, null);
		return cursor;
	}

	public SQLiteCursor selectnew3() {
		String sql = "select expires,item_id,starts, item_name,uppertitle,undertitle,description from newitems  WHERE type='HELP' union select '\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-27','fake','fake','','fake' union select '\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-28','fake','fake','','fake' union select '\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','-1','2011-04-29','fake','fake','','fake' ORDER BY starts,undertitle";
		Log.d("SQL", sql);

		SQLiteCursor cursor = (SQLiteCursor) myDataBase.rawQuery(sql, null);
		return cursor;
	}

	public SQLiteCursor selectnew4() {
		String sql = "SELECT substr(name,1,1), destination_id, destination_id, name, category, search FROM destinations  UNION SELECT distinct(substr(name,1,1)), '-1','fake',substr(name,1,1),'fake','fake' FROM destinations ORDER by name";
		Log.d("SQL", sql);

		SQLiteCursor cursor = (SQLiteCursor) myDataBase.rawQuery(sql, null);
		return cursor;
	}
	
	public SQLiteCursor selectnew5() {
		String sql = "SELECT category as t1, destination_id, destination_id, name, category, search FROM destinations WHERE (type='PAVILION' or type='SHOPS') UNION SELECT distinct(category) as t2, '-1','fake','','fake','fake' FROM destinations WHERE (type='PAVILION' or type='SHOPS') ORDER by t1, name";
		Log.d("SQL", sql);

		SQLiteCursor cursor = (SQLiteCursor) myDataBase.rawQuery(sql, null);
		return cursor;
	}

	public SQLiteCursor selectnew6(String did) {
		String sql = "SELECT description FROM destinations WHERE (destination_id=?)";
		Log.d("SQL", sql);

		SQLiteCursor cursor = (SQLiteCursor) myDataBase.rawQuery(sql,
				new String[] { String.valueOf(did) });
		return cursor;
	}
	
	private SqlSelectModes lastmode;

	public SQLiteCursor select() {
		return select(lastmode);
	}

	public SQLiteCursor select(SqlSelectModes mode) {
		lastmode = mode;
		SQLiteCursor cursor;

		switch (mode) {
		case SELECT_RASPISANIE_ZAL1: {
			cursor = selectnew1();
			break;
		}
		case SELECT_RASPISANIE_ZAL2: {
			cursor = selectnew2();
			break;
		}
		case SELECT_RASPISANIE_ZAL3: {
			cursor = selectnew3();
			break;
		}
		case SELECT_UCHASTNIKI_NAZVANIE:{
			cursor = selectnew4();
			break;
		}
		case SELECT_UCHASTNIKI_CATEGORY:{
			cursor = selectnew5();
			break;
		}
		default:
			cursor = null;
		}

		return cursor;
	}
}
