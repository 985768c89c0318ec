package com.h3c.smarthome.app.ui.devmgr.doorlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DoorLockEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogListEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogRequestEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.dpsdk.TimeUtils;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.pickerview.TimePickerDialog;
import com.h3c.smarthome.app.pickerview.data.Type;
import com.h3c.smarthome.app.pickerview.data.WheelCalendar;
import com.h3c.smarthome.app.pickerview.listener.OnDateSetListener;
import com.h3c.smarthome.app.ui.devmgr.BaseDeviceAsyncActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class DoorLockOpenLogsActivity extends BaseDeviceAsyncActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    @BindView(id = R.id.openlist_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.door_lock_open_ptrlv)
    PullToRefreshListView mPtrflvOpen;

    @BindView(id = R.id.open_time_filter)
    TextView time_filter_text;

    private ListView mLvOpenListView; // 开锁记录列表
    private OpenLogsAdapter adapter;
    private int lockPortNum;
    /**
     * The paging cursor is these two values as returned by the last page. A fresh load resets both
     * to 0, and pull-up sends them back unchanged.
     */
    private long nextLogTimeStamp = 0; // 下次开始记录时间点
    private int nextLogIndex = 0; // 下次开始记录位置
    private List<DoorLockLogEntity> openLogList = new ArrayList<>();

    /**
     * Page size used for every request.
     */
    private static final int LOG_NUM = 30; // 获取的日志数量
    /**
     * Filter time in seconds; 0 means no day has been picked. While it is 0, reSetOpenNum clears
     * the new-open count and showTimeDialog leaves the wheel at its default.
     */
    private long mTimeFilterMillSeconds;
    private TimePickerDialog mDialogDate;
    /**
     * One request object is shared by all three loaders. Each call sets every field before
     * sending, so one loader's cursor never leaks into another's request.
     */
    private DoorLockLogRequestEntity requestEntity = new DoorLockLogRequestEntity();
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_door_lock_open_list);
    }

    @Override
    public void initData() {
        // Port number of the lock; it defaults to 0 when the extra is missing.
        lockPortNum = getIntent().getIntExtra("portNum", 0);
        reSetOpenNum();
    }

    /**
     * 重置之前新的开锁事件数量，提醒消掉
     */
    private void reSetOpenNum() {
        // Clear the unread-open reminder only for the unfiltered list. A list filtered to one day
        // may not include the newest opens.
        if (mTimeFilterMillSeconds == 0) {
            DeviceEntity device = MemoryDataManager.getDeviceByPortNum(lockPortNum);
            if (device != null) {
                DeviceEntity<DoorLockEntity> doorLock = device;
                if (doorLock != null && doorLock.getAttributeStatus() != null) {
                    AppUtil.resetDoorLockOpenNum(doorLock.getAttributeStatus().getLockSn());
                }
            }
        }
    }

    private void initTopbar() {
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.aty_door_lock_share_bgr));
        String title = getResources().getString(R.string.door_lock_open_title);
        ImageView mIvRight = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_right_small);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.door_lock_open_time);
        ImageView backIv = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_left);
        backIv.setImageResource(R.drawable.back_white);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    case R.id.topbar_rl_right:
                        showTimeDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(R.id.openlist_tb_topbar, title, listener,
                TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
        // This starts the first load before initWidget creates adapter. The callback calls
        // adapter.notifyDataSetChanged, so it must not run before initWidget returns.
        getLogsData();
    }

    /**
     * 获取开锁日志
     */
    private void getLogsData() {
        showProgressDialog(getString(R.string.door_lock_open_refresh_msg), false);
        nextLogTimeStamp = 0;
        nextLogIndex = 0;
        mPtrflvOpen.setPullLoadEnabled(true);

        requestEntity.setAccessNum(LOG_NUM);
        requestEntity.setFilterTime(mTimeFilterMillSeconds);
        requestEntity.setPortNum(lockPortNum);
        requestEntity.setStartTime(nextLogTimeStamp);
        requestEntity.setStartIndex(nextLogIndex);
        ServiceFactory.getCentrumService().getDoorLockOpenLogs(requestEntity, new CommonSdkCallBack(this) {
            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String retMsg) {
                mPtrflvOpen.onPullDownRefreshComplete();
                hideProgressDialog();
                ViewInject.toast(retCodeEnum);
            }

            @Override
            public void subSuccess(CallResultEntity callResult) {
                mPtrflvOpen.onPullDownRefreshComplete();
                hideProgressDialog();
                if (null != callResult && callResult instanceof DoorLockLogListEntity) {
                    DoorLockLogListEntity openLogsEntity = (DoorLockLogListEntity) callResult;
                    // Pull-up stays possible only while the server reports more pages. This is why
                    // a fresh load turns it back on first.
                    mPtrflvOpen.setPullLoadEnabled(!openLogsEntity.isEnd());
                    nextLogTimeStamp = openLogsEntity.getNextLogTimeStamp();
                    nextLogIndex = openLogsEntity.getNextLogIndex();
                    List<DoorLockLogEntity> logs = openLogsEntity.getInfoList();
                    // Clears the list even when the page is empty, so an empty result shows an
                    // empty list. A result of another type leaves the old list in place.
                    openLogList.clear();
                    if (null != logs && logs.size() > 0) {
                        openLogList.addAll(logs);
                        getNewOpenTime(logs.get(0));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 记录新获查询的最新开锁记录时间
     */
    private void getNewOpenTime(DoorLockLogEntity lockLogEntity) {
        long newTime = lockLogEntity.getTimeStamp();
        DeviceEntity device = MemoryDataManager.getDeviceByPortNum(lockPortNum);
        if (device != null) {
            DeviceEntity<DoorLockEntity> doorLock = device;
            if (doorLock != null && doorLock.getAttributeStatus() != null) {
                long time = AppUtil.getDoorLockOpenNewTime(doorLock.getAttributeStatus().getLockSn());
                if (newTime != 0l && newTime > time) {
                    AppUtil.setDoorLockOpenNewTime(doorLock.getAttributeStatus().getLockSn(), newTime);
                }
            }
        }
    }

    @Override
    public void initWidget() {
        initTopbar();
        mPtrflvOpen.setPullLoadEnabled(true);
        mPtrflvOpen.setScrollLoadEnabled(false);
        mPtrflvOpen.setPullRefreshEnabled(true);
        mPtrflvOpen.setHeaderDescId(R.string.door_lock_open_refresh_header_msg);
        mPtrflvOpen.setFooterDescId(R.string.door_lock_open_refresh_footer_msg);
        mPtrflvOpen.setOnRefreshListener(this);

        mLvOpenListView = mPtrflvOpen.getRefreshableView();
        mLvOpenListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLvOpenListView.setDivider(getResources().getDrawable(R.color.setting_divider_color));
        mLvOpenListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.length_1));
        mLvOpenListView.setVerticalScrollBarEnabled(false);
        mLvOpenListView.setFastScrollEnabled(false);
        adapter = new OpenLogsAdapter(this);
        mLvOpenListView.setAdapter(adapter);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        super.widgetClick(v);
    }


    private void showTimeDialog() {
        // Bounds of the picker wheel in milliseconds.
        long minValueMillseconds = 1514736000000l;
        long maxValueMillseconds = 2082729599000l;
        // The dialog is built once and reused. On later opens, the wheel is moved to the chosen
        // filter day, converted back to milliseconds.
        if (null == mDialogDate) {
            mDialogDate = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            // Stores seconds, not milliseconds, despite the field name:
                            // 1,700,000,000,000 ms becomes 1,700,000,000. Every use relies on
                            // this: showTimeDialog multiplies it back by 1000, and it goes
                            // straight into setFilterTime.
                            mTimeFilterMillSeconds = TimeUtils.getDateEnd(millseconds) / 1000;
                            String time = TimeUtils.formatDateDay(millseconds);
                            time_filter_text.setText(time);

                            getLogsData();
                        }

                    })
                    .setMinMillseconds(minValueMillseconds)
                    .setMaxMillseconds(maxValueMillseconds)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.aty_door_lock_open_time_title))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.aty_door_lock_text_color))
                    .setWheelItemTextSize(14)
                    .build();
        } else {
            if (mDialogDate.getPickerConfig() != null && mTimeFilterMillSeconds != 0) {
                mDialogDate.getPickerConfig().mCurrentCalendar = new WheelCalendar(mTimeFilterMillSeconds * 1000);
            }
        }
        mDialogDate.show(getSupportFragmentManager(), "year_month");
    }

    /**
     * 获取展示文本
     */
    private String getMessageText(DoorLockLogEntity entity) {
        StringBuilder message = new StringBuilder();

        for (DoorLockLogEntity.UserTypeEnum userEnum : DoorLockLogEntity.UserTypeEnum.values()) {
            if (entity.getUserType() == userEnum.getIndex()) {
                message.append(userEnum.getName());
            }
        }
        // A user number of 0 is omitted, and remote users never show a number.
        if (entity.getUserNum() != 0 && entity.getUserType() != DoorLockLogEntity.UserTypeEnum.REMOTEUSER.getIndex()) {
            message.append(entity.getUserNum());
        }
        message.append("-");
        DoorLockLogEntity.OpenTypeEnum[] openTypes = DoorLockLogEntity.OpenTypeEnum.values();
        for (DoorLockLogEntity.OpenTypeEnum openEnum : openTypes) {
            if (entity.getOpenType() == openEnum.getIndex()) {
                message.append(openEnum.getName());
            }
        }
        // The dynamic password id is shown only for remote users and only when it is nonzero.
        if (entity.getDynaPasswdId() != 0 && entity.getUserType() == DoorLockLogEntity.UserTypeEnum.REMOTEUSER.getIndex()) {
            message.append("[ID:" + entity.getDynaPasswdId() + "]");
        }
        return message.toString();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        nextLogTimeStamp = 0;
        nextLogIndex = 0;
        mPtrflvOpen.setPullLoadEnabled(true);

        requestEntity.setAccessNum(LOG_NUM);
        requestEntity.setFilterTime(mTimeFilterMillSeconds);
        requestEntity.setPortNum(lockPortNum);
        requestEntity.setStartTime(nextLogTimeStamp);
        requestEntity.setStartIndex(nextLogIndex);
        ServiceFactory.getCentrumService().getDoorLockOpenLogs(requestEntity, new CommonSdkCallBack(this) {
            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String retMsg) {
                mPtrflvOpen.onPullDownRefreshComplete();
            }

            @Override
            public void subSuccess(CallResultEntity callResult) {
                // Unlike getLogsData, this path shows no progress dialog. It also clears the
                // reminder again after each successful pull-down.
                reSetOpenNum();
                mPtrflvOpen.onPullDownRefreshComplete();
                if (null != callResult && callResult instanceof DoorLockLogListEntity) {
                    DoorLockLogListEntity openLogsEntity = (DoorLockLogListEntity) callResult;
                    mPtrflvOpen.setPullLoadEnabled(!openLogsEntity.isEnd());
                    nextLogTimeStamp = openLogsEntity.getNextLogTimeStamp();
                    nextLogIndex = openLogsEntity.getNextLogIndex();
                    List<DoorLockLogEntity> logs = openLogsEntity.getInfoList();
                    openLogList.clear();
                    if (null != logs && logs.size() > 0) {
                        openLogList.addAll(logs);
                        getNewOpenTime(logs.get(0));
                    }
                }
                adapter.notifyDataSetChanged();
            }

        });

    }

    @Override
    public void onPullDownResetHeader(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestEntity.setAccessNum(LOG_NUM);
        requestEntity.setFilterTime(mTimeFilterMillSeconds);
        requestEntity.setPortNum(lockPortNum);
        // Continues from the cursor saved by the previous page, with the same day filter. New logs
        // are appended, never cleared.
        requestEntity.setStartTime(nextLogTimeStamp);
        requestEntity.setStartIndex(nextLogIndex);
        ServiceFactory.getCentrumService().getDoorLockOpenLogs(requestEntity, new CommonSdkCallBack(this) {
            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String retMsg) {
                mPtrflvOpen.onPullUpRefreshComplete();
            }

            @Override
            public void subSuccess(CallResultEntity callResult) {
                mPtrflvOpen.onPullUpRefreshComplete();
                if (null != callResult && callResult instanceof DoorLockLogListEntity) {
                    DoorLockLogListEntity openLogsEntity = (DoorLockLogListEntity) callResult;
                    mPtrflvOpen.setPullLoadEnabled(!openLogsEntity.isEnd());
                    nextLogTimeStamp = openLogsEntity.getNextLogTimeStamp();
                    nextLogIndex = openLogsEntity.getNextLogIndex();
                    List<DoorLockLogEntity> logs = openLogsEntity.getInfoList();
                    if (null != logs && logs.size() > 0) {
                        openLogList.addAll(logs);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView) {

    }

    private class OpenLogsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public OpenLogsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return openLogList.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < openLogList.size() && position >= 0) {
                return openLogList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This new holder is replaced by the stored one when convertView is reused.
            ViewHolder holder = new ViewHolder();

            View view = convertView;
            final int index = position;
            if (null == view) {
                view = inflater.inflate(R.layout.item_door_lock_open_msg, null);
                holder.tvMessage = (TextView) view.findViewById(R.id.openlog_tv_msg);
                holder.tvTime = (TextView) view.findViewById(R.id.openlog_tv_time);
                holder.tvPwdNote = (TextView) view.findViewById(R.id.pwd_note_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // getItem returns null outside 0..size-1; binding is then skipped and the view is
            // returned as is.
            if (getItem(index) != null) {
                DoorLockLogEntity lockLogEntity = (DoorLockLogEntity) getItem(index);
                holder.tvMessage.setText(getMessageText(lockLogEntity));

                String note = lockLogEntity.getNote();
                // Visibility is set in both branches because row views are recycled. A row without
                // a note would otherwise show an earlier row's note.
                if (TextUtils.isEmpty(note)) {
                    holder.tvPwdNote.setVisibility(View.GONE);
                } else {
                    holder.tvPwdNote.setVisibility(View.VISIBLE);
                    holder.tvPwdNote.setText(note);

                }

                // Log timestamps are in seconds; formatDate takes milliseconds.
                long time = lockLogEntity.getTimeStamp() * 1000;
                String logTime = TimeUtils.formatDate(time);
                holder.tvTime.setText(logTime);
                if (lockLogEntity.getUserType() == DoorLockLogEntity.UserTypeEnum.TEMPORARY.getIndex()) {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.aty_door_lock_temporary_color));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.aty_door_lock_temporary_color));
                } else if (lockLogEntity.getUserType() == DoorLockLogEntity.UserTypeEnum.REMOTEUSER.getIndex()) {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.aty_door_lock_remoteuser_color));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.aty_door_lock_remoteuser_color));
                    holder.tvPwdNote.setTextColor(getResources().getColor(R.color.aty_door_lock_remoteuser_color));
                } else if (lockLogEntity.getUserType() == DoorLockLogEntity.UserTypeEnum.HIJACK.getIndex()) {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.aty_door_lock_hijack_color));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.aty_door_lock_hijack_color));
                } else {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.dimgrey));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.dimgrey));
                }
            }
            return view;
        }

        private class ViewHolder {
            TextView tvMessage;
            TextView tvTime;
            TextView tvPwdNote;
        }
    }
}
