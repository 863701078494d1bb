/*
 * Keeps queued tracking records in one SQLite table, "tracks", whose columns are a text _id
 * primary key, type, content, recordtime and appid. All callers share one helper created by
 * getInstance. Every data method except hasPending is synchronized on that helper, so calls
 * through it do not interleave; hasPending delegates to the synchronized isEmptyFor. Failures are
 * logged and turned into defaults: false from insert, 0 from count and delete, a null cursor from
 * query, and "empty" from isEmptyFor. query hands an open cursor to its caller, who must close it.
 * isEmptyFor and hasPending use query to test whether any row exists for an app id, and
 * deleteRecords removes rows one id at a time.
 */
package com.lorviren.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorviren.util.BelugaLog;

import java.util.List;
import java.util.Locale;

class TrackDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ztrack.db";
	private static final int DATABASE_VERSION = 2;

	/**
	 * Declared volatile so the double-checked locking in getInstance never hands another thread a
	 * partly built helper.
	 */
	private static volatile TrackDatabase instance = null;

	private TrackDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first null check skips the lock once the helper exists, and the second one, inside the
	 * lock, stops two racing threads from each building a helper. Only the context from the first
	 * call is used; later calls ignore their context.
	 */
	public static TrackDatabase getInstance(Context context) {
		if (instance == null)
			synchronized (TrackDatabase.class) {
				if (instance == null) {
					instance = new TrackDatabase(context);
				}
			}

		return instance;
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS tracks (" + "_id TEXT PRIMARY KEY, "
				+ "type TEXT, " + "content TEXT, " + "recordtime TEXT, " + "appid TEXT );";

		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every queued row and rebuilds the table with the current
		// schema.
		db.execSQL("DROP TABLE IF EXISTS " + "tracks");
		onCreate(db);
	}

	final synchronized boolean insert(ContentValues values) {
		BelugaLog.debugTagged("TrackDbHelper", "insert ...");
		// Null or empty values return false before the database is opened.
		if ((values == null) || (values.size() <= 0)) {
			return false;
		}

		long newRowId = -1L;
		try {
			// SQLiteDatabase.insert returns -1 on failure, and a thrown exception also leaves
			// newRowId at -1, so both cases yield false.
			newRowId = getWritableDatabase().insert("tracks", null,
					values);
		} catch (Exception e) {
			BelugaLog.error("TrackDbHelper", e.getMessage());
		}

		BelugaLog.debugTagged("TrackDbHelper", "new row id: " + newRowId);
		boolean gotRow = (newRowId != -1L);
		return gotRow;
	}

	final synchronized int count() {
		Cursor cursor = null;
		try {
			// Only _id is selected because the cursor is used just for its row count.
			cursor = getReadableDatabase().query("tracks", new String[] { "_id" }, null,
					null, null, null, null, null);

			if (cursor == null) {
				int i = 0;
				return i; } int i = cursor.getCount();

			return i;
		} catch (Exception e) {
			BelugaLog.error("TrackDbHelper", e.getMessage());
		}
		finally {
			if (cursor != null){
				cursor.close();
			}
		}
		// Reached only when the query threw.
		return 0;
	}

	final synchronized void trim(int limit) {
		// The argument is replaced before use, so at most 200 rows are removed, whichever ones the
		// inner select returns first.
		limit = 200;
		try {
			SQLiteDatabase db = getWritableDatabase();

			db.execSQL("delete from tracks where _id in (select _id from tracks limit "
					+ limit + ")");
		} catch (Exception e) {
			BelugaLog.warn("TrackDbHelper", e.getMessage());
		}
	}

	final synchronized Cursor query(String id, int limit) {
		Cursor cursor = null;
		try {
			String where = null;
			String[] whereArgs = null;

			if (!TextUtils.isEmpty(id)) {
				where = format("%s=?", new Object[] { "appid" });
				whereArgs = new String[] { id };
			}

			// limit becomes the SQL LIMIT clause; for example, query(appId, 1) returns at most one
			// row.
			cursor = getReadableDatabase().query("tracks", null, where,
					whereArgs, null, null, null, Integer.toString(limit));
		} catch (Exception e) {
			BelugaLog.warn("TrackDbHelper", e.getMessage());
		}

		return cursor;
	}

	final synchronized boolean isEmptyFor(String appId) {
		// A limit of 1 is enough to tell whether any row exists for the app.
		Cursor cursor = query(appId, 1);
		try {
			// A null cursor counts as empty, so hasPending reports nothing to send.
			if (cursor == null) {
				BelugaLog.warn("TrackDbHelper", "cursor is null");
				boolean bool = true;
				return bool; }
			boolean bool = cursor.getCount() == 0;

			return bool;
		} catch (Exception e) {
			BelugaLog.error("TrackDbHelper", e.getMessage());
		}
		finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return true;
	}

	final boolean hasPending(String appId) {
		return !isEmptyFor(appId);
	}

	final synchronized int delete(String id) {
		int count = 0;
		if (!TextUtils.isEmpty(id)) {
			BelugaLog.debugTagged("TrackDbHelper","delete row id: " + id);
			try {
				SQLiteDatabase db = getWritableDatabase();
				// Builds the clause "_id=? AND _id is not null" with the id bound as the single
				// argument.
				String where = format("%s=? AND %s is not null", new Object[] { "_id",
						"_id" });
				count = db.delete("tracks", where, new String[] { id });
			} catch (Exception e) {
				BelugaLog.warn("TrackDbHelper", e.getMessage());
			}
		}
		return count;
	}

	final synchronized void deleteRecords(List<TrackRecord> ids) {
		try {
			// An exception stops the loop, for example a record whose delete fails or a null list,
			// but rows already deleted stay deleted.
			for (TrackRecord record : ids) {
				delete(record.getId());
			}
		} catch (Exception e) {
			BelugaLog.warn("TrackDbHelper", e.getMessage());
		}
	}

	private static String format(String format, Object[] args) {
		// Formats with an empty-language locale so that the SQL text does not change with the
		// device locale.
		return String.format(new Locale("", ""), format, args);
	}
}
