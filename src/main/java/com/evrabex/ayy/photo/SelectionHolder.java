package com.evrabex.ayy.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the review being written (at most four), shared by SubAppraiseActivity,
 * AlbumActivity and GalleryActivity.
 */
public class SelectionHolder {

	/** How many pictures one review may carry. */
	public static final int MAX_COUNT = 4;

	public static List<ImageItem> selectedItems = new ArrayList<ImageItem>();
}
