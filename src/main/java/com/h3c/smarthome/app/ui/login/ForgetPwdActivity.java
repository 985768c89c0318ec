/*
 * Runs the forgot-password flow. The user types a phone number of up to 11 characters and taps the
 * code button, which first asks the user service whether the account exists; only a positive
 * answer starts both timers and requests a verification code. Both service replies arrive in one
 * inner callback class, told apart by a type flag, and the received code is kept in authCode until
 * a five-minute timer overwrites it with the marker "codeAged". The OK button compares the typed
 * code with authCode in this class and, on a match, opens SetNewPwdActivity with the phone number;
 * onDestroy cancels both timers.
 */
package com.h3c.smarthome.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AuthCodeEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.UserQryEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CodeCountDownTimer;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.EditForBtnWatcher;
import com.h3c.smarthome.app.common.GetcodeBtnTextWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.RetMsgCodeEnum;
import com.h3c.smarthome.app.ui.AsyncActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class ForgetPwdActivity extends AsyncActivity {

    // 验证码有效时间
    private static final int AUTHCODE_AGING_TIME = 5 * 60 * 1000;  
    //验证码重新获取时间
    private static final int AUTHCODE_GETAGAIN_TIME = 60 * 1000; 
    // 接收时间间隔
    private static final int AUTHCODE_TIME_INTERVAL = 1000;
    // 服务器下发的验证码
    private String authCode = null;
    // 获取验证码按钮倒计时时间
    private CodeCountDownTimer timer;
    /**
     * Shared with the 60-second timer and the user-query callback, which both change its countdown
     * flag; onDestroy sets it to null, which is why the callback checks it before use.
     */
    private GetcodeBtnTextWatcher watcher;

    @BindView(id = R.id.forgetpwd_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.forgetpwd_et_username)
    EditText mEtUserName;
    @BindView(id = R.id.forgetpwd_et_authcode, click = false)
    EditText mEtAuthCode;
    @BindView(id = R.id.forgetpwd_btn_authcode, click = true)
    Button mBtnAuthCode;
    @BindView(id = R.id.forgetpwd_btn_ok, click = true)
    Button mBtnOk;

    // 验证码有效计时器
    private CodeAgedTimer agedTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_forgetpwd);
    }

    @Override
    public void initWidget() {
        // Both timers are built before super.initWidget() and the watcher after it; the 60-second
        // timer's onFinish reads the watcher field, but it can only fire after the user-query
        // callback has started it.
        initTopbar();
        // 60秒定时器
        timer = new CodeCountDownTimer(this, AUTHCODE_GETAGAIN_TIME,
                AUTHCODE_TIME_INTERVAL, mBtnAuthCode) {
            @Override
            public void onFinish() {
                super.onFinish();
                // 倒计时完成,可以点击重新获取验证码
                watcher.setCountDown(false);
            }
        };
        agedTimer = new CodeAgedTimer(AUTHCODE_AGING_TIME,
                AUTHCODE_TIME_INTERVAL);
        super.initWidget();
        // 设置获取验证码和下一步按钮标志
        mBtnAuthCode.setClickable(false);
        // Both buttons start unclickable, and nothing in this class sets them clickable again, so
        // that is left to the watchers registered below.
        mBtnOk.setClickable(false);
        // 设置下一步按钮初始化半透明
        mBtnOk.setAlpha(0.5f);
        // 设置最大输入长度
        mEtUserName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        // 注册文本变换监听器
        watcher = new GetcodeBtnTextWatcher(this, mEtUserName, mBtnAuthCode);
        // False means no resend wait is running; the user-query callback sets it true when the
        // 60-second timer starts, and the timer's onFinish sets it back.
        watcher.setCountDown(false);
        mEtUserName.addTextChangedListener(watcher);
        // The same kind of watcher, with count 2, goes on both fields so a change in either field
        // re-evaluates the OK button.
        mEtUserName.addTextChangedListener(new EditForBtnWatcher(2, mEtUserName,
                mEtAuthCode, null, mBtnOk));
        mEtAuthCode.addTextChangedListener(new EditForBtnWatcher(2, mEtUserName,
                mEtAuthCode, null, mBtnOk));
    }

    /**
     * Only the left icon is visible; its listener finishes the activity for the view with id
     * topbar_rl_left and ignores every other id.
     */
    private void initTopbar() {
        int layoutId = R.id.forgetpwd_tb_topbar;
        TextView mTvTitle = (TextView) mRlTopbar
                .findViewById(R.id.topbar_tv_title);
        mTvTitle.setTextColor(this.getResources().getColor(R.color.forget_pwd_txtcolor));
        String Title = getResources().getString(R.string.fgt_pw);
        ImageView mRlLeft = (ImageView) mRlTopbar
                .findViewById(R.id.topbar_iv_left);
        mRlLeft.setImageResource(R.drawable.back_black);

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
        setTopBar(layoutId, Title, listener,
                TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        String username = mEtUserName.getText().toString();
        switch (v.getId()) {
        // The code button does not request a code directly: it first checks that the user exists,
        // and the code request is made from that query's callback.
        case R.id.forgetpwd_btn_authcode:

            // 检查用户名是否注册过
            userQuery(username);
            break;
        case R.id.forgetpwd_btn_ok:// 校验验证码
            String code = mEtAuthCode.getText().toString();
            // The checks run in order: phone format, a non-empty typed code, a code already
            // received, then the match, each with its own toast. For example, typing 123456 before
            // any code has arrived shows msg_not_get_authcode.
            if (!AppUtil.isPhoneNum(username)) {
                ViewInject.toast(getString(R.string.msg_pn_format_wrong));

            } else if (code != null && !code.equals("")) {
                if (authCode != null && !authCode.equals("")) {
                    boolean codeIsRight = checkAuthCode(code, authCode);
                    if (codeIsRight) {
                        // The phone number travels under the key "username" to the next screen.
                        Intent intent = new Intent(this, SetNewPwdActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        intent.putExtras(bundle);
                        skipActivity(this, intent);
                    }
                } else {
                    ViewInject.toast(getString(R.string.msg_not_get_authcode));
                }
            } else {
                ViewInject.toast(getString(R.string.msg_setcode_first));
            }
            break;
        default:
            break;
        }
    }

    private void userQuery(String userName) {
        // The phone format is checked locally before any service call. An exception thrown while
        // starting the query is only printed, so the user sees no message.
        if (!AppUtil.isPhoneNum(userName)) {
            ViewInject.toast(getString(R.string.msg_pn_format_wrong));
        } else {
            try {
                ServiceFactory.getUserService().queryUser(userName,
                        new ForgetPwdSdkCallback(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The signature is AppUtil.encryptMD5 of phone + device id + phone. For phone 13800000000 and
     * device id D, the hashed text is 13800000000D13800000000. Phone, signature and device id are
     * sent with a type 0 callback.
     */
    private void getAuthCode(String userName) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        // 签名：手机号 + imei + 手机号
        String sign = AppUtil.encryptMD5(userName + imei + userName);
        try {
            ServiceFactory.getUserService().getAuthCode(userName, sign, imei,
                    new ForgetPwdSdkCallback(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only on an exact match. The "codeAged" marker is checked first, so after five
     * minutes even a correct code is refused. A real code can never equal the marker, because only
     * 6-character codes are stored and the marker has 8 characters.
     */
    private boolean checkAuthCode(String codeString, String authCode) {
        boolean retRight = false;
        if (authCode.equals("codeAged")) {
            ViewInject.toast(getString(R.string.msg_code_is_aged));
        } else if (codeString != null && !"".equals(codeString)) {
            if (!codeString.equals(authCode)) {
                ViewInject.toast(getString(R.string.msg_code_is_wrong));
            } else {
                retRight = true;
            }

        } else {
            ViewInject.toast(getString(R.string.msg_setcode_first));
        }
        return retRight;
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers here keeps their onFinish from running after the activity is
        // gone.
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
     * type 0 handles the code request and type 1 the user query; the value picks the branch in
     * both subSuccess and subFailed.
     */
    private class ForgetPwdSdkCallback extends CommonSdkCallBack {
        private int type = 0;

        public ForgetPwdSdkCallback(int type) {
            super(ForgetPwdActivity.this);
            this.type = type;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            if (type == 0) {//获取验证码
                if (crEny != null && crEny instanceof AuthCodeEntity) {
                    AuthCodeEntity auth = (AuthCodeEntity) crEny;
                    // A null code, or one whose length is not 6, is ignored, and authCode keeps
                    // its previous value (null, an older code or "codeAged").
                    if (auth != null && auth.getAuthCode() != null
                            && auth.getAuthCode().length() == 6) {
                        authCode = auth.getAuthCode();
                    }
                }
            } else if (type == 1) {//判断用户是否注册
                if (crEny != null && crEny instanceof UserQryEntity) {
                    UserQryEntity uq = (UserQryEntity) crEny;
                    // Only the RET_MSG_USER_EXIST message code counts as registered; any other
                    // value shows RET_USER_NOT_EXIST.
                    if (uq != null
                            && uq.getMsgCode() == RetMsgCodeEnum.RET_MSG_USER_EXIST
                                    .getMsgCode()) {
                        // 判断是否注册过
                        // 发送验证码
                        if (mEtUserName != null
                                && mEtUserName.getText() != null) {
                            // 60秒定时启动
                            timer.start();
                            // 5分钟定时启动
                            agedTimer.start();
                            if (watcher != null) {
                                watcher.setCountDown(true);
                            }
                            // The request is sent after both timers start, so the five-minute
                            // validity is counted from the request rather than from the reply. On
                            // a repeated request, authCode keeps its old value until a new
                            // 6-character code arrives.
                            getAuthCode(mEtUserName.getText().toString());
                        }
                    } else {
                        ViewInject.toast(RetCodeEnum.RET_USER_NOT_EXIST);
                    }
                }
            }

        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // Failures of the code request (type 0) are silent; only user-query failures show the
            // returned code.
            if (type == 1) {
                ViewInject.toast(rc);
            }
        }

    }

    /**
     * Only onFinish matters: after 300000 ms it replaces authCode with "codeAged", which
     * checkAuthCode treats as expired. The one-second ticks do nothing.
     */
    private class CodeAgedTimer extends CountDownTimer {

        public CodeAgedTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            KJLoger.debug("验证码失效");
            // 验证码失效
            authCode = "codeAged";
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
