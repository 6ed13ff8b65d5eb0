package com.zalnodex.rest.model;

import java.util.ArrayList;

/** The data server's house-ad document: the circle ads of the gallery and the full-screen ads. */
public class HomeAdsData {
	
	/**
	 * Gson fills these fields by name from the server's JSON. A key missing there leaves its field
	 * null.
	 */
	private ArrayList<AdsSubData> advDetailCircleAds;
	private ArrayList<FullAdsSubData> advDetailFullAds;
	
	public ArrayList<AdsSubData> getAdvDetailCircleAds() {
		return advDetailCircleAds;
	}
	
	public ArrayList<FullAdsSubData> getAdvDetailFullAds() {
		return advDetailFullAds;
	}
	
	/** A circle ad: its icon's path on the ad server and the store link of the app. */
	public static class AdsSubData {
		private String appLink;
		private String appIcon;
		
		public String getAppLink() {
			return appLink;
		}
		
		public String getAppIcon() {
			return appIcon;
		}
	}
	
	/** A full-screen ad; icon and banner are paths on the ad host, rating and installs are shown as text. */
	public static class FullAdsSubData {
		private String appName;
		private String appPackage;
		private String appIcon;
		private String appBanner;
		/**
		 * Rating and install count are kept as the server's strings, with no number parsing.
		 */
		private String appRating;
		private String appDownload;
		
		public String getAppName() {
			return appName;
		}
		
		public String getAppPackage() {
			return appPackage;
		}
		
		public String getAppIcon() {
			return appIcon;
		}
		
		public String getAppBanner() {
			return appBanner;
		}
		
		public String getAppRating() {
			return appRating;
		}
		
		public String getAppDownload() {
			return appDownload;
		}
	}
}
