/*
 * Shows picture files full-screen in a pager. initData reads the path list and start index from
 * the intent, falling back to an empty list, and initWidget then sets the adapter and moves to the
 * index; that order matters because the adapter reads mUrls. Each page decodes its file when the
 * pager creates it and is removed when the pager drops it.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.dhsdk.common.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

/**
 * Shows the live view's snapshots one page each, swiping between them. Started with the picture
 * paths in "image_urls" and the page to open in "image_index".
 */
public class ImagePagerActivity extends AsyncActivity {

    @BindView(id = R.id.image_hp_pager)
    ViewPager mPager;

    private ArrayList<String> mUrls;

    private int mIndex;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_imageview);
    }

    @Override
    public void initData() {
        super.initData();
        mUrls = getIntent().getStringArrayListExtra("image_urls");
        if (mUrls == null) {
            mUrls = new ArrayList<String>();
        }
        // ViewPager's setCurrentItem keeps the page within range, so an index past the end opens
        // the last picture and an empty list shows nothing.
        mIndex = getIntent().getIntExtra("image_index", 0);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mPager.setAdapter(new ImagePagerAdapter());
        mPager.setCurrentItem(mIndex);
    }

    /** One page per picture: the picture at screen width, and its file name under it. */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also its own key, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.frag_image_detail, container,
                    false);
            ImageView image = (ImageView) page.findViewById(R.id.imagedetail_iv_imgage);
            TextView name = (TextView) page.findViewById(R.id.imagedetail_tv_name);
            String path = mUrls.get(position);
            // Decoded with the screen width as the target; a null bitmap shows the placeholder and
            // a load-failed text instead of the file name.
            Bitmap bitmap = ImageAdapter.decodeFile(path, getResources().getDisplayMetrics().widthPixels);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                name.setText(new File(path).getName());
            } else {
                image.setImageResource(R.drawable.empty_photo);
                name.setText(R.string.picture_load_image_failed);
            }
            // The adapter must add the page to the container itself; returning it alone would
            // leave it off screen.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
