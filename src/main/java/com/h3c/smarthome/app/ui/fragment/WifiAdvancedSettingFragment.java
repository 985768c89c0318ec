/*
 * Shows and edits a router's advanced Wi-Fi settings: a Wi-Fi on/off switch, a signal strength
 * level, and a button that sets the channel back to automatic. The Wi-Fi state and signal entities
 * are read from MemoryDataManager when the view is created and again in refresh(), and the switch
 * and labels are drawn from them. Each change is confirmed in a dialog, written into the held
 * entity and sent with setRouteConfiguration. Pull-to-refresh fetches both entities again, and one
 * inner callback class, chosen by a type code, handles every reply.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiSignalEntity;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * Wifi高级设置页面
 */
public class WifiAdvancedSettingFragment extends Fragment implements
        View.OnClickListener, IRefresh, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout mLlShome;
    private Button mBtnSave, mBtnSaveChannel;
    private TextView mTvWifiDegree, mTvSubChannel;
    private RelativeLayout mRlChannel, mRlDegree, mRlSubChannel;
    private ImageView mIvWifiswitch;
    /**
     * Rows for the strength picker, built once by initSignalDegree; the picker turns row position
     * p into level 4 - p.
     */
    private List<Map<String, Object>> mDegreeList = null;
    private SimpleAdapter mAdapter;
    private SwipeRefreshLayout mSrfRefresh = null;
    /**
     * Wi-Fi on/off entity; null when the memory cache has none, and then the switch only shows a
     * failure toast.
     */
    private DeviceEntity<RouterWifiConfigEntity> wifiEntity;
    /**
     * Signal entity holding strength and channel values; the save paths change its attributes in
     * place before sending it.
     */
    private DeviceEntity<RouterWifiSignalEntity> signalEntity;
    /**
     * Progress dialog shown while a configuration is sent; created on first use and reused for
     * every later send.
     */
    public CustomProgressDialog dialog;
    /**
     * Expected switch state. It is flipped as soon as the switch is tapped and flipped back if
     * that dialog is cancelled, so after a confirmed change it already holds the new state.
     */
    private boolean isOpen = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v("WifiAdvancedSettingFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.v("WifiAdvancedSettingFragment", "onCreateView");

        View view = inflater.inflate(R.layout.frag_advancedsetting, container,
                false);

        mLlShome = (LinearLayout) view.findViewById(R.id.advancedsetting_ll_shome);
        mIvWifiswitch = (ImageView) view.findViewById(R.id.advancedsetting_iv_wifiswitch);
        mRlDegree = (RelativeLayout) view
                .findViewById(R.id.advancedsetting_rl_wifidegree);
        mTvWifiDegree = (TextView) view
                .findViewById(R.id.advancedsetting_tv_wifidegree);
        mBtnSave = (Button) view.findViewById(R.id.advancedsetting_btn_save_shome);
        mBtnSaveChannel = (Button) view.findViewById(R.id.advancedsetting_btn_channel_shome);
        mRlChannel = (RelativeLayout) view
                .findViewById(R.id.advancedsetting_rl_channel);
        mRlSubChannel = (RelativeLayout) view
                .findViewById(R.id.advancedsetting_rl_subchannel);
        mTvSubChannel = (TextView) view
                .findViewById(R.id.advancedsetting_tv_subchannel);
        mSrfRefresh = (SwipeRefreshLayout) view.findViewById(R.id.advancedsetting_refresh_layout);
        
        mRlSubChannel.setOnClickListener(this);
        mIvWifiswitch.setOnClickListener(this);
        mRlDegree.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnSaveChannel.setOnClickListener(this);

        // The settings block is made visible from code whatever the layout's default is.
        mLlShome.setVisibility(View.VISIBLE);

        // Both entities must be loaded before initpageShome and initWifiStatus, which only draw
        // from these fields.
        signalEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.SIGNALR_EGULATED);
        wifiEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
        initData();
        initpageShome();

        // Without a Wi-Fi entity the switch keeps its layout default while isOpen stays true.
        if (wifiEntity != null) {
            initWifiStatus();
        }
        mSrfRefresh.setColorScheme(R.color.color_main_top_blue);
        mSrfRefresh.setOnRefreshListener(this);
        
        return view;
    }

    /**
     * Builds the fixed picker rows; needed before showSingleListDialog hands mDegreeList to its
     * adapter.
     */
    private void initData() {
        initSignalDegree();
    }

    /**
     * The "itemname" values must stay the same four strings that the save handler in
     * showNotesDialog compares against, or a saved choice would not change the stored level.
     * "testdesc" becomes each row's content description.
     */
    private void initSignalDegree() {
        mDegreeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> addmap1 = new HashMap<String, Object>();
        addmap1.put("itemname", "较弱");
        addmap1.put("testdesc", "low");
        Map<String, Object> addmap2 = new HashMap<String, Object>();
        addmap2.put("itemname", "节能");
        addmap2.put("testdesc", "plain");
        Map<String, Object> addmap3 = new HashMap<String, Object>();
        addmap3.put("itemname", "标准");
        addmap3.put("testdesc", "normal");
        Map<String, Object> addmap4 = new HashMap<String, Object>();
        addmap4.put("itemname", "较强");
        addmap4.put("testdesc", "high");

        mDegreeList.add(addmap1);
        mDegreeList.add(addmap2);
        mDegreeList.add(addmap3);
        mDegreeList.add(addmap4);
    }

    /**
     * Shows the stored strength level; if the entity or its attributes are missing the label keeps
     * its current text.
     */
    private void initpageShome() {
        if(signalEntity != null && signalEntity.getAttributeStatus() != null){
            setDegree(signalEntity.getAttributeStatus().getRadioCtrl(), mTvWifiDegree);
        }
    }

    /**
     * The level order runs opposite to the resource names: 1 shows signal_level4 and 4 shows
     * signal_level1. Any other value, such as 0 or 5, leaves the text unchanged, and a null view
     * is ignored.
     */
    private void setDegree(int rate, TextView mTvTextView) {
        if (mTvTextView != null) {
            switch (rate) {
            case 1:
                mTvTextView.setText(getString(R.string.signal_level4));
                break;
            case 2:
                mTvTextView.setText(getString(R.string.signal_level3));
                break;
            case 3:
                mTvTextView.setText(getString(R.string.signal_level2));
                break;
            case 4:
                mTvTextView.setText(getString(R.string.signal_level1));
                break;
            }
        }
    }

    /**
     * Channel 0 means automatic and is shown as "AUTO"; other values are shown in decimal, so 11
     * shows "11". The save handler reads this text back, so the two must keep the same form.
     */
    private void setChannel(int id, TextView mTvTextView) {
        if (mTvTextView != null) {
            if (id == 0) {
                mTvTextView.setText("AUTO");
            } else {
                mTvTextView.setText(String.valueOf(id));
            }
        }
    }

    /**
     * Sets the switch picture and isOpen together so they agree; every status value other than
     * OPEN counts as off.
     */
    private void initWifiStatus() {
        if (mIvWifiswitch != null && wifiEntity != null && wifiEntity.getAttributeStatus() != null) {
            if (wifiEntity.getAttributeStatus().getWifiStatusCtrl() == RouterWifiConfigEntity.WorkStatusEnum.OPEN
                    .getIndex()) {
                mIvWifiswitch.setSelected(true);
                isOpen = true;
            } else {
                mIvWifiswitch.setSelected(false);
                isOpen = false;
            }
        }
    }

    /**
     * Builds a confirmation dialog for two actions. With isSetChannel true it only asks before
     * saveChannel(). Otherwise it reads the chosen values back from the given text views, writes
     * them into signalEntity and sends it. Null views are skipped, and onClick passes null for
     * both 5G views.
     */
    private void showNotesDialog(final TextView mRadio, final TextView mChannel,
            final TextView mRadio5g, final TextView mChannel5g, final boolean isSetChannel) {
        Dialog dialog = new CommonDialog(getActivity(), false,
                R.layout.dialog_alert_noinput, true, true) {
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
                TextView textView = (TextView) findViewById(R.id.alert_noinput_tv_content);

                // The same layout serves both actions, so only the message changes.
                if (isSetChannel) {
                    textView.setText(getString(R.string.advanced_wifi_notes));
                } else {
                    textView.setText(getString(R.string.wifi_setting_alarm_content));
                }

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSetChannel) {
                            saveChannel();
                        } else {
                            // The entity can be gone by now, for example after a failed refresh,
                            // so it is checked again when Yes is pressed.
                            if (signalEntity == null || signalEntity.getAttributeStatus() == null) {
                                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                                dismiss();
                                return;
                            }
                            // Starts from the stored level, so text that matches none of the four
                            // labels sends the current level unchanged.
                            int rate = signalEntity.getAttributeStatus().getRadioCtrl();
                            String ra = mRadio.getText().toString();
                            // Maps label text to the device's level numbers in reverse list order:
                            // the first list label gives 4 and the last gives 1, matching the
                            // picker's 4 - position.
                            if (ra.equals("较弱")) {
                                rate = 4;
                            } else if (ra.equals("节能")) {
                                rate = 3;
                            } else if (ra.equals("标准")) {
                                rate = 2;
                            } else if (ra.equals("较强")) {
                                rate = 1;
                            }
                            signalEntity.getAttributeStatus().setRadioCtrl(rate);
                            if (mChannel != null) {
                                int channel = signalEntity.getAttributeStatus().getChannelCtrl();
                                String ch = mChannel.getText().toString();
                                // Only "AUTO" or decimal digits are accepted here; any other text,
                                // including an empty label, makes parseInt throw
                                // NumberFormatException.
                                if (ch.equals("AUTO")) {
                                    channel = 0;
                                } else {
                                    channel = Integer.parseInt(ch, 10);
                                }
                                signalEntity.getAttributeStatus().setChannelCtrl(channel);
                            }

                            // In the 5G fields an empty label means "not set", and the current
                            // stored value is kept.
                            if (mRadio5g != null && mChannel5g != null) {
                                int rate5g = signalEntity.getAttributeStatus().getRadioCtrl5G();
                                int channel5g = signalEntity.getAttributeStatus().getChannelCtrl5G();
                                
                                String ra5g = mRadio5g.getText().toString();
                                if(!ra5g.equals("")){
                                    if (ra5g.equals("较弱")) {
                                        rate5g = 4;
                                    } else if (ra5g.equals("节能")) {
                                        rate5g = 3;
                                    } else if (ra5g.equals("标准")) {
                                        rate5g = 2;
                                    } else if (ra5g.equals("较强")) {
                                        rate5g = 1;
                                    }
                                }
                                
                                String ch5g = mChannel5g.getText().toString();
                                if(!ch5g.equals("")){
                                    if (ch5g.equals("AUTO")) {
                                        channel5g = 0;
                                    } else {
                                        channel5g = Integer.parseInt(ch5g, 10);
                                    }
                                }

                                signalEntity.getAttributeStatus().setRadioCtrl5G(rate5g);
                                signalEntity.getAttributeStatus().setChannelCtrl5G(channel5g);
                            }

                            // The progress dialog stays up until the callback calls
                            // hideProgressDialog, or until refresh() is called.
                            showProgressDialog(getResources().getString(
                                    R.string.ssidsetting_send_route_configure));
                            // Type 1 marks a signal-configuration send. The callback also gets
                            // this same entity so it can store it in the memory cache on success.
                            ServiceFactory
                                    .getCentrumService()
                                    .setRouteConfiguration(
                                            signalEntity,
                                            new WifiAdvFragSdkCallback(1, signalEntity));
                        }
                        dismiss();
                    }
                });
                // Cancelling redraws the labels from the stored values, because the picker already
                // changed the label text before this dialog appeared.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSetChannel && signalEntity != null
                                && signalEntity.getAttributeStatus() != null) {
                            if (mRadio != null) {
                                int rate = signalEntity.getAttributeStatus().getRadioCtrl();
                                setDegree(rate, mRadio);
                            }
                            if (mChannel != null) {
                                int channel = signalEntity.getAttributeStatus().getChannelCtrl();
                                setChannel(channel, mChannel);
                            }

                            if (mRadio5g != null && mChannel5g != null) {
                                int rate5g = signalEntity.getAttributeStatus().getRadioCtrl5G();
                                setDegree(rate5g, mRadio5g);

                                int channel5g = signalEntity.getAttributeStatus()
                                        .getChannelCtrl5G();
                                setChannel(channel5g, mChannel5g);
                            }
                        }
                        dismiss();
                    }
                });
                super.show();
            }
        };
        // The overridden show() sets up the buttons before super.show(), so they are wired before
        // the dialog appears.
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // isOpen is flipped before the dialog opens, so clickDealWifi receives the state being
        // asked for; cancelling that dialog flips it back.
        case R.id.advancedsetting_iv_wifiswitch:
            if (wifiEntity == null) {
                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                break;
            }
            isOpen = isOpen ? false : true;
            clickDealWifi(mIvWifiswitch, isOpen);
            break;
        case R.id.advancedsetting_rl_wifidegree:
            // Picking a level only changes the label; nothing is sent until the save button is
            // confirmed.
            showSingleListDialog(1, mTvWifiDegree);
            break;
        case R.id.advancedsetting_btn_channel_shome:
            if (signalEntity == null) {
                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                break;
            }
            // Resetting the channel needs no label values, so all views are passed as null.
            showNotesDialog(null, null, null, null, true);
            break;
        case R.id.advancedsetting_btn_save_shome:
            if (signalEntity == null) {
                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                break;
            }
            // The channel label handed over here is mTvSubChannel, whose text the save handler
            // parses as a channel number.
            showNotesDialog(mTvWifiDegree, mTvSubChannel, null, null, false);
            break;
        default:
            break;
        }
    }

    /**
     * Sets the 2.4G channel to 0, which setChannel shows as "AUTO", and sends it with type 1; the
     * strength and 5G values go out as they are.
     */
    private void saveChannel() {
        if(signalEntity != null && signalEntity.getAttributeStatus() != null){
            signalEntity.getAttributeStatus().setChannelCtrl(0);
            showProgressDialog(getResources().getString(R.string.ssidsetting_send_route_configure));
            ServiceFactory.getCentrumService()
                    .setRouteConfiguration(signalEntity, new WifiAdvFragSdkCallback(1, signalEntity));
        }
    }

    /**
     * Asks to confirm turning Wi-Fi on or off. Yes changes the switch picture and status right
     * away and sends wifiEntity with type 2. If the send fails while the device is not logged in,
     * the callback reloads the entity from memory and redraws the switch.
     */
    private void clickDealWifi(final ImageView iswitch, final boolean open) {
        MemoryDataManager.getRouteByType(RouterTypeEnum.LED_SWITCH);
        if (wifiEntity == null || wifiEntity.getAttributeStatus() == null) {
            return;
        }

        Dialog dialog = new CommonDialog(getActivity(), false, R.layout.dialog_alert_noinput,
                true, true) {
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
                TextView content = ((TextView) findViewById(R.id.alert_noinput_tv_content));

                // Opening and closing each get their own confirmation text.
                if (open) {
                    content.setText(context.getString(R.string.wifi_setting_open_content));
                } else {
                    content.setText(context.getString(R.string.wifi_setting_alarm_content));
                }
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (open) {
                            iswitch.setImageResource(R.drawable.toggle_btn_checked);
                            ((RouterWifiConfigEntity) wifiEntity.getAttributeStatus())
                                    .setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.OPEN
                                            .getIndex());
                            ServiceFactory.getCentrumService().setRouteConfiguration(
                                    wifiEntity, new WifiAdvFragSdkCallback(2, wifiEntity));
                        } else {
                            iswitch.setImageResource(R.drawable.toggle_btn_unchecked);
                            ((RouterWifiConfigEntity) wifiEntity.getAttributeStatus())
                                    .setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.CLOSE
                                            .getIndex());
                            // When closing in local control mode with a good login, the cache is
                            // updated before the send, so the off state is stored even if no reply
                            // arrives.
                            if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION
                                    && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                                MemoryDataManager.updateRouteStatusToMap(wifiEntity);
                            }
                            ServiceFactory.getCentrumService().setRouteConfiguration(
                                    wifiEntity, new WifiAdvFragSdkCallback(2, wifiEntity));
                        }
                        // dismiss(false) skips the overridden dismiss(), so the flipped isOpen is
                        // kept after a confirmed change.
                        dismiss(false);
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss(true);
                    }
                });
                super.show();
            }
            
            // Each call to the no-argument dismiss() flips isOpen back, undoing the flip made in
            // onClick; this is how Cancel restores the expected state.
            @Override
            public void dismiss() {
                isOpen = isOpen ? false : true;
                super.dismiss();
            }

            // Picks the dismiss path: true goes through the reverting override, false goes
            // straight to the base class.
            private void dismiss(boolean cancle){
                if(cancle){
                    dismiss();
                }else{
                    super.dismiss();
                }
            }
        };
        dialog.show();

    }

    /**
     * Called through IRefresh. It reloads both entities from the memory cache and redraws the
     * switch and strength label, and it also closes any open progress dialog.
     */
    @Override
    public void refresh() {
        hideProgressDialog();

        wifiEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
        signalEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.SIGNALR_EGULATED);

        if (wifiEntity != null) {
            initWifiStatus();
        }
        
        if(signalEntity != null && signalEntity.getAttributeStatus() != null){
            setDegree(signalEntity.getAttributeStatus().getRadioCtrl(), mTvWifiDegree);
        }
    }

    /**
     * Shows the four strength rows as a single-choice list. Picking row p sets the label to level
     * 4 - p, so row 0 gives 4 and row 3 gives 1; the list passed in as whichList does not change
     * this.
     */
    private void showSingleListDialog(final int whichList, final TextView mTextview) {
        Dialog dialog = new CommonDialog(getActivity(), false,
                R.layout.dialog_alert_single_list, true, true) {
            public void show() {
                TextView title = (TextView) findViewById(R.id.alert_tv_title);
                ListView mLvList = (ListView) findViewById(R.id.alert_lv_content);

                title.setText(getString(R.string.advanced_wifi_degree_setting));

                mAdapter = new SimpleAdapter(getActivity(), mDegreeList,
                        R.layout.item_single_list, new String[] { "itemname" },
                        new int[] { R.id.singlelist_tv_name }) {
                    @Override
                    public View getView(final int position, View convertView,
                            ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        // Each row's content description is the "testdesc" value of the same
                        // position, for example "normal" for row 2.
                        view.setContentDescription(mDegreeList.get(position).get("testdesc")
                                .toString());
                        return view;
                    }
                };
                mLvList.setAdapter(mAdapter);
                mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                            int position, long arg3) {
                        setDegree(4 - position, mTextview);
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    /**
     * Failures from show(), for example when the activity is already closing, are logged and not
     * passed on.
     */
    protected void showProgressDialog(String content) {
        if (dialog == null) {
            dialog = new CustomProgressDialog(getActivity(), R.style.CustomProgressDialog);
        }
        dialog.setMessage(content);
        try {
            dialog.show();
        } catch (Exception e) {
            KJLoger.debug("showdialog exception:", e);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so it is safe to call
     * from any callback path.
     */
    protected void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                KJLoger.debug("dismissdialog exception:", e);
            }
        }
    }

    /**
     * Pull-to-refresh sends two type-0 requests, one per entity. The first reply to arrive stops
     * the spinner, so a later failure shows no toast: if the signal fetch succeeds and the Wi-Fi
     * fetch then fails, no failure toast appears.
     */
    @Override
    public void onRefresh() {
        ServiceFactory.getCentrumService().getRouteConfiguration(
                RouterTypeEnum.SIGNALR_EGULATED, new WifiAdvFragSdkCallback(0));
        ServiceFactory.getCentrumService().getRouteConfiguration(
                RouterTypeEnum.WIFI_STATE, new WifiAdvFragSdkCallback(0));
    }
    
    /**
     * Handles every reply for this fragment. Type 0 is a fetch from pull-to-refresh, type 1 a
     * signal-configuration send, and type 2 a Wi-Fi switch send. dev is the entity that was sent
     * and is set only for types 1 and 2.
     */
    private class WifiAdvFragSdkCallback extends CommonSdkCallBack {
        private int type ;
        private DeviceEntity dev ;
        public WifiAdvFragSdkCallback(int type) {
            super(getActivity());
            this.type = type;
        }
        public WifiAdvFragSdkCallback(int type , DeviceEntity dev) {
            super(getActivity());
            this.type = type;
            this.dev = dev;
        }
        @Override
        public void subSuccess(CallResultEntity crEny) {
            hideProgressDialog();    
            if(type==0){
                if(mSrfRefresh!=null&&mSrfRefresh.isRefreshing()) {
                    mSrfRefresh.setRefreshing(false);
                }
                // A fetched entity is recognised by the class of its attribute status, and only a
                // clone is kept, so later edits here do not change the object the reply delivered.
                if (crEny != null && crEny instanceof DeviceEntity) {
                    if(((DeviceEntity) crEny).getAttributeStatus() instanceof RouterWifiSignalEntity){
                        DeviceEntity<RouterWifiSignalEntity> devTmep = (DeviceEntity)crEny;
                        signalEntity=devTmep.clone();
                        // 显示数据
                        if(signalEntity != null && signalEntity.getAttributeStatus() != null){
                            setDegree(signalEntity.getAttributeStatus().getRadioCtrl(), mTvWifiDegree);
                            MemoryDataManager.updateRouteStatusToMap(signalEntity);
                        }
                    }else if(((DeviceEntity) crEny).getAttributeStatus() instanceof RouterWifiConfigEntity){
                        DeviceEntity<RouterWifiConfigEntity> devTmep = (DeviceEntity) crEny;
                        wifiEntity = devTmep.clone();
                        MemoryDataManager.updateRouteStatusToMap(wifiEntity);
                        initWifiStatus();
                    }
                }
            }else if(type==1){
                // After a good send the edited entity goes into the memory cache, so refresh() and
                // a new view show it.
                MemoryDataManager.updateRouteStatusToMap(dev);
                ViewInject.toast(getString(R.string.msg_route_cmd_successed));
            }else if(type==2){
                MemoryDataManager.updateRouteStatusToMap(dev);
                ViewInject.toast(getString(R.string.msg_route_cmd_successed));
            }
        }
        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            hideProgressDialog();
            // The entity is rolled back from the cache only when the device is not logged in;
            // otherwise the edited values stay in signalEntity and on screen.
            if(type==1){
                if (ServiceFactory.getCentrumService().getCentrumLoginStatus() != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                    ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                    signalEntity = MemoryDataManager
                            .getRouteByType(RouterTypeEnum.SIGNALR_EGULATED);
                    initpageShome();
                }
            }else if(type==0){
                // The failure toast shows only while the spinner is still running, so the two
                // refresh requests can produce at most one.
                if(mSrfRefresh!=null&&mSrfRefresh.isRefreshing()) {
                    ViewInject.toast(getString(R.string.msg_route_get_failed));
                    mSrfRefresh.setRefreshing(false);
                }
            }else if(type==2){
                // Same rollback rule as type 1, for the Wi-Fi entity; reloading redraws the switch
                // and resets isOpen from the cached status.
                if (ServiceFactory.getCentrumService().getCentrumLoginStatus() != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
                    ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                    wifiEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
                    initWifiStatus();
                }
            }
        }
    
    }
}
