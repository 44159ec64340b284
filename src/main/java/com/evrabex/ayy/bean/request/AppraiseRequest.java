package com.evrabex.ayy.bean.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Submits the review of a stay (1 when saved, else -1). The four scores come in the caller's
 * order: facilities, truth of the pictures, hygiene, service; image1 to image4 are the addresses of
 * the uploaded pictures ("" for none).
 */
public class AppraiseRequest extends HttpRequest {

	public AppraiseRequest(Context context, AppraiseRequestParams params, String uid, String zend, String orderId,
			int rating, int facilityScore, int truthScore, int hygieneScore, int serviceScore,
			String image1, String image2, String image3, String image4, int recommend, String content) {
		super(context, 1, -1);
		param("uid", uid);
		param("zend", zend);
		param("orderId", orderId);
		param("overallScore", rating);
		param("decorScore", facilityScore);
		param("imageDescScore", truthScore);
		param("hygieneScore", hygieneScore);
		param("serviceScore", serviceScore);
		param("image1", image1);
		param("image2", image2);
		param("image3", image3);
		param("image4", image4);
		param("recommend", recommend);
		param("content", content);
	}
}
