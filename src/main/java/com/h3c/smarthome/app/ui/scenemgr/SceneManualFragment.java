/*
 * Lists the scenes that can be run by hand in a pull-to-refresh list, filled from the in-memory
 * scene cache rather than straight from the network. onResume and each successful fetch call
 * refresh, which rebuilds mSceneList in place and notifies the adapter that was given that same
 * list in init. A pull-down starts a helper thread for the list view and asks the central service
 * for all scene summaries. SceneManualSdkCallBack then writes a non-empty result into the cache
 * before rebuilding, and the helper thread is stopped on success, on failure and when the header
 * resets.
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
 *场景手动执行FRAGMENT
 *
 */
public class SceneManualFragment extends Fragment implements IRefresh
{
    private PullToRefreshListView mLvManualListView;
    
    /**
     * Holds the helper thread started by the latest pull-down; startPullTh overwrites it, so
     * stopPullTh runs first to keep an older thread from being left running with no reference.
     */
    private PullToRefreshBaseTimeStopTh pullRefreshStopTh;
    
    private ListView mLvList;
    
    /**
     * Handed to the adapter by reference, so it is only cleared and refilled, never reassigned; a
     * new list here would leave the adapter showing old rows.
     */
    private List<SceneSummaryEntity> mSceneList = new ArrayList<SceneSummaryEntity>();
    
    private AdapterSceneListView adapterList;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        Log.v("SceneManualFragment","onCreateView");
        View view = inflater.inflate(R.layout.frag_scenemanual, container, false);
        mLvManualListView = (PullToRefreshListView) view.findViewById(R.id.scenemanual_lv_sencelist);
        // init needs mLvManualListView, so it must run after the lookup; until then adapterList
        // stays null and getAdapter returns null.
        init();
        return view;
    }
    
    /**
     *初始化
     *
     */
    private void init()
    {
        Log.v("SceneManualFragment", "init");
        mLvManualListView.setPullLoadEnabled(false);
        mLvManualListView.setScrollLoadEnabled(false);
        mLvManualListView.setPullRefreshEnabled(true);
        mLvManualListView.setHeaderDescId(R.string.pull_to_refresh_header_getscnenebone);
        mLvList = mLvManualListView.getRefreshableView();
        mLvList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLvManualListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                stopPullTh();
                startPullTh();
                // The callback only stores the result in MemoryDataManager and calls refresh; the
                // rows are always rebuilt from that cache.
                ServiceFactory.getCentrumService().getAllSceneSummary(new SceneManualSdkCallBack());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                
            }

            @Override
            public void onPullDownResetHeader(PullToRefreshBase<ListView> refreshView)
            {
                
                stopPullTh();
            }

            @Override
            public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView)
            {
                
            }
        });
        // 4: manual scene list type
        adapterList = new AdapterSceneListView(getActivity(), mSceneList, 4, this);
        mLvList.setAdapter(adapterList);
    }
    
    @Override
    public void onResume()
    {
        Log.v("SceneManualFragment", "onResume");
        // Rebuilds from the cache on each resume, so scenes cached while the fragment was hidden
        // show without a pull.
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
        // Clearing first drops scenes that are no longer cached or no longer match.
        mSceneList.clear();
        if(MemoryDataManager.getAllBoneScenes()!= null && MemoryDataManager.getAllBoneScenes().size() > 0)
        {
            for (SceneSummaryEntity se : MemoryDataManager.getAllBoneScenes())
            {
                // manual-start bit set, or no start condition at all
                if((se.getStartCondition() & 4) 
                        == 4 || se.getStartCondition() == 0)
                {
                    // For example, a start condition of 6 gives 6 & 4 = 4 and is kept, 0 is kept
                    // by the second test, and 2 gives 2 & 4 = 0 and is skipped.
                    mSceneList.add(se);
                }
            }
        }
        // Orders by scene id ascending, so ids 7, 3, 5 show as 3, 5, 7 whatever order the cache
        // returns them in.
        Collections.sort(mSceneList, new Comparator<SceneSummaryEntity>(){

            @Override
            public int compare(SceneSummaryEntity sse1, SceneSummaryEntity sse2)
            {
                return Integer.valueOf(sse1.getSceneId()).compareTo(Integer.valueOf(sse2.getSceneId()));
            }
        });
        // getSceneList can run before init has made the adapter; the list is still rebuilt and
        // shows once the adapter is set.
        if(adapterList != null)
        {
            adapterList.notifyDataSetChanged();
        }
    }
    
    @Override
    public void refresh()
    {
        // Skips the rebuild while the fragment is not attached, as when a fetch answers after the
        // fragment was removed.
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
            // Nothing to stop before the first pull or once the thread has ended; exceptions while
            // stopping are ignored.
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
            // A new thread is made per pull because a Java thread that has finished cannot be
            // started again.
            pullRefreshStopTh = new PullToRefreshBaseTimeStopTh(mLvManualListView, 11000);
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
    private class SceneManualSdkCallBack extends CommonSdkCallBack
    {
        
        public SceneManualSdkCallBack()
        {
            super(getActivity());
        }

        @Override
        public void subSuccess(CallResultEntity crEny)
        {
            // instanceof is false for null, so a null or other result type skips the cache update
            // but still stops the thread and refreshes.
            if(crEny != null&&crEny instanceof SceneSummaryListEntity)
            {
                SceneSummaryListEntity allSummary = (SceneSummaryListEntity) crEny;
                // An empty or missing scene list leaves the cache as it was, so the rebuild shows
                // the scenes cached before.
                if(allSummary != null && allSummary.getSceneList() != null && allSummary.getSceneList().size() > 0)
                {
                    MemoryDataManager.updateSceneBoneToMap(allSummary.getSceneList());
                }
            }
            if(null != mLvManualListView)
            {
                stopPullTh();
            }
            refresh();
        }
        
        @Override
        public void subFailed(RetCodeEnum rc, String msg)
        {
            // On failure the cache and rows stay unchanged; only the error code is shown and the
            // helper thread is stopped.
            ViewInject.toast(rc);
            if(null != mLvManualListView)
            {
                stopPullTh();
            }
        }
    }

}
