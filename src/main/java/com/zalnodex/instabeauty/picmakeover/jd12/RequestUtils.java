package com.zalnodex.instabeauty.picmakeover.jd12;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalnodex.rest.model.HomeAdsData;
import com.zalnodex.rest.model.StickerData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Store pages, and the requests to the app's data server (its address: R.string.data_server_url). */
public class RequestUtils {
	
	/** Opens the store page of an app, given its package name or a link to its page. */
	public static void selectRateUs(Activity activity, String app) {
		// A value holding a scheme separator is opened as it stands, with no web fallback if
		// nothing handles it.
		if (app.contains("://")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app)));
			return;
		}
		try {
			// Only the market link falls back to the web page. ActivityNotFoundException is thrown
			// when no app handles it.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
		} catch (ActivityNotFoundException e) {
			// No store app: its web page instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
		}
	}
	
	/**
	 * Fetches the house ads and the sticker catalogue on a worker thread and hands them to
	 * UpdateUtils on the main thread. The catalogue request names the categories the app already has.
	 */
	public static void requestAppData(Context context) {
		// The file names are appended to this directly, so the address must end with "/".
		final String server = context.getString(R.string.data_server_url);
		ArrayList<Integer> publishedCategories = new ArrayList<>();
		// Until a catalogue has arrived, stickerData is null and the request names an empty list.
		if (UpdateUtils.stickerData != null) {
			for (StickerData.NormalStickerSub category : UpdateUtils.stickerData.getNormalSticker())
				publishedCategories.add(category.getStickerCatId());
		}
		// Built now, on the calling thread, from the catalogue as it is at this moment. A
		// catalogue that arrives later does not change this request.
		final String catalogueRequest = UpdateUtils.createJsonObject("prevPublishedCat", publishedCategories).toString();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// The two requests run in order but fail apart: a failed ads fetch still lets the
		// catalogue fetch run.
		new Thread(() -> {
			try {
				HomeAdsData homeAdsData = request(server + "home_ads.json", null, HomeAdsData.class);
				// UpdateUtils fields are written only on the main thread, through this handler.
				mainHandler.post(() -> {
					UpdateUtils.homeAdsData = homeAdsData;
					// The save flows check fullAdData only for null, so no ads leave it null.
					ArrayList<HomeAdsData.FullAdsSubData> fullAds = homeAdsData.getAdvDetailFullAds();
					UpdateUtils.fullAdData = fullAds == null || fullAds.isEmpty() ? null : fullAds;
				});
			} catch (IOException | JsonParseException e) {
				// A failure leaves the earlier UpdateUtils values as they were.
				e.printStackTrace();
			}
			try {
				StickerData stickerData = request(server + "stickers.json", catalogueRequest, StickerData.class);
				mainHandler.post(() -> UpdateUtils.stickerData = stickerData);
			} catch (IOException | JsonParseException e) {
				e.printStackTrace();
			}
		}).start();
	}
	
	/** GETs the JSON document at url, or POSTs the JSON body to it, and reads the answer as type. */
	private static <T> T request(String url, String body, Class<T> type) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts in milliseconds: 10 s to connect and 10 s for each read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (body != null) {
				// setDoOutput turns the request into a POST. Without a body it stays a GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getResponseCode sends the request, with any body written above. Any status but 200
			// is raised as IOException, so the caller handles it like a network failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(url + ": HTTP " + connection.getResponseCode());
			try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				return new Gson().fromJson(in, type);
			}
		} finally {
			// Runs on success, on an HTTP error and on a parse failure alike.
			connection.disconnect();
		}
	}
}
