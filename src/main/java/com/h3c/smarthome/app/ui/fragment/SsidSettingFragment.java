/*
 * Shows and edits a router's Wi-Fi names and passwords, using a single-band panel or a dual-band
 * panel (2.4G and 5G). onCreateView binds the views, decides from the router capability whether
 * the router has 5G, and takes the cached SSID entity from MemoryDataManager; initPage then fills
 * whichever panel applies. A save button is checked in onClick and opens a confirm dialog, and
 * only its confirm button calls saveShome or saveMagicB1. Those write the field values into
 * ssidEntity and send it with a type 1 callback. Pull-to-refresh fetches fresh settings through a
 * type 0 callback, whose success replaces ssidEntity and redraws the page.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterWifiSSIDEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * SSID设置页面
 */
public class SsidSettingFragment extends Fragment implements IRefresh, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    // 密码是否可见
    private static boolean wifiPwdIsVisi = false;
    /**
     * Per-field show/hide state for the passwords; pwdVisibility returns the flipped value and
     * onClick stores it back here, so each tap alternates.
     */
    private static boolean wifiPwd24IsVisi = false;
    private static boolean wifiPwd5gIsVisi = false;

    /**
     * Created on first use by showProgressDialog and reused for every later request; the callbacks
     * hide it.
     */
    public CustomProgressDialog dialog;

    private SwipeRefreshLayout mSrfRefresh = null;

    EditText mEtWifiName; // wifi名称
    EditText mEtWifiPwd; // wifi密码
    EditText mEt24WifiName;// 2.4G wifi名称
    EditText mEt24WifiPwd;// 2.4G wifi密码

    EditText mEt5gWifiName; // 5G wifi名称
    EditText mEt5gWifiPwd; // 5G wifi密码

    TextView mTv24wifiNameTit;
    TextView mTv24wifiPwdTit;

    Button mBtnSaveShome;
    Button mBtnSaveB1;

    LinearLayout mLlB1;
    RelativeLayout mRl5gWifiPwd;
    LinearLayout mLlShome;
    LinearLayout mLlOther;

    RelativeLayout mRlDualBandmsg;
    ImageView mIvVisib;
    ImageView mIv24Visib;
    ImageView mIv5gVisib;
    ImageView mIvSwitch;
    ImageView mIvB1Switch;

    /**
     * Set once in onCreateView from the router capability; true makes initPage show the dual-band
     * panel (mLlB1) instead of the single-band one (mLlShome).
     */
    private Boolean has5G = false;

    /**
     * True means the 5G password follows the 2.4G one and its row is hidden. initPage sets it by
     * comparing the cached passwords, set5GpwdSameAs24 flips it, and the save check and
     * saveMagicB1 both read it.
     */
    private Boolean b24SameAs5g = true;

    /**
     * The router's SSID settings, or null when the cache has none. setdualBand and the save
     * methods change this object in place.
     */
    private DeviceEntity<RouterWifiSSIDEntity> ssidEntity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v("SettingFragment", "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("SettingFragment", "onCreateView");
        View view = inflater.inflate(R.layout.frag_ssidsetting, container, false);
        mEtWifiName = (EditText) view.findViewById(R.id.ssidsetting_et_wifiname);
        mEtWifiPwd = (EditText) view.findViewById(R.id.ssidsetting_et_wifipwd);
        mEt24WifiName = (EditText) view.findViewById(R.id.ssidsetting_et_24wifiname);
        mEt24WifiPwd = (EditText) view.findViewById(R.id.ssidsetting_et_24wifipwd);
        mEt5gWifiName = (EditText) view.findViewById(R.id.ssidsetting_et_5gwifiname);
        mEt5gWifiPwd = (EditText) view.findViewById(R.id.ssidsetting_et_5gwifipwd);

        mTv24wifiNameTit = (TextView) view.findViewById(R.id.ssidsetting_tv_24wifiname_tit);
        mTv24wifiPwdTit = (TextView) view.findViewById(R.id.ssidsetting_tv_24wifipwd_tit);

        mIvVisib = (ImageView) view.findViewById(R.id.ssidsetting_iv_wifipwd_visibility);
        mIv24Visib = (ImageView) view.findViewById(R.id.ssidsetting_iv_24wifipwd_visibility);
        mIv5gVisib = (ImageView) view.findViewById(R.id.ssidsetting_iv_5gwifipwd_visibility);
        mIvSwitch = (ImageView) view.findViewById(R.id.ssidsetting_iv_erheyi_switch);
        mIvB1Switch = (ImageView) view.findViewById(R.id.ssidsetting_iv_switch);

        mBtnSaveShome = (Button) view.findViewById(R.id.ssidsetting_btn_save_shome);
        mBtnSaveB1 = (Button) view.findViewById(R.id.ssidsetting_btn_save_magicb1);

        mLlB1 = (LinearLayout) view.findViewById(R.id.ssidsetting_rl_magicb1);
        mLlShome = (LinearLayout) view.findViewById(R.id.ssidsetting_rl_shome);
        mLlOther = (LinearLayout) view.findViewById(R.id.ssidsetting_ll_other);
        mRl5gWifiPwd = (RelativeLayout) view.findViewById(R.id.ssidsetting_rl_5gwifipwd);
        mRlDualBandmsg = (RelativeLayout) view.findViewById(R.id.ssidsetting_rl_erheyi_openmsg);

        mSrfRefresh = (SwipeRefreshLayout) view.findViewById(R.id.ssidsetting_refresh_layout);

        mEtWifiName.addTextChangedListener(new MaxLengthWatcher(31, 4, mEtWifiName));
        mEtWifiPwd.addTextChangedListener(new MaxLengthWatcher(63, 3, mEtWifiPwd));
        mEt24WifiName.addTextChangedListener(new MaxLengthWatcher(31, 4, mEt24WifiName));
        mEt24WifiPwd.addTextChangedListener(new MaxLengthWatcher(63, 3, mEt24WifiPwd));

        mEt5gWifiName.addTextChangedListener(new MaxLengthWatcher(34, 4, mEt5gWifiName));
        mEt5gWifiPwd.addTextChangedListener(new MaxLengthWatcher(63, 3, mEt5gWifiPwd));

        mIvVisib.setOnClickListener(this);
        mIv24Visib.setOnClickListener(this);
        mIv5gVisib.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);
        mIvB1Switch.setOnClickListener(this);

        mBtnSaveShome.setOnClickListener(this);
        mBtnSaveB1.setOnClickListener(this);

        // A tap on a password field goes to onClick, which shows the cursor again; pwdVisibility
        // hides it on every toggle.
        mEtWifiPwd.setOnClickListener(this);
        mEt24WifiPwd.setOnClickListener(this);
        mEt5gWifiPwd.setOnClickListener(this);

        // Each password field starts masked: the input type is password, the default typeface
        // replaces the monospace one that password input applies, and the transformation method
        // hides the characters.
        mEtWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtWifiPwd.setTypeface(Typeface.DEFAULT);
        mEtWifiPwd.setTransformationMethod(new PasswordTransformationMethod());

        mEt24WifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEt24WifiPwd.setTypeface(Typeface.DEFAULT);
        mEt24WifiPwd.setTransformationMethod(new PasswordTransformationMethod());

        mEt5gWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEt5gWifiPwd.setTypeface(Typeface.DEFAULT);
        mEt5gWifiPwd.setTransformationMethod(new PasswordTransformationMethod());

        // A missing capability or any value other than 1 leaves has5G false, so the single-band
        // panel is used.
        if (MemoryDataManager.getCapabilityRouter() != null
                && MemoryDataManager.getCapabilityRouter().getSsid5G() == 1) {
            has5G = true;
        }

        // May be null. initPage then fills nothing and a save only shows the failure toast.
        ssidEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.SSID_SETTING);

        initPage();
        mSrfRefresh.setColorScheme(R.color.color_main_top_blue);
        mSrfRefresh.setOnRefreshListener(this);
        return view;
    }

    /**
     * Fills whichever panel has5G selects, taking values from ssidEntity's admin data; with no
     * entity, status or admin data it changes nothing. Runs after onCreateView, after refresh and
     * after a successful fetch.
     */
    private void initPage() {
        if (mLlB1 != null && mLlShome != null && ssidEntity != null && ssidEntity.getAttributeStatus() != null
                && ssidEntity.getAttributeStatus().getAdmin() != null) {
            if (has5G) {
                mLlB1.setVisibility(View.VISIBLE);
                mLlShome.setVisibility(View.GONE);
                String WifiName24 = ssidEntity.getAttributeStatus().getAdmin().getWifiName();
                String WifiPwd24 = ssidEntity.getAttributeStatus().getAdmin().getWifiNewPassword();

                String WifiName5g = ssidEntity.getAttributeStatus().getAdmin().getWifiName5G();
                String WifiPwd5g = ssidEntity.getAttributeStatus().getAdmin().getWifiNewPassword5G();

                mEt24WifiName.setText(WifiName24);
                mEt24WifiPwd.setText(WifiPwd24);
                mEt24WifiName.setSelection(mEt24WifiName.getText().length());
                mEt24WifiPwd.setSelection(mEt24WifiPwd.getText().length());

                // Matching cached passwords (for example both "abcd1234") hide the separate 5G
                // password row and select the switch; different ones show the row and clear the
                // switch.
                if (WifiPwd5g.equals(WifiPwd24)) {
                    b24SameAs5g = true;
                    mRl5gWifiPwd.setVisibility(View.GONE);
                    mIvB1Switch.setSelected(true);
                } else {
                    b24SameAs5g = false;
                    mRl5gWifiPwd.setVisibility(View.VISIBLE);
                    mIvB1Switch.setSelected(false);
                }

                // With dual band open, one name and one password serve both bands. The labels
                // switch to the repeater strings, the 5G section is hidden and its fields are left
                // unfilled.
                if (ssidEntity.getAttributeStatus().getDualBandFlag()
                        == RouterWifiSSIDEntity.DualBandFlagEnum.DUALBAND_OPEN.getIndex()) {
                    mRlDualBandmsg.setVisibility(View.VISIBLE);
                    mIvSwitch.setImageResource(R.drawable.toggle_btn_checked);
                    mTv24wifiNameTit.setText(getString(R.string.wifirepeater_wifiname));
                    mTv24wifiPwdTit.setText(getString(R.string.wifirepeater_wifipwd));
                    mLlOther.setVisibility(View.GONE);
                } else {
                    mRlDualBandmsg.setVisibility(View.GONE);
                    mIvSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
                    mTv24wifiNameTit.setText(getString(R.string.title_net_name));
                    mTv24wifiPwdTit.setText(getString(R.string.password));

                    // Only with dual band closed are the 5G fields filled, with the cursor placed
                    // at the end of each value.
                    mEt5gWifiName.setText(WifiName5g);
                    mEt5gWifiPwd.setText(WifiPwd5g);
                    mEt5gWifiName.setSelection(mEt5gWifiName.getText().length());
                    mEt5gWifiPwd.setSelection(mEt5gWifiPwd.getText().length());
                    mLlOther.setVisibility(View.VISIBLE);
                }
            } else {
                // Single-band router: only the Shome panel is shown, with its one name and
                // password.
                mLlShome.setVisibility(View.VISIBLE);
                mLlB1.setVisibility(View.GONE);
                mEtWifiName.setText(ssidEntity.getAttributeStatus().getAdmin().getWifiName());
                mEtWifiPwd.setText(ssidEntity.getAttributeStatus().getAdmin().getWifiNewPassword());
                mEtWifiName.setSelection(mEtWifiName.getText().length());
                mEtWifiPwd.setSelection(mEtWifiPwd.getText().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ssidsetting_iv_erheyi_switch:
                setdualBand();
                break;

            // Keeps the current cursor position and shows the cursor again after a visibility
            // toggle hid it; the same is done for the other two password fields below.
            case R.id.ssidsetting_et_24wifipwd: {
                // 设置光标位置
                int wifi24Index = mEt24WifiPwd.getSelectionStart();
                mEt24WifiPwd.setSelection(wifi24Index);
                mEt24WifiPwd.setCursorVisible(true);
                break;
            }
            case R.id.ssidsetting_iv_24wifipwd_visibility:
                wifiPwd24IsVisi = pwdVisibility(wifiPwd24IsVisi, mEt24WifiPwd, mIv24Visib);
                break;
            case R.id.ssidsetting_iv_switch:
                set5GpwdSameAs24();
                break;
            case R.id.ssidsetting_et_5gwifipwd: {
                // 设置光标位置
                int wifi5gIndex = mEt5gWifiPwd.getSelectionStart();
                mEt5gWifiPwd.setSelection(wifi5gIndex);
                mEt5gWifiPwd.setCursorVisible(true);
                break;
            }
            case R.id.ssidsetting_iv_5gwifipwd_visibility:
                wifiPwd5gIsVisi = pwdVisibility(wifiPwd5gIsVisi, mEt5gWifiPwd, mIv5gVisib);
                break;

            case R.id.ssidsetting_et_wifipwd: {
                // 设置光标位置
                int wifiIndex = mEtWifiPwd.getSelectionStart();
                mEtWifiPwd.setSelection(wifiIndex);
                mEtWifiPwd.setCursorVisible(true);
                break;
            }
            case R.id.ssidsetting_iv_wifipwd_visibility:
                wifiPwdIsVisi = pwdVisibility(wifiPwdIsVisi, mEtWifiPwd, mIvVisib);
                break;

            case R.id.ssidsetting_btn_save_shome:
            case R.id.ssidsetting_btn_save_magicb1:
                // With no settings loaded a save only shows the failure toast, and no dialog
                // opens.
                if (ssidEntity == null) {
                    ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                    return;
                }
                // The dual-band page checks its 2.4G fields, and its 5G ones while they show.
                boolean isMagicB1 = v.getId() == R.id.ssidsetting_btn_save_magicb1;
                EditText nameEt = isMagicB1 ? mEt24WifiName : mEtWifiName, pwdEt = isMagicB1 ? mEt24WifiPwd : mEtWifiPwd;
                // Only true on the dual-band page while the 5G section is visible, that is, while
                // dual band is closed.
                boolean own5g = isMagicB1 && mLlOther.getVisibility() == View.VISIBLE;

                // Because && binds tighter than ||, the 5G name is checked only when own5g is
                // true. A blank name in either checked field stops the save.
                if (AppUtil.isBlank(nameEt.getText().toString()) || own5g && AppUtil.isBlank(mEt5gWifiName.getText().toString())) {
                    ViewInject.toast(getString(R.string.ssidsetting_msg_namepwd_null));
                    return;
                }
                // An empty password is allowed. A non-empty one under 8 characters is rejected,
                // for example "abc1234" (7). The 5G password is checked the same way only when its
                // own row is in use.
                if (!pwdEt.getText().toString().equals("") && pwdEt.getText().toString().length() < 8
                        || own5g && !b24SameAs5g && mEt5gWifiPwd.getText().length() > 0 && mEt5gWifiPwd.getText().length() < 8) {
                    ViewInject.toast(getString(R.string.msg_wifi_pwdless));
                    return;
                }

                // The save runs only from the dialog's confirm button. This text only chooses
                // which warning the dialog shows.
                showNotesDialog("".equals(pwdEt.getText().toString()), isMagicB1);
                break;

            default:
                break;
        }
    }

    /**
     * The edited values are written into ssidEntity before the request is sent, so the entity
     * holds them even if the router rejects them. Only the single-band Shome fields are read here;
     * saveMagicB1 reads the dual-band page's.
     */
    private void saveShome() {

        if (ssidEntity != null && ssidEntity.getAttributeStatus() != null
                && ssidEntity.getAttributeStatus().getAdmin() != null) {
            String name = mEtWifiName.getText().toString();
            String pwd = mEtWifiPwd.getText().toString();
            ssidEntity.getAttributeStatus().getAdmin().setWifiName(name);
            ssidEntity.getAttributeStatus().getAdmin().setWifiNewPassword(pwd);
            // The progress dialog stays up until the callback's success or failure handler hides
            // it.
            showProgressDialog(getResources().getString(R.string.ssidsetting_send_route_configure));

            // The callback gets the same entity that was sent, and on success stores it in
            // MemoryDataManager.
            ServiceFactory.getCentrumService().setRouteConfiguration(ssidEntity,
                    new SsidFragSdkCallback(1, ssidEntity));
        }
    }

    /**
     * The dual-band page's save: its fields go into ssidEntity (the dual-band flag is already
     * there, set by setdualBand), then the request is sent as saveShome sends it. With dual band
     * open one name and password cover both bands.
     */
    private void saveMagicB1() {
        if (ssidEntity != null && ssidEntity.getAttributeStatus() != null
                && ssidEntity.getAttributeStatus().getAdmin() != null) {
            String name = mEt24WifiName.getText().toString();
            String pwd = mEt24WifiPwd.getText().toString();
            // Read from the entity, not the page, so it reflects any setdualBand toggle made since
            // initPage.
            boolean dual = ssidEntity.getAttributeStatus().getDualBandFlag()
                    == RouterWifiSSIDEntity.DualBandFlagEnum.DUALBAND_OPEN.getIndex();
            ssidEntity.getAttributeStatus().getAdmin().setWifiName(name);
            ssidEntity.getAttributeStatus().getAdmin().setWifiNewPassword(pwd);
            // With dual band open the 5G name copies the 2.4G one, for example "Home" for both;
            // otherwise the 5G field's text is used.
            ssidEntity.getAttributeStatus().getAdmin().setWifiName5G(dual ? name : mEt5gWifiName.getText().toString());
            // The 5G password is the 2.4G one when dual band is open or the passwords are linked;
            // only otherwise is the 5G field read.
            ssidEntity.getAttributeStatus().getAdmin().setWifiNewPassword5G(dual || b24SameAs5g ? pwd : mEt5gWifiPwd.getText().toString());
            showProgressDialog(getResources().getString(R.string.ssidsetting_send_route_configure));

            ServiceFactory.getCentrumService().setRouteConfiguration(ssidEntity,
                    new SsidFragSdkCallback(1, ssidEntity));
        }
    }

    /**
     * Toggles the dual-band flag in ssidEntity and redraws the matching layout. Nothing goes to
     * the router until a save is confirmed.
     */
    private void setdualBand() {
        if (ssidEntity != null && ssidEntity.getAttributeStatus() != null) {
            // Only the CLOSE value switches the flag to open; any other stored value is treated as
            // open and becomes CLOSE.
            if (ssidEntity.getAttributeStatus().getDualBandFlag()
                    == RouterWifiSSIDEntity.DualBandFlagEnum.DUALBAND_CLOSE.getIndex()) {
                ssidEntity.getAttributeStatus()
                        .setDualBandFlag(RouterWifiSSIDEntity.DualBandFlagEnum.DUALBAND_OPEN.getIndex());
                mRlDualBandmsg.setVisibility(View.VISIBLE);
                mIvSwitch.setImageResource(R.drawable.toggle_btn_checked);
                mTv24wifiNameTit.setText(getString(R.string.wifirepeater_wifiname));
                mTv24wifiPwdTit.setText(getString(R.string.wifirepeater_wifipwd));
                mLlOther.setVisibility(View.GONE);
            } else {
                ssidEntity.getAttributeStatus()
                        .setDualBandFlag(RouterWifiSSIDEntity.DualBandFlagEnum.DUALBAND_CLOSE.getIndex());
                if (ssidEntity.getAttributeStatus().getAdmin() != null) {
                    // When dual band is closed, the 5G name is prefilled from the cached 2.4G
                    // name, for example "Home" becomes "Home_5G". The cached name is used, not the
                    // text being edited, and the 5G password field is left as it is.
                    mEt5gWifiName.setText(ssidEntity.getAttributeStatus().getAdmin().getWifiName() + "_5G");
                }
                mRlDualBandmsg.setVisibility(View.GONE);
                mIvSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
                mTv24wifiNameTit.setText(getString(R.string.title_net_name));
                mTv24wifiPwdTit.setText(getString(R.string.password));
                mLlOther.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Flips whether the 5G password follows the 2.4G one and shows or hides the 5G password row to
     * match. saveMagicB1 reads the flag when it builds the 5G password.
     */
    private void set5GpwdSameAs24() {
        b24SameAs5g = !b24SameAs5g;
        if (b24SameAs5g) {
            mRl5gWifiPwd.setVisibility(View.GONE);
            mIvB1Switch.setSelected(true);
        } else {
            mRl5gWifiPwd.setVisibility(View.VISIBLE);
            mIvB1Switch.setSelected(false);
        }
    }

    @Override
    public void refresh() {
        hideProgressDialog();
        ssidEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.SSID_SETTING);
        if (ssidEntity != null) {
            initPage();
        }
    }

    /**
     * 设置路由器密码显示和隐藏
     */
    private boolean pwdVisibility(boolean isVisiable, EditText et, ImageView iv) {
        // Flips the state. Visible shows plain text through HideReturnsTransformationMethod, and
        // hidden masks it again. Either way the cursor is hidden until the field is tapped.
        isVisiable = isVisiable ? false : true;
        if (isVisiable) {
            iv.setImageResource(R.drawable.pwd_visibility);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            iv.setImageResource(R.drawable.pwd_invisibility);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        et.setCursorVisible(false);
        return isVisiable;
    }

    /**
     * Confirm dialog before a save. pwdIsEmpty only picks the warning text, isMagicB1 picks which
     * save runs, and cancel just closes the dialog.
     */
    private void showNotesDialog(final boolean pwdIsEmpty, final boolean isMagicB1) {

        Dialog dialog = new CommonDialog(getActivity(), false, R.layout.dialog_alert_noinput, true, true) {

            @Override
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);

                TextView textView = (TextView) findViewById(R.id.alert_noinput_tv_content);
                if (pwdIsEmpty) {
                    textView.setText(SsidSettingFragment.this.getString(R.string.wifi_setting_alarm_content_pwdempty));
                } else {
                    textView.setText(SsidSettingFragment.this.getString(R.string.wifi_setting_alarm_content));
                }

                yesBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The save runs before dismiss, so the progress dialog opened by the save
                        // appears while this dialog closes.
                        if (isMagicB1) {
                            SsidSettingFragment.this.saveMagicB1();
                        } else {
                            SsidSettingFragment.this.saveShome();
                        }
                        dismiss();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // Buttons and text are set up inside the overridden show(), before the base class
                // displays the dialog.
                super.show();
            }

        };
        dialog.show();
    }

    /**
     * Creates the progress dialog on first use, then updates its message. An exception from show
     * is logged and not rethrown.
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
     * Only dismisses a dialog that is showing; an exception from dismiss is logged and not
     * rethrown.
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
     * Handles both request kinds: type 0 is the pull-to-refresh fetch and type 1 is a save, with
     * dev holding the entity that was sent.
     */
    private class SsidFragSdkCallback extends CommonSdkCallBack {
        private int type;
        private DeviceEntity dev;

        /**
         * Used for fetches, which have no entity to store, so dev stays null.
         */
        public SsidFragSdkCallback(int type) {
            super(SsidSettingFragment.this.getActivity());
            this.type = type;
        }

        public SsidFragSdkCallback(int type, DeviceEntity dev) {
            super(SsidSettingFragment.this.getActivity());
            this.type = type;
            this.dev = dev;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            // Both request types hide the progress dialog first.
            SsidSettingFragment.this.hideProgressDialog();
            if (type == 0) {
                if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
                    mSrfRefresh.setRefreshing(false);
                }
                // Only a DeviceEntity whose status is a RouterWifiSSIDEntity is used. Any other
                // result stops the spinner and leaves the page unchanged.
                if (crEny != null && (crEny instanceof DeviceEntity)
                        && (((DeviceEntity) crEny).getAttributeStatus() instanceof RouterWifiSSIDEntity)) {
                    DeviceEntity<RouterWifiSSIDEntity> devTmep = (DeviceEntity<RouterWifiSSIDEntity>) crEny;
                    // The fragment keeps a clone, stores that clone in the cache and redraws from
                    // it.
                    SsidSettingFragment.this.ssidEntity = devTmep.clone();
                    MemoryDataManager.updateRouteStatusToMap(ssidEntity);
                    SsidSettingFragment.this.initPage();
                }
            } else if (type == 1) {
                // A successful save puts the entity that was sent, with the new names and
                // passwords, into the cache.
                MemoryDataManager.updateRouteStatusToMap(this.dev);
                ViewInject.toast(SsidSettingFragment.this.getString(R.string.msg_route_cmd_successed));
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            SsidSettingFragment.this.hideProgressDialog();
            if (type == 1) {
                if (rc == RetCodeEnum.RET_FAILED || rc == RetCodeEnum.RET_TIME_OUT) {
                    ViewInject.toast(SsidSettingFragment.this.getString(R.string.msg_route_cmd_successed));
                } else if (rc == RetCodeEnum.RET_SSID_USED) {
                    ViewInject.toast(RetCodeEnum.RET_SSID_USED);
                    SsidSettingFragment.this.refresh();
                } else {
                    ViewInject.toast(SsidSettingFragment.this.getString(R.string.msg_route_cmd_failed));
                    SsidSettingFragment.this.refresh();
                }
            } else if (type == 0) {
                // A failed fetch only stops the spinner; the fields keep their values.
                if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
                    mSrfRefresh.setRefreshing(false);
                }
            }

        }

    }

    @Override
    public void onRefresh() {
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.SSID_SETTING,
                new SsidFragSdkCallback(0));

    }
}
