/*
 * Shows a scrollable list of alarm log entries for one door lock, fetched page by page from the
 * central service. The lock is chosen by a port number taken from the launching intent. initWidget
 * builds the top bar and the list, and the top bar setup requests the first page with a progress
 * dialog. A pull-down reloads from the start, while a pull-up asks for the next page using the
 * timestamp and index cursor from the previous reply. Successful loads fill alarmLogList, which
 * the inner adapter reads, and first-page loads also record the latest alarm time for the lock's
 * serial.
 */
package com.h3c.smarthome.app.ui.devmgr.doorlock;

import android.content.Context;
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
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class DoorLockAlarmLogsActivity extends AsyncActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Number of entries asked for in each request, sent as the access count.
     */
    private static final int LOG_NUM = 30;
    /**
     * Port number of the lock, read from the "portNum" extra (0 when absent); it is used for
     * requests and for looking up the device in memory.
     */
    private int lockPortNum;
    /**
     * Paging cursor together with nextLogIndex: both are set to 0 for a first-page load, replaced
     * with the values from each successful reply, and sent as start time and start index on the
     * next pull-up.
     */
    private long nextLogTimeStamp = 0;
    private int nextLogIndex = 0;
    private ListView mLvAlarmListView;
    @BindView(id = R.id.door_lock_alarm_ptrlv)
    PullToRefreshListView mPtrflvAlarm;
    @BindView(id = R.id.alarmlist_tb_topbar)
    RelativeLayout mRlTopbar;
    private AlarmLogsAdapter adapter;
    /**
     * Backing list for the adapter: first-page loads replace its contents and pull-up loads append
     * to it.
     */
    private List<DoorLockLogEntity> alarmLogList = new ArrayList<>();
    /**
     * One request object is shared by all three loaders, and each sets all four fields before
     * sending, so values from an earlier call are overwritten.
     */
    private DoorLockLogRequestEntity requestEntity = new DoorLockLogRequestEntity();

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_door_lock_alarm_list);
    }

    @Override
    public void initData() {
        lockPortNum = getIntent().getIntExtra("portNum", 0);
        // Clears the stored alarm count as soon as the screen opens; a successful pull-down
        // repeats this.
        reSetAlarmNum();
    }

    /**
     * Looks up the lock in the in-memory device store and resets the alarm counter keyed by its
     * lock serial; it does nothing if the device or its attribute status is not in memory.
     */
    private void reSetAlarmNum() {
        DeviceEntity<DoorLockEntity> doorLock = MemoryDataManager.getDeviceByPortNum(lockPortNum);
        if (doorLock != null && doorLock != null && doorLock.getAttributeStatus() != null) {
            AppUtil.resetDoorLockAlarmNum(doorLock.getAttributeStatus().getLockSn());
        }
    }

    private void initTopbar() {
        int layoutId = R.id.alarmlist_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.aty_door_lock_share_bgr));

        String title = getResources().getString(R.string.door_lock_alarm_title);
        ((ImageView) mRlTopbar.findViewById(R.id.topbar_iv_right)).setVisibility(View.GONE);
        ((ImageView) mRlTopbar.findViewById(R.id.topbar_iv_left)).setImageResource(R.drawable.back_white);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Only the left button is handled; it closes the screen the same way the back key
                // does.
                switch(v.getId()) {
                    case R.id.topbar_rl_left:
                        DoorLockAlarmLogsActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        this.setTopBar(layoutId, title, listener, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);

        // The first page is requested here, as the last step of building the top bar.
        getLogsData();
    }

    /**
     * First-page load: resets the cursor to 0, re-enables pull-up, and shows a progress dialog
     * until the reply arrives. On success it replaces the list; on failure it shows a toast for
     * the return code and keeps the old entries.
     */
    private void getLogsData() {
        showProgressDialog(getString(R.string.door_lock_alarm_refresh_msg), false);
        nextLogTimeStamp = 0;
        nextLogIndex = 0;
        mPtrflvAlarm.setPullLoadEnabled(true);
        requestEntity.setAccessNum(LOG_NUM);
        requestEntity.setPortNum(lockPortNum);
        requestEntity.setStartTime(nextLogTimeStamp);
        requestEntity.setStartIndex(nextLogIndex);
        ServiceFactory.getCentrumService().getDoorLockAlarmLogs(requestEntity, new CommonSdkCallBack(DoorLockAlarmLogsActivity.this){
            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String errMsg) {
                mPtrflvAlarm.onPullDownRefreshComplete();
                hideProgressDialog();
                ViewInject.toast(retCodeEnum);
            }

            @Override
            public void subSuccess(CallResultEntity callResultEntity) {
                mPtrflvAlarm.onPullDownRefreshComplete();
                hideProgressDialog();
                if (callResultEntity != null && callResultEntity instanceof DoorLockLogListEntity) {
                    DoorLockLogListEntity logListEntity = (DoorLockLogListEntity) callResultEntity;
                    // Pull-up stays enabled only while the reply says more logs remain.
                    mPtrflvAlarm.setPullLoadEnabled(!logListEntity.isEnd());
                    nextLogTimeStamp = logListEntity.getNextLogTimeStamp();
                    nextLogIndex = logListEntity.getNextLogIndex();
                    List<DoorLockLogEntity> infoList = logListEntity.getInfoList();
                    // The list is cleared only when the reply is a log list, so any other result
                    // leaves the old entries in place.
                    alarmLogList.clear();
                    // Only the first entry's timestamp is passed to getNewOpenTime, and an empty
                    // page leaves the saved time untouched.
                    if (infoList != null && infoList.size() > 0) {
                        alarmLogList.addAll(infoList);
                        //保存最新的门锁警报时间
                        getNewOpenTime(infoList.get(0));
                    }
                }
                // Called even when the result is not a log list, so the list redraws with whatever
                // it currently holds.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Compares an entry's timestamp with the one cached for this lock's serial, and stores it only
     * if it is nonzero and strictly greater. For example, with 1700 cached, a new value of 1650
     * leaves 1700 in place, while 1800 replaces it.
     */
    private void getNewOpenTime(DoorLockLogEntity lockLogEntity) {
        long newTime = lockLogEntity.getTimeStamp();
        DeviceEntity<DoorLockEntity> doorLock = MemoryDataManager.getDeviceByPortNum(lockPortNum);
        if (doorLock != null && doorLock != null && doorLock.getAttributeStatus() != null) {
            long time = AppUtil.getDoorLockAlarmNewTime(doorLock.getAttributeStatus().getLockSn());
            //新的时间比缓存的时间新
            if (newTime != 0 && newTime > time) {
                AppUtil.setDoorLockAlarmNewTime(doorLock.getAttributeStatus().getLockSn(), newTime);
            }
        }
    }

    @Override
    public void initWidget() {
        initTopbar();
        // Pull-up paging and pull-down reload are on, while loading on scroll is off, so the next
        // page comes only from an explicit pull-up.
        mPtrflvAlarm.setPullLoadEnabled(true);
        mPtrflvAlarm.setScrollLoadEnabled(false);
        mPtrflvAlarm.setPullRefreshEnabled(true);
        mPtrflvAlarm.setHeaderDescId(R.string.door_lock_alarm_refresh_header_msg);
        mPtrflvAlarm.setFooterDescId(R.string.door_lock_alarm_refresh_footer_msg);
        mPtrflvAlarm.setOnRefreshListener(this);
        mLvAlarmListView = mPtrflvAlarm.getRefreshableView();
        mLvAlarmListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLvAlarmListView.setDivider(getResources().getDrawable(
                R.color.setting_divider_color));
        mLvAlarmListView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.length_1));
        mLvAlarmListView.setVerticalScrollBarEnabled(false);
        mLvAlarmListView.setFastScrollEnabled(false);
        adapter = new AlarmLogsAdapter(this);
        mLvAlarmListView.setAdapter(adapter);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        super.widgetClick(v);
    }

    /**
     * Matches the entry's warning type against each AlarmTypeEnum index and appends that
     * constant's name. A type with no match gives an empty string, and constants sharing an index
     * would be joined together.
     */
    private String getMessageText(DoorLockLogEntity entity) {
        StringBuilder message = new StringBuilder();
        for (DoorLockLogEntity.AlarmTypeEnum alarmEnum :DoorLockLogEntity.AlarmTypeEnum.values()) {
              if (entity.getWarningType() == alarmEnum.getIndex()) {
                  message.append(alarmEnum.getName());
              }
        }
        return message.toString();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    private class ViewHolder {
        TextView tvMessage;
        TextView tvTime;
    }


    /**
     * Reads alarmLogList directly, so each change to that list is followed by notifyDataSetChanged
     * in the callbacks.
     */
    private class AlarmLogsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public AlarmLogsAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return alarmLogList.size();
        }

        @Override
        public Object getItem(int position) {
            // A position outside the list gives null, which getView checks before binding the row.
            return position < alarmLogList.size() && position >= 0 ? alarmLogList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_door_lock_alarm_msg, null);
                holder.tvMessage = (TextView) convertView.findViewById(R.id.alarmlog_tv_msg);
                holder.tvTime = (TextView) convertView.findViewById(R.id.alarmlog_tv_time);
                // The holder is stored as the row's tag so that a recycled row can get its text
                // views back without searching for them again.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (getItem(position) != null) {
                DoorLockLogEntity lockLogEntity = (DoorLockLogEntity) getItem(position);
                holder.tvMessage.setText(getMessageText(lockLogEntity));
                // The timestamp is treated as seconds and multiplied by 1000 to give the
                // milliseconds passed to TimeUtils.formatDate; for example, 1500 becomes 1500000.
                // The long literal keeps the product in long arithmetic.
                long time  = lockLogEntity.getTimeStamp() * 1000L;
                String  logTime = TimeUtils.formatDate(time);
                holder.tvTime.setText(logTime);
                // Abduction alarms are drawn in the hijack color. Every other type is set back to
                // dimgrey, because a recycled row would otherwise keep the color from its previous
                // entry.
                if(lockLogEntity.getWarningType() == DoorLockLogEntity.AlarmTypeEnum.ABDUCTION.getIndex()) {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.aty_door_lock_hijack_color));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.aty_door_lock_hijack_color));
                } else {
                    holder.tvMessage.setTextColor(getResources().getColor(R.color.dimgrey));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.dimgrey));
                }
            }

            return convertView;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sends the same first-page request as getLogsData, but without a progress dialog or a
        // failure toast. On success it also resets the alarm count before rebuilding the list.
        nextLogTimeStamp = 0;
        nextLogIndex = 0;
        mPtrflvAlarm.setPullLoadEnabled(true);
        requestEntity.setAccessNum(LOG_NUM);
        requestEntity.setPortNum(lockPortNum);
        requestEntity.setStartTime(nextLogTimeStamp);
        requestEntity.setStartIndex(nextLogIndex);
        ServiceFactory.getCentrumService().getDoorLockAlarmLogs(requestEntity, new CommonSdkCallBack(DoorLockAlarmLogsActivity.this){
            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String errMsg) {
                // On failure it only ends the header animation, so the list and cursor stay as
                // they were.
                mPtrflvAlarm.onPullDownRefreshComplete();
            }

            @Override
            public void subSuccess(CallResultEntity callResultEntity) {
                reSetAlarmNum();
                mPtrflvAlarm.onPullDownRefreshComplete();
                if (callResultEntity != null && callResultEntity instanceof DoorLockLogListEntity) {
                    DoorLockLogListEntity logListEntity = (DoorLockLogListEntity) callResultEntity;
                    mPtrflvAlarm.setPullLoadEnabled(!logListEntity.isEnd());
                    nextLogTimeStamp = logListEntity.getNextLogTimeStamp();
                    nextLogIndex = logListEntity.getNextLogIndex();
                    List<DoorLockLogEntity> infoList = logListEntity.getInfoList();
                    alarmLogList.clear();
                    if (infoList != null && infoList.size() > 0) {
                        alarmLogList.addAll(infoList);
                        //保存最新的门锁警报时间
                        getNewOpenTime(infoList.get(0));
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
        // Continues from the stored cursor without resetting it. On success it appends the new
        // page, advances the cursor, and leaves the saved alarm time and the alarm count alone.
        requestEntity.setAccessNum(LOG_NUM);
        requestEntity.setPortNum(lockPortNum);
        requestEntity.setStartTime(nextLogTimeStamp);
        requestEntity.setStartIndex(nextLogIndex);
        ServiceFactory.getCentrumService().getDoorLockAlarmLogs(requestEntity, new CommonSdkCallBack(DoorLockAlarmLogsActivity.this){
            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String errMsg) {
                // On failure the cursor is left unchanged, so the next pull-up asks for the same
                // page again.
                mPtrflvAlarm.onPullUpRefreshComplete();
            }

            @Override
            public void subSuccess(CallResultEntity callResultEntity) {
                mPtrflvAlarm.onPullUpRefreshComplete();
                if (callResultEntity != null && callResultEntity instanceof DoorLockLogListEntity) {
                    DoorLockLogListEntity logListEntity = (DoorLockLogListEntity) callResultEntity;
                    // Once a reply reports the end, pull-up stays off until a pull-down or a
                    // first-page load turns it back on.
                    mPtrflvAlarm.setPullLoadEnabled(!logListEntity.isEnd());
                    nextLogTimeStamp = logListEntity.getNextLogTimeStamp();
                    nextLogIndex = logListEntity.getNextLogIndex();
                    List<DoorLockLogEntity> infoList = logListEntity.getInfoList();
                    // A null page adds nothing, but the cursor and pull-up state have already been
                    // updated from the reply.
                    if (infoList != null) {
                        alarmLogList.addAll(infoList);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView) {

    }

}
