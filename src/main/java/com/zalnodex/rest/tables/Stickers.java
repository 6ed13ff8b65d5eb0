package com.zalnodex.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local sticker table: the stickers the user has downloaded, by id and image URL. */
public class Stickers {
	
	private static final String DATABASE = "stickers.db";
	private static final String TABLE = "stickers";
	
	/**
	 * Records a downloaded sticker (a sticker downloaded again keeps one row). Returns the row id,
	 * or -1 when the row could not be written.
	 */
	public long insertImagesData(Context context, int stickerId, String url) {
		// Opens and closes the database on every call, because closing the helper closes it.
		try (Helper helper = new Helper(context)) {
			ContentValues values = new ContentValues();
			values.put("stickerId", stickerId);
			values.put("url", url);
			// stickerId is the primary key, so a row already there for the id is replaced with the
			// new url.
			return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
	
	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Version 1, and onUpgrade does nothing, so raising the version would keep the table
			// as it is.
			super(context, DATABASE, null, 1);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (stickerId INTEGER PRIMARY KEY, url TEXT NOT NULL)");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
