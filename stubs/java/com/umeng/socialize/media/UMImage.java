// Plain stand-in of the share SDK (umeng social), which no registry serves: nothing is sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture to share, and the one shown as its preview. */
public class UMImage {

    /**
     * Unlike the real class, this stub drops the bitmap.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
