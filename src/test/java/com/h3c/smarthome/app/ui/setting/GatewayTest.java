package com.h3c.smarthome.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.BindGwListEntity;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.AppHost;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshExpandListView;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.login.GuidePageActivity;
import com.h3c.smarthome.app.ui.login.LoginActivity;
import com.h3c.smarthome.app.ui.route.RouterSettingActivity;
import com.h3c.smarthome.app.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The gateway manager and binding, deleting, switching, the gateway's settings. */
public class GatewayTest extends AppHost {
    /** Launches and logs in as the user, which leads to the gateway manager. */
    private void manager(String user) {
        if (launch() instanceof GuidePageActivity) {
            ((ViewPager) top().findViewById(R.id.guidepg_vp_content)).setCurrentItem(3, false);
            step();
            click(R.id.guidepg_btn_login);
        }
        await(LoginActivity.class);
        type(R.id.login_et_username, user);
        type(R.id.login_et_userpwd, USER_PWD);
        click(R.id.login_btn_login);
        await(GwManagerActivity.class);
    }

    /** The gateway list in front: the switch dialog's when it is open, else the manager's. */
    private ListView list() {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(R.id.gwswitchdg_ptrlv_gw) : null;
        return ((PullToRefreshListView) (v != null ? v : top().findViewById(R.id.gwlist_ptrlv_gw))).getRefreshableView();
    }

    /** The row showing the gateway; not one drawn before the list last changed (not laid out again yet). */
    private static View row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(nameId);
            Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (tv != null && name.equals(tv.getText().toString()) && item instanceof GwItem && name.equals(((GwItem) item).gwName)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private View row(String name) {
        return row(list(), R.id.itemgwlist_tv_name, name);
    }

    /** The LAN gateway answers the app's search (again, until the app listens) until its row shows. */
    private void found() {
        long[] next = { 0 };
        await(() -> {
            if (System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 300;
                try {
                    home.gateway().answerSearch("127.0.0.1");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return row("MyHome") != null;
        });
    }

    /** Taps the row (again while the search runs, as taps then do nothing) until the control password is asked; gives it. */
    private void logInTo(String name, String pwd) {
        Dialog[] d = { null };
        ListView l = list();
        await(() -> {
            View r = row(l, R.id.itemgwlist_tv_name, name);
            if (r != null) {
                r.performClick();
            }
            d[0] = ShadowDialog.getLatestDialog();
            return d[0] != null && d[0].isShowing() && d[0].findViewById(R.id.inputgwpwd_et_ctrlpwd) != null;
        });
        ((TextView) d[0].findViewById(R.id.inputgwpwd_et_ctrlpwd)).setText(pwd);
        d[0].findViewById(R.id.inputgwpwd_btn_yes).performClick();
    }

    /** The seeded user logged in to the LAN gateway, whose password the app asks once. */
    private MainActivity logInToMain() {
        manager(USER);
        found();
        logInTo("MyHome", GW_PWD);
        return await(MainActivity.class);
    }

    /** The gateways the cloud stand-in has bound to the user: serial to name and firmware version. */
    private Map<String, String> bound(String user) {
        Map<String, String> out = new HashMap<>();
        BindGwListEntity list = (BindGwListEntity) sdk(cb -> ServiceFactory.getUserService().getBindingGwList(user, cb));
        for (BindGwListEntity.GateInfoFromCloud g : list.getGwList()) {
            out.put(g.getGwSn(), g.getGwName() + " " + g.getGwVersion());
        }
        return out;
    }

    /** A user with no gateway binds the one on the LAN; a wrong password is refused first. */
    @Test
    public void bindTheGatewayFoundOnTheLan() {
        String user = "13600000000";
        manager(user);
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 1000); // the cloud's (empty) list has come
        assertEquals(0, list().getChildCount());
        found();
        logInTo("MyHome", "wrong99");
        await(() -> toast() != null); // and the password is asked again
        assertEquals(RetCodeEnum.RET_CTRLPASSWORD_ERR.getMsg(), toast());
        logInTo("MyHome", GW_PWD);
        await(MainActivity.class);
        await(() -> bound(user).containsKey(GW_SN));
    }

    /**
     * By QR code: five taps on the manager's title offer the scanner, which reads the
     * gateway's label while the phone is on the gateway's own Wi-Fi; the gateway then found is bound.
     */
    @Test
    public void bindTheGatewayOfAScannedLabel() throws Exception {
        String user = "13600000000";
        manager(user);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("SmartHome_C0DE"); // the Wi-Fi named on the label (its MAC's last four)
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        View title = top().findViewById(R.id.gwlist_tb_topbar).findViewById(R.id.topbar_tv_title);
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        click(R.id.topbar_rl_right);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.more_popup_rightlist)).performItemClick(null, 0, 0);
        step();
        await(CaptureActivity.class);
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 1000); // aiming; the manager's search, stopped meanwhile, ends
        try {
            showToCamera("SN:" + GW_SN + ";MAC:0012AB34C0DE");
            await(GwManagerActivity.class);
            assertEquals(top().getString(R.string.devadd_qr_is_connect_router_wifi), toast());
            found();
            logInTo("MyHome", GW_PWD);
            await(MainActivity.class);
            await(() -> bound(user).containsKey(GW_SN));
        } finally { // bound to none, as seeded
            if (bound(user).containsKey(GW_SN)) {
                sdk(cb -> ServiceFactory.getUserService().unbindGateway(user, GW_SN, cb));
            }
        }
    }

    /** The manager's menu leads to the deletion, which unbinds the ticked gateway. */
    @Test
    public void deleteAGateway() {
        try {
            tickMyHomeForDeletion();
            click(R.id.bottombar_rl_right);
            await(GwManagerActivity.class);
            assertNull(row("MyHome"));
            await(() -> !bound(USER).containsKey(GW_SN));
        } finally { // bound again as seeded (the cloud binds a gateway logged in on the LAN), for the other tests
            sdk(cb -> ServiceFactory.getCentrumService().centrumLogin(GW_SN, GW_PWD, GW_IP, cb));
            sdk(cb -> ServiceFactory.getUserService().bindGateway(USER, GW_SN, cb));
        }
    }

    /** A deletion the cloud refuses (another phone unbound the gateway meanwhile) says so. */
    @Test
    public void aRefusedDeletionIsShown() {
        try {
            tickMyHomeForDeletion();
            sdk(cb -> ServiceFactory.getUserService().unbindGateway(USER, GW_SN, cb));
            click(R.id.bottombar_rl_right);
            await(() -> RetCodeEnum.RET_MAPPING_NOT_EXIST.getMsg().equals(toast()));
        } finally { // bound again as seeded
            sdk(cb -> ServiceFactory.getCentrumService().centrumLogin(GW_SN, GW_PWD, GW_IP, cb));
            sdk(cb -> ServiceFactory.getUserService().bindGateway(USER, GW_SN, cb));
        }
    }

    /** The deletion screen, from the manager's menu, with MyHome ticked. */
    private void tickMyHomeForDeletion() {
        manager(USER);
        await(() -> row("MyHome") != null);
        click(R.id.topbar_rl_right);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.more_popup_rightlist)).performItemClick(null, 0, 0);
        step();
        ListView l = await(GwDeleteActivity.class).findViewById(R.id.gwdelete_lv_gw);
        assertEquals(2, l.getChildCount());
        row(l, R.id.delete_tv_name, "MyHome").performClick();
    }

    /** From the local gateway to the one of another home, logged in through the cloud. */
    @Test
    public void switchToTheGatewayOfAnotherHome() {
        MainActivity main = logInToMain();
        ArrayList<View> block = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(block, "routeManage", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        block.get(0).performClick();
        await(RouterSettingActivity.class);
        click(R.id.routersetting_rl_changerouter);
        await(() -> row("Cottage") != null);
        logInTo("Cottage", "cottage1");
        await(() -> top() instanceof MainActivity && top() != main);
        assertEquals("Cottage", ((TextView) top().findViewById(R.id.home_tv_gwname)).getText().toString());
        assertEquals(CentrumCtrlModeEnum.CTRL_MODEL_REMOTE, ServiceFactory.getCentrumService().getCentrumCtrlMode());
    }

    /**
     * The current gateway's settings rename it and upgrade its firmware, showing the
     * upgrade's end; back on the main screen, the device tab still lists the gateway's devices.
     */
    @Test
    public void renameAndUpgradeTheGateway() {
        logInToMain();
        click(R.id.main_rbtn_settingpage);
        click(R.id.setting_ll_gwmgr);
        await(GwManagerActivity.class);
        ListView l = list();
        await(() -> {
            View r = top() instanceof GateWayActivity ? null : row(l, R.id.itemgwlist_tv_name, "MyHome");
            if (r != null) {
                r.performClick();
            }
            return top() instanceof GateWayActivity;
        });
        GateWayActivity gw = (GateWayActivity) top();
        TextView name = gw.findViewById(R.id.gateway_et_gwname), info = gw.findViewById(R.id.gateway_tv_undate_info);
        await(() -> gw.findViewById(R.id.gateway_btn_gwupdate).isClickable()); // a newer firmware is out
        assertEquals("MC1A0-V100R005", ((TextView) gw.findViewById(R.id.gateway_tv_version_best)).getText().toString());
        try {
            click(R.id.gateway_rl_gwname);
            Dialog d = ShadowDialog.getLatestDialog();
            ((TextView) d.findViewById(R.id.dialog_editText)).setText("Villa");
            d.findViewById(R.id.dialog_btn_yes).performClick();
            await(() -> "Villa".equals(name.getText().toString()));
            assertEquals("Villa MC1A0-V100R004", bound(USER).get(GW_SN));
        } finally {
            sdk(cb -> ServiceFactory.getCentrumService().modifyGwName("MyHome", cb)); // as seeded, for the other tests
        }
        click(R.id.gateway_btn_gwupdate);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_noinput_btn_yes).performClick();
        await(() -> info.getText().length() > 0);
        assertEquals(gw.getString(R.string.msg_gateway_update_success_info), info.getText().toString());
        assertEquals("MyHome MC1A0-V100R005", bound(USER).get(GW_SN));
        back();
        back();
        await(MainActivity.class);
        click(R.id.main_rbtn_devicepage);
        ExpandableListView devices = ((PullToRefreshExpandListView) top().findViewById(R.id.devicefragment_pulllist)).getRefreshableView();
        assertTrue(devices.getExpandableListAdapter().getGroupCount() > 0);
    }
}
