/*
 * Shows the account settings screen with the stored remote user name and rows for login, password
 * change and logout. initData sets the login flag from RemoteModeHttp.userName, and widgetClick
 * uses that flag to decide what each row does. Logout first asks for confirmation in a dialog. Its
 * yes button clears user and gateway data, then opens the login screen in a new task.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.ui.AsyncActivity;

import org.kymjs.kjframe.ui.BindView;

public class UserManageActivity extends AsyncActivity {
	@BindView(id = R.id.usermanage_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.usermanage_tv_username)
	TextView mTvUserName;
	@BindView(id = R.id.usermanager_ll_login, click =true)
	LinearLayout mLlManagerLogin;
	@BindView(id = R.id.usermanager_ll_modpwd, click =true)
	LinearLayout mLlModpwd;
	@BindView(id = R.id.usermanager_tv_logout , click =true)
	TextView mTvLogout;
	/**
	 * Set only in initData: true when a non-null, non-empty user name is stored. Every click
	 * branch below reads it.
	 */
	private boolean isLogin = false;
	
	@Override
	public void setRootView() {
		this.setContentView(R.layout.aty_usermanage);
	}
	
	@Override
	public void initData() {
		// A null name and an empty name both leave isLogin false.
		if(RemoteModeHttp.userName!= null && !"".equals(RemoteModeHttp.userName))
		{
			this.isLogin = true;
		}
		super.initData();
	}
	
	@Override
	public void initWidget() {
		initTopbar();
		// Only null is skipped here, so an empty name still replaces the label text and turns it
		// blue.
		if(RemoteModeHttp.userName != null){
			mTvUserName.setText(RemoteModeHttp.userName);
			mTvUserName.setTextColor(this.getResources().getColor(R.color.color_main_top_blue));
		}
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.usermanager_ll_login: {
			// When already logged in, tapping the login row does nothing.
			if(!isLogin){
				Intent loginIntent = new Intent("SmartHome_LoginActivity");
				// The login screen is opened by action string; the isUserMan extra tells it the
				// request came from user management.
				loginIntent.putExtra("isUserMan", true);
				this.startActivity(loginIntent);
			}
			break;
		}
		case R.id.usermanager_ll_modpwd: {
			if(this.isLogin){
				Intent intent = new Intent();
				intent.setClass(this, ModifyPwdActivity.class);
				this.startActivity(intent);
			}else{
				ViewInject.toast(getString(R.string.msg_not_login));
			}
			break;
		}
		case R.id.usermanager_tv_logout: {
			// A logged-in user must confirm logout in a dialog; otherwise only the not-logged-in
			// toast appears.
			if(this.isLogin){
				showAlartDialog();
			}else{
				ViewInject.toast(getString(R.string.msg_not_login));
			}
			break;
		}
		default:
			break;
		}
		super.widgetClick(v);
	}
	
	/**
	 * 初始化顶部标题栏内容
	 *
	 */
	private void initTopbar() {
		// setTopBar receives this topbar's id, the title and the listener, and shows only the left
		// icon.
		int layoutId = R.id.usermanage_tb_topbar;
		mRlTopbar.setBackgroundResource(R.color.color_main_top_blue);
		TextView mTvTitle = (TextView)mRlTopbar.findViewById(R.id.topbar_tv_title);
		mTvTitle.setTextColor(this.getResources().getColor(R.color.white));
		String Title = this.getResources().getString(R.string.usermanage);
		
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 顶部栏按钮的点击响应函数 */
				switch (v.getId()) {
				// The left icon closes this screen.
				case R.id.topbar_rl_left:// 左上角的按钮响应事件
					UserManageActivity.this.finish();
					break;
				}

			}
		};
		setTopBar(layoutId, Title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}
	
	/*
	 * 退出登录并跳转到登录界面
	 */
	private void logOut() {
		//清理用户信息和网关信息
		AppUtil.logoutClear();
		//清除用户和网关信息
		AppUtil.clearUserAndGwAll();
		Intent exitIntent = new Intent("SmartHome_LoginActivity");
		exitIntent.putExtra("exit", "logout");
		// The login screen is started in a new task and gets exit=logout as an extra.
		exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(exitIntent);	
	}
	private void showAlartDialog(){
		Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true,
				true) {
			@Override
			public void show() {
				// The buttons and the message are set each time show is called, before
				// super.show() displays the dialog.
				final Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
				final Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
				TextView content = (TextView)findViewById(R.id.alert_noinput_tv_content);
				content.setText(UserManageActivity.this.getString(R.string.are_you_sure_logout));
				yesBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// logOut runs before dismiss, so data is cleared before the dialog closes.
						logOut();
						dismiss();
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
		dialog.show();
	}

}
