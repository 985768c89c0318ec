/*
 * Shows the alarm-capable devices other than gas sensors, each with its own alarm switch, plus
 * buttons that switch every device's alarm on or off and a dialog for picking the alarm ringtone.
 * getData builds deviceList from MemoryDataManager during setRootView, the IDeviceChangeListener
 * callbacks keep it in step, and AlarmAdapter draws it. A single toggle changes the entity's
 * needAlarm in memory before the command is sent, and AlarmSdkCallback either confirms it or
 * restores the old value and reloads. The ringtone dialog fills mSoundList and tracks the choice
 * through selectUri, lastposition and states. It previews sounds on the shared MediaPlayer mp and,
 * on save, stores the choice under "alarmtag" in SharedPreferences.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AlarmPostEntity;
import com.h3c.app.shome.sdk.entity.AlarmPostEntity.NeedAarmEnum;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.WirelessSLAlarm;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.data.push.PushMsgDealService;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.devmgr.IDeviceChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.ui.BindView;

/**
 * 报警管理界面
 */
public class AlarmSettingActivity extends AsyncActivity implements IDeviceChangeListener {

	@BindView(id = R.id.alarmsetting_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.alarmsetting_lv_show, click = false)
	ListView mLvShow; // 报警列表
	@BindView(id = R.id.alarmsetting_btn_close, click = true)
	ImageButton mBtnAllClose; //报警全开关
	@BindView(id = R.id.alarmsetting_btn_open, click = true)
	ImageButton mBtnAllOpen; //报警全开关
	@BindView(id = R.id.alarmsetting_rl_setvoice, click = true)
	RelativeLayout mTvSetvoice;	//报警铃声选择
	
    private Dialog dialog;
    /**
     * Holds only devices that pass DeviceComUtils.isAlarm and are not GAS; AlarmAdapter reads it
     * directly for its count and rows.
     */
    private List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();//需要显示的列表

    /**
     * Rows of the ringtone dialog: index 0 is the bundled default, index 1 is silent with a null
     * Uri, and system ringtones follow from index 2.
     */
    private List<Sound> mSoundList = new ArrayList<Sound>();
    private SharedPreferences sharedPreferences;
    AlarmAdapter adapterList;
    /**
     * The ringtone currently picked; null means silent, which the save button stores as "slient".
     */
    Uri selectUri;
    /**
     * Index in mSoundList of the picked ringtone; it becomes the key of the entry set to true in
     * states when the dialog opens.
     */
    int lastposition = 0;
    private ListView  mLvAlarmList; //报警列表
    /**
     * The device toggled most recently; a type 1 callback's success writes this field's device,
     * not its own target, to MemoryDataManager.
     */
    private DeviceEntity<AlarmPostEntity> changeNeedAlarmDev;//被设置是否需要报警的设备
    
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_alarmsetting); // 设置主布局
		// init runs right after the layout is set, so deviceList and the adapter exist before any
		// device callback calls notifyDataSetChanged.
		init();
	}

	public static Map<String, Uri> map = new HashMap<String, Uri>();
    MediaPlayer mp = new MediaPlayer();
    /**
     * Radio state of the ringtone rows, keyed by row index as a string; MyAdapter treats a missing
     * key as false.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/**
	 * 获取报警提示音列表
	 *
	 * @param ringtoneType
	 */
	public void getRingtoneList(int ringtoneType) {
		// Rebuilt on every dialog opening, so the rows always reflect the ringtones available
		// right now.
		mSoundList.clear();
		final RingtoneManager mgr = new RingtoneManager(this);
		mgr.setType(ringtoneType);
		Cursor cursor = mgr.getCursor();
		int count = cursor.getCount();
		Sound sound_default = new Sound();
		sound_default.setSoundId(0);
		sound_default.setmSoundName("Alarm(默认)");
		sound_default.setmUri(Uri.parse("android.resource://"+this.getPackageName()+"/raw/notes"));
		
		mSoundList.add(sound_default);
		// Only an exact empty Uri, the value init uses when nothing is saved, picks the default
		// row here.
		if(selectUri != null && "".equals(selectUri.toString())){
			lastposition = 0;
		}
		
		Sound sound_slient = new Sound();
		sound_slient.setSoundId(1);
		sound_slient.setmSoundName("静音");
		sound_slient.setmUri(null);
		mSoundList.add(sound_slient);
		// Matches the "slient" marker that the save button writes for the silent choice.
		if(selectUri != null && "slient".equals(selectUri.toString())){
			lastposition = 1;
		}
		
		// Takes at most 13 system ringtones (cursor positions 0 to 12, shown as rows 2 to 14) and
		// stops at the first position with no ringtone or Uri, so a device with 5 ringtones gives
		// 7 rows.
		for(int i=2;i<15;i++){
			Ringtone r = mgr.getRingtone(i-2);
			final Uri s_uri = mgr.getRingtoneUri(i-2);//获取铃声的uri
			if(r!= null && s_uri != null){
				Sound sound = new Sound();
				sound.setSoundId(i);
				sound.setmSoundName(r.getTitle(this));
				// Compares Uri strings, so a saved ringtone is found again only if its Uri text is
				// unchanged.
				if(s_uri != null && selectUri != null &&  s_uri.toString().equals(selectUri.toString())){
					lastposition = i;
				}
				sound.setmUri(s_uri);
				mSoundList.add(sound);
			} else {
				break;
			}
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.alarmsetting_rl_setvoice://设置默认报警铃声
			// Before opening the picker, everything is cancelled through
			// PushMsgDealService.manager when that manager exists.
			if (PushMsgDealService.manager != null)
				PushMsgDealService.manager.cancelAll();
			// Stops a second picker from opening while one is already showing.
			if (dialog != null && dialog.isShowing())
				return;
			showSetVoice();
			break;
		case R.id.alarmsetting_btn_close://设置所有设备的报警开关为关
			if (deviceList==null||deviceList.isEmpty()) {
				ViewInject.toast(getString(R.string.alarmsetting_no_alarmdevs));
			} else {
				// Stored in a field so the shared type 0 callback can tell which success message
				// to show.
				alarm_all_setting=NeedAarmEnum.NEED_ALARM_OFF.getIndex();
				showProgressDialog(getString(R.string.dialog_send_cmd));
				// Type 0 marks a bulk request; the callback shows an off or on toast according to
				// alarm_all_setting.
				ServiceFactory.getCentrumService().setNeedAlarm(alarm_all_setting,
						new AlarmSdkCallback(0));
			}
			break;
		case R.id.alarmsetting_btn_open://设置所有设备的报警开关为开
			if (deviceList==null||deviceList.isEmpty()) {
				ViewInject.toast(getString(R.string.alarmsetting_no_alarmdevs));
			} else {
				alarm_all_setting=NeedAarmEnum.NEED_ALARM_ON.getIndex();
				showProgressDialog(getString(R.string.dialog_send_cmd));
				ServiceFactory.getCentrumService().setNeedAlarm(alarm_all_setting,
						new AlarmSdkCallback(0));
			}
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}

	
	private void init() {
		getData();
		mLvAlarmList = (ListView)findViewById(R.id.alarmsetting_lv_show);
		adapterList = new AlarmAdapter(this);
		mLvAlarmList.setAdapter(adapterList);
		
		// The file name and the key are both "alarmtag"; the save button in showSetVoice writes to
		// the same key.
		sharedPreferences = AppContext.applicationContext.getSharedPreferences("alarmtag", Context.MODE_PRIVATE);
		String uriString = sharedPreferences.getString("alarmtag", "");
		// With no saved value, selectUri becomes an empty Uri rather than null, so getRingtoneList
		// selects row 0 instead of the silent row.
		if(uriString== null || "".equals(uriString)){
			selectUri = Uri.parse("");
		}else{
			selectUri = Uri.parse(uriString);
		}
		
	}

	/**
	 * 初始化列表信息
	 */
	private void getData() {
		deviceList.clear();
		List<DeviceEntity> tlist = new ArrayList<DeviceEntity>();
		// The for-each loop would throw if getAllDeviceList returned null.
		tlist = MemoryDataManager.getAllDeviceList();
		for (DeviceEntity deviceEntity : tlist) {
			// 只显示有报警功能的设备以及报警器，不显示燃气传感器
			if (DeviceComUtils.isAlarm(deviceEntity.getEleType()) && 
					deviceEntity.getEleType() != DeviceTypeEnum.GAS.getIndex()) {
				deviceList.add(deviceEntity);
			}
		}
	}

	@Override
	public void initWidget() {
		initTopbar();
		super.initWidget();
	}

	/**
	 * 设置头部信息
	 */
	private void initTopbar() {
		int layoutId = R.id.alarmsetting_tb_topbar;
		// 设置主题
		mRlTopbar.setBackground(getResources().getDrawable(R.drawable.draw_main_top_blue));
		// 设置标题
		String Title = getString(R.string.alarm_setting);
		// 设置左右点击事件
		View.OnClickListener leftClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topbar_rl_left:
					AlarmSettingActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};

		super.setTopBar(layoutId, Title, leftClickListener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}


	/**
	 * 显示设置报警dialog
	 */
	private void showSetVoice() {
		// Fills mSoundList and lastposition before the dialog's adapter reads them in show.
		getRingtoneList(RingtoneManager.TYPE_RINGTONE);

		//设置报警铃声
		dialog = new CommonDialog(this, false, R.layout.dialog_alarm_list, true, true) {
			@Override
			public void show() {
				
				TextView save = (TextView) findViewById(R.id.dialogalarm_tv_save);
				ListView mLvList = (ListView) findViewById(R.id.dialogalarm_lv_content);
				MyAdapter mAdapter = new MyAdapter(AlarmSettingActivity.this,R.layout.item_alarm_list);
				mLvList.setAdapter(mAdapter);
				// Marks the previously saved choice as checked before the list draws its first
				// rows.
				states.put(String.valueOf(lastposition), true);
				
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						stopMp();
						
						SharedPreferences.Editor editor = sharedPreferences.edit();  
					    // Reads the activity field, which MyAdapter's click handler updated,
					    // instead of a local copy.
					    Uri selectUri = AlarmSettingActivity.this.selectUri;
					    // The silent row's Uri is null, so a null choice is saved as the "slient"
					    // marker that getRingtoneList recognizes.
					    if(selectUri == null){
					    	editor.putString("alarmtag", "slient");
					    	editor.commit(); 
					    }else{
					    	editor.putString("alarmtag", selectUri.toString());  //选中铃声
					    	editor.commit(); 
					    }
					    
						dismiss();
					}
				});
				super.show();
			}

			@Override
			public void dismiss() {
				super.dismiss();
				// Stops any preview still playing however the dialog closes, whether by save, the
				// back key or dismiss.
				stopMp();
			}

		};
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is consumed here so the preview stops before the dialog closes; other keys
				// keep their default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					stopMp();
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.show();
	}
	/**
	 * Leaves mp non-null and not playing: a player that throws on isPlaying is replaced, and a
	 * playing one is stopped, released and replaced.
	 */
	private void stopMp(){
		if(mp == null){
			mp = new MediaPlayer();
		}
		boolean isplaying = false;
		try{
			isplaying = mp.isPlaying();
		}catch(IllegalStateException e){
			mp = null;
			mp = new MediaPlayer();
		}
		if (isplaying) {//是否正在播放
			mp.stop();//停止
			mp.release();
			mp = null;
			mp = new MediaPlayer();
		}
	}
	@Override
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
	/**
	 * Plays the sound at the given mSoundList index once as a preview, replacing mp with a fresh
	 * player each time.
	 */
	private void RingtonePlay(final int position){
		if (position >= 0) {
			stopMp();
			Uri uri = mSoundList.get(position).getmUri();
			// The silent row has a null Uri, so choosing it only stops what was playing.
			if (uri != null) {
				try {
					// The old player is released and replaced before setDataSource, because a
					// player can only be given a data source in its idle state.
					mp.release();
					mp = new MediaPlayer();
					if(position == 1){//等于1，跳过
						return;
					}
					mp.setDataSource(this, uri);
					mp.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				mp.setLooping(false);//不循环播放
				mp.start();//开始播放
			}
		}
	}
	

	@Override
	public void deviceAdd(List<DeviceEntity> devList) {
		// The contains test keeps a device that is already listed from being added twice when it
		// is reported again.
		for (DeviceEntity deviceEntity : devList) {
			//不显示燃气传感器
			if (deviceEntity.getEleType() != DeviceTypeEnum.GAS.getIndex() 
					&& DeviceComUtils.isAlarm(deviceEntity.getEleType())
					&& !deviceList.contains(deviceEntity)) {
				deviceList.add(deviceEntity);
			}
		}
		if (null != adapterList) {
			adapterList.notifyDataSetChanged();
		}
	}

	@Override
	public void deviceDelete(List<DeviceEntity> devList) {
		for (DeviceEntity deviceEntity : devList) {
			// Gas sensors are never listed, so also removing them is harmless; removal relies on
			// DeviceEntity equality.
			if (DeviceComUtils.isAlarm(deviceEntity.getEleType())&&
				deviceList.contains(deviceEntity)) {
				deviceList.remove(deviceEntity);
			}
		}
		if (null != adapterList) {
			adapterList.notifyDataSetChanged();
		}
	}

	@Override
	public void deviceUpdate(List<DeviceEntity> devList) {
		// Matches devices by port number and swaps in the new entity object, so a later toggle
		// mutates the updated status; devices not already listed are ignored.
		for (DeviceEntity devEny:devList) {
			for(int i=0;i<deviceList.size();i++) {
				if (devEny.getPortNum()==deviceList.get(i).getPortNum()) {
					deviceList.set(i, devEny); 
					break;
				}
			}
		}
		if (null != adapterList) {
			adapterList.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the bulk value until the type 0 success resets it to 0, which matches neither the on
	 * nor the off index.
	 */
	private int alarm_all_setting=0;//设置全部报警的状态
	private class AlarmSdkCallback extends CommonSdkCallBack {

		/**
		 * target and oldNeed are set only for type 1, so a failed single toggle can write the old
		 * needAlarm back onto the entity.
		 */
		private int type;//0,全部设置回调；1,单个设备回调
		private DeviceEntity<AlarmPostEntity> target;
		private int oldNeed;

		public AlarmSdkCallback(int type) {
			super(AlarmSettingActivity.this);
			this.type=type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			hideProgressDialog();
			if (type==0) {
				if (alarm_all_setting==NeedAarmEnum.NEED_ALARM_OFF.getIndex()) {
					ViewInject.toast(getString(R.string.alarmsetting_all_close_success));
				} else if (alarm_all_setting==NeedAarmEnum.NEED_ALARM_ON.getIndex()) {
					ViewInject.toast(getString(R.string.alarmsetting_all_open_success));
				}
				alarm_all_setting=0;//设置完成后，销毁设置参数
				if (null != adapterList) {
					adapterList.notifyDataSetChanged();
				}
			} else if(type==1){
				// The switch was already flipped in memory by the click, so success only writes
				// the changed device back to the shared store and redraws.
				MemoryDataManager.updateDeviceToMap(changeNeedAlarmDev);
				if (null != adapterList) {
					adapterList.notifyDataSetChanged();
				}
			}
		}
		
		
		@Override
		public void subFailed(RetCodeEnum rc,String msg) {
			ViewInject.toast(rc);
			// Both the bulk and single cases rebuild deviceList from MemoryDataManager so the
			// switches match the stored state again.
			if (type==0||type==1) {
				// Reloads from the shared store after a single toggle is undone on the same
				// entity object.
				if (type==1 && target != null) {
					needAlarm(target, oldNeed);
				}
				getData();//失败后刷新列表
				if (null != adapterList) {
					adapterList.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Shows one row per deviceList entry, with icon, name and alarm switch; getItem and getItemId
	 * are not used by this list.
	 */
	private class AlarmAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public AlarmAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return deviceList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View l_convertView = convertView;
			ViewHolder viewHolder;
			if (l_convertView == null) {
				viewHolder = new ViewHolder();
				l_convertView = LayoutInflater.from(AlarmSettingActivity.this).inflate(R.layout.item_alarmlist, null);
				viewHolder.imageViewTitle = (ImageView) l_convertView.findViewById(R.id.alarmlist_iv_image);
				viewHolder.textView = (TextView) l_convertView.findViewById(R.id.alarmlist_tv_name);
				viewHolder.imageViewBtn = (ImageView) l_convertView.findViewById(R.id.alarmlist_iv_opt);
				l_convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) l_convertView.getTag();
			}
			
			final DeviceEntity<AlarmPostEntity> dev=deviceList.get(position);
			// Icon resource names are built from the app type plus "_def" or "_offline_def",
			// lowercased with the English locale and looked up as drawables at run time.
			final String name = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(dev.getPortNum()))+"_def";
			final String offName = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(dev.getPortNum()))+ "_offline_def";
			viewHolder.textView.setText(dev.getEleName());
			viewHolder.textView.setTextColor(getResources().getColor(R.color.routersetting_tv_name_color));
			// Calling needAlarm with 0 only reads the value: a value of 1 shows the switch
			// unselected, and any other value shows it selected.
			if (1 == needAlarm(dev, 0)) {
				viewHolder.imageViewBtn.setSelected(false);
			} else {
				viewHolder.imageViewBtn.setSelected(true);
			}
			// An online status of 0 greys the name and uses the offline icon.
			if(deviceList.get(position).getOnlineStatus() == 0){
				viewHolder.textView.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.imageViewTitle.setImageResource(getApplicationContext().getResources().getIdentifier(
						offName.toLowerCase(Locale.ENGLISH), "drawable", getApplicationContext().getPackageName()));
			}else{
				viewHolder.textView.setTextColor(getResources().getColor(R.color.routersetting_tv_name_color));
				viewHolder.imageViewTitle.setImageResource(getApplicationContext().getResources().getIdentifier(
						name.toLowerCase(Locale.ENGLISH), "drawable", getApplicationContext().getPackageName()));
			}
			viewHolder.imageViewBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves the value before the change so AlarmSdkCallback can roll it back if
					// the command fails.
					int oldNeed = needAlarm(dev, 0);
					if (v.isSelected()) {
						// Writes the new value into the device's status object, which
						// setDeviceCommand then sends.
						needAlarm(dev, NeedAarmEnum.NEED_ALARM_OFF.getIndex());
						v.setSelected(false);
					} else {
						needAlarm(dev, NeedAarmEnum.NEED_ALARM_ON.getIndex());
						v.setSelected(true);
					}
					changeNeedAlarmDev=dev;
					AlarmSdkCallback callback = new AlarmSdkCallback(1);
					callback.target = dev;
					callback.oldNeed = oldNeed;
					// Each click sends its own command with its own callback, while
					// changeNeedAlarmDev is shared by all of them.
					ServiceFactory.getCentrumService().setDeviceCommand(dev, callback);
				}
			});
			return l_convertView;
		}
	}

	/**
	 * Sets the device's needAlarm when set is not 0, and answers it: a siren's state is a
	 * WirelessSLAlarm, the other alarm devices' an AlarmPostEntity.
	 */
	private static int needAlarm(DeviceEntity<?> dev, int set) {
		if (dev.getAttributeStatus() instanceof WirelessSLAlarm) {
			WirelessSLAlarm siren = (WirelessSLAlarm) dev.getAttributeStatus();
			if (set != 0) {
				siren.setNeedAlarm(set);
			}
			return siren.getNeedAlarm();
		}
		// Any status that is not a WirelessSLAlarm is cast to AlarmPostEntity; a device with some
		// other status type throws ClassCastException here.
		AlarmPostEntity sensor = (AlarmPostEntity) dev.getAttributeStatus();
		if (set != 0) {
			sensor.setNeedAlarm(set);
		}
		return sensor.getNeedAlarm();
	}

	class ViewHolder {
		ImageView imageViewTitle;
		TextView textView;
		ImageView imageViewBtn;
	}
	
	/**
	 * Row view cache for the ringtone list: the name label and the radio button.
	 */
	class Holder {
		TextView text;
		RadioButton iv;
	}
	
    /**
     * One row of the ringtone picker; a null mUri means silent.
     */
    class Sound {
		private int soundId;
		private String mSoundName;
		private Uri mUri;

		public Sound(){}
		
		public Sound(int id,Uri uri){
			this.soundId = id;
			this.mUri = uri;
		}
		
		public int getSoundId() {
			return soundId;
		}

		public void setSoundId(int soundId) {
			this.soundId = soundId;
		}

		public Uri getmUri() {
			return mUri;
		}

		public void setmUri(Uri mUri) {
			this.mUri = mUri;
		}

		public String getmSoundName() {
			return mSoundName;
		}

		public void setmSoundName(String mSoundName) {
			this.mSoundName = mSoundName;
		}
	}
	
	/**
	 * Draws mSoundList as a single-choice radio list whose checked row comes from states instead
	 * of the RadioButton's own state.
	 */
	class MyAdapter extends ArrayAdapter<Sound> {
		private Context context;
		private int resourceId;

		public MyAdapter(Context context, int resource) {
			super(context,resource);
			this.context = context;
			this.resourceId = resource;
		}

		@Override
		public int getCount() {
			int count = mSoundList.size();
			return count;
		}

		@Override
		public Sound getItem(int position) {
			// Out-of-range positions give null instead of throwing.
			return position < mSoundList.size()&&position >= 0 ? mSoundList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(resourceId, null);
				holder.text = (TextView) convertView.findViewById(R.id.singlelist_tv_name);
				holder.iv = (RadioButton) convertView.findViewById(R.id.singlelist_cb_btn);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.text.setText(mSoundList.get(index).getmSoundName());
			holder.iv.setButtonDrawable(R.drawable.alarmsetting_check_style);
			
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every stored check first, so only the tapped row is left true.
					Set<String> keStrings = states.keySet(); 
					for (String key : keStrings) { 
						states.put(key, false);
					}
		            // Updates the activity-wide choice at once, but it is written to
		            // SharedPreferences only when save is pressed.
		            selectUri= mSoundList.get(index).getmUri();
					states.put(String.valueOf(lastposition), false);
					lastposition = index;
					states.put(String.valueOf(index), true);
					// Redraws all rows so the other radio buttons show unchecked from states.
					notifyDataSetChanged();
					RingtonePlay(index);
				}
			});
			boolean res = false;
			// A row never seen before gets an explicit false, so every drawn index ends up with an
			// entry in states.
			if (states.get(String.valueOf(index)) == null||
					states.get(String.valueOf(index)) == false) {
				states.put(String.valueOf(index), false);
				res = false;
			}else {
				res = true;
			}
			holder.iv.setChecked(res);
			return convertView;
		}
	}

}
