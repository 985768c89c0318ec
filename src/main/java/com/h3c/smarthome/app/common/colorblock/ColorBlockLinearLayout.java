/*
 * Builds one home-page color block from XML attributes. The two-argument constructor reads the
 * styled attributes and derives pixel sizes for big, mid and small blocks from the screen width.
 * It then picks an IRefreshColorBlock implementation by display type and devAppType and adds the
 * view that implementation generates. Block objects are cached in the static colorBlockMap by
 * cacheId, so a later layout with the same id reuses the stored object. getName fills the name,
 * imgId and DeviceTextView fields from in-memory device data, and the creat* builders read them
 * afterwards. The static getDeviceName returns a capped list of working devices for a block, with
 * flagged devices first.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.AirQEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.RLAirconEntity;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.entity.SingleSwitchCommonEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 主页色块布局
 */
public class ColorBlockLinearLayout extends LinearLayout{

	/**
	 * Shared by all instances; each layout built from XML overwrites it with the length_14
	 * dimension in pixels.
	 */
	public static int textSize;
	/**
	 * Shared row height. While it is 0, block heights are derived from the width; otherwise mid
	 * and small blocks use it directly.
	 */
	public static int blockHeight;

	private final Context context;
	private ImageView devImgView;
	private ImageView devImgView2;
	private DeviceTextView midBlockTv;
	public DeviceTextView bigBlock1Tv;
	private DeviceTextView bigBlock2Tv;

	private String name;
	private String devEleType;
	private BluetoothClass.Device mainDevice;
	private int imgId;
	// 要显示的view类型：1 大色块，2 中等色块，3 小色块，4 Wifi开关
	private int type = 1;
	/**
	 * Picks the scene label and image when the layout is not bound to a device; read from
	 * attribute index 5, default 0.
	 */
	private int sceneType;
	/**
	 * App-level device type from attribute index 4, default 1; it selects the block class and the
	 * fallback name and image.
	 */
	private int devAppType;
	private float layoutWidth = 0f;
	private float layoutHeight = 0f;
	/**
	 * True only when devEleType is non-null and non-empty; it decides device versus scene handling
	 * in getName and in the small-block choice.
	 */
	private boolean isDevice = false;
	/**
	 * Key into colorBlockMap, read from attribute index 6, so layouts without that attribute all
	 * share key 0.
	 */
	private int cacheId;//缓存ID

	private int my_layout_margin;//设备間隔
	private int bigBlockWidth;
	private int bigBlockHeight;
	private int midBlockWidth;
	private int midBlockHeight;
	private int smallBlockWidth;
	private int smallBlockHeight;

	/**
	 * Static, so entries persist across layout instances: a second layout with a known cacheId
	 * reuses the stored block instead of building a new one.
	 */
	public static Map<Integer, IRefreshColorBlock> colorBlockMap = new HashMap<Integer, IRefreshColorBlock>();

	/***
	 * 初始化view配置属性，依据属性展示不同View
	 * @param pContext
	 * @param attrs
	 */
	public ColorBlockLinearLayout(Context pContext, AttributeSet attrs) {
		super(pContext, attrs);
		this.context = pContext;
		// Must run before getName and getViewByType, which read type, devAppType, sceneType,
		// devEleType and cacheId as set here.
		initAttributes(pContext, attrs);
		textSize = context.getResources().getDimensionPixelSize(R.dimen.length_14);
		my_layout_margin = context.getResources().getDimensionPixelSize(R.dimen.length_2);
		// Two big blocks fit per row after four margins are removed, using integer division; e.g.
		// screen width 1082 and margin 3 give (1082 - 12) / 2 = 535.
		bigBlockWidth = (AppContext.screenWidth - my_layout_margin * 4)/2;
		// Drops one pixel when the width minus two margins is odd, so inner halves divide evenly;
		// 535 - 6 = 529 is odd, so the width becomes 534.
		if((bigBlockWidth - my_layout_margin*2) %2!=0){
			bigBlockWidth = bigBlockWidth - 1;
		}
		// With width 534 and margin 3, the big block is 534 high, the mid height is (534 - 6) / 2
		// = 264, and a small block is 264 by 264.
		if(blockHeight == 0){
			bigBlockHeight = bigBlockWidth;
			midBlockWidth = bigBlockWidth;
			midBlockHeight = (bigBlockHeight - my_layout_margin * 2) / 2;
			smallBlockWidth = (midBlockWidth - my_layout_margin*2)/2;
			smallBlockHeight = midBlockHeight;
		}else{
			// With a fixed blockHeight of 200 and margin 3, the big block is 2 * 200 + 6 = 406
			// high, spanning two mid rows plus their margins.
			bigBlockHeight = blockHeight * 2 + my_layout_margin * 2;
			midBlockWidth = bigBlockWidth;
			midBlockHeight = blockHeight;
			smallBlockWidth = (midBlockWidth - my_layout_margin*2)/2;
			smallBlockHeight = midBlockHeight;
		}
		// Fills name, imgId and possibly the three DeviceTextView fields from device data before
		// any view is built.
		getName();

		ViewGroup ll = getViewByType();
		if(ll != null){
			this.addView(ll);
		}
	}

	/**
	 * Returns the block's root view, or null when nothing is cached for cacheId and type is
	 * outside 1 to 4.
	 */
	private ViewGroup getViewByType(){
		IRefreshColorBlock iColorBlock = null;
		ViewGroup ll = null;
		// A cached block ignores the current type and attributes and only regenerates its view;
		// the content description step below is also skipped on this path.
		if (colorBlockMap.get(cacheId) != null) {
			iColorBlock = colorBlockMap.get(cacheId);
			ll = iColorBlock.genBlock();
		}else {
			switch (type) {
			case 1://大色块
				// devAppType 1 gets the air-con big block, and any other value gets the switch big
				// block.
				if(devAppType == 1){//主页空调色块单独处理
					iColorBlock = new BigBlockAircon(bigBlockWidth,bigBlockHeight,devEleType,devAppType,context);
				}else{
					iColorBlock = new BigBlockSwitch(bigBlockWidth,bigBlockHeight,devEleType,devAppType,context);
				}
				break;

			case 2://中等色块
				if(devAppType == 12){
					// Alarm blocks receive sizes enlarged by two margins plus the margin itself,
					// e.g. 264 + 6 = 270 with margin 3.
					iColorBlock = new AlarmMidBlockIT(midBlockWidth + my_layout_margin*2,midBlockHeight + my_layout_margin*2,devEleType,devAppType,context,my_layout_margin);
				}else{
					iColorBlock = new MidBlockIT(midBlockWidth,midBlockHeight,devEleType,devAppType,context);
				}
				break;

			case 3://小色块
				// The alarm small block is chosen for devAppType 12, for devAppType 3 with
				// devEleType "-1", and for devAppType 45. Other device-bound layouts get
				// SmallBlockIT, and scene layouts get SmallBlockITScene.
				if(devAppType == 12){
					iColorBlock = new AlarmSmallBlockIT(smallBlockWidth + my_layout_margin*2,smallBlockHeight + my_layout_margin*2,devEleType,devAppType,context,my_layout_margin);
				}else if("-1".equals(devEleType) && devAppType == 3){
					iColorBlock = new AlarmSmallBlockIT(smallBlockWidth + my_layout_margin*2,smallBlockHeight + my_layout_margin*2,devEleType,devAppType,context,my_layout_margin);
				}else if(devAppType == 45){
					iColorBlock = new AlarmSmallBlockIT(smallBlockWidth + my_layout_margin*2,smallBlockHeight + my_layout_margin*2,devEleType,devAppType,context,my_layout_margin);
				}else if(isDevice){
					iColorBlock = new SmallBlockIT(context,smallBlockWidth,smallBlockHeight,devEleType,devAppType);
				}else{
					iColorBlock = new SmallBlockITScene(smallBlockWidth,smallBlockHeight,context,sceneType);
				}
				break;

			case 4://Wifi开关
				iColorBlock = new MidBlockWifi(midBlockWidth,midBlockHeight,devEleType,devAppType,context);
				break;

			default:
				break;
			}

			// Only freshly built blocks are cached and given a content description; cacheId values
			// not listed in the cases below get none.
			if(iColorBlock != null){
				colorBlockMap.put(cacheId, iColorBlock);
				ll = iColorBlock.genBlock();
				switch (cacheId) {
				case 1://新风
					ll.setContentDescription("freshair");
					break;
				case 2://地暖
					ll.setContentDescription("floorHeater");
					break;
				case 3://窗帘
					ll.setContentDescription("curtain");
					break;
				case 5://插座
					ll.setContentDescription("wifiSwitch");
					break;
				case 6:
					ll.setContentDescription("routeManage");
					break;
				case 8:
					ll.setContentDescription("scene_1");
					break;
				case 9:
					ll.setContentDescription("scene_2");
					break;
				case 10:
					ll.setContentDescription("scene_3");
					break;
				case 11:
					ll.setContentDescription("scene_4");
					break;
				default:
					break;
				}
			}
		}
		return ll;
	}

	/**
	 * Code-created instances only store the context: no attributes are read and no child block is
	 * added.
	 */
	public ColorBlockLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Like the one-argument constructor, attrs and defStyle go only to the superclass and no block
	 * is built.
	 */
	public ColorBlockLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void initAttributes(Context context , AttributeSet attrs){
		 // Attributes are read by index within the ColorBlockLinearLayout styleable. Defaults are
		 // type 1, devAppType 1, sceneType 0, cacheId 0 and dimensions 0.
		 TypedArray attributes =  context.obtainStyledAttributes(attrs, R.styleable.ColorBlockLinearLayout);
		 try {
			type = attributes.getInteger(2, 1);
			 devAppType = attributes.getInteger(4, 1);
			 sceneType = attributes.getInteger(5, 0);
			 devEleType = attributes.getString(3);
			 layoutWidth = attributes.getDimension(0, 0f);
			 layoutHeight = attributes.getDimension(1, 0f);
			 cacheId = attributes.getInteger(6, 0);
			 if(devEleType !=null && !"".equals(devEleType)){
					isDevice = true;
			}
		} finally{
			// Recycled in finally so the TypedArray is released even when a read throws.
			attributes.recycle();
		}
	}

	// 创建小色块
	private LinearLayout creatSmallIT(int Width, int Height) {
		// Stacks the image over the name: the image takes 5/7 of the height and the text 2/7, e.g.
		// height 264 gives 188 and 75 after integer division. devImgView is replaced by the new
		// image.
		LinearLayout localLinearLayout = new LinearLayout(getContext());
		devImgView = new ImageView(getContext());
		TextView localTextView = new TextView(getContext());
		// 将imageView中心部分加载到屏幕
		devImgView.setImageResource(imgId);
		// The image is scaled to half of its area relative to the drawable's minimum size.
		scaleImgView(devImgView, Width, Height*5/7, imgId, 0.5f);
		int i = (int) getResources().getDimension(R.dimen.length_73);
		devImgView.setLayoutParams(new LayoutParams(Width, Height*5/7));
		localTextView.setLayoutParams(new LayoutParams(Width, Height*2/7));
		localTextView.setText(name);
		// Unit 0 is pixels, matching the pixel size stored in textSize; gravity 1 centers the text
		// horizontally.
		localTextView.setTextSize(0, textSize);
		localTextView.setGravity(1);
		localTextView.setTextColor(Color.WHITE);
		localLinearLayout.setLayoutParams(new LayoutParams(Width, Height));
		localLinearLayout.setOrientation(1);
		localLinearLayout.addView(devImgView);
		localLinearLayout.addView(localTextView);
		return localLinearLayout;
	}

	// 创建带图片的中等色块
	private LinearLayout creatMidIT(int Width, int Height) {
		// Lays out the image, a 1-pixel divider and the text horizontally; the image gets width/2
		// - 1 so the three parts sum to the width, e.g. 534 gives 266 + 1 + 267.
		LinearLayout localLinearLayout = new LinearLayout(getContext());
		devImgView = new ImageView(getContext());
		ImageView localImageView = new ImageView(getContext());


		// 将imageView中心部分加载到屏幕
		devImgView.setImageResource(imgId);
		devImgView
				.setLayoutParams(new LayoutParams(Width/ 2 - 1, Height));
		scaleImgView(devImgView, Width / 2 - 1, Height, imgId, 0.5f);
		// Keeps a text view that getName already built from a device; otherwise creates a
		// placeholder with port -1 showing the app type name from formatName(null).
		if(midBlockTv == null){
			midBlockTv = new DeviceTextView(getContext(),-1,formatName(null));
		}
		midBlockTv.setLayoutParams(new LayoutParams(Width / 2, Height));
		midBlockTv.setTextSize(0,textSize);
		midBlockTv.setMaxLines(2);
		// Gravity 17 centers both ways, and two lines leave room for the line break formatName
		// inserts.
		midBlockTv.setGravity(17);
		midBlockTv.setTextColor(Color.WHITE);
		localLinearLayout.setLayoutParams(new LayoutParams(Width, Height));
		localLinearLayout.setOrientation(0);
		localImageView.setImageResource(R.drawable.main_divider);

		localImageView.setLayoutParams(new LayoutParams(1, Height));

		localLinearLayout.addView(devImgView);
		localLinearLayout.addView(localImageView);
		localLinearLayout.addView(midBlockTv);
		return localLinearLayout;

	}

	// 创建全功能大色块
	private LinearLayout creatBigIT(int Width, int Height) {
		// Builds a vertical column: a mid block of height/2 - 1, a 1-pixel horizontal divider,
		// then a row of two text cells split by a 1-pixel divider. Height 534 gives 266 + 1 + 267.
		LinearLayout localLinearLayout1 = new LinearLayout(getContext());
		LinearLayout localLinearLayout2 = new LinearLayout(getContext());
		ImageView localImageView1 = new ImageView(getContext());
		ImageView localImageView2 = new ImageView(getContext());

		localImageView1.setImageResource(R.drawable.main_divider);
		localImageView1.setLayoutParams(new LayoutParams(Width, 1));

		
		localImageView2.setImageResource(R.drawable.main_divider);
		localImageView2.setLayoutParams(new LayoutParams(1, Height/2));
		// Like midBlockTv, these keep views that getName filled from device data and fall back to
		// port -1 placeholders.
		if(bigBlock1Tv == null){
			bigBlock1Tv = new DeviceTextView(getContext(),-1,formatName(null));
		}
		if(bigBlock2Tv == null){
			bigBlock2Tv = new DeviceTextView(getContext(),-1,formatName(null));
		}
		// The first cell gives up one pixel for the vertical divider, e.g. width 534 gives cells
		// of 266 and 267 around the 1-pixel divider.
		bigBlock1Tv.setLayoutParams(new LayoutParams(Width/2-1,Height/2));
		bigBlock1Tv.setTextSize(0,textSize);
		bigBlock1Tv.setMaxLines(2);
		bigBlock1Tv.setGravity(17);
		bigBlock1Tv.setTextColor(Color.WHITE);

		bigBlock2Tv.setLayoutParams(new LayoutParams(Width/2,Height/2));
		bigBlock2Tv.setTextSize(0,textSize);
		bigBlock2Tv.setMaxLines(2);
		bigBlock2Tv.setGravity(17);
		bigBlock2Tv.setTextColor(Color.WHITE);

		localLinearLayout1.setLayoutParams(new LayoutParams(Width, Height));
		localLinearLayout1.setOrientation(1);
		// 2 is SHOW_DIVIDER_MIDDLE; the visible dividers here are the separate 1-pixel ImageViews.
		localLinearLayout1.setShowDividers(2);
		
		// Calling creatMidIT also replaces devImgView with the image of this top half.
		localLinearLayout1.addView(creatMidIT(Width, Height/2-1));
		localLinearLayout1.addView(localImageView1);
		
		localLinearLayout2.setLayoutParams(new LayoutParams(Width, Height/2));
		localLinearLayout2.setOrientation(0);
		localLinearLayout2.setShowDividers(2);

		localLinearLayout2.addView(bigBlock1Tv);
		localLinearLayout2.addView(localImageView2);
		localLinearLayout2.addView(bigBlock2Tv);

		localLinearLayout1.addView(localLinearLayout2);
		return localLinearLayout1;
	}

	/**
	 * 创建全功能大色块(开关)
	 * @param width
	 * @param height
	 * @return
	 */
	private LinearLayout creatBigSwitch(int width, int height) {
		// Builds the same column as creatBigIT: a mid block on top, a 1-pixel divider, then two
		// text cells; only the local names differ.
		LinearLayout localLinearLayout1 = new LinearLayout(getContext());
		LinearLayout localLinearLayout2 = new LinearLayout(getContext());
		LinearLayout localLinearLayout3 = new LinearLayout(getContext());

		ImageView imgView1 = new ImageView(getContext());
		ImageView imgView2 = new ImageView(getContext());
		imgView1.setImageResource(R.drawable.main_divider);
		imgView1.setLayoutParams(new LayoutParams(width, 1));

		imgView2.setImageResource(R.drawable.main_divider);
		imgView2.setLayoutParams(new LayoutParams(1, height/2));
		if(bigBlock1Tv == null){
			bigBlock1Tv = new DeviceTextView(getContext(),-1,formatName(null));
		}
		if(bigBlock2Tv == null){
			bigBlock2Tv = new DeviceTextView(getContext(),-1,formatName(null));
		}
		bigBlock1Tv.setLayoutParams(new LayoutParams(width/2-1,height/2));
		bigBlock1Tv.setTextSize(0,textSize);
		bigBlock1Tv.setMaxLines(2);
		bigBlock1Tv.setGravity(17);
		bigBlock1Tv.setTextColor(Color.WHITE);

		bigBlock2Tv.setLayoutParams(new LayoutParams(width/2,height/2));
		bigBlock2Tv.setTextSize(0,textSize);
		bigBlock2Tv.setMaxLines(2);
		bigBlock2Tv.setGravity(17);
		bigBlock2Tv.setTextColor(Color.WHITE);

		localLinearLayout1.setLayoutParams(new LayoutParams(width, height));
		localLinearLayout1.setOrientation(1);
		localLinearLayout1.setShowDividers(2);

		localLinearLayout1.addView(creatMidIT(width, height/2-1));
		localLinearLayout1.addView(imgView1);

		localLinearLayout2.setLayoutParams(new LayoutParams(width, height/2));
		localLinearLayout2.setOrientation(0);
		localLinearLayout2.setShowDividers(2);

		localLinearLayout2.addView(bigBlock1Tv);
		localLinearLayout2.addView(imgView2);
		localLinearLayout2.addView(bigBlock2Tv);

		localLinearLayout1.addView(localLinearLayout2);
		return localLinearLayout1;
	}

	/**
	 * Scene layouts take a fixed label and image for sceneType 0 to 3, and any other sceneType
	 * leaves both unset. Small device blocks take the app type's name and default drawable.
	 */
	private void getName() {
		if (!isDevice) {
			if(sceneType ==0){
				name = "回家";
				imgId = R.drawable.main_gohome_open;
			}else if(sceneType == 1){
				name = "离家";
				imgId = R.drawable.main_goout_open;
			}else if(sceneType == 2){
				name = "安防";
				imgId = R.drawable.main_protect_open;
			}else if(sceneType == 3){
				name = "睡眠";
				imgId = R.drawable.main_sleep_open;
			}
		} else {
			if (type == 3) {
				name = DeviceComUtils.genAppType(devAppType).getName();
				imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType)+"_DEF");
			}else {
				// Each comma-separated entry is parsed as an integer device type, and a
				// non-numeric entry makes parseInt throw out of the constructor. The HashSet drops
				// repeated devices, and its iteration order decides which device fills which slot.
				String[] strs = devEleType.split(",");
				Set<DeviceEntity> set = new HashSet<DeviceEntity>();
				for (String s : strs) {
					set.addAll(MemoryDataManager.getDevicesByType(DeviceComUtils
							.switchIntegerToDt(Integer.parseInt(s))));
				}
				// temp counts filled text slots: at 0 the next name goes to midBlockTv, at 1 to
				// bigBlock1Tv, at 2 to bigBlock2Tv.
				int temp = 0;
				if (set != null && set.size() > 0) {
					for (DeviceEntity dev : set) {
						if(dev.getAttributeStatus() == null){
							continue;
						}
						// Reset for each device so only a name set by this device's case fills a
						// slot below.
						name = null;
						// Stops before the next device once a big block has three slots or a mid
						// block has one; the switch loop below checks only for three.
						if((temp == 3 && type == 1) || (temp == 1 && type == 2)){
							break;
						}
						switch (DeviceComUtils.switchIntegerToDt(dev.getEleType())) {
						case AIRCON:
							DeviceEntity<AirConEntity> aicon = dev;
								// Only a device whose control role matches devAppType gets a name;
								// others leave name null and fill no slot. The air-con text shows
								// the current temperature, a line break and the device name.
								if(devAppType == AppDevTypeEnum.AIRCON.getAppIndex() && aicon.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.AIRCON.getIndex()){
									name = "当前温度:"+aicon.getAttributeStatus().getCurrTemp()+"℃"+"  \n"+aicon.getEleName();
								}else if(devAppType == AppDevTypeEnum.FRESHAIR.getAppIndex() && aicon.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.FRESHAIR.getIndex()){
									name =  "新风";
								}else if(devAppType == AppDevTypeEnum.FLOORHEATING.getAppIndex() && aicon.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.FLOORHEATING.getIndex()){
									name =  "地暖";
								}
							break;
							
						case AIRQ:
							DeviceEntity<AirQEntity> airq = dev;
							name = airq.getAttributeStatus().getCo2() + "(优)";
							break;
						case ISWITCH:
							// Each sub-switch fills the next slot directly with its own app index,
							// using the device name when its own name is empty. name stays null,
							// so the shared step below adds nothing.
							List<SingleSwitchCommonEntity> list = DeviceComUtils.getSingleSwitchList((ISwitchEntity)dev.getAttributeStatus());
							if(list == null || list.size() == 0){
								// continue moves to the next device; a break here would only leave
								// the switch statement.
								continue;
							}
							for(SingleSwitchCommonEntity sa : list){
								String eleName = null;
								if(sa.getName()!=null && !"".equals(sa.getName())){
									eleName = sa.getName();
								}else{
									eleName = dev.getEleName();
								}
								if(temp ==0){
								midBlockTv = new DeviceTextView(getContext(),dev.getPortNum(),formatName(eleName),sa.getAppType().getAppIndex());
								temp ++;
								}else if(temp == 1){
									bigBlock1Tv = new DeviceTextView(getContext(),dev.getPortNum(),formatName(eleName),sa.getAppType().getAppIndex());
									temp ++;
								}else if(temp ==2){
									bigBlock2Tv = new DeviceTextView(getContext(),dev.getPortNum(),formatName(eleName),sa.getAppType().getAppIndex());
									temp ++;
								}
								if(temp ==3){break;}
							}
							break;
						case DAJIN_AIRCON:
						case RILI_AIRCON:
							DeviceEntity<RLAirconEntity> rlaicon = dev;
							name = "当前温度:"+rlaicon.getAttributeStatus().getCurrTemp()+"℃  \n"+rlaicon.getEleName();
							break;
						case CURTAIN:
							// 窗帘类不用修改名称
							break;
						default:
							break;
						}
						// Shared slot filling for the cases that set name; each slot keeps the
						// device's port number.
						if(name !=null && temp ==0){
							midBlockTv = new DeviceTextView(getContext(),dev.getPortNum(),formatName(name));
							temp ++;
						}else if(name !=null && temp == 1){
							bigBlock1Tv = new DeviceTextView(getContext(),dev.getPortNum(),formatName(name));
							temp ++;
						}else if(name !=null && temp ==2){
							bigBlock2Tv = new DeviceTextView(getContext(),dev.getPortNum(),formatName(name));
							temp ++;
						}
					}
				} else {
					// With no matching devices the app type's name is used and the text views stay
					// unset, so the builders fall back to placeholders.
					name = DeviceComUtils.genAppType(devAppType).getName();
				}
				// Device blocks other than small ones also use the app type's default drawable,
				// looked up by name through swDrawableToRId.
				imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType)+"_DEF");
			}
		}

	}

	/**
	 * Null or empty input falls back to the app type's name. Names longer than four characters are
	 * split at the midpoint with a newline, e.g. seven characters become 3, a newline, then 4.
	 */
	private String formatName(String pname){
		String name = pname;
		if (name == null || "".equals(name)) {
			name = DeviceComUtils.genAppType(devAppType).getName();
		}
		if(name.length()>4){
			name = name.substring(0, (name.length()/2))+"\n"+name.substring((name.length()/2));
		}
		return name;
	}

	/**
	 * 通过该方法实现imageView的等比例缩放；
	 * @param iv 要缩放的imageView
	 * @param width
	 * @param height
	 * @param imageid
	 * @param percent 缩放的比例；介于0f~1f之间
	 */
	public static void scaleImgView(ImageView iv, int width, int height,int imageid,float percent) {
		// The scale is the target size divided by the drawable's minimum size, times percent:
		// width 264, minimum width 132 and percent 0.5 give 1.0. Resources come from the
		// application context, so no view context is needed.
		Drawable bm = AppContext.applicationContext.getResources().getDrawable(imageid);
		float scalex = (float) (width) / bm.getMinimumWidth()*percent; 
	    float scaley = (float) (height) / bm.getMinimumHeight()*percent; 
		//设置 X 轴与 Y 轴的缩放比例；
	    iv.setScaleX(scalex);
	    iv.setScaleY(scaley);
	}

	/**
	 * 获取设备名称
	 * @param maxsize
	 * @param devEleType 设备类型(例：1,2,4)
	 * @param devAppType 应用类型
	 * @return
	 */
	public static Collection<AdapterDeviceListView.DeviceTemp> getDeviceName(int maxsize, String devEleType, int devAppType) {
		// Returns at most maxsize working devices for a block, relabelled with live readings; a
		// null or empty devEleType yields an empty list.
		List<AdapterDeviceListView.DeviceTemp> returnList = new ArrayList<AdapterDeviceListView.DeviceTemp>();
		if(devEleType !=null && !"".equals(devEleType)){
		String[] strs = devEleType.split(",");
		List<DeviceEntity> list = new ArrayList<DeviceEntity>();
		for(String s : strs){
			// Unlike getName, a List collects the devices, so a device returned for two types
			// appears twice before genAppDeviceList filters them for devAppType.
			list.addAll(MemoryDataManager.getDevicesByType(DeviceComUtils.switchIntegerToDt(Integer.parseInt(s))));
		}
		List<AdapterDeviceListView.DeviceTemp> devicesList = DeviceComUtils.genAppDeviceList(list,devAppType);
		if(devicesList ==null || devicesList.size()<=0){
			return returnList;
		}
		// The cap is the smaller of maxsize and the number of candidates, e.g. maxsize 4 with 3
		// candidates gives 3.
		int localMaxSize = maxsize;
		if(devicesList.size()<localMaxSize){
			localMaxSize = devicesList.size();
		}
		//固定设备控制开关的优先显示
		if (devAppType == AppDevTypeEnum.AIRCON.getAppIndex() 
				|| devAppType == AppDevTypeEnum.ISWITCH.getAppIndex()
				|| devAppType == AppDevTypeEnum.RILI_AIRCON.getAppIndex()) {
			// First pass, for air-con, switch and the other air-con app type only. Entries whose
			// preference flag under key "appIndex-portNum" is set and whose work status is 1 go
			// first, with air-con names rewritten to "temperature,name" and their mode copied.
			// E.g. a cap of 4 with one such entry leaves 3.
			for (AdapterDeviceListView.DeviceTemp devTemp : devicesList) {
				String key = devTemp.eleTypeTemp.getAppIndex()+"-"+devTemp.elePortNumTemp+"";
				if(AppUtil.getBoolPrefer(key) && devTemp.workStatusTemp == 1){
					localMaxSize --;
					if(devTemp.eleTypeTemp.getDteIndex() == DeviceTypeEnum.AIRCON.getIndex()){
						DeviceEntity<AirConEntity> aicon = MemoryDataManager.getDeviceByPortNum(devTemp.elePortNumTemp);
						if(aicon != null && aicon.getAttributeStatus() !=null){
							devTemp.eleNameTemp = aicon.getAttributeStatus().getCurrTemp()+"," + aicon.getEleName();
							devTemp.setWorkMode(aicon.getAttributeStatus().getWorkMode());
						}
					}else if(devTemp.eleTypeTemp.getDteIndex() == DeviceTypeEnum.DAJIN_AIRCON.getIndex()
							|| devTemp.eleTypeTemp.getDteIndex() == DeviceTypeEnum.RILI_AIRCON.getIndex()){
						DeviceEntity<RLAirconEntity> aicon = MemoryDataManager.getDeviceByPortNum(devTemp.elePortNumTemp);
						if(aicon != null && aicon.getAttributeStatus() !=null){
							devTemp.eleNameTemp = aicon.getAttributeStatus().getCurrTemp() + "," + aicon.getEleName();
							devTemp.setWorkMode(aicon.getAttributeStatus().getAirConditionMode());
						}
					}
					returnList.add(devTemp);
				}
				// Checked after every entry, so the method returns as soon as flagged entries use
				// up the cap.
				if(localMaxSize == 0){
					return returnList;
				}
			}
		}
		for (int i=0;i<devicesList.size();i++) {
			AdapterDeviceListView.DeviceTemp dev = devicesList.get(i);
			// Skips idle entries and any entry the first pass already added.
			if(dev.workStatusTemp == 0 || returnList.contains(dev)){
				continue;
			}
			// Counted before relabelling, so an entry whose device lookup fails is still added
			// under its existing name.
			localMaxSize --;
			switch (DeviceComUtils.switchIntegerToDt(dev.eleTypeTemp.getDteIndex())) {
			case AIRCON:
				DeviceEntity<AirConEntity> aicon = MemoryDataManager.getDeviceByPortNum(dev.elePortNumTemp);
				if(aicon == null || aicon.getAttributeStatus() == null){
					break;
				}
					// Same role matching as getName, but the temperature and name are joined with
					// a comma and the work mode is copied.
					if(devAppType == AppDevTypeEnum.AIRCON.getAppIndex() && aicon.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.AIRCON.getIndex()){
						dev.eleNameTemp = aicon.getAttributeStatus().getCurrTemp()+"," +aicon.getEleName();
						dev.setWorkMode(aicon.getAttributeStatus().getWorkMode());
					}else if(devAppType == AppDevTypeEnum.FRESHAIR.getAppIndex() && aicon.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.FRESHAIR.getIndex()){
						dev.eleNameTemp =  "新风";
					}else if(devAppType == AppDevTypeEnum.FLOORHEATING.getAppIndex() && aicon.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.FLOORHEATING.getIndex()){
						dev.eleNameTemp =  "地暖";
					}
				break;
			case AIRQ:
				DeviceEntity<AirQEntity> airq = MemoryDataManager.getDeviceByPortNum(dev.elePortNumTemp);
				if(airq != null && airq.getAttributeStatus() != null){
					dev.eleNameTemp = airq.getAttributeStatus().getCo2() + "(优)";
				}
				break;
			case DAJIN_AIRCON:
			case RILI_AIRCON:
				DeviceEntity<RLAirconEntity> rlaicon = MemoryDataManager.getDeviceByPortNum(dev.elePortNumTemp);
				if(rlaicon != null && rlaicon.getAttributeStatus() != null){
					dev.eleNameTemp = rlaicon.getAttributeStatus().getCurrTemp()+","+rlaicon.getEleName();
					dev.setWorkMode(rlaicon.getAttributeStatus().getAirConditionMode());
				}
				break;
			case CURTAIN:
				MemoryDataManager.getDeviceByPortNum(dev.elePortNumTemp);
				// Curtains always show the fixed curtain label, whatever the device lookup
				// returns.
				dev.eleNameTemp = "窗帘";
				break;
			default:
				break;
			}
			returnList.add(dev);
			// Stops once the cap is used; entries after that point are not examined.
			if(localMaxSize == 0){break;}
		 }
		}
		return returnList;
	}

	/**
	 * Inner TextView that remembers the port number, display name and app index of the device
	 * behind a text cell. Placeholders carry port -1, and the three-argument constructor leaves
	 * appIndex at 0.
	 */
	public class DeviceTextView extends TextView{
		private int portNum;
		private String name;
		private int appIndex;
		public DeviceTextView(Context context,int portNum,String name){
			super(context);
			this.portNum = portNum;
			this.name = name;
			this.setText(name);
		}
		public DeviceTextView(Context context,int portNum,String name,int appIndex){
			super(context);
			this.portNum = portNum;
			this.name = name;
			this.appIndex = appIndex;
			this.setText(name);
		}
		public int getPortNum() {
			return portNum;
		}
		public String getName() {
			return name;
		}
		public int getAppIndex() {
			return appIndex;
		}
	}

}
