/*
 * Creates a new scene or edits an existing one: it loads the scene's summary, trigger condition
 * and device work list, and lets the user choose a picture, a trigger ("engine") and devices
 * through three sub-screens. In edit mode the summary is fetched first, and its callback then
 * requests the scene's devices in pages of up to 20. Saving sends several asynchronous service
 * requests, each counted in sendMsgCount (summary and condition) or saveDeviceMsgCount (device
 * chunks). The callback of each request decrements its counter and calls finishActivityforRefresh,
 * which closes the screen only when both counters are zero and no failure flag is set. The static
 * isChanged flag records unsaved edits and decides whether leaving the screen asks for
 * confirmation.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.CurtainEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.scene.ConfigConditionEnum;
import com.h3c.app.shome.sdk.entity.scene.ConfigDeviceWorkEnum;
import com.h3c.app.shome.sdk.entity.scene.DeviceWorkListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneChangeEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneConditionEnum;
import com.h3c.app.shome.sdk.entity.scene.SceneLinkConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneWorkListEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.DeviceListAdapter;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView.DeviceTemp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Views annotated with click = true are the ones whose taps widgetClick handles, matched by their
 * view id.
 */
public class SceneCreateActivity extends AsyncActivity{
    /**
     * Values compared with CurtainEntity.getCurtain_mode() in saveDeviceInfo to choose how a
     * curtain's saved state is normalised.
     */
    private static final int CURTAIN_PERCENT_MODE = 0;
    private static final int CURTAIN_SWITCH_MODE = 1;
    /**
     * Request codes passed to startActivityForResult in widgetClick and matched again in
     * onActivityResult, so the three must stay distinct.
     */
    private static int SCENE_DEVICEINFO = 0xffff;  //回调设备列表
    private static int SCENE_ENGINE = 0xfffe;  //回调 引擎列表
    private static int SCENE_PICTURE = 0xfffd;  //回调图片
    
    /**
     * 标示场景是否被新增或编辑过，true 是编辑或增加过，否则没有变化。
     */
    public static boolean isChanged = false;  
    
    @BindView(click = true , id = R.id.scenecreate_rl_pic)
    RelativeLayout mRlPicSwitch;
    @BindView(click = true , id = R.id.scenecreate_iv_picture)
    ImageView mIvPicture;
    @BindView(id = R.id.scenecreate_tv_picture)
    TextView mTvPicture;
    @BindView(click = true , id = R.id.scenecreate_iv_nameinput)
    ImageView mIvNameSwitch;
    /**
     * click = false keeps this icon from being a tap target; only the mRlEngine row opens the
     * engine screen.
     */
    @BindView(click = false , id = R.id.scenecreate_iv_engineinput)
    ImageView mIvEngineSwitch;
    @BindView(id = R.id.scenecreate_et_nameinput)
    EditText mEtName;
    @BindView(click = true , id = R.id.scenecreate_rl_engine)
    RelativeLayout mRlEngine;
    @BindView(click = true , id = R.id.scenecreate_rl_device_block)
    RelativeLayout mRlDevBlock;
    @BindView(id = R.id.scenecreate_lv_device)
    ListView mLvDeivce;
    @BindView(id = R.id.scenecreate_tv_enginetext)
    TextView mTvEngineInfo;
    @BindView(id = R.id.scenecreate_tb_topbar)
    RelativeLayout mRlTopbar;

    private DeviceListAdapter listadapter; // 设备列表的adapter
    
    /**
     * 当前场景的设备
     * 最先从传递参数的场景获取设备列表，修改过后保存时提交变化数据
     */
    private Map<Integer,DeviceEntity> curSceneDevices = new HashMap<Integer,DeviceEntity>();
    
    /**
     * Keyed by port number, holding every known device with the scene's own device entities laid
     * over them. Each list row is turned back into a DeviceEntity through this map using
     * elePortNumTemp.
     */
    private Map<Integer, DeviceEntity> allSceneDevices;  //记录所有设备
    private String sName;
    private String picName;
    /**
     * Summary of the scene being edited. In create mode it stays null until addScene succeeds in
     * callback type 1.
     */
    private SceneSummaryEntity scBoneEntity;
    /**
     * saveEngine sends only one condition: the time condition if it is set, otherwise the link
     * condition, otherwise a manual condition.
     */
    private SceneLinkConditionEntity  scLinkCond;
    private SceneTimeConditionEntity  scTimeCond;
    private SceneWorkListEntity scWorkList;
    private DeviceWorkListEntity devWorkList;
    
    /**
     * Rows shown by the adapter. When this field is replaced by a new list object,
     * listadapter.setDeviceList must be called again so the adapter shows the new list.
     */
    private List<DeviceTemp> selectDeviceList = new ArrayList<DeviceTemp>(); //用来存储列表上得设备
    
    

    /**
     * Holds the full add or update list across all device-chunk callbacks. The type 6 callback
     * reads it after the last chunk to update the memory cache.
     */
    DeviceWorkListEntity addOrModDevWorkListEntity = new DeviceWorkListEntity(); //保存时用于备份新增的设备
    DeviceWorkListEntity deleteDevWorkListEntity = new DeviceWorkListEntity(); //保存时用于备份删除的设备
    
    /**
     * Set when the engine screen returns OK and cleared after the condition save succeeds. It is
     * also passed to the engine screen as "isReset".
     */
    private boolean isEngineSeted =false;
    private boolean isPictureSeted =false;
    private boolean isDeviceInfoSeted =false;
    private boolean isReset =false;
    /**
     * Number of outstanding summary and condition requests. It is incremented before each request
     * is sent, so the matching callback's decrement brings it back to zero.
     */
    private int sendMsgCount = 0;
    
    /**
     * Number of outstanding paged device-work queries. The progress dialog is hidden when it drops
     * to zero.
     */
    private int searchDeviceMsgCount = 0; //查询设备的采用 多次轮循 的次数；
    private int saveDeviceMsgCount = 0; //保存设备的采用 多次轮循 的次数；
    /**
     * Set when any device chunk fails; finishActivityforRefresh then keeps the screen open.
     */
    private boolean saveDeviceFail = false;
    
    /**
     * Set by a failed summary or condition request (callback types 2, 3, 4 and 7) and keeps the
     * screen from closing.
     */
    private boolean saveNameCondFail = false;
    /**
     * Defaults to true when the extras carry no flag. It becomes false after addScene succeeds, so
     * later saves take the edit path.
     */
    private boolean isCreated = true;
    
    /**
     * Lock used by callback type 5 while merging paged device-work results into devWorkList.
     */
    private Object syncObj=new Object();
    
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_scenecreate);
    }
    
    /**
     * Reads the mode and scene from the extras. In edit mode it loads the cached conditions and
     * device list and asks the server for the summary; the page is filled later by initPage from
     * that callback, not here.
     */
    @Override
    public void initData() {
        super.initData();
        
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if(b != null){
        	isCreated = b.getBoolean("isCreated");
	    	scBoneEntity = (SceneSummaryEntity) b.get("scene");   
        }
        
        if(isCreated == false && scBoneEntity != null){  //非新建
            scTimeCond =MemoryDataManager.getSceneTimeConditionById(scBoneEntity.getSceneId());
            scLinkCond = MemoryDataManager.getSceneLinkConditionyId(scBoneEntity.getSceneId());
            scWorkList = MemoryDataManager.getSceneSnesworkById(scBoneEntity.getSceneId());
            devWorkList = MemoryDataManager.getSceneDevsworkById(scBoneEntity.getSceneId());
            
            // Hiding any existing dialog first keeps only one progress dialog on screen.
            hideProgressDialog();
        	showProgressDialog(getString(R.string.msg_scene_serach), false);
    		ServiceFactory.getCentrumService().getSceneSummeryById(scBoneEntity.getSceneId(), new SceneCreateIsdkCallback(0));
        }
        // Cleared before reading so the map is rebuilt from the full device collection below.
        MemoryDataManager.clearCurDeviceInfo();
        allSceneDevices = MemoryDataManager.getCurDeviceInfo();
        
        Collection<DeviceEntity> devices = MemoryDataManager.getAllDevices();
        // Each device is keyed by port number; if two devices share a port, the later one
        // overwrites the earlier.
        for (DeviceEntity dev : devices) {
            allSceneDevices.put(dev.getPortNum(), dev);
        }
        // Reset because the static flag may still hold the value left by an earlier screen.
        isChanged = false;
		// In edit mode devWorkList comes from the cache at this point; in create mode it is null
		// and nothing is overlaid.
		updateAllDeviceMap();
    }
    
    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
        mEtName.addTextChangedListener(new MaxLengthWatcher(32, true, true ,mEtName));
        listadapter = new DeviceListAdapter(selectDeviceList,this,false);
        mLvDeivce.setAdapter(listadapter);
        // For scene ids 1 to 4 the picture, name and engine rows are locked, and the engine label
        // is fixed to the manual-trigger text.
        if(scBoneEntity != null && (scBoneEntity.getSceneId() == 1 || scBoneEntity.getSceneId() == 2 ||
        		scBoneEntity.getSceneId() == 3 || scBoneEntity.getSceneId() == 4)){
        	mRlPicSwitch.setClickable(false);
        	mIvPicture.setClickable(false);
        	mIvNameSwitch.setClickable(false);
        	// TYPE_NULL stops the soft keyboard from entering text, so the name cannot be edited.
        	mEtName.setInputType(InputType.TYPE_NULL);
        	mRlEngine.setClickable(false);
        	mTvEngineInfo.setText(getString(R.string.sceneengine_hand_tit));
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Redraws the rows when the screen comes back to the front, for example after a sub-screen
    	// closes.
    	if(listadapter != null)
    		listadapter.notifyDataSetChanged();
    }
    
    /**
     * The title depends on isCreated. The left button goes through backCheck, like the hardware
     * back key, and the right text button triggers saveScene.
     */
    private void initTopbar(){
		int layoutId = R.id.scenecreate_tb_topbar;
		mRlTopbar.setBackgroundColor(getResources().getColor(R.color.scece_blue));
		String title;
		if(isCreated)
			title = getResources().getString(R.string.scenecreate_tit);
		else
			title = getResources().getString(R.string.scenemodify_tit);
		TextView mTvRight = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_right);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(getString(R.string.save));
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topbar_rl_left:
					backCheck();
					break;
				case R.id.topbar_rl_right:
					saveScene();
					break;
				default:
					break;
				}
			}
		};
		setTopBar(layoutId, title, listener, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
	}

    /**
     * 进入时初始化界面
     */
    private void initPage(){
    	if(null != scBoneEntity){
    		// isInitPage = true overwrites any name already in the field with the server's name.
    		initPicture(scBoneEntity ,true);
    		int startCon = scBoneEntity.getStartCondition();
    		mTvEngineInfo.setText(getEngineText(startCon));
    	}
    	initDeviceList();
    	updateAllDeviceMap();
    }
    
    /**
     * Rebuilds both the removal baseline (curSceneDevices) and the visible rows from devWorkList.
     * When the list is empty, the rows are cleared in place instead.
     */
    private void initDeviceList(){
    	curSceneDevices.clear();
    	if(devWorkList != null && devWorkList.getDeviceList() != null && devWorkList.getDeviceList().size() > 0){
    		for (DeviceEntity dev : devWorkList.getDeviceList()) {
    			curSceneDevices.put(dev.getPortNum(), dev);
    		}
    		
			for (DeviceEntity device : devWorkList.getDeviceList()) {
				// Copies the live online status from the global device cache onto each scene
				// device, so rows show whether the device is reachable.
				if (null != device && null != MemoryDataManager.getDeviceByPortNum(device.getPortNum())) {
					device.setOnlineStatus(MemoryDataManager.getDeviceByPortNum(device.getPortNum()).getOnlineStatus());
				}
			}
    		
    		// Replaces the row list with a new object, which is why the adapter is pointed at it
    		// again on the next line.
    		selectDeviceList = DeviceComUtils.genSceneDeviceList(devWorkList.getDeviceList(), false);
    		listadapter.setDeviceList(selectDeviceList);
        	listadapter.notifyDataSetChanged();
    	}else{
    		if(selectDeviceList != null){
    			selectDeviceList.clear();
    		}else{
    			selectDeviceList = new ArrayList<DeviceTemp>();
    		}
    		listadapter.setDeviceList(selectDeviceList);
        	listadapter.notifyDataSetChanged();
    	}    	    	
    }
    
    /**
     * 初始化图片和名称
     * @param se 传参数
     */
    private void initPicture(SceneSummaryEntity se ,boolean isInitPage){
		if(se.getSceneName() != null && !se.getSceneName().equals("")){			
			if(("").equals(mEtName.getText().toString()) || isInitPage)
				mEtName.setText(se.getSceneName());
			mEtName.setSelection(mEtName.getText().length());  //控制光标保持在后面
			String name = se.getPictureName();
			if(name != null && !name.equals("")){
				picName = name;
				// The picture name is used as a drawable resource name after lowercasing with a
				// fixed locale; for example "Home" looks up drawable "home".
				mIvPicture.setImageResource(getResources().getIdentifier(name.toLowerCase(Locale.ENGLISH),
						"drawable", getPackageName()));
				// Hides the placeholder text once a picture is shown.
				mTvPicture.setVisibility(View.GONE);
			}else
				KJLoger.debug("PictureName is null");
		}else
			KJLoger.debug("SceneName is null");
	}
    
    /**
     * 保存场景
     */
    private void saveScene(){
    	// Clears the counters and failure flags left by an earlier save attempt, so a retry starts
    	// from zero.
    	initSaveState();
		sName = mEtName.getText().toString();
		hideProgressDialog();
		
		if(isCreated){  //新建场景
			if(picName == null || ("").equals(picName)){
				ViewInject.toast(getString(R.string.scenecreate_pic_info));
				return;
			}
			
			if(AppUtil.isBlank(sName)){
				ViewInject.toast(getString(R.string.scenecreate_name_notnull));
				return;
			}
			
			showProgressDialog(getString(R.string.msg_scene_save),false);
			// Counted before sending so that callback type 1's decrement balances it.
			sendMsgCount ++;
			ServiceFactory.getCentrumService().addScene(
					new SceneSummaryEntity(sName,picName),
					new SceneCreateIsdkCallback(1));			
		}else{   //编辑场景
			if(scBoneEntity != null){
				if(AppUtil.isBlank(sName)){
					ViewInject.toast(getString(R.string.scenecreate_name_notnull));
					return;
				}
				
				if(AppUtil.isBlank(picName)){
					ViewInject.toast(getString(R.string.scenecreate_pic_info));
					return;
				}
				
				//判断场景信息是否变化，若变化则提交到服务器
				if(!sName.equals(scBoneEntity.getSceneName()) || !picName.equals(scBoneEntity.getPictureName()) 
						|| isEngineSeted || isDeviceInfoSeted || isChanged){
					showProgressDialog(getString(R.string.msg_scene_save),false);
				}else{
					finish();
				}	
												
				if(!sName.equals(scBoneEntity.getSceneName()) || !picName.equals(scBoneEntity.getPictureName())){					
					// A clone is sent so that scBoneEntity keeps its old name and picture until
					// callback type 4 confirms the change.
					SceneSummaryEntity scEnty = scBoneEntity.clone();
					scEnty.setPictureName(picName);
					scEnty.setSceneName(sName);
					sendMsgCount ++;
					ServiceFactory.getCentrumService().modifySceneSummary(scEnty, new SceneCreateIsdkCallback(4));					
				}
				if(isEngineSeted)
					saveEngine();
				
				if(isDeviceInfoSeted || isChanged)
					saveDeviceInfo();							
				// Covers the case where the device save sent nothing and no other request is
				// pending, such as when the selection matched the baseline. The screen is then
				// closed right away through the normal path.
				if(sendMsgCount == 0 && saveDeviceMsgCount == 0 && (isDeviceInfoSeted || isChanged))
					finishActivityforRefresh();
			}
			
			
		}
		
    }
    
    /**
     * Must run before any request of a new save is counted.
     */
    private void initSaveState(){    	
    	sendMsgCount = 0;
    	saveNameCondFail = false;
    	saveDeviceMsgCount = 0;    	
    	saveDeviceFail = false;	    	
    }
    
    /**
     * 保存引擎
     */
    private void saveEngine(){
    	sendMsgCount ++;
		if(scTimeCond != null && scBoneEntity != null)
			ServiceFactory.getCentrumService().configTimeCondition(scBoneEntity.getSceneId(), ConfigConditionEnum.MODIFY_CONDITION,
					scTimeCond, new SceneCreateIsdkCallback(2));
		else if(scLinkCond != null && scBoneEntity != null)
			ServiceFactory.getCentrumService().configLinkCondition(scBoneEntity.getSceneId(), ConfigConditionEnum.MODIFY_CONDITION,
					scLinkCond, new SceneCreateIsdkCallback(3)); 	
		else if(scBoneEntity != null)   //手动模式则存为空的定时条件
			ServiceFactory.getCentrumService().configHandConditon(scBoneEntity.getSceneId(), ConfigConditionEnum.MODIFY_CONDITION, 
					new SceneCreateIsdkCallback(7));
    }
    
    /**
     * 保存场景的功能块
     */
    private void saveDeviceInfo(){
    	// When no devices are known at all, nothing is sent and saveDeviceMsgCount stays zero.
    	if (allSceneDevices.size() <= 0) { 
			KJLoger.debug("mMapDevice.size() <= 0");
		} else {
			List<DeviceEntity> deviceAddList = new ArrayList<DeviceEntity>();
			
			if(isCreated){
				if (null != selectDeviceList && selectDeviceList.size() > 0) {
					for (DeviceTemp temp : selectDeviceList) {
						DeviceEntity dev = allSceneDevices.get(temp.elePortNumTemp);
						// A row whose port is not in allSceneDevices is skipped and is neither
						// added nor sent.
						if(dev == null){
							KJLoger.debug("warning,only when switch or socket");
							continue;
						}
						if (!deviceAddList.contains(dev))
							deviceAddList.add(dev.clone());
					}
				}
			}else{
				List<DeviceEntity> deviceDeleteList = new ArrayList<DeviceEntity>();				
				if (null != selectDeviceList && selectDeviceList.size() > 0) { 
					// A copy is used so that removing still-selected ports does not change the
					// baseline itself.
					Map<Integer, DeviceEntity> devMapTemp = new HashMap<Integer,DeviceEntity>();
					devMapTemp.putAll(curSceneDevices);  //获取所有场景中的设备
					
					for (DeviceTemp temp : selectDeviceList) { //从界面读取新增加的设备
						DeviceEntity dev = allSceneDevices.get(temp.elePortNumTemp);
						if(dev == null){
							KJLoger.debug("warning,only when switch or socket");
							continue;
						}
						if (!deviceAddList.contains(dev))
							deviceAddList.add(dev.clone());
						
						// After the loop, only ports that were in the scene but are no longer
						// selected remain in devMapTemp.
						if(curSceneDevices.containsKey(temp.elePortNumTemp))
							devMapTemp.remove(temp.elePortNumTemp);
					}
					
					if(devMapTemp != null && devMapTemp.size() > 0){
						for(Integer portNum : devMapTemp.keySet()){
							if(devMapTemp.get(portNum) != null)
								deviceDeleteList.add(devMapTemp.get(portNum));
						}
					}							
				} else if (selectDeviceList != null
						&& selectDeviceList.size() == 0
						&& curSceneDevices != null
						&& curSceneDevices.size() > 0) {
					deviceDeleteList.addAll(curSceneDevices.values());
				}
				
				if (deviceDeleteList.size() > 0) {  //如果有删除的设备
					deleteDevWorkListEntity.setDeviceList(deviceDeleteList);
					deleteDevWorkListEntity.setDeviceNum(deviceDeleteList.size());
					//分包 1 次发送20条
					dividerPackge(scBoneEntity.getSceneId(),ConfigDeviceWorkEnum.DELETE_DEVICE_WORK ,deleteDevWorkListEntity,
							new SceneCreateIsdkCallback(6));
				}
			}
			
			if(deviceAddList.size() > 0){ //如果有新增或更新的设备
				for(DeviceEntity dev : deviceAddList){
					if(dev == null) continue;
					// Curtains are normalised before sending. In switch mode a status that is
					// neither OPEN nor CLOSE is saved as OPEN; in percent mode the control flag is
					// forced to CONTROL and the status to PART.
					if(dev.getEleType() == DeviceTypeEnum.CURTAIN.getIndex() //窗帘设备特殊处理
							&& dev.getAttributeStatus() != null 
								&& dev.getAttributeStatus() instanceof CurtainEntity){
						CurtainEntity curtainEntity = (CurtainEntity)dev.getAttributeStatus();
						if(curtainEntity.getCurtain_mode() == CURTAIN_SWITCH_MODE){
							if(curtainEntity.getWorkStatus() != CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex() 
									&& curtainEntity.getWorkStatus() != CurtainEntity.CurtainCurStatusEnum.CLOSE.getIndex()){
								curtainEntity.setWorkStatus(CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex());  //保存默认
							}
						}else if(curtainEntity.getCurtain_mode() == CURTAIN_PERCENT_MODE){
							curtainEntity.setControlFlag(CurtainEntity.CurtainControlFlagEnum.CONTROL.getIndex());
							curtainEntity.setWorkStatus(CurtainEntity.CurtainCurStatusEnum.PART.getIndex());
						}
					}
				}
				
				// Kept in a field so the type 6 callback can update the memory cache after the
				// last chunk.
				addOrModDevWorkListEntity.setDeviceList(deviceAddList);
				addOrModDevWorkListEntity.setDeviceNum(deviceAddList.size());
				//分包 1 次发送20条
				dividerPackge(scBoneEntity.getSceneId(),ConfigDeviceWorkEnum.ADD_DEVICE_WORK ,addOrModDevWorkListEntity,
						new SceneCreateIsdkCallback(6));
			}	
		}
    	
    }
    
    /**
     * Tests the bits in a fixed order, and the else-if chain appends at most one label. For
     * example, 3 gives only the timed text, 0 gives the manual text, and 8 gives an empty string.
     */
    private StringBuilder getEngineText(int startCon){		
		StringBuilder engineCon = new StringBuilder();
		if ((startCon & 1) == 1) {
			if (!"".equals(engineCon.toString()))
				engineCon.append("、定时触发");
			else
				engineCon.append("定时触发");
		} else if((startCon & 2) == 2){
			if (!"".equals(engineCon.toString()))
				engineCon.append("、联动触发");
			else
				engineCon.append("联动触发");
		} else if((startCon & 4) == 4 || startCon == 0){
			if (!"".equals(engineCon.toString()))
				engineCon.append("、手动触发");
			else
				engineCon.append("手动触发");
		}
		
		return engineCon;
	}
    	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case RESULT_OK:
			if(requestCode  == SCENE_DEVICEINFO) { 
				isReset = true;
				isDeviceInfoSeted = true;
				selectDeviceList =  (List<DeviceTemp>) data.getExtras().get("deviceInfo");
				// A change is flagged here only when the count differs. backCheck also checks
				// membership row by row.
				if(isChanged == false && curSceneDevices.size() != selectDeviceList.size()){
					isChanged = true;
				}
				listadapter.setDeviceList(selectDeviceList);
				listadapter.notifyDataSetChanged();
			}
			
			else if (requestCode == SCENE_ENGINE){				
				isReset = true;
				isEngineSeted = true;				
				Bundle b = data.getExtras();
				// The engine screen returns an updated summary carrying the start condition, plus
				// time or link info.
				SceneSummaryEntity scBoneTemp = (SceneSummaryEntity) b.get("scBoneEntity");
				if(scBoneTemp != null){
					if(isChanged == false && scBoneEntity != null &&
							scBoneEntity.getStartCondition() != scBoneTemp.getStartCondition()){
						isChanged = true;
					}
					scBoneEntity = scBoneTemp;
					if(scBoneTemp.getStartCondition() == SceneConditionEnum.TIME_CONDITION.getIndex()){
						mTvEngineInfo.setText(getString(R.string.scenccreate_time_cond));
						scTimeCond = (SceneTimeConditionEntity) b.get("timeInfo");
						SceneTimeConditionEntity oldTimeCond = MemoryDataManager.getSceneTimeConditionById(scBoneEntity.getSceneId());
						// Flags a change when a time condition appears, disappears, or differs in
						// hour, minute or week from the cached one; for example, cached 07:30
						// against new 08:30 differs in hour.
						if(isChanged == false && scBoneTemp.getStartCondition() == 1 &&
								((oldTimeCond != null && scTimeCond == null) || (oldTimeCond == null && scTimeCond != null) || 
										(oldTimeCond != null && scTimeCond != null && (oldTimeCond.getHour() != scTimeCond.getHour() || 
												oldTimeCond.getMinute() != scTimeCond.getMinute() || oldTimeCond.getWeek() != scTimeCond.getWeek())))){
							isChanged = true;
						}
					} else if(scBoneTemp.getStartCondition() == SceneConditionEnum.LINK_CONDITION.getIndex()){
						mTvEngineInfo.setText(getString(R.string.scenccreate_link_cond));
						scLinkCond = (SceneLinkConditionEntity) b.get("linkInfo");
						// The time condition is cleared so that saveEngine falls through to the
						// link request.
						scTimeCond = null;
					}else{
						mTvEngineInfo.setText(getString(R.string.scenccreate_hand_cond));
						scTimeCond = null; 
						scLinkCond = null;
					}
				}else{  //scBoneTemp = null
					scTimeCond = (SceneTimeConditionEntity) b.get("timeInfo");
					scLinkCond = (SceneLinkConditionEntity) b.get("linkInfo");
					if(scTimeCond != null){
						isChanged = true;
						mTvEngineInfo.setText(getString(R.string.scenccreate_time_cond));
					}else if(scLinkCond != null){
						isChanged = true;
						mTvEngineInfo.setText(getString(R.string.scenccreate_link_cond));
					}else{
						mTvEngineInfo.setText(getString(R.string.scenccreate_hand_cond));
					}
				}				
			}
			
			else if(requestCode == SCENE_PICTURE){
				SceneSummaryEntity scPictureEntity = (SceneSummaryEntity) data.getExtras().get("picture");
				if(scPictureEntity != null){
					// Counts as a change when a non-empty picture differs from the scene's current
					// one, or, in create mode, when any non-empty picture is chosen.
					if(isChanged == false && ((scBoneEntity != null && scBoneEntity.getPictureName() != null && 
							!("").equals(scBoneEntity.getPictureName()) && scPictureEntity.getPictureName() != null && 
							!("").equals(scPictureEntity.getPictureName()) && !scBoneEntity.getPictureName().equals(scPictureEntity.getPictureName())) ||
							(scBoneEntity == null && scPictureEntity.getPictureName() != null && !("").equals(scPictureEntity.getPictureName())))){
						isChanged = true;
					}
					isPictureSeted = true;
					// isInitPage = false keeps whatever name the user has already typed.
					initPicture(scPictureEntity ,false);						
				}
			}
		}
	}
    
    /**
     * Overlays the scene's own device entities by port number, so later lookups return the scene's
     * configured states rather than the global ones.
     */
    private void updateAllDeviceMap(){    	
    	if(devWorkList != null && devWorkList.getDeviceList() != null && devWorkList.getDeviceList().size() > 0
    			&& allSceneDevices != null){
    		for(DeviceEntity de :devWorkList.getDeviceList()){
				allSceneDevices.put(de.getPortNum(), de);
			}
    	}
    }
    
    @Override
    public void widgetClick(View v) {
    	super.widgetClick(v);
    	switch (v.getId()) {
		case R.id.scenecreate_rl_pic:
		case R.id.scenecreate_iv_picture:
			Intent intent = new Intent(getApplicationContext(), ScenePictureActivity.class);
			startActivityForResult(intent , SCENE_PICTURE);
			break;
		case R.id.scenecreate_iv_nameinput:
			mEtName.setText("");
			break;
		case R.id.scenecreate_rl_engine:
			Intent engineIntent = new Intent(getApplicationContext(), SceneEngineActivity.class);
			// The current summary, conditions and isEngineSeted are passed so the engine screen
			// can show the state already chosen.
			if(scBoneEntity != null)
				engineIntent.putExtra("scBoneEntity", scBoneEntity); 
			engineIntent.putExtra("isReset", isEngineSeted);
			if(scTimeCond != null)
				engineIntent.putExtra("scTimeCond", scTimeCond); 
			if(scLinkCond != null)
				engineIntent.putExtra("scLinkCond", scLinkCond); 
			startActivityForResult(engineIntent, SCENE_ENGINE);
			break;
		case R.id.scenecreate_rl_device_block:
			Intent deviceIntent = new Intent(getApplicationContext(), SceneDeviceWorkActivity.class);
			// The list is added only when rows exist, so the device screen opens with no
			// preselection otherwise.
			if(selectDeviceList.size() > 0){
				deviceIntent.putExtra("deviceInfo",(ArrayList<DeviceTemp>)selectDeviceList);
			}
			startActivityForResult(deviceIntent, SCENE_DEVICEINFO);
			break;
    	}
    }
    
    /**
     * Called after each save callback and acts only once both counters reach zero. On any failure
     * flag it only hides the dialog, so the user stays on the screen and can save again.
     */
    public void finishActivityforRefresh(){
		if(sendMsgCount == 0 && saveDeviceMsgCount == 0){
			hideProgressDialog();
			if(!saveDeviceFail && !saveNameCondFail){
				ViewInject.toast(getString(R.string.scene_cfg_success));
				finish();
			}
		}
	}
    
    /**
     * Confirms leaving with unsaved changes; the yes button closes the screen without saving.
     */
    private void showBackDialog(){
    	//  自定义返回退出界面
		Dialog backDialog = new CommonDialog(SceneCreateActivity.this,false,R.layout.dialog_alert_noinput,true,true) {

			@Override
			public void show() {
				Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
				TextView hintText = (TextView)findViewById(R.id.alert_noinput_tv_content);
				hintText.setText(R.string.back_scene_save);
				
				yesBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View paramView) {
						dismiss();
						SceneCreateActivity.this.finish();
					}
				});
				
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View paramView) {
						dismiss();
					}
				});
				
				super.show();
			}
		};

		backDialog.show();
    }
    
    /**
	 *保存失败后的记数
	 */
	public void failSaveScene(){
		sendMsgCount --;
		if(sendMsgCount == 0 && saveDeviceMsgCount == 0){
			hideProgressDialog();
		}
	}
    
    @Override
	public void onBackPressed() {
    	backCheck();
	}
    
    /**
     * Marks a change when the typed name differs from the scene's name (or is non-empty in create
     * mode), or when any row's device is not in devWorkList's list. For example, original name "A"
     * and field "B" lead to the dialog.
     */
    private void backCheck(){
    	if(isChanged == false && ((scBoneEntity != null && scBoneEntity.getSceneName() != null && !("").equals(scBoneEntity.getSceneName())
				&& !(scBoneEntity.getSceneName()).equals(mEtName.getText().toString())) || (scBoneEntity == null && !(("").equals(mEtName.getText().toString()))))){
			isChanged = true;
		}
	    		   
	    if(isChanged == false){
	    	for ( DeviceTemp temp : selectDeviceList) { //从界面读取新增加的设备
				if (temp != null) {
					DeviceEntity dev = allSceneDevices.get(temp.elePortNumTemp);
					if (devWorkList != null && devWorkList.getDeviceList() != null
							&& !devWorkList.getDeviceList().contains(dev)) {
						isChanged = true;
						break;
					}
				}
			}
	    }
    	    	
		if(isChanged == true){
			showBackDialog();
		}else
			finish();
    }
    
    /**
     * Sends ceil(n / 20) requests, counting each in saveDeviceMsgCount before it is sent and
     * sharing one callback across them. Example: 45 devices go as indices 0–19, 20–39 and 40–44.
     */
    private void dividerPackge(int sceneId ,ConfigDeviceWorkEnum type, DeviceWorkListEntity devsEntity , SceneCreateIsdkCallback cb){
		if(devsEntity == null || devsEntity.getDeviceNum() <= 0 || devsEntity.getDeviceList() == null 
				|| devsEntity.getDeviceList().size() <= 0)
			return;
		
		int temp;
		// Ceiling division: 40 devices give 2 chunks, 41 give 3.
		if(devsEntity.getDeviceList().size() % 20 == 0)
			temp = devsEntity.getDeviceList().size()/20 ;
		else
			temp = devsEntity.getDeviceList().size()/20 + 1;
		
		for(int i=0 ;i<temp ; i++){
			DeviceWorkListEntity entyTemp = new DeviceWorkListEntity();
			List<DeviceEntity> devListTemp = new ArrayList<DeviceEntity>();
			// The last chunk stops at the list end, so it may hold fewer than 20 devices.
			if((i+1)*20 > devsEntity.getDeviceList().size()){
				devListTemp.addAll(devsEntity.getDeviceList().subList(i*20 
						, devsEntity.getDeviceList().size()));
			}else{
				devListTemp.addAll(devsEntity.getDeviceList().subList(i*20 
						, (i+1)*20));
			}
			
			entyTemp.setDeviceList(devListTemp);
			entyTemp.setDeviceNum(devListTemp.size());
			saveDeviceMsgCount ++;
			ServiceFactory.getCentrumService().configDeviceWork(sceneId, type, entyTemp, cb);
		}
	}
    
    
    /**
     * The type chosen at construction selects the branch in both the success and failure handlers.
     * Each branch lowers the counter its request raised.
     */
    private class SceneCreateIsdkCallback extends CommonSdkCallBack {
    	private int type;  //场景创建回调的类型 , 0:初始化场景查询 ，1:新建场景，2:定时条件，
						// 3:联动条件,4:修改图片、名称，5：批量查询场景中设备,6:配置场景设备工作列表,7:手动条件
    	public SceneCreateIsdkCallback(int type){
    		super(SceneCreateActivity.this);
    		this.type = type;
    	}
    				
		@Override
		public void subSuccess(CallResultEntity crEny) {
			switch (type) {
			case 0:
				if(crEny != null && crEny instanceof SceneSummaryEntity){
					SceneSummaryEntity ssEnty = (SceneSummaryEntity)crEny;			
					if(ssEnty != null){
						scBoneEntity = ssEnty;
						MemoryDataManager.updateSceneBoneToMap(scBoneEntity);
						
						// Pages use inclusive, one-based ranges. Fewer than 20 devices use one
						// request for 1–20; otherwise i runs 1, 21, 41… with end min(i+19, n), so
						// 45 gives [1,20], [21,40] and [41,45], and exactly 20 gives [1,20].
						int deviceNum = scBoneEntity.getMissionDeviceNum();	
						
						// Cleared so the incoming pages merge from an empty list. initPage then
						// shows the summary with no device rows until the pages arrive.
						devWorkList = null;
						searchDeviceMsgCount = 0;
						
						initPage();
						
						
						if(deviceNum == 0)  //没有设备不需要查询
							hideProgressDialog();
						else if(deviceNum < 20){					
							searchDeviceMsgCount ++;
							ServiceFactory.getCentrumService().getSceneDeviceWork(scBoneEntity.getSceneId(),
									1, 20, new SceneCreateIsdkCallback(5));					
						} else{
							for(int i=1; i<=deviceNum ;i+=20){
								searchDeviceMsgCount ++;
								ServiceFactory.getCentrumService().getSceneDeviceWork(scBoneEntity.getSceneId(),
										i, i+20-1 > deviceNum ? deviceNum 
										: i+20-1, new SceneCreateIsdkCallback(5));
							}						
						}
						
					}
				}else{
					hideProgressDialog();
					ViewInject.toast(getString(R.string.scenecreate_not_exist));
					finish();
				}
			
				break;
													
			case 1:
				// Builds the summary from the new scene id, then starts the device and engine
				// saves. Those raise their own counters before this branch lowers sendMsgCount, so
				// finishActivityforRefresh waits for them too.
				if(crEny != null && crEny instanceof SceneChangeEntity){
					SceneChangeEntity scEnty = (SceneChangeEntity) crEny;
					scBoneEntity = new SceneSummaryEntity(sName, picName);
					scBoneEntity.setSceneId(scEnty.getSceneId());
					scBoneEntity.setChangeId(scEnty.getChangeId());
					if(isDeviceInfoSeted)
						saveDeviceInfo();
					if(isEngineSeted)
						saveEngine();
				}
									
				// From here on, saves take the edit path.
				isCreated = false;
				MemoryDataManager.updateSceneBoneToMap(scBoneEntity);
				sendMsgCount --;
				finishActivityforRefresh();
				break;
				
			case 2:   
				if(crEny != null && crEny instanceof SceneChangeEntity){
					SceneChangeEntity scEnty = (SceneChangeEntity) crEny;
					scBoneEntity.setChangeId(scEnty.getChangeId());
					MemoryDataManager.updateSceneBoneToMap(scBoneEntity);
					MemoryDataManager.updateSceneTimerCondition(scEnty.getSceneId(), scTimeCond);
				}			
					
				// Cleared once the server has accepted it.
				scTimeCond = null;	 //提交成功后清空
				sendMsgCount --;
				isEngineSeted = false;
				finishActivityforRefresh();
				break;
				
			case 3:
				if(crEny != null && crEny instanceof SceneChangeEntity){
					SceneChangeEntity scEnty = (SceneChangeEntity) crEny;
					scBoneEntity.setChangeId(scEnty.getChangeId());
					MemoryDataManager.updateSceneBoneToMap(scBoneEntity);
					MemoryDataManager.updateSceneLinkCondition(scEnty.getSceneId(), scLinkCond);
				}							
					
				scLinkCond = null; //提交成功后清空
				sendMsgCount --;
				isEngineSeted = false;
				finishActivityforRefresh();
				break;
			case 4:
				// The new name and picture are copied into the summary only after the server
				// accepts them.
				scBoneEntity.setPictureName(picName);
				scBoneEntity.setSceneName(sName);
				MemoryDataManager.updateSceneBoneToMap(scBoneEntity);
				sendMsgCount --;
				finishActivityforRefresh(); 
				break;
														
			case 5:
				searchDeviceMsgCount --;
				if(searchDeviceMsgCount == 0)
					hideProgressDialog();
				
				synchronized (syncObj) {
					// Fewer than 20 devices means a single page that replaces devWorkList.
					// Otherwise the first page to arrive becomes the base, and later pages append
					// their devices and add to the count in arrival order.
					if(scBoneEntity.getMissionDeviceNum()<20){
						if (crEny != null
								&& crEny instanceof DeviceWorkListEntity) {
							devWorkList = (DeviceWorkListEntity) crEny;
						}

					} else {
						if (crEny != null
								&& crEny instanceof DeviceWorkListEntity) {
							DeviceWorkListEntity devWorkListTemp = (DeviceWorkListEntity) crEny;
							if (devWorkList == null) {
								devWorkList = devWorkListTemp;
							} else {
								if (devWorkListTemp != null
										&& devWorkListTemp.getDeviceList() != null
										&& devWorkListTemp.getDeviceList().size() > 0) {
									devWorkList.setDeviceNum(devWorkList
											.getDeviceNum()
											+ devWorkListTemp
													.getDeviceNum());

									for (DeviceEntity deTmp : devWorkListTemp
											.getDeviceList()) {
										if (null != devWorkList
												.getDeviceList())
											devWorkList.getDeviceList().add(
													deTmp);
									}
								}
							}
						}
					}
					//更新到内存
					if(devWorkList != null && devWorkList.getDeviceList() != null && devWorkList.getDeviceList().size() > 0){
						MemoryDataManager.updateDevicework(scBoneEntity.getSceneId(), ConfigDeviceWorkEnum.ADD_DEVICE_WORK, devWorkList.getDeviceList());
						for(DeviceEntity dev : devWorkList.getDeviceList()){
							MemoryDataManager.updateDeviceByPortNumInDeviceInfo(dev);
						}
					}
					
					initPage();
				} 
				break;
			
			case 6:
				// Counts down one chunk. The change id is stored for every chunk, but the cached
				// work list is updated only when the last chunk succeeds.
				saveDeviceMsgCount --;
				if(crEny != null && crEny instanceof SceneChangeEntity){
					SceneChangeEntity scEnty = (SceneChangeEntity) crEny;
					MemoryDataManager.updateSceneBoneToMap(scEnty.getSceneId(),scEnty.getChangeId());
					if(saveDeviceMsgCount == 0){
						if(addOrModDevWorkListEntity.getDeviceList() != null){
							MemoryDataManager.updateDevicework(scEnty.getSceneId(), ConfigDeviceWorkEnum.ADD_DEVICE_WORK, addOrModDevWorkListEntity.getDeviceList());
							for(DeviceEntity dev : addOrModDevWorkListEntity.getDeviceList()){
								MemoryDataManager.updateDeviceByPortNumInDeviceInfo(dev);
							}
							
						}
						if(deleteDevWorkListEntity.getDeviceList() != null)
							MemoryDataManager.updateDevicework(scEnty.getSceneId(), ConfigDeviceWorkEnum.DELETE_DEVICE_WORK, deleteDevWorkListEntity.getDeviceList());
						
					}			
				}
				// Cleared so a later load rebuilds the list from the server or cache.
				devWorkList = null;
				finishActivityforRefresh();
				break;
				
			case 7:
				if(crEny != null && crEny instanceof SceneChangeEntity){
					SceneChangeEntity scEnty = (SceneChangeEntity) crEny;
					scBoneEntity.setChangeId(scEnty.getChangeId());
					MemoryDataManager.updateSceneBoneToMap(scBoneEntity);
					// Manual mode removes the cached time condition.
					MemoryDataManager.updateSceneTimerCondition(scEnty.getSceneId(), null);
				}			
					
				sendMsgCount --;
				isEngineSeted = false;
				finishActivityforRefresh();
				break;
			}

			
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			switch(type){
			// Loading failed, so the screen closes.
			case 0:
				hideProgressDialog();
				ViewInject.toast(getString(R.string.sceneget_failed));
				finish();
				break;
				
			case 1:
				failSaveScene();
				// A scene-exists code shows the message for that code; other failures show a
				// generic message.
				if(rc.getRetCode() == RetCodeEnum.RET_SCENE_EXIST.getRetCode())
					ViewInject.toast(rc);
				else
					ViewInject.toast(getString(R.string.scenecreate_failed));
				break;
			case 2:
				saveNameCondFail = true;
				failSaveScene();
				ViewInject.toast(getString(R.string.sceneengine_time_failed));
				break;
			case 3:
				saveNameCondFail = true;
				failSaveScene();
				ViewInject.toast(getString(R.string.sceneengine_link_failed));
				break;
			case 4:
				saveNameCondFail = true;
				failSaveScene();
				if(rc.getRetCode() == RetCodeEnum.RET_SCENE_EXIST.getRetCode())
					ViewInject.toast(rc);
				else
					ViewInject.toast(getString(R.string.scenecreate_modify_failed));
				break;
			case 5:
				searchDeviceMsgCount --;
				if(searchDeviceMsgCount == 0)
					hideProgressDialog();
				ViewInject.toast(getString(R.string.sceneget_devwork_failed));
				break;
			case 6:
				// A failed chunk sets saveDeviceFail, so even after the other requests finish, the
				// screen stays open with the dialog hidden.
				saveDeviceMsgCount --;
				saveDeviceFail = true;
				if(sendMsgCount == 0 && saveDeviceMsgCount == 0){
					hideProgressDialog();
				}
				ViewInject.toast(getString(R.string.sceneconfig_devwork_failed));
				break;
			case 7:
				saveNameCondFail = true;
				failSaveScene();
				ViewInject.toast(getString(R.string.sceneengine_hand_failed));
				break;
			
			}
		}
    	
    } 
}
