/*
 * Builds the app's SQLite database from an SQL script in the assets and turns on write-ahead
 * logging on API 11 and later. On first creation it runs assets/db/lztdb.sql one statement at a
 * time. On any version change it drops every user table and rebuilds from the same script, so
 * existing rows are discarded.
 */
package com.cn.ww.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@SuppressLint("NewApi")
public class SqliteHelper extends SQLiteOpenHelper {

	private Context mContext;
	// 数据表
	public static final String TB_EXP = "tb_exp";

	public SqliteHelper(Context context, String name, int version) {
		super(context, name, null, version);
		mContext = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Calling getWritableDatabase here opens the database at once, so onCreate or
			// onUpgrade run inside the constructor rather than on first later use.
			getWritableDatabase().enableWriteAheadLogging();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		executeAssetsSQL(db, "lztdb.sql");
	}

	private void createTable(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropDb(db);
		onCreate(db);
	}

	public void dropDb(SQLiteDatabase db) {
		// sqlite_sequence is excluded because SQLite manages that table itself and does not allow
		// it to be dropped.
		Cursor c = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",
						null);
		if (c != null) {
			while (c.moveToNext()) {
				db.execSQL("DROP TABLE " + c.getString(0));
			}
		}
		if (c != null) {
			c.close();
		}
	}

	// 逐行读取assets/db下的SQL脚本，遇到以分号结尾的行时执行累积的语句
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(
					new InputStreamReader(mContext.getAssets().open(
							"db/" + schemaName)));
			String line;
			String buffer = "";
			while ((line = in.readLine()) != null) {
				// Lines are joined with no separator, so a statement split over lines needs
				// whitespace inside the lines to keep tokens apart.
				buffer += line;
				if (line.trim().endsWith(";")) {
					// Every semicolon in the buffered text is removed, because execSQL runs one
					// statement at a time.
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			// A missing or unreadable script is only logged, so the tables are not created and no
			// exception reaches the caller.
			Log.e("db-error", e.toString());
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
			}
		}
	}
}
