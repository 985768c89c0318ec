/*
 * Lists the scenes picked by the status test on their start condition, in a pull-to-refresh list
 * filled from the in-memory scene cache. refresh, called from onResume and after each successful
 * fetch, rebuilds mSceneList in place and notifies the adapter that init gave that same list. A
 * pull-down starts a helper thread for the list view and asks the central service for all scene
 * summaries; SceneStatusSdkCallBack stores a non-empty result in the cache and rebuilds. The
 * helper thread is stopped when the fetch succeeds or fails and when the header resets.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryListEntity;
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
 *状态执行场景FRAGMENT
 *
 */
public class SceneStatusFragment extends Fragment implements IRefresh
{
    private PullToRefreshListView mLvStatusListView;
    
    /**
     * Only the thread from the latest pull is kept, so stopPullTh must run before startPullTh
     * replaces it or the old one keeps running without a reference.
     */
    private PullToRefreshBaseTimeStopTh pullRefreshStopTh;
    
    private ListView mLvStatusList;
    
    /**
     * The adapter gets this same list object, so it is cleared and refilled in place and must not
     * be reassigned.
     */
    private List<SceneSummaryEntity> mSceneList = new ArrayList<SceneSummaryEntity>();
    
    private AdapterSceneListView adapterList;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_scenestatus, container, false);
        mLvStatusListView = (PullToRefreshListView) view.findViewById(R.id.scenestatus_lv_sencelist);
        // init uses mLvStatusListView, so it must follow the lookup; before onCreateView,
        // adapterList is null.
        init();
        return view;
    }
    
    /**
     *初始化
     *
     */
    private void init()
    {
        mLvStatusListView.setPullLoadEnabled(false);
        mLvStatusListView.setScrollLoadEnabled(false);
        mLvStatusListView.setPullRefreshEnabled(true);
        mLvStatusListView.setHeaderDescId(R.string.pull_to_refresh_header_getscnenebone);
        mLvStatusList = mLvStatusListView.getRefreshableView();
        mLvStatusList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLvStatusListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                stopPullTh();
                startPullTh();
                // The rows are not built from this response directly; the callback updates
                // MemoryDataManager and then calls refresh.
                ServiceFactory.getCentrumService().getAllSceneSummary(new SceneStatusSdkCallBack());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                
            }

            @Override
            public void onPullDownResetHeader(PullToRefreshBase<ListView> refreshView)
            {
                // Stops the helper thread when the header resets, even if the fetch has not
                // answered yet.
                stopPullTh();
            }

            @Override
            public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView)
            {
                
            }
        });
        // 2: status scene list type
        adapterList = new AdapterSceneListView(getActivity(), mSceneList, 2, this);
        // mSceneList is passed by reference, so getSceneList refills exactly the list this adapter
        // was given.
        mLvStatusList.setAdapter(adapterList);
    }
    
    @Override
    public void onResume()
    {
        // Rebuilds from the cache on each resume, so scenes cached while the fragment was hidden
        // appear without a pull.
        refresh();
        super.onResume();
    }
    
    /**
     * 获取适配对象
     * @return Adapter对象
     */
    public AdapterSceneListView getAdapter()
    {
        return adapterList;
    }
    
    /**
     * 获取场景列表
     */
    public void getSceneList()
    {
        mSceneList.clear();
        mSceneList.clear();
        // An empty or missing cache leaves the list empty after the clear.
        if(MemoryDataManager.getAllBoneScenes()!= null && MemoryDataManager.getAllBoneScenes().size() > 0)
        {
            for (SceneSummaryEntity se : MemoryDataManager.getAllBoneScenes())
            {
                // status-start bit set
                if((se.getStartCondition() & 2) 
                        == 2)
                {
                    // For example, a start condition of 6 gives 6 & 2 = 2 and is kept, while 0 or
                    // 4 gives 0 and is skipped; unlike the manual list, 0 is never included here.
                    mSceneList.add(se);
                    
                }
            }
        }
        // Sorts by scene id ascending, so ids 9, 2, 4 show as 2, 4, 9 whatever order the cache
        // returns them in.
        Collections.sort(mSceneList, new Comparator<SceneSummaryEntity>(){

            @Override
            public int compare(SceneSummaryEntity sse1, SceneSummaryEntity sse2)
            {
                return Integer.valueOf(sse1.getSceneId()).compareTo(Integer.valueOf(sse2.getSceneId()));
            }
        });
        // Guards calls made before init has created the adapter.
        if(adapterList != null)
        {
            adapterList.notifyDataSetChanged();
        }
    }
    
    @Override
    public void refresh()
    {
        // Rebuilds only while the fragment is attached, so a fetch answering after the fragment
        // was removed changes nothing.
        if(isAdded())
        {
            getSceneList();
        }
    }
    /**
     * 停止下拉刷新
     */
    private void stopPullTh()
    {
        try
        {
            // No thread exists before the first pull, and a finished one needs no stop; exceptions
            // while stopping are ignored.
            if (pullRefreshStopTh != null && pullRefreshStopTh.isAlive())
            {
                pullRefreshStopTh.stopTh();
                pullRefreshStopTh.interrupt();
            }
        }
        catch(Exception e)
        {
            
        }
    }
    /**
     * 开启下拉刷新线程
     */
    private void startPullTh()
    {
        try
        {
            // A new thread object is needed per pull since a Java thread that has run cannot be
            // started again.
            pullRefreshStopTh = new PullToRefreshBaseTimeStopTh(mLvStatusListView, 11000);
            pullRefreshStopTh.start();
        }
        catch(Exception e)
        {
            
        }
    }
    /**
     * 获取场景概要列表回调
     *
     */
    private class SceneStatusSdkCallBack extends CommonSdkCallBack
    {
        
        public SceneStatusSdkCallBack()
        {
            super(getActivity());
        }

        @Override
        public void subSuccess(CallResultEntity crEny)
        {
            // A null or other result type fails the instanceof test, so the cache is untouched but
            // the thread is still stopped and the list refreshed.
            if(crEny != null&&crEny instanceof SceneSummaryListEntity)
            {
                SceneSummaryListEntity allSummary = (SceneSummaryListEntity) crEny;
                // An empty or missing list does not overwrite the cache, so the rebuild shows the
                // scenes cached before.
                if(allSummary != null && allSummary.getSceneList() != null && allSummary.getSceneList().size() > 0)
                {
                    MemoryDataManager.updateSceneBoneToMap(allSummary.getSceneList());
                }
            }
            if(null != mLvStatusListView)
            {
                stopPullTh();
            }
            refresh();
        }
        
        @Override
        public void subFailed(RetCodeEnum rc, String msg)
        {
            // The cache and rows are left as they were; the error code is shown and the helper
            // thread stopped.
            ViewInject.toast(rc);
            if(null != mLvStatusListView)
            {
                stopPullTh();
            }
        }
    }

}
