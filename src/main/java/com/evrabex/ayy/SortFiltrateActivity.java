/*
 * Lets the user choose a sort order and returns it to the caller as the string extra
 * "sortFiltrate" with RESULT_OK. Option views 0 to 4 map to codes "0", "2", "1", "3" and "4" in
 * that order. The back button closes the page without setting a result.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;

public class SortFiltrateActivity extends BaseActivity {
	private TextView optionView0;
	private TextView optionView1;
	private TextView optionView2;
	private TextView optionView3;
	private TextView optionView4;

	private Button backButton;
	
	private void initViews(){
		// The standard title bar is hidden. The layout's own back button, wired below, replaces
		// it.
		hideTitleBar();

		backButton = (Button) findViewById(R.id.btn_title_backward);
		backButton.setOnClickListener(this);

		optionView0 = (TextView) findViewById(R.id.tv_sort_filtrate_option_0);
		optionView0.setOnClickListener(this);
		optionView1 = (TextView) findViewById(R.id.tv_sort_filtrate_option_1);
		optionView1.setOnClickListener(this);
		optionView2 = (TextView) findViewById(R.id.tv_sort_filtrate_option_2);
		optionView2.setOnClickListener(this);
		optionView3 = (TextView) findViewById(R.id.tv_sort_filtrate_option_3);
		optionView3.setOnClickListener(this);
		optionView4 = (TextView) findViewById(R.id.tv_sort_filtrate_option_4);
		optionView4.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A fresh intent carries only the chosen code back to the caller.
		Intent intent = new Intent();

		switch(view.getId()){
			case R.id.btn_title_backward:
				// No result is set here, so the caller receives RESULT_CANCELED.
				finish();
				break;
			case R.id.tv_sort_filtrate_option_0:
				intent.putExtra("sortFiltrate", "0");
				setResult(RESULT_OK,intent);
				finish();
				break;
			case R.id.tv_sort_filtrate_option_1:
				// Option 1 sends code "2" and option 2 sends code "1".
				intent.putExtra("sortFiltrate", "2");
				setResult(RESULT_OK,intent);
				finish();
				break;
			case R.id.tv_sort_filtrate_option_2:
				intent.putExtra("sortFiltrate", "1");
				setResult(RESULT_OK,intent);
				finish();
				break;
			case R.id.tv_sort_filtrate_option_3:
				intent.putExtra("sortFiltrate", "3");
				setResult(RESULT_OK,intent);
				finish();
				break;
			case R.id.tv_sort_filtrate_option_4:
				intent.putExtra("sortFiltrate", "4");
				setResult(RESULT_OK,intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_sort_filtrate);
		initViews();
	}
}
