/*
 * Shared string keys: a preferences file, its last-image entry, and intent extras.
 */
package com.mironia.d2;

public interface Constants {
	public static final String PREFS_NAME = "com.mironia.vd1";
	public static final String IMAGE_INDEX="image_index_key";
    public static final String KEY_IMAGE_COUNT = "image_count_key";
	public static final String facebookMessageKey = "facebookmessagekey";
}
