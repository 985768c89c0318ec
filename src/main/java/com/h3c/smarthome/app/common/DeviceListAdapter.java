/*
 * Backs a ListView of scene devices in one of two modes: a full list where each row edits the
 * device's target state for a scene, or a selection list where each row carries a checkbox.
 * getView binds a recycled row through a ViewHolder and picks its icon and name. In selection mode
 * it wires the checkbox to setConView; otherwise it hands the row to switchDeviceDeal, which shows
 * a switch, a seek bar or both according to the row's app type. Edits are written directly into
 * DeviceEntity objects taken from MemoryDataManager's current device map, keyed by port number,
 * and each edit raises SceneCreateActivity.isChanged. Selection state lives in isSelected, keyed
 * by list position; initData builds it from selectList and getSelectList reads it back.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.AlarmPostEntity;
import com.h3c.app.shome.sdk.entity.CurtainEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DimmerEntity;
import com.h3c.app.shome.sdk.entity.FreshAirEntity;
import com.h3c.app.shome.sdk.entity.HydrovalveEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.LedColorLightEntity;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.app.shome.sdk.entity.WallSocketEntity;
import com.h3c.app.shome.sdk.entity.WirelessSLAlarm;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView.DeviceTemp;
import com.h3c.smarthome.app.ui.scenemgr.SceneCreateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 场景设备类型的设备列表Adapter
 */
public class DeviceListAdapter extends BaseAdapter
{
	
	/**
	 * Used to inflate rows, resolve drawables, strings and colors by name, show toasts and start
	 * device activities.
	 */
	private Context context;
	/**
	 * Rows to show, indexed by position throughout; these positions are also the keys of
	 * isSelected and the indices captured by every row listener.
	 */
	private List<DeviceTemp> deviceList = new ArrayList<DeviceTemp>();
	/**
	 * Items to mark as selected when initData runs; after getSelectList is called it holds the
	 * items whose flag is true instead.
	 */
	private List<DeviceTemp> selectList = new ArrayList<DeviceTemp>();
	
	/**
	 * Per-position checked flags. getView and getSelectList unbox them, so every position of
	 * deviceList needs an entry, which initData supplies.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	
	/**
	 * Set only by the constructors; it decides both the row layout and whether getView wires a
	 * checkbox or device controls.
	 */
	private boolean selectMode = false;// true：选择列表，false：完整列表
	/**
	 * Layout resource name, turned into an id by AppUtil.getLayoutRsId when a row is first
	 * inflated.
	 */
	private String inflateLayoutStr;
	
	/**
	 * Devices by port number. switchDeviceDeal, setConView and showAtyByIndex look up each row's
	 * elePortNumTemp here and change the returned entities in place.
	 */
	private Map<Integer, DeviceEntity> deviceMap = new HashMap<Integer, DeviceEntity>();
	
	public List<DeviceTemp> getDeviceList()
	{
		return deviceList;
	}
	
	public void setDeviceList(List<DeviceTemp> deviceList)
	{
		// Replaces the rows without rebuilding isSelected, so in selection mode positions that are
		// new have no flag until setSelectList or setIsSelected refills the map.
		this.deviceList = deviceList;
	}
	
	public List<DeviceTemp> getSelectList()
	{
		// Rebuilds the adapter's own selectList from the flags in list order and returns that same
		// instance, which the next call clears again; flags {0:true, 1:false, 2:true} yield items
		// 0 and 2.
		selectList.clear();
		for(int i = 0; i < deviceList.size(); i++){
			DeviceTemp dev = deviceList.get(i);
			if(getIsSelected().get(i)){
				selectList.add(dev);
			}
		}
		return selectList;
	}
	
	public void setSelectList(List<DeviceTemp> selectList)
	{
		// A new selection re-runs initData so that every position's flag matches it.
		this.selectList = selectList;
		initData();
	}
	
	/**
	 * 无选择模式（完整设备列表）
	 */
	public DeviceListAdapter(List<DeviceTemp> mList, Context context)
	{
		// 调用父类的构造器
		super();
		// Full-list constructor: no flags are built, so isSelected stays empty and getSelectList
		// depends on setSelectList or setIsSelected having filled it.
		this.context = context;
		deviceList = mList;
		selectMode = false;
		deviceMap = MemoryDataManager.getCurDeviceInfo();
		inflateLayoutStr = "item_scene_devicelist";
	}
	
	/**
	 * 选择模式（设备选择列表）
	 */
	public DeviceListAdapter(List<DeviceTemp> mList, Context context, boolean selectMode)
	{
		// 调用父类的构造器
		super();
		this.context = context;
		deviceList = mList;
		this.selectMode = selectMode;
		deviceMap = MemoryDataManager.getCurDeviceInfo();
		// Only selection mode needs flags; selectList is still empty here, so initData marks every
		// position false.
		if(selectMode){
			inflateLayoutStr = "item_scene_deviceselect";
			initData();
		} else{
			inflateLayoutStr = "item_scene_devicelist";
		}
	}
	
	/**
	 * 初始化设备选择
	 * @param mList
	 * @param sList
	 * @param context
	 */
	public DeviceListAdapter(List<DeviceTemp> mList, List<DeviceTemp> sList, Context context)
	{
		// 调用父类的构造器
		super();
		this.context = context;
		deviceList = mList;
		// sList holds the items to preselect; initData matches them against mList with equals.
		selectList = sList;
		this.selectMode = true;
		deviceMap = MemoryDataManager.getCurDeviceInfo();
		inflateLayoutStr = "item_scene_deviceselect";
		initData();
	}
	
	private void initData()
	{
		// Each position is first reset to false, then set to true if any element of selectList
		// equals the row; several matching entries still give one true flag. The cost is rows
		// times selected items.
		for(int i = 0; i < deviceList.size(); i++){
			DeviceTemp dev = deviceList.get(i);
			getIsSelected().put(i, false);
			for(DeviceTemp tmep : selectList){
				if(tmep.equals(dev)){
					getIsSelected().put(i, true);
					break;
				}
			}
		}
	}
	
	@Override
	public int getCount()
	{
		return deviceList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Positions outside the list return null instead of throwing.
		return position < deviceList.size() && position >= 0 ? deviceList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position)
	{
		// The id is the position itself.
		return position;
	}
	
	/**
	 * Child views of one row, stored as the row's tag so a recycled row reuses them without
	 * calling findViewById again.
	 */
	class ViewHolder
	{
		TextView deviceName;
		ImageView deviceIcon;
		ImageView deviceSwitch;
		CheckBox deviceSelect;
		TextView tvGrade;
		SeekBar curtainSb;
		SeekBar hydrySb;
		TextView curtainTvPer;
		RelativeLayout mRlOpt;
		TextView hydryPer;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int index = position;
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// 优化ListView：创建并加载只需要一次
			// 将视图装入到布局中以后返回View对象
			convertView = LayoutInflater.from(context).inflate(AppUtil.getLayoutRsId(inflateLayoutStr), null);
			// 获取组件对象
			viewHolder.deviceIcon = (ImageView)convertView.findViewById(R.id.sdevicelist_iv_iamge);
			viewHolder.deviceName = (TextView)convertView.findViewById(R.id.sdevicelist_tv_name);
			viewHolder.deviceSwitch = (ImageView)convertView.findViewById(R.id.sdevicelist_iv_opt);
			viewHolder.deviceSelect = (CheckBox)convertView.findViewById(R.id.sdevicelist_cb_select);
			viewHolder.tvGrade = (TextView)convertView.findViewById(R.id.sdevicelist_tv_grade);
			viewHolder.curtainSb = (SeekBar)convertView.findViewById(R.id.sdevicelist_sb_cursb);
			viewHolder.hydrySb = (SeekBar)convertView.findViewById(R.id.sdevicelist_sb_hydry);
			viewHolder.curtainTvPer = (TextView)convertView.findViewById(R.id.sdevicelist_tv_curper);
			viewHolder.mRlOpt = (RelativeLayout)convertView.findViewById(R.id.sdevicelist_rl_opt);
			viewHolder.hydryPer = (TextView)convertView.findViewById(R.id.sdevicelist_tv_hydry);
			convertView.setTag(viewHolder);
		} else{
			// 取出绑定在convertView上的ViewHolder对象
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Listeners from the row's previous binding are cleared first. Otherwise setChecked or
		// setProgress on a recycled view could fire a listener that still writes to another
		// position's device, and rows that install no listener of their own would keep the old
		// one.
		convertView.setOnClickListener(null);
		viewHolder.deviceSwitch.setOnClickListener(null);
		viewHolder.deviceSelect.setOnClickListener(null);
		viewHolder.curtainSb.setOnSeekBarChangeListener(null);
		viewHolder.hydrySb.setOnSeekBarChangeListener(null);
		// Icon names are the string form of the app type of the device at this port, followed by
		// _def or _offline_def; both are lowercased before the drawable lookup.
		String name = DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(deviceList.get(index).elePortNumTemp)) + "_def";
		String offName =
		        DeviceComUtils.genAppType(MemoryDataManager.getDeviceByPortNum(deviceList.get(index).elePortNumTemp)) + "_offline_def";
		// 类型为ALL时，改用列表项自身的类型生成图标名
		if(name.equals("ALL_def")){
			name = deviceList.get(index).eleTypeTemp + "_def";
		}
		if(offName.equals("ALL_offline_def")){
			offName = deviceList.get(index).eleTypeTemp + "_offline_def";
		}
		// 给图标与名称赋值
		viewHolder.deviceIcon.setImageResource(context.getResources().getIdentifier(name.toLowerCase(Locale.ENGLISH),
		        "drawable", context.getPackageName()));
		// Rows with a null or empty custom name fall back to the display name of their type.
		if(deviceList.get(index).eleNameTemp != null && !deviceList.get(index).eleNameTemp.equals("")){
			viewHolder.deviceName.setText(deviceList.get(index).eleNameTemp);
		} else{
			viewHolder.deviceName.setText(deviceList.get(index).eleTypeTemp.getName());
		}
		// In selection mode only the checkbox shows. A tap on the row or on the checkbox goes
		// through setConView, which flips the flag and enforces the selection limit.
		if(selectMode){
			setEndVisible(viewHolder, 2);
			// Unboxes the flag, so this position must already have an entry from initData.
			viewHolder.deviceSelect.setChecked(isSelected.get(position));
			
			convertView.setClickable(true);
			// Copied to a final local because the anonymous listeners below capture it.
			final ViewHolder holder = viewHolder;
			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setConView(holder, index);
				}
			});
			holder.deviceSelect.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setConView(holder, index);
				}
			});
		} else{
			// Full list: the row gets device controls instead of a checkbox.
			switchDeviceDeal(viewHolder, convertView, index);
		}
		// A workStatusTemp of 0 swaps in the offline icon and a gray name; any other value uses
		// the normal icon and name color. Names are lowercased with Locale.ENGLISH so the drawable
		// lookup does not depend on the device language.
		if(deviceList.get(index).workStatusTemp == 0){
			viewHolder.deviceIcon.setImageResource(context.getResources().getIdentifier(
			        offName.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName()));
			viewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.gray));
		} else{
			viewHolder.deviceIcon.setImageResource(context.getResources().getIdentifier(
			        name.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName()));
			viewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.routersetting_tv_name_color));
		}
		return convertView;
	}
	
	/**
	 * Type 0 shows the switch, 1 shows the grade text and 2 shows the checkbox; each hides the
	 * other controls, and any other value changes nothing. The curtain, hydrovalve and dimmer
	 * branches then show their own seek bars afterwards.
	 */
	private void setEndVisible(ViewHolder viewHolder, int type)
	{
		//设置类型
		if(type == 0){
			//开关类型
			viewHolder.deviceSwitch.setVisibility(View.VISIBLE);
			viewHolder.tvGrade.setVisibility(View.GONE);
			viewHolder.curtainSb.setVisibility(View.GONE);
			viewHolder.hydrySb.setVisibility(View.GONE);
			viewHolder.curtainTvPer.setVisibility(View.GONE);
			viewHolder.hydryPer.setVisibility(View.GONE);
			viewHolder.deviceSelect.setVisibility(View.GONE);
		} else if(type == 1){
			//等级
			viewHolder.deviceSwitch.setVisibility(View.GONE);
			viewHolder.tvGrade.setVisibility(View.VISIBLE);
			viewHolder.curtainSb.setVisibility(View.GONE);
			viewHolder.hydrySb.setVisibility(View.GONE);
			viewHolder.curtainTvPer.setVisibility(View.GONE);
			viewHolder.hydryPer.setVisibility(View.GONE);
			viewHolder.deviceSelect.setVisibility(View.GONE);
		} else if(type == 2){
			//选择框
			viewHolder.deviceSelect.setVisibility(View.VISIBLE);
			viewHolder.deviceSwitch.setVisibility(View.GONE);
			viewHolder.tvGrade.setVisibility(View.GONE);
			viewHolder.curtainSb.setVisibility(View.GONE);
			viewHolder.hydrySb.setVisibility(View.GONE);
			viewHolder.curtainTvPer.setVisibility(View.GONE);
			viewHolder.hydryPer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设备列表关于设备开关的控制处理
	 * 
	 * @param viewHolder
	 * @param l_convertView
	 * @param index
	 */
	private void switchDeviceDeal(final ViewHolder viewHolder, View l_convertView, final int index)
	{
		// Rows whose port has no entry in deviceMap get no controls and keep the visibility the
		// recycled view last had.
		final DeviceEntity dev = deviceMap.get(deviceList.get(index).elePortNumTemp);
		if(dev != null){
			// Starts from the switch layout; branches that need a seek bar change visibility
			// afterwards.
			setEndVisible(viewHolder,0);
			// Most branches set the switch's selected state from the entity, then install a click
			// handler that flips the same entity field and the selected state together, keeping
			// the view and the entity in step.
			switch(deviceList.get(index).eleTypeTemp)
			{
				case FRESHAIR:
				case FLOORHEATING:
				case AIRCON:
					viewHolder.deviceSwitch.setImageResource(R.drawable.check_box_style4);
					// FRESHAIR, FLOORHEATING and AIRCON all read and write the attribute status as
					// an AirConEntity work status.
					if(((AirConEntity)dev.getAttributeStatus()).getWorkStatus() == AirConEntity.WorkStatusEnum.OPEN.getIndex()){
						viewHolder.deviceSwitch.setSelected(true);
					} else{
						viewHolder.deviceSwitch.setSelected(false);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Every edit in this adapter raises this static flag in
							// SceneCreateActivity.
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								((AirConEntity)dev.getAttributeStatus()).setWorkStatus(AirConEntity.WorkStatusEnum.CLOSE.getIndex());
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								((AirConEntity)dev.getAttributeStatus()).setWorkStatus(AirConEntity.WorkStatusEnum.OPEN.getIndex());
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				// FRESH_AIR uses FreshAirEntity's work status, unlike FRESHAIR above.
				case FRESH_AIR:
					viewHolder.deviceSwitch.setImageResource(R.drawable.check_box_style4);
					if(((FreshAirEntity)dev.getAttributeStatus()).getWorkStatus() == FreshAirEntity.WorkStatusEnum.OPEN.getIndex()){
						viewHolder.deviceSwitch.setSelected(true);
					} else{
						viewHolder.deviceSwitch.setSelected(false);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								((FreshAirEntity)dev.getAttributeStatus()).setWorkStatus(FreshAirEntity.WorkStatusEnum.CLOSE.getIndex());
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								((FreshAirEntity)dev.getAttributeStatus()).setWorkStatus(FreshAirEntity.WorkStatusEnum.OPEN.getIndex());
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				// The same toggle, applied to RLAirconEntity's run status instead of a work
				// status.
				case RILI_AIRCON:
					viewHolder.deviceSwitch.setImageResource(R.drawable.check_box_style4);
					if(((RLAirconEntity)dev.getAttributeStatus()).getRunStatus() == RLAirconEntity.RunStatusEnum.OPEN.getIndex()){
						viewHolder.deviceSwitch.setSelected(true);
					} else{
						viewHolder.deviceSwitch.setSelected(false);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								((RLAirconEntity)dev.getAttributeStatus()).setRunStatus(RLAirconEntity.RunStatusEnum.CLOSE.getIndex());
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								((RLAirconEntity)dev.getAttributeStatus()).setRunStatus(RLAirconEntity.RunStatusEnum.OPEN.getIndex());
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				case LEDCOLORLIGHT:
					viewHolder.deviceSwitch.setImageResource(R.drawable.check_box_style4);
					if(((LedColorLightEntity)dev.getAttributeStatus()).getWorkStatus() == LedColorLightEntity.WorkStatusEnum.OPEN.getIndex()){
						viewHolder.deviceSwitch.setSelected(true);
					} else{
						viewHolder.deviceSwitch.setSelected(false);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							// Both directions also set control mode 9 alongside the work status.
							if(viewHolder.deviceSwitch.isSelected()){
								((LedColorLightEntity)dev.getAttributeStatus()).setWorkStatus(LedColorLightEntity.WorkStatusEnum.CLOSE.getIndex());
								((LedColorLightEntity)dev.getAttributeStatus()).setControlmode(9);
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								((LedColorLightEntity)dev.getAttributeStatus()).setWorkStatus(LedColorLightEntity.WorkStatusEnum.OPEN.getIndex());
								((LedColorLightEntity)dev.getAttributeStatus()).setControlmode(9);
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				// No switch image is set here, so the switch keeps whatever image it already had.
				// needAlarm 1 shows as unselected and any other value as selected; a click writes
				// 1 when turning off and 2 when turning on.
				case WSLW:
					if(((WirelessSLAlarm)dev.getAttributeStatus()).getNeedAlarm() == 1){
						viewHolder.deviceSwitch.setSelected(false);
					} else{
						viewHolder.deviceSwitch.setSelected(true);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								((WirelessSLAlarm)dev.getAttributeStatus()).setNeedAlarm(1);
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								((WirelessSLAlarm)dev.getAttributeStatus()).setNeedAlarm(2);
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				// The four alarm types share the AlarmPostEntity needAlarm toggle, using the same
				// 1 and 2 values as WSLW.
				case SMOKE:
				case LEAKAGE:
				case RED:
				case DOORWIN:
					if(((AlarmPostEntity)dev.getAttributeStatus()).getNeedAlarm() == 1){
						viewHolder.deviceSwitch.setSelected(false);
					} else{
						viewHolder.deviceSwitch.setSelected(true);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								((AlarmPostEntity)dev.getAttributeStatus()).setNeedAlarm(1);
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								((AlarmPostEntity)dev.getAttributeStatus()).setNeedAlarm(2);
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				case SWITCHKEY1ST:
				case SWITCHKEY2ND:
				case SWITCHKEY3RD:
				case SWITCHKEY4TH:
					viewHolder.deviceSwitch.setImageResource(R.drawable.check_box_style4);
					// The key index comes from DeviceComUtils.getSwitchIndex for this row's type,
					// so rows for different keys of one device each read and write through their
					// own index.
					if(((ISwitchEntity)dev.getAttributeStatus()).getSwitchStatusbyIndex(DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp)) == ISwitchEntity.StatusEnum.OPEN.getIndex()){
						viewHolder.deviceSwitch.setSelected(true);
					} else{
						viewHolder.deviceSwitch.setSelected(false);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								// Writes go through DeviceComUtils.setSwitchStatusbyAppType with
								// the key index and target status rather than setting the entity
								// directly.
								DeviceComUtils.setSwitchStatusbyAppType(((ISwitchEntity)dev.getAttributeStatus()),
								        DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp), ISwitchEntity.StatusEnum.CLOSE, true);
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								DeviceComUtils.setSwitchStatusbyAppType(((ISwitchEntity)dev.getAttributeStatus()),
								        DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp), ISwitchEntity.StatusEnum.OPEN, true);
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				case SOCKETKEY1ST:
				case SOCKETKEY2ND:
				case SOCKETKEY3RD:
				case SOCKETKEY4TH:
					viewHolder.deviceSwitch.setImageResource(R.drawable.check_box_style4);
					// Socket keys follow the switch-key pattern, using WallSocketEntity and
					// setSocketStatusbyAppType.
					if(((WallSocketEntity)dev.getAttributeStatus()).getSocketStatusbyIndex(DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp)) == WallSocketEntity.StatusEnum.OPEN.getIndex()){
						viewHolder.deviceSwitch.setSelected(true);
					} else{
						viewHolder.deviceSwitch.setSelected(false);
					}
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								DeviceComUtils.setSocketStatusbyAppType(((WallSocketEntity)dev.getAttributeStatus()),
								        DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp), WallSocketEntity.StatusEnum.CLOSE, true);
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								DeviceComUtils.setSocketStatusbyAppType(((WallSocketEntity)dev.getAttributeStatus()),
								        DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp), WallSocketEntity.StatusEnum.OPEN, true);
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					break;
				case CURTAIN:
					// dev is a raw DeviceEntity, so this unchecked assignment lets
					// getAttributeStatus return a CurtainEntity without casts.
					final DeviceEntity<CurtainEntity> curtain = dev;
					// curtain_mode 1 gives an open/close button. Any other mode hides the switch
					// and shows an open-ratio seek bar from 0 to 100 with its percentage label.
					if(1 == curtain.getAttributeStatus().getCurtain_mode()){
						viewHolder.deviceSwitch.setImageResource(R.drawable.curtain_switch_btn);
						// 设置开关按钮
						if(curtain.getAttributeStatus().getWorkStatus() == CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex()){
							viewHolder.deviceSwitch.setSelected(true);
						} else{
							viewHolder.deviceSwitch.setSelected(false);
						}
						viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								SceneCreateActivity.isChanged = true;
								// 假如已经打开，则关闭
								if(viewHolder.deviceSwitch.isSelected()){ // 设置窗帘状态关
									((CurtainEntity)dev.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.CLOSE.getIndex());
									viewHolder.deviceSwitch.setSelected(false);
								} else{
									// 假如已经关闭，则打开
									((CurtainEntity)dev.getAttributeStatus()).setWorkStatus(CurtainEntity.CurtainCurStatusEnum.OPEN.getIndex());
									viewHolder.deviceSwitch.setSelected(true);
									
								}
							}
						});
					} else{
						viewHolder.deviceSwitch.setVisibility(View.GONE);
						viewHolder.curtainSb.setVisibility(View.VISIBLE);
						viewHolder.hydrySb.setVisibility(View.GONE);
						viewHolder.curtainTvPer.setVisibility(View.VISIBLE);
						viewHolder.curtainSb.setEnabled(true);
						viewHolder.curtainSb.setMax(100);
						viewHolder.curtainSb.setProgress(curtain.getAttributeStatus().getOpenRatio());
						viewHolder.curtainTvPer.setText(getCurOpenRateString(curtain.getAttributeStatus().getOpenRatio()));
						viewHolder.curtainSb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
						{
							@Override
							public void onStopTrackingTouch(SeekBar seekBar)
							{
								SceneCreateActivity.isChanged = true;
								// On release the ratio is stored and the curtain is marked PART,
								// even at 0 or 100; releasing at 40 stores 40 and PART.
								curtain.getAttributeStatus().setOpenRatio(seekBar.getProgress());
								curtain.getAttributeStatus().setWorkStatus(CurtainEntity.CurtainCurStatusEnum.PART.getIndex());
								viewHolder.curtainTvPer.setText(getCurOpenRateString(curtain.getAttributeStatus().getOpenRatio()));
							}
							
							@Override
							public void onStartTrackingTouch(SeekBar seekBar)
							{
								
							}
							
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
							{
								// Only the label follows the drag; the entity changes only on
								// release.
								viewHolder.curtainTvPer.setText(getCurOpenRateString(progress));
							}
						});
					}
					break;
				case HYDROVALVE:
					viewHolder.deviceSwitch.setImageResource(R.drawable.check_box_style4);
					final DeviceEntity<HydrovalveEntity> hydrovalve = dev;
					int openTime = hydrovalve.getAttributeStatus().getOpenTimeLen();
					viewHolder.hydrySb.setVisibility(View.VISIBLE);
					viewHolder.curtainSb.setVisibility(View.GONE);
					viewHolder.hydryPer.setVisibility(View.VISIBLE);
					// Progress runs from 0 to 7200 and the label shows progress / 60, so the bar
					// spans up to 120 minutes in the label's unit.
					viewHolder.hydrySb.setMax(7200);
					viewHolder.hydrySb.setEnabled(true);
					viewHolder.deviceSwitch.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SceneCreateActivity.isChanged = true;
							if(viewHolder.deviceSwitch.isSelected()){
								((HydrovalveEntity)dev.getAttributeStatus()).setOpenStatus(HydrovalveEntity.WorkStatusEnum.CLOSE.getIndex());
								viewHolder.deviceSwitch.setSelected(false);
							} else{
								((HydrovalveEntity)dev.getAttributeStatus()).setOpenStatus(HydrovalveEntity.WorkStatusEnum.OPEN.getIndex());
								viewHolder.deviceSwitch.setSelected(true);
							}
						}
					});
					viewHolder.hydrySb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
					{
						@Override
						public void onStopTrackingTouch(SeekBar seekBar)
						{
							SceneCreateActivity.isChanged = true;
							// A positive release stores the length and also switches the valve on.
							// A release at 0 stores 60 and leaves the open status and the switch
							// unchanged.
							if(seekBar.getProgress() > 0){
								((HydrovalveEntity)hydrovalve.getAttributeStatus()).setOpenTimeLen(seekBar.getProgress());
								((HydrovalveEntity)hydrovalve.getAttributeStatus()).setOpenStatus(HydrovalveEntity.WorkStatusEnum.OPEN.getIndex());
								viewHolder.deviceSwitch.setSelected(true);
							} else{
								((HydrovalveEntity)hydrovalve.getAttributeStatus()).setOpenTimeLen(60);
							}
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar)
						{
							
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
						{
							// Values under 60 are pushed back to 60, which calls this method again
							// with 60. The label shows whole multiples of 60, so 150 shows 2.
							if(progress >= 0 && progress < 60){
								progress = 60;
								seekBar.setProgress(60);//设置最低为1分钟
							}
							viewHolder.hydryPer.setText(getHydclosedelayString(progress / 60));
						}
					});
					// The listener is already installed, so setProgress also updates the label
					// through onProgressChanged. Stored lengths under 60 display as 60, or 1, and
					// 300 displays as 5. The explicit setText is still needed because setProgress
					// fires no callback when the recycled bar already holds that value.
					viewHolder.hydrySb.setProgress(openTime < 60 ? 60 : openTime);
					viewHolder.hydryPer.setText(getHydclosedelayString(openTime < 60 ? 1 : openTime / 60));
					if(hydrovalve.getAttributeStatus().getOpenStatus() == HydrovalveEntity.WorkStatusEnum.OPEN.getIndex()){
						viewHolder.deviceSwitch.setSelected(true);
					} else{
						viewHolder.deviceSwitch.setSelected(false);
					}
					break;
				case DIMMER1ST:
				case DIMMER2ND:
				case DIMMER3RD:
				case DIMMER4TH:
				case DIMMER5TH:
				case DIMMER6TH:
					final DeviceEntity<DimmerEntity> dimmer = dev;
					// Brightness is read at this row's key index; only values from 0 to 100 are
					// applied, otherwise the bar keeps the progress it already had.
					int lighteness = dimmer.getAttributeStatus().getDimmerBrightbyIndex(DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp));
					viewHolder.deviceSwitch.setVisibility(View.GONE);
					viewHolder.tvGrade.setVisibility(View.GONE);
					viewHolder.curtainSb.setVisibility(View.VISIBLE);
					viewHolder.hydrySb.setVisibility(View.GONE);
					viewHolder.curtainSb.setEnabled(true);
					viewHolder.curtainSb.setMax(100);
					if(lighteness >= 0 && lighteness <= 100){
						viewHolder.curtainSb.setProgress(lighteness);
					}
					viewHolder.curtainSb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
					{
						@Override
						public void onStopTrackingTouch(SeekBar seekBar)
						{
							SceneCreateActivity.isChanged = true;
							// The new brightness is written only on release, through
							// DeviceComUtils with the key index. Dragging changes nothing, and no
							// percentage label is shown because setEndVisible left it hidden.
							DeviceComUtils.setDimmerLightenessByAppType(dimmer.getAttributeStatus(),
							        DeviceComUtils.getSwitchIndex(deviceList.get(index).eleTypeTemp), seekBar.getProgress(), false);
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar)
						{
							
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
						{
							
						}
					});
					break;
				default:
					break;
			}
			// Types that have a detail page make the whole row open it. Other rows have no row
			// listener, since getView cleared it.
			if(DeviceComUtils.hasPageType(deviceList.get(index).eleTypeTemp.getDteIndex())){
				l_convertView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SceneCreateActivity.isChanged = true;
						showAtyByIndex(index);
					}
				});
			}
		}
	}
	
	private void setConView(final ViewHolder viewholder, final int index)
	{
		// b is the requested new state. Selecting is refused once 32 flags are already true, and
		// the checkbox is set back to unchecked; the size() check only skips the count when fewer
		// than 32 positions exist.
		boolean b = !getIsSelected().get(index);
		if(b == true && isSelected != null && isSelected.size() >= 32){
			int temp = 0;
			for(boolean sel : isSelected.values()){
				if(sel){
					temp++;
				}
			}
			if(temp >= 32){
				ViewInject.toast(context.getString(R.string.sceneselect_devwork_max));
				viewholder.deviceSelect.setChecked(false);
				return;
			}
		}
		// After the flag changes, the device's per-key selection bitmask is updated: keys 1 to 4
		// map to bits 1, 2, 4 and 8, and dimmers add 16 and 32 for keys 5 and 6.
		isSelected.put(index, b);
		viewholder.deviceSelect.setChecked(isSelected.get(index));
		DeviceEntity dev = deviceMap.get(deviceList.get(index).elePortNumTemp);
		if(dev != null){
			if(dev.getEleType() == DeviceTypeEnum.ISWITCH.getIndex()){
				// Selecting ORs in the key's bit; deselecting ANDs with a mask that lacks it. With
				// curSet 5 (keys 1 and 3), clearing key 3 gives 5 & 11 = 1. These four-bit masks
				// also clear any bits above the low four.
				int curSet = ((ISwitchEntity)dev.getAttributeStatus()).getCurSetNum();
				if(b){
					if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY1ST){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 1);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY2ND){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 2);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY3RD){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 4);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY4TH){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 8);
					}
				} else{
					if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY1ST){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 14);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY2ND){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 13);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY3RD){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 11);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SWITCHKEY4TH){
						((ISwitchEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 7);
					}
				}
			} else if(dev.getEleType() == DeviceTypeEnum.SOCKET.getIndex()){
				int curSet = ((WallSocketEntity)dev.getAttributeStatus()).getCurSetNum();
				if(b){
					if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY1ST){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 1);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY2ND){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 2);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY3RD){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 4);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY4TH){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 8);
					}
				} else{
					if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY1ST){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 14);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY2ND){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 13);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY3RD){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 11);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.SOCKETKEY4TH){
						((WallSocketEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 7);
					}
				}
			} else if(dev.getEleType() == DeviceTypeEnum.DIMMER.getIndex()){
				// Dimmers use six bits. The clear masks 62, 61, 59, 55, 47 and 31 each drop one
				// bit, so 33 & 31 = 1 drops key 6 and keeps key 1.
				int curSet = ((DimmerEntity)dev.getAttributeStatus()).getCurSetNum();
				if(b){
					if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER1ST){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 1);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER2ND){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 2);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER3RD){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 4);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER4TH){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 8);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER5TH){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 16);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER6TH){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet | 32);
					}
				} else{
					if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER1ST){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 62);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER2ND){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 61);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER3RD){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 59);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER4TH){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 55);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER5TH){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 47);
					} else if(deviceList.get(index).eleTypeTemp == AppDevTypeEnum.DIMMER6TH){
						((DimmerEntity)dev.getAttributeStatus()).setCurSetNum(curSet & 31);
					}
				}
			}
		}
	}
	
	// 液压阀延时关闭时间生成字符串
	private String getHydclosedelayString(int time)
	{
		// 时间以分钟为单位
		return (time + "分关闭");
	}
	
	/**
	 * Resource text, a newline, then the rate with a percent sign; 40 gives the text followed by
	 * 40%.
	 */
	private String getCurOpenRateString(int rate)
	{
		return context.getResources().getString(R.string.curtain_open_rate) + '\n' + rate + "%";
	}
	
	private void showAtyByIndex(int index)
	{
		// The detail activity receives the port number and a scene flag. The action comes from the
		// app type of the device itself, not from the row's own type.
		DeviceEntity device = deviceMap.get(deviceList.get(index).elePortNumTemp);
		Bundle bundle = new Bundle();
		bundle.putInt("portNum", deviceList.get(index).elePortNumTemp);
		bundle.putBoolean("scene", true);
		showActivityByType(DeviceComUtils.genAppType(device), bundle);
	}
	
	private void showActivityByType(AppDevTypeEnum dte, Bundle bundle)
	{
		// Builds an implicit intent whose action is a fixed prefix plus the enum's string form.
		// NEW_TASK allows starting it from a context that is not an Activity, and a failed start,
		// such as no matching activity, is only printed.
		Intent intent = new Intent("com.h3c.smarthome.app.action." + dte);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			context.startActivity(intent);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the live map rather than a copy, so writes through it change what getView and
	 * getSelectList see.
	 */
	public HashMap<Integer, Boolean> getIsSelected()
	{
		return isSelected;
	}
	
	/**
	 * Replaces the flags wholesale; the keys must cover every position of deviceList for getView
	 * and getSelectList to unbox them.
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected)
	{
		this.isSelected = isSelected;
	}
	
}
