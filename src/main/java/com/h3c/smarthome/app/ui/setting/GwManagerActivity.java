/*
 * Shows the gateway list in a pull-to-refresh view and hands list building, searching and
 * switching to GwSwitchDeal, which every refresh, lifecycle hook and the delete screen read from.
 * A pull-down refresh clears the search flags, reloads data and starts a worker thread that waits
 * for the search to finish before completing the refresh. After five quick taps on the title, the
 * top-right popup also offers a QR scan. A valid scan stores the gateway serial and MAC, then
 * either refreshes when the phone is already on the gateway's Wi-Fi or offers to switch networks.
 * Switching runs ConnectTask and then polls every 5 seconds through runnable until the scanned
 * serial shows up in the search results or the retries run out.
 */
package com.h3c.smarthome.app.ui.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.WifiUtil;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.Gateway;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.login.LoginActivity;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;
import com.h3c.smarthome.app.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class GwManagerActivity extends AsyncActivity implements IRefresh {
    /**
     * Owns the online and offline gateway lists and the search flags; it is created in initWidget,
     * so the runnable, the refresh thread and the delete flow all assume initWidget has already
     * run.
     */
    private GwSwitchDeal gwSwitchDeal;
    /**
     * Rebuilt on every right-button click by initPopuWindow, so it always matches the current
     * isOpenQr state.
     */
    private PopupWindow gwPopWindow;

    private SimpleAdapter popupAdapter = null;// 右上角弹出框的适配器
    private List<Map<String, Object>> popList = null;// 右上角弹出框的数据源
    private ListView rightPopupList; // 右上角弹出框的显示
    /**
     * Used as a multiplier on the measured list height when sizing the popup.
     */
    private int NUM_OF_VISIBLE_LIST_ROWS = 3; // 弹出框中的条目数

    @BindView(id = R.id.gwlist_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.gwlist_ptrlv_gw)
    PullToRefreshListView mPtrflvGw;
    @BindView(id = R.id.gwlist_ll_note)
    LinearLayout mLlNote;
    @BindView(id = R.id.gwlist_tv_note)
    TextView mTvNote;
    ListView mLvGwListView;

    /**
     * Time of the first title tap in the current tap burst; the 2-second window is measured from
     * this tap, not from the latest one.
     */
    private long exitTime;
    /**
     * Static, so it is shared by every instance of this activity; counts the polling retries and
     * is reset to 0 in connectWifi before each new connection attempt.
     */
    private static int index = 0;
    /**
     * Set from the scanned QR code; the expected Wi-Fi name is derived from it.
     */
    private String qrMac;
    /**
     * Serial from the scanned QR code, matched case-insensitively against the search results.
     */
    private String qrSn;
    private boolean isNotSupport = true;
    /**
     * Created on the thread that builds the activity; it schedules every delayed run of runnable.
     */
    private Handler mHandle = new Handler();
    private int clickNum = 0;
    /**
     * Once set by the fifth tap it stays true for the life of the activity, and getPopupData adds
     * the scan row from then on.
     */
    private boolean isOpenQr = false;    //是否打开扫一扫控件
    /**
     * False when the caller passed hasBack=false; back and the left button then log out instead of
     * just finishing.
     */
    private boolean hasBack = true; // 决定back
    private static final int REQUEST_CODE = 241;
    /**
     * Request code checked in onRequestPermissionsResult before the scanner is opened.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 242;
    /**
     * Most recent connection task; it is cancelled before being replaced and in onDestroy.
     */
    private ConnectTask mConTask;

    /**
     * One polling step: if the phone is on the gateway's Wi-Fi, it checks whether the scanned
     * serial was found; otherwise it waits or retries the connection, giving up once index reaches
     * 8.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            String ssidCur = WifiUtil.getWiFiSSID(GwManagerActivity.this);
            // The current SSID is compared with quotes included, so the expected name is wrapped
            // in quotes the same way.
            String ssid = "\"" + AppUtil.getStringSSID(qrMac) + "\"";
            String ip = WifiUtil.getLocalIP(GwManagerActivity.this);
            KJLoger.debug("shen ip = " + ip);
            // Both conditions are required: the right network name and a local IP that passes
            // AppUtil.checkIPAddress.
            if (ssidCur.equals(ssid) && AppUtil.checkIPAddress(ip)) {// 判断是否连上了wifi
                boolean isConnectMC = false;
                List<GatewayEntity> searchGwList = new ArrayList<>();
                // The list is copied while holding its own lock, so the loop below does not
                // iterate the shared list while a search may be changing it.
                if (gwSwitchDeal.searchGwList != null && !gwSwitchDeal.searchGwList.isEmpty()) {
                    synchronized (gwSwitchDeal.searchGwList) {
                        searchGwList.addAll(gwSwitchDeal.searchGwList);
                    }
                }
                // 判断是否搜索到 此网关
                for (GatewayEntity gateway : searchGwList) {
                    if (gateway != null && gateway.getGwSn() != null && gateway.getGwSn().equalsIgnoreCase(qrSn)) {
                        isConnectMC = true;
                        break;
                    }
                }
                if (isConnectMC) {
                    hideProgressDialog();
                    ViewInject.toast(getString(R.string.devadd_qr_msg_is_connet_wifi_success));
                } else {
                    // Example: connectWifi sets index to 0; after eight unsuccessful runs index is
                    // 8, and the next run shows the failure dialog instead of searching again.
                    if (index < 8) {
                        index++;
                        gwSwitchDeal.searchGw();
                        mHandle.postDelayed(runnable, 5000);
                    } else {
                        hideProgressDialog();
                        showAlertDialog(String.format(getString(R.string.devadd_qr_msg_is_connet_wifi_failed),
                                AppUtil.formatStringMac(qrMac)));
                    }
                }
            } else {
                if (index < 8) {
                    index++;
                    // On the fourth retry, if the phone is still on another network, the
                    // connection is tried again instead of waiting; ConnectTask's onPostExecute
                    // reposts this runnable on success, so nothing is posted here.
                    if (index == 4 && !ssidCur.equals(ssid)) {
                        if (mConTask != null) {
                            mConTask.cancel(false);
                        }
                        mConTask = new ConnectTask(GwManagerActivity.this);
                        mConTask.execute();
                    } else {
                        mHandle.postDelayed(runnable, 5000);
                    }
                } else {
                    hideProgressDialog();
                    showAlertDialog(String.format(getString(R.string.devadd_qr_msg_is_connet_wifi_failed),
                            AppUtil.formatStringMac(qrMac)));
                }
            }
        }
    };


    @Override
    public void setRootView() {
        setContentView(R.layout.aty_gwlist);
    }

    @Override
    public void initWidget() {
        // Only pull-down refresh is enabled; pull-up and scroll loading stay off.
        initTopbar();
        mPtrflvGw.setPullLoadEnabled(false);
        mPtrflvGw.setScrollLoadEnabled(false);
        mPtrflvGw.setPullRefreshEnabled(true);
        mPtrflvGw.setHeaderDescId(R.string.pull_to_refresh_header_hint_loading1);
        mLvGwListView = mPtrflvGw.getRefreshableView();
        mLvGwListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // GwSwitchDeal draws straight into the inner ListView and the note views, so those must
        // exist first.
        gwSwitchDeal = new GwSwitchDeal(mLvGwListView, mLlNote, mTvNote, GwManagerActivity.this);
        gwSwitchDeal.init();
        mPtrflvGw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gwSwitchDeal.isSwitching = false;
                gwSwitchDeal.isSearchingLocal = false;
                gwSwitchDeal.isSearchingRemote = false;
                gwSwitchDeal.getResumeData();
                new GetSearchGwData().start();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //NO-OP
            }

            @Override
            public void onPullDownResetHeader(PullToRefreshBase<ListView> refreshView) {
                if (gwSwitchDeal != null) {
                    gwSwitchDeal.stopSearch();
                    gwSwitchDeal.isSearchingLocal = false;
                    gwSwitchDeal.isSearchingRemote = false;
                }
            }

            @Override
            public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView) {
                //NO-OP
            }
        });
        // Starts the first load through the list's own refresh, using the same path as a manual
        // pull.
        getGwData();
    }

    private void initTopbar() {
        int layoutid = R.id.gwlist_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        String Title = getResources().getString(R.string.gwmanager);
        ImageView mIvRight = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_right);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.manage_more);

        ImageView mIvLeft = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_left);
        mIvLeft.setImageResource(R.drawable.back_white);
        TextView mTitle = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_title);
        // 连续点击标题5次打开扫一扫
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    exitTime = System.currentTimeMillis();
                    clickNum = 1;
                } else {
                    clickNum++;
                    if (clickNum == 5) {
                        isOpenQr = true;
                    }
                }
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.topbar_rl_left:
                        if (hasBack) {
                            finish();
                        } else { // 登录跳转过来时
                            skipLoginAty();
                        }
                        break;

                    case R.id.topbar_rl_right:
                        // The popup is recreated before each toggle so that its rows reflect
                        // whether the scan entry is enabled.
                        initPopuWindow();
                        if (gwPopWindow.isShowing()) {
                            gwPopWindow.dismiss();
                        } else {
                            gwPopWindow.showAsDropDown(view);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        setTopBar(layoutid, Title, listener, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
    }

    private void initPopuWindow() {
        getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.item_more_right, null);

        rightPopupList = (ListView) layout.findViewById(R.id.more_popup_rightlist);
        gwPopWindow = new PopupWindow(layout);
        // 设置点击空白处能否使PopupWindow消失
        gwPopWindow.setFocusable(true);

        // popList must be filled before the adapter is built, because SimpleAdapter reads it as
        // its data source.
        getPopupData();

        popupAdapter = new SimpleAdapter(this, popList, R.layout.item_popupwin_more,
                new String[]{"itemicon", "itemname"}, new int[]{R.id.more_iv_icon, R.id.more_tv_name});

        rightPopupList.setAdapter(popupAdapter);
        rightPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions depend on getPopupData: with the scan row hidden, the delete row is at
                // position 0, so case 0 checks isOpenQr to decide which action that row means.
                switch (position) {
                    case 0:// 扫一扫
                        gwPopWindow.dismiss();
                        if (isOpenQr) {
                            jumpToCaptureActivity();
                        } else {
                            jumpToGwDeleteActivity();
                        }
                        break;
                    case 1://网关删除
                        gwPopWindow.dismiss();
                        jumpToGwDeleteActivity();
                        break;
                    default:
                        break;
                }
            }
        });
        // The width comes from an unconstrained measure; the height is (measured height + 20)
        // times three, so a measured 40 px gives 180 px.
        rightPopupList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        gwPopWindow.setWidth(rightPopupList.getMeasuredWidth());
        gwPopWindow.setHeight((rightPopupList.getMeasuredHeight() + 20) * NUM_OF_VISIBLE_LIST_ROWS);
        // A background drawable is set so that outside touches can dismiss the popup together with
        // setOutsideTouchable.
        gwPopWindow.setBackgroundDrawable(new BitmapDrawable());
        gwPopWindow.setOutsideTouchable(true); // 触摸外部自动消失
    }

    /**
     * 右上角弹出框listview的数据
     *
     */
    private void getPopupData() {
        // The map keys must match the from-array given to SimpleAdapter in initPopuWindow.
        popList = new ArrayList<>();

        if (isOpenQr) {
            Map<String, Object> addmap = new HashMap<>();
            addmap.put("itemicon", R.drawable.topright_add);
            addmap.put("itemname", "扫一扫");
            popList.add(addmap);
        }
        Map<String, Object> deletemap = new HashMap<>();
        deletemap.put("itemicon", R.drawable.delete_white);
        deletemap.put("itemname", getString(R.string.delete));
        popList.add(deletemap);
    }

    private void jumpToCaptureActivity() {
        // The scanner opens only if camera permission is already granted; otherwise a toast is
        // shown.
        if (AppUtil.checkPermission(this, Manifest.permission.CAMERA)) {
            Intent rqIntent = new Intent(this, CaptureActivity.class);
            rqIntent.putExtra("type", "TYPE_MC");
            startActivityForResult(rqIntent, REQUEST_CODE);
        } else {
            ViewInject.toast("权限被禁止，无法打开相机");
        }
    }

    /**
     * 进入网关删除页面
     */
    private void jumpToGwDeleteActivity() {
        List<GwItem> list = new ArrayList<>();
        // If the only gateway is the online one currently in use, there is nothing that may be
        // deleted.
        if (gwSwitchDeal.offLineGwList.size() == 0
                && gwSwitchDeal.onLineGwList.size() == 1
                && gwSwitchDeal.onLineGwList.get(0).gwSn.equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) {
            ViewInject.toast(getString(R.string.msg_not_gw_to_delete_noself));
            return;
        }
        AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
        // Gateways stored in the database, except the current one, are looked up in the offline
        // list and then the online list, and any match is added to the list.
        List<Gateway> localInfo = kgdbAdapter.findAll(Gateway.class);
        if (localInfo != null && localInfo.size() > 0) {
            for (Gateway gwe : localInfo) {
                if (!(AbsSmartHomeHttp.curGwInfo.getGwSn() != null && !"".equals(AbsSmartHomeHttp.curGwInfo.getGwSn()) && AbsSmartHomeHttp.curGwInfo.getGwSn().equals(gwe.getGwSn()))) {
                    GwItem gwitem = new GwItem(gwe.getGwSn());
                    if (gwSwitchDeal.offLineGwList.contains(gwitem)) {
                        int indext = gwSwitchDeal.offLineGwList.indexOf(gwitem);
                        if (indext >= 0) {
                            list.add(gwSwitchDeal.offLineGwList.get(indext));
                        }
                    }
                    if (gwSwitchDeal.onLineGwList.contains(gwitem)) {
                        int indext = gwSwitchDeal.onLineGwList.indexOf(gwitem);
                        if (indext >= 0) {
                            list.add(gwSwitchDeal.onLineGwList.get(indext));
                        }
                    }
                }
            }
        }
        // Every offline gateway not already added is appended, so offline gateways that are
        // missing from the database are still offered.
        for (GwItem gwitem : gwSwitchDeal.offLineGwList) {
            if (!list.contains(gwitem)) {
                list.add(gwitem);
            }
        }
        // Empty when no stored or offline gateway qualifies; the delete screen is then not opened.
        if (list.size() == 0) {
            ViewInject.toast(getString(R.string.msg_not_gw_to_delete_default));
            return;
        }
        Intent intent = new Intent(this, GwDeleteActivity.class);
        // The ArrayList is passed as a Serializable extra, so the delete screen receives its own
        // deserialized list.
        intent.putExtra("gwList", (Serializable) list);
        showActivity(this, intent);
    }

    @Override
    public void initData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // If extras exist but lack the key, getBoolean returns false, which makes back behave
            // as logout.
            hasBack = data.getBoolean("hasBack");
        }
    }


    @Override
    protected void onDestroy() {
        if (gwSwitchDeal != null) {
            gwSwitchDeal.stopSearch();
        }
        // Removes any pending poll so that runnable does not fire on a destroyed activity.
        mHandle.removeCallbacks(runnable);
        if (mConTask != null) {
            mConTask.cancel(false);
        }
        // Clears the scanned serial and MAC that onActivityResult stored.
        MemoryDataManager.setCurrentSn("");
        MemoryDataManager.setCurrentMac("");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Searching stops whenever the activity leaves the foreground.
        if (gwSwitchDeal != null) {
            gwSwitchDeal.stopSearch();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (gwSwitchDeal != null) {
            gwSwitchDeal.stopSearch();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gwSwitchDeal is null until initWidget runs; otherwise the list redraws from its current
        // data.
        if (gwSwitchDeal != null) {
            gwSwitchDeal.adapter.notifyDataSetChanged();
        }
    }

    private void getGwData() {
        mPtrflvGw.doPullRefreshing(true, 200L);
    }

    /**
     * Runs off the main thread and waits for the pull-down search to finish before closing the
     * refresh header.
     */
    private class GetSearchGwData extends Thread {
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();
            // Checks every 500 ms until both search flags are false or 20 s have passed; for
            // example, if the flags clear at 3.2 s, the loop exits at the 3.5 s check.
            while (gwSwitchDeal != null && (gwSwitchDeal.isSearchingLocal || gwSwitchDeal.isSearchingRemote) && (System.currentTimeMillis() - curTime) <= 20000) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }

            if (gwSwitchDeal != null) {
                // Login status is updated even if the 20 s limit ended the wait, and the flags are
                // then forced false.
                gwSwitchDeal.updateLoginStatus();
                gwSwitchDeal.isSearchingLocal = false;
                gwSwitchDeal.isSearchingRemote = false;
            }
            mPtrflvGw.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the left top-bar button: without hasBack, back goes to the login screen.
        if (hasBack) {
            super.onBackPressed();
        } else {
            skipLoginAty();
        }
    }

    private void skipLoginAty() {
        // Memory data is cleared before the login screen opens with the logout extras.
        AppUtil.clearMemoryData();
        Intent intent = new Intent();
        intent.putExtra("noBack", true);
        intent.putExtra("exit", "logout");
        intent.setClass(this, LoginActivity.class);
        skipActivity(this, intent);
    }

    @Override
    public void refresh() {
        getGwData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // On grant, the scanner opens with the same intent and request code that
            // jumpToCaptureActivity uses.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent rqIntent = new Intent(this, CaptureActivity.class);
                rqIntent.putExtra("type", "TYPE_MC");
                startActivityForResult(rqIntent, REQUEST_CODE);
            } else {
                ViewInject.toast("权限被禁止，无法打开相机");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Only result code 161 from the scanner is processed; any other code is ignored.
            if (resultCode == 161) {
                String result = data.getStringExtra("qr_scan_result");
                // The scan must pass the QR format check and then the separate serial and MAC
                // checks; a failure at any step shows the same error toast.
                if (!AppUtil.checkQRCodeOfMc(result)) {
                    ViewInject.toast(getString(R.string.devadd_qr_is_wrong));
                    return;
                }
                String sn = AppUtil.getSn(result);
                String mac = AppUtil.getMac(result);
                if (!AppUtil.checkSN(sn) || !AppUtil.checkMAC(mac)) {
                    ViewInject.toast(getString(R.string.devadd_qr_is_wrong));
                    return;
                }
                // The serial and MAC are stored before the network checks, and onDestroy clears
                // them.
                MemoryDataManager.setCurrentSn(sn);
                MemoryDataManager.setCurrentMac(mac);
                qrMac = mac;
                qrSn = sn;
                // Already on the gateway's Wi-Fi: a refresh starts the search directly. On its 5G
                // network, or on any other network, a dialog offers to switch instead.
                if (checkSSid()) {
                    ViewInject.toast(getString(R.string.devadd_qr_is_connect_router_wifi));
                    mPtrflvGw.doPullRefreshing(true, 200L);
                } else if (checkSSid5G()) {
                    showConfigWifiDialog(getString(R.string.devadd_qr_msg_is_need_con_wifi_cause5g));
                } else {
                    showConfigWifiDialog(getString(R.string.devadd_qr_msg_is_need_con_wifi));
                }

            }
        }
    }

    private boolean checkSSid() {
        // The SSID is derived from the MAC and quoted so that it can be compared with the value
        // from WifiUtil.getWiFiSSID.
        String ssid = "\"" + AppUtil.getStringSSID(qrMac) + "\"";
        return ssid.equals(WifiUtil.getWiFiSSID(this));
    }

    private boolean checkSSid5G() {
        // Same as checkSSid but with the _5G suffix placed inside the quotes.
        String ssid = "\"" + AppUtil.getStringSSID(qrMac) + "_5G\"";
        return ssid.equals(WifiUtil.getWiFiSSID(this));
    }


    private void checkWifiEndSet() {
        // The connection is tried only when the MAC has at least 12 characters; otherwise a toast
        // reports a bad code.
        if (qrMac != null && qrMac.length() >= 12) {
            connectWifi();
        } else {
            ViewInject.toast(getString(R.string.devadd_qr_is_wrong_in_wifi));
        }
    }

    /**
     * 二维码失败弹出框
     *
     */
    private void showAlertDialog(final String con) {
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_info, true, true) {
            @Override
            public void show() {
                // The views are bound inside show, just before super.show, so the dialog text is
                // set each time it is shown.
                Button yesBtn = (Button) findViewById(R.id.alert_btn_yes);
                TextView content = (TextView) findViewById(R.id.alert_tv_content);
                content.setText(con);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    /**
     * 手动配网提示表
     *
     */
    private void showConfigWifiDialog(final String msg) {
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true, false) {
            @Override
            public void show() {
                Button loginBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
                TextView mTvContent = (TextView) findViewById(R.id.alert_noinput_tv_content);
                loginBtn.setText("切换");
                cancelBtn.setText("取消");
                mTvContent.setText(msg);
                // The switch button closes the dialog and starts the MAC check and Wi-Fi
                // connection.
                loginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        checkWifiEndSet();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();

    }

    public void connectWifi() {
        // Shows the progress dialog that runnable or ConnectTask later hides on success or
        // failure.
        showProgressDialog(getString(R.string.devadd_qr_msg_is_conneting_wifi), false, 60000);
        // The shared retry counter is reset so that each connection attempt gets the full number
        // of polls.
        index = 0;
        mConTask = new ConnectTask(this);
        mConTask.execute();
    }

    /**
     * Static, and it holds the activity only through a weak reference, so a running task does not
     * keep a finished activity alive.
     */
    private static class ConnectTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<GwManagerActivity> mActivity;

        private ConnectTask(GwManagerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean b = false;
            GwManagerActivity gwActivity = mActivity.get();
            if (gwActivity != null) {
                // Connects to the SSID derived from the scanned MAC, passing an empty password.
                String ssid = AppUtil.getStringSSID(gwActivity.qrMac);
                KJLoger.debug("get WIFI ssid : " + ssid);
                b = WifiUtil.connectWifi(gwActivity.getApplicationContext(), ssid, "", 0);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            KJLoger.debug("change WiFi rusult aBoolean  ： " + aBoolean);
            GwManagerActivity gwActivity = mActivity.get();
            if (gwActivity != null) {
                // On failure, any scheduled poll is removed before the failure dialog is shown; on
                // success, the first poll runs 5 seconds later.
                if (!aBoolean) {
                    gwActivity.hideProgressDialog();
                    gwActivity.mHandle.removeCallbacks(gwActivity.runnable);
                    gwActivity.showAlertDialog(String.format(gwActivity.getString(R.string.devadd_qr_msg_is_connet_wifi_failed), AppUtil.formatStringMac(gwActivity.qrMac)));
                } else {
                    gwActivity.mHandle.postDelayed(gwActivity.runnable, 5000);
                }
            }
        }
    }
}
