/*
 * Shows and edits a router's static-IP internet settings (IP, mask, gateway and two DNS servers).
 * onCreateView binds the views, caps each field's length and loads the cached INTERNET_SETTING
 * route entity from MemoryDataManager, then initPage copies its static info into the fields. The
 * save button runs saveAsStaticIP, which validates the text through checkAllMsg, writes it into
 * interEntity, sends that entity through the centrum service with a type-1 StaticFragSdkCallback
 * and posts handler messages to the owning activity. A pull-to-refresh fetches the configuration
 * with a type-0 callback, which replaces interEntity, updates the cache and refills the page.
 * isAty is used for those handler messages, so setIsAty needs to be called before the user can
 * save.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.route.InternetSettingActivity;

public class StaticFragment extends Fragment implements IRefresh,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	LinearLayout mLlmain;
	EditText mEtStaticIp;
	EditText mEtStaticMask;
	EditText mEtStaticGw;
	EditText mEtStaticDns1;
	EditText mEtStaticDns2;
	Button mBtnSaveStaticIp;
	private SwipeRefreshLayout mSrfRefresh = null;
	/**
	 * Route entity that backs the form: read from MemoryDataManager in onCreateView and refresh,
	 * replaced by a clone after a successful fetch, and written with the form values by
	 * saveAsStaticIP just before it is sent.
	 */
	private DeviceEntity<RouterInternetEntity> interEntity;
	/**
	 * Owning activity, whose mHandler receives message 6 when a save is sent and message 7 when it
	 * fails.
	 */
	InternetSettingActivity isAty;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v("StaticFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("StaticFragment", "onCreateView");
		View view = inflater
				.inflate(R.layout.frag_staticipsetting, container, false);
		mLlmain = (LinearLayout) view.findViewById(R.id.wifirepeater_ll_staticip);
		mEtStaticIp = (EditText) view.findViewById(R.id.wifirepeaterice_et_ipaddress);
		mEtStaticMask = (EditText) view.findViewById(R.id.wifirepeaterice_et_static_mask);
		mEtStaticGw = (EditText) view.findViewById(R.id.wifirepeaterice_et_static_gateway);
		mEtStaticDns1 = (EditText) view.findViewById(R.id.wifirepeaterice_et_static_dns1);
		mEtStaticDns2 = (EditText) view.findViewById(R.id.wifirepeaterice_et_static_dns2);
		mBtnSaveStaticIp = (Button) view.findViewById(R.id.wifirepeater_btn_save_staticip);
		mSrfRefresh = (SwipeRefreshLayout) view.findViewById(R.id.staticip_refresh_layout);

		// Each of the five address fields gets the same MaxLengthWatcher with a limit of 16.
		mEtStaticIp
				.addTextChangedListener(new MaxLengthWatcher(16, false, false,
						mEtStaticIp));
		mEtStaticMask
				.addTextChangedListener(new MaxLengthWatcher(16, false, false,
						mEtStaticMask));
		mEtStaticGw.addTextChangedListener(new MaxLengthWatcher(16, false,
				false, mEtStaticGw));
		mEtStaticDns1.addTextChangedListener(new MaxLengthWatcher(16, false,
				false, mEtStaticDns1));
		mEtStaticDns2.addTextChangedListener(new MaxLengthWatcher(16, false,
				false, mEtStaticDns2));
		mBtnSaveStaticIp.setOnClickListener(this);
		mSrfRefresh.setColorScheme(R.color.color_main_top_blue);
		mSrfRefresh.setOnRefreshListener(this);
		// Loaded before initPage runs, because initPage fills nothing while this is null.
		interEntity = (DeviceEntity<RouterInternetEntity>) MemoryDataManager
				.getRouteByType(RouterTypeEnum.INTERNET_SETTING);
		initPage();
		return view;
	}

	private void initPage() {
		// Fills the page only when every view and the entity's static info are present; otherwise
		// the fields and the layout's visibility are left as they were.
		if (mLlmain != null && mEtStaticIp != null && mEtStaticMask != null
				&& mEtStaticGw != null && mEtStaticDns1 != null
				&& mEtStaticDns2 != null && interEntity != null
				&& interEntity.getAttributeStatus() != null
				&& interEntity.getAttributeStatus().getStaticInfo() != null) {
			mLlmain.setVisibility(View.VISIBLE);
			mEtStaticIp.setText(interEntity.getAttributeStatus().getStaticInfo()
					.getIpAdress());
			mEtStaticMask.setText(interEntity.getAttributeStatus().getStaticInfo()
					.getMask());
			mEtStaticGw.setText(interEntity.getAttributeStatus().getStaticInfo()
					.getGateway());
			mEtStaticDns1.setText(interEntity.getAttributeStatus().getStaticInfo()
					.getDns1());
			mEtStaticDns2.setText(interEntity.getAttributeStatus().getStaticInfo()
					.getDns2());
			// Puts the cursor at the end of each refilled field.
			mEtStaticIp.setSelection(mEtStaticIp.getText().length());
			mEtStaticMask.setSelection(mEtStaticMask.getText().length());
			mEtStaticGw.setSelection(mEtStaticGw.getText().length());
			mEtStaticDns1.setSelection(mEtStaticDns1.getText().length());
			mEtStaticDns2.setSelection(mEtStaticDns2.getText().length());
			// Mirror the gateway into DNS1 while no DNS1 is configured
			mEtStaticGw.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					if (interEntity != null
							&& interEntity.getAttributeStatus() != null
							&& interEntity.getAttributeStatus().getStaticInfo() != null
							&& (interEntity.getAttributeStatus().getStaticInfo()
									.getDns1() == null || "0.0.0.0"
									.equals(interEntity.getAttributeStatus()
											.getStaticInfo().getDns1()))) {
						if (mEtStaticDns1 != null) {
							mEtStaticDns1.setText(str);
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the save button is handled; other ids fall through the switch.
		switch (v.getId()) {
		case R.id.wifirepeater_btn_save_staticip:
			if (interEntity == null) {
				ViewInject.toast(getString(R.string.msg_route_cmd_failed));
			} else {
				saveAsStaticIP();
			}
			break;
		}
	}

	private void saveAsStaticIP() {
		// A static flag on the activity blocks a new save with a toast while it is set.
		if (InternetSettingActivity.isthreadRunning) {
			ViewInject
					.toast(getString(R.string.wifirepeater_alarm_forbideen));
		} else {
			if (interEntity != null
					&& interEntity.getAttributeStatus() != null
					&& interEntity.getAttributeStatus().getStaticInfo() != null) {
				// The mode is set to static IP before validation, so the entity keeps that mode
				// even when checkAllMsg rejects the input.
				interEntity.getAttributeStatus().setNetPlayMode(
						RouterInternetEntity.NetPlayModeEnum.STATICIP.getIndex());
				String ip = mEtStaticIp.getText().toString();
				String mask = mEtStaticMask.getText().toString();
				String gateway = mEtStaticGw.getText().toString();
				String dns1 = mEtStaticDns1.getText().toString();
				String dns2 = mEtStaticDns2.getText().toString();
				// An empty DNS field is replaced with the input_ip_hint string, which then goes
				// through checkAllMsg like typed text.
				if ("".equals(dns1)) {
					dns1 = this.getString(R.string.input_ip_hint);
				}
				if ("".equals(dns2)) {
					dns2 = this.getString(R.string.input_ip_hint);
				}
				// The entity's static info is written only after every check passes, so rejected
				// input never reaches it.
				if (checkAllMsg(ip, mask, gateway, dns1, dns2)) {
					interEntity.getAttributeStatus().getStaticInfo()
							.setGateway(gateway);
					interEntity.getAttributeStatus().getStaticInfo()
							.setMask(mask);
					interEntity.getAttributeStatus().getStaticInfo()
							.setIpAdress(ip);
					interEntity.getAttributeStatus().getStaticInfo()
							.setDns1(dns1);
					interEntity.getAttributeStatus().getStaticInfo()
							.setDns2(dns2);
					// The type-1 callback keeps the entity so that a successful save can be
					// written back into the cache.
					ServiceFactory.getCentrumService().setRouteConfiguration(
							interEntity,
							new StaticFragSdkCallback(1, interEntity));
					// Notify the activity that the submission has started
					Message msg = new Message();
					msg.what = 6;
					msg.obj = 0;
					isAty.mHandler.sendMessage(msg);
				}
			}
		}

	}

	@Override
	public void onResume() {
		// Re-reads the cache on every resume so the form shows settings changed elsewhere.
		refresh();
		super.onResume();
	}

	@Override
	public void refresh() {
		interEntity = (DeviceEntity<RouterInternetEntity>) MemoryDataManager
				.getRouteByType(RouterTypeEnum.INTERNET_SETTING);
		// Only the attribute status is checked here; initPage checks the views and static info
		// itself.
		if (interEntity != null && interEntity.getAttributeStatus() != null) {
			this.initPage();
		}
	}

	/**
	 * Handles both SDK calls: type 0 for a fetch started by onRefresh, type 1 for a save, where
	 * dev holds the submitted entity.
	 */
	private class StaticFragSdkCallback extends CommonSdkCallBack {

		private int type;
		private DeviceEntity dev;

		// type = 0 刷新数据
		// type = 1 提交数据
		public StaticFragSdkCallback(int type) {
			super(StaticFragment.this.getActivity());
			this.type = type;
		}

		public StaticFragSdkCallback(int type, DeviceEntity dev) {
			super(StaticFragment.this.getActivity());
			this.type = type;
			this.dev = dev;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			if (type == 0) {
				if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
					mSrfRefresh.setRefreshing(false);
				}

				if (crEny != null && crEny instanceof DeviceEntity
						&& (((DeviceEntity<?>) crEny).getAttributeStatus() instanceof RouterInternetEntity)) {
					@SuppressWarnings({ "unchecked" })
					DeviceEntity<RouterInternetEntity> devTmep = (DeviceEntity<RouterInternetEntity>) crEny;
					// Keeps a clone, not the callback's object, then stores that clone in the
					// cache and refills the fields from it.
					interEntity = devTmep.clone();
					MemoryDataManager.updateRouteStatusToMap(interEntity);
					initPage();
				}
			} else if (type == 1) {
				// A successful save only updates the cache; no handler message is sent on this
				// path.
				MemoryDataManager.updateRouteStatusToMap(dev);
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			if (type == 0) {
				if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
					mSrfRefresh.setRefreshing(false);
				}
			} else if (type == 1) {
				ViewInject
						.toast(getString(R.string.msg_route_cmd_failed));
				// After a failed save, the form is reloaded from the cached entity and the
				// activity is told the submission ended.
				interEntity = (DeviceEntity<RouterInternetEntity>) MemoryDataManager
						.getRouteByType(RouterTypeEnum.INTERNET_SETTING);
				refresh();
				// Notify the activity that the submission has finished
				Message mg = new Message();
				mg.what = 7;
				mg.obj = 0;
				isAty.mHandler.sendMessage(mg);
			}
		}

	}

	private boolean checkAllMsg(String ip, String mask, String gateway,
			String dns1, String dns2) {
		if (!(AppUtil.isIpStr(ip) && !AppUtil.isSpecIp(ip)
				&& Integer.valueOf(ip.split("\\.")[3]) != 0 && Integer
				.valueOf(ip.split("\\.")[3]) != 255)) {
			ViewInject.toast(getString(R.string.wifirepeater_static_ipinval));
		} else if (!AppUtil.isSubMask(mask)) {
			ViewInject.toast(getString(R.string.wifirepeater_static_maskinval));
		} else if (!(AppUtil.isIpStr(gateway) && !AppUtil.isSpecIp(gateway)
				&& Integer.valueOf(gateway.split("\\.")[3]) != 0 && Integer
				.valueOf(gateway.split("\\.")[3]) != 255)) {
			ViewInject.toast(getString(R.string.wifirepeater_static_gwinval));
		} else if (!AppUtil.isSameSegment(ip, gateway, mask)) {
			ViewInject
					.toast(getString(R.string.wifirepeater_static_notsamesegment));
		} else if (!(AppUtil.isIpStr(dns1) || dns1.equals("0.0.0.0"))) {
			ViewInject.toast(getString(R.string.wifirepeater_static_dns_inval));
		} else if ((AppUtil.isSpecIp(dns1) || dns1.equals("255.255.255.255"))) {
			ViewInject.toast(getString(R.string.wifirepeater_static_dns_inval));
		} else if (!(AppUtil.isIpStr(dns2) || dns2.equals("0.0.0.0"))) {
			ViewInject.toast(getString(R.string.wifirepeater_static_dns_inval));
		} else if ((AppUtil.isSpecIp(dns2) || dns2.equals("255.255.255.255"))) {
			ViewInject.toast(getString(R.string.msg_slavedns_inval));
		} else if (dns1.equals(dns2) && !dns1.equals("0.0.0.0")
				&& !dns2.equals("0.0.0.0")) {
			ViewInject.toast(getString(R.string.wifirepeater_static_dns_save));
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// The type-0 callback stops the spinner on both success and failure.
		ServiceFactory.getCentrumService().getRouteConfiguration(
				RouterTypeEnum.INTERNET_SETTING,
				new StaticFragSdkCallback(0));
	}

	public void setIsAty(InternetSettingActivity isAty) {
		this.isAty = isAty;
	}

}
