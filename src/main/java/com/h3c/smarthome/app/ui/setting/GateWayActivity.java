/*
 * Shows the current gateway's name and firmware version, lets the user rename the gateway, and
 * lets them start a firmware upgrade and follow it to its end. Every SDK request goes through
 * ServiceFactory's centrum service with a GateWaySdkCallback. The callback's type number picks how
 * the result is handled: 0 loads version info into gwVerEntity and initPage, 2 renames, 1 starts
 * an upgrade, and 3 loads upgrade status into gwUpEntity and initUpdateInfo. A
 * GwUpdateStatusRunable thread sends the type 3 polls, and it is started after an upgrade request
 * succeeds. While an upgrade runs, isUpdatting keeps initPage from enabling the upgrade button
 * again. AbsSmartHomeHttp.curGwInfo is the shared record of the current gateway, and rename and
 * version results are written back into it.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterUpdateEntity;
import com.h3c.app.shome.sdk.entity.RouterVersionEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;

import java.util.Iterator;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class GateWayActivity extends AsyncActivity
{

    /**
     * Clickable row; widgetClick opens the rename dialog from it.
     */
    @BindView(id = R.id.gateway_rl_gwname, click = true)
    RelativeLayout mIvGwName;

    @BindView(id = R.id.gateway_et_gwname)
    TextView mTvGwName;

    @BindView(id = R.id.gateway_btn_gwupdate, click = true)
    Button mBtnGwUp;

    /**
     * 标题栏
     */
    @BindView(id = R.id.gateway_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.gateway_tv_undate_info)
    TextView mTvUpdateInfo;

    @BindView(id = R.id.gateway_tv_gwupdate)
    TextView mTvGwUp;
    
    @BindView(id = R.id.gateway_tv_version_best)
    TextView mTvBestVersion;

    /**
     * Name shown for the gateway. It comes first from the "gwName" intent extra, then is
     * overwritten by the rename dialog's OK button before the server answers.
     */
    private String gwName;

    /**
     * Current status poller, kept so that back navigation can stop it. It is null until an upgrade
     * request succeeds.
     */
    private GwUpdateStatusRunable gwUpdate;

    /**
     * Clone of the latest type 3 poll result; initUpdateInfo reads its updateStatus.
     */
    private DeviceEntity<RouterUpdateEntity> gwUpEntity;
    /**
     * Clone of the type 0 version result; initPage reads the current and best versions from it.
     */
    private DeviceEntity<RouterVersionEntity> gwVerEntity;

    /**
     * Set when an upgrade request succeeds or a poll reports status 1 or 2, and nothing in this
     * class sets it back to false.
     */
    private boolean isUpdatting = false;

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_gateway);
    }

    @Override
    public void initWidget()
    {
        initTopbar();

        // Shows the cached version at once; initPage replaces it when the type 0 fetch returns a
        // different current version.
        mTvGwUp.setText(AbsSmartHomeHttp.curGwInfo.getGwVersion());

        // Type 0 request. Its success runs initPage, the only place in this class that can enable
        // the upgrade button.
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.ROUTE_VERSION,
                new GateWaySdkCallback(0));

        // The button starts disabled and half transparent; this same pair of calls marks it
        // disabled everywhere in the class.
        mBtnGwUp.setClickable(false);
        mBtnGwUp.setAlpha(0.5f);

    }

    @Override
    public void initData()
    {
        Intent intent = getIntent();
        // showModGwNameDialog refuses to open while this value is null.
        gwName = intent.getExtras().getString("gwName");
        mTvGwName.setText(gwName);
    }

    private void initTopbar()
    {
        int layoutId = R.id.gateway_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        String Title = getResources().getString(R.string.gateway_update_tit);

        View.OnClickListener listener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.topbar_rl_left:
                        // 退出页面，先停止升级状态轮询线程
                        if (gwUpdate != null)
                        {
                            gwUpdate.stopThread();
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        setTopBar(layoutId, Title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);

    }

    @Override
    public void widgetClick(View v)
    {
        super.widgetClick(v);
        switch (v.getId())
        {
            case R.id.gateway_rl_gwname:
                showModGwNameDialog();
                break;
            case R.id.gateway_btn_gwupdate:
                showUpdateNotesDialog();
                break;
            default:
                break;
        }
    }

    /**
     * One callback class serves all four requests. The type given at construction picks the branch
     * in subSuccess and subFailed, and only the upgrade branch uses dev.
     */
    private class GateWaySdkCallback extends CommonSdkCallBack
    {
        private int type = 0;//0 获取网关固件信息  1 升级固件 2修改网关名称 3获取升级状态
        private DeviceEntity dev;

        public GateWaySdkCallback(int type)
        {
            super(GateWayActivity.this);
            this.type = type;
        }

        public GateWaySdkCallback(int type, DeviceEntity dev)
        {
            super(GateWayActivity.this);
            this.type = type;
            this.dev = dev;
        }

        @Override
        public void subSuccess(CallResultEntity crEny)
        {
            if (type == 0)
            {
                // Only a DeviceEntity whose attribute status is a RouterVersionEntity is used. Any
                // other result is ignored, and the button stays disabled.
                if (crEny != null && crEny instanceof DeviceEntity<?>)
                {
                    DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
                    if (devTemp != null && devTemp.getAttributeStatus() != null
                            && devTemp.getAttributeStatus() instanceof RouterVersionEntity)
                    {

                        DeviceEntity<RouterVersionEntity> routerVerTemp =
                                (DeviceEntity<RouterVersionEntity>) devTemp;
                        // The clone goes into gwVerEntity, and the original is passed to
                        // AppUtil.judgeRouteVersion. initPage runs after that call and reads
                        // AppContext.hasGwNewVer.
                        gwVerEntity = routerVerTemp.clone();
                        AppUtil.judgeRouteVersion(routerVerTemp);
                        initPage();
                    }
                }
            }
            else if (type == 2)
            {
                mTvGwName.setText(gwName);
                // Finds the current gateway in GwSwitchDeal.onLineGwList by serial number and
                // gives it the new name. Entries with a null or empty serial are skipped, and only
                // the first match is changed.
                if (GwSwitchDeal.onLineGwList.size() > 0)
                {
                    for (GwItem gwitem : GwSwitchDeal.onLineGwList)
                    {
                        // 判断是否为当前网关
                        if (gwitem != null && gwitem.gwSn != null && !"".equals(gwitem.gwSn)
                                && gwitem.gwSn.equals(AbsSmartHomeHttp.curGwInfo.getGwSn()))
                        {
                            gwitem.gwName = gwName;
                            break;
                        }
                    }
                }
                // The name is also written into curGwInfo and saved through AppUtil.updateGwInfo.
                // The progress dialog that the rename button opened is then closed.
                AbsSmartHomeHttp.curGwInfo.setGwName(gwName);
                AppUtil.updateGwInfo(AbsSmartHomeHttp.curGwInfo);
                ViewInject.toast(getString(R.string.msg_route_cmd_successed));
                hideProgressDialog();
            }
            else if (type == 1)
            {
                // Starts the poller on a new thread and shows a progress dialog that cannot be
                // cancelled. The dialog stays until a poll returns status 0 or 3 and above, or
                // until polling ends.
                gwUpdate = new GwUpdateStatusRunable();
                new Thread(gwUpdate).start();
                isUpdatting = true;
                showProgressDialog(getString(R.string.msg_gateway_update), false);
                // Stores the request entity from the constructor, with its upgrade-start flag, in
                // the in-memory route status map.
                MemoryDataManager.updateRouteStatusToMap(dev);
            }
            else if (type == 3)
            {
                if (crEny != null && crEny instanceof DeviceEntity<?>)
                {
                    DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
                    if (devTemp != null && devTemp.getAttributeStatus() != null
                            && devTemp.getAttributeStatus() instanceof RouterUpdateEntity)
                    {
                        // Each poll result is cloned into gwUpEntity and into the memory map
                        // before initUpdateInfo decides whether to keep waiting.
                        gwUpEntity = (DeviceEntity<RouterUpdateEntity>) devTemp.clone();
                        MemoryDataManager.updateRouteStatusToMap(gwUpEntity);
                        initUpdateInfo();
                    }
                }
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg)
        {
            // Type 3 has no failure branch, so a failed poll changes nothing and the poller tries
            // again on its next tick.
            if (type == 0)
            {
                hideProgressDialog();
                ViewInject.toast(getString(R.string.get_routeinfo_failed));
            }
            else if (type == 1)
            {
                hideProgressDialog();
                ViewInject.toast(getString(R.string.msg_gateway_update_failed));
                // After a failed upgrade request, isUpdatting stays false and the upgrade button
                // is left as it was.
                mTvUpdateInfo.setText(getString(R.string.msg_gateway_update_info));
            }
            else if (type == 2)
            {
                hideProgressDialog();
                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
            }
        }

    }

    private void updateGwVersion()
    {

        // Builds a ROUTE_UPDATE entity holding a fresh RouterUpdateEntity with its upgrade-start
        // field set to UPGRADE. The same entity is passed to the type 1 callback so that success
        // can record it.
        DeviceEntity<RouterUpdateEntity> rEntity =
                new DeviceEntity<RouterUpdateEntity>(1, RouterTypeEnum.ROUTE_UPDATE.getIndex());
        rEntity.setAttributeStatus(new RouterUpdateEntity());
        rEntity.getAttributeStatus().setUpgradeStart(
                RouterUpdateEntity.UpgradeStartEnum.UPGRADE.getIndex());
        ServiceFactory.getCentrumService().setRouteConfiguration(rEntity,
                new GateWaySdkCallback(1, rEntity));
    }

    private void showModGwNameDialog()
    {
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_gw_name, true, true)
        {

            @Override
            public void show()
            {

                Button yesBtn = (Button) this.findViewById(R.id.dialog_btn_yes);
                Button cancelBtn = (Button) this.findViewById(R.id.dialog_btn_cancel);
                final TextView tit = (TextView) this.findViewById(R.id.dialog_tv_title);
                tit.setText(getString(R.string.mod_gateway));
                final EditText edit = (EditText) this.findViewById(R.id.dialog_editText);
                edit.setText(gwName);
                // The watcher gets a limit of 30 and a pattern that accepts CJK ideographs,
                // underscores, ASCII letters and digits.
                edit.addTextChangedListener(new MaxLengthWatcher(
                        30,
                        "^[\u4e00-\u9fa5_a-zA-Z0-9]+$", edit));
                // Puts the cursor after the prefilled name.
                edit.setSelection(edit.getText().length());

                yesBtn.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // gwName takes the typed text before the blank check and before the server
                        // replies. The type 2 success branch then shows and saves exactly this
                        // value.
                        gwName = edit.getText().toString();
                        if (AppUtil.isBlank(gwName))
                        {
                            ViewInject.toast(getString(R.string.msg_gateway_name_empty));
                        }
                        else
                        {
                            // Either type 2 callback branch closes this progress dialog. The edit
                            // dialog is dismissed right after the request is sent.
                            showProgressDialog(getString(R.string.msg_mod_gwname));
                            ServiceFactory.getCentrumService().modifyGwName(gwName,
                                    new GateWaySdkCallback(2));
                            dismiss();
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        try
        {
            // The dialog opens only once a name exists; any exception from show() is printed, not
            // thrown.
            if (gwName != null)
            {
                dialog.show();
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    // 初始化界面，假如有新版本
    public void initPage()
    {
        // If the fetched current version differs from the cached one, both the label and curGwInfo
        // take it; for example, cached "A" and fetched "B" shows "B". Then, if hasGwNewVer is
        // true, the best version is shown and the button is enabled unless an upgrade is running.
        // Otherwise the button is disabled and the newest-version text is shown.
        if (gwVerEntity != null && gwVerEntity.getAttributeStatus() != null)
        {
            if (!gwVerEntity.getAttributeStatus().getCurSysVersion()
                    .equals(AbsSmartHomeHttp.curGwInfo.getGwVersion()))
            {
                mTvGwUp.setText(gwVerEntity.getAttributeStatus().getCurSysVersion());
                AbsSmartHomeHttp.curGwInfo.setGwVersion(gwVerEntity.getAttributeStatus()
                        .getCurSysVersion());
            }

            if (AppContext.hasGwNewVer)
            {
                mTvBestVersion.setText(gwVerEntity.getAttributeStatus().getBestSysVersion());
                if (!isUpdatting)
                {
                    mBtnGwUp.setClickable(true);
                    mBtnGwUp.setAlpha(1.0f);
                }
            }
            else
            {
                mBtnGwUp.setClickable(false);
                mBtnGwUp.setAlpha(0.5f);
                mTvBestVersion.setText(getString(R.string.version_newest));
            }
        }
    }

    private void initUpdateInfo()
    {
        if (gwUpEntity != null)
        {
            // Status 1 or 2 means still running. The button is locked and isUpdatting is set, and
            // a poller and progress dialog start only if no poller exists yet.
            if (gwUpEntity.getAttributeStatus().getUpdateStatus() > 0
                    && gwUpEntity.getAttributeStatus().getUpdateStatus() < 3)
            {
                mBtnGwUp.setClickable(false);
                mBtnGwUp.setAlpha(0.5f);

                isUpdatting = true;
                if (gwUpdate == null)
                {
                    gwUpdate = new GwUpdateStatusRunable();
                    new Thread(gwUpdate).start();
                    showProgressDialog(getString(R.string.msg_gateway_update), false);
                }
            }
            else if (gwUpEntity.getAttributeStatus().getUpdateStatus() >= 3)
            {
                if (gwUpdate != null)
                {
                    gwUpdate.stopThread();
                }
                hideProgressDialog();
                if (gwUpEntity.getAttributeStatus().getUpdateStatus() == 7)
                {
                    mTvUpdateInfo.setText(getString(R.string.msg_gateway_update_success_info));
                }
                else if (gwUpEntity.getAttributeStatus().getUpdateStatus() == 4)
                {
                    mTvUpdateInfo.setText(getString(R.string.msg_gateway_update_failed_info_download));
                }
                else if (gwUpEntity.getAttributeStatus().getUpdateStatus() == 5)
                {
                    mTvUpdateInfo.setText(getString(R.string.msg_gateway_update_failed_info_check));
                }
                else
                {
                    mTvUpdateInfo.setText(getString(R.string.msg_gateway_update_failed_info_default));
                }
            }
            else if (gwUpEntity.getAttributeStatus().getUpdateStatus() == 0)
            {
                hideProgressDialog();
                ViewInject.toast(getString(R.string.msg_gateway_update_failed_info_version_is_new));
            }
        }
    }

    // 每2秒轮询一次网关升级状态，最多91次
    class GwUpdateStatusRunable implements Runnable
    {
        /**
         * stopThread clears this flag, and the loop only checks it before each query, so a stop
         * can wait up to one 2-second sleep.
         */
        boolean running = true;

        public GwUpdateStatusRunable()
        {
        }

        @Override
        public void run()
        {
            // Queries go out at i = 0 through 90, and the break after the query at 90 skips the
            // final sleep. Polling therefore spans 90 sleeps × 2 s, about 180 s.
            int i = 0;
            while (running)
            {
                ServiceFactory.getCentrumService().getRouteConfiguration(
                        RouterTypeEnum.ROUTE_UPDATE, new GateWaySdkCallback(3));
                if (i >= 90)
                {
                    break;
                }
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is only printed; the loop carries on with the next count.
                    e.printStackTrace();
                }
                i++;
            }
            // Whether the loop ended by stopThread or by the count limit, the progress dialog is
            // hidden on exit.
            hideProgressDialog();
        }

        public void stopThread()
        {
            running = false;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Stops the poller, then finishes without calling super.
        if (gwUpdate != null)
        {
            gwUpdate.stopThread();
        }
        finish();
    }

    public void showUpdateNotesDialog()
    {
        // Confirmation before upgrading. OK dismisses the dialog and then sends the upgrade
        // request; Cancel only dismisses.
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true, false)
        {

            @Override
            public void show()
            {

                Button yesBtn = (Button) this.findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) this.findViewById(R.id.alert_noinput_btn_cancel);
                TextView textView = (TextView) this.findViewById(R.id.alert_noinput_tv_content);
                String msg = getString(R.string.msg_gwversion_update);
                textView.setText(msg);

                yesBtn.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                        updateGwVersion();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    @Override
    protected void showProgressDialog(String content, boolean iscancel)
    {
        // Reuses the dialog field inherited from AsyncActivity and creates a CustomProgressDialog
        // only on first use. The constructor gets the first caller's cancel flag, but
        // setCancelable applies each caller's flag.
        if (dialog == null)
        {
            dialog = new CustomProgressDialog(GateWayActivity.this, R.style.CustomProgressDialog, iscancel)
            {
                @Override
                public void onBackPressed()
                {
                    // The back key closes the dialog only when isCanCancel() is true; touching
                    // outside never closes it.
                    if (isCanCancel())
                    {
                        super.onBackPressed();
                    }
                }
            };
        }
        dialog.setAutoCloseTime(0);
        dialog.setMessage(content);
        dialog.setCancelable(iscancel);
        dialog.setCanceledOnTouchOutside(false);
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            // Exceptions from show() are logged through KJLoger instead of being thrown.
            KJLoger.debug("showdialog exception:", e);
        }
    }
}
