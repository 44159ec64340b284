/*
 * A ListView with a pull-to-refresh header kept above the first row and hidden by a negative top
 * padding equal to its measured height. onTouchEvent drives the states DONE, PULL_TO_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING from the drag distance and moves the header with padding.
 * updateHeaderState redraws the arrow, progress bar and texts for each state. Releasing past the
 * threshold calls the RefreshCallback, and the owner must call onRefreshComplete to return to
 * DONE. Dragging is ignored until setOnRefreshListener turns refreshing on.
 */
package com.evrabex.ayy.ayychat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrabex.ayy.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener{
	private final static int RELEASE_To_REFRESH=0;			//松开刷新
	private final static int PULL_TO_REFRESH=1;				//下拉刷新
	private final static int REFRESHING=2;						//刷新中
	private final static int DONE=3;								//刷新完成(恢复)
	private final static int LOADING=4;							//加载中
	
	private LayoutInflater inflater;									//填充器
	private LinearLayout headerLayout;							//下拉刷新Header布局
	private ImageView arrowImage;									//header箭头图标
	private ProgressBar progressBar;									//刷新进度条
	private TextView tipText;											//下拉刷新提示文字框
	private TextView timeText;										//更新时间文字框

	private RotateAnimation flipUpAnim;								//headerView向上旋转
	private RotateAnimation flipDownAnim;							//headerView向下旋转
	
	/**
	 * true once a drag has started while the first row is at the top, so the drag distance can be
	 * measured from touchStartY.
	 */
	private boolean touchStarted;//记录用户是否拖动listView
	/**
	 * Set when the drag first passes the threshold, so that moving back to pull state plays the
	 * arrow-down animation once.
	 */
	private boolean reachedThreshold;//用来记录到达临界点
	private RefreshCallback refreshListener;//下拉刷新监听回调接口
	
	private int headerHeight;//Header的高度
	private int headerWidth;//Header的宽度
	private int touchStartY;										//触摸起始点的Y坐标
	private int firstVisibleItem;								//第一个可以见的item项
	private int refreshState;										//刷新状态
	private boolean refreshEnabled;								//刷新是否打开
	
	
	public MyListView(Context context){
		super(context);
		init(context);
	}
	
	public MyListView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	/**
	 * Builds the header, measures it before layout to get headerHeight, hides it with padding
	 * equal to minus that height, and adds it as a header that cannot be selected.
	 */
	private void init(Context context) {
		inflater=LayoutInflater.from(context);
		headerLayout=(LinearLayout)inflater.inflate(R.layout.refresh_header, null);
		arrowImage=(ImageView)headerLayout.findViewById(R.id.header_record_iamged);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar=(ProgressBar)headerLayout.findViewById(R.id.header_record_pb);
		tipText=(TextView)headerLayout.findViewById(R.id.header_record_tv);
		timeText=(TextView)headerLayout.findViewById(R.id.header_lastupdate_tv);
		
		measureView(headerLayout);
		headerHeight=headerLayout.getMeasuredHeight();
		headerWidth=headerLayout.getMeasuredWidth();
		
		headerLayout.setPadding(0, -1*headerHeight, 0, 0);
		headerLayout.invalidate();
		Log.v("size", "width:"+headerWidth+" height:"+headerHeight);
		
		addHeaderView(headerLayout,null,false);
		// The list listens to its own scrolling to track firstVisibleItem; setting another scroll
		// listener would replace this one and freeze that value.
		setOnScrollListener(this);
		
		// The arrow turns 180 degrees about its centre; fillAfter keeps it in the end position
		// between state changes.
		flipUpAnim=new RotateAnimation(0,-180,
				RotateAnimation.RELATIVE_TO_SELF,0.5f,
				RotateAnimation.RELATIVE_TO_SELF,0.5f
				);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);//动画结束后停留到原位置一个动作
		
		refreshState=DONE;
		refreshEnabled = false;
	}
	
//	header大小准确计算
	private void measureView(View child) {
		ViewGroup.LayoutParams p=child.getLayoutParams();
		if(p==null){
			p=new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
					);
		}
		// Measures with no parent size limit, so the header gets its natural wrap height unless
		// its layout params give an exact positive height.
		int childWidthSpec=ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight =p.height;
		int childHeightSpec;
		if(lpHeight>0){
			childHeightSpec=MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}else{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Applies the view changes for refreshState; REFRESHING shows the whole header (padding 0) and
	 * DONE hides it again with -headerHeight.
	 */
	private void updateHeaderState() {
		switch(refreshState){
		case RELEASE_To_REFRESH:		//松开刷新
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnim);
			tipText.setText("松开刷新");
			Log.v("listview", "当前状态，松开刷新");
			break;
		case PULL_TO_REFRESH:		//下拉刷新
			progressBar.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// The arrow is flipped back only when the pull state is reached coming back from
			// release, not on the first pull.
			if(reachedThreshold){
				reachedThreshold = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnim);
				tipText.setText("下拉刷新");
			}else{
				tipText.setText("下拉刷新");
			}
			Log.v("listview", "当前状态，下拉刷新");
			break;
		case REFRESHING:			//刷新中
			headerLayout.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipText.setText("正在刷新...");
			timeText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态,正在刷新...");
			break;
		case DONE:
			headerLayout.setPadding(0, -1*headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			tipText.setText("下拉刷新");
			timeText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态，done");
			break;
		default:
			break;
		}
	}

    private void notifyRefresh(){
    	if(refreshListener!=null){
    		refreshListener.onRefresh();
    	}
    }
	/**
	 * 刷新完毕，回复刷新状态
	 */
    public void onRefreshComplete(){
    	refreshState=DONE;
    	String date = new java.text.SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new java.util.Date());
		timeText.setText("最近更新:"+date);
		updateHeaderState();
    }
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only this value is kept; a drag may start only while it is 0, that is, while the header
		// row is the first visible row.
		this.firstVisibleItem=firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/*
	 * 根据触摸事件切换下拉刷新状态
	 */
	@Override
	public boolean onTouchEvent(MotionEvent  ev){
		if(refreshEnabled){
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				// A drag starts here only at the top; otherwise ACTION_MOVE can start it later
				// once the list reaches the top.
				if(firstVisibleItem==0 && !touchStarted){
					touchStarted=true;
					touchStartY = (int)ev.getY();  // 记录触摸开始的Y坐标
					Log.v("listview", "在down时候记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger cancels a short pull (back to DONE) or starts a refresh after
				// a full pull; both reset the drag flags.
				if(refreshState != REFRESHING && refreshState != LOADING){
					if(refreshState == PULL_TO_REFRESH)	{
						refreshState = DONE;
						updateHeaderState();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}
					if(refreshState == RELEASE_To_REFRESH) {
						refreshState = REFRESHING;
						updateHeaderState();
						notifyRefresh();
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				touchStarted=false;
				reachedThreshold = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int touchCurrentY = (int)ev.getY();
				if(!touchStarted && firstVisibleItem == 0) {
					Log.v("listview", "在move时候记录下位置");
					touchStarted = true;
					touchStartY = touchCurrentY;
				}

				if(refreshState != REFRESHING && touchStarted && refreshState != LOADING){
					if(refreshState == RELEASE_To_REFRESH){
						setSelection(0);

						// 往上推了一点
						if(((touchCurrentY-touchStartY)/3) < headerHeight && (touchCurrentY - touchStartY) > 0){
							refreshState = PULL_TO_REFRESH;
							updateHeaderState();
							Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						else if(touchCurrentY - touchStartY <= 0){
							refreshState = DONE;
							updateHeaderState();
							Log.v("listview", "由松开刷新状态转变到done状态");
						}
					}
					if(refreshState == PULL_TO_REFRESH){
						setSelection(0);
						// 往下拉了一点
						if(((touchCurrentY - touchStartY)/3) >= headerHeight) {
							refreshState = RELEASE_To_REFRESH;
							reachedThreshold= true;
							updateHeaderState();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
						}
						// 一下子推到顶了
						else if(touchCurrentY - touchStartY <= 0){
							refreshState = DONE;
							updateHeaderState();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					// Any downward drag from DONE enters pull state, which the padding step below
					// then shows.
					if(refreshState == DONE && (touchCurrentY - touchStartY) > 0){
						refreshState = PULL_TO_REFRESH;
						updateHeaderState();
					}
					if(refreshState == PULL_TO_REFRESH) {
						// Reveals the header in step with the drag: with headerHeight 60 and a 90
						// px drag, padding is -60 + 30 = -30, half the header.
						headerLayout.setPadding(
								0,
								-1*headerHeight+(touchCurrentY - touchStartY)/3,
								0,
								0
						);

					}
					// Past the threshold the padding becomes positive, for example a 240 px drag
					// gives 80 - 60 = 20, which pushes the header below the top.
					if(refreshState == RELEASE_To_REFRESH) {
						headerLayout.setPadding(
						    0,
						    (touchCurrentY - touchStartY)/3-headerHeight,
						    0,
						    0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Sets the last-update text before delegating; this overload is chosen only when the caller's
	 * argument is typed as BaseAdapter.
	 */
	public void setAdapter(BaseAdapter adapter) {
		String date = new java.text.SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new java.util.Date());
		timeText.setText("最近更新:" + date);
		super.setAdapter(adapter);
	}

	/**
	 * Registering a callback is the only way to turn on drag handling in onTouchEvent.
	 */
	public void setOnRefreshListener(RefreshCallback listener) {
		refreshListener = listener;
		refreshEnabled = true;
	}

}
