/*
 * Drives phone-number sign-up. A click on the code button first asks the server whether the number
 * is already registered, and only an unregistered number leads to an auth-code request. The
 * returned six-digit code is kept in memory, and the user's entry is compared with it locally
 * before registering. One callback class, switched on an integer type, handles all four server
 * replies, so each success starts the next step: query, code, register, then login. Two timers
 * share the activity state: one frees the code button after 60 seconds, and the other marks the
 * stored code as aged after five minutes.
 */
package com.h3c.smarthome.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AuthCodeEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.UserQryEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CodeCountDownTimer;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.EditForBtnWatcher;
import com.h3c.smarthome.app.common.GetcodeBtnTextWatcher;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.RetMsgCodeEnum;
import com.h3c.smarthome.app.data.entity.UserEntity;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.route.BindGwThread;
import com.h3c.smarthome.app.ui.setting.GwManagerActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 注册
 * 
 */
public class RegisterActivity extends AsyncActivity {
    @BindView(id = R.id.userregister_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.userregister_et_username)
    EditText mEtUserName;

    /**
     * Bound with click = true so that widgetClick can show the cursor again after a visibility
     * toggle has hidden it.
     */
    @BindView(click = true, id = R.id.userregister_et_userpwd)
    EditText mEtUserPwd;

    @BindView(click = true, id = R.id.userregister_rl_pwdvisibility)
    RelativeLayout mRlPwdvisibility;

    @BindView(id = R.id.userregister_iv_pwdvisibility)
    ImageView mIvPwdvisibility;

    @BindView(click = true, id = R.id.userregister_btn_authcode)
    Button mBtnAuthCode;

    @BindView(click = true, id = R.id.userregister_btn_ok)
    Button mBtnOk;

    @BindView(id = R.id.userregister_et_authcode)
    EditText mEtAuthCode;

    /**
     * Lifetime of a received code in milliseconds. 300000 ms is five minutes, after which
     * CodeAgedTimer overwrites authCode.
     */
    private final static int AUTHCODE_AGING_TIME = 300000;

    /**
     * Wait before the code button can be used again: 60000 ms, that is 60 seconds.
     */
    private final static int AUTHCODE_GETAGAIN_TIME = 60000;

    /**
     * Tick period for both timers. At 1000 ms the resend countdown ticks 60 times.
     */
    private final static int AUTHCODE_TIME_INTERVAL = 1000;

    /**
     * Code returned by the server. It stays null until a valid six-digit code arrives, and it is
     * replaced by the "codeAged" marker when the aging timer ends.
     */
    private String authCode = null;

    private CodeCountDownTimer timer;

    private CodeAgedTimer agedTimer;

    /**
     * 0 while the password is masked and 1 while it is shown. pwdVisibility flips it.
     */
    private int PWD_TAG = 0;

    /**
     * Number captured when the code button was clicked. The OK handler compares it with the
     * current field to spot edits made after the code was sent.
     */
    private String userName = null;

    private GetcodeBtnTextWatcher watcher;

    /**
     * Filled with the name and password just before the register call.
     */
    UserEntity lastLoginUser = new UserEntity();

    /**
     * Routes every server reply of this screen by type: 0 is the auth code, 1 the user query, 2
     * registration and 3 login. A failure of any type only toasts the returned code.
     */
    private class RegisterSdkCallback extends CommonSdkCallBack {
        private int type;

        public RegisterSdkCallback(int type) {
            super(RegisterActivity.this);
            this.type = type;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            if (type == 0) {
                // A code is accepted only if its length is exactly 6; otherwise no timer starts.
                // Both timers start together, so the 60 s resend wait always ends before the 300 s
                // aging.
                if (crEny != null && crEny instanceof AuthCodeEntity) {
                    AuthCodeEntity auth = (AuthCodeEntity)crEny;
                    if (auth != null && auth.getAuthCode() != null && auth.getAuthCode().length() == 6) {
                        authCode = auth.getAuthCode();
                        timer.start();
                        agedTimer.start();
                        if (watcher != null) {
                            // 设置倒计时
                            watcher.setCountDown(true);
                        }
                    }
                }
            }
            else if (type == 1) {
                if (crEny != null && crEny instanceof UserQryEntity) {
                    UserQryEntity uq = (UserQryEntity)crEny;
                    // Only a "user not exist" reply goes on to request a code. It uses the field's
                    // current text, not the captured userName.
                    if (uq != null && uq.getMsgCode() == RetMsgCodeEnum.RET_MSG_USER_NOT_EXIST.getMsgCode()) {
                        if (mEtUserName != null && mEtUserName.getText() != null) {
                            getAuthCode(mEtUserName.getText().toString());
                        }
                    }
                    else if (uq != null && uq.getMsgCode() == RetMsgCodeEnum.RET_MSG_USER_EXIST.getMsgCode()) {
                        ViewInject.toast(RetCodeEnum.RET_USER_EXIST);
                    }
                    else {
                        ViewInject.toast(RetCodeEnum.RET_INVALID);
                    }
                }
            }
            else if (type == 2) {
                // Registration success chains straight into a login with the same field values.
                ViewInject.toast(RegisterActivity.this.getString(R.string.msg_reg_suc));
                userLogin();
            }
            else if (type == 3) {
                // If the main screen is already in the activity stack, the gateway bind runs and
                // the logo, gateway manager and login screens are closed before moving to the main
                // screen flagged for home. Otherwise the current gateway info is reset to a new
                // empty entity and the user goes to gateway management.
                Activity mainAty = KJActivityStack.create().findActivity(MainActivity.class);
                if (mainAty != null) {
                    BindGwThread.handBindGw();
                    Intent intent = new Intent();
                    MainActivity.isToHome = true;
                    KJActivityStack.create().finishActivity(LogoActivity.class);
                    //若登陆界面在一个activity中打开，则进入主页后，需要关闭
                    KJActivityStack.create().finishActivity(GwManagerActivity.class);
                    KJActivityStack.create().finishActivity(LoginActivity.class);
                    MainActivity.isToHome = true;
                    skipActivity(RegisterActivity.this, MainActivity.class);
                } else {
                    AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
                    skipActivity(RegisterActivity.this, GwManagerActivity.class);
                }
                
            }

        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            ViewInject.toast(rc);
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_userregister);
    }

    @Override
    public void initWidget() {
        initTopbar();
        // The resend countdown drives the code button. Its finish also clears the watcher's
        // countdown flag, so the watcher can base the button state on the name text again.
        timer = new CodeCountDownTimer(RegisterActivity.this, AUTHCODE_GETAGAIN_TIME, AUTHCODE_TIME_INTERVAL,
            mBtnAuthCode) {
            @Override
            public void onFinish() {
                super.onFinish();
                watcher.setCountDown(false);
            }
        };
        agedTimer = new CodeAgedTimer(AUTHCODE_AGING_TIME, AUTHCODE_TIME_INTERVAL);
        super.initWidget();
        // Both buttons start disabled. The text watchers attached below decide when they become
        // usable.
        mBtnAuthCode.setClickable(false);

        mBtnOk.setClickable(false);
        mBtnOk.setAlpha(0.5f);
        mEtUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtUserPwd.setTypeface(Typeface.DEFAULT);
        mEtUserPwd.setTransformationMethod(new PasswordTransformationMethod());
        // Limits the name to 11 characters, matching the phone-number checks.
        mEtUserName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});

        watcher = new GetcodeBtnTextWatcher(RegisterActivity.this, mEtUserName, mBtnAuthCode);
        watcher.setCountDown(false);
        mEtUserName.addTextChangedListener(watcher);

        // The same kind of watcher sits on all three fields, so the OK button is re-evaluated
        // whichever field changes.
        mEtUserName.addTextChangedListener(new EditForBtnWatcher(3, mEtUserName, mEtUserPwd, mEtAuthCode, mBtnOk));
        mEtUserPwd.addTextChangedListener(new EditForBtnWatcher(3, mEtUserName, mEtUserPwd, mEtAuthCode, mBtnOk));
        mEtAuthCode.addTextChangedListener(new EditForBtnWatcher(3, mEtUserName, mEtUserPwd, mEtAuthCode, mBtnOk));
        // Caps password input at 16 characters.
        mEtUserPwd.addTextChangedListener(new MaxLengthWatcher(16, false, true, mEtUserPwd));

    }

    private void initTopbar() {
        int layoutId = R.id.userregister_tb_topbar;
        TextView mTvTitle = (TextView)mRlTopbar.findViewById(R.id.topbar_tv_title);
        mTvTitle.setTextColor(getResources().getColor(R.color.forget_pwd_txtcolor));
        String Title = getResources().getString(R.string.reg_user);
        ImageView mIvBack = (ImageView)mRlTopbar.findViewById(R.id.topbar_iv_left);
        mIvBack.setImageResource(R.drawable.back_black);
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
            case R.id.userregister_et_userpwd:
                // Putting the cursor back at its current position and showing it undoes the hidden
                // cursor that pwdVisibility leaves.
                int index = mEtUserPwd.getSelectionStart(); // 获取光标所在位置
                mEtUserPwd.setSelection(index);
                mEtUserPwd.setCursorVisible(true);

                break;
            case R.id.userregister_rl_pwdvisibility:
                pwdVisibility();
                break;
            case R.id.userregister_btn_authcode:
                // The number captured here becomes the reference for the later name-changed check.
                userName = mEtUserName.getText().toString();
                userQuery(userName);
                break;
            case R.id.userregister_btn_ok:
                String name = mEtUserName.getText().toString();
                String pwd = mEtUserPwd.getText().toString();
                String code = mEtAuthCode.getText().toString();
                // Checks run in order: name and password format, a non-empty entered code, a
                // received code, an unchanged number, then the code match. Each failure toasts and
                // stops.
                if (AppUtil.checkNameAndPwd(getApplicationContext(), name, pwd)) {
                    if (code != null && !code.equals("")) {
                        if (authCode != null && !authCode.equals("")) {
                            // 获取验证码后用户名被修改，需要重新获取验证码
                            if(!userName.equals(name)){
                                ViewInject.toast(getString(R.string.msg_user_changed));
                                timer.cancel();
                                if (watcher != null) {
                                    watcher.setCountDown(false);
                                }
                                mBtnAuthCode.setText(getString(R.string.getcode_again));
                                mBtnAuthCode.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                                mBtnAuthCode.setTextSize(17);
                                mBtnAuthCode.setClickable(true);
                                break;
                            }else{
                                boolean codeIsRight = checkAuthCode(code, authCode);
                                if (codeIsRight) {
                                    registerUser();
                                }
                            }                            
                        }
                        else {
                            ViewInject.toast(getString(R.string.msg_not_get_authcode));
                        }
                    }
                    else {
                        ViewInject.toast(getString(R.string.msg_setcode_first));
                    }
                }
                break;
            default:
                break;
        }
    }

    // 查询该账号是否已经注册过
    private void userQuery(String userName) {
        // Blank and malformed numbers are rejected locally. Only a valid number reaches queryUser,
        // whose reply comes back as callback type 1, and exceptions from the call are only
        // printed.
        if (AppUtil.isBlank(userName)) {
            ViewInject.toast(getString(R.string.msg_username_empty));
        }
        else if (!AppUtil.isPhoneNum(userName)) { // 判断手机号是否合法
            ViewInject.toast(getString(R.string.msg_pn_format_wrong));
        }
        else {

            try {
                ServiceFactory.getUserService().queryUser(userName, new RegisterSdkCallback(1));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // 生成验证码
    private void getAuthCode(String userName) {
        // The code request signs the number with the device ID: the MD5 of number + IMEI + number
        // is sent along with both values. The reply arrives as callback type 0.
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String md5Str = AppUtil.encryptMD5(userName + imei + userName);

        try {
            ServiceFactory.getUserService().getAuthCode(userName, md5Str, imei, new RegisterSdkCallback(0));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注册用户
    private void registerUser() {
        String pwStr = mEtUserPwd.getText().toString();
        // Password rules are checked again here. Registration uses the captured userName, which at
        // this point equals the field thanks to the name-changed check.
        if (AppUtil.validUserPwd(getApplicationContext(), pwStr)) {

            // 调用注册的接口
            try {
                
                lastLoginUser.setUserName(userName);
                lastLoginUser.setUserPassword(pwStr);
                ServiceFactory.getUserService().register(userName, pwStr, new RegisterSdkCallback(2));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // 密码可见不可见切换
    private void pwdVisibility() {
        // The icon and the transformation switch together. The cursor is hidden after every toggle
        // and shown again by the next tap on the field.
        if (PWD_TAG == 0) {
            mIvPwdvisibility.setImageResource(R.drawable.pwd_visibility);
            mEtUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            PWD_TAG = 1;
        }
        else {
            mIvPwdvisibility.setImageResource(R.drawable.pwd_invisibility);
            mEtUserPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            PWD_TAG = 0;
        }
        mEtUserPwd.setCursorVisible(false);
    }

    // 验证码有效性检查
    private boolean checkAuthCode(String codeString, String authCode) {
        boolean retRight = false;
        // The "codeAged" marker wins over any entered text. For example, if code "123456" was
        // received and "123456" is entered after 301 s, authCode is already the marker, so the
        // result is false with the aged message.
        if (authCode.equals("codeAged")) {
            ViewInject.toast(getString(R.string.msg_code_is_aged));
            retRight = false;
        }
        else if (codeString != null && !"".equals(codeString)) {
            if (!codeString.equals(authCode)) {
                ViewInject.toast(getString(R.string.msg_code_is_wrong));
            }
            else {
                retRight = true;
            }
        }
        else {
            ViewInject.toast(getString(R.string.msg_setcode_first));
            retRight = false;
        }
        return retRight;
    }

    // 利用刚注册的用户名和密码登录
    private void userLogin() {
        // Reads the fields again rather than lastLoginUser. A failed format check only hides the
        // progress dialog.
        String userName = mEtUserName.getText().toString();
        String passWord = mEtUserPwd.getText().toString();

        if (!AppUtil.checkNameAndPwd(getApplicationContext(), userName, passWord)) {
            hideProgressDialog();

        }
        else {

            ServiceFactory.getUserService().userLogin(userName, passWord, new RegisterSdkCallback(3));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops their onFinish from touching the button and authCode after
        // the screen is gone.
        authCode = null;
        watcher = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (agedTimer != null) {
            agedTimer.cancel();
            agedTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Aging timer with no per-tick work; only its end matters, when it replaces the stored code
     * with the aged marker.
     */
    private class CodeAgedTimer extends CountDownTimer {
        public CodeAgedTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            KJLoger.debug("验证码失效");
            authCode = "codeAged";
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
