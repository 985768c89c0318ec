/*
 * Logging front end controlled by three static switches. IS_DEBUG sends debug text to Logcat at
 * info level, and IS_SAVE_TO_FILE also appends the same text through SDKLogFileMgr. DEBUG_LOG
 * controls the output of debugLog, log and exception. openDebutLog sets the two console switches
 * together and leaves file saving unchanged.
 */
package com.h3c.app.shome.sdk.util;

import android.util.Log;

/**
 * debug log工具
 */
final public class SDKKJLoger {
    /**
     * Log.i 输出开关
     */
    public static boolean IS_DEBUG = false;

    /**
     * debugLog 输出开关
     */
    public static boolean DEBUG_LOG = false;

    /**
     * 将日志信息存入文件
     */
    public static boolean IS_SAVE_TO_FILE = false;

    /**
     * 打印常规调试变量
     *
     * @param msg
     */
    public static final void debug(String msg) {
	if (msg != null) {
	    if (IS_DEBUG) {
		Log.i("debug", msg);
	    }
	    if (IS_SAVE_TO_FILE) {
		SDKLogFileMgr.saveLog(msg, null);
	    }
	}
    }

    /**
     * 打印格式化调试信息
     *
     * @param msg
     * @param format
     */
    public static final void debug(String msg, Object... format) {
	if (null != msg) {
	    // Formatting runs before the switches are checked, so a mismatched pattern throws even
	    // when nothing would be logged.
	    debug(String.format(msg, format));
	}
    }

    /**
     * 打印常规调试变量
     *
     * @param msg
     * @param tr
     */
    public static final void debug(String msg, Throwable tr) {
	if (msg != null) {
	    if (IS_DEBUG) {
		Log.i("debug", msg, tr);
	    }
	    if (IS_SAVE_TO_FILE) {
		SDKLogFileMgr.saveLog(msg, tr);
	    }
	}
    }

    /**
     * 输出调试日志，受 DEBUG_LOG 控制
     *
     * @param packName
     * @param state
     */
    public static final void debugLog(String packName, String state) {
	// Logs when either part is non-null; a null part is printed as the text null by concatenation.
	if (packName != null || state != null) {
	    if (DEBUG_LOG) {
		Log.d("debug", packName + state);
	    }
	}
    }

    public static final void exception(Exception e) {
	if (DEBUG_LOG) {
	    e.printStackTrace();
	}
    }

    public static final void log(String packName, String state) {
	// Gives the same output as debugLog.
	debugLog(packName, state);
    }

    public static final void openDebutLog(boolean enable) {
	IS_DEBUG = enable;
	DEBUG_LOG = enable;
    }
}
