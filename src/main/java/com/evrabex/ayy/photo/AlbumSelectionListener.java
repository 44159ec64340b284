package com.evrabex.ayy.photo;

import com.evrabex.ayy.util.ToastUtil;

/**
 * Toggles a tapped picture of the album in the selection: a selected one leaves it, another joins
 * it while fewer than SelectionHolder.MAX_COUNT are chosen. The "done (n/4)" button follows.
 */
class AlbumSelectionListener {

	private final AlbumActivity activity;

	AlbumSelectionListener(AlbumActivity activity) {
		this.activity = activity;
	}

	/** Returns whether the picture is selected now. */
	boolean onItemToggled(ImageItem item) {
		if (activity.deselectItem(item)) {
			activity.updateConfirmButton();
			return false;
		}
		if (SelectionHolder.selectedItems.size() >= SelectionHolder.MAX_COUNT) {
			ToastUtil.showToast(activity, "最多只能选择" + SelectionHolder.MAX_COUNT + "张图片");
			return false;
		}
		SelectionHolder.selectedItems.add(item);
		activity.updateConfirmButton();
		return true;
	}
}
