/*
 * Full-screen gallery screen that hosts a ListFragment in R.id.frame, shows how many photos are
 * selected, and moves on to ImageEditingActivity. The selection lives in the shared statics
 * Const.selectedPhotos and Const.count, which both exit paths clear. A pulsing promo image steps
 * through the circle ads in UpdateUtils.homeAdsData using the shared AdsConfig.blinkingAdIndex.
 * Pressing next may first show an interstitial from one of three networks, rotated through
 * AdsConfig.galleryAdNetwork. The selection check then runs from that network's close or failure
 * callback. A permission grant reaches initialize() again by posting message 0 to MessageCallback.
 */
package com.garvatra.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.garvatra.fragments.ListFragment;
import com.garvatra.fragments.Preference;
import com.zalnodex.instabeauty.picmakeover.jd12.MainActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.RequestUtils;
import com.zalnodex.instabeauty.picmakeover.jd12.UpdateUtils;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.receiver.ConnectivityChangeReceiver;
import com.zalnodex.rest.model.HomeAdsData;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

@SuppressWarnings("deprecation")
public class GalleryView extends FragmentActivity implements View.OnClickListener {
	/**
	 * Built in the constructor around MessageCallback, so message 0 re-runs initialize() when the
	 * stored permission flag is set.
	 */
	Handler handler;
	ImageButton next;
	/**
	 * Public and static, so it points at the label found by the most recent initialize() of any
	 * GalleryView instance.
	 */
	public static TextView selectedPhotosText;
	static TextView finishButton;
	Intent imageEditingIntent;
	/**
	 * Holds the "permission" flag that onRequestPermissionsResult sets and MessageCallback reads.
	 */
	Preference mPreference;
	private ImageView imgAd;
	private RelativeLayout llAdView;

	public GalleryView() {
		handler = new Handler(new MessageCallback());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mosaic_gallery_view);
		mPreference = new Preference(getApplicationContext());
		// Each animation's end listener starts the other one, so the ad container keeps
		// alternating between zoom in and zoom out.
		final Animation zoomOutImgBlinkAnimation = AnimationUtils.loadAnimation(GalleryView.this, R.anim.zoom_out_img_animation);
		final Animation zoomInImgBlinkAnimation = AnimationUtils.loadAnimation(GalleryView.this, R.anim.zoom_in_img_animation);
		llAdView = findViewById(R.id.llAdView);
		imgAd=findViewById(R.id.imgAd);
		imgAd.setOnClickListener(this);
		
		llAdView.startAnimation(zoomInImgBlinkAnimation);
		zoomInImgBlinkAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llAdView.startAnimation(zoomOutImgBlinkAnimation);
			}
		});

		zoomOutImgBlinkAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llAdView.startAnimation(zoomInImgBlinkAnimation);
			}
		});
		
		initialize();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the link of the ad now shown, then advances the index and wraps it at the list
		// size: with 3 ads, index 2 becomes 3 and wraps to 0. Any exception, such as missing ad
		// data, is only printed.
		case R.id.imgAd:
			try {
				RequestUtils.selectRateUs(MainActivity.localActivity, ((HomeAdsData.AdsSubData) UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkingAdIndex)).getAppLink());
				AdsConfig.blinkingAdIndex = 1 + AdsConfig.blinkingAdIndex;
				if (AdsConfig.blinkingAdIndex == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
					AdsConfig.blinkingAdIndex = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// An ad is shown only when the device is online and the ad data holds at least one
			// circle ad. Otherwise the container is hidden.
			if (ConnectivityChangeReceiver.isConnected() && UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() > 0) {
				showBlinkingAds();
			} else {
				llAdView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	private void showBlinkingAds() {
		// The index advances before it is read, so each resume shows the next ad: with 2 ads and
		// index 0, the index becomes 1 and that icon loads. The next resume wraps it back to 0.
		AdsConfig.blinkingAdIndex = 1 + AdsConfig.blinkingAdIndex;
		if (AdsConfig.blinkingAdIndex == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
			AdsConfig.blinkingAdIndex = 0;
		}
		llAdView.setVisibility(View.VISIBLE);
		// The icon field is a path appended to a fixed server base. Glide loads it asynchronously
		// into imgAd, using the application context.
		String adsImagePath = "http://adserver.example/" + ((HomeAdsData.AdsSubData) UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkingAdIndex)).getAppIcon();
		Glide.with(getApplicationContext()).load(adsImagePath).into(imgAd);
    }

	/**
	 * This also runs again after permission is granted, which puts a new ListFragment in place of
	 * the one in R.id.frame.
	 */
	public void initialize() {

		// replace removes any fragment already in R.id.frame, so running this again does not stack
		// lists.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ListFragment listFragment = new ListFragment();
		ft.replace(R.id.frame, listFragment);
		ft.commit();
		
		next = findViewById(R.id.nextbutton);
		selectedPhotosText = findViewById(R.id.name);
		finishButton = findViewById(R.id.finish);
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				FragmentManager fm = getSupportFragmentManager();
				// A fragment on the back stack is popped first. Only with an empty stack are the
				// shared selection cleared and the activity closed, the same rule as
				// onBackPressed.
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					return;
				} else {
					Const.selectedPhotos.clear();
					Const.count = 0;
					finish();
				}
			}
		});
		selectedPhotosText.setTextColor(Color.BLACK);
		// The label shows Const.count as it is when this runs.
		selectedPhotosText.setText("Selected Photos (" + Const.count + ")");
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmDone();
			}
		});

	}

	private void confirmDone() {
		// Offline, no ad is tried and the selection check runs at once. Online, the network chosen
		// by galleryAdNetwork gets one attempt, and the check waits for that ad's callback.
		if (ConnectivityChangeReceiver.isConnected()) {
			// 0 = AdMob, 1 = Facebook, 2 = StartApp
			switch (AdsConfig.galleryAdNetwork) {
				case 0:
					AdsConfig.setAdmobInterstitial(new AdListener(){
						@Override
						public void onAdClosed() {
							// At least one photo must be selected. With an empty selection a toast
							// is shown and the screen stays here.
							if (Const.selectedPhotos.size() == 0) {
								Toast.makeText(
										getApplicationContext(),
										"Please Select At Least One Image..",
										Toast.LENGTH_SHORT).show();
							} else {
								imageEditingIntent = new Intent(GalleryView.this,
										ImageEditingActivity.class);
								startActivity(imageEditingIntent);
							}
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							if (Const.selectedPhotos.size() == 0) {
								Toast.makeText(
										getApplicationContext(),
										"Please Select At Least One Image..",
										Toast.LENGTH_SHORT).show();
							} else {
								imageEditingIntent = new Intent(GalleryView.this,
										ImageEditingActivity.class);
								startActivity(imageEditingIntent);
							}
						}
					});
					break;
				case 1:
					// Network 1 is used only if its interstitial is already loaded. Otherwise the
					// selection check runs straight away instead of waiting.
					if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
						AdsConfig.setFBInterstitial(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

							}

							@Override
							public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
								if (Const.selectedPhotos.size() == 0) {
									Toast.makeText(
											getApplicationContext(),
											"Please Select At Least One Image..",
											Toast.LENGTH_SHORT).show();
								} else {
									imageEditingIntent = new Intent(GalleryView.this,
											ImageEditingActivity.class);
									startActivity(imageEditingIntent);
								}
							}

							@Override
							public void onError(com.facebook.ads.Ad ad,
												AdError adError) {
								if (Const.selectedPhotos.size() == 0) {
									Toast.makeText(
											getApplicationContext(),
											"Please Select At Least One Image..",
											Toast.LENGTH_SHORT).show();
								} else {
									imageEditingIntent = new Intent(GalleryView.this,
											ImageEditingActivity.class);
									startActivity(imageEditingIntent);
								}
							}

							@Override
							public void onAdLoaded(com.facebook.ads.Ad ad) {

							}

							@Override
							public void onAdClicked(com.facebook.ads.Ad ad) {

							}

							@Override
							public void onLoggingImpression(com.facebook.ads.Ad ad) {
							}
						});
					}
					else {
						if (Const.selectedPhotos.size() == 0) {
							Toast.makeText(
									getApplicationContext(),
									"Please Select At Least One Image..",
									Toast.LENGTH_SHORT).show();
						} else {
							imageEditingIntent = new Intent(GalleryView.this,
									ImageEditingActivity.class);
							startActivity(imageEditingIntent);
						}
					}
					break;
				case 2:
					// Here only adHidden and adNotDisplayed continue. The displayed and clicked
					// callbacks do nothing.
					AdsConfig.setStartAppInterstitialAds(this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
						@Override
						public void adHidden(Ad ad) {
							if (Const.selectedPhotos.size() == 0) {
								Toast.makeText(
										getApplicationContext(),
										"Please Select At Least One Image..",
										Toast.LENGTH_SHORT).show();
							} else {
								imageEditingIntent = new Intent(GalleryView.this,
										ImageEditingActivity.class);
								startActivity(imageEditingIntent);
							}
						}

						@Override
						public void adDisplayed(Ad ad) {

						}

						@Override
						public void adClicked(Ad ad) {

						}

						@Override
						public void adNotDisplayed(Ad ad) {
							if (Const.selectedPhotos.size() == 0) {
								Toast.makeText(
										getApplicationContext(),
										"Please Select At Least One Image..",
										Toast.LENGTH_SHORT).show();
							} else {
								imageEditingIntent = new Intent(GalleryView.this,
										ImageEditingActivity.class);
								startActivity(imageEditingIntent);
							}
						}
					});
					break;
			}
			// Rotation advances right after the attempt starts, before any ad callback, cycling
			// 0→1→2→0. Successive presses therefore try each network in turn.
			AdsConfig.galleryAdNetwork = 1 + AdsConfig.galleryAdNetwork;
			if (AdsConfig.galleryAdNetwork > 2) {
				AdsConfig.galleryAdNetwork = 0;
			}
		}
		else {
			// The offline path applies the same selection check with no ad.
			if (Const.selectedPhotos.size() == 0) {
				Toast.makeText(getApplicationContext(),
						"Please Select At Least One Image..",
						Toast.LENGTH_SHORT).show();
			} else {
				imageEditingIntent = new Intent(GalleryView.this, ImageEditingActivity.class);
				startActivity(imageEditingIntent);
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Only request code 5 is handled here. Any other code goes to the framework.
		switch (requestCode) {
			case 5: {
				// Each result is checked on its own. Every granted entry stores the flag and posts
				// message 0, so two grants post two messages.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						mPreference.setBoolean("permission", true);
						handler.sendEmptyMessage(0);
					} else {
						int status = grantResults[i];
					}
				}

				break;
			}
			default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}
	}

	@Override
	public void onBackPressed() {
		// Back first unwinds fragments on the back stack. Only when none remain are the shared
		// selection and count reset before the activity closes.
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return;
		} else {

			Const.selectedPhotos.clear();
			Const.count = 0;
			super.onBackPressed();
		}
	}

	/**
	 * Returns false, so the Handler's own handleMessage still runs after this callback.
	 */
	class MessageCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 0) {
				// The flag is read again at handling time, so the list is rebuilt only if
				// permission was recorded as granted.
				if (mPreference.getBoolean("permission")) {
					initialize();
				}
			}

			return false;
		}
	}

}
