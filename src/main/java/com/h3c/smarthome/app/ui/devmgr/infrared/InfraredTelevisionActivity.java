/*
 * Turns the screen into an infrared remote for one television. Every control (buttons, two grids,
 * a direction pad, a number-pad popup and an extend dialog) maps to a key number from 0 to 31 in
 * keyInfos. Each handler first sets the shared keyIndex, and isLongPress on long presses, then
 * calls sendCtrMsg. sendCtrMsg reads that key's status and either sends a control command at once
 * or asks before learning or relearning the key. television must be set through isDevAttrsComplete
 * before initWidget runs, because initWidget builds the reusable command and loads keyInfos from
 * it.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevControlEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.BaseDeviceAsyncActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 遥控电视机
 */
@SuppressWarnings("rawtypes")
public class InfraredTelevisionActivity extends BaseDeviceAsyncActivity implements GestureDetector.OnGestureListener{
	
	/**
	 * Top bar container; initTopBar paints it blue and fills in the title and back action.
	 */
	@BindView(id = R.id.infraredTelevision_tb_topbar)
	RelativeLayout mRlTopbar;
	
	/**
	 * Channel-up icon; initPage shows it at full alpha when key 3 has status 1 and at 0.3 alpha
	 * otherwise.
	 */
	@BindView(id = R.id.tvfragment_iv_channelup)
	ImageView mIvChannelUp;
	/**切换下一频道*/
	@BindView(id = R.id.tvfragment_rl_channelup,click=true)
	RelativeLayout mRlChannelUp;
	@BindView(id = R.id.tvfragment_iv_channeldown)
	ImageView mIvChannelDown;
	/**切换上一频道*/
	@BindView(id = R.id.tvfragment_rl_channeldown,click=true)
	RelativeLayout mRlChannelDown;
	/**
	 * Selected by initPage only when keys 3 and 4 both have status 1.
	 */
	@BindView(id = R.id.tvfragment_tv_channeltitle)
	TextView mTvChannelTitle;
	/**
	 * Power, input source and mute grid; positions 0 to 2 map to key numbers 0 to 2.
	 */
	@BindView(id = R.id.tvfragment_gv_topopt)
	GridView mGvTopOpt;
	
	/**
	 * Hidden in initWidget whenever isRelatedSTB is false.
	 */
	@BindView(id = R.id.tvfragment_iv_arrowleft)
	ImageView mIvArrowLeft;
	
	/**
	 * Volume-up icon, dimmed by initPage unless key 8 has status 1.
	 */
	@BindView(id = R.id.tvfragment_iv_volumeins)
	ImageView mIvVolumeIns;
	/**声音增大*/
	@BindView(id = R.id.tvfragment_rl_volumeins,click=true)
	RelativeLayout mRlVolumeIns;
	@BindView(id = R.id.tvfragment_iv_volumedes)
	ImageView mIvVolumeDes;
	/**声音减小*/
	@BindView(id = R.id.tvfragment_rl_volumedes,click=true)
	RelativeLayout mRlVolumeDes;
	@BindView(id = R.id.tvfragment_tv_volumetitle)
	TextView mTvVolumeTitle;
	
	/**
	 * Extend icon; initPage sets it to full alpha without looking at key 15's status.
	 */
	@BindView(id = R.id.tvfragment_iv_extend)
	ImageView mIvExtend;
	/**
	 * A click or long click here opens the four-key extend dialog and sends no key itself.
	 */
	@BindView(id = R.id.tvfragment_rl_extend,click=true)
	RelativeLayout mRlExtend;
	@BindView(id = R.id.tvfragment_tv_extend)
	TextView mTvExtend;
	
	/**
	 * Home, menu and settings grid, one column; positions 0 to 2 map to key numbers 5 to 7.
	 */
	@BindView(id = R.id.tvfragment_gv_middleopt)
	GridView mGvMiddleOpt;
	
	/**
	 * Five-way pad bound to keys 10 to 14; its swipe callbacks also open the number pad or go to
	 * the set-top box page.
	 */
	@BindView(id = R.id.tvfragment_cv_dirbtn)
	CircleViewDirButton mCvdButton;
	
	/**
	 * Back icon; with key 16 at status 1 it is opaque and its label is selected, otherwise 0.3
	 * alpha and unselected.
	 */
	@BindView(id = R.id.tvfragment_iv_back)
	ImageView mIvBack;
	/**返回按键*/
	@BindView(id = R.id.tvfragment_rl_back,click=true)
	RelativeLayout mRlBack;
	@BindView(id = R.id.tvfragment_tv_back)
	TextView mTvBack;
	
	/**
	 * A RelativeLayout despite its name; widgetClick opens the number-pad popup for it and sends
	 * nothing.
	 */
	@BindView(id = R.id.tvfragment_iv_up, click = true)
	RelativeLayout mIvUp;
	
	/**
	 * Built with this activity as listener; onTouchEvent passes touches to it and onFling handles
	 * swipes.
	 */
	private GestureDetector detector;
	
	/**
	 * Parallel to topOptNames; setOptMsg loops over this array's length and reads the names at the
	 * same index.
	 */
	private int[] topOptImgs = {R.drawable.infrared_dev_power,
			R.drawable.infrared_dev_signalsource, R.drawable.infrared_dev_slience};
	private String[] topOptNames = {"开关","输入源","静音"};
	/**
	 * One map per top-grid cell, keyed by ItemImage and ItemText, filled by setOptMsg.
	 */
	private ArrayList<HashMap<String, Object>> topItem =  new ArrayList<HashMap<String,Object>>();  
	
	private int[] middleOptImgs = {R.drawable.home_pic,
			R.drawable.menu_pic, R.drawable.set_pic};  
	private String[] middleOptNames = {"主页","菜单","设置"};  
	private ArrayList<HashMap<String, Object>> middleItem =  new ArrayList<HashMap<String,Object>>();
	
	/**
	 * Full key table indexed by key number. initPage replaces it only with a parsed list of at
	 * least 32 entries, and the five lists below are slices of it made by setKeyInfos.
	 */
	private List<KeyInfo> keyInfos = new ArrayList<KeyInfo>();
	private List<KeyInfo> topKeys = new ArrayList<KeyInfo>();
	private List<KeyInfo> middleKeys = new ArrayList<KeyInfo>();
	private List<KeyInfo> dirKeys = new ArrayList<KeyInfo>();
	private List<KeyInfo> figureKeys = new ArrayList<KeyInfo>();
	private List<KeyInfo> extendKeys = new ArrayList<KeyInfo>();
	
	/**
	 * Written by each handler just before sendCtrMsg, which uses it both as the keyInfos index and
	 * as the command's key index.
	 */
	private int keyIndex = 0;	// 按键号
	/**
	 * Controls the left arrow, the MOVE_LEFT pad gesture and the left swipe, all of which lead to
	 * the set-top box activity.
	 */
	private boolean isRelatedSTB = false;	//是否有机顶盒关联
	/**
	 * Set by long-press handlers; sendCtrMsg reads it to choose relearn and then sets it back to
	 * false.
	 */
	private boolean isLongPress = false;	// 长按
	/**
	 * Key numbers double as positions in keyInfos, and setKeyInfos slices by the same ranges. For
	 * example, DIR_CENTER to DIR_RIGHT, which are 10 to 14, become dirKeys.
	 */
	private int POWER_SWITCH = 0;
	private int INPUT_SOURCE = 1;
	private int SOUND_OFF = 2;
	private int CHANNEL_UP = 3;
	private int CHANNEL_DOWN = 4;
	private int MAIN_PAGE = 5;
	private int TV_MENU = 6;
	private int TV_SETTING = 7;
	private int VOICE_INS = 8;
	private int VOICE_DES = 9;
	private int DIR_CENTER = 10;
	private int DIR_UP = 11;
	private int DIR_DOWN = 12;
	private int DIR_LEFT = 13;
	private int DIR_RIGHT = 14;
	private int EXTEND_FUN = 15;
	private int BACK_FUN = 16;
	private int FIGURE_1 = 17;
	private int FIGURE_2 = 18;
	private int FIGURE_3 = 19;
	private int FIGURE_4 = 20;
	private int FIGURE_5 = 21;
	private int FIGURE_6 = 22;
	private int FIGURE_7 = 23;
	private int FIGURE_8 = 24;
	private int FIGURE_9 = 25;
	private int FIGURE_CHOOSE = 26;
	private int FIGURE_0 = 27;
	private int EXTEND_FUN_0 = 28;
	private int EXTEND_FUN_1 = 29;
	private int EXTEND_FUN_2 = 30;
	private int EXTEND_FUN_3 = 31;
	
	
	/**
	 * Assigned in isDevAttrsComplete when the device type is the infrared television; read for the
	 * title, the command target, key data and deletion.
	 */
	private DeviceEntity<InfraredSmartDevEntity> television;
	
	/**
	 * A single command object reused for every press. Key index and command type are overwritten
	 * each time, and the callback reads the type to choose its toast.
	 */
	private CommandInfraredEntity commandTelevision;
	
	private GridViewAdapter topAdapter;
	private GridViewAdapter middleAdapter;
	private ExtendBtnGvAdapter extendBtnAdapter;
	/**
	 * Number pad of eleven keys (17 to 27), shown from the bottom of the page.
	 */
	private TelevisionFigurePopwin figurePopwindow;
	
	float event_x = 0 ,event_y = 0;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_infraredtelevision);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// This activity is the listener, so only onFling does real work among the gesture
		// callbacks.
		detector = new GestureDetector(this,this);
		
		figurePopwindow = new TelevisionFigurePopwin(this, figureKeys);
		// The background drawable goes with setOutsideTouchable so that a touch outside the popup
		// dismisses it.
		figurePopwindow.setBackgroundDrawable(new BitmapDrawable());  
		figurePopwindow.setOutsideTouchable(true);
		
		initTopBar();
		
		// The command takes its device id, element type, bound port and IR port from television;
		// without device data these fields are left unset.
		commandTelevision = new CommandInfraredEntity();
		if((television != null) && (television.getAttributeStatus() != null)){
			commandTelevision.setDevId(television.getAttributeStatus().getDevid());
			commandTelevision.setEleType(television.getEleType());
			commandTelevision.setPortNum(television.getAttributeStatus().getBindportnum());
			commandTelevision.setIrportNum(television.getPortNum());
		}
		
		if(isRelatedSTB == false){
			mIvArrowLeft.setVisibility(View.GONE);
		}
		
		// initPage runs first so keyInfos is loaded before setKeyInfos slices it. The adapters are
		// still null here, so initPage skips refreshing them and the adapters built below get the
		// fresh slices.
		initPage();
		
		setOptMsg();	//获取各gridview数据
		
		// setKeyInfos reads indexes up to 31, so keyInfos must already hold at least 32 entries
		// here.
		setKeyInfos();	//获取各gridview keyInfo数据
		
		topAdapter = new GridViewAdapter(this, mGvTopOpt, topItem, topKeys, false);
		
		mGvTopOpt.setAdapter(topAdapter);
		// Three columns place the three top items in one row.
		mGvTopOpt.setNumColumns(3);
		mGvTopOpt.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions 0 to 2 exist; any other position leaves keyIndex at the previous
				// key.
				switch (position) {
					case 0:
						keyIndex = POWER_SWITCH;
						break;
					case 1:
						keyIndex = INPUT_SOURCE;
						break;
					case 2:
						keyIndex = SOUND_OFF;
						break;
					default:
						break;
				}
				sendCtrMsg();		//发送按键消息
			}
		});
		mGvTopOpt.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				switch (position) {
					case 0:
						keyIndex = POWER_SWITCH;
						break;
					case 1:
						keyIndex = INPUT_SOURCE;
						break;
					case 2:
						keyIndex = SOUND_OFF;
						break;
					default:
						break;
				}
				// isLongPress is set before sending so a learned key goes to relearn instead of
				// control. Returning true consumes the press, so no item click follows.
				isLongPress = true;
				sendCtrMsg();		//发送按键消息
				return true;
			}
		});
		
		middleAdapter = new GridViewAdapter(this, mGvMiddleOpt, middleItem, middleKeys, true);
		
		mGvMiddleOpt.setAdapter(middleAdapter);
		// One column stacks home, menu and settings vertically.
		mGvMiddleOpt.setNumColumns(1);
		mGvMiddleOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
					case 0:
						keyIndex = MAIN_PAGE;
						break;
					case 1:
						keyIndex = TV_MENU;
						break;
					case 2:
						keyIndex = TV_SETTING;
						break;
					default:
						break;
				}
				sendCtrMsg();		//发送按键消息
			}
		});
		mGvMiddleOpt.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				switch (position) {
					case 0:
						keyIndex = MAIN_PAGE;
						break;
					case 1:
						keyIndex = TV_MENU;
						break;
					case 2:
						keyIndex = TV_SETTING;
						break;
					default:
						break;
				}
				isLongPress = true;
				sendCtrMsg();		//发送按键消息
				return true;
			}
		});
		
		// The pad gets its five key infos so it can draw each direction by status; initPage passes
		// them again after reloading.
		mCvdButton.setKeyInfos(dirKeys);
		mCvdButton.setOnDirClickListener(new CircleViewDirButton.OnDirClickListener() {
			@Override
			public void pressDir(CircleViewDirButton.Dir dir) {
				switch (dir) {
					case CENTER:
						keyIndex = DIR_CENTER;
						break;
					case UP:
						keyIndex = DIR_UP;
						break;
					case DOWN:
						keyIndex = DIR_DOWN;
						break;
					case LEFT:
						keyIndex = DIR_LEFT;
						break;
					case RIGHT:
						keyIndex = DIR_RIGHT;
						break;
					default:
						break;
				}
				sendCtrMsg();		//发送按键消息
			}
			@Override
			public void moveDirection(CircleViewDirButton.Dir dir) {
				// Swipes on the pad: MOVE_UP opens the number pad, and MOVE_LEFT opens the set-top
				// box page only when isRelatedSTB is true.
				switch (dir) {
					case MOVE_UP:
						figurePopwindow.showAtLocation((View) findViewById(R.id.tvfragment_ll_all), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
						break;
					case MOVE_LEFT:
						if(isRelatedSTB){
							//关联机顶盒，则转到机顶盒界面
							Intent intent = new Intent(InfraredTelevisionActivity.this,InfraredSTBActivity.class);
							skipActivity(InfraredTelevisionActivity.this, intent);
						}
						break;
					default:
						break;
				}
			}
			@Override
			public void longPressDir(CircleViewDirButton.Dir dir) {
				switch (dir) {
					case CENTER:
						keyIndex = DIR_CENTER;
						break;
					case UP:
						keyIndex = DIR_UP;
						break;
					case DOWN:
						keyIndex = DIR_DOWN;
						break;
					case LEFT:
						keyIndex = DIR_LEFT;
						break;
					case RIGHT:
						keyIndex = DIR_RIGHT;
						break;
					default:
						break;
				}
				isLongPress = true;
				sendCtrMsg();		//发送按键消息
			}
		});
		
		figurePopwindow.setOnGridViewClickListener(new TelevisionFigurePopwin.OnGridViewClickListener() {
			
			@Override
			public void itemClick(int position) {
				// Pad positions follow the layout 1 to 9, choose, 0. For example, position 9 maps
				// to FIGURE_CHOOSE (26) and position 10 to FIGURE_0 (27).
				switch (position) {
					case 0:
						keyIndex = FIGURE_1;
						break;
					case 1:
						keyIndex = FIGURE_2;
						break;
					case 2:
						keyIndex = FIGURE_3;
						break;
					case 3:
						keyIndex = FIGURE_4;
						break;
					case 4:
						keyIndex = FIGURE_5;
						break;
					case 5:
						keyIndex = FIGURE_6;
						break;
					case 6:
						keyIndex = FIGURE_7;
						break;
					case 7:
						keyIndex = FIGURE_8;
						break;
					case 8:
						keyIndex = FIGURE_9;
						break;
					case 9:
						keyIndex = FIGURE_CHOOSE;
						break;
					case 10:
						keyIndex = FIGURE_0;
						break;
					default:
						break;
				}
				sendCtrMsg();		//发送按键消息
			}

            @Override
            public void itemLongClick(int index) {
                switch (index) {
                    case 0:
                        keyIndex = FIGURE_1;
                        break;
                    case 1:
                        keyIndex = FIGURE_2;
                        break;
                    case 2:
                        keyIndex = FIGURE_3;
                        break;
                    case 3:
                        keyIndex = FIGURE_4;
                        break;
                    case 4:
                        keyIndex = FIGURE_5;
                        break;
                    case 5:
                        keyIndex = FIGURE_6;
                        break;
                    case 6:
                        keyIndex = FIGURE_7;
                        break;
                    case 7:
                        keyIndex = FIGURE_8;
                        break;
                    case 8:
                        keyIndex = FIGURE_9;
                        break;
                    case 9:
                        keyIndex = FIGURE_CHOOSE;
                        break;
                    case 10:
                        keyIndex = FIGURE_0;
                        break;
				default:
					break;
                }
                isLongPress = true;
                sendCtrMsg();		//发送按键消息
            }
        });
		
		// One listener class serves all six buttons by switching on the view id.
		mRlChannelUp.setOnLongClickListener(new ButtonOnLongClick());
		mRlChannelDown.setOnLongClickListener(new ButtonOnLongClick());
		mRlVolumeIns.setOnLongClickListener(new ButtonOnLongClick());
		mRlVolumeDes.setOnLongClickListener(new ButtonOnLongClick());
		mRlExtend.setOnLongClickListener(new ButtonOnLongClick());
		mRlBack.setOnLongClickListener(new ButtonOnLongClick());
		
	}
	/**
	 * Long-press handler for the single buttons. Extend opens its dialog and returns before
	 * isLongPress is touched; every other button marks a long press and sends.
	 */
	private class ButtonOnLongClick implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			switch (view.getId()){
				case R.id.tvfragment_rl_channelup:
					keyIndex = CHANNEL_UP;
					break;
				case R.id.tvfragment_rl_channeldown:
					keyIndex = CHANNEL_DOWN;
					break;
				case R.id.tvfragment_rl_volumeins:
					keyIndex = VOICE_INS;
					break;
				case R.id.tvfragment_rl_volumedes:
					keyIndex = VOICE_DES;
					break;
				case R.id.tvfragment_rl_extend:
					showExtendBtnDialog();
					return true;
				case R.id.tvfragment_rl_back:
					keyIndex = BACK_FUN;
					break;
				default:
					break;
			}
			isLongPress = true;
			sendCtrMsg();
			return true;
		}
	}
	
	/**
	 * 准备gridview数据
	 */
	private void setOptMsg(){
		// Called once from initWidget; the lists are never cleared, so a second call would add
		// duplicate cells.
		HashMap<String, Object> map;  
		for(int i=0; i<topOptImgs.length; i++){
			map = new HashMap<String, Object>();
			map.put("ItemImage", topOptImgs[i]);
			map.put("ItemText", topOptNames[i]);
			topItem.add(map);
		}
		for(int i=0; i<middleOptImgs.length; i++){
			map = new HashMap<String, Object>();
			map.put("ItemImage", middleOptImgs[i]);
			map.put("ItemText", middleOptNames[i]);
			middleItem.add(map);
		}
	}
	
	/**
	 * 准备各个gridview数据
	 */
	private void setKeyInfos(){
		// Each list is cleared first so repeated calls from initPage do not pile up entries. Keys
		// 3, 4, 8, 9, 15 and 16 are in no slice because single buttons handle them.
		topKeys.clear();
		for(int i=0; i<3; i++){	//0--2
			topKeys.add(keyInfos.get(i));
		}
		
		middleKeys.clear();
		for(int i=5; i<8; i++){	//5-7
			middleKeys.add(keyInfos.get(i));
		}
		
		dirKeys.clear();
		for(int i=10; i<15; i++){	//10-14
			dirKeys.add(keyInfos.get(i));
		}
		
		figureKeys.clear();
		for(int i=17; i<28; i++){	//17-27
			figureKeys.add(keyInfos.get(i));
		}

		extendKeys.clear();
		// Keys 28 to 31 feed the four cells of the extend dialog.
		for(int i=28; i<32; i++){
			extendKeys.add(keyInfos.get(i));
		}
	}
	
	
	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void initPage() {
		// Without device attributes or key data the page stays as it is and keyInfos is not
		// replaced.
		if(television == null || television.getAttributeStatus() == null
				|| television.getAttributeStatus().getKeyinfos() == null){
			return;
		}
		
		List<KeyInfo> newKeyInfos = 
				DeviceUtils.getInfoFromDev(television.getAttributeStatus().getKeyinfos());
		// A parsed list shorter than 32 is ignored and the previous keyInfos stays in use.
		if(newKeyInfos == null || newKeyInfos.size() < 32){
			return;
		}
		keyInfos = newKeyInfos;
		
		if(keyInfos != null && keyInfos.size() >= 32){
			for(int i = 0; i<keyInfos.size(); ++i){
				// Status 1 marks a learned key, the same test sendCtrMsg uses to send a control
				// command rather than start learning.
				int status = keyInfos.get(i).getSt();
				
				switch(i){
				case 3:
					if(status == 1){
						mIvChannelUp.setAlpha(1.0f);
					}else{
						mIvChannelUp.setAlpha(0.3f);
					}
					break;
				case 4:
					if(status == 1){
						mIvChannelDown.setAlpha(1.0f);
					}else{
						mIvChannelDown.setAlpha(0.3f);
					}
					break;
				case 8:
					if(status == 1){
						mIvVolumeIns.setAlpha(1.0f);
					}else{
						mIvVolumeIns.setAlpha(0.3f);
					}
					break;
				case 9:
					if(status == 1){
						mIvVolumeDes.setAlpha(1.0f);
					}else{
						mIvVolumeDes.setAlpha(0.3f);
					}
					break;
				// Key 15 is always shown as available whatever its status.
				case 15:
					mIvExtend.setAlpha(1.0f);
					mTvExtend.setSelected(true);
					break;
				case 16:
					if(status == 1){
						mIvBack.setAlpha(1.0f);
						mTvBack.setSelected(true);
					}else{
						mIvBack.setAlpha(0.3f);
						mTvBack.setSelected(false);
					}
					break;
				}
			}
		}

		//title
		if(keyInfos.get(3).getSt() == 1 && keyInfos.get(4).getSt() == 1){
			// Both channel keys must be learned; statuses 1 and 0, for example, leave the label
			// unselected.
			mTvChannelTitle.setSelected(true);
		}else{
			mTvChannelTitle.setSelected(false);
		}
		
		//title
		if(keyInfos.get(8).getSt() == 1 && keyInfos.get(9).getSt() == 1){
			// Same rule for the volume label, using keys 8 and 9.
			mTvVolumeTitle.setSelected(true);
		}else{
			mTvVolumeTitle.setSelected(false);
		}
		
		// Re-slice, then push the new slices into whatever views exist. The null checks cover the
		// first call from initWidget, made before the adapters are built.
		setKeyInfos();			
		if(topAdapter != null){
			topAdapter.setKeyInfos(topKeys);
			topAdapter.notifyDataSetChanged();
		}			
		if(middleAdapter != null){
			middleAdapter.setKeyInfos(middleKeys);
			middleAdapter.notifyDataSetChanged();
		}
		
		mCvdButton.setKeyInfos(dirKeys);		
		mCvdButton.invalidate();

		if(figurePopwindow != null){
			figurePopwindow.setKeyInfos(figureKeys);
			// figurePopwindow is created before initPage in initWidget, so its adapter can be
			// refreshed even on the first load.
			figurePopwindow.getFigureAdapter().notifyDataSetChanged();
		}
		
		if(extendBtnAdapter != null){
			extendBtnAdapter.setKeyInfos(extendKeys);
			extendBtnAdapter.notifyDataSetChanged();
		}
	}
	
	private void initTopBar() {
		mRlTopbar.setBackgroundColor(getResources().getColor(
				R.color.color_main_top_blue));
		// The title is the device name when it is non-null and non-empty, otherwise the default TV
		// name string.
		setTopBar(R.id.infraredTelevision_tb_topbar, (television!=null && (television.getEleName() != null && !"".equals(television.getEleName()))) ? television.getEleName() : getResources().getString(R.string.name_infrared_tv), new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.topbar_rl_left:
					InfraredTelevisionActivity.this.finish();
					break;
				default:
					break;
				}
			}
		}, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	@Override
	public void widgetClick(View v) {
		// Handles views bound with click=true. Extend and the up arrow return without sending; any
		// other id sends with whatever keyIndex is already set.
		switch (v.getId()) {
			case R.id.tvfragment_rl_channelup:
				keyIndex = CHANNEL_UP;
				break;
			case R.id.tvfragment_rl_channeldown:
				keyIndex = CHANNEL_DOWN;
				break;
			case R.id.tvfragment_rl_volumeins:
				keyIndex = VOICE_INS;
				break;
			case R.id.tvfragment_rl_volumedes:
				keyIndex = VOICE_DES;
				break;
			case R.id.tvfragment_rl_extend:
				showExtendBtnDialog();
				return;
			case R.id.tvfragment_rl_back:
				keyIndex = BACK_FUN;
				break;
			case R.id.tvfragment_iv_up:
				figurePopwindow.showAtLocation((View) findViewById(R.id.tvfragment_ll_all), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				return;
		}
		sendCtrMsg();		//发送按键消息
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected boolean isDevAttrsComplete(DeviceEntity dev) {
		// Only the infrared television type is accepted. The device is stored even when it has
		// fewer than 32 keys, but it counts as complete only when attributes exist and keynum is
		// at least 32.
		if(dev.getEleType() == DeviceTypeEnum.INFRARED_CON_TELEVISION.getIndex()){
			
			television = dev;
			if(television.getAttributeStatus() != null
					&& television.getAttributeStatus().getKeynum() >= 32){
				//Debug Area
				KJLoger.debug("----Infrared deviceDetail" + " devName = " + television.getEleName()
						+ "--bindPortNum = "+ television.getAttributeStatus().getBindportnum()
						+ "--devId = "+ television.getAttributeStatus().getDevid()
						+ "--keyNum = "+ television.getAttributeStatus().getKeynum()
						+ "--keyIndex = "+ television.getAttributeStatus().getOpKeyIndex()
						+ "--keyType = "+ television.getAttributeStatus().getOpKeyType()
						+ "--keyInfos = "+ television.getAttributeStatus().getKeyinfos());
				//Debug Area
				return true;
			}
		}else{
			//error show
			KJLoger.debug("The dev's portNum is " + dev.getPortNum()
					+ ", type is" + dev.getEleType() 
					+ " . But the device must be INFRARED_CON_VOICE_BOX.");
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Result handler for SDK calls; type 0 handles a delete and type 1 handles a control, learn or
	 * relearn.
	 */
	private class InfraredTelevisionCallback extends CommonSdkCallBack {
		private int type;
		
		/**
		 * @param type 回调类型：0 删除，1 控制或学习
		 */
		public InfraredTelevisionCallback(int type) {
			super(InfraredTelevisionActivity.this);
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			switch (type) {
				case 0:
					ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_delete_success));
					// After a successful delete the device leaves the in-memory map, this activity
					// finishes, and finishActivity is also called on the KJ activity stack.
					MemoryDataManager.deleteDeviceFromMap(television);
					InfraredTelevisionActivity.this.finish();
					KJActivityStack.create().finishActivity();
					break;
				case 1:
					// Hides the progress dialog opened before the call. The toast is chosen from
					// the command type last written to commandTelevision.
					InfraredTelevisionActivity.this.hideProgressDialog();
					if (commandTelevision.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex()){
						ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_control_success));
					} else if (commandTelevision.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex()){
						ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_opt_learned));
					} else if (commandTelevision.getCommandType() == InfraredDevControlEnum.DEV_RELEARN.getIndex()){
						ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_opt_relearned));
					}
					break;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			KJLoger.debug("----rc = " + rc + "---msg = " + msg);
			switch (type) {
				case 0:
					ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_delete_failed));
					break;
				case 1:
					// The failure path also hides the progress dialog and picks the failure toast
					// by the same command-type test.
					InfraredTelevisionActivity.this.hideProgressDialog();
					if (commandTelevision.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex()){
						ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_control_failed));
					} else if (commandTelevision.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex()){
						ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_opt_learned_failed));
					} else if (commandTelevision.getCommandType() == InfraredDevControlEnum.DEV_RELEARN.getIndex()){
						ViewInject.toast(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_opt_relearned_failed));
					}
					break;
			}
		}
	}
	
	//	点击按键后，弹出提示对话框
	private void showMsgDialog(final InfraredDevControlEnum learnEnum){
		// Confirm dialog for learn or relearn. Yes sends commandTelevision with the type
		// sendCtrMsg already set, and cancel dismisses without sending.
		Dialog showDialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true, true) {
			@Override
			public void show() {
				Button yesBtn = (Button) this.findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) this.findViewById(R.id.alert_noinput_btn_cancel);
				TextView content = (TextView) this.findViewById(R.id.alert_noinput_tv_content);
				switch (learnEnum) {
					case DEV_LEARN:
						content.setText(R.string.infrared_dev_isneed_learn);
						break;
					case DEV_RELEARN:
						content.setText(R.string.infrared_dev_if_learn_again);
						break;
					default:
						break;
				}
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
						switch (learnEnum) {
							case DEV_LEARN:
							case DEV_RELEARN:
								// A progress dialog covers the learn wait and is hidden by
								// InfraredTelevisionCallback type 1 on success or failure.
								InfraredTelevisionActivity.this.showProgressDialog(InfraredTelevisionActivity.this.getString(R.string.infrared_dev_opt_learning), false);
								ServiceFactory.getCentrumService().controlRedDevice(commandTelevision, 0, new InfraredTelevisionCallback(1));
								break;
							default:
								break;
						}
					}
				});
				
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});
				super.show();
			}
		};
		
		showDialog.show();
	}
	
	//显示扩展按键
		private void showExtendBtnDialog(){
			// A new adapter is built from extendKeys on each show, laid out as two columns for the
			// four keys.
			Dialog btnDialog = new CommonDialog(this, false, R.layout.dialog_extend_btn4tv, true, true){
				@Override
				public void show() {
					GridView dlg_grid = (GridView) findViewById(R.id.dialog_gv_extend4tv);

					ExtendBtnGvAdapter adapter = new ExtendBtnGvAdapter(InfraredTelevisionActivity.this, extendKeys);
					dlg_grid.setAdapter(adapter);
					dlg_grid.setNumColumns(2);
					dlg_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Positions 0 to 3 map to keys 28 to 31. The dialog is dismissed
							// before sending so the learn prompt does not stack on top of it.
							switch (position) {
								case 0:
									keyIndex = EXTEND_FUN_0;
									break;
								case 1:
									keyIndex = EXTEND_FUN_1;
									break;
								case 2:
									keyIndex = EXTEND_FUN_2;
									break;
								case 3:
									keyIndex = EXTEND_FUN_3;
									break;
							}
							dismiss();
							sendCtrMsg();		//发送按键消息
						}
					});
					dlg_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
							switch (position) {
								case 0:
									keyIndex = EXTEND_FUN_0;
									break;
								case 1:
									keyIndex = EXTEND_FUN_1;
									break;
								case 2:
									keyIndex = EXTEND_FUN_2;
									break;
								case 3:
									keyIndex = EXTEND_FUN_3;
									break;
							}
							dismiss();
							isLongPress = true;
							sendCtrMsg();		//发送按键消息
							return true;
						}
					});

					super.show();
				}
			};
			btnDialog.show();
		}
	
	/**
	 * Decides what a press does. In scene-set mode nothing is sent. A learned key (status 1) sends
	 * DEV_CONTROL at once on a short press, or asks to relearn on a long press. An unlearned key
	 * always asks to learn. For example, a long press on volume up (8) with status 1 opens the
	 * relearn prompt.
	 */
	private void sendCtrMsg(){
		// The key index goes in first so both the immediate send and the later dialog send carry
		// it.
		commandTelevision.setKeyIndex(keyIndex);

		if(isSceneSet == false){
			if(keyInfos.get(keyIndex).getSt() == 1){
				if (isLongPress){
					isLongPress = false;
					commandTelevision.setCommandType(InfraredDevControlEnum.DEV_RELEARN.getIndex());
					showMsgDialog(InfraredDevControlEnum.DEV_RELEARN);
				}else {
					commandTelevision.setCommandType(InfraredDevControlEnum.DEV_CONTROL.getIndex());
					showProgressDialog(getString(R.string.dialog_send_cmd), false);
					ServiceFactory.getCentrumService().controlRedDevice(commandTelevision, 0, new InfraredTelevisionCallback(1));
				}
			}else{
				// 长按未学习的按键同样走学习流程，长按标志需清除
				isLongPress = false;
				commandTelevision.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
				showMsgDialog(InfraredDevControlEnum.DEV_LEARN);
			}
		}
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views reach the gesture detector, and its result is
		// returned.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The first event of a fling can be null, and then the gesture is ignored.
		if(e1 == null || e2 == null){
			return false;
		}
		float minMove = 150;         //最小滑动距离
	    float minVelocity = 0.5f;      //最小滑动速度
	    float beginX = e1.getX();
	    float endX = e2.getX();
	    float beginY = e1.getY();
	    float endY = e2.getY();

	    // An upward swipe needs more than 150 px of travel and more than 0.5 speed on Y; going
	    // from y 900 to y 700 (200 px) opens the number pad. The upward test comes first, so a
	    // diagonal swipe that passes both tests opens the pad.
	    if (beginY - endY > minMove && Math.abs(velocityY) > minVelocity) {   //上滑
	    	figurePopwindow.showAtLocation((View) findViewById(R.id.tvfragment_ll_all), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	    	return true;
	    } else if (isRelatedSTB && beginX - endX > minMove && Math.abs(velocityX) > minVelocity) {   //左滑
	    	//关联机顶盒，则转到机顶盒界面
			Intent intent = new Intent(InfraredTelevisionActivity.this,InfraredSTBActivity.class);
			// Reached only for a leftward swipe of more than 150 px, for example x 600 to 400,
			// while isRelatedSTB is true.
			skipActivity(this, intent);
			return true;
	    }
		// Any other fling is left unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
}
