/*
 * Home screen whose three buttons open the editors. Warp and beauty both go through PhotoActivity,
 * which picks a gallery photo and opens the editor named in its EDITOR extra. Mosaic opens
 * GalleryView directly. When the device is online, onCreate also starts a background fetch that
 * fills UpdateUtils with house ads and the sticker catalogue.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.garvatra.activities.GalleryView;
import com.zalnodex.beautylib.BeautyActivity;
import com.zalnodex.photoactivity.PhotoActivity;
import com.zalnodex.receiver.ConnectivityChangeReceiver;

/** The home screen: the hub that opens the editors. */
public class MainActivity extends AppCompatActivity {
	
	/**
	 * Set to the most recently created home screen in each onCreate.
	 */
	public static Activity localActivity;
	/** The beauty editor works on photos of at most this many pixels a side. */
	private static final int BEAUTY_MAX_SIZE = 1024;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		localActivity = this;
		findViewById(R.id.btn_warp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no MAX_SIZE extra, PhotoActivity decodes the photo to fit the screen and
				// leaves it in PhotoActivity.bitmap for the warp editor.
				startActivity(new Intent(MainActivity.this, PhotoActivity.class).putExtra(PhotoActivity.EDITOR,
						com.zenbemex.wrapface.MainActivity.class.getName()));
			}
		});
		findViewById(R.id.btn_beauty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The MAX_SIZE extra makes PhotoActivity pass the photo's file path and 1024
				// instead of a decoded bitmap, so the beauty editor decodes the photo itself.
				startActivity(new Intent(MainActivity.this, PhotoActivity.class)
						.putExtra(PhotoActivity.EDITOR, BeautyActivity.class.getName())
						.putExtra(PhotoActivity.MAX_SIZE, BEAUTY_MAX_SIZE));
			}
		});
		findViewById(R.id.btn_mosaic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainActivity.this, GalleryView.class));
			}
		});
		// Online, the house ads and the sticker catalogue come from the data server.
		if (ConnectivityChangeReceiver.isConnected())
			RequestUtils.requestAppData(this);
	}
}
