/*
 * Shows the gateways passed in the launching intent as a checkable list and removes the chosen
 * ones. initWidget reads the "gwList" extra and hands it to a DeleteListAdapter, whose static
 * selection map keyed by list position is shared with widgetClick. The bottom-left button toggles
 * select-all on that map. The bottom-right button removes the chosen gateways from GwSwitchDeal's
 * online and offline lists, this screen's lists and the local Gateway table, then asks the server
 * to unbind each serial for the last logged-in user and closes the screen.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeleteListAdapter;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.Gateway;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.entity.UserEntity;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 网关删除界面
 */
public class GwDeleteActivity extends AsyncActivity {

    /**
     * Fields bound with click = true send their taps to widgetClick.
     */
    @BindView(id = R.id.gwdelete_lv_gw)
    ListView mLvGwList;
    @BindView(id = R.id.gwdelete_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(click = true, id = R.id.bottombar_rl_left)
    RelativeLayout mRlBottomLeft;
    @BindView(click = true, id = R.id.bottombar_rl_right)
    RelativeLayout mRlBottomRight;

    /**
     * 网关设备列表
     * */
    private ListView mLvDelGw;
    /**
     * Replaced in initWidget by the intent's list, and the positions in the selection map refer to
     * this list.
     */
    private List<GwItem> gwList = new ArrayList<GwItem>();
    private List<GwItem> deleteList = new ArrayList<GwItem>();
    private DeleteListAdapter adapter;

    /**
     * Changed only by the select-all toggle. While it is below gwList's size, a press selects
     * every row; otherwise it clears them. For example, with 3 gateways and checkNum 0, all three
     * are marked and checkNum becomes 3, and the next press clears them and resets it to 0.
     */
    private int checkNum; // 记录选中的条目数量
    private int configReset;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_gwdelete);
    }

    @Override
    public void initWidget() {
        initTopbar();
        // The intent must carry a serializable list of GwItem under "gwList", because the cast is
        // unchecked.
        gwList = (List<GwItem>) this.getIntent().getSerializableExtra("gwList");
        // 初始化adapter
        adapter = new DeleteListAdapter(gwList, this, DeleteListAdapter.DeleteTypeEnum.GW);
        mLvDelGw = (ListView) findViewById(R.id.gwdelete_lv_gw);
        mLvDelGw.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void widgetClick(View v) {
        // Read once before the switch, so both loops cover the positions the shared selection map
        // holds rather than gwList's size.
        int size = DeleteListAdapter.getIsSelected().size();
        switch (v.getId()) {
            case R.id.bottombar_rl_left:
                // 全选
                if (checkNum < gwList.size()) {

                    for (int i = 0; i < size; i++) {
                        DeleteListAdapter.getIsSelected().put(i, true);
                    }

                    checkNum = gwList.size();
                }
                // 取消全选
                else {
                    for (int i = 0; i < size; i++) {
                        DeleteListAdapter.getIsSelected().put(i, false);
                    }
                    checkNum = 0;
                }

                adapter.notifyDataSetChanged();

                break;
            case R.id.bottombar_rl_right:
                deleteList.clear();
                List<String> gwSnList = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    Boolean ret = DeleteListAdapter.getIsSelected().get(i);
                    // Unboxes the map's Boolean for position i.
                    if (ret) {

                        // Serials and items are collected while index i still matches gwList,
                        // before anything is removed below.
                        gwSnList.add(gwList.get(i).gwSn);

                        deleteList.add(gwList.get(i));
                        // Drops position i from the shared selection map once it has been taken
                        // for deletion.
                        DeleteListAdapter.getIsSelected().remove(Integer.valueOf(i));
                    }
                }

                // With nothing selected, a toast is shown and the screen stays open.
                if (deleteList.size() == 0) {
                    ViewInject.toast(getString(R.string.select_gw_before_del));
                    return;
                }

                AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
                
                // Removes by item object rather than by index, so earlier removals do not shift
                // later ones.
                for (int i = 0; i < deleteList.size(); i++) {
                    GwSwitchDeal.offLineGwList.remove(deleteList.get(i));
                    GwSwitchDeal.onLineGwList.remove(deleteList.get(i));
                    gwList.remove(deleteList.get(i));
                    adapter.list.remove(deleteList.get(i));

                    if(kgdbAdapter != null) {
                        // Single quotes are doubled before the serial is placed in the SQL
                        // literal, so a serial a'b becomes 'a''b'. String.valueOf turns a null
                        // serial into the text "null".
                        kgdbAdapter.deleteByWhere(Gateway.class, " gwSn = '" + String.valueOf(deleteList.get(i).gwSn).replace("'", "''") +"'");
                    }
                }

                // Local removal has already happened, and the server unbind runs only when the
                // last login user has a non-empty name.
                UserEntity ue = AppUtil.getLastLoginUser();
                
                if(ue != null && ue.getUserName() != null && !"".equals(ue.getUserName())) {
                    for (String sn : gwSnList) {
                        delGw(sn, ue.getUserName());
                    }
                }
                
                // Closes right after starting the unbind calls, whose results arrive later through
                // callbacks.
                this.finish();
                break;
            default:
                break;
        }
        // Runs for every click, including the ones handled above.
        super.widgetClick(v);
    }

    /**
     * Sets the blue top bar with the delete title, and only its left button is handled, which
     * closes the screen.
     */
    private void initTopbar() {
        int layoutId = R.id.gwdelete_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(
                R.color.color_main_top_blue));
        String Title = getResources().getString(R.string.gwdelete);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        GwDeleteActivity.this.finish();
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
     * Builds a confirmation dialog. Its yes button deletes the local UserEntity rows matching the
     * user name and each serial, then unbinds each serial.
     */
    private void deleteGateway(final List<String> gwSnList, final String userName) {
        Dialog dialog = new CommonDialog(this, false,
                R.layout.dialog_alert_noinput, true,
                true) {
            @Override
            public void show() {

                // Looks up the buttons inside show, after the dialog's content layout is in place,
                // and wires them before the dialog appears.
                Button yesBtn = (Button) this
                        .findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) this
                        .findViewById(R.id.alert_noinput_btn_cancel);

                yesBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
                        
                        // Set to 1 when the user confirms the dialog.
                        configReset = 1;
                        for (String sn : gwSnList) {
                            if(kgdbAdapter != null) {
                                // Both values get the same quote doubling as the Gateway delete,
                                // so the query matches only rows for this user and this serial.
                                kgdbAdapter.deleteByWhere(UserEntity.class, "userName = '" + String.valueOf(userName).replace("'", "''") + "' and gwSn = '" + String.valueOf(sn).replace("'", "''") + "'");
                            }
                            delGw(sn, userName);
                            
                        }
                        
                        dismiss();
                    }

                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // The parent show is called last, so the dialog appears only after both listeners
                // are set.
                super.show();

            }

        };

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
/**
 * Returns silently when the serial or user name is null or empty. A failed unbind is shown as a
 * toast; a successful one is not reported.
 */
private void delGw(String gwSn, String userName) {
        
        if(gwSn == null || userName == null || "".equals(gwSn) || "".equals(userName)) {
            return;
        }
        
        // The callback reports only failures, as a toast built from the return code.
        ServiceFactory.getUserService().unbindGateway(userName, gwSn,
            new CommonSdkCallBack() {

                @Override
                public void subSuccess(CallResultEntity crEny) {
                    
                }

                @Override
                public void subFailed(RetCodeEnum rc, String msg) {
                    ViewInject.toast(rc);
                }
            });
    }

}
