package com.evrabex.ayy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.photo.SelectionHolder;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.util.UploadManager;

/**
 * Uploads the review's photos one by one, then submits the review with their addresses as image1
 * to image4. 1 starts; the upload callbacks come as 5 (progress, arg1 percent), 2 (done, obj the
 * photo's address) and 4 (failed, arg1 code).
 */
class SubAppraiseHandler extends Handler {

	private final SubAppraiseActivity activity;

	SubAppraiseHandler(SubAppraiseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.uploading) {
				break;
			}
			activity.uploading = true;
			activity.photoIndex = 0;
			for (int i = 0; i < activity.imageUrls.length; i++) {
				activity.imageUrls[i] = "";
			}
			showUploadProgress();
			activity.uploadPhoto();
			break;
		case 5:
			ToastUtil.log("upload " + (activity.photoIndex + 1) + ": " + msg.arg1 + "%");
			break;
		case 2:
			if (!activity.uploading) {
				break;
			}
			if (!(msg.obj instanceof String) || ((String) msg.obj).length() == 0) {
				uploadFailed();
				break;
			}
			activity.imageUrls[activity.photoIndex] = (String) msg.obj;
			activity.photoIndex++;
			if (activity.photoIndex < photoCount()) {
				showUploadProgress();
				activity.uploadPhoto();
			} else {
				activity.uploading = false;
				UploadManager.getInstance().removeListener(activity);
				activity.showProgress("正在提交...");
				submit();
			}
			break;
		case 4:
			if (activity.uploading) {
				uploadFailed();
			}
			break;
		default:
			break;
		}
	}

	/** At most one photo per image slot. */
	private int photoCount() {
		return Math.min(SelectionHolder.selectedItems.size(), activity.imageUrls.length);
	}

	private void showUploadProgress() {
		activity.showProgress("正在上传图片(" + (activity.photoIndex + 1) + "/" + photoCount() + ")...");
	}

	private void uploadFailed() {
		activity.uploading = false;
		activity.photoIndex = 0;
		UploadManager.getInstance().removeListener(activity);
		activity.dismissProgress();
		ToastUtil.showToast(activity, "图片上传失败，请稍后再试");
	}

	/** The same call as the activity's submit button makes without photos. */
	private void submit() {
		activity.submitAppraise(BaseActivity.prefs.getString("uid", ""),
				BaseActivity.prefs.getString("zend", ""),
				activity.orderId, activity.rating, (int) activity.facilityRatingBar.getRating(),
				(int) activity.truthRatingBar.getRating(), (int) activity.hygieneRatingBar.getRating(),
				(int) activity.serviceRatingBar.getRating(),
				activity.imageUrls[0], activity.imageUrls[1], activity.imageUrls[2], activity.imageUrls[3],
				activity.recommend, activity.contentEdit.getText().toString());
	}
}
