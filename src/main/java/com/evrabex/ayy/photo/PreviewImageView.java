package com.evrabex.ayy.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** One page of the preview: the whole picture, centred. */
public class PreviewImageView extends ImageView {

	public PreviewImageView(Context context) {
		this(context, null);
	}

	public PreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
