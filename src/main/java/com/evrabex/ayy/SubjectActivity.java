/*
 * Shows one special subject. On create it requests the subject by the "specialid" extra, sending
 * uid and zend only when logged in. Reply what 1 sizes the cover, fills the title and room count,
 * and builds a SubjectAdapter over subject.rooms. toggleLike records the tapped room in
 * clickedIndex, and what 65 then flips that room's like status and count locally. A logged-out
 * like opens login with request 90; after a successful login the subject is reloaded, and
 * pendingLike makes the what 1 branch send the like once the fresh data arrives.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.adapter.SubjectAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.bean.SpecialSubject;
import com.evrabex.ayy.bean.request.SpecialRequest;
import com.evrabex.ayy.bean.request.SpecialRequestParams;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.request.FavoriteRequestParams;
import com.evrabex.ayy.model.request.FavoriteUpdateRequest;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.NoScrollListView;

public class SubjectActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ImageView coverView;
	private TextView titleView;
	private TextView countView;
	private NoScrollListView listView;
	
	private SubjectAdapter adapter;
	
	private SpecialSubject subject = new SpecialSubject();
	
	private String specialId = "";
	/**
	 * Stays -1 until toggleLike finds a matching room. The what 65 branch and the pendingLike path
	 * both index rooms with it.
	 */
	private int clickedIndex = -1;
	
	/**
	 * Set after a successful login so that the next subject reply sends the like the user tried to
	 * make.
	 */
	private boolean pendingLike = false;
	
	private void initViews() {
		initTitleBar();
		setTitleText(getIntent().getStringExtra("name"));
		specialId = getIntent().getStringExtra("specialid");
		coverView = (ImageView)findViewById(R.id.subject_image);
		titleView = (TextView)findViewById(R.id.subject_title);
		countView = (TextView)findViewById(R.id.subject_count);
		listView = (NoScrollListView)findViewById(R.id.subject_list);
		listView.setOnItemClickListener(this);
		
		showProgress("玩命加载中...", false, false);
		
		loadSubject(specialId);
	}
	
	/**
	 * 点赞/取消点赞请求
	 */
    private void requestLike(String uid, String zend, String id, int status) {
    	
		FavoriteRequestParams params = new FavoriteRequestParams();
		FavoriteUpdateRequest request = new FavoriteUpdateRequest(context, params, uid, zend, id, status);

		HttpClient.send(request,ApiConfig.baseUrl
				+ ApiConfig.likePath);
    }
    
    private void loadSubject(String specialId) {
    	String uid = "";
    	String zend = "";
    	
    	SpecialRequestParams requestParams = new SpecialRequestParams();
    	
    	if(prefs.getBoolean("login", false)) {
    		uid = prefs.getString("uid", "");
    		zend = prefs.getString("zend", "");
    	}
    	
    	SpecialRequest request = new SpecialRequest(context, requestParams, uid, zend, specialId);
    	
    	HttpClient.send(request, ApiConfig.baseUrl+ApiConfig.subjectPath);
    }

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage"+ msg.what);
		switch (msg.what) {
		case 1:
			subject = (SpecialSubject) msg.obj;
			
			
			// Height keeps a 610:385 ratio. For example, width 1080 gives 1080*385/610 = 681. At
			// 610 or below the cover keeps the screen's width too, e.g. 480 gives 480*385/610 = 302.
			if(screenWidth > 610) {
				coverView.getLayoutParams().width = screenWidth*610/610;
				coverView.getLayoutParams().height = screenWidth*385/610;
			}else {
				coverView.getLayoutParams().width = screenWidth;
				coverView.getLayoutParams().height = screenWidth*385/610;
			}
			
			String coverUrl = subject.getCoverUrl();
			
			ImageLoader.getInstance(context).display(
					coverView, coverUrl,R.drawable.subject_cover_none);
			
			titleView.setText(subject.getTitle());
			countView.setText(subject.getRoomCount()+"特色客栈");
			adapter = new SubjectAdapter(subject.rooms,context,screenWidth);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The like is sent against the reloaded rooms, using the clickedIndex kept from before
			// the reload. Status 1 (liked) sends 2; any other status sends 1.
			if(pendingLike) {
				requestLike(prefs.getString("uid", ""), prefs.getString("zend", ""),
						subject.rooms.get(clickedIndex).getId(), 
						subject.rooms.get(clickedIndex).getLikeStatus()==1?2:1);
				pendingLike = false;
			}
			hideProgress();
			break;
		case 65://同时处理喜欢和取消喜欢
			
			// Status 0 becomes liked and the count goes up by one, e.g. "12" becomes "13". Any
			// other status becomes 0 and the count goes down by one.
			if(subject.rooms.get(clickedIndex).getLikeStatus() == 0) {
				subject.rooms.get(clickedIndex).setLikeStatus(1);
				subject.rooms.get(clickedIndex).setLikeCount(
						(Integer.parseInt(subject.rooms.get(clickedIndex).getLikeCount())+1)+"");
			}else {
				subject.rooms.get(clickedIndex).setLikeStatus(0);
				subject.rooms.get(clickedIndex).setLikeCount(
						(Integer.parseInt(subject.rooms.get(clickedIndex).getLikeCount())-1)+"");
			}
			
			adapter.notifyDataSetChanged();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case -1:
			hideProgress();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case -65:
			// Local data is left unchanged; the list is redrawn and the server's message shown.
			adapter.notifyDataSetChanged();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case 3:
			hideProgress();
			break;
		case 4:
			hideProgress();
			break;
		default:
			break;
		}
	}
    
	/**
	 * Finds the room by id with a linear search. If no room matches, clickedIndex keeps its
	 * previous value.
	 */
	public void toggleLike(String roomId) {
		int size = subject.rooms.size();
		for(int i=0; i<size; i++) {
			if(subject.rooms.get(i).getId().equals(roomId)) {
				clickedIndex = i;
				break;
			}
		}
		
		if(!prefs.getBoolean("login", false)) {
			Intent intent = new Intent(this,LoginActivity.class);
			this.startActivityForResult(intent, 90);
		}else {
			requestLike(prefs.getString("uid", ""), prefs.getString("zend", ""),
					subject.rooms.get(clickedIndex).getId(), 
					subject.rooms.get(clickedIndex).getLikeStatus()==1?2:1);
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only login results (request 90) are handled. The subject is reloaded with the logged-in
    	// uid before the like is sent.
    	if(requestCode == 90) {
    		if(resultCode == RESULT_OK 
    				&& prefs.getBoolean("login", false)) {
    			showProgressMessage("加载中...");
    			pendingLike = true;
    			loadSubject(specialId);
    		}
    	}
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_subject);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,RoomDetailsActivity.class);
        // Uses the row id, not position, as the index into subject.rooms.
        intent.putExtra("i_id", subject.rooms.get((int)id).getId());
        intent.putExtra("price", subject.rooms.get((int)id).getPrice());
        intent.putExtra("title", subject.rooms.get((int)id).getName());
        startActivity(intent);
	}

}
