package com.evrabex.ayy.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.HotelInfo;
import com.evrabex.ayy.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The favourite rooms: photo, title, address and price a night, with a check box in edit mode.
 * The rows are the list's rooms as of the last {@link #updateItems()}, so the list may be emptied
 * for a reload while the rows stay until the reply. {@link #checkedMap} holds the check of every
 * listed room by id. The item id is the row's index.
 */
public class FavoriteAdapter extends ItemAdapter<HotelInfo> {

	/** Checked state by room id, one entry per listed room (see {@link #initCheckedMap()}). */
	public Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();

	private final List<HotelInfo> list;
	private boolean editMode;

	/** The handler is not needed by the rows: the screen handles taps and checks itself. */
	public FavoriteAdapter(List<HotelInfo> list, Context context, Handler handler) {
		super(context, new ArrayList<HotelInfo>());
		this.list = list;
		updateItems();
	}

	/** Takes the rows from the list again; call notifyDataSetChanged after. */
	public void updateItems() {
		items.clear();
		items.addAll(list);
	}

	/**
	 * Gives every listed room an entry, unchecked when new; rooms no longer listed lose theirs.
	 * Checks of rooms still listed are kept, so the screen's count of checked rows stays right
	 * when a page is added in edit mode.
	 */
	public void initCheckedMap() {
		Set<String> ids = new HashSet<String>();
		for (HotelInfo room : list) {
			ids.add(room.getId());
			if (!checkedMap.containsKey(room.getId())) {
				checkedMap.put(room.getId(), false);
			}
		}
		checkedMap.keySet().retainAll(ids);
	}

	/** Shows the check boxes (edit mode) or hides them. */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(R.layout.item_favorite, convertView, parent);
		HotelInfo room = getItem(position);
		CheckBox check = (CheckBox) view.findViewById(R.id.btn_favorite);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(Boolean.TRUE.equals(checkedMap.get(room.getId())));
		Pictures.show(ImageLoader.getInstance(context), (ImageView) view.findViewById(R.id.favorite_image),
				room.getImageUrl(), R.drawable.default_room);
		((TextView) view.findViewById(R.id.favorite_title)).setText(room.getTitle());
		((TextView) view.findViewById(R.id.favorite_address)).setText(room.getAddress());
		((TextView) view.findViewById(R.id.favorite_price)).setText("￥" + room.getPrice() + "/晚");
		return view;
	}
}
