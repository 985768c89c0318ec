/*
 * Builds a device tile whose label is the name of the first device returned by
 * ColorBlockLinearLayout.getDeviceName for this tile's types. If there is no such device, the
 * label falls back to the app type's own name. genBlock records that device in dev, then builds a
 * stacked layout for WSLW or a side-by-side layout for any other type, creates a ColorBlockDialog
 * and shows it on tap. refreshColorBlock looks the device up again, updates the label, and
 * refreshes the dialog when it is visible. genBlock must run before refreshColorBlock or
 * clickDeal, since only genBlock assigns tv and md.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

import java.util.Collection;

public class MidBlockIT implements IRefreshColorBlock {
	private ColorBlockDialog md;
	private int imgRlId = 999;
	private int textRlId = 998;
	private TextView tv;
	/**
	 * Device whose name labels the tile. getName sets it and nothing here clears it.
	 */
	private AdapterDeviceListView.DeviceTemp dev;
	protected int layoutWidth;
	protected int layoutHeight;
	protected String devEleType;
	protected int devAppType;
	protected Context context;

	public MidBlockIT(int layoutWidth, int layoutHeight, String devEleType, int devAppType, Context context) {
		super();
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.devEleType = devEleType;
		this.devAppType = devAppType;
		this.context = context;
	}

	@Override
	public ViewGroup genBlock() {
		// Besides returning the name, getName stores the matched device in dev, which
		// refreshColorBlock reads later.
		String name = getName();
		RelativeLayout rl = new RelativeLayout(context);
		if (name == null || "".equals(name)) {
			name = DeviceComUtils.genAppType(devAppType).getName();
		}
		// For WSLW the fixed label replaces whatever name the lookup returned.
		if (devAppType == AppDevTypeEnum.WSLW.getAppIndex()) {
			name = "报警器";
			RelativeLayout imgRl = new RelativeLayout(context);
			imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight * 3 / 5));
			imgRl.setId(imgRlId);
			ImageView devImgView = new ImageView(context);
			int imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType) + "_home_def");
			// The icon is a quarter of the tile width and half its height; a 300 by 200 tile gives
			// 75 by 100. It is centred horizontally at the bottom of the top 3/5 area.
			devImgView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 4, layoutHeight / 2));
			if (imgId > 0) {
				devImgView.setImageResource(imgId);
			}
			RelativeLayout.LayoutParams imgrllp = new RelativeLayout.LayoutParams(devImgView.getLayoutParams());
			imgrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			imgrllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			imgRl.addView(devImgView, imgrllp);
			RelativeLayout textRl = new RelativeLayout(context);
			textRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight * 2 / 5));
			textRl.setId(textRlId);

			tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setText(name);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBlockLinearLayout.textSize);
			tv.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams textrllp = new RelativeLayout.LayoutParams(tv.getLayoutParams());
			textrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			textrllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			textRl.addView(tv, textrllp);

			rl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
			rl.addView(imgRl);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(textRl.getLayoutParams());
			rllp.addRule(RelativeLayout.BELOW, imgRl.getId());
			rl.addView(textRl, rllp);

		} else {

			RelativeLayout imgRl = new RelativeLayout(context);
			imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight));
			imgRl.setId(imgRlId);
			ImageView devImgView = new ImageView(context);
			int imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType) + "_home_def");
			devImgView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 4, layoutHeight / 2));
			if (imgId > 0) {
				devImgView.setImageResource(imgId);
			}
			RelativeLayout.LayoutParams imgrllp = new RelativeLayout.LayoutParams(devImgView.getLayoutParams());
			// In the side-by-side layout the icon is centred within the left half, and the text is
			// centred within the right half.
			imgrllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			imgRl.addView(devImgView, imgrllp);
			RelativeLayout textRl = new RelativeLayout(context);
			textRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight));
			textRl.setId(textRlId);
			tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setText(name);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBlockLinearLayout.textSize);
			tv.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams textrllp = new RelativeLayout.LayoutParams(tv.getLayoutParams());
			textrllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			textRl.addView(tv, textrllp);
			rl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
			rl.addView(imgRl);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(textRl.getLayoutParams());
			rllp.addRule(RelativeLayout.RIGHT_OF, imgRl.getId());
			rl.addView(textRl, rllp);
		}

		// The dialog is created after the views, and each call replaces the previous dialog in md.
		md = new ColorBlockDialog(context, devEleType, devAppType);

		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickDeal();
			}
		});
		return rl;
	}

	/**
	 * The name returned by getName is discarded; only its side effect of updating dev is used. If
	 * the lookup now finds nothing, dev keeps the earlier device, so the label is set back to that
	 * device's name. This throws a NullPointerException if called before genBlock.
	 */
	@Override
	public void refreshColorBlock() {
		getName();
		if (dev != null) {
			tv.setText(dev.eleNameTemp);
		}
		// The dialog is refreshed only while it is showing, so a hidden dialog is not updated
		// here.
		if (md.isShowing()) {
			md.refresh();
		}
	}

	public void clickDeal() {
		md.show();
	}

	/**
	 * 取第一个匹配设备的名称，并记录该设备
	 */
	private String getName() {
		// The collection's iteration order decides which device is used: the loop returns on its
		// first element. A null or empty result returns null and leaves dev unchanged.
		Collection<AdapterDeviceListView.DeviceTemp> deviceTemp = ColorBlockLinearLayout.getDeviceName(1, devEleType, devAppType);
		if (deviceTemp != null && deviceTemp.size() > 0) {
			for (AdapterDeviceListView.DeviceTemp devTemp : deviceTemp) {
				dev = devTemp;
				return dev.eleNameTemp;
			}
		}
		return null;
	}
}
