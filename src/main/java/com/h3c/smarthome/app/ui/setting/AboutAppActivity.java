/*
 * Runs the About screen: it shows the app version, checks the server for a newer APK, downloads it
 * with a progress dialog and hands it to the system installer. The update button first reads the
 * single cached NewVersionEntity record from the local database; AboutSdkCallback with type 0
 * handles the server's version answer and type 1 handles the end of a download. Download progress
 * reaches the dialog through DownloadHandler, which init() must create before any download starts.
 * AppContext.hasAppNewVer, the stored version record and directDownload are shared between the
 * button, the dialogs and the callbacks. A hidden sequence of five fast taps on the logo, then
 * five on the version text, then a fixed entry opens a dialog that changes the cloud server
 * address, saves it to a file and logs the user out.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.NetWorkChangeReceiver;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.AppVersionUtils;
import com.h3c.smarthome.app.common.AutoWrapInputFilter;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.ShomeConfig;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.NewVersionEntity;
import com.h3c.smarthome.app.data.entity.RetMsgCodeEnum;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Views are bound by the BindView annotations; those marked click = true route their taps to
 * widgetClick.
 */
public class AboutAppActivity extends AsyncActivity {
    @BindView(id = R.id.aboutapp_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(click = true, id = R.id.aboutapp_iv_logo)
    ImageView mIvLogo;
    @BindView(click = true, id = R.id.aboutapp_tv_version)
    TextView mTvAppVersion;// 手机app版本
    @BindView(id = R.id.aboutapp_tv_versionmsg)
    TextView mTvVersionTitle;
    @BindView(click = true, id = R.id.aboutapp_btn_update)
    Button mBtnUpdate;

    // 是否直接下载标识
    private boolean directDownload = false;

    /**
     * Set once five taps on the logo, and five on the version text, each land within one second;
     * both must be true before the server dialog opens, and the dialog's dismiss clears them.
     */
    private boolean ivClick5Times = false;
    private boolean tvClick5Times = false;
    /**
     * Sliding windows of the last five tap times: each tap shifts the array left and appends the
     * current uptime, so index 0 holds the tap four taps earlier. Taps at 0, 200, 400, 600 and 800
     * ms give 800 - 0 <= 1000, which counts as five fast taps; until five real taps exist index 0
     * is still zero, so the difference is the whole uptime.
     */
    private long[] mivHints = new long[5];
    private long[] mtvHints = new long[5];

    /**
     * 版本信息长度限制
     */
    public static final int BESTVERSION_MAXLENGTH = 32;
    /**
     * Server answers whose version, URL or notes are this long or longer are rejected, because the
     * checks use a strict less-than.
     */
    public static final int VERSIONURL_MAXLENGTH = 512;
    public static final int RELEASENOTES_MAXLENGTH = 1024;

    public Context mContext;

    /**
     * Created in init() and also handed to DownloadHandler, so both the progress messages and the
     * download callback act on the same dialog.
     */
    public CustomProgressDialog downLoadDialog;
    public Handler handler;


    /**
     * Checked state of each row in the server list, keyed by the row position written as a string;
     * MyAdapter keeps exactly one true entry after a tap.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * Maps list positions 0 to 4 to server addresses; lastposition is the selected row and is what
     * the save button writes out.
     */
    private HashMap<Integer, String> serverMap = new HashMap<Integer, String>();
    private int lastposition = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_aboutapp);
    }

    @Override
    public void initData() {
        // Assumes CLOUD_SERVER_ADDRESS has at least five entries.
        serverMap.put(0, AppContext.CLOUD_SERVER_ADDRESS[0]);
        serverMap.put(1, AppContext.CLOUD_SERVER_ADDRESS[1]);
        serverMap.put(2, AppContext.CLOUD_SERVER_ADDRESS[2]);
        serverMap.put(3, AppContext.CLOUD_SERVER_ADDRESS[3]);
        serverMap.put(4, AppContext.CLOUD_SERVER_ADDRESS[4]);

        // Preselects the row matching the current server; when several match the last one wins,
        // and when none match lastposition stays 0.
        for (int i = 0; i < serverMap.size(); i++) {
            if (serverMap.get(i).equals(ShomeConfig.serverAddress)) {
                lastposition = i;
            }
        }

    }

    @Override
    public void initWidget() {
        initTopbar();
        // Only the first stored record is consulted. The button offers the details of a new
        // version only when the global flag is set and that record's version is newer than the
        // installed one; every other case offers a fresh check.
        List<NewVersionEntity> newVersionlist = AbsSmartHomeDB.getInstance().findAll(
                NewVersionEntity.class);
        if (null != newVersionlist && newVersionlist.size() > 0) {
            String apkVersion = newVersionlist.get(0).getAppBestVer();
            if (apkVersion != null) {
                if (AppContext.hasAppNewVer && AppUtil.isUpdateVersion(this, apkVersion)) {
                    mTvVersionTitle.setText(getString(R.string.aboutapp_newset_version)
                            + getNewAppVersion(apkVersion));
                    mBtnUpdate.setText(getString(R.string.aboutapp_newversion_detail));
                } else {
                    // 否则检查新版本
                    mBtnUpdate.setText(getString(R.string.aboutapp_check_version));
                }
            } else {
                // 版本为空
                mBtnUpdate.setText(getString(R.string.aboutapp_check_version));
            }
        } else {
            // 列表为空
            mBtnUpdate.setText(getString(R.string.aboutapp_check_version));
        }

        // Must run here so that downLoadDialog and handler exist before any download can report
        // progress.
        init();

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.aboutapp_iv_logo:
                // A logo tap clears the version-text history, so the five text taps count only if
                // they come after the logo taps.
                tvClick5Times = false;
                mtvHints = new long[5];
                System.arraycopy(mivHints, 1, mivHints, 0, mivHints.length - 1);
                mivHints[mivHints.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mivHints[0] <= 1000) {
                    // 连续点击5次显示服务器设置dialog
                    ivClick5Times = true;
                }
                break;
            case R.id.aboutapp_tv_version:
                System.arraycopy(mtvHints, 1, mtvHints, 0, mtvHints.length - 1);
                mtvHints[mtvHints.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mtvHints[0] <= 1000) {
                    // 连续点击5次显示服务器设置dialog
                    tvClick5Times = true;
                }
                // The server dialog opens on a text tap only when both flags are set at that
                // moment.
                if (ivClick5Times && tvClick5Times) {
                    showCheckSOHODialog();
                }
                break;
            case R.id.aboutapp_btn_update:
                // Debounces repeated presses; returning here also skips super.widgetClick.
                if (AppUtil.isFastClick()) {
                    return;
                } else {
                    String username = RemoteModeHttp.userName;
                    // With a known new version the release notes come from the cached record;
                    // otherwise the server is queried and the progress dialog shown here is hidden
                    // again in subSuccess or subFailed of the type 0 callback.
                    if (AppContext.hasAppNewVer) {
                        showNotesDialog();
                    } else {
                        showProgressDialog(getString(R.string.getting_new_version));
                        AppVersionUtils.getNewVersion(username, 0,
                                getString(R.string.inner_version_name), new AboutSdkCallback(0));
                    }
                }
                break;

            default:
                break;
        }
        super.widgetClick(v);
    }

    /**
     * 初始化导航
     */
    private void initTopbar() {
        // Sets the top bar colour and title and shows only its left icon, which closes this
        // screen.
        int layoutId = R.id.aboutapp_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        String title = getResources().getString(R.string.about_app);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    private void init() {
        mContext = this;
        // One dialog is reused for every download; the handler keeps its own reference to it.
        downLoadDialog = new CustomProgressDialog(mContext, R.style.CustomProgressDialog);
        downLoadDialog.setAutoCloseTime(0);
        handler = new DownloadHandler(downLoadDialog);
    }

    /**
     * Type 0 handles the answer to a version query, type 1 the end of an APK download; any other
     * value does nothing.
     */
    private class AboutSdkCallback extends CommonSdkCallBack {
        private int type;

        public AboutSdkCallback(int type) {
            super(AboutAppActivity.this);
            this.type = type;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            if (type == 0) {
                hideProgressDialog();
                if (null != crEny && crEny instanceof NewVersionEntity) {
                    NewVersionEntity versionMsg = (NewVersionEntity) crEny;
                    // directDownload is set by the notes dialog after the stored link expired; a
                    // recommended or beta answer is then stored and downloaded at once without the
                    // length checks, and the flag is cleared so later queries go back to the
                    // normal path.
                    if (directDownload
                            && (versionMsg.getMsgCode() == RetMsgCodeEnum.RET_MSG_RECOMMEND_VERSION
                            .getMsgCode() || versionMsg.getMsgCode() == RetMsgCodeEnum.RET_MSG_BETA_VERSION
                            .getMsgCode())) {
                        saveApkMessage(versionMsg);
                        directDownload = false;
                        downloadApk();// 下载
                    } else {
                        // An answer with a missing field, or a version of 32 characters, a URL of
                        // 512 or notes of 1024 or more, is treated as having no update.
                        if (versionMsg.getAppBestVer() != null
                                && versionMsg.getVerURL() != null
                                && versionMsg.getReleaseNotes() != null
                                && versionMsg.getAppBestVer().toCharArray().length < BESTVERSION_MAXLENGTH
                                && versionMsg.getVerURL().toCharArray().length < VERSIONURL_MAXLENGTH
                                && versionMsg.getReleaseNotes().toCharArray().length < RELEASENOTES_MAXLENGTH) {
                            // 判断版本号是否是最新的
                            if (!AppUtil.isUpdateVersion(AboutAppActivity.this,
                                    versionMsg.getAppBestVer())) {
                                // The server's best version is not newer than the installed one,
                                // so the flag is cleared and the check time recorded.
                                AppContext.hasAppNewVer = false;
                                AppContext.newVerTimeTemp = System.currentTimeMillis();
                                KJLoger.debug(getString(R.string.version_newest));
                                ViewInject.toast(getString(R.string.version_newest));
                            } else if (versionMsg.getMsgCode() == RetMsgCodeEnum.RET_MSG_RECOMMEND_VERSION
                                    .getMsgCode()) {
                                // Stored before the flag is set, because the notes dialog and the
                                // download both read the stored record rather than this response.
                                saveApkMessage(versionMsg);
                                AppContext.hasAppNewVer = true;
                                AppContext.newVerTimeTemp = System.currentTimeMillis();
                                // 有新版本
                                mTvVersionTitle.setText(getString(R.string.aboutapp_newset_version)
                                        + getNewAppVersion(versionMsg.getAppBestVer()));
                                mBtnUpdate.setText(getString(R.string.aboutapp_newversion_detail));
                                ViewInject.toast(getString(R.string.aboutapp_has_new_version));
                            } else if (versionMsg.getMsgCode() == RetMsgCodeEnum.RET_MSG_BETA_VERSION
                                    .getMsgCode()) {
                                // A beta version is handled exactly like a recommended one.
                                saveApkMessage(versionMsg);
                                AppContext.hasAppNewVer = true;
                                AppContext.newVerTimeTemp = System.currentTimeMillis();
                                // 有新版本
                                mTvVersionTitle.setText(getString(R.string.aboutapp_newset_version)
                                        + getNewAppVersion(versionMsg.getAppBestVer()));
                                mBtnUpdate.setText(getString(R.string.aboutapp_newversion_detail));
                                ViewInject.toast(getString(R.string.aboutapp_has_new_version));
                            } else if (versionMsg.getMsgCode() == RetMsgCodeEnum.RET_MSG_NO_RECOMMEND_VERSION
                                    .getMsgCode()) {
                                // A not-recommended answer is treated as up to date; a message
                                // code matching none of these branches changes nothing and shows
                                // no toast.
                                AppContext.hasAppNewVer = false;
                                AppContext.newVerTimeTemp = System.currentTimeMillis();
                                mBtnUpdate.setText(getString(R.string.aboutapp_check_version));
                                ViewInject.toast(getString(R.string.version_newest));
                            }
                        } else {
                            // Invalid answers are reported to the user as up to date and the
                            // reason is only written to the debug log.
                            AppContext.hasAppNewVer = false;
                            AppContext.newVerTimeTemp = System.currentTimeMillis();
                            mBtnUpdate.setText(getString(R.string.aboutapp_check_version));
                            ViewInject.toast(getString(R.string.version_newest));
                            KJLoger.debug(getString(R.string.version_code_wrong));
                        }
                    }
                }
            } else if (type == 1) {
                // The download callback reports success only after the file is written, so the
                // dialog is closed and the installer launched from the stored record.
                if (downLoadDialog != null) {
                    downLoadDialog.cancel();
                }
                installApk();// 安装
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // Each branch closes the dialog its own request opened before showing the failure
            // code.
            if (type == 0) {
                hideProgressDialog();
                ViewInject.toast(rc);
            } else if (type == 1) {
                if (downLoadDialog != null) {
                    downLoadDialog.cancel();
                }
                ViewInject.toast(rc);
            }
        }
    }

    /**
     * Warns that the download uses mobile data; confirming starts the download from the stored
     * record.
     */
    private void showAlartDialog() {
        Dialog dialog = new CommonDialog(AboutAppActivity.this, false, R.layout.dialog_alert_noinput,
                true, true) {
            @Override
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
                TextView content = (TextView) findViewById(R.id.alert_noinput_tv_content);
                content.setText(getString(R.string.about_app_alarm_flow_download));
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadApk();// 下载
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

    /**
     * Shows the stored release notes and lets the user update now or later.
     */
    private void showNotesDialog() {
        Dialog dialog = new CommonDialog(AboutAppActivity.this, false, R.layout.dialog_update_notes,
                true, true) {
            @Override
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.updatenotes_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.updatenotes_btn_cancel);
                TextView title = (TextView) findViewById(R.id.updatenote_tv_title);
                TextView notes = (TextView) findViewById(R.id.updatenote_tv_notes);
                List<NewVersionEntity> newVersionlist = AbsSmartHomeDB.getInstance().findAll(
                        NewVersionEntity.class);
                NewVersionEntity verentity = (null != newVersionlist && newVersionlist.size() > 0)
                        ? newVersionlist.get(0) : null;
                // Notes are filled in only when the stored record has a non-empty version and
                // notes; otherwise the layout's own text stays.
                if (null != verentity
                        && verentity.getAppBestVer() != null && !"".equals(verentity.getAppBestVer())
                        && verentity.getReleaseNotes() != null) {
                    String newLine = AppUtil.autoNewLine(verentity.getReleaseNotes());
                    title.setText(getString(R.string.version_new_detail));
                    notes.setText(newLine);
                }
                yesBtn.setText(getString(R.string.version_update_now));
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a mobile network the data warning replaces this dialog and the
                        // download waits for the user's confirmation there.
                        if ("mobile".equals(NetWorkChangeReceiver.curNetType)) {
                            showAlartDialog();// 流量下载警告
                            dismiss();
                        } else {
                            List<NewVersionEntity> newVersionlist = AbsSmartHomeDB.getInstance()
                                    .findAll(NewVersionEntity.class);
                            if (null != newVersionlist && newVersionlist.size() > 0) {
                                String time = null;
                                // The link's query is parsed for an expires value, read as
                                // seconds, so expires=100 becomes 100000 ms before it is compared
                                // with the current time.
                                Map<String, String> mapParams = URLRequest(newVersionlist.get(0)
                                        .getVerURL());
                                KJLoger.debug("[AboutAppActivity][dialog]url:" + newVersionlist.get(0).getVerURL());
                                for (String key : mapParams.keySet()) {
                                    if (key.equals("expires")) {
                                        time = mapParams.get(key);
                                    }
                                }
                                if (null != time) {
                                    long urlTime = Long.valueOf(time) * 1000;
                                    long curTime = System.currentTimeMillis();
                                    // An expired link is not used: a new version query is sent and
                                    // directDownload makes its callback download the fresh link at
                                    // once.
                                    if (urlTime - curTime <= 0) {
                                        AppVersionUtils
                                                .getNewVersion(RemoteModeHttp.userName, 0,
                                                        getString(R.string.inner_version_name), new AboutSdkCallback(0));
                                        directDownload = true;
                                        dismiss();
                                        return;
                                    }
                                }
                                // Reached when the link has no expires value or it is still in the
                                // future.
                                downloadApk();// 下载
                                dismiss();
                            }
                        }
                    }
                });
                cancelBtn.setText(getString(R.string.version_update_nexttime));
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

    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }

        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");

            // 解析出键值
            if (arrSplitEqual.length > 1) {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    // 只有参数没有值，值置空
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Returns the text between the first and second '?' of the trimmed, lowercased URL, so "a?b?c"
     * gives "b". It returns null when there is no '?', when nothing follows it, as with "a?", or
     * when the URL is a single character.
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        strURL = strURL.trim().toLowerCase();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

    /**
     * 下载新版本
     */

    private void downloadApk() {
        // The file name is the stored version string under the app directory; a version that would
        // resolve outside that directory is refused before any network work starts.
        List<NewVersionEntity> newVersionlist = AbsSmartHomeDB.getInstance().findAll(
                NewVersionEntity.class);
        if (null != newVersionlist && newVersionlist.size() > 0) {
            String url = newVersionlist.get(0).getVerURL();
            String dir = AppContext.appDirPath + "/" + newVersionlist.get(0).getAppBestVer();
            if (!isInAppDir(dir)) {
                ViewInject.toast(getString(R.string.cannot_find_apk));
                return;
            }
            downloadApk(url, dir, new AboutSdkCallback(1));
        }
    }

    /**
     * Compares canonical paths, so "." and ".." parts are resolved first. The base gets a trailing
     * separator, so "/x/app2/f" is not accepted as inside "/x/app"; any IOException counts as
     * outside.
     */
    private static boolean isInAppDir(String path) {
        try {
            String base = new File(AppContext.appDirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 安装新版本
     */
    private void installApk() {
        // 获取根路径 SD卡绝对路径
        List<NewVersionEntity> newVersionlist = AbsSmartHomeDB.getInstance().findAll(
                NewVersionEntity.class);
        // Rebuilds the same path downloadApk used and starts the system package installer only if
        // the path stays in the app directory and the file exists.
        if (newVersionlist != null && newVersionlist.size() > 0) {
            String saveFileName = AppContext.appDirPath + "/"
                    + newVersionlist.get(0).getAppBestVer();
            // 调用系统安装命令
            File apkfile = new File(saveFileName);
            if (!isInAppDir(saveFileName) || !apkfile.exists()) {
                ViewInject.toast(getString(R.string.cannot_find_apk));
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(apkfile);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(i);
            }
        }
    }

    /**
     * Turns progress messages into dialog text: what 1 carries the percentage as a string, and
     * every such message sets the text and shows the dialog again. Errors from show are logged and
     * the message is dropped, so a failed show leaves the download running.
     */
    public static class DownloadHandler extends Handler {
        private CustomProgressDialog downloadDialogTemp;

        public DownloadHandler(CustomProgressDialog downloadDialog) {
            this.downloadDialogTemp = downloadDialog;

        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        String notes = "  " + "已下载" + (String) msg.obj + "%";
                        downloadDialogTemp.setMessage(notes);
                        downloadDialogTemp.setCanceledOnTouchOutside(false);
                        try {
                            downloadDialogTemp.show();
                        } catch (Exception e) {
                            KJLoger.debug("showdialog exception:", e);
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                KJLoger.debug(e.getMessage());
            }
        }
    }

    /**
     * Stored version records are deleted with an empty condition before the new one is saved; the
     * other methods read only the first record, so this order decides which version they see.
     */
    public static void saveApkMessage(NewVersionEntity versionMsg) {
        AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
        kgdbAdapter.findAll(NewVersionEntity.class);
        kgdbAdapter.deleteByWhere(NewVersionEntity.class, "");
        kgdbAdapter.save(versionMsg);
    }

    /**
     * Asks for a fixed entry before server selection is allowed.
     */
    private void showCheckSOHODialog() {
        Dialog dialog = new CommonDialog(AboutAppActivity.this, false, R.layout.dialog_gw_name, true,
                true) {
            @Override
            public void dismiss() {
                // Every way of closing the dialog clears both tap flags, so the whole tap sequence
                // is needed to open it again.
                ivClick5Times = false;
                tvClick5Times = false;
                super.dismiss();
            }

            @Override
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.dialog_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
                TextView title = (TextView) findViewById(R.id.dialog_tv_title);
                // The title may wrap across the dialog width less twice the length_20 margin.
                int txwidth = dialogWidth - getResources().getDimensionPixelSize(R.dimen.length_20)
                        * 2;
                title.setFilters(new InputFilter[]{new AutoWrapInputFilter(title, txwidth)});
                final EditText pwd = (EditText) findViewById(R.id.dialog_editText);
                title.setText(getString(R.string.msg_select_server));
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank entry shows the empty-entry toast and then, as it also fails the
                        // comparison below, the failure toast.
                        if (AppUtil.isBlank(pwd.getText().toString())) {
                            ViewInject.toast(getString(R.string.msg_pwd_empry));
                        }
                        // Only this exact text opens the server list; the flags are cleared before
                        // the dialog closes.
                        if ("soho".equals(pwd.getText().toString())) {
                            showSelectServer();
                            ivClick5Times = false;
                            tvClick5Times = false;
                            dismiss();
                        } else {
                            ViewInject.toast(getString(R.string.devmode_mod_addr_failed));
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivClick5Times = false;
                        tvClick5Times = false;
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    /**
     * Offers two ways to change the server: typing an address or picking one of the preset rows
     * and pressing save. Both update ShomeConfig.serverAddress and RemoteModeHttp.CLOUD_ADDRESS,
     * write the file and then log out, since the current session belongs to the old server.
     */
    private void showSelectServer() {
        Dialog dialog = new CommonDialog(AboutAppActivity.this, false, R.layout.dialog_alarm_list,
                true, true) {
            @Override
            public void show() {
                RelativeLayout serverAddr = (RelativeLayout) findViewById(R.id.dialogalarm_rl_newserver);
                serverAddr.setVisibility(View.VISIBLE);
                final EditText mEtServerIp = (EditText) findViewById(R.id.dialogalarm_et_serveraddr);
                mEtServerIp.setHint(ShomeConfig.serverAddress);
                TextView mTvNewserver = (TextView) findViewById(R.id.dialogalarm_tv_yes);
                mTvNewserver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String setServerIp = mEtServerIp.getText().toString();
                        // An empty entry is refused; any other text is accepted as the address
                        // without further checks.
                        if ("".equals(setServerIp)) {
                            ViewInject.toast(getString(R.string.msg_ip_empty));
                        } else {
                            ShomeConfig.serverAddress = setServerIp;
                            serverInfoWrtToTxt(setServerIp);
                            RemoteModeHttp.CLOUD_ADDRESS = ShomeConfig.serverAddress;
                            dismiss();
                            logOut();
                        }
                    }
                });

                RelativeLayout rlVer = (RelativeLayout) findViewById(R.id.dialogalarm_rl_othermsg);
                rlVer.setVisibility(View.VISIBLE);
                TextView innerVer = (TextView) findViewById(R.id.dialogalarm_tv_othermsg);
                innerVer.setText(getString(R.string.develope_inner_version_bf)
                        + getString(R.string.inner_version_name));
                TextView title = (TextView) findViewById(R.id.dialogalarm_tv_title);
                title.setText(getString(R.string.develope_set_addr));
                TextView save = (TextView) findViewById(R.id.dialogalarm_tv_save);
                ListView mLvList = (ListView) findViewById(R.id.dialogalarm_lv_content);
                MyAdapter mAdapter = new MyAdapter(AboutAppActivity.this,
                        R.layout.item_alarm_list);
                mLvList.setAdapter(mAdapter);
                // Marks the current server's row as checked before the list is drawn.
                states.put(String.valueOf(lastposition), true);
                save.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // lastposition has been updated by the row taps in MyAdapter, so this
                        // saves the last row the user picked.
                        ShomeConfig.serverAddress = serverMap.get(lastposition);
                        serverInfoWrtToTxt(serverMap.get(lastposition));
                        RemoteModeHttp.CLOUD_ADDRESS = ShomeConfig.serverAddress;
                        dismiss();
                        logOut();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    /**
     * Clears session, user and gateway data, then starts the activity registered for this action
     * with an exit extra, in a new task because of the flag.
     */
    private void logOut() {
        AppUtil.logoutClear();
        AppUtil.clearUserAndGwAll();

        Intent exitIntent = new Intent("SmartHome_LoginActivity");
        exitIntent.putExtra("exit", "logout");
        exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(exitIntent);
    }

    /**
     * Caches a row's views in its tag so recycled rows skip the lookups.
     */
    class Holder {
        RadioButton iv;
        TextView text;
    }

    /**
     * Takes its rows from serverMap instead of the ArrayAdapter's own list, which stays empty;
     * getCount and getItem both read serverMap.
     */
    class MyAdapter extends ArrayAdapter<String> {
        private Context context;
        private int resourceId;

        public MyAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
            this.resourceId = resource;
        }

        @Override
        public int getCount() {
            return serverMap.size();
        }

        @Override
        public String getItem(int position) {
            return position < serverMap.size() && position >= 0 ? serverMap.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final int index = position;
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(resourceId, null);
                holder.text = (TextView) convertView.findViewById(R.id.singlelist_tv_name);
                holder.iv = (RadioButton) convertView.findViewById(R.id.singlelist_cb_btn);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.text.setText(serverMap.get(position));
            holder.iv.setButtonDrawable(R.drawable.alarmsetting_check_style);
            // A tap unchecks every row, moves lastposition to this row, marks it and redraws the
            // list, so exactly one row stays checked.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (String key : states.keySet()) {
                        states.put(key, false);
                    }
                    states.put(String.valueOf(lastposition), false);
                    lastposition = index;
                    states.put(String.valueOf(index), true);
                    notifyDataSetChanged();

                }
            });
            boolean res;
            // Rows with no entry or a false entry are unchecked and get an explicit false, and
            // setChecked is called on every bind, because a recycled row would otherwise keep the
            // previous row's check.
            if (states.get(String.valueOf(index)) == null
                    || states.get(String.valueOf(index)) == false) {
                res = false;
                states.put(String.valueOf(index), false);
            } else {
                res = true;
            }
            holder.iv.setChecked(res);

            return convertView;
        }
    }

    /**
     * Returns the part after the first '-' when versionNameRule accepts the name, so "app-1.2.3-x"
     * gives "1.2.3"; an empty name or a rejected one gives "".
     */
    private String getNewAppVersion(String apkName) {
        String verDetail = "";
        if (!"".equals(apkName) && AppUtil.versionNameRule(apkName)) {
            String str_code[] = apkName.split("-");
            verDetail = str_code[1];
        }
        return verDetail;
    }

    /**
     * 储存服务器地址到本地
     */
    private void serverInfoWrtToTxt(String serverAddr) {
        // Writes a single line, "server_addr=" followed by the address, into shomeConfig.txt,
        // replacing earlier content; nothing is written when the storage check fails, and errors
        // are only printed, so the in-memory address still changes.
        try {
            if (FileUtils.checkSDcard()) {
                File file = FileUtils.getSaveFile(AppContext.appDirName, "shomeConfig.txt");
                FileOutputStream fos = new FileOutputStream(file);
                String s = "server_addr=" + serverAddr;
                fos.write((s + "").getBytes());
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载通用方法
     *
     * @param url          下载地址
     * @param storeFilePath 存储文件路径
     * @param iSCB          下载结果回调
     */
    public void downloadApk(String url, String storeFilePath, final ISDKCallBack iSCB) {
        // No caching and a ten-minute timeout (600000 ms); a new client is made for every download
        // and destroyed when it succeeds or fails.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;// 不需要缓存
        config.setTimeout(10 * 60 * 1000);
        final KJHttp kjhttp = new KJHttp(config);

        kjhttp.download(storeFilePath, url, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
                KJLoger.debug("download apk success map. " + t);
            }

            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                KJLoger.debug("download apk success byte. " + t);
                if (null != t) {
                    t.toString();
                }
                if (null != kjhttp) {
                    kjhttp.destroy();
                }
                // Passes no result; the type 1 callback then closes the dialog and installs the
                // stored version.
                iSCB.success(null);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                KJLoger.debug("download apk failed. " + strMsg);
                if (null != kjhttp) {
                    kjhttp.destroy();
                }
                // The library's error number is mapped straight to a RetCodeEnum.
                iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
            }

            @Override
            public void onFinish() {
                KJLoger.debug("download apk finish.");
                super.onFinish();
            }

            @Override
            public void onLoading(long count, long current) {
                KJLoger.debug("########################count = " + count + ",  current = " + current);
                Message msg = new Message();
                msg.what = 1;
                // Percentage in long arithmetic: count 2000000 and current 500000 give 25, sent as
                // the string "25" to the handler created in init().
                int rate = (int) (current * 100 / count);
                msg.obj = String.valueOf(rate);
                handler.sendMessage(msg);
                KJLoger.debug("send message : " + msg);
                super.onLoading(count, current);
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                KJLoger.debug("download apk onPreStart.");
            }

        });

    }

}
