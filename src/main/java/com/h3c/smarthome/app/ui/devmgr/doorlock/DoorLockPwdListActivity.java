/*
 * Shows the passwords of one door lock port in a pull-to-refresh list. Rows can be tapped to share
 * a password or swiped to delete one. Each time the screen resumes, getPwdsData fetches the list;
 * a pull-down does the same fetch without the progress dialog. Both replace the shared pwdList in
 * place, which the adapter, the tap and swipe listeners, and deletePwd all read directly. The add
 * button and the top bar's right action open the create screen only while fewer than 8 passwords
 * are loaded. A swipe delete goes from the menu tap to a confirm dialog and then to deletePwd,
 * which removes the row locally once the service reports success.
 */
package com.h3c.smarthome.app.ui.devmgr.doorlock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockNewPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdListEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.dpsdk.TimeUtils;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshSwipeMenuListView;
import com.h3c.smarthome.app.swipemenulistview.SwipeMenu;
import com.h3c.smarthome.app.swipemenulistview.SwipeMenuCreator;
import com.h3c.smarthome.app.swipemenulistview.SwipeMenuItem;
import com.h3c.smarthome.app.swipemenulistview.SwipeMenuListView;
import com.h3c.smarthome.app.ui.devmgr.BaseDeviceAsyncActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 智能门锁--密码列表
 *
 */
public class DoorLockPwdListActivity extends BaseDeviceAsyncActivity {
    @BindView(id = R.id.pwdlist_tb_topbar)
    RelativeLayout             mRlTopbar;

    /**
     * Pull-to-refresh wrapper; the list that actually holds rows is its inner view, fetched into
     * pwdListView in initWidget.
     */
    @BindView(id = R.id.door_lock_pwd_lv)
    PullToRefreshSwipeMenuListView mPtrflvPwd;
    SwipeMenuListView          pwdListView;
    private PwdAdapter         adapter;

    // 密码列表
    private List<DoorLockPwdEntity> pwdList      = new ArrayList<DoorLockPwdEntity>();

    @BindView(id = R.id.lock_pwd_add_btn, click = true)
    private Button             pwdAddBtn;

    /**
     * Overwritten by every successful list load and copied into each entity handed to the share
     * screen; it stays 0 until the first load succeeds.
     */
    int                        encry;                                                 //是否加密

    /**
     * Falls back to 0 when the "portNum" extra is absent; every fetch and delete call, and every
     * intent to the create and share screens, carries this value.
     */
    private int                lockPortNum;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_door_lock_pwd_list);
    }

    @Override
    public void initData() {
        lockPortNum = getIntent().getIntExtra("portNum", 0);
    }

    /**
     * Sets the top bar colour, title and back icon, and installs one click listener that tells the
     * left and right areas apart by view id.
     */
    private void initTopbar() {
        int layoutId = R.id.pwdlist_tb_topbar;
        int imgId = R.drawable.back_white;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.aty_door_lock_share_bgr));
        String title = getResources().getString(R.string.door_lock_pwd_title);
        ImageView mIvRight = (ImageView)mRlTopbar.findViewById(R.id.topbar_iv_right_small);
        // The right icon is hidden here, but the right area's click case is still handled below.
        mIvRight.setVisibility(View.GONE);
        mIvRight.setImageResource(R.drawable.scene_add_button);
        ImageView mIvLeft = (ImageView)mRlTopbar.findViewById(R.id.topbar_iv_left);
        mIvLeft.setImageResource(imgId);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    case R.id.topbar_rl_right:
                        // Same cap of 8 as in widgetClick; it counts only what has been loaded, so
                        // before the first successful load the list is empty and the check passes.
                        if (pwdList.size() >= 8)
                        {
                            ViewInject.toast(getString(R.string.door_lock_share_pwd_max));
                        }
                        else
                        {
                            Intent intent = new Intent(DoorLockPwdListActivity.this, DoorLockCreatPwdActivity.class);
                            intent.putExtra("portNum", lockPortNum);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };
        setTopBar(layoutId, title, l, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
    }

    /**
     * Fetches the lock's passwords behind a progress dialog that cannot be cancelled; both
     * callbacks hide the dialog before doing anything else.
     */
    private void getPwdsData() {
        showProgressDialog(getString(R.string.door_lock_pwd_refresh_msg), false);
        ServiceFactory.getCentrumService().getDoorLockPwds(lockPortNum, new CommonSdkCallBack(this) {
            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String errMsg) {
                hideProgressDialog();
                ViewInject.toast(retCodeEnum);
            }

            @Override
            public void subSuccess(CallResultEntity rcRst) {
                hideProgressDialog();
                if(null != rcRst && rcRst instanceof DoorLockPwdListEntity) {
                    DoorLockPwdListEntity entity = (DoorLockPwdListEntity)rcRst;
                    encry = entity.getEncry();
                    List<DoorLockPwdEntity> list = entity.getInfoList();
                    // Clearing and refilling keeps the same list object, which the adapter and the
                    // listeners read directly instead of holding their own copy.
                    pwdList.clear();
                    pwdList.addAll(list);
                }
                // Runs on every success, even when the result is not a password list; the rows are
                // then redrawn from the unchanged list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initWidget() {
        // The adapter must exist before any fetch callback calls notifyDataSetChanged; onResume
        // starts the first fetch.
        initTopbar();
        adapter = new PwdAdapter(this);

        // Only pull-down refresh is enabled; the pull-up and scroll loading callbacks below stay
        // empty.
        mPtrflvPwd.setPullLoadEnabled(false);
        mPtrflvPwd.setScrollLoadEnabled(false);
        mPtrflvPwd.setPullRefreshEnabled(true);

        mPtrflvPwd.setHeaderDescId(R.string.door_lock_pwd_refresh_msg);
        mPtrflvPwd.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Same request and handling as getPwdsData, except that it ends the pull header
                // instead of hiding a progress dialog.
                ServiceFactory.getCentrumService().getDoorLockPwds(lockPortNum, new CommonSdkCallBack(DoorLockPwdListActivity.this) {
                    @Override
                    public void subFailed(RetCodeEnum retCodeEnum, String errMsg) {
                        mPtrflvPwd.onPullDownRefreshComplete();
                        ViewInject.toast(retCodeEnum);
                    }

                    @Override
                    public void subSuccess(CallResultEntity rcRst) {
                        mPtrflvPwd.onPullDownRefreshComplete();
                        if(null != rcRst && rcRst instanceof DoorLockPwdListEntity) {
                            DoorLockPwdListEntity entity = (DoorLockPwdListEntity)rcRst;
                            encry = entity.getEncry();
                            List<DoorLockPwdEntity> list = entity.getInfoList();
                            pwdList.clear();
                            pwdList.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onPullDownResetHeader(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            }

            @Override
            public void onPullUpResetFooter(PullToRefreshBase<SwipeMenuListView> refreshView) {
            }
        });
        // The adapter, the swipe menu and both listeners go on the inner list, not on the
        // pull-to-refresh wrapper.
        pwdListView = mPtrflvPwd.getRefreshableView();
        pwdListView.setAdapter(adapter);
        pwdListView.setMenuCreator(new MySwipeMenuCreator(this));
        pwdListView.setOnSwipeListener(swipeListener);
        pwdListView.setOnMenuItemClickListener(menuItemClickListener);
    }

    /**
     * Only onItemClick does work; swipe start and end are ignored.
     */
    private SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {
        public void onSwipeStart(int position) {
        }

        public void onSwipeEnd(int position) {
        }

        public void onItemClick(int position) {
            //点击Item跳到密码分享界面
            if(position >= 0 && position <= pwdList.size() - 1) {
                // Copies one row's fields plus the list-wide encry value into a single entity, so
                // the share screen receives everything in one extra.
                DoorLockNewPwdEntity newPwdEntity = new DoorLockNewPwdEntity();
                newPwdEntity.setEncry(encry);
                newPwdEntity.setEndTime(pwdList.get(position).getEndTime());
                newPwdEntity.setPasswd(pwdList.get(position).getPasswd());
                newPwdEntity.setPasswdId(pwdList.get(position).getPasswdId());
                newPwdEntity.setStartTime(pwdList.get(position).getStartTime());
                newPwdEntity.setNote(pwdList.get(position).getNote());
                //跳到密码详情
                Intent intent = new Intent(getApplicationContext(), DoorLockSharePwdActivity.class);
                intent.putExtra("portNum", lockPortNum);
                intent.putExtra("newPwd", newPwdEntity);
                startActivity(intent);
            }
        };
    };
    /**
     * Holds the swiped row's password between the menu tap and the dialog confirm, because
     * deletePwd() runs later from the dialog and takes no argument; its row is found again then.
     */
    private int delPosition;
    private DoorLockPwdEntity delPwd;
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Stores the row's password and shows the confirm dialog; deletion happens only after
            // the user confirms. With one menu item per row, index is not checked.
            if(position >= 0 && position <= pwdList.size() - 1){
                delPosition = position;
                delPwd = pwdList.get(position);
                showDeletesDialog();
            }
            // Returns true for every position, in range or not.
            return true;
        }

        @Override
        public void onMenuItem(int position, SwipeMenu menu) {}
    };

    private SwipeMenuListView.OnItemLongClickListener mLongClickListener = new SwipeMenuListView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int index) {
        }
    };

    /**
     * Gives every row one red "删除" menu item of width 200, which is the only item
     * menuItemClickListener receives.
     */
    class MySwipeMenuCreator implements SwipeMenuCreator {
        private Context mContext;

        public MySwipeMenuCreator(Context context) {
            this.mContext = context;
        }

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem exitItem = new SwipeMenuItem(mContext);
            exitItem.setWidth(200);
            exitItem.setTitle("删除");
            exitItem.setTitleSize(15);
            exitItem.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
            exitItem.setTitleColor(Color.parseColor("#ffffff"));
            // add to menu
            menu.addMenuItem(exitItem);
        }
    }

    /**
     * Builds the confirm dialog by overriding show(), so the buttons and message are wired each
     * time it is shown.
     */
    private void showDeletesDialog() {
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput,
                true, false) {
            @Override
            public void show() {
                Button confirm = (Button)findViewById(R.id.alert_noinput_btn_yes);
                Button cancel = (Button)findViewById(R.id.alert_noinput_btn_cancel);
                TextView msg = (TextView)findViewById(R.id.alert_noinput_tv_content);
                String str = DoorLockPwdListActivity.this.getString(R.string.door_lock_delete_confirm);
                msg.setText(str);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before deleting, so the delete progress dialog is not stacked
                        // over the confirm dialog.
                        dismiss();
                        deletePwd();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dismiss();
                    }
                });
                // Called last, after the text and both click listeners are set.
                super.show();
            }
        };

        dialog.show();
    }

    /**
     * Sends a one-element password list to the service for this port. On success the row is
     * removed locally instead of reloading the whole list.
     */
    private void deletePwd() {
        final List<DoorLockPwdEntity> passwdList = new ArrayList<DoorLockPwdEntity>();
        // The list may have been reloaded while the confirm dialog was open, so the password's row
        // is looked up again; a password gone meanwhile sends nothing.
        delPosition = pwdList.indexOf(delPwd);
        if(delPosition >= 0) {
            showProgressDialog(getString(R.string.door_lock_delete_msg), false);
            passwdList.add(pwdList.get(delPosition));
            ServiceFactory.getCentrumService().deleteDoorLockPwd(lockPortNum, passwdList, new CommonSdkCallBack() {
                @Override
                public void subSuccess(CallResultEntity crEny) {
                    hideProgressDialog();
                    // Uses the index found by the indexOf lookup above.
                    pwdList.remove(delPosition);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void subFailed(RetCodeEnum rc, String msg) {
                    hideProgressDialog();
                    ViewInject.toast(rc);
                }
            });
        }
    }

    /**
     * Handles the add button with the same cap of 8 as the top bar's right action, then passes
     * every click on to the base class.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.lock_pwd_add_btn:
                if (pwdList.size() >= 8) {
                    ViewInject.toast(getString(R.string.door_lock_share_pwd_max));
                }
                else {
                    Intent intent = new Intent(this, DoorLockCreatPwdActivity.class);
                    intent.putExtra("portNum", lockPortNum);
                    startActivity(intent);
                }
                break;
        }
        super.widgetClick(v);
    }

    /**
     * Reloads on every resume, so passwords added on the create screen show up when the user
     * returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPwdsData();
    }

    /**
     * Adapter over the activity's pwdList; getCount and getItem read it live, so
     * notifyDataSetChanged is enough after the list changes.
     */
    private class PwdAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public PwdAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pwdList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for out-of-range positions, and getView then leaves the row's text
            // untouched.
            return position < pwdList.size() && position >= 0 ? pwdList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; no password id is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call but is replaced by the cached one when a
            // recycled view is passed in.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_door_lock_pwd, null);

                holder.tvIdTitle = (TextView)convertView.findViewById(R.id.pwd_id_tv);
                holder.tvStartTime = (TextView)convertView.findViewById(R.id.pwd_start_time_tv);
                holder.tvEndTime = (TextView)convertView.findViewById(R.id.pwd_end_time_tv);
                holder.tvPwdNote = (TextView)convertView.findViewById(R.id.pwd_note_tv);

                // Caches the four text views on the row so recycled rows skip findViewById.
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            if(getItem(position) != null) {
                holder.tvIdTitle.setText("ID:" + ((DoorLockPwdEntity)getItem(position)).getPasswdId());
                String noteStr = ((DoorLockPwdEntity)getItem(position)).getNote();
                // Visibility is set in both branches because a recycled row may still carry the
                // previous row's state; a null or empty note hides the line.
                if(TextUtils.isEmpty(noteStr))
                {
                    holder.tvPwdNote.setVisibility(View.GONE);
                }
                else
                {
                    holder.tvPwdNote.setVisibility(View.VISIBLE);
                    holder.tvPwdNote.setText(noteStr);
                }
                //得到的时间单位为秒
                long startTime = ((DoorLockPwdEntity)getItem(position)).getStartTime()* 1000l;
                long endTime = ((DoorLockPwdEntity)getItem(position)).getEndTime()* 1000l;
                String startTimeStr = DoorLockPwdListActivity.this.getString(R.string.door_lock_pwd_start_time_title);
                String endTimeStr = DoorLockPwdListActivity.this.getString(R.string.door_lock_pwd_end_time_title);
                holder.tvStartTime.setText(startTimeStr + TimeUtils.formatDateM(startTime));
                holder.tvEndTime.setText(endTimeStr + TimeUtils.formatDateM(endTime));
            }
            return convertView;
        }
    }

    /**
     * Per-row cache of the ID, start, end and note text views, stored on the row view as its tag.
     */
    private class ViewHolder {
        TextView     tvIdTitle;
        TextView     tvStartTime;
        TextView     tvEndTime;
        TextView     tvPwdNote;
    }

    /**
     * Checks every AlarmTypeEnum value and appends the name of each one whose index equals the
     * entry's warning type. It returns an empty string when none match, and joined names if more
     * than one value shares that index.
     */
    private String getMessageText(DoorLockLogEntity entity) {
        StringBuilder message = new StringBuilder();
        for (DoorLockLogEntity.AlarmTypeEnum alarmEnum : DoorLockLogEntity.AlarmTypeEnum.values()) {
            if (entity.getWarningType() == alarmEnum.getIndex()) {
                message.append(alarmEnum.getName());
            }
        }
        return message.toString();
    }

    /**
     * Simply finishes, the same as the back arrow in the top bar.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
