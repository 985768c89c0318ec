/*
 * Shows the settings page as a fragment. onCreateView inflates a list of entry rows sized to the
 * screen, and onClick opens the matching settings activity for each row. The host is expected to
 * pass the status bar and bottom bar heights through the setters before the view is built. Static
 * state in AppContext and RemoteModeHttp drives what the page shows: refresh() switches the user
 * row between login and management modes and toggles the new-version badges. saveApkMessage
 * replaces the stored version record in the local database.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.NewVersionEntity;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.dhsdk.DhAccountSettingActivity;
import com.h3c.smarthome.app.ui.login.LoginActivity;
import com.h3c.smarthome.app.ui.setting.AboutAppActivity;
import com.h3c.smarthome.app.ui.setting.AlarmSettingActivity;
import com.h3c.smarthome.app.ui.setting.Dev4HomeActivity;
import com.h3c.smarthome.app.ui.setting.GroupManageActivity;
import com.h3c.smarthome.app.ui.setting.GwManagerActivity;
import com.h3c.smarthome.app.ui.setting.MoreSettingActivity;
import com.h3c.smarthome.app.ui.setting.UserManageActivity;

import java.util.List;

public class SettingFragment extends Fragment implements IRefresh, View.OnClickListener {

	/**
	 * Pixel heights subtracted from the screen height in onCreateView; they stay 0 unless the
	 * setters are called first.
	 */
	private int statusBarHeight;
	private int bottomHeight;

	/**
	 * Set only by refresh() from RemoteModeHttp.userName, and read by onClick to choose between
	 * the login screen and user management. It stays false until refresh() first runs.
	 */
	private boolean userIsLogin = false;

	/**
	 * Icon and label of the user row, which refresh() rewrites. They are null until onCreateView
	 * runs, which is why refresh() checks them.
	 */
	private ImageView mIvUserMgr;
	private TextView mTvUserMgr;

	// 标记应用有无新版本
	private ImageView mIvAppNewver;
	// 标记网关设备有无新版本
	private ImageView mIvGwNewver;

	/**
	 * Lets the first onResume, which comes right after the view is built, skip refresh(); every
	 * later resume refreshes the page.
	 */
	private boolean isFirstCreate = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v("SettingFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v("SettingFragment", "onCreateView");

		View view = inflater.inflate(R.layout.fragment_setting, container, false);

		// Fits the main layout between the status bar and the bottom bar, e.g. screenHeight 1920,
		// statusBarHeight 60 and bottomHeight 150 give a height of 1710 px.
		LinearLayout mLlMain = (LinearLayout) view.findViewById(R.id.settingfragment_ll_main);
		ViewGroup.LayoutParams mainLayoutParam = mLlMain.getLayoutParams();
		mainLayoutParam.width = AppContext.screenWidth;
		mainLayoutParam.height = AppContext.screenHeight - statusBarHeight - bottomHeight;
		mLlMain.setLayoutParams(mainLayoutParam);

		RelativeLayout mRlTopbar = (RelativeLayout) view.findViewById(R.id.settingfragment_tb_topbar);
		mRlTopbar.setBackground(getResources().getDrawable(R.drawable.draw_main_top_blue));
		TextView mTvTitle = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_title);
		mTvTitle.setText(getResources().getString(R.string.business_menu_settingpage));
		mTvTitle.setTextColor(getResources().getColor(R.color.white));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel size read from the
		// dimension.
		mTvTitle.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.length_23));

		LinearLayout usermanager = (LinearLayout) view.findViewById(R.id.setting_ll_usermgr);
		LinearLayout gatewaymanager = (LinearLayout) view.findViewById(R.id.setting_ll_gwmgr);
		LinearLayout alarmmanager = (LinearLayout) view.findViewById(R.id.setting_ll_alarmsetting);
		LinearLayout mainmanager = (LinearLayout) view.findViewById(R.id.setting_ll_dev4home);
		LinearLayout moresetting = (LinearLayout) view.findViewById(R.id.setting_ll_moreset);
		LinearLayout aboutapp = (LinearLayout) view.findViewById(R.id.setting_ll_aboutapp);
		LinearLayout autovt = (LinearLayout) view.findViewById(R.id.setting_ll_autovt);
		LinearLayout group = (LinearLayout) view.findViewById(R.id.setting_ll_group);

		// All rows share one listener, and onClick tells them apart by view id.
		usermanager.setOnClickListener(this);
		gatewaymanager.setOnClickListener(this);
		alarmmanager.setOnClickListener(this);
		mainmanager.setOnClickListener(this);
		moresetting.setOnClickListener(this);
		aboutapp.setOnClickListener(this);
		autovt.setOnClickListener(this);
		group.setOnClickListener(this);

		mIvUserMgr = (ImageView) view.findViewById(R.id.setting_iv_usermgr);
		mTvUserMgr = (TextView) view.findViewById(R.id.setting_tv_usermgr);

		mIvAppNewver = (ImageView) view.findViewById(R.id.setting_iv_appnewver);
		mIvGwNewver = (ImageView) view.findViewById(R.id.setting_iv_gwnewver);

		// 不显示“更多设置”
		moresetting.setVisibility(View.GONE);
		alarmmanager.setVisibility(View.VISIBLE);
		mainmanager.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		Log.v("SettingFragment", "onAttach");
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("SettingFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Log.v("SettingFragment", "onDestroy");
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		Log.v("SettingFragment", "onDetach");
		super.onDetach();

	}

	@Override
	public void onPause() {
		Log.v("SettingFragment", "onPause");
		super.onPause();

	}

	@Override
	public void onResume() {
		Log.v("SettingFragment", "onResume");
		// The badge views were bound in onCreateView, which runs before onResume, so they are used
		// here without a null check.
		if (AppContext.hasAppNewVer) {
			mIvAppNewver.setVisibility(View.VISIBLE);
		} else {
			mIvAppNewver.setVisibility(View.GONE);
		}
		if (AppContext.hasGwNewVer) {
			mIvGwNewver.setVisibility(View.VISIBLE);
		} else {
			mIvGwNewver.setVisibility(View.GONE);
		}

		// On the first resume only the badges are updated, and the user row keeps its layout text
		// until refresh() is called.
		if (isFirstCreate) {
			isFirstCreate = false;
		} else {
			refresh();
		}

		super.onResume();

	}

	@Override
	public void onStart() {
		Log.v("SettingFragment", "onStart");
		super.onStart();

	}

	@Override
	public void onStop() {
		Log.v("SettingFragment", "onStop");
		super.onStop();

	}

	/**
	 * Takes effect only if called before onCreateView, since the height is read only there.
	 */
	public void setBottomHeight(int bottomHeight) {
		this.bottomHeight = bottomHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	/**
	 * Deletes every stored NewVersionEntity row and then saves versionMsg, leaving the passed
	 * entry as the one version record in the table.
	 */
	private void saveApkMessage(NewVersionEntity versionMsg) {
		AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
		List<NewVersionEntity> version = kgdbAdapter.findAll(NewVersionEntity.class);
		if (version != null && version.size() != 0) {
			if (version != null && version.size() != 0) {
				for(NewVersionEntity ver : version){
					kgdbAdapter.delete(ver);
				}
			}
		}
		kgdbAdapter.save(versionMsg);

	}

	@Override
	public void onClick(View v) {
		// A new Intent is built for each click, and each case sets its target class and any extras
		// before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_ll_usermgr:
			// Without a logged-in user the login screen opens instead, with isUserMan set to true
			// in its extras.
			if (userIsLogin) {
				intent.setClass(getActivity().getApplicationContext(), UserManageActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity().getApplicationContext(), LoginActivity.class);
				intent.putExtra("isUserMan", true);
				startActivity(intent);
			}
			break;
		case R.id.setting_ll_gwmgr:
			// Only the gateway manager screen receives hasBack.
			intent.putExtra("hasBack", true);
			intent.setClass(getActivity().getApplicationContext(), GwManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_alarmsetting:
			intent.setClass(getActivity().getApplicationContext(), AlarmSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_dev4home:
			intent.setClass(getActivity().getApplicationContext(), Dev4HomeActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_group:
			intent.setClass(getActivity().getApplicationContext(), GroupManageActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_autovt:
			intent.setClass(getActivity().getApplicationContext(), DhAccountSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_moreset:
			intent.setClass(getActivity().getApplicationContext(), MoreSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ll_aboutapp:
			intent.setClass(getActivity().getApplicationContext(), AboutAppActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh() {
		// A null or empty userName counts as logged out.
		if (RemoteModeHttp.userName == null || "".equals(RemoteModeHttp.userName)) {
			// Before onCreateView the views are null, so nothing changes, userIsLogin included.
			if (mIvUserMgr != null && mTvUserMgr != null) {
				mIvUserMgr.setImageResource(R.drawable.user_manage_not_login);
				mTvUserMgr.setText(getString(R.string.userlogin));
				userIsLogin = false;
			}
		} else {
			if (mIvUserMgr != null && mTvUserMgr != null) {
				mIvUserMgr.setImageResource(R.drawable.user_manage);
				mTvUserMgr.setText(getString(R.string.usermanage));
				userIsLogin = true;
			}
		}

		// The badges follow the static new-version flags in AppContext, as they do in onResume.
		if (AppContext.hasAppNewVer) {
			if (mIvAppNewver != null) {
				mIvAppNewver.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIvAppNewver != null) {
				mIvAppNewver.setVisibility(View.GONE);
			}
		}

		if (AppContext.hasGwNewVer) {
			if (mIvGwNewver != null) {
				mIvGwNewver.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIvGwNewver != null) {
				mIvGwNewver.setVisibility(View.GONE);
			}
		}
	}
}
