/*
 * Shows a dialog listing the devices whose type matches any of the comma-separated numeric codes
 * in devEleType, filtered by devAppType. show builds a fresh adapter, fills it through refresh,
 * sizes the list, and opens the dialog only when the list is non-empty; refresh needs that
 * adapter, so it must not run before show.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.utils.KJLoger;

public class ColorBlockDialog extends CommonDialog implements IRefresh {
	
	private Context context;
	
	private List<AdapterDeviceListView.DeviceTemp> deviceList = new ArrayList<>();
	
	private String devEleType;
	
	private int devAppType;
	
	private AdapterDeviceListView aDevListView;

	public ColorBlockDialog(Context context,String devEleType,int devAppType) {
		super(context, false, R.layout.dialog_color_block,
				true, true);
		this.context = context;
		this.devEleType = devEleType;
		this.devAppType = devAppType;
	}

	@Override
	public void show() {
		ListView listView = (ListView)findViewById(R.id.dialog_listview);
		
		//设置适配器
		aDevListView = new AdapterDeviceListView(context, deviceList, this);
		aDevListView.setInflateLayoutStr("item_devgrp");
		refresh();
		
		//向listview中插入设备
		listView.setAdapter(aDevListView);
		
		if (aDevListView.getDeviceList() != null && aDevListView.getDeviceList().size() > 0) {
		
			// More than four devices caps the list at four rows plus four dividers so that it
			// scrolls; rows of 100 px and dividers of 2 px, for example, would give 408 px.
			if (aDevListView.getDeviceList().size() > 4) {
			
				float dialogWidth = this.dialogWidth;
			
				float listItemHeight = context.getResources().getDimension(R.dimen.length_60);
				float dividerHeight = context.getResources().getDimension(R.dimen.length_1);
 				listView.setLayoutParams(new LinearLayout.LayoutParams((int) dialogWidth, (int) (4 * listItemHeight + 4 * dividerHeight)));
			} else {
				float dialogWidth = this.dialogWidth;
				listView.setLayoutParams(new LinearLayout.LayoutParams((int) dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			try {
				super.show();
			}catch(Exception e){
				KJLoger.debug("ColorBlockDialog exception " + e.getMessage());
			}
		} else {
			// With no devices the dialog is not shown, and the user is asked to add one.
			ViewInject.toast(context.getString(R.string.please_add_dev));
			dismiss();
		}
		
	}

	@Override
	public void refresh() {
		Set<DeviceEntity> set = new HashSet<DeviceEntity>();
		// Each code is parsed with Integer.parseInt; the set merges devices returned for several
		// codes before they are filtered by app type.
		String[] strs = devEleType.split(",");
		if(strs.length >= 1){
			for(String s : strs){
				set.addAll(MemoryDataManager.getDevicesByType(DeviceComUtils.switchIntegerToDt(Integer.parseInt(s))));
			}
			aDevListView.setDeviceList(DeviceComUtils.genAppDeviceList(set, devAppType));
		}
		aDevListView.notifyDataSetChanged();
	}
	

}
