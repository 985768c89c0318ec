/*
 * Builds one ImageView per path in getView and reuses an ImageView the list hands back, so only
 * new views get their layout and scale type set. One pixel side, worked out from the screen
 * density, serves both as the cell size and as the minimum decode size. A picture is therefore
 * sampled down until its shorter side is below twice the cell side. decodeFile is public and
 * static, so other callers can use it too. A path that does not decode falls back to the
 * empty_photo drawable.
 */
package com.h3c.smarthome.app.ui.dhsdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.h3c.smarthome.app.R;

import java.util.List;

/**
 * The snapshot grid of the live view: one square thumbnail for each picture path of the list.
 * The list is read at each call, so a caller that changes it only needs notifyDataSetChanged.
 */
public class ImageAdapter extends BaseAdapter {

    /** Thumbnail side, in dp. */
    private static final int THUMB_DP = 80;

    private final Context context;

    private final List<String> paths;

    public ImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cell side in pixels is 80 dp times the screen density. For example, 80 × 2.0 gives 160
        // px on a density-2 screen. The same value sets the cell's layout params and the smallest
        // size decodeFile may sample down to.
        int side = (int) (THUMB_DP * context.getResources().getDisplayMetrics().density);
        ImageView imageView;
        // A recycled ImageView already has its layout params and scale type. The instanceof test
        // also turns away a null convertView, which then gets a new ImageView.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The file is decoded again on every getView call, because nothing is cached. Scrolling a
        // row back into view reads its file once more.
        Bitmap bitmap = decodeFile(paths.get(position), side);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.empty_photo);
        }
        return imageView;
    }

    /**
     * Decodes a picture file, scaled down by a power of two while both sides stay at least
     * minSide. Returns null when the file is not a picture.
     */
    public static Bitmap decodeFile(String path, int minSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels. That lets the sample size be chosen before any memory goes to the picture.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving once more still leaves both sides at least minSide.
        // Example: a 2000×1500 photo with minSide 160 goes to 2 (1000, 750), then 4 (500, 375),
        // then 8 (250, 187). It stops there because 2000/16 = 125 < 160, so the bitmap comes out
        // about 250×187.
        while (options.outWidth / (sample * 2) >= minSide && options.outHeight / (sample * 2) >= minSide) {
            sample *= 2;
        }
        // The flag is switched back so the second call decodes pixels. It reuses the same Options,
        // now carrying inSampleSize.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
