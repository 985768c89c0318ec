/*
 * Runs the app's one-time start-up and keeps process-wide state in static fields the screens read.
 * onCreate fills the screen size and app folder, maps every drawable name to its id, opens the
 * database, starts the SDK with its push service, creates the video platform core with an
 * incoming-call handler, and last applies the cloud server setting. These statics are valid only
 * after the application's onCreate; a restarted process runs all of it again.
 */
package com.h3c.smarthome.app.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.InviteVtCallParam_t;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.dh.DpsdkCore.fDPSDKInviteVtCallParamCallBack;
import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.business.dpsdk.impl.DpsdkService;
import com.h3c.smarthome.app.common.ShomeConfig;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.push.PushMsgDealService;
import com.h3c.smarthome.app.ui.dhsdk.AutoVtActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * The application: the state the screens share, and the set-up done once at launch (screen size,
 * app folder, database, SDK with its push service, video platform SDK, cloud server setting).
 */
public class AppContext extends Application {

    /**
     * Set first in onCreate so later steps and other classes can use it.
     */
    public static Context applicationContext;

    /** Screen size in pixels; screens that know the status bar correct screenHeight. */
    public static int screenWidth;
    public static int screenHeight;

    /** A newer app version is recorded in the database. */
    public static boolean hasAppNewVer = false;
    /** The current gateway has a newer firmware. */
    public static boolean hasGwNewVer = false;
    /** When the last app version check answered, in ms. */
    public static long newVerTimeTemp = 0;

    /** Ids of the newest and oldest alarm of the current list, where alarm requests start; -1 for none. */
    public static int curNewAlertId = -1;
    public static int curHisAlertId = -1;

    /** Drawable ids by resource name, e.g. "aircon_def". */
    public static final Map<String, Integer> devicePicMap = new HashMap<String, Integer>();

    /** The cloud servers offered by the About screen's developer dialog. */
    public static final String[] CLOUD_SERVER_ADDRESS = { "cloud.example", "cloud-test.example",
            "cloud-dev.example", "cloud-beta.example", "cloud-backup.example" };

    /** The app's folder on the external storage: downloads and the shomeConfig.txt setting. */
    public static final String appDirName = "SmartHome";
    /**
     * Absolute path of the app folder, filled in onCreate after the folder is made.
     */
    public static String appDirPath;

    /**
     * The cloud server setting (server_addr, server_http_port, server_https_port) in the app
     * folder, as the About screen writes it; without it the SDK's default stays. The ports are
     * also kept in the preferences of that name.
     */
    private static final String CLOUD_CONFIG_FILE = "shomeConfig.txt";

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        File appDir = new File(Environment.getExternalStorageDirectory(), appDirName);
        // The folder is made if absent; its path is kept either way.
        appDir.mkdirs();
        appDirPath = appDir.getAbsolutePath();
        // Reflection over the generated drawable class turns each int field into a name-to-id
        // entry, so screens can find an icon from a name string; a field that cannot be read is
        // logged and left out.
        for (Field field : R.drawable.class.getFields()) {
            try {
                devicePicMap.put(field.getName(), field.getInt(null));
            } catch (IllegalAccessException e) {
                KJLoger.debug("drawable " + field.getName(), e);
            }
        }
        AbsSmartHomeDB.newInstance(this);
        // Only a failure of the SDK start is acted on, by logging it; start-up goes on regardless.
        SmartHomeManager.initSDK(this, PushMsgDealService.class, new ISDKCallBack() {
            @Override
            public void success(CallResultEntity crEny) {
            }

            @Override
            public void failed(RetCodeEnum rc, String msg) {
                KJLoger.debug("AppContext initSDK failed: " + rc + " " + msg);
            }
        });
        // The video platform SDK's core, for DpsdkService; a visitor's call opens the intercom.
        Return_Value_Info_t dpsdkCore = new Return_Value_Info_t();
        // The created core's handle comes back in nReturnValue, and is shared with DpsdkService
        // before the call callback is registered on it.
        IDpsdkCore.DPSDK_Create(dpsdkCore);
        DpsdkService.getInstance().setmReValue(dpsdkCore);
        IDpsdkCore.DPSDK_SetVtCallInviteCallback(dpsdkCore.nReturnValue, new fDPSDKInviteVtCallParamCallBack() {
            @Override
            public void invoke(int nPDLLHandle, byte[] szCameraId, InviteVtCallParam_t p) {
                // Runs outside any activity, so FLAG_ACTIVITY_NEW_TASK is needed to start the
                // intercom screen; the call's fields go over as extras, the camera id under
                // channelid.
                startActivity(new Intent(AppContext.this, AutoVtActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("szUserId", p.szUserId).putExtra("callId", p.callId).putExtra("dlgId", p.dlgId)
                        .putExtra("tid", p.tid).putExtra("audioBit", p.audioBit).putExtra("audioType", p.audioType)
                        .putExtra("sampleRate", p.sampleRate).putExtra("rtpAPort", p.rtpAPort)
                        .putExtra("rtpVPort", p.rtpVPort).putExtra("nCallType", p.nCallType)
                        .putExtra("rtpServIP", p.rtpServIP).putExtra("channelid", szCameraId));
            }
        });
        loadCloudConfig();
    }

    /** Points the SDK at the cloud server of the setting written in the app folder, if any. */
    private void loadCloudConfig() {
        // The About screen's server dialog writes server_addr alone: the ports read before stay.
        SharedPreferences ports = getSharedPreferences(CLOUD_CONFIG_FILE, MODE_PRIVATE);
        // Ports saved by an earlier read are applied first, so they stay in force when the file is
        // missing or lacks them.
        RemoteModeHttp.HTTP_PORT = ports.getString("server_http_port", RemoteModeHttp.HTTP_PORT);
        RemoteModeHttp.HTTPS_PORT = ports.getString("server_https_port", RemoteModeHttp.HTTPS_PORT);
        File chosen = FileUtils.getSaveFile(appDirName, CLOUD_CONFIG_FILE);
        // Without the file, only the stored ports and the SDK's values apply.
        if (chosen.isFile()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(chosen)) {
                props.load(in);
                // Each key falls back to the value already in force and is trimmed of surrounding
                // spaces. E.g. a file with only server_addr keeps the ports from the preferences.
                RemoteModeHttp.CLOUD_ADDRESS = props.getProperty("server_addr", RemoteModeHttp.CLOUD_ADDRESS).trim();
                RemoteModeHttp.HTTP_PORT = props.getProperty("server_http_port", RemoteModeHttp.HTTP_PORT).trim();
                RemoteModeHttp.HTTPS_PORT = props.getProperty("server_https_port", RemoteModeHttp.HTTPS_PORT).trim();
                // The ports in force are saved so that a later file holding only server_addr still
                // keeps them; commit writes synchronously.
                ports.edit().putString("server_http_port", RemoteModeHttp.HTTP_PORT)
                        .putString("server_https_port", RemoteModeHttp.HTTPS_PORT).commit();
            } catch (IOException e) {
                // A read failure is logged, and whatever values were set before it stay.
                KJLoger.debug("cannot read " + chosen, e);
            }
        }
        // Copied whether or not the file was read, so this setting always matches the SDK's
        // address.
        ShomeConfig.serverAddress = RemoteModeHttp.CLOUD_ADDRESS;
    }
}
