package com.zalnodex.rest.model;

import java.util.ArrayList;

/** The data server's sticker catalogue: its categories, each with its stickers. */
public class StickerData {
	
	/**
	 * Null when the document has no "normalSticker" key.
	 */
	private ArrayList<NormalStickerSub> normalSticker;
	
	public ArrayList<NormalStickerSub> getNormalSticker() {
		return normalSticker;
	}
	
	/** A sticker category: id, name, the path of its tab image and its stickers. */
	public static class NormalStickerSub {
		/**
		 * These ids are sent back as "prevPublishedCat" in the next catalogue request. A missing
		 * key reads as 0.
		 */
		private int stickerCatId;
		private String stickerCat;
		private String stickerCatImg;
		private ArrayList<SubStickerData> stickerImages;
		
		public int getStickerCatId() {
			return stickerCatId;
		}
		
		public String getStickerCat() {
			return stickerCat;
		}
		
		public String getStickerCatImg() {
			return stickerCatImg;
		}
		
		public ArrayList<SubStickerData> getStickerImages() {
			return stickerImages;
		}
		
		/** One sticker: its id and the path of its image on the sticker host. */
		public static class SubStickerData {
			private int stickerId;
			private String stickerImage;
			
			public int getStickerId() {
				return stickerId;
			}
			
			public String getStickerImage() {
				return stickerImage;
			}
		}
	}
}
