/*
 * Shows and saves the router's PPPoE broadband account and password, reading the internet-setting
 * router entity that MemoryDataManager holds in memory. The fields are filled by initPage whenever
 * that entity is re-read: on view creation, on every resume, and after a failed save. A
 * pull-to-refresh fetches the configuration from the service, and a save pushes the edited entity
 * back. Both go through PppoeFragSdkCallback, whose type value (0 for fetch, 1 for save) picks the
 * success and failure handling. The owning InternetSettingActivity must be injected with setIsAty
 * before a save, because the save and failure paths post messages to its handler.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterInternetEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.route.InternetSettingActivity;

public class PppoeFragment extends Fragment implements IRefresh, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener
{

    /** 下拉刷新相关控件 */
    public SwipeRefreshLayout mSrfRefresh = null;

    Button mBtnSavePppoe;

    EditText mEtPppoeName;

    EditText mEtPppoePwd;

    LinearLayout mLlmain;

    /**
     * Internet-setting entity being displayed and edited; it is replaced by re-reads from memory
     * and by the clone of each successful fetch.
     */
    private DeviceEntity<RouterInternetEntity> interEntity;

    /**
     * Host activity whose mHandler receives the save-started and save-failed messages; it is null
     * until setIsAty is called.
     */
    InternetSettingActivity isAty;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Log.v("pppoeFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.v("pppoeFragment", "onCreateView");
        View view = inflater.inflate(R.layout.frag_pppoesetting, container, false);
        mEtPppoeName = (EditText) view.findViewById(R.id.pppoe_et_pppoename);
        mEtPppoePwd = (EditText) view.findViewById(R.id.pppoe_et_pppoepwd);
        mBtnSavePppoe = (Button) view.findViewById(R.id.pppoe_btn_save_pppoe);
        mLlmain = (LinearLayout) view.findViewById(R.id.pppoe_ll_pppoe);
        mSrfRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pppoe_refresh_layout);
        mBtnSavePppoe.setOnClickListener(this);
        // A password input type switches the field to a monospace font, so the default typeface is
        // set back to match the name field.
        mEtPppoePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPppoePwd.setTypeface(Typeface.DEFAULT);
        mEtPppoePwd.setTransformationMethod(new PasswordTransformationMethod());
        // Both fields get a MaxLengthWatcher built with a limit argument of 31 and the same two
        // flags.
        mEtPppoeName.addTextChangedListener(new MaxLengthWatcher(31, false, false, mEtPppoeName));
        mEtPppoePwd.addTextChangedListener(new MaxLengthWatcher(31, false, false, mEtPppoePwd));
        // The entity must be read before initPage, which leaves the fields untouched while it is
        // null.
        interEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.INTERNET_SETTING);
        initPage();

        mSrfRefresh.setColorScheme(R.color.color_main_top_blue);
        mSrfRefresh.setOnRefreshListener(this);
        return view;
    }

    /**
     * Fills the fields only when the layout, both fields, the entity, its status and its PPPoE
     * info all exist. If any of them is null, nothing changes, including the layout's visibility.
     */
    private void initPage()
    {
        if ((mLlmain != null) && (mEtPppoeName != null) && (mEtPppoePwd != null) && (interEntity != null)
                && (interEntity.getAttributeStatus() != null)
                && (interEntity.getAttributeStatus().getPppoeInfo() != null))
        {
            mLlmain.setVisibility(View.VISIBLE);
            mEtPppoeName.setText(interEntity.getAttributeStatus().getPppoeInfo().getBroadBandId());
            mEtPppoePwd.setText(interEntity.getAttributeStatus().getPppoeInfo().getBroadBandPsd());
            // Places the cursor after the loaded text, so typing appends rather than inserting at
            // the start.
            mEtPppoeName.setSelection(mEtPppoeName.getText().length());
            mEtPppoePwd.setSelection(mEtPppoePwd.getText().length());
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.pppoe_btn_save_pppoe:
            // With no entity there is nothing to send, so the failure toast is shown instead of a
            // save.
            if (null == interEntity)
            {
                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                break;
            }
            saveAsPppoe();
            break;
        default:
            break;
        }
    }

    /**
     * Sends the PPPoE settings, but only when no activity background thread is running and both
     * fields are non-blank. Otherwise it only shows a toast.
     */
    private void saveAsPppoe()
    {
        if (InternetSettingActivity.isthreadRunning)
        {
            ViewInject.toast(getString(R.string.wifirepeater_alarm_forbideen));
        }
        else
        {
            if ((interEntity != null) && (interEntity.getAttributeStatus() != null)
                    && (interEntity.getAttributeStatus().getPppoeInfo() != null))
            {
                // The net play mode is switched to 1 on the entity before the blank check.
                interEntity.getAttributeStatus().setNetPlayMode(1);
                String id = mEtPppoeName.getText().toString();
                String pwd = mEtPppoePwd.getText().toString();
                if ((!AppUtil.isBlank(id)) && (!AppUtil.isBlank(pwd)))
                {
                    interEntity.getAttributeStatus().getPppoeInfo().setBroadBandId(id);
                    interEntity.getAttributeStatus().getPppoeInfo().setBroadBandPsd(pwd);
                    // 标识正在设置联网方式
                    
                    ServiceFactory.getCentrumService().setRouteConfiguration(interEntity,
                            new PppoeFragSdkCallback(1, interEntity));
                    // Posted as soon as the request is issued, without waiting for the callback;
                    // the activity decides what what=4 does.
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = 0;
                    isAty.mHandler.sendMessage(msg);
                }
                else
                {
                    ViewInject.longToast(getString(R.string.wifirepeater_pppoe_null));
                }
            }
        }
    }

    /**
     * Shared callback for the fetch and save calls. Type 0 stops the refresh spinner and loads the
     * fetched entity, and type 1 stores or rolls back the saved entity.
     */
    private class PppoeFragSdkCallback extends CommonSdkCallBack
    {

        /**
         * 0 for a pull-to-refresh fetch and 1 for a save; any other value makes both handlers do
         * nothing.
         */
        private int type;

        private DeviceEntity dev;

        public PppoeFragSdkCallback(int type)
        {
            super(getActivity());
            this.type = type;
        }

        public PppoeFragSdkCallback(int type, DeviceEntity dev)
        {
            super(getActivity());
            this.type = type;
            this.dev = dev;
        }

        @Override
        public void subSuccess(CallResultEntity crEny)
        {
            if (type == 0)
            {
                if ((mSrfRefresh != null) && (mSrfRefresh.isRefreshing()))
                {
                    mSrfRefresh.setRefreshing(false);
                }
                // Only a DeviceEntity whose status is a RouterInternetEntity is accepted; any
                // other result leaves the page and the memory store unchanged.
                if ((crEny != null) && (crEny instanceof DeviceEntity)
                        && (((DeviceEntity) crEny).getAttributeStatus() instanceof RouterInternetEntity))
                {
                    DeviceEntity<RouterInternetEntity> devTmep = (DeviceEntity) crEny;
                    // The fragment keeps the clone and stores the clone in memory, then redraws
                    // the fields from it.
                    interEntity = devTmep.clone();
                    MemoryDataManager.updateRouteStatusToMap(interEntity);
                    if (interEntity != null)
                    {

                        initPage();
                    }
                }
            }
            else if (type == 1)
            {
                // On a successful save, the entity that was sent becomes the stored
                // internet-setting route.
                MemoryDataManager.updateRouteStatusToMap(dev);
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg)
        {
            if (type == 1)
            {
                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                // 恢复原来的状态
                interEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.INTERNET_SETTING);
                refresh();
                // Posts what=7 so the host activity learns the save failed; this needs isAty to be
                // set.
                Message mg = new Message();
                mg.what = 7;
                mg.obj = 0;
                isAty.mHandler.sendMessage(mg);

            }
            else if (type == 0)
            {
                if ((mSrfRefresh != null) && (mSrfRefresh.isRefreshing()))
                {
                    mSrfRefresh.setRefreshing(false);
                }
            }
        }

    }

    /**
     * Refreshes before super.onResume, so each return to the fragment reloads the fields from
     * memory and replaces any unsaved input.
     */
    @Override
    public void onResume()
    {
        refresh();
        super.onResume();
    }

    /**
     * Reads only the memory store and makes no service call; onRefresh is the path that fetches
     * from the router.
     */
    @Override
    public void refresh()
    {
        interEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.INTERNET_SETTING);
        initPage();
    }

    /**
     * The type-0 callback clears the spinner on both success and failure.
     */
    @Override
    public void onRefresh()
    {
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.INTERNET_SETTING,
                new PppoeFragSdkCallback(0));
    }

    /**
     * Must be called before the save button can be used.
     */
    public void setIsAty(InternetSettingActivity isAty)
    {
        this.isAty = isAty;
    }
}
