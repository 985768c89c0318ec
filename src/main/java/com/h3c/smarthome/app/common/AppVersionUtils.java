/*
 * Asks the remote server for the newest app version: getNewVersion builds a parameter map, turns
 * it into a JSON body and posts it with a new KJHttp client that has no cache time and a
 * five-second timeout. The reply goes to the caller's ISDKCallBack, either as a failure with a
 * mapped code or parsed into NewVersionEntity.
 */
package com.h3c.smarthome.app.common;

import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;
import com.h3c.smarthome.app.data.entity.NewVersionEntity;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class AppVersionUtils {

	public static final int ANDROIDPHONE = 0, ANDROIDPAD = 1, IPHONE = 2,
			IPAD = 3;

	public static void getNewVersion(String userName, int devType,
			String version, final ISDKCallBack iSCB) {
		HttpParams params = new HttpParams();
		params.put("userName", userName);
		params.put("devType", String.valueOf(devType));
		params.put("version", version);
		// appType is fixed at 1 for every request, whatever device type is passed.
		params.put("appType", 1);
		// The collected url params are serialised to JSON and attached as the body that jsonPost
		// sends.
		String messString = GsonUtil.getParamWithJson(params.urlParams);
		params.putJsonParams(messString);

		KJHttp kjhttp;

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		config.setTimeout(5 * 1000);
		kjhttp = new KJHttp(config);
		kjhttp.jsonPost(RemoteModeHttp.getInstance().getHttpUrlBf()
				+ "/ihomers/smarthome/getAppBestVerNew", params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						// The HTTP error number is turned straight into a RetCodeEnum before
						// reaching the callback.
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB,
								NewVersionEntity.class);
					}
				});
	}
}
