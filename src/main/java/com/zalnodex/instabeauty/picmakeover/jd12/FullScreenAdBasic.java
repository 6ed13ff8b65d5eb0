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

/**
 * The plain full-screen house ad, with the same flow as the gradient and round-rect variants: a tap
 * on the ad opens its store page, close returns, both with the "resultCode" extra.
 */
@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdBasic extends AppCompatActivity implements View.OnClickListener {
	
	private Activity localActivity;
	private int resultCode;
	private HomeAdsData.FullAdsSubData fullSubAdData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_ad_basic);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		localActivity = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			resultCode = extras.getInt("resultCode", 0);
		}
		// The shared rotation index: this screen shows the next ad and the index wraps past the last.
		fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctAdIndex);
		AdsConfig.qctAdIndex++;
		if (AdsConfig.qctAdIndex > UpdateUtils.fullAdData.size() - 1)
			AdsConfig.qctAdIndex = 0;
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
		findViewById(R.id.btnClose).setOnClickListener(this);
		
		if (fullSubAdData != null) {
			if (!fullSubAdData.getAppIcon().isEmpty())
				Glide.with(getApplicationContext()).load("http://ads.example/" + fullSubAdData.getAppIcon()).into(imgAppIcon);
			if (!fullSubAdData.getAppName().isEmpty())
				txtAppName.setText(fullSubAdData.getAppName());
			if (!fullSubAdData.getAppBanner().isEmpty())
				Glide.with(getApplicationContext()).load("http://ads.example/" + fullSubAdData.getAppBanner()).into(imgAppBanner);
			txtRating.setText(fullSubAdData.getAppRating());
			txtInstalls.setText(fullSubAdData.getAppDownload());
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClose) {
			setResult(resultCode);
			finish();
		} else if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
			RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
			setResult(resultCode);
			finish();
		}
	}
}
