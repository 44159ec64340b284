/*
 * Shows, through FacilityAdapter, the facilities held by the FacilityDetails object passed as the
 * "FacilityDeatils" extra.
 */
package com.evrabex.ayy;

import android.os.Bundle;
import android.widget.ListView;

import com.evrabex.ayy.adapter.FacilityAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.FacilityDetails;

public class FacilityActivity extends BaseActivity {
	private ListView listView;
	private FacilityAdapter adapter;
	private FacilityDetails facility;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_facility);
		initView();
	}

	private void initView() {
		setTitleText("配套设施");
		initBase();
		
		facility = (FacilityDetails)getIntent().getSerializableExtra("FacilityDeatils");
		
		listView = (ListView)findViewById(R.id.facility_listview);
		// If that extra is absent, facility is null and this line throws.
		adapter = new FacilityAdapter(context, facility.facilities);
		listView.setAdapter(adapter);
	}
}
