/*
 * Builds the home screen: it sizes a top banner and a grid of colour blocks from the screen
 * dimensions, shows the current gateway name, and shows a resume-login bar while the central
 * service is not logged in. A pull-to-refresh sends several SDK requests at once. Each request
 * gets a HomeFragCallback that writes its result into shared static stores: MemoryDataManager,
 * AbsSmartHomeHttp.curGwInfo and GwSwitchDeal.onLineGwList. All the callbacks share the getCount
 * counter, and the last expected reply triggers refresh(), which redraws the view from those
 * stores. A delayed handler message stops the refresh spinner after a fixed time, even if some
 * replies never arrive.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.BindGwListEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterVersionEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryListEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.LengthLimitInputFilter;
import com.h3c.smarthome.app.common.NotConflictScrollView;
import com.h3c.smarthome.app.common.VertSliddingLayout;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.colorblock.ColorBlockLinearLayout;
import com.h3c.smarthome.app.common.colorblock.IRefreshColorBlock;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;

import java.lang.ref.WeakReference;

import org.kymjs.kjframe.bitmap.BitmapCreate;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressWarnings("deprecation")
public class HomeFragment extends Fragment implements IRefresh,SwipeRefreshLayout.OnRefreshListener {
	public RelativeLayout topRelLayout;
	public RelativeLayout mRlMsg;
	public SwipeRefreshLayout mSwipeLayout;
	public NotConflictScrollView ncScrollView;
	public VertSliddingLayout homeLayout;
	private int topHeight;
	private int bottomHeight;
	private int statusBarHeight;
	ViewGroup.LayoutParams topLp;
	public int topBarHeight;
	
	public GestureDetector detectorForHome;

	public CustomProgressDialog resumeDialog;

	private TextView gwNameTV;
	public int curPositionHeight;
	public boolean isScrolling=false;
	/**
	 * Pixels taken off the scroll view height when changeColorBlockLayoutParms(true) is called.
	 * For example, a measured 1200 becomes 1000.
	 */
	private int distance=200;
	public View contentView;
	
	public boolean dealVertScroll=false;
	public int flag=0;
	/**
	 * Natural content height of the scroll view, measured once in onCreateView.
	 * changeColorBlockLayoutParms uses it as the full height.
	 */
	private int blocksHeight; 
	private int blockMargin;
	
	private float percentHorVer=1.0f;
	
	private int getCount = 0;//回调计数，第5次回调时刷新界面
	
	private boolean isFirstCreate = true;
	
	 /**
	  * The handler keeps only a weak reference to this fragment, so a delayed spinner-stop message
	  * still in the queue does not hold a destroyed fragment in memory.
	  */
	 private Handler mHandler = new MyHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		KJLoger.debug("HomeFragment   onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v("HomeFragment","onActivityCreated");
		
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		KJLoger.debug("HomeFragment   onAttach");
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		KJLoger.debug("HomeFragment   onCreateView");
		int my_layout_margin = getResources().getDimensionPixelSize(R.dimen.length_2);
		// A value passed through setBottomHeight before the view is created wins. A zero value
		// falls back to the length_50 dimension.
		bottomHeight=bottomHeight!=0?bottomHeight:getResources().getDimensionPixelSize(R.dimen.length_50);
		int blockHeight;
		//屏幕宽高未初始化或宽高颠倒时，根据DisplayMetrics重新计算
		if (AppContext.screenHeight<=AppContext.screenWidth) {
			DisplayMetrics dm = AppContext.applicationContext.getResources().getDisplayMetrics();  
	        int nwidth = dm.widthPixels;  
	        int nheight = dm.heightPixels;  
	        if(nwidth>nheight){
	        	AppContext.screenHeight = nwidth-AppUtil.getStatusBarHeight()-10;  
	    		AppContext.screenWidth = nheight;  
	        }else{
	    		AppContext.screenHeight = nheight-AppUtil.getStatusBarHeight()-10;
	    		AppContext.screenWidth = nwidth;  
	        }
		}
		
		
		
		int blockArea = AppContext.screenHeight-bottomHeight;
		// Worked example with a 6px margin and a 1080px width: the big block is (1080-24)/2 = 528.
		// Then (528-12)%2 is 0, so there is no bump, and the small block is 516/2 = 258.
		int bigBlockWidth = (AppContext.screenWidth-my_layout_margin*4)/2;
		// The bump keeps the two small blocks that fit inside a big block an even split, so the
		// integer halving below loses no pixel.
		if((bigBlockWidth-my_layout_margin*2)%2!= 0){
			bigBlockWidth++;
		}
		int smallBlockWidth = (bigBlockWidth-my_layout_margin*2)/2;
		/**
		 * 色块区域计算高度：2*大色块宽度 + 2*小色块宽度 + 7*margin
		 */
		int blockCal= bigBlockWidth*2+smallBlockWidth*2+my_layout_margin*7;
		/**
		 * 如果色块区域正好等于计算高度，那么此时色块高度不需要变动
		 */
		if (blockArea!=blockCal) {
			// The leftover height is split into six small-block rows after eleven margins. The
			// result rounds up only when the remainder is 2 or more. With a 6px margin and
			// blockArea 1700: 1634/6 = 272 remainder 2, so 273. A remainder of 1 keeps 272.
			if((blockArea-my_layout_margin*11)%6>1){
				blockHeight = (blockArea-my_layout_margin*11)/6+1;
			}else{
				blockHeight = (blockArea-my_layout_margin*11)/6;
			}
			
			KJLoger.debug("--bottome="+bottomHeight+"--status="+statusBarHeight+"--blockArea="+blockArea+"--bigBlockHeight="+(blockHeight*2+my_layout_margin*2)+"--height="+blockHeight);
			/**
			 * colorBlockLinearLayout 为小方块高度
			 */
			ColorBlockLinearLayout.blockHeight=blockHeight;
		}else{
			// On an exact fit the square small-block width is used as the row height, which keeps
			// the blocks square.
			blockHeight = smallBlockWidth;
		}
		
		View view = inflater.inflate(R.layout.item_fraghome_content, container, false);
		Log.v("HomeFragment","onCreateView11");
		RelativeLayout topView = (RelativeLayout) view.findViewById(R.id.home_rl_top);
		
		final int topViewWidth = AppContext.screenWidth;
		final int topViewHeight = blockHeight;
		
		// The top banner is as tall as one small-block row and spans the full screen width.
		Bitmap bitmapSrc = BitmapCreate.bitmapFromResource(getResources(), R.drawable.homepage_top,0,0);
		//获取控件的大小，须获取的长度比图片短，否则会报错：Image subset: bounds larger than bitmap
		final Bitmap bitmap = Bitmap.createBitmap(bitmapSrc, 0, 0, topViewWidth>bitmapSrc.getWidth()?bitmapSrc.getWidth():topViewWidth, 
				topViewHeight>bitmapSrc.getHeight()?bitmapSrc.getHeight():topViewHeight);
		// A minimal Drawable that only paints the cropped bitmap into a fixed width-by-height
		// rect. Its alpha and colour filter calls are ignored.
		Drawable drawable = new Drawable() {

			@Override
			public void setColorFilter(ColorFilter cf) {

			}

			@Override
			public void setAlpha(int alpha) {

			}

			@Override
			public int getOpacity() {
				return 0;
			}

			@Override
			public void draw(Canvas canvas) {
				Rect rect = new Rect();
				rect.set(0, 0, topViewWidth, topViewHeight);
				canvas.drawBitmap(bitmap, null, rect, null);
			}
		};
//		setBackground方法需要在API 16方法中添加，可以获取到，但是只有在API 16以上版本能调用到
		topView.setBackground(drawable);
		RelativeLayout.LayoutParams topP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blockHeight);
		topView.setLayoutParams(topP);
		
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_swipe_ly);
		
		int[] drawableId = new int[1];
		drawableId[0] = R.drawable.draw_main_top_blue;
		mSwipeLayout.setColorSchemeResources(drawableId);
		mSwipeLayout.setOnRefreshListener(this);
		
		mRlMsg = (RelativeLayout) view.findViewById(R.id.home_rl_msg);
		final Activity context = getActivity();
		mRlMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// 恢复本地重新登陆
					KJLoger.debug("-------------恢复huifu");
					showProgressDialog(getResources().getString(R.string.msg_resume_login));
					// Clicks stay disabled while resumeLogin is running, so repeated taps cannot
					// start overlapping logins. Both callback branches enable them again.
					mRlMsg.setClickable(false);
					SmartHomeManager.resumeLogin(new CommonSdkCallBack(getActivity()){
						@Override
						public void subSuccess(CallResultEntity crEny) {
							mRlMsg.setClickable(true);
							hideProgressDialog();
							refresh();
						}
						
						@Override
						public void subFailed(RetCodeEnum rc, String msg) {
							mRlMsg.setClickable(true);
							hideProgressDialog();
							
							// For these five return codes no toast is shown. Only other failures
							// show the generic resume-failed message.
							if (rc != RetCodeEnum.RET_LOGIN_FAILED && rc != RetCodeEnum.RET_PWD_ERROR 
									&& rc != RetCodeEnum.RET_FACTORY_CONFIG && rc != RetCodeEnum.RET_FACTORY_CONFIG_LOCAL 
									&& rc != RetCodeEnum.RET_CTRLPASSWORD_ERR) {
								ViewInject.toast(getString(R.string.msg_login_resume_failed));
							}
						}
					});
				}
		});
		
		gwNameTV =(TextView)view.findViewById(R.id.home_tv_gwname);
		gwNameTV.setText(AbsSmartHomeHttp.curGwInfo.getGwName());
		// 自定义inputFilter，限制输入大小
		gwNameTV.setFilters(new InputFilter[] {
				new LengthLimitInputFilter(gwNameTV, AppContext.screenWidth / 2) });
		gwNameTV.setVisibility(View.VISIBLE);
		
//计算scrollView高度
        int wid = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ncScrollView = (NotConflictScrollView)view.findViewById(R.id.fraghome_ncsv_scroll);
		ncScrollView.measure(wid, height);
		
		blocksHeight=ncScrollView.getMeasuredHeight();
		blockMargin = getResources().getDimensionPixelSize(R.dimen.length_2)*2;
		
		return view;
	}
	
	/**
	 * Precondition: onCreateView has run, and the caller has assigned homeLayout, which this class
	 * never sets. true shrinks the scroll view and homeLayout's content size by distance, and
	 * false restores the measured height. The two branches differ only in that height and in the
	 * last argument passed to homeLayout.layout.
	 */
	public void changeColorBlockLayoutParms(boolean isOpen){
		if(isOpen){
			ViewGroup.LayoutParams contentLParams = ncScrollView.getLayoutParams();
			contentLParams.width=AppContext.screenWidth;
			contentLParams.height=blocksHeight-distance;
			ncScrollView.setLayoutParams(contentLParams);
			homeLayout.contentViewWidth=AppContext.screenWidth;
			homeLayout.contentViewHeight=blocksHeight-distance;
			homeLayout.layout(0,0 , 0, 0);
		}else{
			ViewGroup.LayoutParams contentLParams = ncScrollView.getLayoutParams();
			contentLParams.width=AppContext.screenWidth;
			contentLParams.height=blocksHeight;
			ncScrollView.setLayoutParams(contentLParams);
			homeLayout.contentViewWidth=AppContext.screenWidth;
			homeLayout.contentViewHeight=blocksHeight;
			homeLayout.layout(0,0 , 0, 1);
		}
	}

   
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
        // The first resume after creation skips refresh, because the view was just built from
        // current data. Every later resume, such as after returning from another screen, refreshes
        // it.
        if (isFirstCreate) {
        	isFirstCreate = false;
		}else {
			refresh();
		}
	}

	@Override
	public void onPause() {
		KJLoger.debug("HomeFragment   onPause");
		super.onPause();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onDestroy() {
		KJLoger.debug("HomeFragment   onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		KJLoger.debug("HomeFragment   onDetach");
		super.onDetach();
	}
	@Override
	public void refresh() {
		// Callbacks and resumes can arrive after the fragment is detached. Without this guard,
		// calls that need the activity or resources would fail.
		if (!isAdded()) {
			return;
		}
		hideProgressDialog();
		
		if (ColorBlockLinearLayout.colorBlockMap.size() > 0) {
			// Each registered colour block redraws itself from the shared memory stores.
			for (IRefreshColorBlock ircb : ColorBlockLinearLayout.colorBlockMap.values()) {
				ircb.refreshColorBlock();
			}
		}
		
		if (gwNameTV!=null) {
			// Nothing is shown until a gateway serial number is known. If the name is blank, the
			// cached entity for that serial replaces curGwInfo, but only when the lookup finds
			// one.
			if (AbsSmartHomeHttp.curGwInfo!=null && AbsSmartHomeHttp.curGwInfo.getGwSn()!=null && !"".equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) {
				if(AbsSmartHomeHttp.curGwInfo.getGwName()==null || "".equals(AbsSmartHomeHttp.curGwInfo.getGwName())) {
					GatewayEntity ge = AppUtil.getGwInfo(AbsSmartHomeHttp.curGwInfo.getGwSn());
					if(ge!=null) {
						AbsSmartHomeHttp.curGwInfo = ge;
					}
				}
				gwNameTV.setText(AbsSmartHomeHttp.curGwInfo.getGwName());
			}
		}
		if(mRlMsg!=null) {
			// The resume-login bar is visible in every login state except success. Clicks are
			// enabled again here in case a login attempt left them off.
			mRlMsg.setVisibility(ServiceFactory.getCentrumService().getCentrumLoginStatus()==CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS?View.GONE:View.VISIBLE);
			KJLoger.debug("------------------------------status="+ServiceFactory.getCentrumService().getCentrumLoginStatus());
			mRlMsg.setClickable(true);
		}
	}
	
	/**
	 * Has an effect only if called before onCreateView, which reads the field once to size the
	 * block area.
	 */
	public void setBottomHeight(int bottomHeight){
		this.bottomHeight=bottomHeight;
	}
	
	/**
	 * The stored value is only written to the debug log in onCreateView. It takes no part in the
	 * sizing.
	 */
	public void setStatusBarHeight(int statusBarHeight){
		this.statusBarHeight=statusBarHeight;
	}
	
	/**
	 * One instance per request of a refresh round. The type chooses how the result is stored.
	 * Success and failure both advance the shared getCount.
	 */
	private class HomeFragCallback extends CommonSdkCallBack {
		private int type;//0：场景，1：所有设备，2：WiFi状态，3：本地网关，4：绑定网关列表，5：路由版本
		public HomeFragCallback(int type) {
			super(getActivity());
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			if (type == 0) {
				if (crEny!=null && crEny instanceof SceneSummaryListEntity) {
					SceneSummaryListEntity allSummary = (SceneSummaryListEntity)crEny;
					// The scene store is cleared and refilled only when the list is non-empty. An
					// empty or missing list leaves the previous scenes in place.
					if (allSummary!=null && allSummary.getSceneList()!=null && allSummary.getSceneList().size()>0) {
						MemoryDataManager.clearAllBoneScene();
						MemoryDataManager.updateSceneBoneToMap(allSummary.getSceneList());
					} 
				}
			} else if (type == 1) {
				if (crEny!=null && crEny instanceof DeviceListEntity) {
					DeviceListEntity devList = (DeviceListEntity)crEny;
					if (devList != null) {
						// The same appliance list feeds both the device map and the capability
						// device map.
						MemoryDataManager.updateDevicesToMap(devList.getAppliances());
						MemoryDataManager.updateCapDevicesToMap(devList.getAppliances());
					}
				}
			} else if (type == 2) {
				if (crEny!=null && crEny instanceof DeviceEntity) {
					DeviceEntity<?> devTemp  = (DeviceEntity<?>)crEny;
					if (devTemp!=null && devTemp.getAttributeStatus() instanceof RouterWifiConfigEntity) {
						MemoryDataManager.updateRouteStatusToMap(devTemp);
					}
				}
			} else if (type == 3) {
				if (crEny != null && crEny instanceof GatewayEntity) {
					GatewayEntity gateWay = (GatewayEntity)crEny;
					// The reply is used only if its serial matches the current gateway. The
					// control password is copied over before replacing curGwInfo, so the stored
					// password is kept.
					if (gateWay.getGwSn() != null && !"".equals(gateWay.getGwSn()) && gateWay.getGwSn().equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) {
						gateWay.setCtrlPassword(AbsSmartHomeHttp.curGwInfo.getCtrlPassword());
						AbsSmartHomeHttp.curGwInfo = gateWay;
						GwItem item = new GwItem(gateWay.getGwName(),gateWay.getGwSn(),true,true,gateWay.getGwLanIp(),gateWay.getGwVersion(),gateWay.getGwPasswdSyncFlag());
						//更新状态
						if (GwSwitchDeal.onLineGwList.contains(item)){
							int itemIdx= GwSwitchDeal.onLineGwList.indexOf(item);
							if (itemIdx >= 0) {
								GwSwitchDeal.onLineGwList.remove(item);
							}
						}
						GwSwitchDeal.onLineGwList.add(item);
						
						//更新网关信息
						AppUtil.updateGwInfo(gateWay);
					}
				}
			} else if (type == 4) {
				if (crEny != null && crEny instanceof BindGwListEntity) {
					BindGwListEntity bgList = (BindGwListEntity) crEny;
					if (bgList.getGwList() != null && bgList.getGwList().size() > 0) {
						for (BindGwListEntity.GateInfoFromCloud gif : bgList.getGwList()) {
							// Only the first cloud entry matching the current serial is used.
							// Name, version and online state come from the cloud, while LAN IP,
							// control password and sync flag are kept from curGwInfo.
							if (gif != null && gif.getGwSn() != null && !"".equals(gif.getGwSn()) && gif.getGwSn().equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) {
								GatewayEntity ge = new GatewayEntity(gif.getGwSn(),gif.getGwName(),AbsSmartHomeHttp.curGwInfo.getGwLanIp(),gif.getGwVersion(),AbsSmartHomeHttp.curGwInfo.getCtrlPassword(),AbsSmartHomeHttp.curGwInfo.getGwPasswdSyncFlag());
								AbsSmartHomeHttp.curGwInfo = ge;
								GwItem item = new GwItem(ge.getGwName(),ge.getGwSn(),gif.isOnLine(),false,ge.getGwLanIp(),ge.getGwVersion(),ge.getGwPasswdSyncFlag());
								//更新状态
								if (GwSwitchDeal.onLineGwList.contains(item)){
									int itemIdx= GwSwitchDeal.onLineGwList.indexOf(item);
									if (itemIdx >= 0) {
										GwSwitchDeal.onLineGwList.remove(item);
									}
								}
								GwSwitchDeal.onLineGwList.add(item);
								
								//更新网关信息
								AppUtil.updateGwInfo(ge);
								
								break;
							}
						}
					}
				}
			} else if (type == 5) {
				if (crEny != null && crEny instanceof DeviceEntity) {
					if(((DeviceEntity<?>)crEny).getAttributeStatus() instanceof RouterVersionEntity) {
						AppUtil.judgeRouteVersion((DeviceEntity<?>) crEny);
						// After the router version has been checked, MainActivity is told to
						// update its settings selection. This is skipped when the host is a
						// different activity.
						if (getActivity() instanceof MainActivity) {
							((MainActivity) getActivity()).setSettingSelect();
						}
					}
				}
			}
			
			// Counting starts at 0 when logged in, so the fifth reply finds 4. It stops the
			// spinner, redraws once and resets the counter. Example: replies 1 to 4 raise it from
			// 0 to 4, and reply 5 triggers refresh.
			if (getCount ==4) {
				if(mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
					mSwipeLayout.setRefreshing(false);
				}
				refresh();
				getCount = 0;
			}else {
				getCount++;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			// Failures count the same as successes, so one failed request does not keep the round
			// from finishing.
			if (getCount ==4) {
				if(mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
					mSwipeLayout.setRefreshing(false);
				}
				refresh();
				getCount = 0;
			}else {
				getCount++;
			}
		}
	}

	@Override
	public void onRefresh() {
// Starts a new round. The requests below are the ones whose callbacks are counted.
// When not logged in the gateway request is skipped, so the round starts one count ahead.
getCount = ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS ? 0 : 1;
		
		// These three requests and the route-version request always go out. The gateway request is
		// sent only when logged in, which gives five replies to count.
		ServiceFactory.getCentrumService().getAllSceneSummary(new HomeFragCallback(0));
		ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.WIFI_STATE, new HomeFragCallback(2));
		ServiceFactory.getCentrumService().getDeviceByType(DeviceTypeEnum.ALL, 1, new HomeFragCallback(1));
		
		//本地模式5秒、远程模式10秒后结束下拉刷新
		if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION ) {
			mHandler.sendEmptyMessageDelayed(0, 5*1000);
		} else {
			mHandler.sendEmptyMessageDelayed(0, 10*1000);
		}
		
		// The gateway lookup follows the control mode. Local mode asks the gateway at its LAN IP.
		// Remote mode asks the cloud for the user's bound gateway list.
		if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
			if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION ) {
				ServiceFactory.getCentrumService().getLocalGw(AbsSmartHomeHttp.curGwInfo.getGwLanIp(), new HomeFragCallback(3));
			} else if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE) {
				ServiceFactory.getUserService().getBindingGwList(RemoteModeHttp.userName, new HomeFragCallback(4));
			}
		}
		
		ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.ROUTE_VERSION, new HomeFragCallback(5));
	}

	/**
	 * Message 0 is the spinner timeout sent by onRefresh. It stops the spinner even when the
	 * counted callbacks have not all returned.
	 */
	private static class MyHandler extends Handler{
		WeakReference<HomeFragment> mHf;
		public MyHandler(HomeFragment hf){
			mHf = new WeakReference<HomeFragment>(hf);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				HomeFragment hf = mHf.get();
				if (hf != null) {
					hf.mSwipeLayout.setRefreshing(false);
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * A single dialog is created on first use and reused afterwards. Exceptions thrown by show are
	 * only logged, so the caller goes on even if the window cannot be shown.
	 */
	protected void showProgressDialog(String content) {
		if (resumeDialog == null) {
			resumeDialog = new CustomProgressDialog(getActivity(), R.style.CustomProgressDialog);
		}
		resumeDialog.setMessage(content);
		resumeDialog.setCanceledOnTouchOutside(false);
		try {
			resumeDialog.show();
		} catch (Exception e) {
			KJLoger.debug("showdialog exception:", e);
		}
	}

	/**
	 * Does nothing when no dialog exists or none is showing. refresh() calls this, so any refresh
	 * also closes a pending resume-login dialog.
	 */
	public void hideProgressDialog() {
		if (resumeDialog != null && resumeDialog.isShowing()) {
			try {
				resumeDialog.dismiss();
			} catch (Exception e) {
				KJLoger.debug("dismissdialog exception:", e);
			}
		}
	}
	
}
