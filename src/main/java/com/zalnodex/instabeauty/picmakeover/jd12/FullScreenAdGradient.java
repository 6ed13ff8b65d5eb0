/*
 * Shows a full-screen ad card for one entry of the shared ad list, then closes and returns the
 * result code the caller passed in. onCreate picks the entry at the shared index and moves that
 * index on, so each opening shows the next entry. onClick either just closes, or first passes the
 * entry's package to RequestUtils.selectRateUs and then closes.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.rest.model.HomeAdsData;
import com.zalnodex.views.CircleImageView;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdGradient extends AppCompatActivity implements View.OnClickListener {
	
	private Activity localActivity;
	/**
	 * Read from the "resultCode" extra and 0 when the extra is absent; setResult returns it on
	 * both close paths in onClick.
	 */
	private int resultCode;
	private HomeAdsData.FullAdsSubData fullSubAdData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_ad_gradient);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		localActivity = FullScreenAdGradient.this;
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				resultCode = extras.getInt("resultCode", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Round-robin over the shared list: with 3 entries and the index at 2, entry 2 is shown
		// and the index becomes 3, which is above 2, so it wraps back to 0.
		fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctAdIndex);
		AdsConfig.qctAdIndex++;
		if (AdsConfig.qctAdIndex > UpdateUtils.fullAdData.size() - 1)
			AdsConfig.qctAdIndex = 0;
		// The root and every child view share this listener, so a tap anywhere on the card reaches
		// onClick.
		findViewById(R.id.rootView).setOnClickListener(this);
		CircleImageView imgAppIcon = findViewById(R.id.imgAppIcon);
		imgAppIcon.setOnClickListener(this);
		TextView txtAppName = findViewById(R.id.txtAppName);
		txtAppName.setOnClickListener(this);
		ImageView imgAppBanner = findViewById(R.id.imgAppBanner);
		imgAppBanner.setOnClickListener(this);
		TextView txtRating = findViewById(R.id.txtRating);
		txtRating.setOnClickListener(this);
		TextView txtInstalls = findViewById(R.id.txtInstalls);
		txtInstalls.setOnClickListener(this);
		TextView btnClose = findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		// An empty icon, name or banner string leaves the layout's default in place, while rating
		// and download text are always set as given.
		if (fullSubAdData != null) {
			if (!fullSubAdData.getAppIcon().isEmpty()) {
				String url = "http://ads.example/" + fullSubAdData.getAppIcon();
				Glide.with(getApplicationContext()).load(url).into(imgAppIcon);
				
			}
			if (!fullSubAdData.getAppName().isEmpty())
				txtAppName.setText(fullSubAdData.getAppName());
			if (!fullSubAdData.getAppBanner().isEmpty()) {
				String url = "http://ads.example/" + fullSubAdData.getAppBanner();
				Glide.with(getApplicationContext()).load(url).into(imgAppBanner);
				
			}
			txtRating.setText(fullSubAdData.getAppRating());
			txtInstalls.setText(fullSubAdData.getAppDownload());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				setResult(resultCode);
				finish();
				break;
			case R.id.rootView:
			case R.id.imgAppIcon:
			case R.id.txtAppName:
			case R.id.imgAppBanner:
			case R.id.txtRating:
			case R.id.txtInstalls:
				// Without a package name a content tap does nothing and the ad stays open; only
				// the close button exits then.
				if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
					RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
					setResult(resultCode);
					finish();
				}
				break;
		}
	}
	
}
