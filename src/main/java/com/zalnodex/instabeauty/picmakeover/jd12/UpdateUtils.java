/*
 * Keeps sticker and ad data in static fields shared across screens, and builds a JSON object that
 * maps one key to an array of numbers.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnodex.rest.model.HomeAdsData;
import com.zalnodex.rest.model.StickerData;

import java.util.ArrayList;

public class UpdateUtils {
	
	
	public static StickerData stickerData;
	public static HomeAdsData homeAdsData;
	public static ArrayList<HomeAdsData.FullAdsSubData> fullAdData;
	
	
	/**
	 * Each element is cast to Number, so any other type throws ClassCastException; key "cats" with
	 * [3, 7] gives {"cats":[3,7]}, and an empty list gives an empty array.
	 */
	public static JsonObject createJsonObject(String key, ArrayList prevPublishedCat) {
		JsonArray publishedCatArray = new JsonArray();
		for (int i = 0; i < prevPublishedCat.size(); i++) {
			publishedCatArray.add((Number) prevPublishedCat.get(i));
		}
		JsonObject prevCatalog = new JsonObject();
		prevCatalog.add(key, publishedCatArray);
		return prevCatalog;
	}
}
