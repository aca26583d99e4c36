/*
 * Stores logged notifications and blocked package names in a local SQLite database. It reads them
 * back as NotificationData lists, filtered by package, grouped by package, or bounded by day or by
 * date range. Every public method reopens the database through the shared helper, and most close
 * it before returning, so calls need no particular order. The database and cursor fields are
 * reassigned by each method that uses them and carry nothing meaningful between calls.
 */
package com.lorbelix.notificationlog.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorbelix.notificationlog.Utilities.Utils;
import com.lorbelix.notificationlog.model.NotificationData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationDao {

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private Cursor cursor;

	public NotificationDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert; _id is assigned by
	 * AUTOINCREMENT.
	 */
	public long insertNotification(String _title, String _desc, String _package, long _date_time) {

		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_title", _title);
		values.put("_desc", _desc);
		values.put("_package", _package);
		values.put("_date_time", _date_time);


		long result = database.insert("notify", null, values);

		database.close();

		return result;
	}

	/**
	 * Returns null when no row has this id; the DESC ordering has no effect because _id is unique.
	 */
	public NotificationData findById(long id) {
		database = dbHelper.getReadableDatabase();
		String[] columnsToReturn = new String[] { "_id", "_title", "_desc", "_package","_date_time","status" };
		Cursor cursor = database.query("notify", columnsToReturn, "_id =?", new String[]{String.valueOf(id)}, null, null, "_id DESC");

		NotificationData notificationData = null;

		if ( cursor.moveToFirst() ) {
			notificationData = fromCursor(cursor);
		}

		cursor.close();

		return notificationData;
	}

	/**
	 * Unlike the list queries, which build NotificationData without it, this reads the status
	 * column, so the cursor must include all six columns.
	 */
	private NotificationData fromCursor(Cursor cursor) {
		return new NotificationData(
				cursor.getLong(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("_title")),
				cursor.getString(cursor.getColumnIndex("_desc")),
				cursor.getString(cursor.getColumnIndex("_package")),
				cursor.getLong(cursor.getColumnIndex("_date_time")),
				cursor.getInt(cursor.getColumnIndex("status")));
	}

	public void deleteById(int id) {
		database = dbHelper.getWritableDatabase();

		database.delete("notify", "_id=?", new String[] { String.valueOf(id) });

		database.close();
	}

	public void clearAll (){
		database = dbHelper.getWritableDatabase();

		// Only notification rows are removed; the block table is left as it is.
		database.delete("notify", null, null);

		database.close();
	}

	/**
	 * True when at least one row has exactly this timestamp and this text. The distinct, grouped
	 * query returns at most one row per timestamp, and only its existence is checked.
	 */
	public boolean hasNotification(long date_time,String desc) {
		database = dbHelper.getReadableDatabase();
		cursor = database.query(true, "notify", new String[]{ "_date_time", "_desc" }, "_date_time =? AND _desc =?", new String[] { String.valueOf(date_time),desc }, "_date_time", null, null, null);
		boolean found = cursor.moveToNext();
		cursor.close();
	 return found;

	}

	public List<NotificationData> getNotifications(boolean group, String pkg) {
		List<NotificationData> dataList = new ArrayList<>();
		database = dbHelper.getReadableDatabase();
		// A null pkg drops the package filter. With group true, SQLite returns one row per
		// package, taking the other columns from one row of that package, and then orders the
		// result by _id descending.
		cursor = database.query("notify", new String[]{"_id", "_title", "_desc", "_package", "_date_time"}, pkg == null ? null : "_package =?", pkg == null ? null : new String[]{pkg}, group ? "_package" : null, null, "_id DESC");
		while (cursor.moveToNext()) {
			dataList.add(new NotificationData(cursor.getInt(cursor.getColumnIndex("_id")),
					cursor.getString(cursor.getColumnIndex("_title")),
					cursor.getString(cursor.getColumnIndex("_desc")),
					cursor.getString(cursor.getColumnIndex("_package")),
					cursor.getLong(cursor.getColumnIndex("_date_time"))));
		}
		cursor.close();
		database.close();

		return dataList;
	}

	public void saveNotification(NotificationData data) {
		database = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The caller's id is written as _id, so saving an entry whose id is still present makes
		// insert return -1, and that value is discarded.
		values.put("_id", data.getId());
		values.put("_title", data.getTitle());
		values.put("_desc", data.getText());
		values.put("_package", data.getPackageName());
		values.put("_date_time", data.getCreatedAt());

		database.insert("notify", null, values);

		database.close();
	}


	public List<NotificationData> getNotificationsByDate(String date, boolean group, String pkg) {
		List<NotificationData> dataList = new ArrayList<>();
		database = dbHelper.getReadableDatabase();
		// When group is false, the rows are still grouped by _date_time, so entries with identical
		// timestamps collapse to one.
		Cursor cursor = database.query("notify", new String[]{"_id", "_title", "_desc", "_package", "_date_time"}, pkg == null ? null : "_package =?", pkg == null ? null : new String[]{pkg}, group ? "_package" : "_date_time", null, "_id DESC");
		while (cursor.moveToNext()) {
		    long time = cursor.getLong(cursor.getColumnIndex("_date_time"));
			String dateTimeStamp = Utils.formatDate(time,"d-M-yyyy");
            // The day is matched in Java, not in SQL. Each row's time is formatted with the
            // pattern d-M-yyyy and must equal date exactly, so date needs the same unpadded day
            // and month form.
            if (dateTimeStamp.equals(date)){
                dataList.add(new NotificationData(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("_title")),
                        cursor.getString(cursor.getColumnIndex("_desc")),
                        cursor.getString(cursor.getColumnIndex("_package")),
                        time));
            }
		}
		cursor.close();
		database.close();
		return dataList;
	}

	public List<NotificationData> getNotificationsByWeek(String startDate, String endDate, boolean group, String pkg) {

		long fromDate = 0;
		long ToDate = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date date1 = sdf.parse(startDate);
			Date date2 = sdf.parse(endDate);

			// If either string fails to parse, both bounds stay 0, because the assignments run
			// only after both parses succeed.
			fromDate = date1.getTime(); // time in milliseconds
			ToDate = date2.getTime();

			Log.e("ContentValues", "getDataByWeek: "+startDate );
			Log.e("ContentValues", "getDataByWeek: "+endDate );

		} catch (ParseException e) {
			e.printStackTrace();
		}

		List<NotificationData> dataList = new ArrayList<>();
		database = dbHelper.getReadableDatabase();
		String filter = "_date_time <=? AND _date_time >=?";
		if (pkg != null)
			filter += " AND _package =?";
		// The values are listed in placeholder order, and pkg is appended last only when the
		// package clause was added.
		String[] args = pkg == null ? new String[]{String.valueOf(fromDate), String.valueOf(ToDate)} : new String[]{String.valueOf(fromDate), String.valueOf(ToDate), pkg};
		Cursor cursor = database.query("notify", new String[]{"_id", "_title", "_desc", "_package", "_date_time"}, filter, args, group ? "_package" : "_date_time", null, "_id DESC");
		while (cursor.moveToNext()) {
			dataList.add(new NotificationData(
					cursor.getInt(cursor.getColumnIndex("_id")),
					cursor.getString(cursor.getColumnIndex("_title")),
					cursor.getString(cursor.getColumnIndex("_desc")),
					cursor.getString(cursor.getColumnIndex("_package")),
					cursor.getLong(cursor.getColumnIndex("_date_time"))));
		}
		cursor.close();
		database.close();
		return dataList;
	}



	public boolean isBlocked(String pkg) {
		database = dbHelper.getReadableDatabase();
		// A package blocked twice has two rows here; any one of them makes this true.
		cursor = database.query("block", new String[]{"_package"}, "_package =?", new String[]{pkg}, null, null, null);
		boolean blocked = cursor.moveToNext();
		cursor.close();
		return blocked;
	}

	public void blockPackage(String pkg) {

		database = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("_package", pkg);
		// The block table has no unique constraint, so each call adds a row, even for a package
		// that is already blocked.
		database.insert("block", null, values);
		database.close();
	}

	public void unblockPackage(String pkg) {
		database = dbHelper.getWritableDatabase();
		// Deletes every row for the package, so one call undoes any number of blockPackage calls.
		database.delete("block", "_package =?", new String[]{pkg});
		database.close();
	}


	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Version 5: raising this number runs onUpgrade on existing databases.
			super(context, "notification_db", null, 5);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _date_time is declared VARCHAR, which gives the column text affinity in SQLite, so
			// timestamps are kept as decimal text and read back with getLong.
			db.execSQL("create table notify (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"_title VARCHAR(255)," +
					"_desc VARCHAR(255)," +
					"_package VARCHAR(255)," +
					"_date_time VARCHAR(255)," +
					"status VARCHAR(255))");
			db.execSQL("create table block (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"_package VARCHAR(255))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops both tables, so every logged notification and every blocked package
			// is lost, and no old rows are migrated.
			db.execSQL("DROP TABLE IF EXISTS notify");
			db.execSQL("DROP TABLE IF EXISTS block");
			onCreate(db);
		}

	}

}
