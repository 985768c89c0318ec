/*
 * Lets the signed-in user change their account password. The screen shows the user name and
 * collects the old and new passwords in masked fields, and the OK button stays disabled until all
 * three texts are non-empty. widgetClick sends taps to the eye toggles, to cursor handling, or to
 * modifyPwd, which validates the input and calls the SDK's modifyPassword. On success it logs in
 * again with the new password. In remote control mode, when the gateway serial and control
 * password are known, it also does a centrum login. It then opens MainActivity with isToHome set.
 */
package com.h3c.smarthome.app.ui.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.MainActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 类描述：修改密码页面
 */
public class ModifyPwdActivity extends AsyncActivity {
    @BindView(id = R.id.modifypwd_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.modifypwd_tv_username)
    TextView mTvUsername;
    @BindView(id = R.id.modifypwd_et_useroldpwd,click = true)
    EditText mEtOldpwd;
    @BindView(id = R.id.modifypwd_et_usernewpwd,click = true)
    EditText mEtNewpwd;
    @BindView(id = R.id.modifypwd_btn_ok,click = true)
    Button mBtnOk;
    @BindView(id = R.id.modifypwd_rl_oldpwdvi,click = true)
    RelativeLayout mRlOldPwdvi;
    @BindView(id = R.id.modifypwd_rl_newpwdvi,click = true)
    RelativeLayout mRlNewPwdvi;
    @BindView(id = R.id.modifypwd_iv_oldpwdvi)
    ImageView mIvOldPwdvi;
    @BindView(id = R.id.modifypwd_iv_newpwdvi)
    ImageView mIvNewPwdvi;
    /**
     * Visibility flag shared by both password fields: 0 means masked and 1 means shown.
     * pwdVisibility flips it on every call, whichever field it is given. After the old password
     * has been revealed, a tap on the new field's eye therefore takes the masking branch.
     */
    private int PWD_TAG = 0;
    /**
     * Filled from the name TextView in modifyPwd, so that the nested login callback can reuse it.
     */
    private String userName = "";
    /**
     * Both are copies of the passwords taken just before the SDK call, and they hold the text as
     * typed. The success callback reads addNewpwdEncryption to log in again with the new password.
     */
    private String addOldpwdEncryption = "";
    private String addNewpwdEncryption = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_modpwd);
    }

    @Override
    public void initData() {
        super.initData();
        // The name comes from a static field on RemoteModeHttp, not from the intent. modifyPwd
        // later reads it back from this TextView.
        String username = RemoteModeHttp.userName;
        mTvUsername.setText(username);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
        // Starts disabled and dimmed. ModPwdTextWatcher enables it once the name and both
        // passwords are non-empty.
        mBtnOk.setClickable(false);
        mBtnOk.setAlpha(0.5f);
        mEtOldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The typeface is reset after the password input type is set, so the field keeps the
        // default font instead of the monospace one Android applies to password input.
        mEtOldpwd.setTypeface(Typeface.DEFAULT);
        mEtOldpwd.setTransformationMethod(new PasswordTransformationMethod());
        mEtNewpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtNewpwd.setTypeface(Typeface.DEFAULT);
        mEtNewpwd.setTransformationMethod(new PasswordTransformationMethod());
        mEtOldpwd.addTextChangedListener(new MaxLengthWatcher(16, false, true, mEtOldpwd));
        mEtNewpwd.addTextChangedListener(new MaxLengthWatcher(16, false, true, mEtNewpwd));
        // Each field gets its own watcher instance. Both run the same check of all three texts, so
        // the button state is right whichever field changed last.
        mEtOldpwd.addTextChangedListener(new ModPwdTextWatcher());
        mEtNewpwd.addTextChangedListener(new ModPwdTextWatcher());
    }


    /**
     * Colors the top-bar title and swaps the left icon for a dark back arrow. It hands setTopBar a
     * listener that closes the screen only when the topbar_rl_left area is tapped.
     */
    private void initTopbar() {
        int layoutId = R.id.modifypwd_tb_topbar;
        TextView mTvTitle = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_title);
        mTvTitle.setTextColor(getResources().getColor(R.color.forget_pwd_txtcolor));
        String Title = getResources().getString(R.string.mod_pwd);
        ImageView mIvLeft = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_left);
        mIvLeft.setImageResource(R.drawable.back_black);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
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
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Setting the selection at its current position and showing the cursor undoes the
            // hidden cursor that pwdVisibility leaves. This brings the caret back when the user
            // taps into the field again.
            case R.id.modifypwd_et_useroldpwd:
                int oldIndex = mEtOldpwd.getSelectionStart();
                mEtOldpwd.setSelection(oldIndex);
                mEtOldpwd.setCursorVisible(true);
                break;
            case R.id.modifypwd_rl_oldpwdvi:
                pwdVisibility(mIvOldPwdvi, mEtOldpwd);
                break;
            case R.id.modifypwd_et_usernewpwd:
                int newIndex = mEtNewpwd.getSelectionStart();
                mEtNewpwd.setSelection(newIndex);
                mEtNewpwd.setCursorVisible(true);
                break;
            case R.id.modifypwd_rl_newpwdvi:
                pwdVisibility(mIvNewPwdvi, mEtNewpwd);
                break;
            case R.id.modifypwd_btn_ok:
                modifyPwd();
                break;
        }

    }

    /**
     * Switches one field between plain and masked display, decided by the shared PWD_TAG, and
     * swaps its eye icon to match. HideReturnsTransformationMethod shows the characters and
     * PasswordTransformationMethod masks them. The cursor is hidden afterwards, and the field's
     * own click in widgetClick brings it back.
     */
    private void pwdVisibility(ImageView pwdvi, EditText userpwd) {
        if (PWD_TAG == 0) {
            pwdvi.setImageResource(R.drawable.pwd_visibility);
            userpwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            PWD_TAG = 1;
        } else {
            pwdvi.setImageResource(R.drawable.pwd_invisibility);
            userpwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            PWD_TAG = 0;
        }
        userpwd.setCursorVisible(false);//取消设置光标
    }

    /**
     * The checks run in order. If either field is blank, an empty-password toast appears. A new
     * password rejected by AppUtil.validUserPwd stops here with no toast from this method. An
     * identical old and new password gives a toast and clears only the new field; for example, old
     * "abc123" with new "abc123" never reaches the SDK.
     */
    private void modifyPwd() {
        userName = mTvUsername.getText().toString();
        String oldPwd = mEtOldpwd.getText().toString();
        String newPwd = mEtNewpwd.getText().toString();
        if (AppUtil.isBlank(oldPwd) || AppUtil.isBlank(newPwd)) {
            ViewInject.toast(getString(R.string.msg_pwd_empry));
        } else {
            boolean isPwd = AppUtil.validUserPwd(getApplicationContext(), newPwd);
            if (isPwd) {
                if (oldPwd.equals(newPwd)) {
                    ViewInject.toast(getString(R.string.msg_mod_pwd_same));
                    mEtNewpwd.setText("");
                } else {
                    addOldpwdEncryption = oldPwd;
                    addNewpwdEncryption = newPwd;
                    //通知SDK修改密码
                    showProgressDialog("正在修改密码");
                    try {
                        // Each SDK step (modify, re-login, optional centrum login) shows a
                        // progress dialog and hides it in both callbacks. Each dialog is therefore
                        // hidden before the next one is shown.
                        ServiceFactory.getUserService().modifyPassword(userName, oldPwd, newPwd,
                                new CommonSdkCallBack(ModifyPwdActivity.this) {
                                    @Override
                                    public void subSuccess(CallResultEntity crEny) {
                                        ViewInject.toast(getString(R.string.msg_modifypwd_suc));
                                        hideProgressDialog();
                                        showProgressDialog("正在重新登录");
                                        // Logs in again with the new password captured before the
                                        // call. If this login fails, the dialog is hidden and the
                                        // user stays on this screen with no navigation.
                                        ServiceFactory.getUserService().userLogin(userName, addNewpwdEncryption, new CommonSdkCallBack(ModifyPwdActivity.this) {
                                            @Override
                                            public void subSuccess(CallResultEntity crEny) {
                                                // The centrum login runs only in remote control
                                                // mode, and only when the current gateway's serial
                                                // and control password are both non-null and
                                                // non-empty. Otherwise the flow goes straight to
                                                // MainActivity.
                                                if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE
                                                        && (AbsSmartHomeHttp.curGwInfo.getGwSn() != null) && (AbsSmartHomeHttp.curGwInfo.getCtrlPassword() != null)
                                                        && (!"".equals(AbsSmartHomeHttp.curGwInfo.getGwSn())) && (!"".equals(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()))) {
                                                    // The name and LAN IP are saved before centrumLogin
                                                    // and written back in its success callback. Whatever
                                                    // that login stores in these two fields of curGwInfo
                                                    // is replaced by the earlier values.
                                                    final String gwName = AbsSmartHomeHttp.curGwInfo.getGwName();
                                                    final String ip = AbsSmartHomeHttp.curGwInfo.getGwLanIp();
                                                    ServiceFactory.getCentrumService().centrumLogin(AbsSmartHomeHttp.curGwInfo.getGwSn(), AbsSmartHomeHttp.curGwInfo.getCtrlPassword(), "", new CommonSdkCallBack(ModifyPwdActivity.this) {
                                                        @Override
                                                        public void subSuccess(CallResultEntity crEny) {
                                                            AbsSmartHomeHttp.curGwInfo.setGwName(gwName);
                                                            AbsSmartHomeHttp.curGwInfo.setGwLanIp(ip);
                                                            hideProgressDialog();
                                                            Intent intent = new Intent();
                                                            // Every path that reaches MainActivity sets the
                                                            // static isToHome flag before starting it.
                                                            MainActivity.isToHome = true;
                                                            intent.setClass(ModifyPwdActivity.this, MainActivity.class);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void subFailed(RetCodeEnum rc, String msg) {
                                                            hideProgressDialog();
                                                            Intent intent = new Intent();
                                                            MainActivity.isToHome = true;
                                                            intent.setClass(ModifyPwdActivity.this, MainActivity.class);
                                                            startActivity(intent);

                                                        }
                                                    });
                                                } else {
                                                    hideProgressDialog();
                                                    Intent intent = new Intent();
                                                    MainActivity.isToHome = true;
                                                    intent.setClass(ModifyPwdActivity.this, MainActivity.class);
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void subFailed(RetCodeEnum rc, String msg) {
                                                hideProgressDialog();
                                            }
                                        });
                                    }

                                    @Override
                                    public void subFailed(RetCodeEnum rc, String msg) {
                                        hideProgressDialog();
                                        ViewInject.toast(rc);


                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Enables the OK button at full opacity only when the user name and both password fields are
     * non-empty. Any empty one disables it and dims it to half opacity. Only onTextChanged does
     * any work.
     */
    class ModPwdTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (mTvUsername.getText().toString().equals("") ||
                    mEtOldpwd.getText().toString().equals("") ||
                    mEtNewpwd.getText().toString().equals("")) {
                mBtnOk.setClickable(false);
                mBtnOk.setAlpha(0.5f);
            } else {
                mBtnOk.setClickable(true);
                mBtnOk.setAlpha(1.0f);
            }
        }

    }

}
