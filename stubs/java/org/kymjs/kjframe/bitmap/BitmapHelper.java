// Small replacement of the kjframe library's BitmapHelper, written for this app.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

/**
 * Bitmap transforms.
 */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * The bitmap scaled to width x height. A null bitmap, or a size not above 0 (a view not yet
     * measured), gives the bitmap back as it is.
     */
    public static Bitmap scaleWithWH(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
