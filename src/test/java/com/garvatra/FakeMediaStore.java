/*
 * A content provider under the media store's authority that keeps image rows in an in-memory
 * SQLite table. addPhoto writes a PNG into an album folder and inserts its path. insert fills in
 * the album fields from that path and an increasing date from the row count. query reads the table
 * directly and narrows to one row for an id URI, while delete and update change nothing and
 * getType returns null.
 */
package com.garvatra;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The platform's media store as the tests and runs need it (Robolectric has none): an images
 * table in which, as on a device, an inserted file gets its folder as album (bucket).
 */
public class FakeMediaStore extends ContentProvider {
	
	private SQLiteDatabase db;
	
	/**
	 * Registers the provider for MediaStore.AUTHORITY, so content resolver calls on media URIs in
	 * the test reach this class.
	 */
	public static void install() {
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}
	
	/** Writes a 300 x 200 photo (a disc of one colour on another) and adds it to the store. */
	public static Uri addPhoto(File album, String name, int background, int disc) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(background);
		Paint paint = new Paint();
		paint.setColor(disc);
		new Canvas(bitmap).drawCircle(150, 100, 70, paint);
		// The folder must exist before the PNG is written into it; insert later takes this folder
		// as the album.
		album.mkdirs();
		File file = new File(album, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
				+ " bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER, mime_type TEXT)");
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getLastPathSegment().matches("\\d+")) {
			// An id URI, such as the one insert returns, replaces whatever selection was passed.
			selection = "_id = " + uri.getLastPathSegment();
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File folder = new File(values.getAsString(MediaStore.Images.Media.DATA)).getParentFile();
		// Photos in one folder share this id: the hash of the lower-cased folder path, as a
		// string.
		values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
		// This is the row count before the insert, so photos get 0, 1, 2 ... and each later one
		// counts as newer.
		values.put(MediaStore.Images.Media.DATE_ADDED, db.compileStatement("SELECT count(*) FROM images").simpleQueryForLong());
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
