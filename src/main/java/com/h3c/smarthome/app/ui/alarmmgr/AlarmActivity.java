/*
 * Shows the alarm messages stored for the current gateway, filtered by a time window and an
 * optional set of alarm devices, and fetches more alerts from the cloud on pull-to-refresh. Rows
 * are read from the local database into alarmList, which is also assigned to searchFromList, so
 * both names refer to one pool. searchAlarmMsg filters that pool into showMsgList, and
 * MessageAdapter renders the result. A pull down calls getAlert with AppContext.curNewAlertId and
 * code 2, and a pull up calls it with AppContext.curHisAlertId and code 1. AlarmSdkCallback merges
 * the reply into the pool, saves it, re-filters it and moves both ids to the pool's new ends.
 * initData must run before initWidget, because the list adapter is built from the showMsgList that
 * initData computes.
 */
package com.h3c.smarthome.app.ui.alarmmgr;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AlarmMsgFromCloud;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.colorblock.DateTimePickerUtils;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBaseTimeStopTh;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.AlarmEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.data.push.PushMsgDealService;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.devmgr.BaseDeviceAsyncActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.ui.BindView;

/**
 * Listens for alarm changes through alarmListRefresh and for pull gestures on the list; each path
 * rebuilds showMsgList from searchFromList.
 */
public class AlarmActivity extends BaseDeviceAsyncActivity implements AlarmChangeListener , PullToRefreshBase.OnRefreshListener<ListView> {
	public static final int MAX_ALARM_SUM = 10;

	@BindView(id = R.id.alarmmsg_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.alarmmsg_ptrlv_list)
	PullToRefreshListView mPtrflvAlarmmsg;
	@BindView(id = R.id.alarmmsg_ll_filtrate, click = true)
	LinearLayout mLlFiltrate;
	@BindView(id = R.id.alarmmsg_tv_filtrate, click = true)
	TextView mTvFiltrate;
	
	private ListView mLvAlarmList;
	private MessageAdapter adapter;
	private PopupWindow mPopWindow;
	private TextView mTvBeginTime, mTvEndTime;
	private GridView mGvView;
	private Button mBtnFiltrate;
	private View mOutView;
	AbsSmartHomeDB kgdbAdapter;
	List<AlarmEntity> alarmList = new ArrayList<AlarmEntity>();
	/**
	 * Number of leading rows drawn with the "new" tag; read from MemoryDataManager before the
	 * unread count is reset.
	 */
	private int newMsgNum = 0;
	/**
	 * Set by a pull down and read and cleared by AlarmSdkCallback, which decides from it whether
	 * fetched alerts go to the front or the back of the pool.
	 */
	private boolean isGetNewest = false;
	private ArrayList<String> devNames = new ArrayList<String>();
	private ArrayList<DeviceEntity> alarmDevices = new ArrayList<DeviceEntity>();
	/**
	 * Device names the filter keeps; when empty, no device filter applies. It is a field, so
	 * choices survive closing and reopening the popup.
	 */
	private List<String> selectDevNames = new ArrayList<String>();
	private PullToRefreshBaseTimeStopTh pullRefreshStopTh;	
	private List<AlarmEntity> showMsgList = new ArrayList<AlarmEntity>();
	String userName;
	/**
	 * The pool that searchAlarmMsg filters and that AlarmSdkCallback adds to; it is assigned the
	 * same list object as alarmList whenever alarmList is reloaded.
	 */
	private List<AlarmEntity> searchFromList = new ArrayList<AlarmEntity>();

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_alarm);		
	}

	@Override
	public void initData() {	
		// -1 marks "no id found"; it stays so when the table is empty or every row has alertId 0.
		AppContext.curNewAlertId = -1;
		AppContext.curHisAlertId = -1;
		userName = RemoteModeHttp.userName;
		kgdbAdapter = AbsSmartHomeDB.getInstance();
		// The where clause limits rows to the gateway currently selected in
		// AbsSmartHomeHttp.curGwInfo; findByWhere may return null, which the next check allows
		// for.
		alarmList = kgdbAdapter.findByWhere(AlarmEntity.class, "gwSn = '" + AbsSmartHomeHttp.curGwInfo.getGwSn() + "'");
		searchFromList = alarmList;
		if(alarmList != null){						
			// The first row with a nonzero id gives curNewAlertId and the last such row gives
			// curHisAlertId; rows with id 0 are skipped at both ends.
			for(int i = 0; i < alarmList.size(); i++){
				if(alarmList.get(i) != null && alarmList.get(i).getAlertId() != 0){
					AppContext.curNewAlertId = alarmList.get(i).getAlertId();
					break;
				}
			}			
			for(int i = alarmList.size() - 1; i >= 0; i--){
				if(alarmList.get(i) != null && alarmList.get(i).getAlertId() != 0){
					AppContext.curHisAlertId = alarmList.get(i).getAlertId();
					break;
				}
			}
		}
		// Read here because initWidget resets the count afterwards; without this, no row would get
		// the new tag.
		newMsgNum = MemoryDataManager.getAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn());
		// The default window runs from today at 00:00 to today at 24:00, so the first screen lists
		// today's alarms for all devices.
		showMsgList = searchAlarmMsg(setUnFormatTime(getInitTime(true, getCurTime())), setUnFormatTime(getInitTime(false, getCurTime())));
	}

	private void initTopbar() {
		mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
		String title = getResources().getString(R.string.business_menu_alarmmsg);
		TextView mTvRight = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_right);
		mTvRight.setText(getString(R.string.delete_alarmmsg));
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {				
				// Leaving resets the unread count and clears the remembered filter times, so the
				// next visit starts from today's window again; onBackPressed does the same.
				case R.id.topbar_rl_left:
					MemoryDataManager.resetAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn());
					DateTimePickerUtils.initTimeMap.clear();
					finish();
					break;
				
				case R.id.topbar_rl_right:
					showDeleteAlarmDialog();
					break;

				default:
					break;
				}
			}
		};
		setTopBar(R.id.alarmmsg_tb_topbar, title, listener, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
		
	}

	@Override
	public void initWidget() {
		initTopbar();
		// Pulling is enabled only when a remote userName is set; otherwise the list shows local
		// rows only.
		if(!"".equals(userName) && userName != null){
			mPtrflvAlarmmsg.setOnRefreshListener(this);
			mPtrflvAlarmmsg.setPullLoadEnabled(true);
			mPtrflvAlarmmsg.setScrollLoadEnabled(false);
			mPtrflvAlarmmsg.setPullRefreshEnabled(true);
		}else{
			mPtrflvAlarmmsg.setOnRefreshListener(null);
			mPtrflvAlarmmsg.setPullLoadEnabled(false);
			mPtrflvAlarmmsg.setScrollLoadEnabled(false);
			mPtrflvAlarmmsg.setPullRefreshEnabled(false);
		}
		mPtrflvAlarmmsg.setHeaderDescId(R.string.pull_to_refresh_header_getalarm_msg);
		mPtrflvAlarmmsg.setFooterDescId(R.string.pull_to_refresh_footer_getalarm_msg);
		mLvAlarmList = mPtrflvAlarmmsg.getRefreshableView();
		mLvAlarmList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mLvAlarmList.setDivider(getResources().getDrawable(R.color.setting_divider_color));
		mLvAlarmList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.length_1));
		// Built on showMsgList from initData; later refreshes either replace the adapter or hand
		// it a new list.
		adapter = new MessageAdapter(this, showMsgList);
		mLvAlarmList.setAdapter(adapter);

        //清除所有通知
        MemoryDataManager.resetAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn());
        if(PushMsgDealService.manager != null){
            PushMsgDealService.manager.cancelAll();
        }
		
	}
	
	
	
	
	/**
	 * Rebuilds the filter popup and its views on every opening. The time text views are refilled
	 * from initTextData and the device grid from getDevNames each time.
	 */
	private void initmPopupWindowView(){
        // 加载筛选弹窗布局
        View customView = getLayoutInflater().inflate(R.layout.popwin_alarm_filtrate, null);
        mPopWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopWindow.setAnimationStyle(R.style.PopupWindowAnim);
        mPopWindow.setOutsideTouchable(true);
        // 0xffffff has a zero alpha byte, so the popup background is fully transparent.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));  
        mPopWindow.setFocusable(true);
        mTvBeginTime = (TextView)customView.findViewById(R.id.alarmmsg_tv_begin);
        mTvEndTime = (TextView) customView.findViewById(R.id.alarmmsg_tv_end);
        mBtnFiltrate = (Button)customView.findViewById(R.id.alarmmsg_btn_yes);
        mGvView = (GridView)customView.findViewById(R.id.alarmmsg_gv_dev);
        mOutView = customView.findViewById(R.id.alarmmsg_view);        
        initTextData();        
        //设置开始时间
        mTvBeginTime.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
            	// The picker receives the value being edited first and the other bound second, so
            	// the end picker gets its arguments in reverse order to the begin picker.
            	DateTimePickerUtils beginDialog = new DateTimePickerUtils(AlarmActivity.this,
						setUnFormatTime(mTvBeginTime.getText().toString()), setUnFormatTime(mTvEndTime.getText().toString()), DateTimePickerUtils.SelectButton.BEGIN_TIME);
				beginDialog.dateTimePicKDialog(mTvBeginTime);            	
            }
        });
        //设置结束时间
        mTvEndTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				DateTimePickerUtils endDialog = new DateTimePickerUtils(AlarmActivity.this,
						setUnFormatTime(mTvEndTime.getText().toString()), setUnFormatTime(mTvBeginTime.getText().toString()), DateTimePickerUtils.SelectButton.END_TIME);
				endDialog.dateTimePicKDialog(mTvEndTime);
			}
		});
        
        //根据条件查询
        mBtnFiltrate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Applies the chosen window and devices by giving the list a new adapter;
				// showMsgList itself is not updated here.
				List<AlarmEntity> searchList = searchAlarmMsg(setUnFormatTime(mTvBeginTime.getText().toString()), setUnFormatTime(mTvEndTime.getText().toString()));
				adapter = new MessageAdapter(AlarmActivity.this, searchList);
				mLvAlarmList.setAdapter(adapter);				
				mPopWindow.dismiss();
			}
		});
        
        mOutView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();				
			}       	
        });
        
        //定义显示报警设备列表的GridView
        getDevNames();
        // The grid's selection state is built from selectDevNames, so devices chosen earlier
        // appear already selected.
        final DevFiltrateAdapter devAdapter= new DevFiltrateAdapter(devNames);
        mGvView.setAdapter(devAdapter);
        mGvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				devAdapter.chiceState(position);				
			}
		});
    }
	
	/**
	 * Fills the popup's time views as "time\ndate". Each bound is taken from
	 * DateTimePickerUtils.initTimeMap ("starttime" / "stoptime") when present and non-empty, and
	 * falls back separately to today at 00:00 or 24:00.
	 */
	private void initTextData(){
		if(DateTimePickerUtils.initTimeMap != null && DateTimePickerUtils.initTimeMap.size() > 0){
			String initStart = DateTimePickerUtils.initTimeMap.get("starttime");
			String initEnd = DateTimePickerUtils.initTimeMap.get("stoptime");
			if(initStart != null && !initStart.equals("")){
				mTvBeginTime.setText(setFormatTime(initStart));
			}else{
				mTvBeginTime.setText(setFormatTime(getInitTime(true, getCurTime())));
			}
			if(initEnd != null && !initEnd.equals("")){
				mTvEndTime.setText(setFormatTime(initEnd));
			}else{
				mTvEndTime.setText(setFormatTime(getInitTime(false, getCurTime())));
			}
		}else{
			mTvBeginTime.setText(setFormatTime(getInitTime(true, getCurTime())));
            mTvEndTime.setText(setFormatTime(getInitTime(false, getCurTime())));
		}
	}
	
	/**
	 * Gives the current moment as "yyyy-MM-dd HH:mm", the space-separated form that the helpers
	 * below split on.
	 */
	private String getCurTime(){
		SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());       
		Date curDate = new Date();
		String str = formatter.format(curDate);
		return str;
	}
	
	/**
	 * Expects "date time" with a space and swaps it to "time\ndate" for the two-line text views;
	 * input without a space has no second part.
	 */
	private String setFormatTime(String time){
		new String();
		String[] subTime = null;
		subTime = time.split(" ");
        return subTime[1] + "\n" + subTime[0];
	}
	
	/**
	 * Keeps the date and replaces the clock part: "D 13:45" becomes "D 00:00" for a start and "D
	 * 24:00" for an end.
	 */
	private String getInitTime(boolean isStart, String time){
        new String();
        String[] subTime = null;
        subTime = time.split(" ");
		if(isStart){
			subTime[1] = "00:00";
		}else{
			subTime[1] = "24:00";
		}
		return subTime[0] + " " + subTime[1];
	}
	
	/**
	 * Reverses setFormatTime: "00:00\nD" becomes "D 00:00". A string with no newline is returned
	 * unchanged, so values already in "date time" form pass through.
	 */
	private String setUnFormatTime(String formatTime){
        new String();
        String[] subTime = null;
        String newFormat;
        if(formatTime.contains("\n")){
        	subTime = formatTime.split("\n");
        }
        if(subTime != null && subTime.length > 1){
        	newFormat = subTime[1] + " " + subTime[0];
        }else{
        	newFormat = formatTime;
        }
        return newFormat;
	}
	

	@Override
	public void widgetClick(View v) {
		// A tap on either filter view toggles the popup; it is rebuilt before each showing.
		switch (v.getId()) {
		case R.id.alarmmsg_ll_filtrate:
		case R.id.alarmmsg_tv_filtrate:
			if(mPopWindow!=null&&mPopWindow.isShowing()){
				mPopWindow.dismiss();
			} else {
				initmPopupWindowView();
				mPopWindow.showAsDropDown(mLlFiltrate);
			}
			break;

		default:
			break;
		}
		super.widgetClick(v);
	}

	/**
	 * Collects the names of devices that are both of an alarm type and online; devNames is cleared
	 * first so repeated openings do not duplicate names.
	 */
	private void getDevNames() {
		devNames.clear();
		Collection<DeviceEntity> allDevice = MemoryDataManager.getAllDevices();
		for(DeviceEntity dev : allDevice){
			if(DeviceComUtils.isAlarm(dev.getEleType()) && dev.isDevOnline()){
				alarmDevices.add(dev);
				devNames.add(dev.getEleName());
			}
		}
	}
		
	private class ViewHolder {
		ImageView ivTag;
		TextView tvMessage;
		TextView tvTime;
	}
	
	/**
	 * Renders alarm rows from its own list reference, which setMsgList or a new adapter replaces.
	 */
	private class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;   
        private List<AlarmEntity> mList;   
        /**
         * Captures whatever list showMsgList refers to at construction time.
         */
        public MessageAdapter(Context context) {   
            this.inflater = LayoutInflater.from(context); 
            mList = showMsgList;
        }
        public MessageAdapter(Context context, List<AlarmEntity> list){
        	this.inflater = LayoutInflater.from(context);
        	this.mList = list;
        }
        public void setMsgList(List<AlarmEntity> list){
        	mList = list;
        }
        @Override
        public int getCount() {   
            return mList.size();   
        }   
  
        @Override
        public Object getItem(int position) {   
            return (position < mList.size() && position >= 0) ? mList.get(position) : null;   
        }   
  
        @Override
        public long getItemId(int position) {   
            return position;   
        }   
  
        @Override
        public View getView(int position, View convertView, ViewGroup parent) { 
        	int index = position;
            // A fresh holder is replaced by the stored one when a recycled view arrives, so only
            // the views from the first inflation are used.
            ViewHolder holder = new ViewHolder();   
            View view = convertView;   
            if (view == null) {
                view = inflater.inflate(R.layout.item_alarm_msg, null);       
                holder.ivTag = (ImageView) view.findViewById(R.id.alarmmsg_iv_tag);
                holder.tvMessage = (TextView) view.findViewById(R.id.alarmmsg_tv_msg);
                holder.tvTime = (TextView) view.findViewById(R.id.alarmmsg_tv_time);
                view.setTag(holder);   
            } else {
                holder = (ViewHolder)view.getTag();   
            }
            if(getItem(index) != null){
            holder.tvMessage.setText(((AlarmEntity) getItem(index)).getAlertContent());
            String alarmTime = ((AlarmEntity) getItem(index)).getAlertTime();
            holder.tvTime.setText(formatTime(alarmTime));
            // Rows are tagged as new by position alone, so the first newMsgNum rows of the current
            // list get the tag.
            if(index < newMsgNum){
            	holder.ivTag.setVisibility(View.VISIBLE);
            }else{
            	holder.ivTag.setVisibility(View.INVISIBLE);
            }
            }
            return view;   
        }
	}
	
	// 筛选出报警时间位于起止时间之间、且属于所选设备的报警
	private List<AlarmEntity> searchAlarmMsg(String beginTime, String endTime){		
		List<AlarmEntity> searchList = new ArrayList<AlarmEntity>();
		// A null bound yields an empty result, not the whole pool.
		if(beginTime == null || endTime == null){
			return searchList;
		}
		int[] begin, end;
		begin = AppUtil.getDateTime(beginTime);
		end = AppUtil.getDateTime(endTime);
		if(searchFromList != null && searchFromList.size() > 0){
			for(AlarmEntity alarm: searchFromList) {				
				// An alarm is considered only if its port resolves to a known device with a name;
				// alarms from removed devices never appear.
				if(alarm != null && MemoryDataManager.getDeviceByPortNum(alarm.getPortNum()) != null && MemoryDataManager.getDeviceByPortNum(alarm.getPortNum()).getEleName() != null){
					// An empty selectDevNames lets every device through.
					if(selectDevNames.size() == 0 || (selectDevNames.size() > 0 && selectDevNames.contains(MemoryDataManager.getDeviceByPortNum(alarm.getPortNum()).getEleName()))){
						String time = alarm.getAlertTime();
						int[] msg;
						msg = AppUtil.getDateTime(time);
						// Compares the time fields from the first field onward: a field above
						// begin's field moves on to the end check, an equal field moves to the
						// next field, and a smaller field rejects the alarm.
						for(int i = 0; i < msg.length; i++){
							if(begin[i] < msg[i]){
								// The same field-by-field test against end: a smaller field
								// accepts, an equal field continues, and a larger field rejects.
								// Equality through index 4 accepts, so both bounds are inclusive.
								// With end "D 24:00", any alarm on day D whose hour field is below
								// 24 is accepted.
								for(int k = 0; k < msg.length; k++){
									if(msg[k] < end[k] ){
										searchList.add(alarm);
										break;
									}else if(msg[k] == end[k]){
										if(k == 4){
											searchList.add(alarm);								
										}else{
											continue;
										}
									}else{
										break;
									}
								}								
								break;
							}else if(begin[i] == msg[i]){
								// An alarm that equals begin through index 4 is accepted without
								// the end check.
								if(i == 4){
									searchList.add(alarm);
								}else{
									continue;
								}
							}else{
								break;
							}
						}
					}
				}
			}			
		}
		return searchList;
	}	

	/**
	 * Called when stored alarms change: reloads the pool from the database, recomputes both ids,
	 * rereads the unread count and re-filters. It uses the popup's times if the popup was ever
	 * built, and otherwise today's window.
	 */
	@Override
	public void alarmListRefresh() {		
		alarmList = kgdbAdapter.findByWhere(AlarmEntity.class, "gwSn = '" + AbsSmartHomeHttp.curGwInfo.getGwSn() + "'");
		if(alarmList != null && alarmList.size() > 0){						
			for(int i = 0; i < alarmList.size(); i++){
				if(alarmList.get(i).getAlertId() != 0){
					AppContext.curNewAlertId = alarmList.get(i).getAlertId();
					break;
				}
			}			
			for(int i = alarmList.size() - 1; i >= 0; i--){
				if(alarmList.get(i).getAlertId() != 0){
					AppContext.curHisAlertId = alarmList.get(i).getAlertId();
					break;
				}
			}
		}
		searchFromList = alarmList;
		newMsgNum = MemoryDataManager.getAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn());
		if(mTvBeginTime != null && mTvEndTime != null){
			showMsgList = searchAlarmMsg(setUnFormatTime(mTvBeginTime.getText().toString()), setUnFormatTime(mTvEndTime.getText().toString()));
		}else{
			showMsgList = searchAlarmMsg(setUnFormatTime(getInitTime(true, getCurTime())), setUnFormatTime(getInitTime(false, getCurTime())));
		}
		// A new adapter is set, so the list scroll position starts from the top again.
		adapter = new MessageAdapter(this, showMsgList);
		mLvAlarmList.setAdapter(adapter);
	}

	/**
	 * Same cleanup as the top bar's back button: resets the unread count and clears the remembered
	 * times before finishing.
	 */
	@Override
	public void onBackPressed() {
		MemoryDataManager.resetAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn());
		DateTimePickerUtils.initTimeMap.clear();
		AlarmActivity.this.finish();
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
        // The count is reset first, so newMsgNum takes the value that getAlarmNum returns after
        // the reset.
        MemoryDataManager.resetAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn());
        newMsgNum = MemoryDataManager.getAlarmNum(AbsSmartHomeHttp.curGwInfo.getGwSn());
        if(!"".equals(userName) && userName != null){
            // Reloads the pool from the database before asking the cloud, so the callback merges
            // into current rows.
            alarmList = kgdbAdapter.findByWhere(AlarmEntity.class, "gwSn = '" + AbsSmartHomeHttp.curGwInfo.getGwSn() + "'");
        	searchFromList = alarmList;
        	stopPullTh();	                        
        	startPullTh();
        	// The reply is handled asynchronously by AlarmSdkCallback; isGetNewest is read there
        	// and must be true by then so the results are put at the front.
        	ServiceFactory.getCentrumService().getAlert(AppContext.curNewAlertId, 2, new AlarmSdkCallback(0, AbsSmartHomeHttp.curGwInfo.getGwSn()));
        	isGetNewest = true;
	    }else{
	    	mPtrflvAlarmmsg.onPullDownRefreshComplete();
	    }
        
	}

	@Override
	public void onPullDownResetHeader(
			PullToRefreshBase<ListView> refreshView) {
		stopPullTh();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Older alerts are requested only when a remote user exists and the oldest known id is
		// above 1; otherwise the footer is closed at once.
		if(!"".equals(userName) && userName != null && AppContext.curHisAlertId > 1){
	        stopPullTh();                
	        startPullTh();
	        ServiceFactory.getCentrumService().getAlert(AppContext.curHisAlertId, 1, new AlarmSdkCallback(0, AbsSmartHomeHttp.curGwInfo.getGwSn()));
		}else{
			mPtrflvAlarmmsg.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView) {
		stopPullTh();		
	}    
	
	/**
	 * Stops any running timer thread; callers stop the old thread before starting a new one, so
	 * only one is alive at a time. Exceptions are swallowed.
	 */
	private void stopPullTh(){
		try{
			if(pullRefreshStopTh != null && pullRefreshStopTh.isAlive()){
		    	pullRefreshStopTh.stopTh();
		        pullRefreshStopTh.interrupt();
			}
	    }catch(Exception ex){
	    }
	}
	
	/**
	 * Starts a new PullToRefreshBaseTimeStopTh on the pull list with a 6000 ms span.
	 */
	private void startPullTh(){
		try{
	        pullRefreshStopTh = new PullToRefreshBaseTimeStopTh(mPtrflvAlarmmsg, 6000L);
	        pullRefreshStopTh.start();
	    }catch(Exception ex){
	    }
	}
	
	private void showDeleteAlarmDialog(){
		// The buttons are wired inside the overridden show(), before super.show(), so they are set
		// each time the dialog appears.
		Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true, true){
			@Override
			public void show() {
				Button yesBtn = (Button)findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
				TextView content = (TextView) findViewById(R.id.alert_noinput_tv_content);
				content.setText(AlarmActivity.this.getString(R.string.alarmactivity_delete_alarm));
				yesBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cloud deletion runs as callback type 1, while the local rows for
						// this gateway are deleted and the list is refreshed at once, without
						// waiting for the cloud reply.
						ServiceFactory.getCentrumService().delAlertAll(new AlarmSdkCallback(1));
						kgdbAdapter.deleteByWhere(AlarmEntity.class, "gwSn = '" + AbsSmartHomeHttp.curGwInfo.getGwSn() + "'");
						alarmListRefresh();
						dismiss();						
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				super.show();
			}
		};
		dialog.show();		
	}	
	
	/**
	 * Handles replies to getAlert (type 0) and delAlertAll (type 1); type 1 handles only failures.
	 */
	private class AlarmSdkCallback extends CommonSdkCallBack{
		
		private int type;
		private String gwSn;
		
		/**
		 * gwSn is taken when the request is made, so fetched alerts are stamped with the gateway
		 * that was current at that moment.
		 */
		public AlarmSdkCallback(int type, String gwSn){
			super(AlarmActivity.this);
			this.type = type;
			this.gwSn = gwSn;
		}
		
		public AlarmSdkCallback(int type) {
			super(AlarmActivity.this);
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			if(type == 0){
	    		AlarmMsgFromCloud amfcTemp = null;
	    		List<AlarmEntity> list =null;
	    		if (crEny instanceof AlarmMsgFromCloud) {
	    			amfcTemp = (AlarmMsgFromCloud) crEny;
	    		}
	    		
	    		// An empty or missing reply only clears isGetNewest; the pool is still saved,
	    		// re-filtered and shown below.
	    		if(amfcTemp == null || amfcTemp.getOldAlerts() == null || amfcTemp.getOldAlerts().size() <= 0){
	    			isGetNewest = false;
	    		}else{
	    			list = new ArrayList<AlarmEntity>();
	    			for(AlarmMsgFromCloud.GwAlertInfoFromCloud ga : amfcTemp.getOldAlerts()){
	    				if(ga == null){
	    					continue;
	    				}
	    				ga.setGwSN(gwSn);
	    				list.add(new AlarmEntity(ga.getAlertId(), ga.getGwSN(), ga.getAlertContent(), ga.getAlertTime(), ga.getPortNum()));
	    			}
	    			// Rows with alertId 0 are removed from the pool before merging, so only rows
	    			// with cloud ids remain after any successful fetch.
	    			List<AlarmEntity> noAlertIdList = new ArrayList<AlarmEntity>();
	    			if(searchFromList != null){
	    				for(AlarmEntity ae : searchFromList){
	    					if(ae != null){
	    						if(ae.getAlertId() == 0){
	    							noAlertIdList.add(ae);
	    						}
	    					}
	    				}
	    				searchFromList.removeAll(noAlertIdList);
	    			}
	    			if(isGetNewest){
	    				isGetNewest = false;
	    				if(AppContext.curNewAlertId > 0){
	    					// When a newest id was known, the fetched list is reversed before it
	    					// is put at the front; with no known id it goes in as received.
	    					Collections.reverse(list);
	    				}
	    				if(searchFromList != null){
	    					searchFromList.addAll(0, list);
	    				}
	    			}else{
	    				// Pull-up results, or any reply after isGetNewest was cleared, are
	    				// appended at the end of the pool.
	    				if(searchFromList != null){
	    					searchFromList.addAll(list);
	    				}
	    			}
	    		}	
	    		
	    		if(mPtrflvAlarmmsg != null){
			    	stopPullTh();
	    		}
	    		// The merged pool is saved, then filtered with the popup's times when they exist
	    		// and with today's window otherwise.
	    		AppUtil.saveAlarmToDB(searchFromList);
                if(mTvBeginTime != null && mTvEndTime != null){
                	showMsgList = searchAlarmMsg(setUnFormatTime(mTvBeginTime.getText().toString()), setUnFormatTime(mTvEndTime.getText().toString()));
                }else{
                	showMsgList = searchAlarmMsg(setUnFormatTime(getInitTime(true, getCurTime())), setUnFormatTime(getInitTime(false, getCurTime())));  
                }
                // The ids move to the pool's first and last entries, so the next pull down starts
                // from the front row and the next pull up from the back row.
                if(searchFromList != null && searchFromList.size() > 0){
    				AppContext.curNewAlertId = searchFromList.get(0).getAlertId();
    				AppContext.curHisAlertId = searchFromList.get(searchFromList.size() - 1).getAlertId();
    			}
    			adapter.setMsgList(showMsgList);
    			adapter.notifyDataSetChanged();
    			
			}						
		}
		
		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			// A failed fetch clears isGetNewest and stops the timer. A failed delete shows a toast
			// and resets curNewAlertId to -1, even though local rows are already gone.
			if(type == 0){
	    		isGetNewest = false;
	    		if(mPtrflvAlarmmsg != null){
			    	stopPullTh();
	    		}
			}else if(type == 1){				
				ViewInject.toast(AlarmActivity.this.getString(R.string.msg_delete_alarmmsg_failure));
				AppContext.curNewAlertId = -1;
			}
		}
		
	}
	
	/**
	 * Turns "date time" into "date\ntime" for the row's two-line time view. Null or empty input
	 * gives "", and so does a time with no space.
	 */
	private String formatTime(String alarmTime){
		String fortime = "";
		if (alarmTime == null || "".equals(alarmTime)) {
			return fortime;
		}
		
		if(alarmTime.contains(" ")){
			fortime = alarmTime.replace(" ", "\n");
		}
		return fortime;
	}
	
	/**
	 * Grid of online alarm devices used to pick the device filter. The choices live in isChoice
	 * and are copied into selectDevNames as rows are drawn.
	 */
	private class DevFiltrateAdapter extends BaseAdapter{
		
		private boolean[] isChoice;
		
		/**
		 * isChoice is indexed like devNames and starts from the names already in selectDevNames.
		 */
		public DevFiltrateAdapter(List<String> devnames){
			isChoice = new boolean[devnames.size()];			
			for(int i = 0; i < devnames.size(); i++){
				if(selectDevNames.contains(devnames.get(i))){
					isChoice[i] = true;
				}else{
					isChoice[i] = false;
				}
			}
		}

		@Override
		public int getCount() {
			return devNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DevHolder devholder;
			if(convertView == null){
				convertView = LayoutInflater.from(AlarmActivity.this).inflate(R.layout.item_alarm_gv_dev, null);				
				devholder = new DevHolder();				
				devholder.devName = (TextView)convertView.findViewById(R.id.item_alarmmsg_dev);
				devholder.iconChoice = (ImageView)convertView.findViewById(R.id.item_alarmmsg_selected);
				convertView.setTag(devholder);
			}else{
				devholder = (DevHolder)convertView.getTag();
			}
			if(position < 0 || position >= devNames.size()){
				return convertView;
			}
			devholder.devName.setText(devNames.get(position));
			if(selectDevNames.contains(devNames.get(position))){
				devholder.iconChoice.setVisibility(View.VISIBLE);
				devholder.devName.setBackgroundResource(R.drawable.shape_btn_alarmdevselected);
			}
			// isChoice decides the final look. It also adds the name to selectDevNames or removes
			// it, so a toggle reaches the filter only once the row is redrawn.
			if(isChoice[position]){							
				devholder.iconChoice.setVisibility(View.VISIBLE);
				devholder.devName.setBackgroundResource(R.drawable.shape_btn_alarmdevselected);
				if(!selectDevNames.contains(devNames.get(position))){
					selectDevNames.add(devNames.get(position));
				}
			}else{
				devholder.iconChoice.setVisibility(View.GONE);
				devholder.devName.setBackgroundResource(R.drawable.shape_btn_gray);
				if(selectDevNames.contains(devNames.get(position))){
					selectDevNames.remove(devNames.get(position));
				}
			}
			return convertView;
		}	
		
		/**
		 * Flips the tapped row's flag and asks for a redraw, which syncs selectDevNames in
		 * getView; an out-of-range position only redraws.
		 */
		public void chiceState(int post){
			if(post < 0 || post >= isChoice.length){
				notifyDataSetChanged();
				return;
			}
			if(isChoice[post]){
				isChoice[post] = false;
			}else{
				isChoice[post] = true;
			}
			notifyDataSetChanged();
		}
		
		private class DevHolder{
			TextView devName;
			ImageView iconChoice;
		}
		
	}
	
}
