/*
 * Shows a temporary door-lock password received through the launching Intent and lets the user
 * pass it on by SMS or as a WeChat image. initData reads the port number and password entity from
 * the Intent extras. initWidget then fills in the top bar, the decrypted password, the validity
 * window and the optional note from them. The share button opens a bottom dialog with two icons:
 * one prefills an SMS with step-by-step unlock instructions, the other captures the top panel as a
 * screenshot and sends it through the share SDK, whose listener reacts only to errors. The share
 * SDK is released in onDestroy.
 */
package com.h3c.smarthome.app.ui.devmgr.doorlock;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockNewPwdEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.dpsdk.TimeUtils;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.kymjs.kjframe.ui.BindView;

/**
 * 临时密码分享
 */
public class DoorLockSharePwdActivity extends AsyncActivity {
    
    /**
     * Taken from the "portNum" extra, 0 when the extra is absent; initWidget uses it to look up
     * the lock device in MemoryDataManager.
     */
    private int lockPortNum;
    /**
     * Taken from the "newPwd" extra and may be null; initWidget, getPwdText and both dialog
     * listeners check it before use.
     */
    DoorLockNewPwdEntity newPwdEntity;
    
    /**
     * Despite its name, this view receives the validity-period text built in initWidget, not a
     * lock name.
     */
    @BindView(id = R.id.door_lock_name_text)
    TextView nameText;
    
    @BindView(id = R.id.door_lock_pwd_text)
    TextView pwdText;
    
    @BindView(id = R.id.door_lock_pwd_note)
    TextView noteText;
    
    @BindView(click = true, id = R.id.door_lock_share_btn)
    Button shareBtn;
    
    /**
     * Panel that AppUtil.screenShot captures as the image shared to WeChat, so what it shows at
     * click time is what gets sent.
     */
    @BindView(id = R.id.door_lock_share_top_ll)
    LinearLayout shareTopLl;
    
    @BindView(id = R.id.door_lock_share_tb_topbar)
    RelativeLayout mRlTopbar;
    
    /**
     * Only onError does anything, toasting the failure message; start, success and cancel are
     * silently ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        
        /**
         * 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            
        }

        /**
         * 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }
        
        /**
         * 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DoorLockSharePwdActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        
        /**
         * 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        
        }
    };
    
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_door_lock_share_pwd);
    }
    
    @Override
    public void initData() {
        Intent intent = this.getIntent();
        lockPortNum = intent.getIntExtra("portNum", 0);
        newPwdEntity = (DoorLockNewPwdEntity)intent.getSerializableExtra("newPwd");
    }
    
    /**
     * 设置topbar
     */
    private void initTopbar() {
        int layoutViewId = R.id.door_lock_share_tb_topbar;
        // The top bar is recoloured and given a white back icon and this screen's title, with the
        // right icon hidden.
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.aty_door_lock_share_bgr));
        String title = getResources().getString(R.string.door_lock_temporary_pwd);
        
        //弹出右布局对象;
        ImageView rightIv = (ImageView)mRlTopbar.findViewById(R.id.topbar_iv_right);
        rightIv.setVisibility(View.GONE);
        
        //弹出左布局对象;
        ImageView leftIv = (ImageView)mRlTopbar.findViewById(R.id.topbar_iv_left);
        leftIv.setImageResource(R.drawable.back_white);
        
        // Only a click whose view id is topbar_rl_left closes the screen; any other id falls to
        // the empty default.
        View.OnClickListener topbarLeftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 顶部左边布局
                    case R.id.topbar_rl_left:
                        finish();
                    default:
                        break;
                }
            }
        };
        setTopBar(layoutViewId, title, topbarLeftListener, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
    }

    @Override
    public void initWidget() {
        initTopbar();
        // The password is shown only when the entity holds a non-empty encrypted value; AesUtil
        // decrypts it with the current gateway's control password from AbsSmartHomeHttp.curGwInfo.
        if(newPwdEntity != null && !TextUtils.isEmpty(newPwdEntity.getPasswd())) {
            String pass = AesUtil.decrypt(AbsSmartHomeHttp.curGwInfo.getCtrlPassword(), newPwdEntity.getPasswd());
            pwdText.setText(pass);
        }
        DeviceEntity curDev = MemoryDataManager.getDeviceByPortNum(lockPortNum);
        // Validity text and note are filled only when both the device for lockPortNum is found and
        // the entity exists; otherwise the layout's own texts stay.
        if(curDev != null && newPwdEntity != null) {
            // The entity times are scaled by 1000, treating them as seconds, and the long literal
            // keeps the product in long arithmetic, e.g. 1600000000 becomes 1600000000000 ms for
            // TimeUtils.formatDateM.
            long startTime = newPwdEntity.getStartTime() * 1000L;
            long endTime = newPwdEntity.getEndTime() * 1000L;
            nameText.setText("有效时间：" + TimeUtils.formatDateM(startTime) + "~" + TimeUtils.formatDateM(endTime));
            // An empty or null note hides its view entirely instead of leaving a blank line.
            if(TextUtils.isEmpty(newPwdEntity.getNote())) {
                noteText.setVisibility(View.GONE);
            } else {
                noteText.setVisibility(View.VISIBLE);
                noteText.setText(newPwdEntity.getNote());
            }
        } 
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.door_lock_share_btn: {
                showShareTypeDialog();
                break;
            }
        }
        // The base class is called after the share button is handled, so it still sees every
        // click.
        super.widgetClick(v);
    }

    /**
     * 分享类型选择对话框
     */
    private void showShareTypeDialog() {
        // The dialog is an anonymous CommonDialog subclass; show() is overridden so the click
        // listeners are attached to the inflated layout's icons before the dialog actually
        // appears.
        Dialog dialog = new CommonDialog(this, R.layout.dialog_lock_pwd_share, true, true,
            Gravity.BOTTOM) {
            @Override
            public void show() {
                ImageView msgBtn = (ImageView)this.findViewById(R.id.share_type_msg_btn);
                ImageView wechatBtn = (ImageView)this.findViewById(R.id.share_type_wechat_btn);
                
                msgBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // An SMS is composed only when a password exists, but the dialog is
                        // dismissed in either case.
                        if(newPwdEntity != null && !TextUtils.isEmpty(newPwdEntity.getPasswd())) {
                            sendSMS(getPwdText(newPwdEntity));
                        }
                        dismiss();
                    }
                });
                wechatBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(newPwdEntity != null && !TextUtils.isEmpty(newPwdEntity.getPasswd())) {
                            // Sharing goes ahead only if UMShareAPI reports the WEIXIN client
                            // installed; otherwise a toast explains and the dialog still closes.
                            if(UMShareAPI.get(DoorLockSharePwdActivity.this)
                                .isInstall(DoorLockSharePwdActivity.this, SHARE_MEDIA.WEIXIN)) {
                                UMImage image = new UMImage(DoorLockSharePwdActivity.this,
                                    AppUtil.screenShot(shareTopLl));
                                // The screenshot image doubles as its own thumbnail.
                                image.setThumb(image);
                                new ShareAction(DoorLockSharePwdActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN).withText("H3C智能门锁")
                                    .withMedia(image).setCallback(shareListener).share();
                            } else {
                                ViewInject.toast(getString(R.string.door_lock_share_wechat_uninstall));
                            }
                        }
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }
    
    /**
     * Builds the SMS body. A null entity yields only the greeting line. Otherwise it gives four
     * numbered steps with the decrypted code, then a note with the validity window. The password
     * itself is not checked for emptiness here; both callers check before calling.
     */
    private String getPwdText(DoorLockNewPwdEntity newPwdEntity) {
        String pwdText;
        if(newPwdEntity == null) {
            pwdText = "欢迎使用H3C智能门锁：";
        } else {
            long startTime = newPwdEntity.getStartTime() * 1000L;
            long endTime = newPwdEntity.getEndTime() * 1000L;
            String pass = AesUtil.decrypt(AbsSmartHomeHttp.curGwInfo.getCtrlPassword(), newPwdEntity.getPasswd());
            // The code is followed by the instruction to confirm with the enter key, matching step
            // 2's wording.
            String pass2 = pass + "，再按\"↵\"";
            String note = "备注：验证码有效时间：" + TimeUtils.formatDateM(startTime) + "~" + TimeUtils.formatDateM(endTime) + "，单次有效。";
            pwdText = 
                "欢迎使用H3C智能门锁：\n1：请触碰触控面板，点亮屏幕\r\n" 
                    + "2：输入两位唤醒码：00，再按\"↵\"\n"
                    + "3：输入六位验证码：" +  pass2 + "\n"
                    + "4：等待远程验证，待显示\"已开锁\"后,下压把手开门\n"
                    + note;
        }
        return pwdText;
    }

    private void sendSMS(String smsBody) {
        // An "smsto:" URI with no number leaves the recipient for the user to choose, and the
        // "sms_body" extra prefills the message text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(
            Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        // Back closes the screen directly through finish().
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share API is released after the base teardown, since this screen created and used
        // it.
        UMShareAPI.get(this).release();
    }
}
