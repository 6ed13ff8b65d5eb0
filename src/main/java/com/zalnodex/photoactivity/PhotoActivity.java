package com.zalnodex.photoactivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks one photo from the platform's gallery for an editor, then opens that editor and closes.
 * The caller names the editor's activity class in the extra {@link #EDITOR}. The photo is decoded
 * to fit the screen and left in {@link #bitmap}, where the editor reads it, unless the caller
 * gives {@link #MAX_SIZE}.
 */
public class PhotoActivity extends AppCompatActivity {
	
	/** Extra: the class name of the editor activity to open with the picked photo. */
	public static final String EDITOR = "editor";
	/**
	 * Extra of an editor that decodes the photo itself (the beauty editor): the largest side it
	 * takes. Such an editor gets the photo's file as "selectedImagePath" and this "MAX_SIZE".
	 */
	public static final String MAX_SIZE = "MAX_SIZE";
	/**
	 * The request code that identifies the gallery's result in onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;
	
	/**
	 * Static so the editor opened next can read it. It keeps the last picked photo until it is
	 * replaced.
	 */
	public static Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start. After a recreation the picker is already open and its result
		// still arrives here.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick opens no editor and just closes.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Only the presence of MAX_SIZE is tested. Its value is passed on, or 0 if it is not
			// an int.
			if (getIntent().hasExtra(MAX_SIZE)) {
				startActivity(new Intent().setClassName(this, getIntent().getStringExtra(EDITOR))
						.putExtra("selectedImagePath", pathOf(data.getData()))
						.putExtra(MAX_SIZE, getIntent().getIntExtra(MAX_SIZE, 0)));
			} else {
				Bitmap picked = decodeToFitScreen(data.getData());
				// A photo that can't be decoded leaves the previous bitmap in place and opens no
				// editor.
				if (picked != null) {
					bitmap = picked;
					startActivity(new Intent().setClassName(this, getIntent().getStringExtra(EDITOR)));
				}
			}
		}
		// Closes in every case, so Back from the editor returns to the caller.
		finish();
	}
	
	/** The picked photo's file: a file URI's own, else the gallery's record of it; null if none. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			// Null when the gallery has no row for the URI.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}
	
	/**
	 * Decodes the photo at its largest size that fits the screen's width and its height less room
	 * for an editor's bars (160dp); null if it can't be read.
	 */
	private Bitmap decodeToFitScreen(Uri uri) {
		DisplayMetrics screen = getResources().getDisplayMetrics();
		int maxWidth = screen.widthPixels;
		// Example: a 1080x1920 screen at density 3 gives a limit of 1080 by 1920 - 480 = 1440.
		int maxHeight = screen.heightPixels - (int) (160 * screen.density);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the bounds into outWidth and outHeight. The stream is opened again for the
		// real decode.
		decode(uri, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while halving once more would still leave a side at or above its
		// limit. Example: a 4000x3000 photo into 1080x1440 stops at 2 and decodes 2000x1500.
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				|| options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		Bitmap decoded = decode(uri, options);
		if (decoded == null) {
			return null;
		}
		// Scales down or up until one side meets its limit. In the example above, min(0.54, 0.96)
		// gives 1080x810.
		float scale = Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight());
		return Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale),
				Math.round(decoded.getHeight() * scale), true);
	}
	
	private Bitmap decode(Uri uri, BitmapFactory.Options options) {
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// An unreadable stream gives null, the same as an undecodable one.
			return null;
		}
	}
}
