/*
 * Opens the current gateway's LAN web page in a WebView with JavaScript, plugins and zoom turned
 * on, building the address from the LAN IP held in AbsSmartHomeHttp.curGwInfo. Page progress is
 * shown as toasts. The back key steps back through the page history, except on the two mobile
 * entry pages, where it leaves the activity.
 */
package com.h3c.smarthome.app.ui.route;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.ViewInject;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class RouterMgrWv extends KJActivity {
	@BindView(id = R.id.routermgr_context)
	private WebView mWvRouterMgr;

	@BindView(id = R.id.routermgr_progressbar)
	private ProgressBar mPbWebView;

	private CustomProgressDialog dialog;
	private String url = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.wv_routermgr);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		WebSettings setting = mWvRouterMgr.getSettings();
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		String url = "http://"+AbsSmartHomeHttp.curGwInfo.getGwLanIp();
		loadUrl(url);

		if (mWvRouterMgr != null) {
			mWvRouterMgr.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// This fires on every progress step, so one page load can raise several
					// loading toasts before the single finished toast at 100.
					if (progress == 100) {

						ViewInject.toast(getString(R.string.load_finish));
					}else{
						ViewInject.toast(getString(R.string.loading));
					}
				}

				@Override
				public void onCloseWindow(WebView window) {
					super.onCloseWindow(window);
				}

				@Override
				public void onShowCustomView(View view,
						WebChromeClient.CustomViewCallback callback) {
					super.onShowCustomView(view, callback);
				}

			});
		}

	}

	/**
	 * 页面的加载
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (mWvRouterMgr != null) {
			dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, true); 
			dialog.setMessage("页面加载中，请稍候..");
			mWvRouterMgr.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// If there is history and the page is outside /mobile.asp and /router_password_mobile.asp,
		// the current URL is recorded in url and the WebView goes back. On those two pages, or
		// with no history, the default back action closes the activity.
		if(mWvRouterMgr.canGoBack()){
			KJLoger.debug("mWvRouterMgr.goBack() : mWvRouterMgr.cangoback() = "+mWvRouterMgr.getUrl());
			if(!mWvRouterMgr.getUrl().contains("/mobile.asp") && !mWvRouterMgr.getUrl().contains("/router_password_mobile.asp")){
				KJLoger.debug("mWvRouterMgr.goBack() : mWvRouterMgr.getUrl() = "+mWvRouterMgr.getUrl());
				url = mWvRouterMgr.getUrl();
				mWvRouterMgr.goBack();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		dialog = null;
		super.onDestroy();
	}
}
