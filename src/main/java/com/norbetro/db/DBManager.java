/*
 * Opens an SQLite file in the app's data directory and keeps the handle for callers. Call
 * openDatabase before getDatabase, which otherwise returns null, and call closeDatabase when done.
 */
package com.norbetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

public class DBManager {
	private static final String DB_NAME = "pca.s3db";
	private static final String PACKAGE_NAME = "com.norbetro";
	private static final String DB_PATH = Environment.getDataDirectory().getAbsolutePath()
			+ "/data/" + PACKAGE_NAME;
	private SQLiteDatabase database;
	private Context mContext;

	public DBManager(Context context) {
		mContext = context;
	}

	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null)
			this.database.close();
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		// This creates an empty database if no file exists yet, so tables that callers expect may
		// be absent.
		database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		return database;
	}

}
