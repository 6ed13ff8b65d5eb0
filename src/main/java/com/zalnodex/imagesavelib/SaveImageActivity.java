package com.zalnodex.imagesavelib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.receiver.ConnectivityChangeReceiver;

import java.io.File;

/**
 * The share screen that every editor opens after a save: shows the saved image, says where it was
 * saved, shares it with the twitter message and opens the like page.
 */
public class SaveImageActivity extends AppCompatActivity {
	
	private String imagePath;
	private String twitterMessage;
	private String urlFacebookLike;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.save_image_lib_activity);
		
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("imagePath");
		urlFacebookLike = intent.getStringExtra("urlFacebookLike");
		twitterMessage = intent.getStringExtra("twitter_message");
		String folder = intent.getStringExtra("folder");
		
		int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels,
		                       getResources().getDisplayMetrics().heightPixels);
		Bitmap bitmap = imagePath == null ? null : ImageUtility.decodeBitmapFromFile(imagePath, maxSize);
		if (bitmap == null) {
			Toast.makeText(this, R.string.save_image_lib_loading_error_message, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.save_image_lib_image)).setImageBitmap(bitmap);
		((TextView) findViewById(R.id.save_image_lib_saved_text)).setText(
				String.format(getString(R.string.save_image_lib_image_saved_message), folder));
		findViewById(R.id.save_image_lib_share).setOnClickListener(v -> share());
		findViewById(R.id.save_image_lib_like).setOnClickListener(
				v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlFacebookLike))));
		
		if (intent.getBooleanExtra("show_inter_ad", false) && ConnectivityChangeReceiver.isConnected()) {
			AdsConfig.setAdmobInterstitial(new AdListener() {
			});
		}
	}
	
	private void share() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType(imagePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		share.putExtra(Intent.EXTRA_TEXT, twitterMessage);
		startActivity(Intent.createChooser(share, getString(R.string.save_image_lib_share)));
	}
}
