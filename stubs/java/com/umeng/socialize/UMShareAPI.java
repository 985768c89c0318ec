// Plain stand-in of the share SDK (umeng social), which no registry serves: nothing is sent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Whether a platform's client is on the phone, and the share waiting for that client's reply,
 * which comes back through the app's callback screen (WXCallbackActivity).
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Forgets the share still waiting for its reply. */
    public void release() {
        pendingPlatform = null;
        pendingListener = null;
    }

    void await(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    /** The client's reply reached the app: the waiting share is done. */
    public void onReply() {
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        release();
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
