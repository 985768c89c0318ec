/*
 * Builds one home-screen tile for a device as a RelativeLayout with an image area and a white text
 * label. genBlock picks the layout from the device values: a stacked layout for WSLW, the
 * door-lock alarm case and DOOR_LOCK, and a side-by-side layout for any other type. In every
 * branch the child sizes come from layoutWidth and layoutHeight. After the views are built,
 * genBlock creates a ColorBlockDialog in md and makes a tap on the whole tile call clickDeal. In
 * this class clickDeal and refreshColorBlock have empty bodies.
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

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

/**
 * Each instance builds one tile from the size and device-type values passed to its constructor.
 */
public class DoorMidBlockIT implements IRefreshColorBlock {
	private ColorBlockDialog md;
	/**
	 * Id set on the image container so the text container can be placed BELOW or RIGHT_OF it. It
	 * has to differ from textRlId, because RelativeLayout resolves these rules by id within one
	 * parent.
	 */
	private int imgRlId = 999;
	private int textRlId = 998;
	private TextView tv;
	private AdapterDeviceListView.DeviceTemp dev;
	protected int layoutWidth;
	protected int layoutHeight;
	protected String devEleType;
	protected int devAppType;
	protected Context context;

	/**
	 * Only stores its arguments; no views exist until genBlock runs. The width and height are
	 * passed straight into LayoutParams, so they are pixel sizes.
	 */
	public DoorMidBlockIT(int layoutWidth, int layoutHeight, String devEleType, int devAppType, Context context) {
		super();
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.devEleType = devEleType;
		this.devAppType = devAppType;
		this.context = context;
	}

	@Override
	public ViewGroup genBlock() {
		String name = "报警器";
		RelativeLayout rl = new RelativeLayout(context);
		if (name == null || "".equals(name)) {
			name = DeviceComUtils.genAppType(devAppType).getName();
		}
		// Stacked layout: the image area takes the top 3/5 of the height and the text area the
		// bottom 2/5. With integer division a height of 200 gives 120 and 80.
		if (devAppType == AppDevTypeEnum.WSLW.getAppIndex()) {
			name = "报警器";
			RelativeLayout imgRl = new RelativeLayout(context);
			imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight * 3 / 5));
			imgRl.setId(imgRlId);
			ImageView devImgView = new ImageView(context);
			// The drawable is looked up by a name built from the app type plus "_home_def". Only a
			// positive id is applied, so the ImageView stays blank if nothing matches.
			int imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType) + "_home_def");
			// The icon is half the tile width and half the tile height. Because it is pinned to
			// the bottom of the 3/5 area, it sits directly above the label.
			devImgView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight / 2));
			if (imgId > 0) {
				devImgView.setImageResource(imgId);
			}
			// Copies the ImageView's width and height into RelativeLayout params so that
			// positioning rules can be added to them.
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
			// The size comes from a static on ColorBlockLinearLayout in pixel units, so every tile
			// using it gets the same text size.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBlockLinearLayout.textSize);
			tv.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams textrllp = new RelativeLayout.LayoutParams(tv.getLayoutParams());
			textrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			textrllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			textRl.addView(tv, textrllp);

			rl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
			rl.addView(imgRl);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(textRl.getLayoutParams());
			// Puts the text area under the image area. This relies on imgRl having been given its
			// id a few lines above.
			rllp.addRule(RelativeLayout.BELOW, imgRl.getId());
			rl.addView(textRl, rllp);

		} else if ("-1".equals(devEleType) && devAppType == 3) {
			//门锁报警
			name = "门锁告警";
			RelativeLayout imgRl = new RelativeLayout(context);
			imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight * 3 / 5));
			imgRl.setId(imgRlId);
			ImageView devImgView = new ImageView(context);
			devImgView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight / 2));
			devImgView.setImageResource(R.drawable.door_lock_alarm_home_def);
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

		} else if(devAppType == AppDevTypeEnum.DOOR_LOCK.getAppIndex())
        {
			name = "智能门锁";
			RelativeLayout imgRl = new RelativeLayout(context);
			imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight * 3 / 5));
			imgRl.setId(imgRlId);
			ImageView devImgView = new ImageView(context);
			devImgView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight / 2));
			devImgView.setImageResource(R.drawable.door_lock_home_def);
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
		}  else {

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
			// Puts the text half to the right of the image half by the image container's id.
			rllp.addRule(RelativeLayout.RIGHT_OF, imgRl.getId());
			rl.addView(textRl, rllp);
		}

		// A new dialog is created each time genBlock runs, replacing any earlier one held in md.
		md = new ColorBlockDialog(context, devEleType, devAppType);

		// Taps anywhere on the tile go to clickDeal. That method is public and the class is not
		// final, so a subclass can supply the action.
		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickDeal();
			}
		});
		return rl;
	}

	@Override
	public void refreshColorBlock() {
	}

	public void clickDeal() {

	}
}
