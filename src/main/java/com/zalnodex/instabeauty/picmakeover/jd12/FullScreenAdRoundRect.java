/*
 * Shows a full-screen ad card with rounded-rectangle styling for one entry of the shared ad list,
 * and finishes with the caller's result code. onCreate takes the entry at the shared index, then
 * advances that index so the next opening shows a different entry. onClick closes directly from
 * the close button, or opens the entry's package through RequestUtils.selectRateUs and then
 * closes.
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

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdRoundRect extends AppCompatActivity implements View.OnClickListener {
	
	private Activity localActivity;
	/**
	 * Taken from the "resultCode" extra with a default of 0, and handed back to the caller on
	 * every close.
	 */
	private int resultCode;
	private HomeAdsData.FullAdsSubData fullSubAdData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_ad_round_rect);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		localActivity = this;
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				resultCode = extras.getInt("resultCode", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The index is read, then advanced and wrapped: with 2 entries and the index at 1, entry 1
		// is shown, the index becomes 2, which exceeds 1, so it is reset to 0.
		fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctAdIndex);
		AdsConfig.qctAdIndex++;
		if (AdsConfig.qctAdIndex > UpdateUtils.fullAdData.size() - 1)
			AdsConfig.qctAdIndex = 0;
		// One listener serves the root and all child views, so any tap on the card is routed to
		// onClick.
		findViewById(R.id.rootView).setOnClickListener(this);
		ImageView imgAppIcon = findViewById(R.id.imgAppIcon);
		imgAppIcon.setOnClickListener(this);
		TextView txtAppName = findViewById(R.id.txtAppName);
		txtAppName.setOnClickListener(this);
		ImageView imgAppBanner = findViewById(R.id.imgAppBanner);
		imgAppBanner.setOnClickListener(this);
		TextView txtRating = findViewById(R.id.txtRating);
		txtRating.setOnClickListener(this);
		TextView txtInstalls = findViewById(R.id.txtInstalls);
		txtInstalls.setOnClickListener(this);
		ImageView btnClose = findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		// Blank icon, name or banner strings keep the layout defaults; rating and install text are
		// set whatever they hold.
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
				// With no package name a content tap is ignored and the screen stays up.
				if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
					RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
					setResult(resultCode);
					finish();
				}
				break;
		}
	}
	
}
