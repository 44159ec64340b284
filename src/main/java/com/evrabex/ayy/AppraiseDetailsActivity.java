/*
 * Displays one stay review passed in through the intent and lets the user open its photos full
 * screen. onCreate installs the layout and calls initViews. initViews reads the Appraisal extra,
 * fills eleven label/value rows, binds four review image slots and four reply image slots, and
 * then decides which sections to reveal. loadImages and loadReplyImages load URLs into those
 * slots. onClick hands the whole URL array of the tapped group to ImageDetailsActivity.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.Appraisal;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.StringChecks;

/*
 * 评价详情
 */
public class AppraiseDetailsActivity extends BaseActivity 
{
	/**
	 * Review being shown; it is set once in initViews from the intent extra and then read by both
	 * loaders and by onClick.
	 */
	private Appraisal appraiseData;
	
	/**
	 * Each row uses the same two-field item layout, so item_name and item_content are looked up
	 * inside the row rather than in the activity.
	 */
	private LinearLayout orderNoRow;
	private LinearLayout roomNameRow;
	private LinearLayout guestNameRow;
	private LinearLayout checkInRow;
	private LinearLayout checkOutRow;
	private LinearLayout overallRow;
	private LinearLayout decorRow;
	private LinearLayout hygieneRow;
	private LinearLayout serviceRow;
	private LinearLayout imageDescRow;
	private LinearLayout commentRow;
	
	private LinearLayout imagesLayout;
	/**
	 * Four fixed review image slots; loadImages indexes them 0 to 3 in step with the URL array.
	 */
	private ImageView[] imageViews;
	
	private LinearLayout replyLayout;
	private TextView replyText;
	/**
	 * Four reply image slots, filled the same way by loadReplyImages.
	 */
	private ImageView[] replyImageViews;

	private void initViews() 
	{
		setHeaderTitle("评价详情");
		initHeader();
		// Must be non-null: every line below dereferences it without a check.
		appraiseData = (Appraisal) this.getIntent().getSerializableExtra("MyAppraiseData");
		
		orderNoRow = (LinearLayout)this.findViewById(R.id.order_no_row);
		roomNameRow = (LinearLayout)this.findViewById(R.id.room_name_row);
		guestNameRow = (LinearLayout)this.findViewById(R.id.guest_name_row);
		checkInRow = (LinearLayout)this.findViewById(R.id.checkin_row);
		checkOutRow = (LinearLayout)this.findViewById(R.id.checkout_row);
		// The score rows show the number plus a text from an ApiConfig array indexed at score
		// minus one, so scores must lie from 1 to that array's length. For example, a decor score
		// of 4 shows "4分 " followed by scoreTexts[3].
		overallRow = (LinearLayout)this.findViewById(R.id.overall_row);
		decorRow = (LinearLayout)this.findViewById(R.id.decor_row);
		hygieneRow = (LinearLayout)this.findViewById(R.id.hygiene_row);
		serviceRow = (LinearLayout)this.findViewById(R.id.service_row);
		imageDescRow = (LinearLayout)this.findViewById(R.id.image_desc_row);
		commentRow = (LinearLayout)this.findViewById(R.id.comment_row);
		
		((TextView)orderNoRow.findViewById(R.id.item_name)).setText("订单号："); 
		((TextView)orderNoRow.findViewById(R.id.item_content)).setText(appraiseData.getOrderNo()); 
		
		((TextView)roomNameRow.findViewById(R.id.item_name)).setText("房间名称："); 
		((TextView)roomNameRow.findViewById(R.id.item_content)).setText(appraiseData.getRoomName()); 
		
		((TextView)guestNameRow.findViewById(R.id.item_name)).setText("房客姓名："); 
		((TextView)guestNameRow.findViewById(R.id.item_content)).setText(appraiseData.getGuestName()); 
		
		((TextView)checkInRow.findViewById(R.id.item_name)).setText("入住时间："); 
		((TextView)checkInRow.findViewById(R.id.item_content)).setText(appraiseData.getCheckInTime()); 
		
		((TextView)checkOutRow.findViewById(R.id.item_name)).setText("退房时间："); 
		((TextView)checkOutRow.findViewById(R.id.item_content)).setText(appraiseData.getCheckOutTime()); 
		
		((TextView)overallRow.findViewById(R.id.item_name)).setText("总体评价："); 
		((TextView)overallRow.findViewById(R.id.item_content)).setText(appraiseData.getOverallScore() + "分 " + ApiConfig.overallScoreTexts[appraiseData.getOverallScore()-1]); 
		
		((TextView)decorRow.findViewById(R.id.item_name)).setText("装潢设施："); 
		((TextView)decorRow.findViewById(R.id.item_content)).setText(appraiseData.getDecorScore() + "分 " + ApiConfig.scoreTexts[appraiseData.getDecorScore()-1]); 
		
		((TextView)hygieneRow.findViewById(R.id.item_name)).setText("环境卫生："); 
		((TextView)hygieneRow.findViewById(R.id.item_content)).setText(appraiseData.getHygieneScore() + "分 " + ApiConfig.scoreTexts[appraiseData.getHygieneScore()-1]); 
		
		((TextView)serviceRow.findViewById(R.id.item_name)).setText("服务态度："); 
		((TextView)serviceRow.findViewById(R.id.item_content)).setText(appraiseData.getServiceScore() + "分 " + ApiConfig.scoreTexts[appraiseData.getServiceScore()-1]); 
		
		((TextView)imageDescRow.findViewById(R.id.item_name)).setText("图片描述："); 
		((TextView)imageDescRow.findViewById(R.id.item_content)).setText(appraiseData.getImageDescScore() + "分 " + ApiConfig.imageScoreTexts[appraiseData.getImageDescScore()-1]); 
		
		((TextView)commentRow.findViewById(R.id.item_name)).setText("您的评价："); 
		((TextView)commentRow.findViewById(R.id.item_content)).setText(appraiseData.getContent()); 
		
		// Reply text is only set below when the reply state is 1.
		replyText = (TextView)this.findViewById(R.id.reply_text);
		
		imagesLayout = (LinearLayout)this.findViewById(R.id.images_layout);
		replyLayout = (LinearLayout)this.findViewById(R.id.reply_layout);
		// Every slot uses this activity as its click listener, and onClick tells the slots apart
		// by view id.
		imageViews = new ImageView[4];
		
		imageViews[0] = (ImageView)this.findViewById(R.id.image0);
		imageViews[0].setOnClickListener(this);
		imageViews[1] = (ImageView)this.findViewById(R.id.image1);
		imageViews[1].setOnClickListener(this);
		imageViews[2] = (ImageView)this.findViewById(R.id.image2);
		imageViews[2].setOnClickListener(this);
		imageViews[3] = (ImageView)this.findViewById(R.id.image3);
		imageViews[3].setOnClickListener(this);
		replyImageViews = new ImageView[4];
		
		replyImageViews[0] = (ImageView)this.findViewById(R.id.reply_image0);
		replyImageViews[0].setOnClickListener(this);
		replyImageViews[1] = (ImageView)this.findViewById(R.id.reply_image1);
		replyImageViews[1].setOnClickListener(this);
		replyImageViews[2] = (ImageView)this.findViewById(R.id.reply_image2);
		replyImageViews[2].setOnClickListener(this);
		replyImageViews[3] = (ImageView)this.findViewById(R.id.reply_image3);
		replyImageViews[3].setOnClickListener(this);
		
		// The review image section is revealed only when the array has entries; loadImages then
		// decides per URL which of the four slots show.
		if (appraiseData.getImages().length > 0)
		{
			imagesLayout.setVisibility(View.VISIBLE);
			loadImages();
		}
		
		// Reply state 1 reveals the reply section together with its text.
		if (appraiseData.getReplyState() == 1) 
		{
			replyLayout.setVisibility(View.VISIBLE);
			replyText.setText(appraiseData.getReplyContent());
		}
		
		// Reply images alone also reveal the section, so it can appear with images but no reply
		// text set.
		if (appraiseData.getReplyImages().length > 0)
		{
			 replyLayout.setVisibility(View.VISIBLE);
			loadReplyImages(); 
		}
	}
	
	/**
	 * Walks exactly four slots and reads getImages()[i] for each, so the array must hold at least
	 * four entries. A slot is shown and loaded only when its URL is non-empty and does not contain
	 * the substring "null"; otherwise it is hidden. For example, two real URLs followed by two
	 * empty strings leave two visible slots.
	 */
	private void loadImages() 
	{
		// Placeholder drawable, set as the loader's default before each display call.
		Drawable drawable = context.getResources().getDrawable(R.drawable.photo_zhanw);
		for (int i = 0; i < 4; i++) 
		{
			String url = appraiseData.getImages()[i];
			
			// The URL is stored as the view tag whether or not the slot ends up visible.
			imageViews[i].setTag(url);
			if (StringChecks.isNotEmpty(url) && url.indexOf("null") == -1)
			{
				imageViews[i].setVisibility(View.VISIBLE);
				ImageLoader.INSTANCE.setDefaultDrawable(drawable);
				ImageLoader.INSTANCE.displayImage(url, imageViews[i]);
			}
			else
			{
				imageViews[i].setVisibility(View.GONE);	
			}
		}
	}
	
	/**
	 * Applies the same four-slot rules as loadImages to getReplyImages() and the reply slots.
	 */
	private void loadReplyImages() 
	{
		Drawable drawable = context.getResources().getDrawable(R.drawable.photo_zhanw);
		for (int i = 0; i < 4; i++) 
		{
			String url = appraiseData.getReplyImages()[i];
			
			replyImageViews[i].setTag(url);
			if (StringChecks.isNotEmpty(url) && url.indexOf("null") == -1)
			{
				replyImageViews[i].setVisibility(View.VISIBLE);
				ImageLoader.INSTANCE.setDefaultDrawable(drawable);
				ImageLoader.INSTANCE.displayImage(url, replyImageViews[i]);
			}
			else 
			{
				replyImageViews[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Any slot in a group sends that group's whole URL array under "url", not the tapped index.
	 * Tapping review slot 2, for example, passes all four review URLs.
	 */
	@Override
	public void onClick(View view) 
	{
		Intent intent = new Intent(this, ImageDetailsActivity.class);
		
		switch (view.getId()) 
		{
		/* 图片详情 */
		case R.id.image0:
		case R.id.image1:
		case R.id.image2:
		case R.id.image3:
			intent.putExtra("url", appraiseData.getImages());
			break;
			
		/* 回复图片 */
		case R.id.reply_image0:
		case R.id.reply_image1:
		case R.id.reply_image2:
		case R.id.reply_image3:
			intent.putExtra("url", appraiseData.getReplyImages());
			break;

		default:
			break;
		}
		
		startActivity(intent);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be installed before initViews, because initViews looks up every view by
		// id.
		setContentLayout(R.layout.activity_appraise_details);
		initViews();
	}

}
