/*
 * Decodes pictures into bitmaps that belong to one view and records each one in OWN_BITMAPS.
 * bgDrawableRecycle recycles a view's background only when its bitmap is in that set, so drawables
 * set with setBackgroundResource are never recycled. Every setter goes through setOwnBackground,
 * which first releases the view's previous own background. The set holds its bitmaps weakly, so an
 * entry drops out once nothing else refers to its bitmap.
 */
package com.h3c.smarthome.app.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.kymjs.kjframe.bitmap.BitmapCreate;
import org.kymjs.kjframe.bitmap.BitmapHelper;

/**
 * Large background pictures decoded for one view and released with it. A background set here is
 * the view's own bitmap, not the one the resources share, so bgDrawableRecycle can free it.
 */
public class BitmapUtil {

    /** Bitmaps decoded here; only these are recycled. */
    private static final Set<Bitmap> OWN_BITMAPS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>()));

    /** Sets the picture as the view's background at its full size. */
    public static void setBgDrawable(View view, int resId) {
        Bitmap bitmap = BitmapCreate.bitmapFromResource(view.getResources(), resId, 0, 0);
        if (bitmap == null) {
            // Not a picture (e.g. a shape): the shared drawable is used as it is.
            view.setBackgroundResource(resId);
            return;
        }
        setOwnBackground(view, bitmap);
    }

    /**
     * Sets the picture as the view's background at width x height: the middle part of the picture
     * with the same width to height ratio is cut out and scaled to that size.
     */
    public static void cutPicByPercent(Context context, View view, int width, int height, int resId) {
        Bitmap src = BitmapCreate.bitmapFromResource(context.getResources(), resId, width, height);
        // With no picture or no target size, the view falls back to the resource itself, and any
        // bitmap already decoded is freed first.
        if (src == null || width <= 0 || height <= 0) {
            bitmapRecycle(src);
            view.setBackgroundResource(resId);
            return;
        }
        // Example: a 1080 x 600 view gives a ratio of 0.556; a 1000 x 1000 picture is taller than
        // that, so it keeps its width of 1000, is cut to a height of 555 starting at y 222, and is
        // then scaled to 1080 x 600.
        float viewPercent = (float) height / (float) width;
        int cutWidth = src.getWidth();
        int cutHeight = src.getHeight();
        // Taller than the view: keep the full width and trim the height; otherwise keep the full
        // height and trim the width. Math.max keeps the cut at least 1 pixel.
        if ((float) cutHeight / (float) cutWidth > viewPercent) {
            cutHeight = Math.max(1, (int) (cutWidth * viewPercent));
        } else {
            cutWidth = Math.max(1, (int) (cutHeight / viewPercent));
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - cutWidth) / 2,
                (src.getHeight() - cutHeight) / 2, cutWidth, cutHeight);
        Bitmap scaled = BitmapHelper.scaleWithWH(cut, width, height);
        // createBitmap may return the source itself when the cut is the whole picture, and scaling
        // may return its input; each step is recycled only when it is not the bitmap that is kept.
        if (cut != src) {
            bitmapRecycle(src);
        }
        if (scaled != cut) {
            bitmapRecycle(cut);
        }
        setOwnBackground(view, scaled);
    }

    /** A new bitmap scaled by the factors. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // The result is a new bitmap that is not recorded in OWN_BITMAPS; true asks for filtering
        // when scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void bitmapRecycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so a second call does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Takes the background off the view and frees it when it was set here. */
    public static void bgDrawableRecycle(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        // The background comes off before recycling, so the view never draws a recycled bitmap.
        view.setBackground(null);
        if (background instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            // remove returns false for a bitmap not set here, e.g. a drawable shared from the
            // resources, which is then left alone.
            if (bitmap != null && OWN_BITMAPS.remove(bitmap)) {
                bitmapRecycle(bitmap);
            }
        }
    }

    private static void setOwnBackground(View view, Bitmap bitmap) {
        // Releasing the old background first means a replaced background does not keep its decoded
        // picture in memory.
        bgDrawableRecycle(view);
        OWN_BITMAPS.add(bitmap);
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
