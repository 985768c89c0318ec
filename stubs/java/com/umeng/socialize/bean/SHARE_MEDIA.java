// Plain stand-in of the share SDK (umeng social), which no registry serves: nothing is sent.
package com.umeng.socialize.bean;

/** The platforms a share can go to, each with the package of its client app. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm");

    public final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }
}
