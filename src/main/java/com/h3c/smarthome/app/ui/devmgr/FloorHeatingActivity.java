/*
 * Drives a screen for an air-conditioner device that works in the floor-heating role, with a power
 * switch and a temperature dial. The mode and wind-speed buttons only show state or a toast.
 * isDevAttrsComplete accepts the device and stores it in floorHeating; updateActivity then calls
 * initPage, which copies the temperatures and the on/off state from the entity and redraws
 * everything through setBackground. Each user edit is written into the entity's attribute status
 * and passed to sendCtlCommand, which sends it only when isSceneSet is false.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.SeekCircle;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Shares the air-conditioner layout, so the view ids carry the aircon prefix. Both the switch
 * handler and the dial listener edit the same floorHeating entity that is later sent.
 */
public class FloorHeatingActivity extends BaseDeviceAsyncActivity {

	@BindView(id = R.id.aircon_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.aircon_tv_curtemp)
	private TextView mTvCurTemp;
	@BindView(id = R.id.aircon_tv_settemp)
	private TextView mTvSetTemp;
	@BindView(id = R.id.aircon_tv_settempunit)
	private TextView mTvSetTempUnit;

	@BindView(id = R.id.aircon_iv_modelsnow, click = true)
	private ImageView mIvSnowmode;
	@BindView(id = R.id.aircon_iv_modelsun, click = true)
	private ImageView mIvSunmode;
	@BindView(id = R.id.aircon_iv_modelwind, click = true)
	private ImageView mIvWindmode;
	@BindView(id = R.id.aircon_iv_stop, click = true)
	private ImageView mIvStop;
	@BindView(id = R.id.aircon_iv_small, click = true)
	private ImageView mIvSmall;
	@BindView(id = R.id.aircon_iv_mid, click = true)
	private ImageView mIvMid;
	@BindView(id = R.id.aircon_iv_big, click = true)
	private ImageView mIvBig;
	@BindView(id = R.id.aircon_iv_auto, click = true)
	private ImageView mIvAuto;

	@BindView(id = R.id.aircon_iv_switch, click = true)
	private ImageView mIvSwitch;
	@BindView(id = R.id.aircon_sc_temp, click = true)
	private SeekCircle mScTemp;

	DeviceEntity<AirConEntity> floorHeating;
	/**
	 * Mirrors the entity's work status and decides which branch setBackground draws; initPage
	 * overwrites the starting true.
	 */
	boolean running = true;
	int minTemperature;
	int maxTemperature;
	int curTemperature;
	/**
	 * The target temperature in degrees, not a dial position; 0 until initPage copies it from the
	 * entity.
	 */
	int setTemperature;

	@Override
	public void initWidget() {
		super.initWidget();

		// Current temperature is hidden when isSceneSet is true, because only the target is edited
		// in that case.
		if (isSceneSet) {
			mTvCurTemp.setVisibility(View.GONE);
		}

		this.minTemperature = 16;
		this.maxTemperature = 30;

		mScTemp.setMaxProgress(maxTemperature);
		mScTemp.setMinProgress(minTemperature);

		// The dial has one step per degree, counted from 1: 30 - 16 + 1 = 15 steps, and progress p
		// stands for p + 16 - 1 degrees.
		mScTemp.setMax(maxTemperature - minTemperature + 1);// 16-30

		// Same mapping in reverse, for example 22 degrees gives progress 22 - 16 + 1 = 7.
		mScTemp.setProgress(setTemperature - minTemperature + 1);
		this.mScTemp.setmMaxCircleAngle(270);
		this.mScTemp.setCurrPer(-225.0);

		mScTemp.setOnSeekCircleChangeListener(new SeekCircle.OnSeekCircleChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekCircle view) {
				// Converts progress back to degrees, so 7 gives 7 + 16 - 1 = 22. A command is sent
				// only here, once the touch is released.
				setTemperature = view.getProgress() + minTemperature - 1;
				mTvSetTemp.setText("" + setTemperature);
				setTemprature();
			}

			@Override
			public void onStartTrackingTouch(SeekCircle sc) {
			}

			@Override
			public void onProgressChanged(SeekCircle sc, int progress, boolean fromUser) {
				// While dragging, only the label follows the dial and nothing is sent, so one
				// gesture yields one command.
				mTvSetTemp.setText("" + (minTemperature + progress - 1));

			}
		});

		initTopbar();
	}

	private void initTopbar() {
		int barId = R.id.aircon_tb_topbar;
		String title;
		// Uses the device name when it is set and not empty; otherwise falls back to the generic
		// floor-heating string.
		if (floorHeating != null && floorHeating.getEleName() != null && !"".equals(floorHeating.getEleName())) {
			title = floorHeating.getEleName();
		} else {
			title = this.getResources().getString(R.string.name_floorheating);
		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topbar_rl_left:
					FloorHeatingActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};

		setTopBar(barId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);

	}

	@Override
	protected void initPage() {
		// Without a device or its attribute status there is nothing to show, so the page keeps its
		// current look.
		if (floorHeating != null && (floorHeating.getAttributeStatus() != null)) {
			curTemperature = floorHeating.getAttributeStatus().getCurrTemp();
			setTemperature = floorHeating.getAttributeStatus().getSetTemp();
			// Only the OPEN index counts as running; any other work status value is drawn as off.
			running = (floorHeating.getAttributeStatus().getWorkStatus() == AirConEntity.WorkStatusEnum.OPEN.getIndex());
			setBackground();
		}
	}

	private void setBackground() {
		// 1.strCurTemp
		String str_curTmep = getString(R.string.aircon_current_time);
		mTvCurTemp.setText(String.format(str_curTmep, curTemperature));
		mTvSetTemp.setText("" + setTemperature);
		// 2.running
		if (running) {
			// State:on
			updateMode(true);
			// The highlighted speed comes straight from the entity's wind-speed value, which
			// updateSpeedLev maps to one of the five buttons.
			updateSpeedLev(AirConEntity.WindSpeModeEnum.valueof(floorHeating.getAttributeStatus().getWindSpeMode()));
			this.mIvSwitch.setImageResource(R.drawable.toggle_btn_checked);
			// The dial is re-enabled at the target temperature, so it shows the same value as the
			// label set just above.
			this.mScTemp.setEnable(setTemperature);
			this.mTvSetTemp.setText("" + setTemperature);

			mTvCurTemp.setTextColor(getResources().getColor(R.color.white));
			mTvSetTemp.setTextColor(getResources().getColor(R.color.white));
			mTvSetTempUnit.setTextColor(getResources().getColor(R.color.white));

		} else {
			// state:off
			updateMode(false);
			// When off, all five speed buttons show their normal image and none is highlighted.
			mIvStop.setImageResource(R.drawable.aircon_speed_normal_btn1);
			mIvSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
			mIvMid.setImageResource(R.drawable.aircon_speed_normal_btn3);
			mIvBig.setImageResource(R.drawable.aircon_speed_normal_btn4);
			mIvAuto.setImageResource(R.drawable.aircon_speed_normal_btn5);

			this.mIvSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
			this.mScTemp.setDisable();

			mTvCurTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
			mTvSetTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
			mTvSetTempUnit.setTextColor(getResources().getColor(R.color.aircon_point_noselect));

		}

	}

	/**
	 * 响应开关操作
	 */
	private void dealSwitchClick() {
		// Running and the entity's work status are flipped together, so the entity that is sent
		// matches the screen. The screen is redrawn before sending, so it changes at once, without
		// waiting for the reply.
		if ((floorHeating != null) && (floorHeating.getAttributeStatus() != null)) {
			if (running) {
				running = false;
				floorHeating.getAttributeStatus().setWorkStatus(AirConEntity.WorkStatusEnum.CLOSE.getIndex());
			} else {
				running = true;
				floorHeating.getAttributeStatus().setWorkStatus(AirConEntity.WorkStatusEnum.OPEN.getIndex());
			}
			setBackground();
			sendCtlCommand();
		}
	}

	/**
	 * 更新工作模式（暖风/冷风）
	 */
	private void updateMode(boolean running) {
		if (running) {
			// 获取模式信息
			if (AirConEntity.WorkModeEnum.WARM.getIndex() == floorHeating.getAttributeStatus().getWorkMode()) {
				mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
				mIvSunmode.setImageResource(R.drawable.aircon_sun_o);
				mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
			} else if (AirConEntity.WorkModeEnum.COLD.getIndex() == floorHeating.getAttributeStatus().getWorkMode()) {
				mIvSnowmode.setImageResource(R.drawable.aircon_snow_o);
				mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
				mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
			} else {
				mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
				mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
				mIvWindmode.setImageResource(R.drawable.aircon_ventilate_o);
			}
		} else {
			mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
			mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
			mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
		}
	}

	/**
	 * 更新风速
	 */
	private void updateSpeedLev(AirConEntity.WindSpeModeEnum speedMode) {

		// 先还原
		mIvStop.setImageResource(R.drawable.aircon_speed_normal_btn1);
		// All five buttons are reset first, so the one highlighted before does not stay lit when
		// the speed changes.
		mIvSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
		mIvMid.setImageResource(R.drawable.aircon_speed_normal_btn3);
		mIvBig.setImageResource(R.drawable.aircon_speed_normal_btn4);
		mIvAuto.setImageResource(R.drawable.aircon_speed_normal_btn5);
		// 设置当前的级别风速
		switch (speedMode) {
		case STOP:
			mIvStop.setImageResource(R.drawable.aircon_speed_pressed_btn1);
			break;
		case BREEZE:
			mIvSmall.setImageResource(R.drawable.aircon_speed_pressed_btn2);
			break;
		case STROKE:
			mIvMid.setImageResource(R.drawable.aircon_speed_pressed_btn3);
			break;
		case GALE:
			mIvBig.setImageResource(R.drawable.aircon_speed_pressed_btn4);
			break;
		case AUTO:
			mIvAuto.setImageResource(R.drawable.aircon_speed_pressed_btn5);
			break;
		default:
			break;
		}
	}

	private void setTemprature() {
		// The target is stored in the entity before sending, because sendCtlCommand sends the
		// whole entity, not a single value.
		floorHeating.getAttributeStatus().setSetTemp(setTemperature);
		sendCtlCommand();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_aircon);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.aircon_iv_switch:
			dealSwitchClick();
			break;
		case R.id.aircon_iv_modelsnow:
		case R.id.aircon_iv_modelsun:
		case R.id.aircon_iv_modelwind:
			// Mode buttons never change the device; while it runs they only show a toast, and
			// while it is off they do nothing.
			if (running) {
				ViewInject.toast(getString(R.string.floorheating_not_workmode));
			}
			break;
		case R.id.aircon_iv_stop:
		case R.id.aircon_iv_small:
		case R.id.aircon_iv_mid:
		case R.id.aircon_iv_big:
		case R.id.aircon_iv_auto:
			// Wind-speed buttons act the same way: a toast while running and nothing when off.
			if (running) {
				ViewInject.toast(getString(R.string.floorheating_not_windspeed));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateActivity(DeviceEntity dev) {
		super.updateActivity(dev);
		// The base update runs first, then the page is redrawn from floorHeating.
		this.initPage();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean isDevAttrsComplete(DeviceEntity dev) {
		// Accepts a device only if its type is AIRCON and its control role is FLOORHEATING.
		// floorHeating is assigned before the role check, so it still holds an AIRCON device even
		// when the role check fails.
		if (dev.getEleType() == DeviceTypeEnum.AIRCON.getIndex()) {
			floorHeating = dev;
			if (floorHeating.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.FLOORHEATING.getIndex()) {
				return true;
			}
			KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", Role is" + floorHeating.getAttributeStatus().getControlRole()
					+ " . But the device must be FLOORHEATING.");
		} else {
			KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is" + dev.getEleType()
					+ " . But the device must be AIRCON-FLOORHEATING.");
		}
		return false;

	}

	private void sendCtlCommand() {

		if (!isSceneSet) {
			// Sends the full edited entity; each edit path has already written its change into it.
			ServiceFactory.getCentrumService().setDeviceCommand(floorHeating, new CommonSdkCallBack(this) {

				@Override
				public void subSuccess(CallResultEntity crEny) {
					// On success the edited entity is stored in the memory map, so later lookups
					// by port see the new state.
					MemoryDataManager.updateDeviceToMap(floorHeating);
				}

				@Override
				public void subFailed(RetCodeEnum rc, String msg) {
					// On failure the edited entity is replaced by the cached copy for the same
					// port, and the page is redrawn from it. If no copy is found, the field
					// keeps the edited entity and the page keeps its current look.
					DeviceEntity<AirConEntity> cached = MemoryDataManager.getDeviceByPortNum(floorHeating.getPortNum());
					if (cached != null) {
						floorHeating = cached;
						updateActivity(floorHeating);
					}

				}
			});
		}

	}

}
