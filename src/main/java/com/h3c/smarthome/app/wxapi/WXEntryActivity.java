/*
 * Receives WeChat callbacks through the social SDK's base activity.
 */
package com.h3c.smarthome.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
