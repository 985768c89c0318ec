package com.h3c.smarthome.app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceCode;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.RouterVersionEntity;
import com.h3c.app.shome.sdk.entity.infrared.CapabilityInfraredAirConEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.AlarmEntity;
import com.h3c.smarthome.app.data.entity.Gateway;
import com.h3c.smarthome.app.data.entity.GesturePwdEntity;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.entity.UserEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * The app's helpers: input checks, the stored login, gateways, alarms and gesture password,
 * door lock counters, versions and QR codes.
 *
 * <p>Formats this class defines:
 * <ul>
 * <li>QR code text: fields "SN:&lt;serial&gt;" and "MAC:&lt;hex MAC&gt;" separated by ';'.</li>
 * <li>Gateway firmware version: "&lt;product type&gt;-V&lt;nnn&gt;R&lt;release&gt;...", e.g.
 * "MC1A0-V100R004"; the release number is the version that is checked.</li>
 * <li>App package name: "&lt;name&gt;-&lt;version&gt;-&lt;rest&gt;", e.g. "SmartHome-V1.2.0-release.apk",
 * compared with the installed versionName.</li>
 * </ul>
 */
public class AppUtil {

    /** Preferences of the home page's fixed device switches. */
    private static final String HOME_PREFER = "homePrefer";
    /** Preferences of the door lock counters, keyed by lock serial. */
    private static final String DOOR_LOCK_PREFER = "doorLockPrefer";

    private static final String PHONE_NUM_PATTERN = "^1[3-9]\\d{9}$";
    /** Same rule as the SDK applies to device names. */
    private static final String DEVNAME_PATTERN = "^[\u4e00-\u9fa5_a-zA-Z0-9\\.()]+$";
    /** Same rule as the SDK applies to gateway serials. */
    private static final String GWSN_PATTERN = "^[0-9a-zA-Z]{20,30}$";
    private static final String MAC_PATTERN = "^[0-9a-fA-F]{12}$";
    private static final String DEVICE_MAC_PATTERN = "^[0-9a-fA-F]{12,16}$";
    private static final String APK_NAME_PATTERN = "^[^-]+-[Vv]?\\d+(\\.\\d+)*-.+$";

    private static final int USER_PWD_MIN = 6;
    private static final int USER_PWD_MAX = 16;
    /** Characters 2 to 9 of a serial are the product code. */
    private static final int CODE_START = 2;
    private static final int CODE_END = 10;
    private static final String GW_SSID_PREFIX = "SmartHome_";
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    private static final long FAST_CLICK_TIME = 1000L;

    private static long lastClickTime = 0;

    /*************** 输入检查 ***************/

    /** Null, empty or only spaces. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNum(String str) {
        return str != null && str.matches(PHONE_NUM_PATTERN);
    }

    /** A Chinese character, the range the SDK's name rules use. */
    public static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** A currency sign outside ASCII, such as the full-width yuan sign a Chinese keyboard gives. */
    public static boolean isCurrency(char c) {
        return c > 0x7F && Character.getType(c) == Character.CURRENCY_SYMBOL;
    }

    /** A character the SDK refuses in Wi-Fi and PPPoE settings: space, double quote or backslash. */
    public static boolean isSpecCode(char c) {
        return c == ' ' || c == '"' || c == '\\';
    }

    /**
     * Checks a user password: 6 to 16 characters, no Chinese. A failure is shown as a toast.
     */
    public static boolean validUserPwd(Context context, String pwd) {
        if (isBlank(pwd)) {
            ViewInject.toast(context.getString(R.string.msg_pwd_empry));
            return false;
        }
        if (pwd.length() < USER_PWD_MIN) {
            ViewInject.toast(context.getString(R.string.msg_pwd_length_less));
            return false;
        }
        if (pwd.length() > USER_PWD_MAX) {
            ViewInject.toast(context.getString(R.string.msg_pwd_length_over));
            return false;
        }
        for (int i = 0; i < pwd.length(); i++) {
            if (isChinese(pwd.charAt(i))) {
                ViewInject.toast(context.getString(R.string.msg_pwd_contain_chinese));
                return false;
            }
        }
        return true;
    }

    /** Checks a user name (a mobile number) and password. A failure is shown as a toast. */
    public static boolean checkNameAndPwd(Context context, String name, String pwd) {
        if (isBlank(name) && isBlank(pwd)) {
            ViewInject.toast(context.getString(R.string.msg_name_and_pwd_empty));
            return false;
        }
        if (isBlank(name)) {
            ViewInject.toast(context.getString(R.string.msg_username_empty));
            return false;
        }
        if (!isPhoneNum(name)) {
            ViewInject.toast(context.getString(R.string.msg_pn_format_wrong));
            return false;
        }
        return validUserPwd(context, pwd);
    }

    /** A device name the SDK accepts: Chinese, letters, digits, '_', '.', '(' and ')'. */
    public static boolean devNameRev(String devName) {
        return devName != null && devName.matches(DEVNAME_PATTERN);
    }

    public static boolean isIpStr(String ip) {
        return CommonUtils.isIpStr(ip);
    }

    public static boolean isSpecIp(String ip) {
        return CommonUtils.isSpecIp(ip);
    }

    public static boolean isSubMask(String mask) {
        return CommonUtils.isSubMask(mask);
    }

    public static boolean isSameSegment(String ip, String gateway, String mask) {
        return CommonUtils.isSameSegment(ip, gateway, mask);
    }

    /** An address a network gave the phone: a valid IP that is not loopback, multicast or link-local. */
    public static boolean checkIPAddress(String ip) {
        return isIpStr(ip) && !isSpecIp(ip);
    }

    public static boolean checkSN(String sn) {
        return sn != null && sn.matches(GWSN_PATTERN);
    }

    /** Twelve hex digits without separators. */
    public static boolean checkMAC(String mac) {
        return mac != null && mac.matches(MAC_PATTERN);
    }

    public static String encryptMD5(String str) {
        return CommonUtils.encryptMD5(str);
    }

    /** True when called again within a second of the last call. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_TIME;
        lastClickTime = now;
        return fast;
    }

    /*************** 格式 ***************/

    /**
     * The number as text of at most len characters, without a trailing '.'; e.g. 102.5 with 4
     * gives "102" and 12.34 gives "12.3".
     */
    public static String fmtStr(int len, float value) {
        String str = String.format(Locale.ENGLISH, "%.2f", value);
        if (str.length() > len) {
            str = str.substring(0, len);
        }
        if (str.endsWith(".")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /** Release notes with one item a line: items end with ';', and "\n" written out is a break. */
    public static String autoNewLine(String notes) {
        String text = notes.replace("\\n", "\n").replace('；', ';');
        StringBuilder sb = new StringBuilder();
        for (String item : text.split(";")) {
            if (item.trim().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(item.trim());
        }
        return sb.toString();
    }

    /** "yyyy-MM-dd HH:mm[:ss]" as {year, month, day, hour, minute}. */
    public static int[] getDateTime(String time) {
        String[] parts = time.trim().split("[-: ]+");
        int[] dateTime = new int[5];
        for (int i = 0; i < dateTime.length && i < parts.length; i++) {
            dateTime[i] = Integer.parseInt(parts[i]);
        }
        return dateTime;
    }

    /** "AABBCCDDEEFF" as "AA:BB:CC:DD:EE:FF"; anything else is returned as it is. */
    public static String formatStringMac(String mac) {
        if (!checkMAC(mac)) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(mac.substring(i, i + 2));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /** The Wi-Fi name a gateway broadcasts: the prefix and the last four hex digits of its MAC. */
    public static String getStringSSID(String mac) {
        return GW_SSID_PREFIX + mac.substring(mac.length() - 4).toUpperCase(Locale.ENGLISH);
    }

    /*************** 资源 ***************/

    /** The id of the drawable named so, in any case; 0 when there is none. */
    public static int swDrawableToRId(String name) {
        Context context = AppContext.applicationContext;
        return context.getResources().getIdentifier(name.toLowerCase(Locale.ENGLISH), "drawable",
                context.getPackageName());
    }

    /** The id of the layout named so; 0 when there is none. */
    public static int getLayoutRsId(String name) {
        Context context = AppContext.applicationContext;
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStatusBarHeight() {
        Resources res = AppContext.applicationContext.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Whether the home page shows the switch with this key ("<app index>-<port>"). */
    public static boolean getBoolPrefer(String key) {
        return AppContext.applicationContext.getSharedPreferences(HOME_PREFER, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /*************** 应用状态 ***************/

    /** Whether no screen of the app is in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /*************** 版本 ***************/

    public static int getAPPVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** Whether the package name has the form "<name>-<version>-<rest>". */
    public static boolean versionNameRule(String apkName) {
        return apkName != null && apkName.matches(APK_NAME_PATTERN);
    }

    /** Whether the package named so holds a newer version than the installed one. */
    public static boolean isUpdateVersion(Context context, String apkName) {
        if (!versionNameRule(apkName)) {
            return false;
        }
        PackageInfo info = getPackageInfo(context);
        String current = info == null ? null : info.versionName;
        return compareVersion(apkName.split("-")[1], current) > 0;
    }

    /** More than an hour since the last app version check answered. */
    public static boolean OverOneHour() {
        return System.currentTimeMillis() - AppContext.newVerTimeTemp > ONE_HOUR;
    }

    /** The product type of a gateway firmware version: the text before the first '-'. */
    public static String getGwTypeForCheck(String gwVersion) {
        if (gwVersion == null || gwVersion.indexOf('-') <= 0) {
            return "";
        }
        return gwVersion.substring(0, gwVersion.indexOf('-')).trim();
    }

    /** The release number of a gateway firmware version (R004 gives 4); 0 when it has none. */
    public static int getGatewayVersion(String gwVersion) {
        if (gwVersion == null) {
            return 0;
        }
        Matcher m = Pattern.compile("R(\\d+)").matcher(gwVersion.substring(gwVersion.indexOf('-') + 1));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Records whether the gateway's firmware has a newer version. */
    public static void judgeRouteVersion(DeviceEntity<?> routerVer) {
        if (routerVer != null && routerVer.getAttributeStatus() instanceof RouterVersionEntity) {
            AppContext.hasGwNewVer = ((RouterVersionEntity) routerVer.getAttributeStatus()).getVersionStatus()
                    == RouterVersionEntity.VersionStatusEnum.HAS_NEW_VERSION.getIndex();
        }
    }

    /**
     * Whether an infrared air conditioner's capability is missing or unusable: no mode supported,
     * or a supported heating, cooling or drying mode whose lowest temperature is above its highest.
     */
    public static boolean isCapabilityError(CapabilityInfraredAirConEntity c) {
        return c == null
                || c.getHotStatus() != 1 && c.getColdStatus() != 1 && c.getHuminityStatus() != 1 && c.getWindStatus() != 1
                || c.getHotStatus() == 1 && c.getMinHotTemperate() > c.getMaxHotTemperate()
                || c.getColdStatus() == 1 && c.getMinColdTemperate() > c.getMaxColdTemperate()
                || c.getHuminityStatus() == 1 && c.getMinHuminityTemperate() > c.getMaxHuminityTemperate();
    }

    /**
     * The product type of the known gateway with this serial, taken from its firmware version;
     * "" for a serial of no known gateway.
     */
    public static String getProductType(String gwSn) {
        if (isBlank(gwSn)) {
            return "";
        }
        if (gwSn.equals(AbsSmartHomeHttp.curGwInfo.getGwSn()) && AbsSmartHomeHttp.curGwInfo.getGwVersion() != null) {
            return getGwTypeForCheck(AbsSmartHomeHttp.curGwInfo.getGwVersion());
        }
        List<GwItem> items = new ArrayList<GwItem>(GwSwitchDeal.onLineGwList);
        items.addAll(GwSwitchDeal.offLineGwList);
        for (GwItem item : items) {
            if (item != null && gwSn.equals(item.gwSn) && item.gwVersion != null) {
                return getGwTypeForCheck(item.gwVersion);
            }
        }
        GatewayEntity gw = getGwInfo(gwSn);
        return gw == null ? "" : getGwTypeForCheck(gw.getGwVersion());
    }

    /** Whether the serial is one of a gateway product the app manages (GwSwitchDeal.GWSN_RULE). */
    public static boolean isSupportProductType(String sn) {
        if (sn == null || sn.length() < CODE_END) {
            return false;
        }
        String code = sn.substring(CODE_START, CODE_END);
        for (String rule : GwSwitchDeal.GWSN_RULE) {
            if (rule.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the serial's product code is one of the device codes the gateway supports. */
    public static boolean isSupportSmartDevice(String sn) {
        if (sn == null || sn.length() < CODE_END) {
            return false;
        }
        String code = sn.substring(CODE_START, CODE_END);
        for (DeviceCode deviceCode : MemoryDataManager.getDeviceCodeList()) {
            if (deviceCode != null && code.equalsIgnoreCase(deviceCode.getDeviceCode())) {
                return true;
            }
        }
        return false;
    }

    /*************** 二维码 ***************/

    /** A device's QR code: a serial with a product code and a hex MAC. */
    public static boolean checkQRCodeOfDevice(String result) {
        String sn = getSn(result);
        String mac = getMac(result);
        return sn != null && sn.length() >= CODE_END && mac != null && mac.matches(DEVICE_MAC_PATTERN);
    }

    /** A gateway's QR code: a serial of a managed gateway product and a MAC. */
    public static boolean checkQRCodeOfMc(String result) {
        return isSupportProductType(getSn(result)) && getMac(result) != null;
    }

    public static String getSn(String result) {
        return getQRField(result, "SN");
    }

    public static String getMac(String result) {
        return getQRField(result, "MAC");
    }

    private static String getQRField(String result, String key) {
        if (result == null) {
            return null;
        }
        for (String field : result.split(";")) {
            int sep = field.indexOf(':');
            if (sep > 0 && key.equalsIgnoreCase(field.substring(0, sep).trim())) {
                String value = field.substring(sep + 1).trim();
                return value.length() == 0 ? null : value;
            }
        }
        return null;
    }

    /*************** 登录信息（SDK保存的最后一次登录） ***************/

    /** The last user the SDK logged in; name and password are null when none is stored. */
    public static UserEntity getLastLoginUser() {
        SharedPreferences pref = getGwInfoPref();
        UserEntity user = new UserEntity();
        user.setUserName(pref.getString(SdkServiceUtil.LAST_LOGIN_USERNAME, null));
        user.setUserPassword(pref.getString(SdkServiceUtil.LAST_LOGIN_USERPWD, null));
        user.setGwSn(pref.getString(SdkServiceUtil.LAST_LOGIN_GWSN, null));
        return user;
    }

    /** The last gateway the SDK logged in to (serial, control password, LAN IP); fields null when none. */
    public static GatewayEntity getLastLoginGw() {
        SharedPreferences pref = getGwInfoPref();
        return new GatewayEntity(pref.getString(SdkServiceUtil.LAST_LOGIN_GWSN, null), null,
                pref.getString(SdkServiceUtil.LAST_LOGIN_GWIP, null), null,
                pref.getString(SdkServiceUtil.LAST_LOGIN_GWSNPWD, null));
    }

    /** The mode of the last gateway login: local when the SDK stored one, remote otherwise. */
    public static CentrumCtrlModeEnum getLastLoginMode() {
        return getGwInfoPref().getBoolean(SdkServiceUtil.LAST_LOGIN_MODE, false)
                ? CentrumCtrlModeEnum.CTRL_MODEL_LOCATION : CentrumCtrlModeEnum.CTRL_MODEL_REMOTE;
    }

    /** Logs out of the SDK, which forgets the last login, and clears the data held in memory. */
    public static void logoutClear() {
        SmartHomeManager.logout(new ISDKCallBack() {
            @Override
            public void success(CallResultEntity crEny) {
            }

            @Override
            public void failed(RetCodeEnum rc, String msg) {
                KJLoger.debug("AppUtil logout failed: " + rc);
            }
        });
        clearMemoryData();
    }

    /** Clears the devices, scenes, groups, router data, alarm counts and gateway lists held in memory. */
    public static void clearMemoryData() {
        MemoryDataManager.clearAllDevices();
        MemoryDataManager.clearAddDevices();
        MemoryDataManager.clearCurDeviceInfo();
        MemoryDataManager.clearAllScene();
        MemoryDataManager.clearGroups();
        MemoryDataManager.clearAllRouteMsg();
        MemoryDataManager.clearAlarmNum();
        GwSwitchDeal.onLineGwList.clear();
        GwSwitchDeal.offLineGwList.clear();
    }

    /** Deletes the stored users and gateways. */
    public static void clearUserAndGwAll() {
        AbsSmartHomeDB db = AbsSmartHomeDB.getInstance();
        db.deleteByWhere(UserEntity.class, "");
        db.deleteByWhere(Gateway.class, "");
    }

    /*************** 网关信息（数据库） ***************/

    /**
     * Saves the gateway under its serial. Empty name, IP, password or version keep the stored
     * ones, so a search result without a password does not erase it.
     */
    public static void updateGwInfo(GatewayEntity gw) {
        if (gw == null || isBlank(gw.getGwSn())) {
            return;
        }
        AbsSmartHomeDB db = AbsSmartHomeDB.getInstance();
        List<Gateway> rows = db.findByWhere(Gateway.class, gwSnWhere(gw.getGwSn()));
        Gateway row = rows != null && rows.size() > 0 ? rows.get(0) : new Gateway();
        row.setGwSn(gw.getGwSn());
        if (isNotBlank(gw.getGwName())) {
            row.setGwName(gw.getGwName());
        }
        if (isNotBlank(gw.getGwLanIp())) {
            row.setGwLanIp(gw.getGwLanIp());
        }
        if (isNotBlank(gw.getCtrlPassword())) {
            row.setCtrlPassword(gw.getCtrlPassword());
        }
        if (isNotBlank(gw.getGwVersion())) {
            row.setGwVersion(gw.getGwVersion());
        }
        row.setGwPasswdSyncFlag(gw.getGwPasswdSyncFlag());
        if (row.getId() == 0) {
            db.save(row);
        } else {
            db.update(row);
        }
    }

    /** The stored gateway with this serial, or null. */
    public static GatewayEntity getGwInfo(String gwSn) {
        Gateway gw = findGateway(gwSn);
        return gw == null ? null : new GatewayEntity(gw.getGwSn(), gw.getGwName(), gw.getGwLanIp(),
                gw.getGwVersion(), gw.getCtrlPassword(), gw.getGwPasswdSyncFlag());
    }

    /** The stored LAN IP of the gateway, or null. */
    public static String getGwIpBySn(String gwSn) {
        Gateway gw = findGateway(gwSn);
        return gw == null ? null : gw.getGwLanIp();
    }

    /** The stored control password of the gateway, or null. */
    public static String getGwPwdBySn(String gwSn) {
        Gateway gw = findGateway(gwSn);
        return gw == null ? null : gw.getCtrlPassword();
    }

    /*************** 告警与手势密码（数据库） ***************/

    /** Replaces the stored alarms of each gateway in the list by the list's alarms, in its order. */
    public static void saveAlarmToDB(List<AlarmEntity> alarmList) {
        if (alarmList == null || alarmList.isEmpty()) {
            return;
        }
        AbsSmartHomeDB db = AbsSmartHomeDB.getInstance();
        Set<String> gwSns = new LinkedHashSet<String>();
        for (AlarmEntity alarm : alarmList) {
            if (alarm != null) {
                gwSns.add(alarm.getGwSN());
            }
        }
        for (String gwSn : gwSns) {
            db.deleteByWhere(AlarmEntity.class, gwSnWhere(gwSn));
        }
        for (AlarmEntity alarm : new ArrayList<AlarmEntity>(alarmList)) {
            if (alarm != null) {
                db.save(alarm);
            }
        }
    }

    /** The stored gesture password, or null. */
    public static GesturePwdEntity getGestureEntity() {
        List<GesturePwdEntity> list = AbsSmartHomeDB.getInstance().findAll(GesturePwdEntity.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static void DelGesturePwd() {
        AbsSmartHomeDB.getInstance().deleteByWhere(GesturePwdEntity.class, "");
    }

    /*************** 门锁计数 ***************/

    public static int getDoorLockOpenNum(String lockSn) {
        return getDoorLockPref().getInt(lockSn + "_openNum", 0);
    }

    public static void addDoorLockOpenNum(String lockSn) {
        getDoorLockPref().edit().putInt(lockSn + "_openNum", getDoorLockOpenNum(lockSn) + 1).commit();
    }

    public static void resetDoorLockOpenNum(String lockSn) {
        getDoorLockPref().edit().putInt(lockSn + "_openNum", 0).commit();
    }

    public static int getDoorLockAlarmNum(String lockSn) {
        return getDoorLockPref().getInt(lockSn + "_alarmNum", 0);
    }

    public static void addDoorLockAlarmNum(String lockSn) {
        getDoorLockPref().edit().putInt(lockSn + "_alarmNum", getDoorLockAlarmNum(lockSn) + 1).commit();
    }

    public static void resetDoorLockAlarmNum(String lockSn) {
        getDoorLockPref().edit().putInt(lockSn + "_alarmNum", 0).commit();
    }

    /** Time, in s, of the newest open log seen for the lock; 0 before the lock was seen. */
    public static long getDoorLockOpenNewTime(String lockSn) {
        return getDoorLockPref().getLong(lockSn + "_openTime", 0);
    }

    public static void setDoorLockOpenNewTime(String lockSn, long time) {
        getDoorLockPref().edit().putLong(lockSn + "_openTime", time).commit();
    }

    /** Time, in s, of the newest alarm log seen for the lock; 0 before the lock was seen. */
    public static long getDoorLockAlarmNewTime(String lockSn) {
        return getDoorLockPref().getLong(lockSn + "_alarmTime", 0);
    }

    public static void setDoorLockAlarmNewTime(String lockSn, long time) {
        getDoorLockPref().edit().putLong(lockSn + "_alarmTime", time).commit();
    }

    /** Whether opening the lock is notified; on until switched off. */
    public static boolean getDoorLockPushState(String lockSn) {
        return getDoorLockPref().getBoolean(lockSn + "_push", true);
    }

    /*************** 内部 ***************/

    private static SharedPreferences getGwInfoPref() {
        return AppContext.applicationContext.getSharedPreferences(SdkServiceUtil.GWINFO_SHAREPRE_NAME,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDoorLockPref() {
        return AppContext.applicationContext.getSharedPreferences(DOOR_LOCK_PREFER, Context.MODE_PRIVATE);
    }

    private static Gateway findGateway(String gwSn) {
        if (isBlank(gwSn)) {
            return null;
        }
        List<Gateway> rows = AbsSmartHomeDB.getInstance().findByWhere(Gateway.class, gwSnWhere(gwSn));
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** The condition on the gwSn column; quotes are doubled so the serial stays one SQL string. */
    private static String gwSnWhere(String gwSn) {
        return "gwSn = '" + String.valueOf(gwSn).replace("'", "''") + "'";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            KJLoger.debug("no package info", e);
            return null;
        }
    }

    /** Compares dotted version numbers ("V1.2.10" &gt; "1.2.9"); a missing version counts as 0. */
    private static int compareVersion(String v1, String v2) {
        List<Integer> a = versionNumbers(v1);
        List<Integer> b = versionNumbers(v2);
        for (int i = 0; i < Math.max(a.size(), b.size()); i++) {
            int x = i < a.size() ? a.get(i) : 0;
            int y = i < b.size() ? b.get(i) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static List<Integer> versionNumbers(String version) {
        List<Integer> numbers = new ArrayList<Integer>();
        if (version != null) {
            Matcher m = Pattern.compile("\\d+(\\.\\d+)*").matcher(version);
            if (m.find()) {
                for (String part : m.group().split("\\.")) {
                    numbers.add(Integer.parseInt(part));
                }
            }
        }
        return numbers;
    }
}
