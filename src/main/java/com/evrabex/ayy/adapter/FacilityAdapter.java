/*
 * Binds each facility to an item_facility row, reusing a recycled row through row(), setting its
 * name and loading its icon through the shared image loader.
 */
package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.FacilityItem;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/** The rows of a room's facility list: icon and name. */
public class FacilityAdapter extends ItemAdapter<FacilityItem> {

	public FacilityAdapter(Context context, List<FacilityItem> facilities) {
		super(context, facilities);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_facility, convertView, parent);
		FacilityItem facility = getItem(position);
		((TextView) convertView.findViewById(R.id.facility_name)).setText(facility.getName());
		// An icon URL containing "null" becomes null, so that facility shows the default icon
		// alone; for any other URL the default shows until the icon loads.
		Pictures.show(ImageLoader.getInstance(context), (ImageView) convertView.findViewById(R.id.facility_icon),
				Pictures.known(facility.getIconUrl()), R.drawable.default_image_details_roommate);
		return convertView;
	}
}
