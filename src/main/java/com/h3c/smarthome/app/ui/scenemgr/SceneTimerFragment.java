/*
 * Shows the scenes whose start condition has its lowest bit set in a pull-down-only list, sorted
 * by scene id. The list is rebuilt from MemoryDataManager on every resume and after every SDK
 * reply. A pull-down sends two requests, one for all scene summaries and one for all scene time
 * conditions. Their callbacks write the results into MemoryDataManager and then rebuild the list.
 * The shared receiveResultCount counts replies, and the timeout thread started by the pull is
 * stopped once both requests have answered.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.scene.AllSceneTimeConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBaseTimeStopTh;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 场景定时模式Fragment
 * 
 */
public class SceneTimerFragment extends Fragment implements IRefresh
{
    /**
     * The adapter holds this same list instance, so getSceneList clears and refills it in place
     * instead of assigning a new list.
     */
    private List<SceneSummaryEntity> mSceneList = new ArrayList<SceneSummaryEntity>();
    
    private AdapterSceneListView adapterList; 
    
    private PullToRefreshListView mLvTimerListView;
    
    private ListView mLvTimerList;
    
    /**
     * Counts replies to the two requests of one pull. It is set to 0 when a pull starts and again
     * once it reaches 2.
     */
    private int receiveResultCount;
    
    // 下拉刷新超时停止线程
    private PullToRefreshBaseTimeStopTh pullRefreshStopTh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.v("SenceTimerFragment","onCreateView");
        View view = inflater.inflate(R.layout.frag_scenetimer, container, false);
             
        // Must be assigned before init runs, because init configures this view and takes its inner
        // ListView.
        mLvTimerListView = (PullToRefreshListView)view.findViewById(R.id.scenetime_lv_sencelist);
        
        
        init();
        
        return view;
    }
    
    private void init()
    {
        // 禁止上拉加载和滚动加载，只允许下拉刷新
        mLvTimerListView.setPullLoadEnabled(false);        
        mLvTimerListView.setScrollLoadEnabled(false);
        mLvTimerListView.setPullRefreshEnabled(true);
        mLvTimerListView.setHeaderDescId(R.string.pull_to_refresh_header_getscnenebone);
        
        // The adapter and the over-scroll setting go on this inner ListView, not on the
        // pull-to-refresh wrapper.
        mLvTimerList = mLvTimerListView.getRefreshableView();
        
        mLvTimerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
       
        mLvTimerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 顶部下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Stopping any live thread first means only the newest pull's timeout thread is
                // kept in pullRefreshStopTh.
                stopPullTh();
                startPullTh();
                // Reset before sending, so the two replies of this pull count from zero.
                receiveResultCount = 0;
                // The callback type picks the branch in subSuccess: 0 handles scene summaries and
                // 1 handles time conditions.
                ServiceFactory.getCentrumService().getAllSceneSummary(new SceneTimerSdkCallBack(0));
                ServiceFactory.getCentrumService().getAllSceneTimeCondition(new SceneTimerSdkCallBack(1));
               
            }
            // 底部滑动刷新
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }

            @Override
            public void onPullDownResetHeader(PullToRefreshBase<ListView> refreshView)
            {
                // When the header resets, the timeout thread is no longer needed.
                stopPullTh();
            }

            @Override
            public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView)
            {

            }
        });
       
        adapterList = new AdapterSceneListView(getActivity(), mSceneList, 1, this);

        mLvTimerList.setAdapter(adapterList);
    }

    @Override
    public void onResume()
    {
        Log.v("SenceTimerFragment","onResume");
        // The list is rebuilt from memory on every resume, without any network request.
        refresh();
        super.onResume();
    }
    
    public AdapterSceneListView getAdapter()
    {
        return this.adapterList;
    }
    
    public void getSceneList()
    {
        // Clearing first keeps repeated calls from adding the same scenes twice.
        mSceneList.clear();
        if (MemoryDataManager.getAllBoneScenes() != null && MemoryDataManager.getAllBoneScenes().size() > 0)
        {
            for(SceneSummaryEntity se: MemoryDataManager.getAllBoneScenes())
            {
                // Keeps only scenes whose lowest bit is set. For example, a condition of 3 (binary
                // 11) is kept, and 2 (binary 10) is dropped.
                if((se.getStartCondition()&0x1) == 1)
                {
                    mSceneList.add(se);
                }
            }
        }

        // Sorts in ascending scene id order by comparing the ids as Integer values.
        Collections.sort(mSceneList, new Comparator<SceneSummaryEntity>() {
            public int compare(SceneSummaryEntity sse1, SceneSummaryEntity sse2) {
                return Integer.valueOf(sse1.getSceneId())
                        .compareTo(Integer.valueOf(sse2.getSceneId()));
            }
        });
        
        // adapterList stays null until init has run, so a call that comes before onCreateView only
        // rebuilds the list.
        if (adapterList != null)
        {
            adapterList.notifyDataSetChanged();
        }
    }
    

    @Override
    public void refresh()
    {
        // 如果当前Fragment未添加到Activity则返回，不执行任何操作
        if (!isAdded())
        {
            return;
        }

        getSceneList();
    }
    
    // 停止下拉刷新线程
    private void stopPullTh()
    {
        try
        {
            // Only a thread that is still running is stopped. Any exception thrown while stopping
            // it is ignored.
            if (pullRefreshStopTh != null && pullRefreshStopTh.isAlive())
            {
                pullRefreshStopTh.stopTh();
                pullRefreshStopTh.interrupt();
            }
        }
        catch (Exception ex)
        {

        }
    }

    // 开始下拉刷新线程
    private void startPullTh()
    {
        try
        {
            // Each pull gets a new thread for this list view with an 11000 ms limit. Any exception
            // here is ignored.
            pullRefreshStopTh = new PullToRefreshBaseTimeStopTh(mLvTimerListView, 11000L);
            pullRefreshStopTh.start();

        }
        catch (Exception ex)
        {

        }
    }
   
    
    /**
     * 场景列表消息回调
     */
    private class SceneTimerSdkCallBack extends CommonSdkCallBack
    {
        private int type;
        /**
         * 0 marks the scene summary request and 1 marks the time condition request. Any other
         * value only counts as a reply.
         */
        public SceneTimerSdkCallBack(int type)
        {
            // The fragment's current activity is handed to the base callback.
            super(getActivity());
            this.type = type;         
        }

        @Override
        public void subSuccess(CallResultEntity crEny)
        {
            switch(type)
            {
                case 0:
                    if(crEny!= null && crEny instanceof SceneSummaryListEntity )
                    {
                        SceneSummaryListEntity allSummary = (SceneSummaryListEntity)crEny;
                        // A missing or empty list leaves the stored scenes unchanged, but refresh
                        // still runs below.
                        if(allSummary != null && allSummary.getSceneList() != null && allSummary.getSceneList().size() > 0)
                        {
                            //处理完后更新列表                      
                            MemoryDataManager.updateSceneBoneToMap(allSummary.getSceneList());
                        }
                    }
                    refresh();
                    break;
                case 1:
                    if(crEny!= null && crEny instanceof AllSceneTimeConditionEntity )
                    {
                         AllSceneTimeConditionEntity allTimeCon = (AllSceneTimeConditionEntity)crEny;
                         if(allTimeCon != null && allTimeCon.getTimerList() != null && allTimeCon.getTimerList().size() > 0)
                         {
                             // Each timer entry is stored under its scene id as a new condition
                             // built from its hour, minute and week values.
                             for(AllSceneTimeConditionEntity.SceneTimeCondition stc:allTimeCon.getTimerList())
                             {
                                 MemoryDataManager.updateSceneTimerCondition(stc.getSceneId(), 
                                         new SceneTimeConditionEntity(stc.getHour(), stc.getMinute(), stc.getWeek()));
                             }
                         }
                    }
                    refresh();
                    break;
                default:
                    break;
            }
            // Every success and every failure counts as one reply, so the counter still reaches 2
            // when a request fails.
            hasResponsed();
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg)
        {
            // On failure, memory is left unchanged and only the return code is shown as a toast.
            ViewInject.toast(rc);
            hasResponsed();
        }
        
        private void hasResponsed()
        {
            // The increment runs on every reply. Only the second reply of a pull stops the thread
            // and resets the count.
            receiveResultCount++;
            // 两条命令都返回后，停止下拉刷新线程
            if (receiveResultCount == 2)
            {
                // The thread is stopped only if the list view has been created.
                if (mLvTimerListView != null)
                {
                    stopPullTh();
                }
                receiveResultCount = 0;
            }
        }
        
        
    }
}
