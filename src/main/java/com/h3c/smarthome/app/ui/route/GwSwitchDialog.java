/*
 * Shows a dialog holding a pull-to-refresh list of gateways. The list, the note area and the
 * switching logic are handed to a GwSwitchDeal, which is built anew on every show(). A pull-down
 * clears the deal's switching and searching flags, calls getResumeData and starts a background
 * thread that waits for both search flags to drop, then updates login status and ends the refresh.
 * Dismissing or stopping the dialog stops any running search, and regaining window focus redraws
 * the list.
 */
package com.h3c.smarthome.app.ui.route;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.ui.AppContext;

import org.kymjs.kjframe.utils.KJLoger;

public class GwSwitchDialog extends CommonDialog
{
    /**
     * 网关切换处理类
     */
    public GwSwitchDeal gwSwitchDeal;
    
    /**
     * 网关列表控件
     */
    public PullToRefreshListView mPtrflvGw; 
    
    
    LinearLayout mLlNote;
    TextView mTvNote;
    ListView mLvGwListView;
    View mVDivider;
    
    private Context context;
    
    public GwSwitchDialog(Context context)
    {
        super(context, false, R.layout.dialog_gw_switch, true, true);
        this.context = context;
    }
    
    public void show()
    {
        // Views are looked up and gwSwitchDeal is created here rather than in the constructor, so
        // gwSwitchDeal stays null until the first show(); dismiss, onStop and onWindowFocusChanged
        // check for that. The content height is two thirds of the screen, so a 1280 px screen
        // gives 2560 / 3 = 853 px.
        LinearLayout mLlContent = (LinearLayout)findViewById(R.id.gwswitchdg_ll_content);
        mLlContent.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth,
                AppContext.screenHeight * 2 / 3));
        mPtrflvGw = (PullToRefreshListView)findViewById(R.id.gwswitchdg_ptrlv_gw);
        mLlNote = (LinearLayout)findViewById(R.id.gwswitchdg_ll_note);
        mTvNote = (TextView) findViewById(R.id.gwswitchdg_tv_note);
        
        mPtrflvGw.setPullLoadEnabled(false);
        mPtrflvGw.setScrollLoadEnabled(false);
        mPtrflvGw.setPullRefreshEnabled(true);
        
        mPtrflvGw.setHeaderDescId(R.string.pull_to_refresh_header_hint_loading1);
        mLvGwListView = mPtrflvGw.getRefreshableView();
        mLvGwListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gwSwitchDeal = new GwSwitchDeal(mLvGwListView, mLlNote, mTvNote, context);
        gwSwitchDeal.init();
        gwSwitchDeal.adapter.notifyDataSetChanged();
        
        mPtrflvGw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The flags are cleared before getResumeData, so the GetSearchGwData thread
                // started next waits only while getResumeData or later code has set a search flag.
                gwSwitchDeal.isSwitching = false;
                gwSwitchDeal.isSearchingLocal = false;
                gwSwitchDeal.isSearchingRemote = false;
                gwSwitchDeal.getResumeData();
                new GetSearchGwData().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //不需要上拉加载操作
            }
            
            @Override
            public void onPullDownResetHeader(PullToRefreshBase<ListView> refreshView)
            {
                if (gwSwitchDeal != null)
                {
                    // When the header resets, any running search is stopped and both flags are
                    // cleared, so a waiting GetSearchGwData loop ends on its next poll.
                    gwSwitchDeal.stopSearch();
                    gwSwitchDeal.isSearchingLocal = false;
                    gwSwitchDeal.isSearchingRemote = false;
                }
            }

            @Override
            public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView)
            {
                //不需要上拉加载操作
            }
        });
        // If gateway data is needed, a pull-down refresh is requested. Otherwise the current list
        // is kept, with the current gateway moved to the top.
        if (GwSwitchDeal.isNeedGetGwData())
        {
            mPtrflvGw.doPullRefreshing(true, 200);
        }
        else
        {
            gwSwitchDeal.putCurGwToFirst();
        }
       
        try
        {
            super.show();
        }
        catch (Exception e)
        {
        }
      
    }
    
    public void dismiss()
    {
        // This covers a dialog that was never shown, since gwSwitchDeal is still null then.
        if (gwSwitchDeal != null)
        {
            gwSwitchDeal.stopSearch();
        }
        super.dismiss();
    }
    
    /**
     * Polls every 500 ms while a local or remote search flag is set and gives up after 20000 ms,
     * which is about 40 polls at most. If neither flag is set at the start, it finishes at once.
     * After the loop, even on timeout, it updates login status, clears both flags and ends the
     * pull-down refresh.
     */
    private class GetSearchGwData extends Thread
    {
        public void run()
        {
            long curTime = System.currentTimeMillis();
            while (gwSwitchDeal != null && (gwSwitchDeal.isSearchingLocal || gwSwitchDeal.isSearchingRemote))
            {
                if ((System.currentTimeMillis() - curTime) > 20000)
                {
                    break;
                }
                
                try
                {
                    sleep(500);
                }
                catch (InterruptedException e) {}
                
            }
            //设置网关列表
            if (gwSwitchDeal != null)
            {
                gwSwitchDeal.updateLoginStatus();
                gwSwitchDeal.isSearchingLocal = false;
                gwSwitchDeal.isSearchingRemote = false;
            }
            mPtrflvGw.onPullDownRefreshComplete();
        }
    }
    
    @Override
    protected void onStop()
    {
        KJLoger.debug("---------dialog stop");
        // The search is stopped here as well, so it ends when the dialog stops and not only when
        // it is dismissed.
        if (gwSwitchDeal != null)
        {
            gwSwitchDeal.stopSearch();
        }
        super.onStop();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, for example after a window on top closes, the list is redrawn from
        // the adapter's current data.
        if (hasFocus)
        {
            if (gwSwitchDeal != null)
            {
                gwSwitchDeal.adapter.notifyDataSetChanged();
            }
        }
    }
}
