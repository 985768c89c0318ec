/*
 * Drives an infrared-controlled amplifier from one screen. Each on-screen control is mapped to an
 * index into the device's key list: the three top grid cells, the five regions of the direction
 * pad, the five playback cells and the two volume buttons. Every listener first writes the shared
 * keyIndex, and long-press listeners also set isLongPress; then it calls sendCtrMsg. sendCtrMsg
 * decides from that key's status whether to send a control command, a learn prompt or a relearn
 * prompt, all through one reused CommandInfraredEntity. The device itself is stored by
 * isDevAttrsComplete, which is the only shown code that assigns amplifier; initWidget and initPage
 * read it from there.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * Screen for one amplifier device; all controls share the single command entity and the
 * keyIndex/isLongPress pair declared below.
 */
public class InfraredAmplifierActivity extends BaseDeviceAsyncActivity {
	
	@BindView(id = R.id.infraredAmplifier_tb_topbar)
	RelativeLayout mRlTopbar;
	
	@BindView(id = R.id.amplifierfragment_gv_topopt)
	GridView mGvTopOpt;
	private GridViewAdapter topAdapter;
	/**
	 * Set only in isDevAttrsComplete when the device type matches, and stored even when that
	 * method reports the attributes as incomplete.
	 */
	private DeviceEntity<InfraredSmartDevEntity>  amplifier;
	/**
	 * Created once in initWidget and reused for every press; only the key index and command type
	 * change between sends.
	 */
	private CommandInfraredEntity commandAmplifier;
	
	@BindView(id=R.id.amplifierfragment_cv_dirbtn)
	CircleViewDirButton  mCvdButton;
	
	@BindView(id=R.id.amplifierfragment_tv_volumetitle)
	TextView  mTvVolumeTitle;
	
	@BindView(id=R.id.amplifierfragment_gv_middleropt)
	GridView  mGvModdleOpt;
	private MenuAdapter  middleadapter;
	
	@BindView(id= R.id.amplifierfragment_iv_volumedes)
	ImageView   mIvVolumeDes;
	
	@BindView(id= R.id.amplifierfragment_iv_volumeins)
	ImageView   mIvVolumeIns;
	
	@BindView(click = true, id = R.id.amplifierfragment_rl_volumedes)
	RelativeLayout  mRlVolumeDes;
	
	@BindView(click = true, id = R.id.amplifierfragment_rl_volumeins)
	RelativeLayout  mRlVolumeIns;
	
	/**
	 * Holds one entry per remote key, in the order given by the index constants below. Starts
	 * empty and is replaced in initPage. setKeyInfos reads positions 0 to 12 and sendCtrMsg reads
	 * up to 14, so the list must already come from the device before either runs.
	 */
	private List<KeyInfo> keyInfos = new ArrayList<KeyInfo>();
	/**
	 * Index of the most recently chosen key, 0 to 14. It is written by a listener immediately
	 * before sendCtrMsg reads it.
	 */
	private int keyIndex = 0;
	
	private int[] topOptImgs = new int[]{
		  R.drawable.infrared_dev_power,
		  R.drawable.infrared_dev_signalsource,
		  R.drawable.infrared_dev_slience};
	
	private  String[] topOptNames = new String[]{
			  "开关","音源","静音"};
	
	private int[] middleOptImgs = new int[]{ 
			R.drawable.repertoire_piror,
			R.drawable.repertoire_speed_des,
			R.drawable.repertoire_play_stop,
			R.drawable.repertoire_speed_ins,
			R.drawable.repertoire_next};

	private ArrayList<HashMap<String,Object>>     middleItem = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>>     topItem    = new ArrayList<HashMap<String,Object>>();
	
	private List<KeyInfo> topKeys = new ArrayList<KeyInfo>(); 
	private List<KeyInfo> dirKeys = new ArrayList<KeyInfo>();
	private List<KeyInfo> repertoireKeys = new ArrayList<KeyInfo>();
	
	/**
	 * Set by every long-click handler. sendCtrMsg clears it when it chooses the learn or relearn
	 * path, so the next short press is treated as a normal press.
	 */
	private boolean isLongPress = false;  //  确定是否是长按操作
	
	/**
	 * Positions in keyInfos: 0 to 2 are the top grid, 3 to 7 the direction pad, 8 to 12 the
	 * playback row and 13 to 14 volume down and up. These match the ranges cut out by setKeyInfos.
	 */
	private int POWER_SWITCH  =  0;
	private int SOUND_SOURCE  =  1;
	private int SOUND_OFF  =   2;
	private int DIR_CENTER  =   3;
	private int DIR_UP=    4;
	private int DIR_DOWN=  5;
	private int DIR_LEFT=  6;
	private int DIR_RIGHT= 7;
	private int PRIOR_SONG= 8;
	private int BACKWARD= 9;
	private int SOUND_STOP= 10;
	private int FORWARD=  11;
	private int  NEXT_SONG= 12;
	private int VOICE_DES = 13;
	private int VOICE_INS = 14;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_infraredamplifier);
	}
	
	@Override
	public void initWidget(){
		super.initWidget();
		initTopbar();
		// The device id, element type, bound port and IR port are copied only when the amplifier
		// and its attribute status exist; otherwise the command keeps its default fields.
		commandAmplifier = new CommandInfraredEntity();
		if((amplifier!=null )&&(amplifier.getAttributeStatus()!=null)){
			commandAmplifier.setDevId(amplifier.getAttributeStatus().getDevid());
			commandAmplifier.setEleType(amplifier.getEleType());
			commandAmplifier.setPortNum(amplifier.getAttributeStatus().getBindportnum());
			commandAmplifier.setIrportNum(amplifier.getPortNum());
		}
		
		// Must run before setKeyInfos, because it is what replaces the empty keyInfos with the
		// device's key list.
		initPage();
		
		setOptMsg();
		setKeyInfos();
		topAdapter = new GridViewAdapter(this, mGvTopOpt, topItem, topKeys,false);
		mGvTopOpt.setAdapter(topAdapter);
		mGvTopOpt.setNumColumns(3);
        mGvTopOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View view,
					int position, long id) {
				// Grid position 0 to 2 maps straight to key indices 0 to 2. For example, tapping
				// the middle cell (position 1) selects SOUND_SOURCE.
				switch (position) {
				case 0:
					keyIndex = POWER_SWITCH;
					break;
				case 1:
					keyIndex = SOUND_SOURCE;
					break;
				case 2:
					keyIndex = SOUND_OFF;
					break;
				default:
					break;
				}
				sendCtrMsg();
			}
		});
        
        // Returning true consumes the long press, so the short-click listener does not also fire
        // and send a second command.
        mGvTopOpt.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                case 0:
                    keyIndex = POWER_SWITCH;
                    break;
                case 1:
                    keyIndex = SOUND_SOURCE;
                    break;
                case 2:
                    keyIndex = SOUND_OFF;
                    break;
                default:
                    break;
                }
                // isLongPress is set after keyIndex is chosen, so sendCtrMsg sees both values
                // together.
                isLongPress = true;
                sendCtrMsg();
                return true;
            }
        });
        
		mCvdButton.setKeyInfos(dirKeys);
		// The direction pad's five regions map to keys 3 to 7. moveDirection is left empty, so
		// dragging across the pad sends nothing.
		mCvdButton.setOnDirClickListener(new CircleViewDirButton.OnDirClickListener() {
			@Override
			public void moveDirection(CircleViewDirButton.Dir dir) {
			}
			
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
				sendCtrMsg();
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
                sendCtrMsg();
            }
        });
		// The playback row has five columns, one per entry in middleOptImgs.
		middleadapter = new MenuAdapter();
		mGvModdleOpt.setNumColumns(5);
		mGvModdleOpt.setAdapter(middleadapter);
		mGvModdleOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View view,
					int position, long id) {
				// Position 0 to 4 maps to keys 8 to 12. For example, position 2 gives SOUND_STOP,
				// which is 10.
				switch (position) {
				case 0:
					keyIndex = PRIOR_SONG;
					break;
				case 1:
					keyIndex = BACKWARD;
					break;
				case 2:
					keyIndex = SOUND_STOP;
					break;
				case 3:
					keyIndex = FORWARD;
					break;
				case 4:
					keyIndex = NEXT_SONG;
					break;
				default:
					break;
				}
				sendCtrMsg();
			}
		});
		
        mGvModdleOpt.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                case 0:
                    keyIndex = PRIOR_SONG;
                    break;
                case 1:
                    keyIndex = BACKWARD;
                    break;
                case 2:
                    keyIndex = SOUND_STOP;
                    break;
                case 3:
                    keyIndex = FORWARD;
                    break;
                case 4:
                    keyIndex = NEXT_SONG;
                    break;
                default:
                    break;
                }
                isLongPress = true;
                sendCtrMsg();
                return true;
            }
        });
        
		// Both volume areas share one long-click class that tells them apart by view id. Their
		// short clicks reach widgetClick through the click flag in BindView.
		mRlVolumeDes.setOnLongClickListener(new ButtonOnLongClick());
		mRlVolumeIns.setOnLongClickListener(new ButtonOnLongClick());
		
	}
	
	
	/**
	 * Builds the adapter rows. Top items carry an image and a label paired by index, so topOptImgs
	 * and topOptNames must have the same length. Middle items carry only an image.
	 */
	private void setOptMsg(){
        HashMap<String,Object>  item;
        for(int i = 0; i < topOptImgs.length; i++){
            item = new HashMap<String,Object>();
            item.put("ItemImage", topOptImgs[i]);
            item.put("ItemText", topOptNames[i]);
            topItem.add(item);
        }
		for(int i=0;i<middleOptImgs.length;i++){
			item = new HashMap<String,Object>();
			item.put("ItemImage", middleOptImgs[i]);
			middleItem.add(item);
		}
	}
	
	/**
	 * Cuts keyInfos into per-widget slices: 0 to 2 for the top grid, 3 to 7 for the pad and 8 to
	 * 12 for the playback row. Keys 13 and 14 stay only in keyInfos and are shown through the
	 * volume icons. Each list is cleared first, so repeated calls do not accumulate entries.
	 */
	private void  setKeyInfos(){
	    topKeys.clear();
		for(int i=0;i<3;i++){
			topKeys.add(keyInfos.get(i));
		}
		dirKeys.clear();
		for(int i=3;i<8;i++){
			dirKeys.add(keyInfos.get(i));
		}
		repertoireKeys.clear();
		for(int i = 8;i<13;i++){
			repertoireKeys.add(keyInfos.get(i));
		}
	}
	
	@Override
	public void initData() {
			super.initData();
	}
	
	@Override
	protected void initPage() {
		// Runs only when the device reports key information; otherwise keyInfos and every widget
		// are left as they were.
		if (amplifier!=null &&amplifier.getAttributeStatus() != null
                && amplifier.getAttributeStatus().getKeyinfos()!=null) {
		    keyInfos = DeviceUtils.getInfoFromDev(amplifier.getAttributeStatus()
                .getKeyinfos());
		    // Requires all 15 keys. Of the loop, only indices 13 and 14 do anything: each volume
		    // icon is drawn fully opaque when its key status is 1 and dimmed to 0.3 otherwise.
		    if (keyInfos != null && keyInfos.size() >= 15) {
                for (int i = 0; i < keyInfos.size(); i++) {
                    int status = keyInfos.get(i).getSt();
                    switch (i) {
                    case 13:
                        if(status == 1){
                            mIvVolumeDes.setAlpha(1f);
                        }else{
                            mIvVolumeDes.setAlpha(0.3f);
                        }
                        break;
                    case 14:
                        if(status == 1){
                            mIvVolumeIns.setAlpha(1f);
                        }else{
                            mIvVolumeIns.setAlpha(0.3f);
                        }
                        break;
                    default :
                        break;
                    }
                }
		    }
            // The volume title is marked selected only when both volume keys have status 1.
            // Nothing here clears the selection again.
            if((keyInfos.get(13)!=null)&&(keyInfos.get(14)!=null)){
                if((keyInfos.get(13).getSt()==1)&&(keyInfos.get(14).getSt()==1)){
                    mTvVolumeTitle.setSelected(true);
                }
            }
            //需要做判断，否则出现空指针异常
            setKeyInfos();
            // On the first call from initWidget the adapters are still null, because they are
            // created after initPage. On later calls these lines push the refreshed slices into
            // the widgets.
            if(topAdapter != null){
                topAdapter.setKeyInfos(topKeys);
                topAdapter.notifyDataSetChanged();
            }
            if(middleadapter != null){
                middleadapter.notifyDataSetChanged();
            }
            // The pad keeps its own reference to the key list, so it is handed the new dirKeys and
            // redrawn.
            mCvdButton.setKeyInfos(dirKeys);
            mCvdButton.invalidate();
		}
	}
	
	 /**
	  * Uses the device name as the title when it is non-empty, and falls back to the default
	  * infrared string otherwise. Only the left icon is shown, and its click closes the screen.
	  */
	 private void initTopbar() {
         mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
         int layoutId = R.id.infraredAmplifier_tb_topbar;
         String title = null;
         if (amplifier!= null && amplifier.getEleName() != null
                         && !"".equals(amplifier.getEleName())) {
                     title = amplifier.getEleName();
         } else {
             title = getResources().getString(R.string.name_infrared_vb);
         }
         View.OnClickListener listener = new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 switch (v.getId()) {
                 case R.id.topbar_rl_left:
                     finish();
                     break;
                default:
                    break;
                 }
             }
         };
         setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
     }

	/**
	 * Handles short clicks on the two volume areas. Nothing is sent while amplifier is null.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if(amplifier!=null){
			switch (v.getId()) {
			case R.id.amplifierfragment_rl_volumedes:
				 keyIndex = VOICE_DES;
				break;
			case R.id.amplifierfragment_rl_volumeins:
				 keyIndex = VOICE_INS;
				break;
			default:
				break;
			}
			sendCtrMsg();
		}
	}
	
	/**
	 * Renders the playback icons. Each position indexes both middleItem and repertoireKeys, which
	 * both hold five entries.
	 */
	class MenuAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return middleItem.size();
		}

		@Override
		public Object getItem(int position) {

			if ((position < middleItem.size()) && (position >= 0)) {
				return middleItem.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View l_convertView = convertView;
			// A fresh holder is made on every call, but when a recycled view exists it is replaced
			// by the holder stored in that view's tag.
			ViewHolder viewholder = new ViewHolder();

			if (l_convertView == null) {
				l_convertView = LayoutInflater.from(
						InfraredAmplifierActivity.this).inflate(
						R.layout.item_gridview_icon, null);
				viewholder.mIcon = (ImageView) l_convertView
						.findViewById(R.id.item_gv_iv_icon);
				l_convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) l_convertView.getTag();
			}
			HashMap<String, Object> map = middleItem.get(position);
			viewholder.mIcon.setImageResource((Integer) map.get("ItemImage"));

			// Before key data is available the icons stay at whatever alpha the view already has.
			// Once keys exist, an icon is dimmed unless its key status is 1.
			if (repertoireKeys == null || repertoireKeys.size() <= 0)
			    return l_convertView;         
			if (repertoireKeys.get(position).getSt() == 1) {
			    viewholder.mIcon.setAlpha(1f);
			} else {
			    viewholder.mIcon.setAlpha(0.3f);
			}
			return l_convertView;
		}

	}
	
	class ViewHolder {
		ImageView mIcon;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Accepts a device only when its type is the infrared amplifier and it reports at least 15
	 * keys. For example, an amplifier with keynum 12 is stored in amplifier but reported
	 * incomplete.
	 */
	@Override
	protected boolean isDevAttrsComplete(DeviceEntity dev) {
		boolean isComplete = true;
		if (dev.getEleType() == DeviceTypeEnum.INFRARED_CON_AMPLIFIER
				.getIndex()) {
			amplifier = dev;
			if (amplifier.getAttributeStatus() == null
					|| amplifier.getAttributeStatus().getKeynum() < 15) {
				isComplete = false;
			} else {
				KJLoger.debug("----Infrared deviceDetail devName = "
						+ amplifier.getEleName() + "--bindPortNum = "
						+ amplifier.getAttributeStatus().getBindportnum()
						+ "--devId = " + amplifier.getAttributeStatus().getDevid()
						+ "--keyNum = " + amplifier.getAttributeStatus().getKeynum()
						+ "--keyIndex = "+amplifier.getAttributeStatus().getOpKeyIndex()
						+ "--keyType = "+amplifier.getAttributeStatus().getOpKeyType()
						+ "--keyInfo = "
						+ amplifier.getAttributeStatus().getKeyinfos());
				isComplete = true;
			}
		} else {
			KJLoger.debug("The dev's portNum is " + dev.getPortNum()
					+ ", type is" + dev.getEleType()
					+ " . But the device must be INFRARED_CON_AMPLIFIER.");
			isComplete = false;
		}
		return isComplete;
	}
	
	/**
	 * The key index is written to the command before the isSceneSet check, so in scene-setting
	 * mode a press only records the chosen key and sends nothing.
	 */
	private void sendCtrMsg(){
		commandAmplifier.setKeyIndex(keyIndex);
		if(isSceneSet)
		    return;
		// A key with status 1 is treated as learned. A long press asks to relearn it, and a short
		// press sends a control command right away. Any other status asks to learn the key first.
		if (keyInfos.get(keyIndex).getSt() == 1) {
            if (isLongPress) {
                isLongPress = false;
                commandAmplifier.setCommandType(InfraredDevControlEnum.DEV_RELEARN.getIndex());
                showMsgDialog(InfraredDevControlEnum.DEV_RELEARN);
            } else {
                commandAmplifier.setCommandType(InfraredDevControlEnum.DEV_CONTROL.getIndex());
                showProgressDialog(getString(R.string.dialog_send_cmd), false);
                ServiceFactory.getCentrumService().controlRedDevice(commandAmplifier, 0,
                        new InfraredAmplifierCallback(1));
            }
        } else {
            isLongPress = false;
            commandAmplifier.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
            showMsgDialog(InfraredDevControlEnum.DEV_LEARN);
        }
	}
	
	/**
	 * type 0 handles a delete result and type 1 a command result; only type 1 is constructed in
	 * the shown code.
	 */
	private class InfraredAmplifierCallback extends CommonSdkCallBack{
		private int type;
		
		public InfraredAmplifierCallback(int type) {
			super(InfraredAmplifierActivity.this);
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			switch (type) {
			// After a successful delete, the device is removed from the in-memory map and two
			// activities are finished: this one and the top of the activity stack.
			case 0:
				ViewInject.toast(getString(R.string.infrared_dev_delete_success));
				MemoryDataManager.deleteDeviceFromMap(amplifier);
				finish();
				KJActivityStack.create().finishActivity();
				break;
			case 1:
				hideProgressDialog();
				// The toast is chosen from the command type held in the shared command at the time
				// the result arrives.
				if (commandAmplifier.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex()) {
					ViewInject.toast(getString(R.string.infrared_dev_control_success));
				}else if(commandAmplifier.getCommandType()==InfraredDevControlEnum.DEV_LEARN.getIndex()){
					ViewInject.toast(getString(R.string.infrared_dev_opt_learned));
				}else if(commandAmplifier.getCommandType()==InfraredDevControlEnum.DEV_RELEARN.getIndex()){
					ViewInject.toast(getString(R.string.infrared_dev_opt_relearned));
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			KJLoger.debug("----rc = "+rc +"---msg = "+msg);
			switch (type) {
			case 0:
				ViewInject.toast(getString(R.string.infrared_dev_delete_failed));
				break;
			case 1:
				hideProgressDialog();
				if (commandAmplifier.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex()) {
					ViewInject.toast(getString(R.string.infrared_dev_control_failed));
				}else if(commandAmplifier.getCommandType()==InfraredDevControlEnum.DEV_LEARN.getIndex()){
					ViewInject.toast(getString(R.string.infrared_dev_opt_learned_failed));
				}else if(commandAmplifier.getCommandType()==InfraredDevControlEnum.DEV_RELEARN.getIndex()){
					ViewInject.toast(getString(R.string.infrared_dev_opt_relearned_failed));
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The command type is already set by sendCtrMsg. This dialog only confirms the choice and then
	 * sends that same command.
	 */
	private void showMsgDialog(final InfraredDevControlEnum learnEnum){
		Dialog  showDialog = new CommonDialog(this,false,
				R.layout.dialog_alert_noinput,true,true){
			@Override
			public void show() {
				// The buttons and text are looked up and wired inside show, before super.show
				// displays the dialog.
				Button yesBtn = (Button) this.findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) this.findViewById(R.id.alert_noinput_btn_cancel);
				TextView content  = (TextView) findViewById(R.id.alert_noinput_tv_content);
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
					public void onClick(View v) {
						// The dialog is dismissed before the learn request starts, so only the
						// progress dialog stays visible while the call runs.
						dismiss();
						switch (learnEnum) {
						case DEV_LEARN:
						case DEV_RELEARN:
							showProgressDialog(getString(R.string.infrared_dev_opt_learning), false);
							ServiceFactory.getCentrumService().controlRedDevice(commandAmplifier, 0,
									new InfraredAmplifierCallback(1));
							break;
						default:
							break;
						}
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
		showDialog.show();
	}

    
    /**
     * Long press on a volume area: it selects key 13 or 14 and flags a long press, so a learned
     * key leads to the relearn prompt.
     */
    private class ButtonOnLongClick implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            switch(v.getId()){
            case R.id.amplifierfragment_rl_volumedes:
                keyIndex = VOICE_DES;
                break;
            case R.id.amplifierfragment_rl_volumeins:
                keyIndex = VOICE_INS;
                break;
            default:
                break;
            }
            isLongPress = true;
            sendCtrMsg();
            return true;
        }
        
    }

}
