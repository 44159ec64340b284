package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.model.Appraisal;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/** The reviews the user has written: room, stay, overall score, text and first picture. Row id = index. */
public class AppraiseAdapter extends ItemAdapter<Appraisal> {

	/**
	 * Supplied by the caller and used only for each row's first picture.
	 */
	private final ImageLoader imageLoader;

	public AppraiseAdapter(List<Appraisal> items, Context context, ImageLoader imageLoader) {
		super(context, items);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// From here on the row view is whatever row() returns for the appraise_item layout.
		convertView = row(R.layout.appraise_item, convertView, parent);
		Appraisal item = getItem(position);
		((TextView) convertView.findViewById(R.id.appraise_item_room)).setText(item.getRoomName());
		((TextView) convertView.findViewById(R.id.appraise_item_date)).setText(
				item.getCheckInTime() + " 至 " + item.getCheckOutTime());
		// The score is 1-based: 3 shows overallScoreTexts[2]; 0, negatives and scores above the
		// array's length show an empty text.
		int score = item.getOverallScore();
		((TextView) convertView.findViewById(R.id.appraise_item_score)).setText(
				score >= 1 && score <= ApiConfig.overallScoreTexts.length ? ApiConfig.overallScoreTexts[score - 1] : "");
		((TextView) convertView.findViewById(R.id.appraise_item_content)).setText(item.getContent());

		ImageView image = (ImageView) convertView.findViewById(R.id.appraise_item_image);
		String[] images = item.getImages();
		// Only the first address is shown; an empty array, or a null or empty first entry, hides
		// the picture so a reused row does not keep it visible.
		if (images.length > 0 && images[0] != null && images[0].length() > 0) {
			image.setVisibility(View.VISIBLE);
			imageLoader.display(image, images[0], R.drawable.photo_zhanw);
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}
}
