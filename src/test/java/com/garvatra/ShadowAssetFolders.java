package com.garvatra;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Robolectric (the host here) lists an asset folder with its subfolders' files ("a/b.png") where
 * the platform lists the folder's own entries ("a"), sorted. This gives the platform's listing, so
 * the sticker categories under assets/symbol come out as the folders they are.
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {
	
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		TreeSet<String> names = new TreeSet<>();
		for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
			// The first path segment is the entry in path itself: "a/b.png" and "a/c.png" both
			// give "a", which the set keeps once, in sorted order.
			names.add(name.split("/")[0]);
		}
		return names.toArray(new String[0]);
	}
}
