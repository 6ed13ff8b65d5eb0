/*
 * Holds one custom permission name as a constant in a nested class.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.zalnodex.instabeauty.picmakeover.jd12.permission.C2D_MESSAGE";
	}
}
