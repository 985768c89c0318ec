/*
 * Builds one tile split into two tappable halves with a one-pixel divider between them. The left
 * half swaps its icon between two images on each tap, and the right half opens
 * RouterSettingActivity. Both halves come from SmallBlockITClick.genSmallBlockLayout and are
 * chained left to right with RIGHT_OF rules. The left width is layoutWidth/2 - 1 so that, with the
 * divider, the row adds up to layoutWidth for an even width: 300 gives 149 + 1 + 150.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.route.RouterSettingActivity;

public class MidBlockWifi implements IRefreshColorBlock {
	private DeviceEntity<RouterWifiConfigEntity> wifiEntity;
	private SmallBlockITClick left;
	private SmallBlockITClick right;
	/**
	 * Counts taps on the left half. Its parity picks the icon: an even count sets the open image
	 * and an odd count sets the closed one, before the count is incremented.
	 */
	private int leftTemp = 0;
	private int rightTemp = 0;
	private int leftViewId = 999;
	private int iv1Id = 998;
	private int rightViewid = 997;
	protected int layoutWidth;
	protected int layoutHeight;
	protected String devEleType;
	protected int devAppType;
	protected Context context;

	public MidBlockWifi(int layoutWidth, int layoutHeight, String devEleType, int devAppType, Context context) {
		super();
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.devEleType = devEleType;
		this.devAppType = devAppType;
		this.context = context;
	}

	@Override
	public ViewGroup genBlock() {
		left = new SmallBlockITClick(layoutWidth / 2 - 1, layoutHeight, context) {

			@Override
			public void clickDeal() {
				if (leftTemp % 2 == 0)
					left.devImgView.setImageResource(R.drawable.main_wifi_open);
				else
					left.devImgView.setImageResource(R.drawable.main_wifi_close);
				leftTemp++;
			}
		};
		// Reads the cached router entity for the Wi-Fi state into wifiEntity. The left icon still
		// starts with the open image whatever that state is.
		getWifiStatus();
		ViewGroup leftView = left.genSmallBlockLayout("WIFI开关", R.drawable.main_wifi_open);
		leftView.setId(leftViewId);
		ImageView iv1 = new ImageView(context);
		iv1.setImageResource(R.drawable.main_divider);
		iv1.setLayoutParams(new LinearLayout.LayoutParams(1, layoutHeight));
		iv1.setId(iv1Id);
		right = new SmallBlockITClick(layoutWidth / 2, layoutHeight, context) {

			@Override
			public void clickDeal() {
				// Uses the tile's own context, not the anonymous subclass's, to start the router
				// settings screen.
				Intent intent = new Intent();
				intent.setClass(MidBlockWifi.this.context, RouterSettingActivity.class);
				MidBlockWifi.this.context.startActivity(intent);
			}
		};
		ViewGroup rightView = right.genSmallBlockLayout("路由器", R.drawable.router_good);
		rightView.setId(rightViewid);

		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
		rl.addView(leftView);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(iv1.getLayoutParams());
		// The ids of the left view and the divider are set before these rules are built, because
		// each rule reads them through getId.
		rllp.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
		rl.addView(iv1, rllp);
		RelativeLayout.LayoutParams rrllp = new RelativeLayout.LayoutParams(rightView.getLayoutParams());
		rrllp.addRule(RelativeLayout.RIGHT_OF, iv1.getId());
		rl.addView(rightView, rrllp);
		return rl;
	}

	@Override
	public void refreshColorBlock() {

	}

	private void getWifiStatus() {
		wifiEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
	}
}
