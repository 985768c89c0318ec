/*
 * Builds and refreshes a home-screen block that shows up to three air conditioners: a device
 * picture that opens a ColorBlockDialog, one large tile at the top right and two smaller tiles in
 * the bottom row. genBlock assembles the whole view tree once, and refreshColorBlock later refills
 * the same three tile containers in place. Both paths call genDeviceNames first, which fills the
 * names and work modes and stores the device collection in deviceTemp. The tile click listeners
 * read deviceTemp to open a device screen. The per-index view arrays are created in the
 * constructor and reused on every rebuild, and genBlock must run before refreshColorBlock because
 * md is only assigned there.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.AirConEntity.ContrlRoleEnum;
import com.h3c.app.shome.sdk.entity.AirConEntity.WorkStatusEnum;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.app.shome.sdk.entity.RLAirconEntity.RunStatusEnum;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView.DeviceTemp;

import java.util.Collection;

public class BigBlockAircon implements IRefreshColorBlock{

	protected int layoutWidth;
	protected int layoutHeight;
	protected String devEleType;
	protected int devAppType;
	protected Context context;
	
	/**
	 * Each array holds one slot per tile, index 0 for the large tile and 1 and 2 for the bottom
	 * tiles; the views are reused across refreshes rather than recreated.
	 */
	private ImageView[] modeIcon = new ImageView[3];
	private TextView[] curTemp = new TextView[3];
	private TextView[] devName = new TextView[3];
	private TextView[] noAirCon = new TextView[3];
	private RelativeLayout[] mRlAircon = new RelativeLayout[3];
	AnimationDrawable anim;
	
	/**
	 * View ids let RelativeLayout rules such as RIGHT_OF and BELOW refer to a sibling, so each id
	 * only has to be distinct within its own parent; both bottom tiles reuse the AIRCON2 ids
	 * because their rows have separate parents.
	 */
	private int AIRCON1_ICON_WORKMODE = 950;
	private int AIRCON1_CURRENT_TEMPER = 951;
	private int AIRCON1_TOP = 952;
	
	private int AIRCON2_ICON_WORKMODE = 960;
	private int AIRCON2_CURRENT_TEMPER = 961;
	private int AIRCON2_TOP = 962;
	private int AIRCON2_RL = 963;
	
	private int AIRCON3_RL = 973;
	
	/**
	 * Top row sub layout: device image, divider and aircon 1
	 */
	private int topRlId = 999;

	private int devImgViewId = 988;
	private int devImgRlId = 966;
	private int iv1Id = 998;
	private int iv2Id = 996;
	private int bottomRlId = 995;
	private int iv3Id = 993;
	
	private ColorBlockDialog md;
	
	/**
	 * Only the child views are allocated here; nothing is laid out or attached until genBlock is
	 * called.
	 */
	public BigBlockAircon(int layoutWidth, int layoutHeight, String devEleType,
			int devAppType, Context context) {
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.devEleType = devEleType;
		this.devAppType = devAppType;
		this.context = context;
		initAllView();
	}
	
	/**
	 * Gives every slot of the five view arrays a fresh view so later code can configure and
	 * re-parent them without null checks.
	 */
	private void initAllView() {
		for (int i=0; i<3; i++) {
			modeIcon[i] = new ImageView(context);
			curTemp[i] = new TextView(context);
			devName[i] = new TextView(context);
			noAirCon[i] = new TextView(context);
			mRlAircon[i] = new RelativeLayout(context);
		}
	}

	@Override
	public ViewGroup genBlock() {
		// Slot i of names and workmodes describes tile i; genDeviceNames fills them, substituting
		// a fallback name for missing devices.
		String[] names = new String[3];
		int[] workmodes = new int[3];
		genDeviceNames(names, workmodes);

		
		// RelativeLayout to hold devImgView, iv1, mAirconGroup
		RelativeLayout topRl = new RelativeLayout(context);
		// The block is split into two halves of layoutHeight / 2, so with layoutHeight 600 the top
		// row is 300 px, the divider 1 px and the bottom row 299 px, for a total of 600.
		LinearLayout.LayoutParams topRllp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight / 2);
		topRl.setLayoutParams(topRllp);
		topRl.setId(topRlId);
		
		// create aircon pic
		ImageView devImgView = new ImageView(context);
		devImgView.setId(devImgViewId);
		int imgId;
		// The home picture is looked up by building the drawable name from the app type plus
		// "_home_def".
		imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType) + "_home_def");
		LinearLayout.LayoutParams devImgViewllp = new LinearLayout.LayoutParams(layoutWidth / 4, layoutHeight / 4);
		devImgView.setLayoutParams(devImgViewllp);
		devImgView.setImageResource(imgId);
		// The dialog is created here and kept in md, so clickDeal and refreshColorBlock depend on
		// genBlock having run first.
		md = new ColorBlockDialog(context, devEleType, devAppType);
		devImgView.setContentDescription("aircondition_1");
		devImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//操作空调主控
				clickDeal();
			}
		});
		
		// Layout to hold devImgView (layoutWidth / 2), so that devImgView can middle horizontal
		RelativeLayout devImgRl = new RelativeLayout(context);
		// The picture's wrapper takes half the width so CENTER_IN_PARENT can center it in the left
		// half of the top row.
		LinearLayout.LayoutParams tempDevImgRllp = new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight / 2);
		devImgRl.setLayoutParams(tempDevImgRllp);
		devImgRl.setId(devImgRlId);
		LayoutParams devImgRllp = new LayoutParams(
				devImgView.getLayoutParams());
		devImgRllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		devImgRl.addView(devImgView, devImgRllp);
		
		// divide line
		ImageView iv1 = new ImageView(context);
		iv1.setImageResource(R.drawable.main_divider);
		LinearLayout.LayoutParams iv1llp = new LinearLayout.LayoutParams(1, layoutHeight / 2);
		iv1.setLayoutParams(iv1llp);
		iv1.setId(iv1Id);
		
		// getDimension returns pixels, and the value is used as the gap between the mode icon and
		// the temperature and as the icon's top margin.
		int marginLeft = (int) context.getResources().getDimension(R.dimen.length_5);

		// aircon 1
		LinearLayout.LayoutParams mRlAircon1Lp = new LinearLayout.LayoutParams(layoutWidth / 2 - 1, layoutHeight / 2);
		mRlAircon[0].setLayoutParams(mRlAircon1Lp);
		genBlockIndex_1(mRlAircon[0],
				names[0],
				workmodes[0],
				marginLeft);
		
		// add all to topRl
		topRl.addView(devImgRl);
		// New RelativeLayout params are copied from the LinearLayout params so the sizes carry
		// over while RIGHT_OF can be added; the referenced sibling must already have its id set.
		LayoutParams iv1Llp = new LayoutParams(iv1.getLayoutParams());
		iv1Llp.addRule(RelativeLayout.RIGHT_OF, devImgRl.getId());
		topRl.addView(iv1, iv1Llp);
		LayoutParams tvLp = new LayoutParams(mRlAircon[0].getLayoutParams());
		tvLp.addRule(RelativeLayout.RIGHT_OF, iv1.getId());
		topRl.addView(mRlAircon[0], tvLp);
		
		// divide line2
		ImageView iv2 = new ImageView(context);
		iv2.setImageResource(R.drawable.main_divider);
		LinearLayout.LayoutParams iv2llp = new LinearLayout.LayoutParams(layoutWidth, 1);
		iv2.setLayoutParams(iv2llp);
		iv2.setId(iv2Id);
		 
		// RelativeLayout to hold mAirconGroup2, low divide line, mAirconGroup3
		RelativeLayout bottomRl = new RelativeLayout(context);
		LinearLayout.LayoutParams bottomRllp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight / 2 - 1);
		bottomRl.setLayoutParams(bottomRllp);
		bottomRl.setId(bottomRlId);
		
		// aircon 2
		mRlAircon[1] = new RelativeLayout(context);
		LinearLayout.LayoutParams mRlAircon2Lp = new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight / 2 - 1);
		mRlAircon[1].setLayoutParams(mRlAircon2Lp);
		mRlAircon[1].setId(AIRCON2_RL);
		genBlockIndex(mRlAircon[1],
				names[1],
				1,
				workmodes[1],
				marginLeft);
		
		// divide line3
		ImageView iv3 = new ImageView(context);
		iv3.setImageResource(R.drawable.main_divider);
		LinearLayout.LayoutParams iv3llp = new LinearLayout.LayoutParams(1, layoutHeight / 2 - 1);
		iv3.setLayoutParams(iv3llp);
		iv3.setId(iv3Id);
		
		// aircon 3
		mRlAircon[2] = new RelativeLayout(context);
		LinearLayout.LayoutParams mRlAircon3Lp = new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight / 2 - 1);
		mRlAircon[2].setLayoutParams(mRlAircon3Lp);
		mRlAircon[2].setId(AIRCON3_RL);
		genBlockIndex(mRlAircon[2], 
				names[2], 
				2,
				workmodes[2],
				marginLeft);

		
		// add to bottomRl
		bottomRl.addView(mRlAircon[1]);
		LayoutParams iv3Llp = new LayoutParams(iv3.getLayoutParams());
		iv3Llp.addRule(RelativeLayout.RIGHT_OF, mRlAircon[1].getId());
		bottomRl.addView(iv3, iv3Llp);
		LayoutParams tv3Lp = new LayoutParams(mRlAircon[2].getLayoutParams());

		tv3Lp.addRule(RelativeLayout.RIGHT_OF, iv3.getId());
		bottomRl.addView(mRlAircon[2], tv3Lp);
		
		// add all to rl
		RelativeLayout rl = new RelativeLayout(context);
		LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
		rl.setLayoutParams(rllp);
		
		rl.addView(topRl);
		// topRl and iv2 carry ids, so BELOW can stack the top row, the horizontal divider and the
		// bottom row vertically.
		LayoutParams iv2llp2 = new LayoutParams(iv2.getLayoutParams());
		iv2llp2.addRule(RelativeLayout.BELOW, topRl.getId());
		rl.addView(iv2, iv2llp2);
		LayoutParams bllp = new LayoutParams(bottomRl.getLayoutParams());
		bllp.addRule(RelativeLayout.BELOW, iv2.getId());
		rl.addView(bottomRl, bllp);
		
		return rl;
	}

	@Override
	public void refreshColorBlock() {
		String[] names = new String[3];
		int[] workmodes = new int[3];
		genDeviceNames(names, workmodes);
		int marleft = (int) context.getResources().getDimension(R.dimen.length_5);
		for (int i=0; i < 3; i++) {
	    	if (i == 0) {
	    		genBlockIndex_1(mRlAircon[0], names[0], workmodes[0], marleft);
	    	} else if (i == 1) {
	    		genBlockIndex(mRlAircon[1], names[1], 1, workmodes[1], marleft);
	    	} else if (i == 2) {
	    		genBlockIndex(mRlAircon[2], names[2], 2, workmodes[2], marleft);
	    	}
		}
		if (md.isShowing()) {
			md.refresh();
		}
	}
	
	/**
	 * Holds the collection from the latest genDeviceNames call; the click listeners read this
	 * field when a click happens, so they always use the most recent devices, not the ones present
	 * when they were created.
	 */
	Collection<DeviceTemp> deviceTemp;
	/**
	 * Asks ColorBlockLinearLayout for up to three devices and copies each device's eleNameTemp and
	 * work mode in iteration order, stopping after three. Any slot left null or empty receives the
	 * app type's display name. For example, with one device, slot 0 holds its text and slots 1 and
	 * 2 get the fallback name. Their work modes stay 0, which setAirconIcon ignores.
	 */
	private void genDeviceNames(String[] names, int[] workmode) {
    	deviceTemp = ColorBlockLinearLayout.getDeviceName(3, devEleType, devAppType);
    	if (deviceTemp != null && deviceTemp.size() > 0) {
	    	int i = 0;
	    	for (DeviceTemp devTemp : deviceTemp) {
	    		if (i == 3) {
	    			break;
	    		}
	    		names[i] = devTemp.eleNameTemp;
	    		workmode[i] = devTemp.getWorkMode();
	    		i++;
	    	}
    	}
    	
    	for (int j = 0; j < names.length; j++) {
			if (names[j] == null || "".equals(names[j])) {
				names[j] = DeviceComUtils.genAppType(devAppType).getName();
			}
		}
	}
	
	/**
	 * Opens the dialog created in genBlock; it is called from the device picture's click listener.
	 */
	public void clickDeal() {
		md.show();
	}
	
    /**
     * Returns true if any online AIRCON device is OPEN while controlled in the AIRCON role, or if
     * any online RILI_AIRCON device is OPEN. Both loops scan every device without stopping early.
     * Each attribute status is cast to the entity type that matches its device type.
     */
    public boolean isAirStart() {
    	boolean isStart = false;
    	Collection<DeviceEntity> aircons = MemoryDataManager.getDevicesByType(DeviceTypeEnum.AIRCON);
    	Collection<DeviceEntity> rl_aircons = MemoryDataManager.getDevicesByType(DeviceTypeEnum.RILI_AIRCON);
    	AirConEntity ace;
    	RLAirconEntity djace;
    	for (DeviceEntity dev : aircons) {
    		ace = (AirConEntity)dev.getAttributeStatus();
    		if (dev.isDevOnline() && ace.getWorkStatus() == WorkStatusEnum.OPEN.getIndex()
    				&& ace.getControlRole() == ContrlRoleEnum.AIRCON.getIndex()) {
				isStart = true;
    		}
    	}
    	for (DeviceEntity dev : rl_aircons) {
    		djace = (RLAirconEntity)dev.getAttributeStatus();
    		if (dev.isDevOnline() && djace.getRunStatus() == RunStatusEnum.OPEN.getIndex()) {
				isStart = true;
    		}
    	}
    	return isStart;
    }
	
	/**
	 * Fills the block of the first (big) aircon.
	 * @param rlaircon container of the block
	 * @param devmsg "temperature,name" of the device
	 */
	private void genBlockIndex_1(RelativeLayout rlaircon, String devmsg, int workmode, int marleft) {
    	// Clearing first makes repeated calls from refreshColorBlock replace the old content
    	// instead of stacking new children on top of it.
    	rlaircon.removeAllViews();

    	String airconName = context.getString(R.string.name_aircon);
    	// A null, empty or generic aircon-name message shows a centered placeholder label, and a
    	// click only shows a prompt toast instead of opening a device.
    	if (devmsg == null || devmsg.equals("") || devmsg.equals(airconName)){
        	LayoutParams tvlp;
        	tvlp = new LayoutParams(
        			LayoutParams.MATCH_PARENT, 
        			LayoutParams.MATCH_PARENT);
        	noAirCon[0].setLayoutParams(tvlp);
        	noAirCon[0].setGravity(Gravity.CENTER);
        	noAirCon[0].setText(airconName);
        	noAirCon[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.length_14));
        	noAirCon[0].setTextColor(Color.WHITE);
        	// Android refuses to add a view that already has a parent, so the reused label is
        	// first detached from wherever a previous build put it.
        	ViewGroup parent = (ViewGroup) noAirCon[0].getParent();
    		if (null != parent) {
    			parent.removeAllViews();
    		}
			rlaircon.addView(noAirCon[0]);
			rlaircon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ViewInject.toast(context.getString(R.string.please_add_dev));
				}
			});
        	return;
    	}
    	
    	// aircon1 above
		RelativeLayout aircon1top = new RelativeLayout(context);
		// The large tile's top part is 3/10 and its bottom part 2/10 of layoutHeight, adding up to
		// the half-height row: with 600 px that is 180 + 120 = 300.
		LayoutParams aircon1Lp = new LayoutParams(layoutWidth / 2 - 1, layoutHeight * 3 / 10);
		aircon1top.setLayoutParams(aircon1Lp);
		aircon1top.setId(AIRCON1_TOP);
		
		RelativeLayout aircon1bottom = new RelativeLayout(context);
       	LinearLayout.LayoutParams aircon1bottomLlp = new LinearLayout.LayoutParams( 
				layoutWidth / 2 - 1, layoutHeight *2 / 10);
       	aircon1bottom.setLayoutParams(aircon1bottomLlp);
       	
		// mode icon and temperature row
		RelativeLayout rlTop = new RelativeLayout(context);
		LayoutParams rlTopParam = new LayoutParams(layoutWidth * 5 / 12, layoutHeight /5);
		rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rlTop.setLayoutParams(rlTopParam);
		
		//mode icon
		LayoutParams iconivParam = new LayoutParams(layoutWidth / 10, layoutHeight / 10);
		iconivParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		iconivParam.setMargins(0, marleft, 0, 0);
		modeIcon[0].setLayoutParams(iconivParam);
		// The icon's visibility is set from the work mode before it is placed in the row, so
		// INVISIBLE modes still keep its space and the temperature stays aligned.
		setAirconIcon(modeIcon[0], workmode);
		modeIcon[0].setId(AIRCON1_ICON_WORKMODE);
		
		// The message is split on commas: the first piece is shown as the temperature and the
		// second as the device name.
		String[] name = devmsg.split(",");
		LayoutParams temptvParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		temptvParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		temptvParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		curTemp[0].setLayoutParams(temptvParam);
		curTemp[0].setIncludeFontPadding(false);
		curTemp[0].setGravity(Gravity.TOP);
		curTemp[0].setText(name[0]);
		// Sizes are applied with COMPLEX_UNIT_PX because getDimension already returns pixels, so
		// they are not scaled a second time.
		curTemp[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.length_28));
		curTemp[0].setTextColor(Color.WHITE);
		curTemp[0].setId(AIRCON1_CURRENT_TEMPER);
		// The large tile draws the degree unit as a separate smaller view to the right of the
		// temperature, with a top margin so it sits near the top of the larger digits.
		TextView tempunit1 = new TextView(context);
		LayoutParams unit1tvParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		unit1tvParam.setMargins(0, marleft, 0, 0);
		tempunit1.setLayoutParams(unit1tvParam);
		tempunit1.setText("℃");
		tempunit1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.length_14));
		tempunit1.setTextColor(Color.WHITE);
		// Detaches the icon from the rlTop of the previous build; removeAllViews on that parent
		// also frees the temperature view, which lived in the same row.
		ViewGroup parent = (ViewGroup) modeIcon[0].getParent();
		if (null != parent) {
			parent.removeAllViews();
		}
		rlTop.addView(modeIcon[0]);
		LayoutParams toptemp1TvParam = new LayoutParams(curTemp[0].getLayoutParams());
		toptemp1TvParam.addRule(RelativeLayout.RIGHT_OF, modeIcon[0].getId());
		toptemp1TvParam.setMargins(marleft, 0, 0, 0);
		rlTop.addView(curTemp[0], toptemp1TvParam);
		LayoutParams topunit1TvParam = new LayoutParams(tempunit1.getLayoutParams());
		topunit1TvParam.addRule(RelativeLayout.RIGHT_OF, curTemp[0].getId());
		rlTop.addView(tempunit1, topunit1TvParam);
		aircon1top.addView(rlTop);
       	// add devname1 for aircon1bottom
		LayoutParams devnameparams = new LayoutParams(layoutWidth * 5 / 12, layoutHeight * 2 / 10);
		devnameparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		devnameparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		devName[0].setLayoutParams(devnameparams);
		devName[0].setText(name[1]);
		devName[0].setGravity(Gravity.CENTER_HORIZONTAL);
		// Long names are cut to one line ending in an ellipsis, so the name cannot push into the
		// tile's fixed height.
		devName[0].setEllipsize(TextUtils.TruncateAt.END);
		devName[0].setSingleLine(true);
		devName[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.length_14));
		devName[0].setTextColor(Color.WHITE);
		ViewGroup name0parent = (ViewGroup) devName[0].getParent();
		if (null != name0parent) {
			name0parent.removeAllViews();
		}
		aircon1bottom.addView(devName[0]);
		
		// add aircon1top & 1bottom to aircon 1 group
		rlaircon.addView(aircon1top);
		LayoutParams aircon1rllp = new LayoutParams(aircon1bottom.getLayoutParams());
		aircon1rllp.addRule(RelativeLayout.BELOW, aircon1top.getId());
		rlaircon.addView(aircon1bottom, aircon1rllp);
		rlaircon.setContentDescription("aircondition_2");
		// A click opens the device at position 0 of deviceTemp. The intent action is the common
		// action prefix plus the device's app type, with its port number and type index as extras.
		// FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity. A failed
		// start is only printed, and hasDev is still set. The toast appears only when the
		// collection has no first element.
		rlaircon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean hasDev = false;
				int i = 0;
				for (DeviceTemp devTemp : deviceTemp) {
					if (i == 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("portNum", devTemp.elePortNumTemp);
						bundle.putInt("eleType", devTemp.eleTypeTemp.getDteIndex());
						Intent intent = new Intent("com.h3c.smarthome.app.action." + DeviceComUtils.genAppType(devTemp.eleTypeTemp.getAppIndex()));
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						hasDev = true;
					}
					i++;
				}
				if (!hasDev) {
					ViewInject.toast(context.getString(R.string.please_add_dev));
				}
			}
		});
	}
	
	/**
	 * Same fill logic as genBlockIndex_1 but for bottom tile 1 or 2: index picks the array slot,
	 * the content description and the position in deviceTemp used on click.
	 */
	private void genBlockIndex(RelativeLayout rlaircon, String devmsg, int index, int workmode, int marleft) {
		if (index == 1) {
			rlaircon.setContentDescription("aircondition_3");
		} else if (index == 2) {
			rlaircon.setContentDescription("aircondition_4");
		}
    	rlaircon.removeAllViews();

    	String airconName = context.getString(R.string.name_aircon);
    	// Same placeholder rule as the large tile: a null, empty or generic-name message shows a
    	// centered label and a toast-only click.
    	if (devmsg == null || devmsg.equals("") || devmsg.equals(airconName)){
        	LayoutParams tvlp;
        	tvlp = new LayoutParams(
        			LayoutParams.MATCH_PARENT, 
        			LayoutParams.MATCH_PARENT);
        	noAirCon[index].setLayoutParams(tvlp);
        	noAirCon[index].setGravity(Gravity.CENTER);
        	noAirCon[index].setText(airconName);
        	noAirCon[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.length_14));
        	noAirCon[index].setTextColor(Color.WHITE);
        	ViewGroup parent = (ViewGroup) noAirCon[index].getParent();
    		if (null != parent) {
    			parent.removeAllViews();
    		}
			rlaircon.addView(noAirCon[index]);
			rlaircon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ViewInject.toast(context.getString(R.string.please_add_dev));
				}
			});
        	return;
    	}
    	
		RelativeLayout aircontop = new RelativeLayout(context);
		// The bottom tile's parts are layoutHeight / 4 and 3/10 of layoutHeight: with 600 px that
		// is 150 for the top and 180 for the bottom.
		LayoutParams acLp = new LayoutParams(layoutWidth / 2, layoutHeight / 4);
		aircontop.setLayoutParams(acLp);
		aircontop.setId(AIRCON2_TOP);
		
		RelativeLayout airconbottom = new RelativeLayout(context);
       	LinearLayout.LayoutParams airconbottomLlp = new LinearLayout.LayoutParams( 
				layoutWidth / 2, layoutHeight *3 / 10);
       	airconbottom.setLayoutParams(airconbottomLlp);
       	
		// mode icon and temperature row
		RelativeLayout rlTop = new RelativeLayout(context);
		LayoutParams rlTopParam = new LayoutParams(layoutWidth * 5 / 12, layoutHeight /5);
		rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rlTop.setLayoutParams(rlTopParam);
		
		LayoutParams iconivParam = new LayoutParams(layoutWidth / 10, layoutHeight / 10);
		// Unlike the large tile, the icon is vertically centered in its row, and no top margin is
		// used.
		iconivParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		modeIcon[index].setLayoutParams(iconivParam);
		setAirconIcon(modeIcon[index], workmode);
		modeIcon[index].setId(AIRCON2_ICON_WORKMODE);
		
		String[] name = devmsg.split(",");
		LayoutParams temptvParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		curTemp[index].setLayoutParams(temptvParam);
		curTemp[index].setGravity(Gravity.CENTER_VERTICAL);
		// Small tiles append the degree sign to the temperature text itself instead of using a
		// separate unit view.
		curTemp[index].setText(name[0] + "℃");
		curTemp[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.length_14));
		curTemp[index].setTextColor(Color.WHITE);
		curTemp[index].setId(AIRCON2_CURRENT_TEMPER);
		// Detaches the reused icon and, through the shared old rlTop, the temperature view too,
		// before they are added to the new row.
		ViewGroup modeIconParent = (ViewGroup) modeIcon[index].getParent();
		if (null != modeIconParent) {
			modeIconParent.removeAllViews();
		}
		rlTop.addView(modeIcon[index]);
		LayoutParams toptemp2TvParam = new LayoutParams(curTemp[index].getLayoutParams());
		toptemp2TvParam.addRule(RelativeLayout.RIGHT_OF, modeIcon[index].getId());
		toptemp2TvParam.setMargins(marleft, 0, 0, 0);
		rlTop.addView(curTemp[index], toptemp2TvParam);
		aircontop.addView(rlTop);
       // add devname for airconbottom
		LayoutParams devnameparams = new LayoutParams(layoutWidth * 5 / 12, layoutHeight / 4 - 1);
		devnameparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		devnameparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		devName[index].setLayoutParams(devnameparams);
		devName[index].setText(name[1]);
		devName[index].setGravity(Gravity.CENTER_HORIZONTAL);
		devName[index].setEllipsize(TextUtils.TruncateAt.END);
		devName[index].setSingleLine(true);
		devName[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.length_14));
		devName[index].setTextColor(Color.WHITE);
		// The name view's previous parent is the old bottom part, so clearing it frees the view
		// for the new container.
		ViewGroup nameParent = (ViewGroup) devName[index].getParent();
		if (null != nameParent) {
			nameParent.removeAllViews();
		}
		airconbottom.addView(devName[index]);
		
		// add aircontop & airconbottom to the aircon group
		rlaircon.addView(aircontop);
		LayoutParams airconrllp = new LayoutParams(airconbottom.getLayoutParams());
		airconrllp.addRule(RelativeLayout.BELOW, aircontop.getId());
		rlaircon.addView(airconbottom, airconrllp);
		rlaircon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int i = 0;
				boolean hasDev = false;
				// Walks deviceTemp counting positions and opens the device whose position equals
				// index. For index 2 with only two devices, nothing matches and the prompt toast
				// is shown.
				for (DeviceTemp devTemp : deviceTemp) {
					if (i == index) {
						Bundle bundle = new Bundle();
						bundle.putInt("portNum", devTemp.elePortNumTemp);
						bundle.putInt("eleType", devTemp.eleTypeTemp.getDteIndex());
						Intent intent = new Intent("com.h3c.smarthome.app.action." + DeviceComUtils.genAppType(devTemp.eleTypeTemp.getAppIndex()));
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						hasDev = true;
					}
					i++;
				}
				if (!hasDev) {
					ViewInject.toast(context.getString(R.string.please_add_dev));
				}
			}
		});
	}
	
	/**
	 * Mode 1 shows the warm icon and mode 2 the cold icon. Modes 3 to 5 hide the icon but keep its
	 * space. Any other value, including 0 for unfilled slots, leaves the icon's image and
	 * visibility as they were.
	 */
	private void setAirconIcon(ImageView ivac, int workmode) {
		switch (workmode) {
		case 1:
			ivac.setVisibility(View.VISIBLE);
			ivac.setImageResource(R.drawable.homepage_warm);
			break;
		case 2:
			ivac.setVisibility(View.VISIBLE);
			ivac.setImageResource(R.drawable.homepage_cold);
			break;
		case 3:
		case 4:
		case 5:
			ivac.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
