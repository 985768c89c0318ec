/*
 * Shows and controls one air conditioner device. It loads the device's capability record by port
 * number and lays out only the modes and fan levels that record allows. It then copies the
 * device's run status, mode, fan level and temperatures into the widgets. The entity airCon,
 * filled by isDevAttrsComplete, is both the display source and the outgoing command: each user
 * action writes the new value into it, redraws from it, then sends it through sendCtlMsg. A failed
 * send reloads the cached copy and redraws, and each device update reruns initPage; isMaster and
 * modelOfMaster limit heating against cooling and drying.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.CapabilityAirConEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.NotConflictScrollView;
import com.h3c.smarthome.app.common.SeekCircle;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Relies on the base activity for portNum, isSceneSet, setTopBar and the updateActivity and
 * isDevAttrsComplete callbacks that feed device data into this page.
 */
public class RLAirconActivity extends BaseDeviceAsyncActivity
{
	@BindView(id = R.id.centralaircon_tb_topbar)
	RelativeLayout mRlTopbar;
	/**
	 * Views bound with click = true route their taps to widgetClick; the mode and speed icons are
	 * also toggled clickable at run time, so a tap reaches widgetClick only while the icon is
	 * clickable.
	 */
	@BindView(id = R.id.centralaircon_iv_modelauto, click = true)
	private ImageView mIvModelAuto;
	@BindView(id = R.id.centralaircon_iv_modeldeh, click = true)
	private ImageView mIvModelDeh;
	@BindView(id = R.id.centralaircon_iv_modelsnow, click = true)
	private ImageView mIvModelSnow;
	@BindView(id = R.id.centralaircon_iv_modelsun, click = true)
	private ImageView mIvModelSun;
	@BindView(id = R.id.centralaircon_iv_modelventilate, click = true)
	private ImageView mIvModelVentilate;
	@BindView(id = R.id.centralaircon_iv_speed1, click = true)
	private ImageView mIvSpeed1;
	@BindView(id = R.id.centralaircon_iv_speed2, click = true)
	private ImageView mIvSpeed2;
	@BindView(id = R.id.centralaircon_iv_speed3, click = true)
	private ImageView mIvSpeed3;
	@BindView(id = R.id.centralaircon_iv_speed4, click = true)
	private ImageView mIvSpeed4;
	@BindView(id = R.id.centralaircon_iv_speed5, click = true)
	private ImageView mIvSpeed5;
	@BindView(id = R.id.centralaircon_iv_switch, click = true)
	private ImageView mIvSwitch;
	/**
	 * Mode wrappers are shown or set GONE by setModeVisibility from the capability flags, and GONE
	 * wrappers take no cell in mGlCtrlArea.
	 */
	@BindView(id = R.id.centralaircon_rl_modelauto)
	private RelativeLayout mRlModelAuto;

	@BindView(id = R.id.centralaircon_rl_modeldeh)
	private RelativeLayout mRlModelDeh;

	@BindView(id = R.id.centralaircon_rl_modelsnow)
	private RelativeLayout mRlModelSnow;

	@BindView(id = R.id.centralaircon_rl_modelsun)
	private RelativeLayout mRlModelSun;

	@BindView(id = R.id.centralaircon_rl_modelventilate)
	private RelativeLayout mRlModelVentilate;

	/**
	 * Speed wrappers beyond the capability's fan grade are set GONE by setWindSpeedGrade.
	 */
	@BindView(id = R.id.centralaircon_rl_speed1)
	private RelativeLayout mRlSpeed1;

	@BindView(id = R.id.centralaircon_rl_speed2)
	private RelativeLayout mRlSpeed2;

	@BindView(id = R.id.centralaircon_rl_speed3)
	private RelativeLayout mRlSpeed3;

	@BindView(id = R.id.centralaircon_rl_speed4)
	private RelativeLayout mRlSpeed4;

	@BindView(id = R.id.centralaircon_rl_speed5)
	private RelativeLayout mRlSpeed5;
	/**
	 * Temperature dial; its range comes from setTempBound and enableTempertureSet turns it on or
	 * off.
	 */
	@BindView(id = R.id.centralaircon_sc_temp)
	private SeekCircle mScTemp;
	@BindView(id = R.id.centralaircon_ncsv_container)
	private NotConflictScrollView mNcSvContainer;
	@BindView(id = R.id.centralaircon_tv_curtemp)
	private TextView mTvCurTemp;
	@BindView(id = R.id.centralaircon_tv_settemp)
	private TextView mTvSetTemp;
	@BindView(id = R.id.centralaircon_tv_settempmax)
	private TextView mTvSetTempMax;
	@BindView(id = R.id.centralaircon_tv_settempmin)
	private TextView mTvSetTempMin;
	@BindView(id = R.id.centralaircon_tv_settempunit)
	private TextView mTvSetTempUnit;
	@BindView(id = R.id.centralaircon_tv_speed1)
	private TextView mTvSpeed1;

	@BindView(id = R.id.centralaircon_tv_speed2)
	private TextView mTvSpeed2;

	@BindView(id = R.id.centralaircon_tv_speed3)
	private TextView mTvSpeed3;

	@BindView(id = R.id.centralaircon_tv_speed4)
	private TextView mTvSpeed4;

	@BindView(id = R.id.centralaircon_tv_speed5)
	private TextView mTvSpeed5;

	/**
	 * Set by isDevAttrsComplete and replaced from the memory cache when a command fails; its
	 * attribute status holds the values that sendCtlMsg sends.
	 */
	private DeviceEntity<RLAirconEntity> airCon;

	/**
	 * Read once in initData and used by every capability step; initPage does nothing when it is
	 * null.
	 */
	private CapabilityAirConEntity capability;
	/**
	 * Column count equals the number of visible mode wrappers, so the visible icons share the row
	 * evenly.
	 */
	@BindView(id = R.id.centralaircon_gl_ctrl_area)
	private GridLayout mGlCtrlArea;
	/**
	 * Column count equals the fan grade from the capability, from 1 to 5.
	 */
	@BindView(id = R.id.centralaircon_gl_ctrl_area2)
	private GridLayout mGlCtrlSpeedArea;
	/**
	 * Only displayed; initPage refreshes it from the device on every update.
	 */
	int curTemperature;
	/**
	 * Overwritten by the dial when a drag ends and refreshed from the device in initPage.
	 */
	int setTemperature;
	/**
	 * Toggled by dealSwitchClick and recomputed from the device run status in initPage, so a
	 * device update overrides the local value.
	 */
	boolean running = true;
	/**
	 * True when this unit may pick any mode; decided by setConditionMode or
	 * setConditionModeFromOther.
	 */
	private boolean isMaster = false;
	/**
	 * Assigned only on the non-master branches, so it keeps its previous value while isMaster is
	 * true; every use checks isMaster first.
	 */
	private int modelOfMaster = 0; // 非主控模式下的主控模式,初始值为0
	/**
	 * Both bounds are set only by setTempBound; until it runs they hold the int default 0.
	 */
	private int maxTemperature;
	private int minTemperature;

	@Override
	public void initData()
	{
		super.initData();
		// The capability record is looked up in the memory cache by the port number the base
		// activity provides.
		DeviceEntity dev = MemoryDataManager.getCapDeviceByPortNum(portNum);
		if (dev != null && dev.getAttributeStatus() != null)
		{
			capability =
			        ((RLAirconEntity) dev.getAttributeStatus())
			                .getCapability();
			// 判断能力集，如果出错为无效能力集。则显示数据错误
			if (AppUtil.isCapabilityError(capability))
			{
				// An invalid capability would leave modes and ranges undefined, so the user is
				// told and the page closes.
				ViewInject.toast(getString(R.string.capability_get_failed));
				finish();
			}
		}
		else
		{
			// Reached when the cache has no device for this port or the device carries no
			// attributes.
			KJLoger.debug("[RLAirconActivity][initData]portNum = " + portNum);
			ViewInject.toast(getString(R.string.capability_get_failed));
			finish();
		}
	}

	@Override
	public void initWidget()
	{
		super.initWidget();
		// Uses whatever bounds the fields hold at this point; setTempBound sets them again
		// whenever the range is recomputed.
		mScTemp.setMinProgress(minTemperature);
		mScTemp.setMaxProgress(maxTemperature);
		mTvSetTempMin.setText(minTemperature + "℃");
		mTvSetTempMax.setText(maxTemperature + "℃");
		mScTemp.setmMaxCircleAngle(270);// 270°
		mScTemp.setCurrPer(-225);
		mScTemp.setnCSV(mNcSvContainer);
		mScTemp
		        .setOnSeekCircleChangeListener(new SeekCircle.OnSeekCircleChangeListener()
		        {
			        @Override
			        public void onStopTrackingTouch(SeekCircle seekCircle)
			        {
				        // Turns the dial position into degrees; for a 16 to 30 range, a progress
				        // of 1 gives 16 + 1 - 1 = 16 and a progress of 15 gives 30, matching the
				        // max of 30 - 16 + 1 = 15 that setTempBound sets.
				        setTemperature =
				                seekCircle.getProgress() + minTemperature - 1;
				        mTvSetTemp.setText(""
				                + setTemperature);
				        // The new set point is sent only when the drag ends, not on every progress
				        // change.
				        setTemprature(setTemperature);
			        }

			        @Override
			        public void onStartTrackingTouch(SeekCircle seekCircle)
			        {
			        }

			        @Override
			        public void onProgressChanged(SeekCircle seekCircle,
			                int progress, boolean fromUser)
			        {
			        }
		        });
		mScTemp.invalidate(); // 刷新

		initTopbar();
	}

	/**
	 * 功能说明：初始化标题工具条
	 * 
	 */
	private void initTopbar()
	{
		int toolbarId = R.id.centralaircon_tb_topbar;

		String title  = "";
		// A missing or empty device name falls back to the generic string resource.
		if (airCon == null || airCon.getEleName() == null
		        || "".equals(airCon.getEleName()))
		{
			title = this.getString(R.string.name_rlaircon);
		}
		else
		{
			title = airCon.getEleName();
		}

		View.OnClickListener listener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{

					// Only the left icon is visible, so leaving the page is its one action.
					case R.id.topbar_rl_left:// 左方向键
					{
						finish();
						break;
					}

					default:
					{
						break;
					}
				}
			}
		};
		setTopBar(toolbarId, title, listener,
		        TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	@Override
	protected void initPage()
	{
		// Called again from updateActivity on every device update, so it must rebuild the whole
		// page state each time.
		if (capability == null)
		{
			// 能力集是空
			KJLoger.debug("[RLAirconActivity][initCapability]capability is null");
		}
		else
		{
			// 设置能力集
			initCapability();
			// 设置环境状态
			curTemperature = airCon.getAttributeStatus().getCurrTemp();
			setTemperature = airCon.getAttributeStatus().getSetTemp();
			// Compares the device run status with the OPEN index; any other value counts as not
			// running.
			running =
			        airCon.getAttributeStatus().getRunStatus() == RLAirconEntity.RunStatusEnum.OPEN
			                .getIndex();
			// Must run after the temperatures and master flags are read, since it redraws from
			// them.
			setBackground();
		}
	}

	/**
	 * 功能说明：设置背景
	 * 
	 */
	private void setBackground()
	{
		String str_curTmep = getString(R.string.aircon_current_time);
		mTvCurTemp.setText(String.format(str_curTmep, curTemperature));
		mTvSetTemp.setText(""
		        + setTemperature);
		// Branches on the entity's run status, not on the running field, so callers must write the
		// status into the entity before calling.
		if (RLAirconEntity.RunStatusEnum.CLOSE.getIndex() == airCon.getAttributeStatus()
		        .getRunStatus())
		{
			// An off unit shows no selected mode, clickable speeds or usable dial, and its current
			// temperature is greyed.
			mIvSwitch.setSelected(false);
			enableConditionMode(false);
			enableWindSpeed(false);
			enableTempertureSet(false);// 禁止温度调节
			mTvCurTemp.setTextColor(getResources().getColor(
			        R.color.aircon_point_noselect));
		}
		else
		{
			mIvSwitch.setSelected(true);
			enableConditionMode(true);
			// Mode selection decides which of the dial and fan speeds become usable.
			updateModel(airCon.getAttributeStatus().getAirConditionMode());
			mTvCurTemp.setTextColor(getResources().getColor(R.color.white));

		}
	}

	/**
	 * 
	 * 功能说明：更新模式
	 * 
	 */
	private void updateModel(int mode)
	{
		// Clearing all five first leaves exactly one mode icon selected after the checks below.
		mIvModelSnow.setSelected(false);
		mIvModelSun.setSelected(false);
		mIvModelDeh.setSelected(false);
		mIvModelVentilate.setSelected(false);
		mIvModelAuto.setSelected(false);

		// Cooling and heating allow both set point and fan speed; fan-only allows speed but not
		// set point; drying allows neither.
		if (RLAirconEntity.ControlModeEnum.MODE_SNOW.getIndex() == mode)// 制冷模式
		{
			mIvModelSnow.setSelected(true);
			enableTempertureSet(true);// 允许调节温度
			enableWindSpeed(true);
		}
		else if (RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex() == mode)// 制热模式
		{
			mIvModelSun.setSelected(true);
			enableTempertureSet(true);// 允许调节温度
			enableWindSpeed(true);
		}
		else if (RLAirconEntity.ControlModeEnum.MODE_WIND.getIndex() == mode)// 送风模式
		{
			mIvModelVentilate.setSelected(true);
			enableTempertureSet(false);// 禁止温度调节
			enableWindSpeed(true);
		}
		else if (RLAirconEntity.ControlModeEnum.MODE_DRY.getIndex() == mode)// 除湿模式
		{
			mIvModelDeh.setSelected(true);
			enableTempertureSet(false);// 禁止温度调节
			enableWindSpeed(false);
		}
		else
		// 其他模式按自动模式处理
		{
			// Auto and any value not matched above land here with dial and speeds disabled.
			mIvModelAuto.setSelected(true);
			enableTempertureSet(false);// 禁止温度调节
			enableWindSpeed(false);
		}
	}

	/**
	 * 功能说明：是否允许调节模式
	 * 
	 * @param enable
	 * 
	 */
	private void enableConditionMode(boolean enable)
	{
		if (enable)
		{
			mIvModelSnow.setClickable(true);
			mIvModelSun.setClickable(true);
			mIvModelDeh.setClickable(true);
			mIvModelVentilate.setClickable(true);
			mIvModelAuto.setClickable(true);
			// Re-applies the master restriction after making all five clickable, so enabling never
			// undoes it.
			if (!isMaster)
			{
				// For example, if the master runs cooling or drying, heating is blocked here; if
				// it runs heating, cooling and drying are blocked.
				if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SNOW.getIndex()
				        || modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_DRY.getIndex())
				{
					mIvModelSun.setClickable(false);
				}
				else if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex())
				{
					mIvModelSnow.setClickable(false);
					mIvModelDeh.setClickable(false);

				}
			}
		}
		else
		{
			mIvModelSnow.setClickable(false);
			mIvModelSun.setClickable(false);
			mIvModelDeh.setClickable(false);
			mIvModelVentilate.setClickable(false);
			mIvModelAuto.setClickable(false);

			// Clearing the selection as well keeps an off unit from showing a stale mode.
			mIvModelSnow.setSelected(false);
			mIvModelSun.setSelected(false);
			mIvModelDeh.setSelected(false);
			mIvModelVentilate.setSelected(false);
			mIvModelAuto.setSelected(false);
		}
	}

	/**
	 * 功能说明：是否允许调节温度
	 * 
	 * @param enable
	 * 
	 */
	private void enableTempertureSet(boolean enable)
	{
		if (enable)
		{
			// The range depends on the current mode, so switching from cooling to heating picks
			// the hot bounds before the dial is enabled.
			setTempBound();
			// The dial is positioned at the set point stored in the entity, not at setTemperature.
			mScTemp.setEnable(airCon.getAttributeStatus().getSetTemp());
			mTvSetTempMin.setTextColor(getResources().getColor(R.color.white));
			mTvSetTempMax.setTextColor(getResources().getColor(R.color.white));
			mTvSetTemp.setTextColor(getResources().getColor(R.color.white));
			mTvSetTempUnit.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			mScTemp.setDisable();
			mTvSetTempMin.setTextColor(getResources().getColor(
			        R.color.aircon_point_noselect));
			mTvSetTempMax.setTextColor(getResources().getColor(
			        R.color.aircon_point_noselect));
			mTvSetTemp.setTextColor(getResources().getColor(
			        R.color.aircon_point_noselect));
			mTvSetTempUnit.setTextColor(getResources().getColor(
			        R.color.aircon_point_noselect));
		}

	}

	/**
	 * 功能说明：是否允许调节风速
	 * 
	 * @param enable
	 * 
	 */
	private void enableWindSpeed(boolean enable)
	{
		if (enable)
		{
			mIvSpeed1.setClickable(true);
			mIvSpeed2.setClickable(true);
			mIvSpeed3.setClickable(true);
			mIvSpeed4.setClickable(true);
			mIvSpeed5.setClickable(true);
			mTvSpeed1.setTextColor(getResources().getColor(R.color.light_black));
			mTvSpeed2.setTextColor(getResources().getColor(R.color.light_black));
			mTvSpeed3.setTextColor(getResources().getColor(R.color.light_black));
			mTvSpeed4.setTextColor(getResources().getColor(R.color.light_black));
			mTvSpeed5.setTextColor(getResources().getColor(R.color.light_black));
			// Shows the fan level stored in the entity once speeds are enabled.
			updateBlow(airCon.getAttributeStatus().getBlowRateType());
		}
		else
		{
			mIvSpeed1.setClickable(false);
			mIvSpeed2.setClickable(false);
			mIvSpeed3.setClickable(false);
			mIvSpeed4.setClickable(false);
			mIvSpeed5.setClickable(false);
			mTvSpeed1.setTextColor(getResources().getColor(
			        R.color.scenecreate_textcolor));
			mTvSpeed2.setTextColor(getResources().getColor(
			        R.color.scenecreate_textcolor));
			mTvSpeed3.setTextColor(getResources().getColor(
			        R.color.scenecreate_textcolor));
			mTvSpeed4.setTextColor(getResources().getColor(
			        R.color.scenecreate_textcolor));
			mTvSpeed5.setTextColor(getResources().getColor(
			        R.color.scenecreate_textcolor));
			// Zero matches no case in updateBlow, so every speed icon ends up unselected.
			updateBlow(0);
		}
	}

	private void updateBlow(int blow)
	{
		mIvSpeed1.setSelected(false);
		mIvSpeed2.setSelected(false);
		mIvSpeed3.setSelected(false);
		mIvSpeed4.setSelected(false);
		mIvSpeed5.setSelected(false);
		// Levels 1 to 5 map to the five icons; any other value leaves all of them unselected.
		switch (blow)
		{
			case 1:
				mIvSpeed1.setSelected(true);
				break;

			case 2:
				mIvSpeed2.setSelected(true);
				break;
			case 3:
				mIvSpeed3.setSelected(true);
				break;
			case 4:
				mIvSpeed4.setSelected(true);
				break;
			case 5:
				mIvSpeed5.setSelected(true);
				break;
			default:
			{
				break;
			}
		}
	}

	public void dealModelClick(int mode)
	{
		// The mode is written into the entity first because updateModel, through setTempBound and
		// enableWindSpeed, reads the mode and fan level back from it.
		airCon.getAttributeStatus().setAirConditionMode(mode);
		// 发送数据
		updateModel(mode);
		sendCtlMsg();
	}

	public void dealBlowClick(int blow)
	{
		// Written first so the entity sent by sendCtlMsg carries the new level.
		airCon.getAttributeStatus().setBlowRateType(blow);
		// 发送数据
		updateBlow(blow);
		sendCtlMsg();
	}

	/**
	 * 功能说明：处理开关的点击事件
	 * 
	 */
	private void dealSwitchClick()
	{
		// Updates the entity's run status before setBackground, which reads that status to decide
		// what to enable.
		if (running)
		{
			running = false;
			airCon.getAttributeStatus().setRunStatus(
			        RLAirconEntity.RunStatusEnum.CLOSE.getIndex());
			setBackground();
			mIvSwitch.setSelected(false);
		}
		else
		{
			running = true;
			airCon.getAttributeStatus().setRunStatus(
			        RLAirconEntity.RunStatusEnum.OPEN.getIndex());
			setBackground();
			mIvSwitch.setSelected(true);
		}
		// The command goes out after the page is redrawn; if it fails, the callback redraws from
		// the cached device.
		sendCtlMsg();
	}

	private void setTemprature(int setTemperature)
	{
		// The value goes into the entity so the whole device state is sent, not a lone
		// temperature.
		airCon.getAttributeStatus().setSetTemp(setTemperature);
		sendCtlMsg();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void setRootView()
	{
		setContentView(R.layout.aty_centralaircon);
	}

	/**
	 * 
	 * @Title: widgetClick
	 * @Description: 处理控制点击事件
	 */
	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
		// 开关
			case R.id.centralaircon_iv_switch:// 开关切换的点击事件处理
				dealSwitchClick();
				break;
			case R.id.centralaircon_iv_modelsnow:// 制冷模式下控制点击
				// Mirrors the check in enableConditionMode: a non-master unit cannot choose
				// cooling while the master runs heating.
				if (isMaster
				        || modelOfMaster != RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex())
				{
					dealModelClick(RLAirconEntity.ControlModeEnum.MODE_SNOW.getIndex());
				}
				break;
			case R.id.centralaircon_iv_modelsun:// 制热模式控制点击
				if (isMaster
				        || (modelOfMaster != RLAirconEntity.ControlModeEnum.MODE_SNOW.getIndex() && modelOfMaster != RLAirconEntity.ControlModeEnum.MODE_DRY
				                .getIndex()))
				{
					dealModelClick(RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex());
				}
				break;
			case R.id.centralaircon_iv_modelventilate:// 送风模式控制点击
				dealModelClick(RLAirconEntity.ControlModeEnum.MODE_WIND.getIndex());
				break;
			case R.id.centralaircon_iv_modeldeh:// 除湿模式控制点击
				if (isMaster
				        || modelOfMaster != RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex())
				{
					dealModelClick(RLAirconEntity.ControlModeEnum.MODE_DRY.getIndex());
					// Keeps the dial off for drying.
					mScTemp.setDisable();
				}
				break;

			case R.id.centralaircon_iv_speed1:// 风速1，超低速控制点击
				// Each speed tap is ignored while the entity's mode is drying, matching
				// updateModel, which disables speeds for that mode.
				if (airCon.getAttributeStatus().getAirConditionMode() != RLAirconEntity.ControlModeEnum.MODE_DRY
				        .getIndex()) // 不是除湿模式下才响应风速点击事件。
				{
					dealBlowClick(RLAirconEntity.BlowRateEnum.BLOWRATE_LLOW.getIndex());
				}
				break;

			case R.id.centralaircon_iv_speed2:// 风速2，低速控制点击
				if (airCon.getAttributeStatus().getAirConditionMode() != RLAirconEntity.ControlModeEnum.MODE_DRY
				        .getIndex()) // 不是除湿模式下才响应风速点击事件。
				{
					dealBlowClick(RLAirconEntity.BlowRateEnum.BLOWRATE_LOW.getIndex());
				}
				break;

			case R.id.centralaircon_iv_speed3:// 风速3，中速控制点击
				if (airCon.getAttributeStatus().getAirConditionMode() != RLAirconEntity.ControlModeEnum.MODE_DRY
				        .getIndex()) // 不是除湿模式下才响应风速点击事件。
				{
					dealBlowClick(RLAirconEntity.BlowRateEnum.BLOWRATE_NORMALL.getIndex());
				}
				break;

			case R.id.centralaircon_iv_speed4:// 风速4，高速控制点击
				if (airCon.getAttributeStatus().getAirConditionMode() != RLAirconEntity.ControlModeEnum.MODE_DRY
				        .getIndex()) // 不是除湿模式下才响应风速点击事件。
				{
					dealBlowClick(RLAirconEntity.BlowRateEnum.BLOWRATE_HIGH.getIndex());
				}
				break;

			case R.id.centralaircon_iv_speed5:// 风速5，超高速控制点击
				if (airCon.getAttributeStatus().getAirConditionMode() != RLAirconEntity.ControlModeEnum.MODE_DRY
				        .getIndex()) // 不是除湿模式下才响应风速点击事件。
				{
					dealBlowClick(RLAirconEntity.BlowRateEnum.BLOWRATE_HHIGH.getIndex());
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void updateActivity(DeviceEntity dev)
	{
		super.updateActivity(dev);
		// Every update goes through the base class first and then rebuilds the page.
		initPage();
	}

	@Override
	protected boolean isDevAttrsComplete(DeviceEntity dev)
	{
		// 设备类型必须是RILI_AIRCON
		if (dev.getEleType() != DeviceTypeEnum.RILI_AIRCON.getIndex())
		{
			KJLoger.debug("The dev's portNum is " + dev.getPortNum()
			        + ", type is" + dev.getEleType() + " ."
			        + " But the device must be RILI_AIRCON.");
			return false;
		}
		else
		{
			// The only place airCon gets a device besides the failure callback; the type check
			// above ensures it is an RILI_AIRCON device.
			airCon = dev;
		}
		return true;
	}

	private void sendCtlMsg()
	{
		// When isSceneSet is true, edits stay in the entity and nothing is sent.
		if (!isSceneSet)
		{
			ServiceFactory.getCentrumService().setDeviceCommand(
			airCon, new CommonSdkCallBack(this)
			{
				@Override
				public void subSuccess(CallResultEntity callResult)
				{
					// Stores the accepted state in the memory cache so later reads by port number
					// match the device.
					MemoryDataManager.updateDeviceToMap(airCon);
				}
				@Override
				public void subFailed(RetCodeEnum rc, String msg)
				{
					// Restores the last cached state so the page drops the change that was
					// refused; the redraw is skipped when the cache has no entry for the port.
					airCon = MemoryDataManager.getDeviceByPortNum(airCon
					.getPortNum());
					if(airCon != null)
					{
						updateActivity(airCon);
					}
				}
			});
		}
	}

	/**
	 * 功能说明：初始化能力集，包括控制模式，温度，风速
	 * 
	 */
	private void initCapability()
	{
		// Master flags are set before initPage calls setBackground, because enableConditionMode
		// reads isMaster and modelOfMaster.
		setModeVisibility();
		setConditionMode();
		setTempBound();
		setWindSpeedGrade();
	}

	/**
	 * 功能说明：设置模式可见性
	 * 
	 */
	private void setModeVisibility()
	{

		// Counts supported modes to size the mode grid.
		int count = 0;
		if (capability.getColdStatus() == 0)// 是否支持制冷模式。如果不支持，制冷模式不可见
		{
			mRlModelSnow.setVisibility(View.GONE);
		}
		else
		{
			mRlModelSnow.setVisibility(View.VISIBLE);
			count++;
		}
		if (capability.getHotStatus() == 0)// 是否支持制热模式。如果不支持，制热模式不可见
		{
			mRlModelSun.setVisibility(View.GONE);
		}
		else
		{
			mRlModelSun.setVisibility(View.VISIBLE);
			count++;
		}
		if (capability.getWindStatus() == 0)// 是否支持送风模式。如果不支持，送风模式不可见
		{
			mRlModelVentilate.setVisibility(View.GONE);
		}
		else
		{
			mRlModelVentilate.setVisibility(View.VISIBLE);
			count++;
		}
		if (capability.getHuminityStatus() == 0)// 是否支持除湿模式。如果不支持，除湿模式不可见
		{
			mRlModelDeh.setVisibility(View.GONE);
		}
		else
		{
			mRlModelDeh.setVisibility(View.VISIBLE);
			count++;
		}
		if (capability.getAutoStatus() == 0)// 是否支持自动模式。如果不支持，自动模式不可见
		{
			mRlModelAuto.setVisibility(View.GONE);
		}
		else
		{
			mRlModelAuto.setVisibility(View.VISIBLE);
			count++;
		}
		// With no supported mode the grid keeps its previous column count; for example, cooling,
		// heating and auto give 3 columns.
		if (count != 0)
		{
			mGlCtrlArea.setColumnCount(count);
		}
	}

	/**
	 * 功能说明：动态设置温度范围
	 * 
	 */
	private void setTempBound()
	{
		// The hot bounds apply only when heating is supported and the current mode is heating;
		// every other case uses the cold bounds.
		if (capability.getHotStatus() == 1
		        && airCon.getAttributeStatus().getAirConditionMode() == RLAirconEntity.ControlModeEnum.MODE_SUN
		                .getIndex())
		{
			minTemperature = capability.getMinHotTemperate();
			maxTemperature = capability.getMaxHotTemperate();
		}
		else if (capability.getColdStatus() == 1
		        && airCon.getAttributeStatus().getAirConditionMode() == RLAirconEntity.ControlModeEnum.MODE_SNOW
		                .getIndex())
		{
			minTemperature = capability.getMinColdTemperate();
			maxTemperature = capability.getMaxColdTemperate();
		}
		else
		{
			minTemperature = capability.getMinColdTemperate();
			maxTemperature = capability.getMaxColdTemperate();
		}
		// Gives one dial step per degree, inclusive: bounds 16 and 30 give 30 - 16 + 1 = 15 steps.
		mScTemp.setMax(maxTemperature - minTemperature + 1);
		mScTemp.setMinProgress(minTemperature);
		mScTemp.setMaxProgress(maxTemperature);
		mTvSetTempMin.setText(minTemperature + "℃");
		mTvSetTempMax.setText(maxTemperature + "℃");
	}

	/**
	 * 功能说明：按能力集设置风速档位的可见性与可控性
	 * 
	 */
	private void setWindSpeedGrade()
	{
		// grade is how many fan levels exist; status 0 means the levels are shown but cannot be
		// chosen.
		int grade = capability.getWindSpeedMode();
		int status = capability.getRateStatus();
		switch (grade)
		{
			case 1:// 1个档风速
				mRlSpeed2.setVisibility(View.GONE);
				mRlSpeed3.setVisibility(View.GONE);
				mRlSpeed4.setVisibility(View.GONE);
				mRlSpeed5.setVisibility(View.GONE);
				// With status 0 the visible icons are unselected and made unclickable; otherwise
				// they are made clickable.
				if (status == 0)
				{
					mIvSpeed1.setSelected(false);
					mIvSpeed1.setClickable(false);
				}
				else
				{
					mIvSpeed1.setClickable(true);
				}
				mGlCtrlSpeedArea.setColumnCount(1);
				break;
			case 2:// 2个档风速
				mRlSpeed3.setVisibility(View.GONE);
				mRlSpeed4.setVisibility(View.GONE);
				mRlSpeed5.setVisibility(View.GONE);
				if (status == 0)
				{
					mIvSpeed1.setSelected(false);
					mIvSpeed1.setClickable(false);
					mIvSpeed2.setSelected(false);
					mIvSpeed2.setClickable(false);
				}
				else
				{
					mIvSpeed1.setClickable(true);
					mIvSpeed2.setClickable(true);
				}
				mGlCtrlSpeedArea.setColumnCount(2);
				break;
			case 3:// 3个档风速
				mRlSpeed4.setVisibility(View.GONE);
				mRlSpeed5.setVisibility(View.GONE);
				if (status == 0)
				{
					mIvSpeed1.setSelected(false);
					mIvSpeed1.setClickable(false);
					mIvSpeed2.setSelected(false);
					mIvSpeed2.setClickable(false);
					mIvSpeed3.setSelected(false);
					mIvSpeed3.setClickable(false);
				}
				else
				{
					mIvSpeed1.setClickable(true);
					mIvSpeed2.setClickable(true);
					mIvSpeed3.setClickable(true);
				}
				mGlCtrlSpeedArea.setColumnCount(3);
				break;
			case 4:// 4个档风速
				mRlSpeed5.setVisibility(View.GONE);
				if (status == 0)
				{
					mIvSpeed1.setSelected(false);
					mIvSpeed1.setClickable(false);
					mIvSpeed2.setSelected(false);
					mIvSpeed2.setClickable(false);
					mIvSpeed3.setSelected(false);
					mIvSpeed3.setClickable(false);
					mIvSpeed4.setSelected(false);
					mIvSpeed4.setClickable(false);
				}
				else
				{
					mIvSpeed1.setClickable(true);
					mIvSpeed2.setClickable(true);
					mIvSpeed3.setClickable(true);
					mIvSpeed4.setClickable(true);
				}
				mGlCtrlSpeedArea.setColumnCount(4);
				break;
			case 5:// 5个档风速
				if (status == 0)
				{
					mIvSpeed1.setSelected(false);
					mIvSpeed1.setClickable(false);
					mIvSpeed2.setSelected(false);
					mIvSpeed2.setClickable(false);
					mIvSpeed3.setSelected(false);
					mIvSpeed3.setClickable(false);
					mIvSpeed4.setSelected(false);
					mIvSpeed4.setClickable(false);
					mIvSpeed5.setSelected(false);
					mIvSpeed5.setClickable(false);
				}
				else
				{
					mIvSpeed1.setClickable(true);
					mIvSpeed2.setClickable(true);
					mIvSpeed3.setClickable(true);
					mIvSpeed4.setClickable(true);
					mIvSpeed5.setClickable(true);
				}
				mGlCtrlSpeedArea.setColumnCount(5);
				break;
			default:
				// A grade outside 1 to 5 hides all five speed wrappers and leaves the column count
				// unchanged.
				mRlSpeed1.setVisibility(View.GONE);
				mRlSpeed2.setVisibility(View.GONE);
				mRlSpeed3.setVisibility(View.GONE);
				mRlSpeed4.setVisibility(View.GONE);
				mRlSpeed5.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 功能说明：设置主控功能。非主控设备根据主控模式限制冷/暖模式的开启
	 * 
	 */
	private void setConditionMode()
	{
		// 1 marks this unit as master, 2 as non-master; any other value is resolved from the
		// master indoor unit number.
		int coldHotChoice = capability.getColdHotChoice();
		if (coldHotChoice == 1)// 主控设备
		{
			isMaster = true;
		}
		else if (coldHotChoice == 2)// 非主控设备
		{
			isMaster = false;
			// 获取主控模式
			modelOfMaster = airCon.getAttributeStatus().getMasterControlMode();
			if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SNOW.getIndex()
			        || modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_DRY.getIndex()) // 主控模式为制冷模式，除湿模式的情况下，关闭制热模式
			{
				mIvModelSun.setClickable(false);
			}
			else if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex()) // 主控模式为制热模式的情况下，关闭制冷和除湿模式
			{
				mIvModelSnow.setClickable(false);
				mIvModelDeh.setClickable(false);
			}
		}
		else// 其他情况根据主内机地址判断
		{
			setConditionModeFromOther();
		}
	}

	/**
	 * 功能说明：根据主内机地址判断当前设备是否为主控
	 * 
	 */
	private void setConditionModeFromOther()
	{
		// Checks run in this order: 0 means master, 255 means non-master, a match with this unit's
		// own number means master, anything else means non-master.
		int masterInnerMachine = airCon.getAttributeStatus()
		        .getMasterInnerMachine();
		int machineNumber = airCon.getAttributeStatus().getMachineNumber();
		if (masterInnerMachine == 0)
		{
			isMaster = true;
		}
		else if (masterInnerMachine == 255)
		{
			isMaster = false;
			// 获取主控模式
			modelOfMaster = airCon.getAttributeStatus().getMasterControlMode();
			if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SNOW.getIndex()
			        || modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_DRY.getIndex()) // 主控模式为制冷模式，除湿模式的情况下，关闭制热模式
			{
				mIvModelSun.setClickable(false);
			}
			else if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex()) // 主控模式为制热模式的情况下，关闭制冷和除湿模式
			{
				mIvModelSnow.setClickable(false);
				mIvModelDeh.setClickable(false);
			}
		}
		// 当前室内机是主内机
		else if (masterInnerMachine == machineNumber)
		{
			isMaster = true;
		}
		else
		// 当前室内机不是主内机
		{
			// Non-master units copy the master's mode and block the opposing choices, as in
			// setConditionMode.
			isMaster = false;
			// 获取主控模式
			modelOfMaster = airCon.getAttributeStatus().getMasterControlMode();
			if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SNOW.getIndex()
			        || modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_DRY.getIndex()) // 主控模式为制冷模式，除湿模式的情况下，关闭制热模式
			{
				mIvModelSun.setClickable(false);
			}
			else if (modelOfMaster == RLAirconEntity.ControlModeEnum.MODE_SUN.getIndex()) // 主控模式为制热模式的情况下，关闭制冷和除湿模式
			{
				mIvModelSnow.setClickable(false);
				mIvModelDeh.setClickable(false);
			}
		}
	}
}
