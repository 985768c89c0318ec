/*
 * Lets the user switch the router's internet connection mode to DHCP. The router's
 * internet-setting entity is read from MemoryDataManager on view creation, on resume and after a
 * failed save, and the main layout is made visible once that entity and its status are present.
 * Saving sets the DHCP mode on the entity and signals the host activity's handler before the
 * request and again on failure. It then sends the configuration through the centrum service and,
 * on success, writes the entity back to the memory cache. The host must call setIsAty before any
 * save, because saving posts to that activity's handler.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.route.InternetSettingActivity;

public class DhcpFragment extends Fragment implements IRefresh, View.OnClickListener {
    LinearLayout mLlmain;
    
    Button mBtnSaveDhcp;
    InternetSettingActivity isAty;
    
    /**
     * Cached internet-setting entity; it is edited in place on save and re-read from
     * MemoryDataManager by refresh and on failure.
     */
    private DeviceEntity<RouterInternetEntity> interEntity;
    public void onActivityCreated(Bundle savedInstanceState) {
    	Log.v("DhcpFragment", "onActivityCreated");
    	super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    	Log.v("DhcpFragment", "onCreateView");
        View view = inflater.inflate(R.layout.frag_dhcpsetting, container,false);
        mLlmain = (LinearLayout)view.findViewById(R.id.wifirepeater_ll_dhcp);
        mBtnSaveDhcp = (Button)view.findViewById(R.id.wifirepeater_btn_save_dhcp); 
        BitmapUtil.setBgDrawable(mBtnSaveDhcp, R.drawable.routersetting_circlebtn);
        mBtnSaveDhcp.setOnClickListener(this);
        // Unchecked cast of the cached route entry; if it or its status is null, the layout keeps
        // its inflated visibility.
        interEntity =  (DeviceEntity<RouterInternetEntity>)MemoryDataManager.
                getRouteByType(RouterTypeEnum.INTERNET_SETTING);
        if (null != interEntity && null != interEntity.getAttributeStatus()) {
        	initPage();
        }
        
        return view;
    }
    
    /**
     * Only ever shows the layout; nothing here hides it again when the entity later turns out
     * missing.
     */
    private void initPage() {
        if(mLlmain != null) {
        	mLlmain.setVisibility(View.VISIBLE);
        }

    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.wifirepeater_btn_save_dhcp:
        		// With no cached entity there is nothing to send, so a failure toast is shown
        		// instead of saving.
        		if (interEntity == null) {
        			ViewInject.toast(getString(R.string.msg_route_cmd_failed));
        		}
        		else {
        		saveAsDhcp();
        		}
        		break;
        }
    }
    
    private void saveAsDhcp() {
    	// Static flag on the host activity; while it is set, a save is refused with a warning
    	// toast.
    	if (InternetSettingActivity.isthreadRunning) {
    		ViewInject.toast(getString(R.string.wifirepeater_alarm_forbideen));
        } else {
        	if (null != interEntity && null != interEntity.getAttributeStatus()) {
        		// The mode change is made on the entity before the request, so a failed request
        		// leaves it to the reload below to replace this value.
        		interEntity.getAttributeStatus().setNetPlayMode(RouterInternetEntity.NetPlayModeEnum.DHCP.getIndex());
        	
        		// What 5 here, and 7 on failure, mean is decided by the host activity's handler;
        		// obj carries 0 in both.
        		Message msg = new Message();
        		msg.what = 5;
        		msg.obj = 0;    				
        		isAty.mHandler.sendMessage(msg);

        		ServiceFactory.getCentrumService().setRouteConfiguration(interEntity, new CommonSdkCallBack(getActivity()){
        			@Override
        			public void subSuccess(CallResultEntity crEny) {
        				// Only a successful request puts the edited entity back into the route
        				// status map.
        				MemoryDataManager.updateRouteStatusToMap(interEntity);
        			}

        			@Override
        			public void subFailed(RetCodeEnum rc, String msg) {
        				ViewInject.toast(getString(R.string.msg_route_cmd_failed));
        				interEntity =  (DeviceEntity<RouterInternetEntity>)MemoryDataManager.
        						getRouteByType(RouterTypeEnum.INTERNET_SETTING);                     		
        				refresh();
        		        Message mg = new Message();
        		        mg.what = 7;
        		        mg.obj = 0;
        		        isAty.mHandler.sendMessage(mg);          				
        			}

        		});
        	} 		
        }

    }
    
    
    @Override
    public void onResume() {
        // Refreshes before the superclass call so the page reflects the cache each time the
        // fragment comes back.
        refresh();
        super.onResume();
    }
    
    @Override
    public void refresh() {
    	interEntity =  (DeviceEntity<RouterInternetEntity>)MemoryDataManager.
      			getRouteByType(RouterTypeEnum.INTERNET_SETTING);
        if (null != interEntity && null != interEntity.getAttributeStatus()) {
        	initPage();
        }
       
    }
    
	@Override
	public void onDestroy() {
        // Releases the background drawable that onCreateView set on the save button.
        BitmapUtil.bgDrawableRecycle(mBtnSaveDhcp);
        super.onDestroy();
    }

    /**
     * Must be called by the host before any save, since saveAsDhcp posts to this activity's
     * handler.
     */
    public void setIsAty(InternetSettingActivity isAty) {
        this.isAty = isAty;
    }
}
