// Small replacement of the kjframe library's BitmapCreate, written for this app.
package org.kymjs.kjframe.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmaps.
 */
public final class BitmapCreate {

    private BitmapCreate() {
    }

    /**
     * Decodes a drawable resource. With reqWidth and reqHeight above 0 it is subsampled by a power
     * of two while it stays at least that size; with 0 it keeps its full size.
     */
    public static Bitmap bitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
