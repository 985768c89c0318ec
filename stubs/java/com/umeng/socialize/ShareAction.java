// Plain stand-in of the share SDK (umeng social), which no registry serves: nothing is sent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * One share: the platform, the text and the picture. Sharing hands it to the platform's client,
 * which here does nothing but answer through the app's callback screen
 * (package + ".wxapi.WXEntryActivity"), as the client does when it is done.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The text is ignored in this stub; the real ShareAction sends it with the share.
     */
    public ShareAction withText(String text) {
        return this;
    }

    /**
     * The image is ignored as well.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        UMShareAPI.get(activity).await(platform, listener);
        activity.startActivity(new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity"));
    }
}
