/*
 * Lets the user pick scenes of one start mode and delete them through the central service.
 * initWidget reads the currentFragment extra and builds the topbar, then init filters and sorts
 * scenes from MemoryDataManager into sceneList before DeleteListAdapter is attached. Selection
 * lives in the static map returned by DeleteListAdapter.getIsSelected, keyed by row index in
 * sceneList order. The left bottom button toggles select-all; the right one sends the chosen ids
 * through deleteScene and, on success, removes them from memory and closes.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.scene.DeleteSceneEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeleteListAdapter;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 场景删除Activity
 */
public class SceneDeleteActivity extends AsyncActivity {

    @BindView(id = R.id.delete_lv_gw, click = false)
    ListView mLvDevList; 

    @BindView(id = R.id.delete_tb_topbar, click = false)
    RelativeLayout mRlTopbar;// topBar布局
    /** 底部菜单 */
    @BindView(id = R.id.bottombar_rl_left, click = true)
    RelativeLayout mRlBottomLeft;
    @BindView(id = R.id.bottombar_rl_right, click = true)
    RelativeLayout mRlBottomRight;

    /**
     * 0 manual, 1 timed, 2 status; chooses which start-condition test init applies.
     */
    private int currentFragment;
    private DeleteListAdapter adapter;
    private List<SceneSummaryEntity> sceneList;
    /**
     * Used only by the select-all toggle, where it is set to the full count or zero; nothing else
     * in this class changes it.
     */
    private int checkNum;

    /**
     * 初始化布局
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_delete);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        // Defaults to 0, the manual list, when the extra is absent.
        currentFragment = getIntent()
                .getIntExtra("currentFragment", 0);// 获得fragment类型
        initTopbar();
        // Runs before the adapter is created, because init is what creates sceneList.
        init();
        adapter = new DeleteListAdapter(sceneList, this,
                DeleteListAdapter.DeleteTypeEnum.SCENE);
        ListView mLvDelGw = (ListView) this.findViewById(R.id.delete_lv_gw);
        mLvDelGw.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds sceneList from all scenes except ids 1 to 4, keeping those whose startCondition
     * fits the current tab, then sorts by ascending id; a null or empty collection leaves the list
     * empty.
     */
    private void init() {
        sceneList = new ArrayList<SceneSummaryEntity>();
        Collection<SceneSummaryEntity> sceneCollection = MemoryDataManager
                .getAllBoneScenes();

        if (null != sceneCollection && sceneCollection.size() > 0) {
            for (SceneSummaryEntity se : sceneCollection) {

                if (se.getSceneId() != 1 && se.getSceneId() != 2
                        && se.getSceneId() != 3 && se.getSceneId() != 4) {// 不显示离家、在家、睡觉、起床场景
                    switch (currentFragment) {
                    case 0:
                        // The manual tab takes bit 4 or a condition of 0; a condition of 5 (bits 1
                        // and 4) therefore appears in both the manual and timed tabs.
                        if ((se.getStartCondition() & 4) == 4
                                || se.getStartCondition() == 0) {
                            sceneList.add(se);
                        }
                        break;
                    case 1:
                        if ((se.getStartCondition() & 1) == 1) {
                            sceneList.add(se);
                        }
                        break;
                    case 2:
                        if ((se.getStartCondition() & 2) == 2) {
                            sceneList.add(se);
                        }
                        break;
                    }
                }
            }

            Collections.sort(sceneList,
                    new Comparator<SceneSummaryEntity>() {
                        @Override
                        public int compare(SceneSummaryEntity sse1,
                                SceneSummaryEntity sse2) {
                            // Sorting by id keeps row i in a fixed order, matching selection key
                            // i.
                            return Integer.valueOf(sse1.getSceneId())
                                    .compareTo(Integer.valueOf(sse2.getSceneId()));
                        }
                    });
        }
    }

    private void initTopbar() {
        int layoutId = R.id.delete_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));// 设置topbar颜色
        String Title = getResources().getString(R.string.scenedelete_title);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.topbar_rl_left:// 左上角返回键的点击事件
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
    

    /**
     * 控件点击事件
     */
    @Override
    public void widgetClick(View v) {
        // size is the entry count of the shared selection map; the loops below use keys 0..size-1
        // as sceneList indexes.
        int size = DeleteListAdapter.getIsSelected().size();

        switch (v.getId()) {
        case R.id.bottombar_rl_left:
            // If fewer than all rows are counted as selected, everything is selected; otherwise
            // everything is cleared. With an empty list 0 < 0 is false, so it clears.
            if (checkNum < sceneList.size()) {
                for (int i = 0; i < size; i++) {
                    DeleteListAdapter.getIsSelected().put(i, true);
                }
                checkNum = sceneList.size();
            } else {
                for (int i = 0; i < size; i++) {
                    DeleteListAdapter.getIsSelected().put(i, false);
                }
                checkNum = 0;
            }
            adapter.notifyDataSetChanged();
            break;
        case R.id.bottombar_rl_right:
           // Collects the ids of rows whose map entry is true, in list order.
           final List<DeleteSceneEntity.SceneTemp> scenes = new ArrayList<DeleteSceneEntity.SceneTemp>();
            for (int i = 0; i < size; i++) {
                Boolean ret = DeleteListAdapter.getIsSelected().get(i);
                if (ret) {
                    scenes.add(new DeleteSceneEntity.SceneTemp(sceneList
                            .get(i).getSceneId()));// 删除所选场景
                }
            }

            // Sends nothing when no row is selected; the return also skips super.widgetClick.
            if (scenes.size() == 0) {
                ViewInject.toast(getString(R.string.select_scene_before_del));
                return;
            }
            else {
                DeleteSceneEntity dse = new DeleteSceneEntity();
                dse.setSceneNum(scenes.size());
                dse.setSceneList(scenes);
                
                // One request carries both the count and the ids; the callback handles success and
                // failure.
                ServiceFactory
                .getCentrumService()
                .deleteScene(
                        dse,
                        new CommonSdkCallBack(SceneDeleteActivity.this) {

                            @Override
                            public void subSuccess(CallResultEntity crEny) {// 删除成功，从内存中删除所选场景
                                // Memory changes only after the server confirms, and then the
                                // activity closes.
                                MemoryDataManager.deleteSceneFromMap(scenes);
                                
                                ViewInject.toast(getString(R.string.scenedelete_success));
                                finish();
                            }
                            @Override
                            public void subFailed(RetCodeEnum rc,
                                    String msg) {
                                // On failure, the list and selection stay as they are, so the user
                                // can try again.
                                ViewInject.toast(getString(R.string.scenedelete_failed));
                            }
                        });               
            }

            break;

        default:
            break;
        }
        // Reached for every click except the empty-selection return.
        super.widgetClick(v);
    }
   
}
