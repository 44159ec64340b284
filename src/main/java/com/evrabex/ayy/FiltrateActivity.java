/*
 * Shows a filter form for a room search, fills it from the extras of the starting intent, and
 * returns the chosen filters to the caller as an activity result. initViews reads each stored
 * value (dates, privacy, family, guest count, price range, bed type, bathroom), then checks the
 * matching radio button or sets the counter or slider, and registers listeners that receive this
 * activity. The four choice fields start at -1 for no choice. Confirm copies every positive
 * choice, the guest count, the dates and both prices into the launch intent and finishes. Tapping
 * the date label opens DateActivity with request code 1, and onActivityResult writes the picked
 * dates back into the same fields.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.MyEditText;
import com.evrabex.ayy.view.SeekBarPressure;

public class FiltrateActivity extends BaseActivity {
	
	private Button cancelButton;
	private Button confirmButton;
	private Button clearButton;//清空按钮
	
	private TextView dateText;//日期设置按钮
	private String checkInDate=null;//入住日期
	private String checkOutDate=null;//退房日期
	
	private RadioGroup privacyGroup;//包房选择组
	private RadioButton privacyOption1;
	private RadioButton privacyOption2;
	private RadioButton privacyOption3;
	
	private RadioGroup familyGroup;//家人选择组
	private RadioButton familyOption1;
	private RadioButton familyOption2;
	private RadioButton familyOption3;
	private RadioButton familyOption4;
	
	private MyEditText guestCounter;//入住房客数量加减器
	
	private RadioGroup bedTypeGroup;//床型选择器
	private RadioButton bedTypeSingle;
	private RadioButton bedTypeDouble;
	
	private RadioGroup bathroomGroup;//卫浴
	private RadioButton bathroomOption1;
	private RadioButton bathroomOption2;
	private RadioButton bathroomOption3;
	
	/**
	 * -1 means no choice; confirm only sends a choice that is above 0, and clear resets all four
	 * to -1.
	 */
	int privacyChoice=-1;//隐私要求选项
	int familyChoice=-1;//家人选项
	int bedTypeChoice=-1;//床型选项
	int bathroomChoice=-1;//卫浴选项
	
	SeekBarPressure priceSeekBar;//价格段滑动条
	/**
	 * Both are overwritten in initViews by the price1 and price2 extras, so they can end up null;
	 * what they hold at confirm is sent back as priceMin and priceMax.
	 */
	String priceMin="0";//最低价
	String priceMax="8";//最高价
	/**
	 * Slider index for the top price. It is used when no maximum price comes in and when the form
	 * is cleared.
	 */
	private int defaultPriceIndex=7;//最高价默认索引
	
	private void initViews(){
		setupToolbar();//初始化工具条
		// The starting intent must carry extras, because the bundle is used below without a null
		// check.
		Bundle bundle=getIntent().getExtras();
		
		//日期
		checkInDate=(String) bundle.getSerializable("date1");//入住日期
		checkOutDate=(String) bundle.getSerializable("date2");//退房日期
		cancelButton=(Button) findViewById(R.id.cancel_Button);
		cancelButton.setOnClickListener(this);
		confirmButton=(Button) findViewById(R.id.confirm_Button);
		confirmButton.setOnClickListener(this);
		clearButton=(Button) findViewById(R.id.clear_Button);
		clearButton.setOnClickListener(this);
		dateText=(TextView) findViewById(R.id.date_TextView);
		dateText.setOnClickListener(this);
		// The label shows both dates only when both are set; otherwise it shows the prompt text.
		if(hasDates()){
			dateText.setText(checkInDate+"\u5165\u4f4f"+"      "+checkOutDate+"\u9000\u623f");
		}else{
			dateText.setText("\u9009\u62e9\u79df\u4f4f\u65f6\u95f4");
		}
		
		//包房条件
		privacyGroup=(RadioGroup) findViewById(R.id.privacy_Group);//包房组
		privacyOption1=(RadioButton) findViewById(R.id.option1_Privacy);
		// Radio ids are replaced with small numbers so that a stored choice can be passed straight
		// to RadioGroup.check. Here the first button gets id 2 and the second gets id 1, so a
		// stored privacy value of 1 checks the second button.
		privacyOption1.setId(2);
		privacyOption2=(RadioButton) findViewById(R.id.option2_Privacy);
		privacyOption2.setId(1);
		privacyOption3=(RadioButton) findViewById(R.id.option3_Privacy);
		privacyOption3.setId(3);
		privacyGroup.setOnCheckedChangeListener(new PrivacyCheckListener(this));//注册选择监听器
		String privacyCheck=(String) bundle.getSerializable("privacy");
		// A missing, empty or single-space value means no stored choice. Any other text must parse
		// as an integer, or parseInt throws. Only 1 to 3 checks a button; any other number is
		// still kept in privacyChoice.
		if(privacyCheck!=null&&!privacyCheck.equals("")&&!privacyCheck.equals(" ")){
			privacyChoice=Integer.parseInt(privacyCheck);
			if(privacyChoice>0&&privacyChoice<4){
				privacyGroup.check(privacyChoice);
			}
		}
		
		// A type extra of 1 forces the privacy choice to 1 after any stored value was applied,
		// without checking a button.
		if (this.getIntent().getIntExtra("type", 0)==1) {
			privacyChoice=1;
		}
		
		//家人选择组
		familyGroup=(RadioGroup) findViewById(R.id.family_Group);
		familyOption1=(RadioButton) findViewById(R.id.option1_Family);
		// Ids 1 to 4 follow the layout order, so a stored value from 1 to 4 selects the matching
		// button.
		familyOption1.setId(1);
		familyOption2=(RadioButton) findViewById(R.id.option2_Family);
		familyOption2.setId(2);
		familyOption3=(RadioButton) findViewById(R.id.option3_Family);
		familyOption3.setId(3);
		familyOption4=(RadioButton) findViewById(R.id.option4_Family);
		familyOption4.setId(4);
		familyGroup.setOnCheckedChangeListener(new FamilyCheckListener(this));//注册选择监听器
		String familyCheck=(String) bundle.getSerializable("family");
		if(familyCheck!=null&&!familyCheck.equals("")&&!familyCheck.equals(" ")){
			familyChoice=Integer.parseInt(familyCheck);
			if(familyChoice>0&&familyChoice<5){
				familyGroup.check(familyChoice);
			}
		}
		
		//房客加减器
		guestCounter=(MyEditText)findViewById(R.id.guest_Counter);
		String numCheck=(String)bundle.getSerializable("guestnum");
		// A missing or blank count, or one below 1, starts the counter at 1. For example "0" gives
		// 1 and "3" gives 3.
		if(numCheck!=null&&!numCheck.equals("")&&!numCheck.equals(" ")){
			int guestNum=Integer.parseInt(numCheck);
			if(guestNum>0){
				guestCounter.setCurrentNub(guestNum);	
			}else{
				guestCounter.setCurrentNub(1);
			}
		}else{
			guestCounter.setCurrentNub(1);
		}
		guestCounter.setMaxNub(11);
		guestCounter.setType(3);
		guestCounter.updateView();
		guestCounter.setResources(R.drawable.icon_minus, R.drawable.icon_plus, R.string.num_people);
		
		//价格滑动条
		priceSeekBar=(SeekBarPressure) findViewById(R.id.seekbar_pressure);
		// The slider width is the screen width less 30, with screenWidth coming from the base
		// activity.
		priceSeekBar.setScrollBarWidth(screenWidth-30);
		priceSeekBar.setOnSeekBarChangeListener(new PriceSeekListener(this));//注册监听器
		priceMin=(String) bundle.getSerializable("price1");
		priceMax=(String) bundle.getSerializable("price2");
		// The stored price is matched as text against the slider labels, and the first matching
		// index becomes the low thumb. If, for example, labels[2] equals the stored value, the low
		// thumb goes to index 2. If no label matches, the low thumb is not set here.
		if(priceMin!=null&&!priceMin.equals("")&&!priceMin.equals(" ")){
			int priceNub=priceSeekBar.labels.length;
			for(int i=0;i<priceNub;i++){
				String price=priceSeekBar.labels[i];
				if(priceMin.equals(price)){
					priceSeekBar.setProgressLowInt(i);
					break;
				}
			}
		}else{
			priceSeekBar.setProgressLowInt(0);
		}
		
		// The high thumb is found the same way. A missing value falls back to defaultPriceIndex.
		if(priceMax!=null&&!priceMax.equals("")&&!priceMax.equals(" ")){
			int priceNub=priceSeekBar.labels.length;
			for(int i=0;i<priceNub;i++){
				String price=priceSeekBar.labels[i];
				if(priceMax.equals(price)){
					priceSeekBar.setProgressHighInt(i);
					break;
				}
			}
		}else{
			priceSeekBar.setProgressHighInt(defaultPriceIndex);
		}
		//床选择器
		bedTypeGroup=(RadioGroup) findViewById(R.id.bedtype_Group);
		bedTypeSingle=(RadioButton) findViewById(R.id.option1_Bed);
		// Single bed is id 1 and double bed is id 2; only those two values check a button.
		bedTypeSingle.setId(1);
		bedTypeDouble=(RadioButton) findViewById(R.id.option2_Bed);
		bedTypeDouble.setId(2);
		bedTypeGroup.setOnCheckedChangeListener(new BedTypeCheckListener(this));//注册选择监听器
		String bedTypeCheck=(String) bundle.getSerializable("bedtype");
		if(bedTypeCheck!=null&&!bedTypeCheck.equals("")&&!bedTypeCheck.equals(" ")){
			bedTypeChoice=Integer.parseInt(bedTypeCheck);
			if(bedTypeChoice>0&&bedTypeChoice<3){
				bedTypeGroup.check(bedTypeChoice);
			}
		}
		
		//卫浴选择组
		bathroomGroup=(RadioGroup) findViewById(R.id.bathroom_Group);
		bathroomOption1=(RadioButton) findViewById(R.id.option1_Bathroom);
		// Ids 1 to 3 follow the layout order and match the 1 to 3 range that is checked below.
		bathroomOption1.setId(1);
		bathroomOption2=(RadioButton) findViewById(R.id.option2_Bathroom);
		bathroomOption2.setId(2);
		bathroomOption3=(RadioButton) findViewById(R.id.option3_Bathroom);
		bathroomOption3.setId(3);
		bathroomGroup.setOnCheckedChangeListener(new BathroomCheckListener(this));//注册选择监听器
		String bathroomCheck=(String) bundle.getSerializable("bathroom");
		if(bathroomCheck!=null&&!bathroomCheck.equals("")&&!bathroomCheck.equals(" ")){
			bathroomChoice=Integer.parseInt(bathroomCheck);
			if(bathroomChoice>0&&bathroomChoice<4){
				bathroomGroup.check(bathroomChoice);
			}
		}
		
	}
		
	/**
	 * True only when both dates are non-null and non-empty. Because clear sets them to empty
	 * strings, the prompt shows again after a clear.
	 */
	private boolean hasDates(){
		if(checkInDate!=null&&!checkInDate.equals("")&&checkOutDate!=null&&!checkOutDate.equals("")){
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setLayout(R.layout.activity_filtrate);
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the date picker started from the date label. A cancelled pick leaves
		// the old dates and label unchanged.
		if(requestCode==1){
			if(resultCode==Activity.RESULT_OK){
				Bundle bundle=data.getExtras();
				checkInDate=(String) bundle.getSerializable("startTime");//获取日期选择器选择的入住时间
				checkOutDate=(String) bundle.getSerializable("endTime");//获取日期选择器选择的退房时间
				if(hasDates()){
					dateText.setText(checkInDate+"\u5165\u4f4f"+"      "+checkOutDate+"\u9000\u623f");
				}else{
					dateText.setText("\u9009\u62e9\u79df\u4f4f\u65f6\u95f4");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_Button:
			// The caller gets no filters back.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.confirm_Button:
			// The result reuses the launch intent, so the extras it arrived with stay next to the
			// new keys. Some output keys differ from the input ones: the guest count goes back as
			// checkinnub, bathroom as toilet, and prices as priceMin and priceMax. Choices are
			// sent as ints, while the count and prices are sent as strings.
			Intent intent=getIntent();
			intent.putExtra("date1", checkInDate);
			intent.putExtra("date2", checkOutDate);//传递退房时间
			//若房客数量不为0，传递房客数量
			if(guestCounter.getCurrentNub()>0){
				intent.putExtra("checkinnub", guestCounter.getCurrentNub()+"");
			}
			
			if(privacyChoice>0)//若选择框不为空，传递选择框编号
				intent.putExtra("privacy", privacyChoice);
			
			if(familyChoice>0)//若家人选项不为空，传递家人选项
				intent.putExtra("family", familyChoice);
			
			if(bedTypeChoice>0)//若床型选项不为空，传递床型选择
				intent.putExtra("bedtype", bedTypeChoice);
			
			if(bathroomChoice>0)
				intent.putExtra("toilet", bathroomChoice);
			
			//不论如何都传递价格
			intent.putExtra("priceMin", priceMin);
			intent.putExtra("priceMax", priceMax);
			
			this.setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.clear_Button://清空表单内容
			//置空原来的选项
			checkInDate="";
			checkOutDate="";
			dateText.setText("\u9009\u62e9\u79df\u4f4f\u65f6\u95f4");//日期清空
			guestCounter.setCurrentNub(1);//房客数量设为1
			guestCounter.updateView();//更新房客加减器
			privacyChoice=-1;
			familyChoice=-1;//家人选择置空
			bedTypeChoice=-1;//床选择置空
			bathroomChoice=-1;//卫浴选择置空
			//清空选择器
			privacyGroup.clearCheck();
			familyGroup.clearCheck();//家人选择器清空
			bedTypeGroup.clearCheck();
			bathroomGroup.clearCheck();
			// Both thumbs return to index 0 and defaultPriceIndex, and invalidate forces the
			// slider to redraw with them.
			priceSeekBar.setProgressLowInt(0);//价格选择器置默认
			priceSeekBar.setProgressHighInt(defaultPriceIndex);//价格选择器置默认
			priceSeekBar.invalidate();
			break;
		case R.id.date_TextView:
			// Request code 1 ties the picker's reply to the branch in onActivityResult;
			// DateActivity reads the three flags.
			Intent dateIntent=new Intent(FiltrateActivity.this,DateActivity.class);
			dateIntent.putExtra("type", 1);
			dateIntent.putExtra("Scheduling", false);
			dateIntent.putExtra("SchedulingType", true);
			startActivityForResult(dateIntent, 1);
			break;
		
		default:
			break;
		}
	}

}
