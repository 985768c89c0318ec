/*
 * Shows and drives a user-defined infrared air conditioner as a power key plus a list of learned
 * configuration slots. The device's keyinfos attribute is parsed into keyInfos, where slot 0 is
 * the power key and slots 1 and up are configurations; only configured slots are copied into
 * showTempList for display. Taps and long presses pick a slot into keyIndex and the shared
 * commandCustomAircon, then send control or learn commands or open CustomAirConConfigActivity.
 * Results come back through onActivityResult and InfraredCustomAirconCallback, whose type number
 * selects the toast and follow-up.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.CustomAirConKeyInfo;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevControlEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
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
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

public class InfraredCustomAirconActivity extends BaseDeviceAsyncActivity {

    @BindView(id = R.id.infrared_new_aircon_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.infrared_new_aircon_lv_list)
    ListView mLvConfigList;

    @BindView(id = R.id.infrared_new_aircon_iv_powerswitch, click = true)
    ImageView mIvPowerSwitch;

    @BindView(id = R.id.infrared_new_aircon_tv_add, click = true)
    TextView mTvAddNew;

	/**
	 * Request code for CustomAirConConfigActivity, checked in onActivityResult; the other three
	 * constants pick the text and action in showMsgDialog.
	 */
	final private int REQUEST_CONFIG = 0;
	final private int DELETE_CONFIG_BUTTON = 1;
	/**
	 * LEARN is also passed as a callback type (value 2), where it marks the push of a finished
	 * configuration rather than a learn command.
	 */
	final private int LEARN = 2;
	final private int RELEARN = 3;

    /**
     * Set only by isDevAttrsComplete, and only for a device of type INFRARED_CUSTOM_AIRCON.
     */
    private DeviceEntity<InfraredSmartDevEntity> customAircon;
    /**
     * One command object is reused for every control and learn request; its key index and command
     * type are overwritten before each send, and the callback reads the command type back to
     * choose its message.
     */
    private CommandInfraredEntity commandCustomAircon;
	/**
	 * Read from the config screen's result and used only by the type LEARN callback to choose
	 * between the "config" and "learned" messages.
	 */
	private boolean isModConfig = false;
	
	/**
	 * Parsed slots from the device; index 0 is the power key and the index of any later entry is
	 * the key index sent to the device.
	 */
	private List<CustomAirConKeyInfo> keyInfos = new ArrayList<CustomAirConKeyInfo>();
    /**
     * Display rows for slots 1 and up whose st is 1; each row keeps its slot index so a list
     * position can be mapped back into keyInfos.
     */
    private List<AirConConfigTemp> showTempList = new ArrayList<AirConConfigTemp>(); 
    
    private AdapterCustomAirconMsg adapter;
    
    /**
     * Slot chosen by the latest user action; the dialogs and callbacks that run later rely on it
     * still holding that slot.
     */
    private int keyIndex = 0;

    
    /**
     * Two menu entries, "modify configuration" and "delete configuration", whose positions 0 and 1
     * are matched in showModOptType.
     */
    private ArrayList<Map<String, Object>> mOptTypeList = new ArrayList<Map<String, Object>>();

	@Override
    public void setRootView() {
        setContentView(R.layout.aty_infrared_newaircon);
    }

    /**
     * Builds the command template from the device's id, type and port fields, then loads the slots
     * and wires a long press on the power icon.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
        commandCustomAircon = new CommandInfraredEntity();
        // Without the device or its attribute status the command keeps its defaults and only the
        // key index and command type are set later.
        if (customAircon != null && customAircon.getAttributeStatus() != null) {
            commandCustomAircon.setDevId(customAircon.getAttributeStatus().getDevid());
            commandCustomAircon.setEleType(customAircon.getEleType());
            commandCustomAircon.setPortNum(customAircon.getAttributeStatus().getBindportnum());
            commandCustomAircon.setIrportNum(customAircon.getPortNum());
        }
        initOptType();
        initPage();
      //电器配置界面长按学习和重新学习
        mIvPowerSwitch.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
            	// A long press on the power icon always targets slot 0; if the icon is selected
            	// (power key already learned) it offers a relearn, otherwise a first learn.
            	keyIndex = 0;
                commandCustomAircon.setKeyIndex(keyIndex);
                if (mIvPowerSwitch.isSelected()) {
                    commandCustomAircon.setCommandType(InfraredDevControlEnum.DEV_RELEARN.getIndex());
                    showMsgDialog(RELEARN);
                } else {
                    commandCustomAircon.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
                    showMsgDialog(LEARN);
                }
                return true;
            }
        });
       
    }

	/**
	 * Accepts the device only when its type matches INFRARED_CUSTOM_AIRCON, storing it for the
	 * rest of the screen; any other type is logged and rejected.
	 */
	@Override  
    protected boolean isDevAttrsComplete(DeviceEntity dev) {  
        if (dev.getEleType() == DeviceTypeEnum.INFRARED_CUSTOM_AIRCON.getIndex()) {  
            customAircon = (DeviceEntity<InfraredSmartDevEntity>) dev;  
            KJLoger.debug("INFRARED_CUSTOM_AIRCON isDevAttrsComplete " + customAircon.getEleName() + "---opKeyIndex"+ customAircon.getAttributeStatus().getOpKeyIndex());
            KJLoger.debug("----Infrared deviceDetail devName = " + customAircon.getEleName() + "--bindPortNum = "
                    + customAircon.getAttributeStatus().getBindportnum() + "--devId = " + customAircon.getAttributeStatus().getDevid() + "--keyNum = "
                    + customAircon.getAttributeStatus().getKeynum() + "--keyIndex = " + customAircon.getAttributeStatus().getOpKeyIndex() + "--keyType = "
                    + customAircon.getAttributeStatus().getOpKeyType() + "--keyInfos = " + customAircon.getAttributeStatus().getKeyinfos());  
            return true;  
        } else {  
            KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is" + dev.getEleType() + " . But the device must be INFRARED_CUSTOM_AIRCON.");  
            return false;  
        }  
    }
    
	/**
	 * Uses the device's name as the title when it is non-empty, otherwise a fixed string; the only
	 * handled button is the left one, which closes the screen.
	 */
	private void initTopbar() {
		mRlTopbar.setBackgroundColor(getResources().getColor(
				R.color.color_main_top_blue));
		int layoutId = R.id.infrared_new_aircon_tb_topbar;
		String title;
		if(customAircon != null && customAircon.getEleName() != null && !"".equals(customAircon.getEleName())){
			title = customAircon.getEleName();
		} else {
			title = getResources().getString(R.string.name_infrared_custom_aircon);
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
		TopBarVisiEnum visi = TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY;
		setTopBar(layoutId, title, listener, visi);
	}
	
    /**
     * Parses slots only when the device and its keyinfos string exist, so keyInfos stays an empty
     * list otherwise.
     */
    @Override
    protected void initPage(){
        if(customAircon != null && customAircon.getAttributeStatus() != null 
                && customAircon.getAttributeStatus().getKeyinfos() != null){
            initKeyInfos();
        }
    }
    
    /**
     * Rebuilds the slot list and display rows from the device attribute; it is called again after
     * a configuration is saved or deleted so the list reflects the attribute string.
     */
    private void initKeyInfos(){
        keyInfos = DeviceUtils.getAirconConfigFromDev(customAircon.getAttributeStatus().getKeyinfos());
        // A null or empty parse leaves the previous display rows and icon state unchanged.
        if(keyInfos != null && keyInfos.size() > 0){
            // The power icon's selected state mirrors whether slot 0 is learned: st 0 unselected,
            // any other value selected.
            if(keyInfos.get(0).getSt() == 0){
                mIvPowerSwitch.setSelected(false);
            } else {
                mIvPowerSwitch.setSelected(true);
            }
            // Rows are cleared and refilled in place, so the list instance given to the adapter
            // constructor is kept and later calls only notify the adapter. Example: st values [1,
            // 0, 1, 1] give a selected icon and two rows with key indexes 2 and 3.
            showTempList.clear();
            for(int i = 1; i < keyInfos.size(); i++){
                if(keyInfos.get(i).getSt() == 1){
                    AirConConfigTemp temp = new AirConConfigTemp();
                    temp.setKeyIndex(i);
                    temp.setWorkMode(keyInfos.get(i).getWorkmode());
                    temp.setBlowRate(keyInfos.get(i).getBlowRate());
                    temp.setTempterature(keyInfos.get(i).getTemperature());
                    showTempList.add(temp);
                }
            }
            // The adapter and both item listeners are attached only on the first successful parse.
            if(adapter == null){
                adapter = new AdapterCustomAirconMsg(this, showTempList);
                mLvConfigList.setAdapter(adapter);
               
                mLvConfigList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Long press maps the row to its slot and opens the modify/delete menu for
                        // that slot.
                        keyIndex = showTempList.get(position).getKeyIndex();
                        commandCustomAircon.setKeyIndex(keyIndex);
                        showModOptType();
                        return true;
                    }
                });
                mLvConfigList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A plain tap sends the stored code for the row's slot; with rows for
						// slots 2 and 3, tapping position 1 sends key index 3.
						keyIndex = showTempList.get(position).getKeyIndex();
                        commandCustomAircon.setKeyIndex(keyIndex);
                        commandCustomAircon.setCommandType(InfraredDevControlEnum.DEV_CONTROL.getIndex());
                        showProgressDialog(getString(R.string.dialog_send_cmd), false);
                        ServiceFactory.getCentrumService().controlRedDevice(commandCustomAircon, 0, new InfraredCustomAirconCallback(1));
					}
				});
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Handles the add button by choosing a free slot to learn, and the power icon by either
     * prompting a learn or sending the power key.
     */
    @Override
    public void widgetClick(View v){
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.infrared_new_aircon_tv_add:
                // Picks the first slot from 1 upward whose st is 0; with st values [1, 1, 0, 1]
                // keyIndex becomes 2. When every slot from 1 to the end has st 1, the last
                // iteration shows the full-list toast and nothing is sent.
                for(int i = 1; i < keyInfos.size(); i++){
                    if (keyInfos.get(i).getSt() == 0) {
                        keyIndex = i;
                        break;
                    }else if(i == keyInfos.size()-1 && keyInfos.get(i).getSt() == 1){
                        ViewInject.toast(getString(R.string.infrared_custom_aircon_max_member));
                        return;
                    }
                }
                commandCustomAircon.setKeyIndex(keyIndex);
                commandCustomAircon.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
                showMsgDialog(LEARN);
                break;
            case R.id.infrared_new_aircon_iv_powerswitch:
                // An unlearned or absent power key routes to the learn prompt instead of sending a
                // command.
                if (keyInfos == null || keyInfos.isEmpty() || keyInfos.get(0).getSt() == 0) {
                    showLearnedCloseBtn();
                } else {
                    keyIndex = 0;
                    commandCustomAircon.setKeyIndex(keyIndex);
                    commandCustomAircon.setCommandType(InfraredDevControlEnum.DEV_CONTROL.getIndex());
                    showProgressDialog(getString(R.string.dialog_send_cmd), false);
                    ServiceFactory.getCentrumService().controlRedDevice(commandCustomAircon, 0, new InfraredCustomAirconCallback(1));
                }
                break;
        }
    }

	/**
	 * Handles the config screen's result by storing the returned keyinfos string on the device,
	 * refreshing the list and pushing the device attributes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CONFIG:
				String resultInfo = data.getStringExtra("resultConfig");
				// A missing extra defaults to 0, and 0 is the power key, so a result with index 0
				// is ignored together with a null config string.
				final int modeIndex = data.getIntExtra("modifyIndex", 0);
				isModConfig = data.getBooleanExtra("isModeConfig", false);
				if (resultInfo != null && modeIndex != 0) {
				    // The device attribute is updated before parsing so that initKeyInfos, which
				    // reads from the device, sees the new slots.
				    customAircon.getAttributeStatus().setKeyinfos(resultInfo);
					List<CustomAirConKeyInfo> backInfo = DeviceUtils
				            .getAirconConfigFromDev(resultInfo);
					// The size check keeps modeIndex within the parsed list; a modifyIndex of 3
					// needs at least four entries.
					if (backInfo != null && backInfo.size() > 0 && backInfo.size() > modeIndex) {
					    final CustomAirConKeyInfo newInfo = backInfo.get(modeIndex);
					    initKeyInfos();
                        // A configured slot (st 1) is pushed with a progress dialog and the LEARN
                        // callback; an st of 0 is pushed without a dialog under type 4, which no
                        // callback case handles.
                        if(newInfo.getSt() == 1){
							showProgressDialog(
					    			getString(R.string.infrared_custom_aircon_config_send), false);
					    	ServiceFactory.getCentrumService().setDeviceCommand(customAircon, new InfraredCustomAirconCallback(LEARN));
                        }else if(newInfo.getSt() == 0){
                        	ServiceFactory.getCentrumService().setDeviceCommand(customAircon, new InfraredCustomAirconCallback(4));
                        }
					}
					
				}
				break;
			
			default:
				break;
			}
		}
	}
	
	/**
	 * Shows a yes/cancel dialog whose text and confirm action depend on id; the views are looked
	 * up inside show, before the base show call displays the dialog.
	 */
	private void showMsgDialog(final int id) {
	    Dialog showDialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true, true) {
       
	    @Override
	    public void show() {
           Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
           Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
           TextView content = (TextView) findViewById(R.id.alert_noinput_tv_content);
           switch (id) {
           case DELETE_CONFIG_BUTTON:
            content.setText(R.string.infrared_custom_aircon_config_delete_item);
               break;
           case LEARN:
            content.setText(R.string.infrared_dev_isneed_learn);
               break;
           case RELEARN:
            content.setText(R.string.infrared_dev_if_learn_again);
               break;
           } 
           yesBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   dismiss();
                   switch (id) {
                	case DELETE_CONFIG_BUTTON:
                     // Delete clears the chosen slot's st, writes the whole list back into the
                     // device's keyinfos string, and pushes it; the success callback re-parses
                     // that string so the row disappears.
                     keyInfos.get(keyIndex).setSt(0);
                     customAircon.getAttributeStatus().setKeyinfos(DeviceUtils.getAirconInfoFromList(keyInfos));
                     showProgressDialog(
   					    			getString(R.string.infrared_custom_aircon_config_send), false);
   						ServiceFactory.getCentrumService().setDeviceCommand(customAircon, new InfraredCustomAirconCallback(3));
                     break;
                    case LEARN:
                    case RELEARN:
                     showProgressDialog(getString(R.string.infrared_dev_opt_learning), false);
                     // Learn and relearn both send commandCustomAircon as already prepared by the
                     // caller, whose command type decides which one it is.
                     ServiceFactory.getCentrumService().controlRedDevice(commandCustomAircon, 0, new InfraredCustomAirconCallback(1));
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
     * Explains that the power key is not yet learned and, on confirm, chains into the learn dialog
     * for slot 0.
     */
    private void showLearnedCloseBtn(){
        Dialog learendialog = new CommonDialog(InfraredCustomAirconActivity.this, false, R.layout.dialog_alert_info, true, true) {
            @Override
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.alert_btn_yes);
                TextView content = (TextView) findViewById(R.id.alert_tv_content);
                content.setText(getString(R.string.infrared_custom_aircon_close_btn));
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The command is prepared before showMsgDialog because that dialog's
                    	// confirm sends commandCustomAircon without setting it.
                    	keyIndex = 0;
                        commandCustomAircon.setKeyIndex(keyIndex);
                        commandCustomAircon.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
                        showMsgDialog(LEARN);
                        dismiss();
                    }
                });
                super.show();
            }
        };
        learendialog.show();
    }
    
    /**
     * Replaces the menu list with two fresh entries; called once from initWidget.
     */
    private void initOptType(){
        mOptTypeList = new ArrayList<Map<String, Object>>();

        Map<String, Object> addmap1 = new HashMap<String, Object>();
        addmap1.put("itemname", "修改配置");
        Map<String, Object> addmap2 = new HashMap<String, Object>();
        addmap2.put("itemname", "删除配置");

        mOptTypeList.add(addmap1);
        mOptTypeList.add(addmap2);
    }
    
    /**
     * Single-choice menu for the slot in keyIndex; the dialog is dismissed after either choice.
     */
    private void showModOptType(){
        Dialog sdialog = new CommonDialog(InfraredCustomAirconActivity.this, false, R.layout.dialog_alert_single_list, true, true) {
            @Override
            public void show() {
                TextView title = (TextView) findViewById(R.id.alert_tv_title);
                title.setText(getString(R.string.infrared_custom_aircon_choose_opt));
                ListView  mLvList = (ListView) findViewById(R.id.alert_lv_content);

                SimpleAdapter mAdapter = new SimpleAdapter(InfraredCustomAirconActivity.this, mOptTypeList, R.layout.item_single_list, new String[] {
                    "itemname"
                }, new int[] {
                    R.id.singlelist_tv_name
                });

                mLvList.setAdapter(mAdapter);
                mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch(position){
                            // Modify opens the config screen for the current slot with
                            // isModeConfig set, and its result returns through REQUEST_CONFIG.
                            case 0:
                                Intent intent = new Intent(InfraredCustomAirconActivity.this, CustomAirConConfigActivity.class);
                                intent.putExtra("portNum", customAircon.getPortNum());
                                intent.putExtra("learnedId", keyIndex);
                                intent.putExtra("isModeConfig", true);
                                startActivityForResult(intent, REQUEST_CONFIG);
                                break;
                            case 1:
                                showMsgDialog(DELETE_CONFIG_BUTTON);
                                break;
                        }
                        dismiss();
                    }
                });
                super.show();
            }
        };
        sdialog.show();
    }

    /**
     * Maps each SDK request to its UI follow-up; type 1 covers control, learn and relearn
     * commands, LEARN covers a pushed configuration, 3 a deleted configuration, and 0 a deleted
     * device.
     */
    private class InfraredCustomAirconCallback extends CommonSdkCallBack{
        private int type;
        public InfraredCustomAirconCallback(int type){
            super(InfraredCustomAirconActivity.this);
            this.type = type;
        }
        
        /**
         * Runs the success branch for this callback's type; types without a case do nothing here.
         */
        @Override
        public void subSuccess(CallResultEntity crEny) {
        	switch (type) {
        		case 0:
        		ViewInject.toast(getString(R.string.infrared_dev_delete_success));
        		MemoryDataManager.deleteDeviceFromMap(customAircon);
        		InfraredCustomAirconActivity.this.finish();
        		KJActivityStack.create().finishActivity();
        		break;
        		// The branch depends on the shared command's current type, not on a value captured
        		// at send time, so it assumes no other command was prepared meanwhile.
        		case 1://发送控制或学习指令
        			hideProgressDialog();
        			if(commandCustomAircon.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex())
                    ViewInject.toast(getString(R.string.infrared_dev_control_success));
        			else if(commandCustomAircon.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex())
        			{
        				// A learned configuration slot continues to the config screen to describe
        				// what was learned; learning slot 0, the power key, only shows a toast.
        				if(keyIndex!= 0)
        				{
        				Intent intent = new Intent(InfraredCustomAirconActivity.this
        						, CustomAirConConfigActivity.class);
        				intent.putExtra("portNum"
        						, customAircon.getPortNum());
        				intent.putExtra("learnedId"
        						, keyIndex);
        				startActivityForResult(intent, REQUEST_CONFIG);
        				}
        				else
        					ViewInject.toast(getString(R.string.infrared_dev_opt_learned));
        				
        			}
        			else if(commandCustomAircon.getCommandType() == InfraredDevControlEnum.DEV_RELEARN.getIndex())
        			{
        				ViewInject.toast(getString(R.string.infrared_dev_opt_relearned));
        			}
        			break;
					
        		
                 // Completes a configuration push; the message depends on whether the config
                 // screen reported a modification.
                 case LEARN: //下发配置
                     if(isModConfig){
                         ViewInject.toast(getString(R.string.infrared_dev_config_success));
                     } else{
                         ViewInject.toast(getString(R.string.infrared_dev_opt_learned));
                     }
				 	 hideProgressDialog();
				 	 break;
				case 3://删除配置
					 	 ViewInject.toast(getString(R.string.infrared_dev_delete_cfg_success));
					 	 // Re-parsing the attribute, which already has the slot's st set to 0,
					 	 // removes the deleted row.
					 	 initKeyInfos();
					 	 hideProgressDialog();
					 	 break;
        		}
        	}

        /**
         * Logs the SDK code and message, then shows the failure toast for this callback's type and
         * hides the progress dialog where one was shown.
         */
        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
        	KJLoger.debug("----rc = " + rc + "---msg = " + msg);
            switch (type) {
            case 0:
                ViewInject.toast(getString(R.string.infrared_dev_delete_failed));
                break;
            // Same command-type lookup as on success, so the failure message names the command
            // last prepared on the shared object.
            case 1://发送控制或学习指令
                hideProgressDialog();
                if(commandCustomAircon.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_control_failed));
                } else if(commandCustomAircon.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_opt_learned_failed));
                } else if(commandCustomAircon.getCommandType() == InfraredDevControlEnum.DEV_RELEARN.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_opt_relearned_failed));
                }
                break;
            case LEARN: //下发配置
                if(isModConfig){
                    ViewInject.toast(getString(R.string.infrared_dev_config_failed));
                } else{
                    ViewInject.toast(getString(R.string.infrared_dev_opt_learned_failed));
                }
                hideProgressDialog();
                break;
             case 3: //删除配置
                 ViewInject.toast(getString(R.string.infrared_dev_delete_cfg_failed));
                 hideProgressDialog();
                 break;
            }
        }
    }
    

    /**
     * Display row for one configured slot, holding its slot index with the work mode, blow rate
     * and temperature copied from keyInfos.
     */
    public class AirConConfigTemp {
    	/**
    	 * Index into keyInfos, not the row's position in the list.
    	 */
    	int keyIndex;
        int workMode;
        int BlowRate;
        int Tempterature;

        public int getKeyIndex() {
            return keyIndex;
        }
        public void setKeyIndex(int keyIndex) {
            this.keyIndex = keyIndex;
        }
        public int getWorkMode() {
            return workMode;
        }
        public void setWorkMode(int workMode) {
            this.workMode = workMode;
        }
        public int getBlowRate() {
            return BlowRate;
        }
        public void setBlowRate(int blowRate) {
            BlowRate = blowRate;
        }
        public int getTempterature() {
            return Tempterature;
        }
        public void setTempterature(int tempterature) {
            Tempterature = tempterature;
        }
    }

}
