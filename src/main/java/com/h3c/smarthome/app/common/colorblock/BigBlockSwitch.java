/*
 * Builds a switch color block of fixed pixel size and keeps it in step with in-memory device
 * state. genBlock first loads up to three devices through getNames. It then lays out a top half
 * with a device image and one switch cell, a 1-pixel horizontal divider, and a bottom half with
 * two switch cells. Slot i of deviceTemps feeds cell sbits[i]: init(i) copies that device's switch
 * name and on/off state into the cell, and a tap on the cell runs switchClickDeal(i). genBlock
 * must run before refreshColorBlock, devImgClickDeal or switchClickDeal, because it creates the
 * dialog and the cells they use.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.LengthLimitInputFilter;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

import java.util.Collection;

public class BigBlockSwitch implements IRefreshColorBlock {
	
	protected int layoutWidth;
	protected int layoutHeight;
	/**
	 * Device type filter passed unchanged to ColorBlockLinearLayout.getDeviceName and to
	 * ColorBlockDialog, which splits it on commas into numeric type codes.
	 */
	protected String devEleType;
	protected int devAppType;
	protected Context context;
	
	//3个小区域的点击事件对象
	private SmallBlockITClick[] sbits = new SmallBlockITClick[3];
	
	//3个小区域的设备显示信息
	private AdapterDeviceListView.DeviceTemp[] deviceTemps = new AdapterDeviceListView.DeviceTemp[3];
	
	/**
	 * Device list dialog for the image tap; it is created in genBlock, so it is null until then,
	 * and refreshColorBlock depends on that call having happened.
	 */
	private ColorBlockDialog colorBlockDialog;
	
	/**
	 * Fixed view IDs used as anchors for the RelativeLayout RIGHT_OF and BELOW rules; IDs
	 * referenced by a rule must be distinct among the children of one parent.
	 */
	private int topRlId = 999;
	
	private int devImgViewId = 988;
	private int devImgRlId = 965;
	
	private int iv1Id = 998;
	private int sbit1ViewId = 901;
	
	private int iv2Id = 996;
	private int bottomRlId = 995;
	
	private int sbit2ViewId = 902;
	private int iv3Id = 993;
	private int sbit3ViewId = 903;

	public BigBlockSwitch(int layoutWidth, int layoutHeight,String devEleType, int devAppType,Context context) {
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.devEleType = devEleType;
		this.devAppType = devAppType;
		this.context = context;
	}
	@Override
	public ViewGroup genBlock() {
		//拿取页面需要显示的名称
		getNames();
		
		/** 生成上部分页面布局**/
		RelativeLayout topRl = new RelativeLayout(context);
		// The top half takes layoutHeight/2 and the bottom half layoutHeight/2 - 1, leaving one
		// pixel for the horizontal divider iv2; with layoutHeight 400 that is 200 + 1 + 199 = 400.
		topRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight/2));
		topRl.setId(topRlId);
		
		//对图片进行相应的布局
		ImageView devImgView = new ImageView(context);
		devImgView.setId(devImgViewId);
		int imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType) + "_home_def");
		RelativeLayout.LayoutParams devIvParams = new RelativeLayout.LayoutParams(layoutWidth / 4, layoutHeight / 4);
		//对齐父视图的底部 ALIGN_PARENT_BOTTOM
		devIvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		//横向居中 CENTER_HORIZONTAL
		devIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		devImgView.setLayoutParams(devIvParams);
		devImgView.setImageResource(imgId);
		
		//设置设备名称的布局
		TextView devTextView = new TextView(context);
		// Together with the image area's 5/16, this 3/16 fills the top half's 8/16; with
		// layoutHeight 320 the image area is 100 and the name 60, matching the 160-pixel top half.
		RelativeLayout.LayoutParams devTvParams = new RelativeLayout.LayoutParams(layoutWidth / 2, layoutHeight * 3 / 16);
		devTextView.setLayoutParams(devTvParams);
		devTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		devTextView.setText(context.getString(R.string.name_iswitch));
		devTextView.setTextColor(Color.WHITE);
		//设置字体大小，单位为像素
		devTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBlockLinearLayout.textSize);
		
		//点击设备图片时弹出的设备列表对话框
		colorBlockDialog = new ColorBlockDialog(context, devEleType, devAppType);
		
		//对上部分的图片进行设置，具有contenDescripiton，点击事件，
		devImgView.setContentDescription("iSwitch_1");
		devImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				devImgClickDeal();
			}
		});
		
		RelativeLayout devImgRl = new RelativeLayout(context);
		devImgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 2, layoutHeight * 5 / 16));
		devImgRl.setId(devImgRlId);
		// getLayoutParams has static type ViewGroup.LayoutParams, so this copy keeps only width
		// and height; the alignment rules are lost and must be added again.
		RelativeLayout.LayoutParams devImgLlp = new RelativeLayout.LayoutParams(devImgView.getLayoutParams());
		devImgLlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		devImgLlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		devImgRl.addView(devImgView, devImgLlp);
		
		//分割线的设置，布局的设置
		ImageView iv1 = new ImageView(context);
		iv1.setImageResource(R.drawable.main_divider);
		// Vertical 1-pixel divider; each row splits its width as layoutWidth/2, one pixel, then
		// layoutWidth/2 - 1, so a 300-pixel block gives 150 + 1 + 149.
		iv1.setLayoutParams(new LinearLayout.LayoutParams(1, layoutHeight/2));
		iv1.setId(iv1Id);
		
		sbits[0] = new SmallBlockITClick(layoutWidth/2 - 1, layoutHeight/2,context) {
			@Override
			public void clickDeal() {
				switchClickDeal(0);
			}
		};
		ViewGroup sbit1View = sbits[0].genSmallBlockLayout(context.getResources().getString(R.string.name_iswitch),R.drawable.main_switch_close);
		sbit1View.setContentDescription("iSwitch_2");
		sbits[0].devImgView.setImageResource(R.drawable.main_switch_btn);

		sbits[0].tv.setFilters(new InputFilter[] { new LengthLimitInputFilter(sbits[0].tv,layoutWidth/2 - 1)});

		// Runs only after sbits[0] exists, since init dereferences it, and after getNames at the
		// top of genBlock has filled deviceTemps.
		init(0);
		sbit1View.setId(sbit1ViewId);

		// devImgRl is added without rules, so it sits at the top-left; the name goes BELOW it, the
		// divider RIGHT_OF it and the cell RIGHT_OF the divider, all through the IDs set above.
		topRl.addView(devImgRl);
		
		RelativeLayout.LayoutParams namerlparam = new RelativeLayout.LayoutParams(devTextView.getLayoutParams());
		namerlparam.addRule(RelativeLayout.BELOW, devImgRl.getId());
		
		topRl.addView(devTextView,namerlparam);
		
		RelativeLayout.LayoutParams iv1rllp = new RelativeLayout.LayoutParams(iv1.getLayoutParams());
		iv1rllp.addRule(RelativeLayout.RIGHT_OF , devImgRl.getId());
		
		topRl.addView(iv1,iv1rllp);
		
		RelativeLayout.LayoutParams tvrllp = new RelativeLayout.LayoutParams(sbit1View.getLayoutParams());
		tvrllp.addRule(RelativeLayout.RIGHT_OF , iv1.getId());
		topRl.addView(sbit1View,tvrllp);
		/** 上部分布局生成结束**/
		

		/** 下部分页面布局生成**/

		ImageView iv2 = new ImageView(context);
		iv2.setImageResource(R.drawable.main_divider);
		iv2.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, 1));
		iv2.setId(iv2Id);
		
		RelativeLayout bottomRl = new RelativeLayout(context);
		bottomRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight/2 - 1));
		bottomRl.setId(bottomRlId);
		
		sbits[1] = new SmallBlockITClick(layoutWidth/2,layoutHeight/2 - 1,context) {
			@Override
			public void clickDeal() {
				switchClickDeal(1);
			}
		};
		
		if(deviceTemps[1] != null){
		}
		
		ViewGroup sbit2View = sbits[1].genSmallBlockLayout(context.getResources().getString(R.string.name_iswitch),R.drawable.main_switch_close);
		sbit2View.setContentDescription("iSwitch_3");
		sbits[1].devImgView.setImageResource(R.drawable.main_switch_btn);
		
		sbits[1].tv.setFilters(new InputFilter[] { new LengthLimitInputFilter(sbits[1].tv,layoutWidth/2 - 1)});
		
		init(1);
		sbit2View.setId(sbit2ViewId);

		
		ImageView iv3 = new ImageView(context);
		iv3.setImageResource(R.drawable.main_divider);
		iv3.setLayoutParams(new LinearLayout.LayoutParams(1, layoutHeight/2 - 1));
		iv3.setId(iv3Id);
		
		sbits[2] = new SmallBlockITClick(layoutWidth/2 - 1,layoutHeight/2 - 1,context) {
			@Override
			public void clickDeal() {
				switchClickDeal(2);
			}
		};
		
		ViewGroup sbit3View = sbits[2].genSmallBlockLayout(context.getResources().getString(R.string.name_iswitch),R.drawable.main_switch_close);
		sbit3View.setContentDescription("iSwitch_4");
		sbits[2].devImgView.setImageResource(R.drawable.main_switch_btn);
		
		sbits[2].tv.setFilters(new InputFilter[] { new LengthLimitInputFilter(sbits[2].tv,layoutWidth/2 - 1)});

		init(2);
		sbit3View.setId(sbit3ViewId);

		
		bottomRl.addView(sbit2View);
		
		RelativeLayout.LayoutParams iv3rllp = new RelativeLayout.LayoutParams(iv3.getLayoutParams());
		iv3rllp.addRule(RelativeLayout.RIGHT_OF, sbit2View.getId());
		
		bottomRl.addView(iv3,iv3rllp);
		
		RelativeLayout.LayoutParams tv3rllp = new RelativeLayout.LayoutParams(sbit3View.getLayoutParams());
		tv3rllp.addRule(RelativeLayout.RIGHT_OF, iv3.getId());
		
		bottomRl.addView(sbit3View, tv3rllp);
		/** 下部分页面布局生成结束**/
		
		//整个显示区域的布局生成
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth,layoutHeight));
		
		rl.addView(topRl);
		
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(iv2.getLayoutParams());
		rllp.addRule(RelativeLayout.BELOW, topRl.getId());

		rl.addView(iv2,rllp);
		
		RelativeLayout.LayoutParams brllp = new RelativeLayout.LayoutParams(bottomRl.getLayoutParams());
		brllp.addRule(RelativeLayout.BELOW, iv2.getId());
		rl.addView(bottomRl,brllp);
		
		return rl;
	}

	@Override
	public void refreshColorBlock() {
		// Reloads the device slots first so that init sees current assignments; slots that lost
		// their device are deselected, and their labels are reset by getNames.
		getNames();
		for(int i = 0;i<deviceTemps.length;i++){
			init(i);
		}
		if(colorBlockDialog.isShowing()){
			colorBlockDialog.refresh();
		}
	}
	
	//显示设备列表对话框
	public void devImgClickDeal() {
		colorBlockDialog.show();
	}
	
	//点击改变开关点击事件
	public void switchClickDeal(final int i) {
		// With no device in this slot the tap only shows a prompt to add a device; if the slot's
		// device is missing from MemoryDataManager or has no attribute status, nothing happens.
		if (deviceTemps[i] != null) {
			final DeviceEntity dev = MemoryDataManager.getDeviceByPortNum(deviceTemps[i].elePortNumTemp);
			if (dev != null && dev.getAttributeStatus() != null) {
				// The cell's selected flag is taken as the current state: the switch entity is set
				// to the opposite status and the cell is updated before the command is sent, so
				// the view changes without waiting for the reply.
				if (sbits[i].devImgView.isSelected()) {//如果打开了
					DeviceComUtils.setSwitchStatusbyAppType((ISwitchEntity) dev.getAttributeStatus(),
						DeviceComUtils.getSwitchIndex(deviceTemps[i].eleTypeTemp), ISwitchEntity.StatusEnum.CLOSE,
						false);
					sbits[i].devImgView.setSelected(false);
				} else {
					DeviceComUtils.setSwitchStatusbyAppType((ISwitchEntity) dev.getAttributeStatus(),
						DeviceComUtils.getSwitchIndex(deviceTemps[i].eleTypeTemp), ISwitchEntity.StatusEnum.OPEN,
						false);
					sbits[i].devImgView.setSelected(true);
				}
				
				// context is cast to Activity here, so this block must be built with an Activity
				// context. On success the changed device is stored back into MemoryDataManager; on
				// failure the error is shown and refreshColorBlock redraws every cell from
				// MemoryDataManager.
				ServiceFactory.getCentrumService().setDeviceCommand(dev, new CommonSdkCallBack((Activity) context) {
					
					@Override
					public void subSuccess(CallResultEntity crEny) {
						MemoryDataManager.updateDeviceToMap(dev);
					}
					
					@Override
					public void subFailed(RetCodeEnum rc, String msg) {
						ViewInject.toast(rc);
						refreshColorBlock();
					}
				});
			}
		} else {
			ViewInject.toast(context.getString(R.string.please_add_dev));
		}
	}
	
	/**
	 * Copies the state of the device in slot i into cell i, using the switch index that
	 * DeviceComUtils.getSwitchIndex derives from the slot's eleTypeTemp. If the device is not
	 * found in MemoryDataManager or lacks attribute status, the cell keeps its previous label and
	 * state.
	 */
	public void init(int i) {
		if (deviceTemps[i] != null) {
			DeviceEntity dev = MemoryDataManager.getDeviceByPortNum(deviceTemps[i].elePortNumTemp);
			if (dev != null && dev.getAttributeStatus() != null) {
				ISwitchEntity ise = (ISwitchEntity)dev.getAttributeStatus();
				String name = ise.getSwitchNamebyIndex(DeviceComUtils.getSwitchIndex(deviceTemps[i].eleTypeTemp));
				//如果获取名称为空，则用devName
				if(name == null || "".equals(name)){
					name = dev.getEleName();
				}
				sbits[i].tv.setText(name);
				// The cell is selected only when the switch status equals StatusEnum.OPEN's index;
				// any other status shows as off.
				if (ise.getSwitchStatusbyIndex(DeviceComUtils.getSwitchIndex(deviceTemps[i].eleTypeTemp)) == ISwitchEntity.StatusEnum.OPEN.getIndex()) {
					sbits[i].devImgView.setSelected(true);
				} else {
					sbits[i].devImgView.setSelected(false);
				}
			}
		} else {
			sbits[i].devImgView.setSelected(false);
		}
	}
	
	/**
	 * 拿取设备名称
	 */
	private void getNames() {
		// Asks for three devices and copies them into slots in the collection's iteration order,
		// stopping at three. With two devices, for example, slots 0 and 1 are filled and slot 2 is
		// cleared with its label reset; with null or no devices, all three slots are cleared.
		Collection<AdapterDeviceListView.DeviceTemp> deviceTemp = ColorBlockLinearLayout.getDeviceName(3, devEleType, devAppType);
		if (deviceTemp != null && deviceTemp.size() > 0) {
			int i = 0;
			for (AdapterDeviceListView.DeviceTemp devTemp : deviceTemp) {
				if (i == 3) {
					break;
				} else {
					deviceTemps[i] = devTemp;
					i++;
				}
			}
			if (i < 3) {
				for (int j = i; j < 3; j++) {
					deviceTemps[j] = null;
					// getNames runs at the start of genBlock before any cell exists, so labels are
					// only reset for cells already built.
					if (sbits[j] != null) {
						sbits[j].tv.setText(context.getResources().getString(R.string.name_iswitch));
					}
				}
			}
		} else {
			deviceTemps[0] = null;
			deviceTemps[1] = null;
			deviceTemps[2] = null;
			if (sbits[0] != null) {
				sbits[0].tv.setText(context.getResources().getString(R.string.name_iswitch));
			}
			if (sbits[1] != null) {
				sbits[1].tv.setText(context.getResources().getString(R.string.name_iswitch));
			}
			if (sbits[2] != null) {
				sbits[2].tv.setText(context.getResources().getString(R.string.name_iswitch));
			}
		}
	}

}
