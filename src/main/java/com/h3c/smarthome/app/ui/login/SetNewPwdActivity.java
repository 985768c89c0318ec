/*
 * Final step of password recovery. The screen shows the account name passed in the launching
 * intent and lets the user type, reveal and submit a new password. The OK button is enabled only
 * while both the shown name and the password field are non-empty. A click validates the password
 * locally before calling resetPassword with that name. A successful reset toasts and closes the
 * screen; a failure only toasts, leaving the entry in place for another try.
 */
package com.h3c.smarthome.app.ui.login;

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
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.ui.AsyncActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 忘记密码 设置新密码
 * 
 * 
 */
public class SetNewPwdActivity extends AsyncActivity {
    @BindView(id = R.id.setnewpwd_tv_username)
    TextView mtvUsername;

    @BindView(id = R.id.setnewpwd_tb_topbar)
    RelativeLayout mRlTopbar;  
    
    @BindView(click = true, id = R.id.setnewpwd_et_usernewpwd)
    EditText mEtNewPwd;

    @BindView(click = true, id = R.id.setnewpwd_rl_newpwdvi)
    RelativeLayout mRlPwdvi;

    @BindView(id = R.id.setnewpwd_iv_newpwdvi)
    ImageView mIvPwdvi;

    @BindView(click = true, id = R.id.setnewpwd_btn_ok)
    Button mBtnOk;

    /**
     * 0 while the password is masked and 1 while it is shown. pwdVisibility flips it.
     */
    int PWD_TAG = 0;

    /**
     * Name and password of the last reset request, set only right before the call.
     */
    private String intentuser = "";

    private String intentpwd = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_setnewpwd);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        String username = intent.getExtras().getString("username");
        // A blank name leaves the text view empty, which keeps the OK button disabled through the
        // watcher added in initWidget.
        if (AppUtil.isNotBlank(username)) {
            mtvUsername.setText(username);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
        // 刚进来时设置密码按钮设置为不可点击
        mBtnOk.setClickable(false);
        mBtnOk.setAlpha(0.5f);
        mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtNewPwd.setTypeface(Typeface.DEFAULT);
        mEtNewPwd.setTransformationMethod(new PasswordTransformationMethod());
        // Caps the new password at 16 characters.
        mEtNewPwd.addTextChangedListener(new MaxLengthWatcher(16, false, true, mEtNewPwd));
        mEtNewPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 只有当用户名和新密码都不为空时，确定按钮才可点击
                if (mtvUsername.getText().toString().equals("") || mEtNewPwd.getText().toString().equals("")) {
                    // Alpha 0.5 marks the disabled state and 1.0 the enabled one. Clickability and
                    // alpha always change together.
                    mBtnOk.setClickable(false);
                    mBtnOk.setAlpha(0.5f);
                }
                else {
                    mBtnOk.setClickable(true);
                    mBtnOk.setAlpha(1.0f);
                }

            }
        });

    }

    private void initTopbar() {
        int layoutId = R.id.setnewpwd_tb_topbar;
        TextView mTvTitle = (TextView)mRlTopbar.findViewById(R.id.topbar_tv_title);
        String Title = getResources().getString(R.string.set_pwd);
        mTvTitle.setTextColor(getResources().getColor(R.color.black));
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
            case R.id.setnewpwd_et_usernewpwd:
                int index = mEtNewPwd.getSelectionStart(); // 获取光标所在位置
                // Showing the cursor again undoes the hide done by pwdVisibility after each
                // toggle.
                mEtNewPwd.setSelection(index);
                mEtNewPwd.setCursorVisible(true);
                break;
            case R.id.setnewpwd_rl_newpwdvi:
                pwdVisibility();
                break;
            case R.id.setnewpwd_btn_ok:
                resetPwd();
                break;
            default:
                break;
        }
    }

    // 重新设置密码
    private void resetPwd() {
        String pwdString = mEtNewPwd.getText().toString();
        // 检查密码格式的合法性
        if (AppUtil.isBlank(pwdString)) {
            ViewInject.toast(getString(R.string.msg_pwd_empry));
        }
        else if (!AppUtil.validUserPwd(getApplicationContext(), pwdString)) {
            // An invalid password clears the field, and the text watcher then disables OK again.
            mEtNewPwd.setText("");
        }
        else {
            intentuser = mtvUsername.getText().toString();
            intentpwd = pwdString;

            try {
                // A new callback is created for each request. Success toasts and finishes this
                // screen. Failure shows a fixed message whatever rc holds, so the returned code is
                // not shown.
                ServiceFactory.getUserService().resetPassword(intentuser, intentpwd, new CommonSdkCallBack(this) {

                    @Override
                    public void subSuccess(CallResultEntity crEny) {
                        ViewInject.toast(SetNewPwdActivity.this.getString(R.string.msg_setnewpwd_suc));
                        SetNewPwdActivity.this.finish();

                    }

                    @Override
                    public void subFailed(RetCodeEnum rc, String string) {
                        ViewInject.toast(SetNewPwdActivity.this.getString(R.string.msg_resetpwd_failed));
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 密码可见与不可见的切换
    private void pwdVisibility() {
        // The icon and the transformation switch together. The cursor is hidden after every toggle
        // and shown again by the next tap on the field.
        if (PWD_TAG == 0) {
            mIvPwdvi.setImageResource(R.drawable.pwd_visibility);
            mEtNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            PWD_TAG = 1;
        }
        else {
            mIvPwdvi.setImageResource(R.drawable.pwd_invisibility);
            mEtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            PWD_TAG = 0;
        }
        mEtNewPwd.setCursorVisible(false);
    }

}
