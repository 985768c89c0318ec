/*
 * Drives the screen for an infrared remote that is not an air conditioner. It offers a five-way
 * direction pad and five custom buttons, each tied to a fixed position in a list of key records
 * parsed from the device's keyinfos string. isDevAttrsComplete accepts and stores the device,
 * initWidget copies its ids into one shared command object, and initPage fills the button labels
 * and pad keys. A tap sets the shared keyIndex, and sendCtrMsg then either sends a control command
 * or asks to learn or relearn that key; a long press on a custom button opens a menu to learn or
 * rename it. Replies go to InfraredCommonDevCallback, whose type picks the toast shown.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevControlEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.entity.infrared.KeyInfo;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.BaseDeviceAsyncActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Description : 非空调红外遥控器的交互
 */
public class InfraredCommonDevActivity extends BaseDeviceAsyncActivity {

    /**
     * Each of the five custom buttons is bound with click = true, so a tap reaches widgetClick;
     * their long presses are wired separately in initWidget.
     */
    @BindView(click = true, id = R.id.infraredCommondev_btn_one)
    Button mBtnOne;

    @BindView(click = true, id = R.id.infraredCommondev_btn_two)
    Button mBtnTwo;

    @BindView(click = true, id = R.id.infraredCommondev_btn_three)
    Button mBtnThree;

    @BindView(click = true, id = R.id.infraredCommondev_btn_circleone)
    Button mBtnCircleOne;

    @BindView(click = true, id = R.id.infraredCommondev_btn_circletwo)
    Button mBtnCircleTwo;

    @BindView(id = R.id.infraredCommondev_tb_topbar)
    RelativeLayout mRlTopbar;

    /**
     * Round direction pad that is handed dirKeys (positions 0 to 4 of keyInfos) and reports taps
     * and long presses back through its OnDirClickListener.
     */
    @BindView(id = R.id.infraredCommondev_cv_dirbtn)
    CircleViewDirButton mCvdButton;

    /**
     * Assigned in isDevAttrsComplete only for an INFRARED_COMMON_DEV device and null otherwise;
     * the null checks in initWidget, initPage and initTopbar cover the unset case.
     */
    private DeviceEntity<InfraredSmartDevEntity> commonDevice;

    /**
     * One command object reused for every send; its key index and command type are overwritten
     * before each request and read again by InfraredCommonDevCallback when the reply arrives.
     */
    private CommandInfraredEntity commandCommonDevice;

    // 遥控器按键信息
    private List<KeyInfo> keyInfos = new ArrayList<KeyInfo>();

    // 按键序号
    private int keyIndex = 0;

    /**
     * Refilled in place by setKeyInfos with positions 0 to 4 of keyInfos, then passed to the
     * direction pad.
     */
    private List<KeyInfo> dirKeys = new ArrayList<KeyInfo>();// 方向键
    // 自定义按钮类型列表
    private ArrayList<Map<String, Object>> mOptTypeList = new ArrayList<Map<String, Object>>();;
    /**
     * Set only by longPressDir and cleared in sendCtrMsg; it decides whether a learned key is
     * controlled or offered for relearning.
     */
    private boolean isLongPress = false; // 是否是长按事件

    // 按键序号
    private int DIR_CENTER = 0;// 中键
    private int DIR_UP = 1;// 上键
    private int DIR_DOWN = 2;// 下键
    private int DIR_LEFT = 3;// 左键
    private int DIR_RIGHT = 4;// 右键
    /**
     * Indices 0 to 9 are positions in keyInfos: 0 to 4 are the center, up, down, left and right
     * pad keys, and 5 to 9 are the five custom buttons, so keyInfos needs ten entries for every
     * key to be reachable.
     */
    private int USER_DEFINE_NAME_0 = 5;// 自定义
    private int USER_DEFINE_NAME_1 = 6;// 自定义
    private int USER_DEFINE_NAME_2 = 7;// 自定义
    private int USER_DEFINE_NAME_3 = 8;// 自定义
    private int USER_DEFINE_NAME_4 = 9;// 自定义

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_infraredcommondev);

    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The command is created even without a device, but its device id, type and ports are
        // filled only when commonDevice and its attribute status exist.
        commandCommonDevice = new CommandInfraredEntity();
        if ((commonDevice != null) && (commonDevice.getAttributeStatus() != null)) {
            commandCommonDevice.setDevId(commonDevice.getAttributeStatus().getDevid());
            commandCommonDevice.setEleType(commonDevice.getEleType());
            // The attribute's bind port goes into portNum, while the device's own port number goes
            // into irportNum.
            commandCommonDevice.setPortNum(commonDevice.getAttributeStatus().getBindportnum());
            commandCommonDevice.setIrportNum(commonDevice.getPortNum());
        }

        initTopbar();// 初始化titleBar

        initPage(); // 初始化页面
        // setKeyInfos reads positions 0 to 4 of keyInfos, so it relies on initPage having already
        // parsed at least five keys.
        setKeyInfos();

        mCvdButton.setCommonDeivce(true);
        mCvdButton.setKeyInfos(dirKeys);
        mCvdButton.setOnDirClickListener(new CircleViewDirButton.OnDirClickListener() {
            @Override
            public void pressDir(CircleViewDirButton.Dir dir) {
                // Maps the pressed direction to its keyInfos position (CENTER 0 through RIGHT 4);
                // any other value keeps the previous keyIndex, and sendCtrMsg then acts on it.
                switch (dir) {
                case CENTER:
                    keyIndex = DIR_CENTER;
                    break;
                case UP:
                    keyIndex = DIR_UP;
                    break;
                case DOWN:
                    keyIndex = DIR_DOWN;
                    break;
                case LEFT:
                    keyIndex = DIR_LEFT;
                    break;
                case RIGHT:
                    keyIndex = DIR_RIGHT;
                    break;
                default:
                    break;
                }
                sendCtrMsg();
            }

            @Override
            public void moveDirection(CircleViewDirButton.Dir dir) {
            }

            @Override
            public void longPressDir(CircleViewDirButton.Dir dir) {
                switch (dir) {
                case CENTER:
                    keyIndex = DIR_CENTER;
                    break;
                case UP:
                    keyIndex = DIR_UP;
                    break;
                case DOWN:
                    keyIndex = DIR_DOWN;
                    break;
                case LEFT:
                    keyIndex = DIR_LEFT;
                    break;
                case RIGHT:
                    keyIndex = DIR_RIGHT;
                    break;
                default:
                    break;
                }
                // The flag is set after keyIndex and before sendCtrMsg, which reads and clears it,
                // so a learned key goes to the relearn prompt instead of being controlled.
                isLongPress = true;
                sendCtrMsg();
            }
        });

        // A long press on a custom button opens the learn/rename menu instead of sending; because
        // BtnOnLongClick returns true, Android does not also deliver a click to widgetClick.
        mBtnOne.setOnLongClickListener(new BtnOnLongClick());
        mBtnTwo.setOnLongClickListener(new BtnOnLongClick());
        mBtnThree.setOnLongClickListener(new BtnOnLongClick());
        mBtnCircleOne.setOnLongClickListener(new BtnOnLongClick());
        mBtnCircleTwo.setOnLongClickListener(new BtnOnLongClick());
    }

    @Override
    protected void initPage() {

        // Nothing is refreshed unless the device carries a keyinfos string; that string is then
        // parsed into keyInfos, replacing the list.
        if ((commonDevice != null) && (commonDevice.getAttributeStatus() != null)
                && (commonDevice.getAttributeStatus().getKeyinfos() != null)) {
            keyInfos = DeviceUtils.getInfoFromDev(commonDevice.getAttributeStatus().getKeyinfos());

            // Labels are set only when at least ten keys were parsed. Positions 5 to 9 give the
            // five custom buttons their text, and each button is selected only when its status is
            // 1. For example, entry 6 with status 0 shows its name on mBtnTwo and leaves it
            // unselected.
            if (keyInfos != null && keyInfos.size() >= 10) {
                for (int i = 0; i < keyInfos.size(); i++) {

                    int status = keyInfos.get(i).getSt();
                    String name = keyInfos.get(i).getNm();

                    switch (i) {
                    case 5:
                        mBtnOne.setText(name);
                        if (status == 1) {
                            mBtnOne.setSelected(true);
                        } else {
                            mBtnOne.setSelected(false);
                        }
                        break;
                    case 6:
                        mBtnTwo.setText(name);
                        if (status == 1) {
                            mBtnTwo.setSelected(true);
                        } else {
                            mBtnTwo.setSelected(false);
                        }
                        break;
                    case 7:
                        mBtnThree.setText(name);
                        if (status == 1) {
                            mBtnThree.setSelected(true);
                        } else {
                            mBtnThree.setSelected(false);
                        }
                        break;
                    case 8:
                        mBtnCircleOne.setText(name);
                        if (status == 1) {
                            mBtnCircleOne.setSelected(true);
                        } else {
                            mBtnCircleOne.setSelected(false);
                        }
                        break;
                    case 9:
                        mBtnCircleTwo.setText(name);
                        if (status == 1) {
                            mBtnCircleTwo.setSelected(true);
                        } else {
                            mBtnCircleTwo.setSelected(false);
                        }
                        break;

                    default:
                        break;
                    }
                }
            }

            // Pad keys are refreshed and the pad redrawn even when fewer than ten keys were
            // parsed, but setKeyInfos still needs at least five.
            setKeyInfos();
            mCvdButton.setKeyInfos(dirKeys);
            mCvdButton.invalidate();
        }
    }

    /**
     * Builds the two-item menu for the chosen key. Item 0 reads relearn when that key's status is
     * 1 and learn otherwise, and item 1 is rename; showModOptType relies on this order for its
     * list positions.
     */
    private void initOptType() {
        mOptTypeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> addmap1 = new HashMap<String, Object>();
        if (keyInfos.get(keyIndex).getSt() == 1) {
            addmap1.put("itemname", "重新学习");

        } else {
            addmap1.put("itemname", "按键学习");
        }
        Map<String, Object> addmap2 = new HashMap<String, Object>();
        addmap2.put("itemname", "修改名称");
        mOptTypeList.add(addmap1);
        mOptTypeList.add(addmap2);

    }

    @Override
    public void widgetClick(View v) {
        // Only the five custom buttons change keyIndex here; a click on any other view leaves the
        // previous keyIndex in place and still reaches sendCtrMsg.
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.infraredCommondev_btn_one:
            keyIndex = USER_DEFINE_NAME_0;
            break;
        case R.id.infraredCommondev_btn_two:
            keyIndex = USER_DEFINE_NAME_1;
            break;
        case R.id.infraredCommondev_btn_three:
            keyIndex = USER_DEFINE_NAME_2;
            break;
        case R.id.infraredCommondev_btn_circleone:
            keyIndex = USER_DEFINE_NAME_3;
            break;
        case R.id.infraredCommondev_btn_circletwo:
            keyIndex = USER_DEFINE_NAME_4;
            break;
        default:
            break;
        }

        sendCtrMsg();
    }

    /**
     * 初始化titleBar
     */
    private void initTopbar() {
        // 设置背景色
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        // The title falls back to the default infrared name when the device or its name is null or
        // empty; only the left icon is shown, and tapping it closes the screen.
        int layoutId = R.id.infraredCommondev_tb_topbar;
        // 设置名称
        String title;
        if (commonDevice != null && commonDevice.getEleName() != null && !"".equals(commonDevice.getEleName())) {
            title = commonDevice.getEleName();
        } else {
            title = getResources().getString(R.string.name_infrared_common);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.topbar_rl_left:
                    finish();
                    break;
                default:
                    break;
                }
            }
        };
        // 设置参数
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    /**
     * Clears and refills the same dirKeys instance instead of creating a new one; callers hand it
     * to the pad again afterwards. It needs keyInfos.size() to be at least 5.
     */
    private void setKeyInfos() {
        dirKeys.clear();
        for (int i = 0; i < 5; i++) {
            dirKeys.add(keyInfos.get(i));
        }
    }

    @Override
    protected boolean isDevAttrsComplete(DeviceEntity dev) {
        if (dev.getEleType() == DeviceTypeEnum.INFRARED_COMMON_DEV.getIndex()) {
            commonDevice = (DeviceEntity<InfraredSmartDevEntity>) dev;

            if ((commonDevice.getAttributeStatus() == null)
                    || (commonDevice.getAttributeStatus().getKeynum() < 10)) {
                // 前置条件未达到
                return false;
            }

            KJLoger.debug("----Infrared deviceDetail devName = " + commonDevice.getEleName() + "--bindPortNum = "
                    + commonDevice.getAttributeStatus().getBindportnum() + "--devId = "
                    + commonDevice.getAttributeStatus().getDevid() + "--keyNum = "
                    + commonDevice.getAttributeStatus().getKeynum() + "--keyIndex = "
                    + commonDevice.getAttributeStatus().getOpKeyIndex() + "--keyType = "
                    + commonDevice.getAttributeStatus().getOpKeyType() + "--keyInfos = "
                    + commonDevice.getAttributeStatus().getKeyinfos());
            return true;
        } else {
            // 前置条件未达到
            KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is" + dev.getEleType()
                    + " . But the device must be INFRARED_COMMON_DEV.");
            return false;
        }
    }

    /**
     * Does nothing while the inherited isSceneSet flag is true. A key with status 1 sends
     * DEV_CONTROL at once with a progress dialog after a tap, or asks to relearn after a long
     * press; any other status asks to learn, whatever the press type. For example, tapping custom
     * button three with status 0 sets key index 7 and type DEV_LEARN, then opens the learn prompt.
     */
    private void sendCtrMsg() {
        commandCommonDevice.setKeyIndex(keyIndex);
        if (!isSceneSet) {
            if (keyInfos.get(keyIndex).getSt() == 1) {
                if (isLongPress) {
                    // Cleared before the prompt so that the next tap is treated as a normal press.
                    isLongPress = false;
                    commandCommonDevice.setCommandType(InfraredDevControlEnum.DEV_RELEARN.getIndex());
                    showMsgDialog(InfraredDevControlEnum.DEV_RELEARN);
                } else {
                    commandCommonDevice.setCommandType(InfraredDevControlEnum.DEV_CONTROL.getIndex());
                    showProgressDialog(this.getString(R.string.dialog_send_cmd), false);
                    ServiceFactory.getCentrumService().controlRedDevice(commandCommonDevice, 0,
                            new InfraredCommonDevCallback(1));
                }
            } else {
                isLongPress = false;
                commandCommonDevice.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
                showMsgDialog(InfraredDevControlEnum.DEV_LEARN);
            }
        }
    }

    /**
     * The caller must already have set the command's key index and type; this dialog only picks
     * the prompt text and, on yes, sends that prepared command with callback type 1. Cancel sends
     * nothing and leaves the command type as it was set.
     */
    private void showMsgDialog(final InfraredDevControlEnum learnEnum) {
        Dialog showDialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true, true) {
            @Override
            public void show() {
                // Views are looked up and wired inside the overridden show, before super.show(),
                // so text and listeners are in place when the dialog appears.
                Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
                TextView content = (TextView) findViewById(R.id.alert_noinput_tv_content);
                switch (learnEnum) {
                case DEV_LEARN:
                    content.setText(R.string.infrared_dev_isneed_learn);
                    break;
                case DEV_RELEARN:
                    content.setText(R.string.infrared_dev_if_learn_again);
                    break;
                default:
                    break;
                }
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        switch (learnEnum) {
                        case DEV_LEARN:
                        case DEV_RELEARN:
                            showProgressDialog(getString(R.string.infrared_dev_opt_learning), false);
                            ServiceFactory.getCentrumService().controlRedDevice(commandCommonDevice, 0,
                                    new InfraredCommonDevCallback(1));
                            break;
                        default:
                            break;
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        showDialog.show();
    }

    /**
     * The keyIndex parameter shadows the field, so the dialog keeps the index it was opened with
     * even if a later long press changes the field.
     */
    private void showModBtnNameDialog(final int keyIndex, final String name) {
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_gw_name, true, true) {
            @Override
            public void show() {
                Button yesBtn = (Button) findViewById(R.id.dialog_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);

                TextView tit = (TextView) findViewById(R.id.dialog_tv_title);
                tit.setText(getString(R.string.infrared_common_dev_modbtnname));

                final EditText edit = (EditText) findViewById(R.id.dialog_editText);
                edit.setText(name);
                // The watcher is given a length limit of 15 and a pattern that admits CJK
                // ideographs, ASCII letters, digits and underscores.
                edit.addTextChangedListener(new MaxLengthWatcher(15,
                        "^[\u4e00-\u9fa5_a-zA-Z0-9]+$", edit));
                edit.setSelection(edit.getText().length());
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String modName = edit.getText().toString();
                        if (AppUtil.isBlank(modName)) {
                            ViewInject.toast(getString(R.string.button_name_notnull));
                        } else {
                            // Re-parses the device's stored keyinfos string instead of using
                            // keyInfos. An index past the end, or a null entry, shows the failure
                            // toast and closes the dialog without sending.
                            List<KeyInfo> keyInfoList = DeviceUtils.getInfoFromDev(commonDevice
                                    .getAttributeStatus().getKeyinfos());
                            if ((keyInfoList == null) || (keyInfoList.size() <= keyIndex)
                                    || (keyInfoList.get(keyIndex) == null)) {
                                ViewInject.toast(getString(R.string.infrared_common_dev_modename_failed));
                                dismiss();
                                return;
                            }
                            KeyInfo info = keyInfoList.get(keyIndex);
                            info.setNm(modName);

                            // Removing and re-inserting at the same index keeps every other key in
                            // place. The serialised list then replaces the device's keyinfos
                            // string before setDeviceCommand sends the device with callback type
                            // 2; the keyInfos field and button text are not touched here.
                            keyInfoList.remove(keyIndex);
                            keyInfoList.add(keyIndex, info);

                            String newInfos = DeviceUtils.getInfoStringFromList(keyInfoList);
                            commonDevice.getAttributeStatus().setKeyinfos(newInfos);
                            showProgressDialog(getString(R.string.infrared_common_dev_msg_modbtnname), false);
                            ServiceFactory.getCentrumService().setDeviceCommand(commonDevice,
                                    new InfraredCommonDevCallback(2));
                            dismiss();
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        // The dialog is shown only for a non-null name, and any exception thrown by show is
        // printed rather than propagated.
        if (name != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择按钮操作动作
     */
    private void showModOptType() {
        // Menu labels are rebuilt from the current keyIndex each time, so the first item matches
        // that key's status.
        initOptType();
        Dialog sdialog = new CommonDialog(this, false, R.layout.dialog_alert_single_list, true, true) {
            @Override
            public void show() {
                TextView mtvTitle = (TextView) findViewById(R.id.alert_tv_title);
                mtvTitle.setText("请选择您的操作");
                ListView mLvList = (ListView) findViewById(R.id.alert_lv_content);
                SimpleAdapter mAdapter = new SimpleAdapter(InfraredCommonDevActivity.this, mOptTypeList,
                        R.layout.item_single_list, new String[] { "itemname" }, new int[] { R.id.singlelist_tv_name });
                mLvList.setAdapter(mAdapter);
                mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 prepares the command for the current key and opens the learn
                        // or relearn prompt according to its status; position 1 opens rename with
                        // the key's current name. The menu closes after either choice.
                        switch (position) {
                        case 0:
                            commandCommonDevice.setKeyIndex(keyIndex);
                            if (keyInfos.get(keyIndex).getSt() == 1) {
                                commandCommonDevice.setCommandType(InfraredDevControlEnum.DEV_RELEARN.getIndex());
                                showMsgDialog(InfraredDevControlEnum.DEV_RELEARN);
                            } else {
                                commandCommonDevice.setCommandType(InfraredDevControlEnum.DEV_LEARN.getIndex());
                                showMsgDialog(InfraredDevControlEnum.DEV_LEARN);
                            }

                            break;
                        case 1:
                            showModBtnNameDialog(keyIndex, keyInfos.get(keyIndex).getNm());
                            break;

                        default:
                            break;
                        }
                        dismiss();
                    }
                });
                super.show();
            }

        };
        sdialog.show();
    }

    /**
     * 按钮的长按事件监听器
     */
    private class BtnOnLongClick implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Maps the long-pressed custom button to keyIndex 5 to 9 and opens the option menu;
            // returning true consumes the event.
            switch (v.getId()) {
            case R.id.infraredCommondev_btn_one:
                keyIndex = USER_DEFINE_NAME_0;
                break;
            case R.id.infraredCommondev_btn_two:
                keyIndex = USER_DEFINE_NAME_1;
                break;
            case R.id.infraredCommondev_btn_three:
                keyIndex = USER_DEFINE_NAME_2;
                break;
            case R.id.infraredCommondev_btn_circleone:
                keyIndex = USER_DEFINE_NAME_3;
                break;
            case R.id.infraredCommondev_btn_circletwo:
                keyIndex = USER_DEFINE_NAME_4;
                break;
            default:
                break;
            }
            showModOptType();
            return true;
        }
    }

    /**
     * 红外通用设备的任务回调接口
     */
    private class InfraredCommonDevCallback extends CommonSdkCallBack {
        // 0: 删除设备, 1: 控制/学习按键, 2: 修改按钮名称
        private int type;

        /**
         * type selects how the reply is handled: 1 for control, learn or relearn, 2 for rename, 0
         * for device deletion.
         */
        public InfraredCommonDevCallback(int type) {
            super(InfraredCommonDevActivity.this);
            this.type = type;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            // Type 0 toasts, removes commonDevice from the memory map, finishes this screen and
            // then calls finishActivity on the KJActivityStack. Types 1 and 2 hide the progress
            // dialog and toast.
            switch (type) {
            case 0:
                ViewInject.toast(getString(R.string.infrared_dev_delete_success));
                MemoryDataManager.deleteDeviceFromMap(commonDevice);
                finish();
                KJActivityStack.create().finishActivity();
                break;

            case 1:
                hideProgressDialog();
                // The toast follows the shared command object's type as it stands when the reply
                // arrives; a type outside these three only hides the progress dialog.
                if (commandCommonDevice.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_control_success));
                } else if (commandCommonDevice.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_opt_learned));
                } else if (commandCommonDevice.getCommandType() == InfraredDevControlEnum.DEV_RELEARN.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_opt_relearned));
                }
                break;
            case 2:
                // 更改按钮名称成功
                ViewInject.toast(getString(R.string.infrared_common_dev_modename_success));
                hideProgressDialog();
                break;
            default:
                break;
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // Logs the return code and message, then mirrors subSuccess for each type, except that
            // type 0 only toasts and keeps the screen open.
            KJLoger.debug("----rc = " + rc + "---msg = " + msg);
            switch (type) {
            case 0:
                ViewInject.toast(getString(R.string.infrared_dev_delete_failed));
                break;
            case 1:
                hideProgressDialog();
                if (commandCommonDevice.getCommandType() == InfraredDevControlEnum.DEV_CONTROL.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_control_failed));
                } else if (commandCommonDevice.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_opt_learned_failed));
                } else if (commandCommonDevice.getCommandType() == InfraredDevControlEnum.DEV_RELEARN.getIndex()) {
                    ViewInject.toast(getString(R.string.infrared_dev_opt_relearned_failed));
                }
                break;
            case 2:
                // 更改按钮名称失败
                ViewInject.toast(getString(R.string.infrared_common_dev_modename_failed));
                hideProgressDialog();
                break;
            default:
                break;
            }
        }

    }

}
