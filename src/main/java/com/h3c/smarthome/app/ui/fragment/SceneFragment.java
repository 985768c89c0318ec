/*
 * Hosts three scene pages (manual, timer and status) in a ViewPager whose index 0, 1 and 2 matches
 * the order of the three radio buttons. The radio group and the pager drive each other. Picking a
 * tab moves the pager, and a page change checks the matching tab and refreshes that page. A
 * top-right popup menu offers adding a scene (refused at 32 existing scenes) or opening the delete
 * screen for the current page. The refresh method and later resumes refresh only the visible page.
 * On detach, the child fragment manager is cleared by reflection.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.scenemgr.SceneCreateActivity;
import com.h3c.smarthome.app.ui.scenemgr.SceneDeleteActivity;
import com.h3c.smarthome.app.ui.scenemgr.SceneManualFragment;
import com.h3c.smarthome.app.ui.scenemgr.SceneStatusFragment;
import com.h3c.smarthome.app.ui.scenemgr.SceneTimerFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

public class SceneFragment extends Fragment implements IRefresh,
		Animation.AnimationListener {

	private LinearLayout mLlMain;
	
	private LinearLayout mLlTopBar;
	
	private View mView;
	
	private RelativeLayout mRlTopBar;

	private ViewPager pager;

	private PagerAdapter adapter;

	private RadioGroup mRgMode;

	private RadioButton mRbtnManual;

	private RadioButton mRbtnTimer;

	private RadioButton mRbtnStatus;

	private LinearLayout mLlModeTitle;

	/**
	 * Animation played on the mode title when a tab is checked; its listener is this fragment,
	 * which hides the title when the animation ends.
	 */
	private Animation showAnima;

	private RelativeLayout mRlRight;
	
	/**
	 * Rebuilt by iniPopuWindow on every click of the more button.
	 */
	private PopupWindow scenePopWindow;
	
	/**
	 * Menu rows for the popup; their order fixes the positions 0 (add) and 1 (delete) used by the
	 * item click handler.
	 */
	private List<Map<String, Object>> list = null;
	
	private ListView rightPopupList;
	
	private SimpleAdapter popupAdapter = null;
	
	/** 较右侧弹出菜单显示行数**/
	private int NUM_OF_VISIBLE_LIST_ROWS = 2; 

	/** 手动场景Fragment **/
	private Fragment sceneManualFragment;

	/** 定时场景Fragment **/
	private Fragment sceneTimerFragment;

	/** 状态场景Fragment **/
	private Fragment sceneStatusFragment;

	/**
	 * Page list backing MyPagerAdapter; it is filled once per instance, so pages survive view
	 * re-creation.
	 */
	List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Lets the first onResume skip a refresh, since the pages were just built.
	 */
	private boolean isFirstCreate = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		KJLoger.debug("SceneFragment   onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		KJLoger.debug("SceneFragment   onCreateView");

		View view = inflater.inflate(R.layout.fragment_scene, container, false);
		mLlMain = (LinearLayout)view. findViewById(R.id.scene_fragment_ll_main);
		mLlTopBar = (LinearLayout)view. findViewById(R.id.scene_fragment_ll_topbar);
		mView = view.findViewById(R.id.scene_view);
		mRlTopBar = (RelativeLayout)view. findViewById(R.id.scene_rl_topbar);
		pager = (ViewPager) view.findViewById(R.id.scene_viewpager);
		mRgMode = (RadioGroup)view. findViewById(R.id.scene_rg_topbar);
		mRbtnManual = (RadioButton)view. findViewById(R.id.scene_rbtn_manual);
		mRbtnTimer = (RadioButton)view. findViewById(R.id.scene_rbtn_timer);
		mRbtnStatus = (RadioButton)view. findViewById(R.id.scene_rbtn_status);
		mLlModeTitle = (LinearLayout)view. findViewById(R.id.scene_ll_modetitle);
		showAnima = AnimationUtils.loadAnimation(getActivity(),
				R.anim.scene_show_title);
		// Set before any tab change can start the animation, so onAnimationEnd always hides the
		// title again.
		this.showAnima.setAnimationListener(this);

		mRlRight = (RelativeLayout)view. findViewById(R.id.scene_rl_more);
		// Each click builds a fresh popup and then shows or dismisses it below the clicked view.
		mRlRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iniPopuWindow();
				if (scenePopWindow.isShowing()) {
					scenePopWindow.dismiss();
				} else {
					scenePopWindow.showAsDropDown(v);
				}
			}
		});
		// The manual tab gets a narrower icon width than the other two; see changeRbtnDrawable.
		changeRbtnDrawable(mRbtnManual, true);
		changeRbtnDrawable(mRbtnTimer, false);
		changeRbtnDrawable(mRbtnStatus, false);

		// Moves the pager only when the checked tab differs from the current page. When
		// onPageSelected checks the tab of the page just shown, this listener finds them equal and
		// does nothing, which stops the two listeners from looping.
		mRgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The title is shown only while hidden, and the animation end hides it again, so
				// each tab change flashes it once.
				if (mLlModeTitle.getVisibility() != View.VISIBLE) {
					mLlModeTitle.startAnimation(showAnima);
					mLlModeTitle.setVisibility(View.VISIBLE);
				}

				if (pager.getCurrentItem() == 0) {
					if (checkedId == mRbtnManual.getId()) {

					} else if (checkedId == mRbtnTimer.getId()) {
						pager.setCurrentItem(1);
					} else {
						pager.setCurrentItem(2);
					}
				} else if (pager.getCurrentItem() == 1) {
					if (checkedId == mRbtnTimer.getId()) {
					} else if (checkedId == mRbtnManual.getId()) {
						pager.setCurrentItem(0);
					} else {
						pager.setCurrentItem(2);
					}
				} else if (pager.getCurrentItem() == 2) {
					if (checkedId == mRbtnStatus.getId()) {
					} else if (checkedId == mRbtnManual.getId()) {
						pager.setCurrentItem(0);
					} else {
						pager.setCurrentItem(1);
					}
				}
			}
		});
		// Pages must exist before initPager, because the adapter reads mFragments for its count
		// and items.
		initFragment();
		initPager();
		return view;
	}

	
	/**
	 * 右侧菜单弹出框
	 */
	private void iniPopuWindow(){
		// 加载popupwindow的布局文件
		LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(getActivity().getApplicationContext().LAYOUT_INFLATER_SERVICE);
		// The popup is built on a freshly inflated view with no parent.
		View popView=inflater.inflate(R.layout.item_more_right, null);
		rightPopupList=(ListView)popView.findViewById(R.id.more_popup_rightlist);
		scenePopWindow=new PopupWindow(popView);
		scenePopWindow.setFocusable(true);
		// The data must be built before the adapter, whose key array maps "itemicon" and
		// "itemname" onto the row's icon and text views.
		getPopupData();
		popupAdapter=new SimpleAdapter(getActivity(), list,
				R.layout.item_popupwin_more, new String[] { "itemicon",
				"itemname" }, new int[] { R.id.more_iv_icon,
				R.id.more_tv_name });
		rightPopupList.setAdapter(popupAdapter);
		rightPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of the rows added in getPopupData.
				switch (position) {
				
				case 0:
					scenePopWindow.dismiss();
					// New scenes are refused only when exactly 32 already exist; a null scene list
					// lets creation proceed.
					if(MemoryDataManager.getAllBoneScenes() != null && MemoryDataManager.getAllBoneScenes().size() == 32){
						ViewInject.toast(getActivity().getString(R.string.scene_num_max));
					}else{
						Intent intent = new Intent(getActivity().getApplicationContext(), SceneCreateActivity.class);
						startActivity(intent);
					}
					break;
					
				case 1:
					scenePopWindow.dismiss();
					Intent delIntent = new Intent(getActivity().getApplicationContext(), 
							SceneDeleteActivity.class);
					// Tells the delete screen which page (0, 1 or 2) was showing.
					delIntent.putExtra("currentFragment", pager.getCurrentItem());
					startActivity(delIntent);
					break;
					
				default:
					break;
				}
			}
		});
		// Measures the list with unspecified width and height so the popup can be sized to its
		// content.
		rightPopupList.measure(0, 0);
		scenePopWindow.setWidth(rightPopupList.getMeasuredWidth());
		// Row height plus 20 times the visible row count; for example, a measured height of 50
		// gives (50+20)*2 = 140 pixels.
		scenePopWindow.setHeight((rightPopupList.getMeasuredHeight()+20)*NUM_OF_VISIBLE_LIST_ROWS);
		// A background drawable is set so that, with the window focusable and outside-touchable, a
		// touch outside it dismisses the window.
		scenePopWindow.setBackgroundDrawable(new BitmapDrawable());
		scenePopWindow.setOutsideTouchable(true);
	}
	
	/**
	 * 为ListView提供数据 包括tab图片和文字
	 */
	private void getPopupData() {
		// A new list is built on each call, so each popup gets its own rows.
		list = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> addmap = new HashMap<String, Object>();
		addmap.put("itemicon", R.drawable.topright_add);
		addmap.put("itemname", getString(R.string.add));
		list.add(addmap);

		Map<String, Object> deletemap = new HashMap<String, Object>();
		deletemap.put("itemicon", R.drawable.delete_white);
		deletemap.put("itemname", getString(R.string.delete));
		list.add(deletemap);
	}
	
	private void initFragment() {
		// The pages already held by this instance are kept when the view is recreated.
		if (!mFragments.isEmpty()) {
			// Returning here also keeps the page fields pointing at the instances created the
			// first time.
			return;
		}
		sceneManualFragment = new SceneManualFragment();
		sceneTimerFragment = new SceneTimerFragment();
		sceneStatusFragment = new SceneStatusFragment();
		// 填满页面
		mFragments.add(sceneManualFragment);
		// Insertion order fixes the page indexes that the radio listener, onPageSelected and
		// refresh rely on.
		mFragments.add(sceneTimerFragment);
		mFragments.add(sceneStatusFragment);
	}

	/**
	 * Resizes the top compound drawable to two thirds of the chosen dimensions and drops the other
	 * three. The button must therefore have a top drawable.
	 */
	private void changeRbtnDrawable(RadioButton rBtn, boolean isManual) {
		Drawable[] drawable = rBtn.getCompoundDrawables();
		float width = 0;
		float height = 0;
		if (isManual) {
			width = getResources().getDimension(R.dimen.length_22);
			height = getResources().getDimension(R.dimen.length_30);
		} else {
			width = getResources().getDimension(R.dimen.length_30);
			height = getResources().getDimension(R.dimen.length_30);
		}
		// The cast applies before the multiply, so the integer part of each dimension is scaled;
		// for example, 22.5 becomes 22*2/3 = 14 and 30 becomes 20.
		drawable[1].setBounds(0, 0, (int) width * 2 / 3, (int) height * 2 / 3);
		rBtn.setCompoundDrawables(null, drawable[1], null, null);

	}

	private void initPager() {
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// A limit of 3 keeps all three pages alive, so switching tabs never recreates one.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Checks the tab matching the shown page, then refreshes that page; indexes outside 0
			// to 2 are ignored.
			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					mRbtnManual.setChecked(true);
					((SceneManualFragment) sceneManualFragment).refresh();
				} else if (arg0 == 1) {
					mRbtnTimer.setChecked(true);
					((SceneTimerFragment) sceneTimerFragment).refresh();
				} else if (arg0 == 2) {
					mRbtnStatus.setChecked(true);
					((SceneStatusFragment) sceneStatusFragment).refresh();

				}
			}
		});

	}

	/**
	 * Does nothing until the fragment is attached; otherwise only the page currently in the pager
	 * is refreshed, and pages cleared in onDestroy are skipped.
	 */
	@Override
	public void refresh() {
		if (isAdded()) {
			if ((pager.getCurrentItem() == 0) && (sceneManualFragment != null)) {
				((SceneManualFragment) sceneManualFragment).refresh();
			}

			if ((pager.getCurrentItem() == 1) && (sceneTimerFragment != null)) {
				((SceneTimerFragment) sceneTimerFragment).refresh();
			}

			if ((pager.getCurrentItem() == 2) && (sceneStatusFragment != null)) {
				((SceneStatusFragment) sceneStatusFragment).refresh();
			}

		}
	}

	/**
	 * Switches to the manual page only while attached.
	 */
	public void setManualFragment() {
		if (isAdded()) {
			pager.setCurrentItem(0);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		KJLoger.debug("SceneFragment   onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		KJLoger.debug("SceneFragment   onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		KJLoger.debug("SceneFragment   onStart");
		super.onStart();
	}

	@Override
	public void onPause() {
		KJLoger.debug("SceneFragment   onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		KJLoger.debug("SceneFragment   onResume");
		// The first resume follows view creation, so only later resumes refresh the current page.
		if (isFirstCreate) {
			isFirstCreate = false;
		} else {
			refresh();
		}

		super.onResume();
	}

	@Override
	public void onStop() {
		KJLoger.debug("SceneFragment   onStop");
		super.onStop();
	}

	@Override
	public void onDetach() {
		KJLoger.debug("SceneFragment   onDetach");
		super.onDetach();
		// Sets Fragment's private mChildFragmentManager to null so that a later
		// getChildFragmentManager call builds a new manager. If the field is missing or not
		// accessible, a RuntimeException is thrown.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The page references are dropped here, and the null checks in refresh cover a call that
	 * arrives afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		KJLoger.debug("SceneFragment   onDestroy");
		sceneManualFragment = null;
		sceneTimerFragment = null;
		sceneStatusFragment = null;
	}

	/**
	 * Serves the pages straight from mFragments, so the pager's page count always equals the list
	 * size.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int index) {
			// An index outside the list returns null instead of throwing.
			if ((index >= mFragments.size()) || (index < 0)) {
				return null;
			}
			return mFragments.get(index);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	/**
	 * Hides the mode title once the show animation finishes, so the title is visible only while it
	 * runs.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		mLlModeTitle.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

}
