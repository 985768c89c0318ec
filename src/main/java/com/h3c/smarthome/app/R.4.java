package com.h3c.smarthome.app;

public final class R {

	public static final class layout {

		public static final int aty_aboutapp = 0x7f030000;

		public static final int aty_accessman = 0x7f030001;

		public static final int aty_accountadd = 0x7f030002;

		public static final int aty_accountmodify = 0x7f030003;

		public static final int aty_accountsetting = 0x7f030004;

		public static final int aty_adddevice = 0x7f030005;

		public static final int aty_adddevlist = 0x7f030006;

		public static final int aty_aircon = 0x7f030007;

		public static final int aty_alarm = 0x7f030008;

		public static final int aty_alarmsetting = 0x7f030009;

		public static final int aty_aplight = 0x7f03000a;

		public static final int aty_autocurtain = 0x7f03000b;

		public static final int aty_autovt = 0x7f03000c;

		public static final int aty_capture = 0x7f03000d;

		public static final int aty_centralaircon = 0x7f03000e;

		public static final int aty_configurationcopy = 0x7f03000f;

		public static final int aty_custom_aircon_config = 0x7f030010;

		public static final int aty_delete = 0x7f030011;

		public static final int aty_dev4home = 0x7f030012;

		public static final int aty_devgroup = 0x7f030013;

		public static final int aty_devgrplist = 0x7f030014;

		public static final int aty_deviceadd = 0x7f030015;

		public static final int aty_djaircon = 0x7f030016;

		public static final int aty_door_create_pwd = 0x7f030017;

		public static final int aty_door_lock = 0x7f030018;

		public static final int aty_door_lock_alarm_list = 0x7f030019;

		public static final int aty_door_lock_open_list = 0x7f03001a;

		public static final int aty_door_lock_pwd_list = 0x7f03001b;

		public static final int aty_door_lock_share_pwd = 0x7f03001c;

		public static final int aty_editdevice = 0x7f03001d;

		public static final int aty_electroscal = 0x7f03001e;

		public static final int aty_esphygmon = 0x7f03001f;

		public static final int aty_forgetpwd = 0x7f030020;

		public static final int aty_freshairnew = 0x7f030021;

		public static final int aty_gateway = 0x7f030022;

		public static final int aty_gesture = 0x7f030023;

		public static final int aty_gestureset = 0x7f030024;

		public static final int aty_group_delete = 0x7f030025;

		public static final int aty_groupcfg = 0x7f030026;

		public static final int aty_groupmanage = 0x7f030027;

		public static final int aty_guide_page = 0x7f030028;

		public static final int aty_gwdelete = 0x7f030029;

		public static final int aty_gwlist = 0x7f03002a;

		public static final int aty_heater = 0x7f03002b;

		public static final int aty_horpopujar = 0x7f03002c;

		public static final int aty_hydrovalve = 0x7f03002d;

		public static final int aty_imageview = 0x7f03002e;

		public static final int aty_infrared_dev_add = 0x7f03002f;

		public static final int aty_infrared_newaircon = 0x7f030030;

		public static final int aty_infraredamplifier = 0x7f030031;

		public static final int aty_infraredcode_aircon = 0x7f030032;

		public static final int aty_infraredcommondev = 0x7f030033;

		public static final int aty_infraredstb = 0x7f030034;

		public static final int aty_infraredtelevision = 0x7f030035;

		public static final int aty_inputctrlpwd = 0x7f030036;

		public static final int aty_inputwifipwd = 0x7f030037;

		public static final int aty_internetsetting = 0x7f030038;

		public static final int aty_ledlight = 0x7f030039;

		public static final int aty_login = 0x7f03003a;

		public static final int aty_logo = 0x7f03003b;

		public static final int aty_modfyctrlpwd = 0x7f03003c;

		public static final int aty_modpwd = 0x7f03003d;

		public static final int aty_morehelp = 0x7f03003e;

		public static final int aty_moresetting = 0x7f03003f;

		public static final int aty_newmain = 0x7f030040;

		public static final int aty_realplay = 0x7f030041;

		public static final int aty_repeatermanualinput = 0x7f030042;

		public static final int aty_rlaircon = 0x7f030043;

		public static final int aty_router_setting = 0x7f030044;

		public static final int aty_scene = 0x7f030045;

		public static final int aty_scene_switch = 0x7f030046;

		public static final int aty_scenecreate = 0x7f030047;

		public static final int aty_scenedeviceadd = 0x7f030048;

		public static final int aty_sceneengine = 0x7f030049;

		public static final int aty_scenepicture = 0x7f03004a;

		public static final int aty_securitypwd = 0x7f03004b;

		public static final int aty_serach_gwlist = 0x7f03004c;

		public static final int aty_setnewpwd = 0x7f03004d;

		public static final int aty_timer = 0x7f03004e;

		public static final int aty_timesetting = 0x7f03004f;

		public static final int aty_toast = 0x7f030050;

		public static final int aty_userconnect = 0x7f030051;

		public static final int aty_usermanage = 0x7f030052;

		public static final int aty_userregister = 0x7f030053;

		public static final int aty_verpopujar = 0x7f030054;

		public static final int aty_wifisetting = 0x7f030055;

		public static final int btn_slippedlist = 0x7f030056;

		public static final int dialog_alarm_list = 0x7f030057;

		public static final int dialog_alert_info = 0x7f030058;

		public static final int dialog_alert_input = 0x7f030059;

		public static final int dialog_alert_inputgwpwd = 0x7f03005a;

		public static final int dialog_alert_noinput = 0x7f03005b;

		public static final int dialog_alert_single_list = 0x7f03005c;

		public static final int dialog_color_block = 0x7f03005d;

		public static final int dialog_datetime = 0x7f03005e;

		public static final int dialog_dhaccount_list = 0x7f03005f;

		public static final int dialog_extend_btn4tv = 0x7f030060;

		public static final int dialog_group_input = 0x7f030061;

		public static final int dialog_gw_name = 0x7f030062;

		public static final int dialog_gw_switch = 0x7f030063;

		public static final int dialog_lock_pwd_share = 0x7f030064;

		public static final int dialog_progress = 0x7f030065;

		public static final int dialog_repeater_info = 0x7f030066;

		public static final int dialog_timepicker = 0x7f030067;

		public static final int dialog_update_notes = 0x7f030068;

		public static final int frag_advancedsetting = 0x7f030069;

		public static final int frag_dhcpsetting = 0x7f03006a;

		public static final int frag_image_detail = 0x7f03006b;

		public static final int frag_pppoesetting = 0x7f03006c;

		public static final int frag_repeatersetting = 0x7f03006d;

		public static final int frag_scenemanual = 0x7f03006e;

		public static final int frag_scenestatus = 0x7f03006f;

		public static final int frag_scenetimer = 0x7f030070;

		public static final int frag_ssidsetting = 0x7f030071;

		public static final int frag_staticipsetting = 0x7f030072;

		public static final int fragment_device = 0x7f030073;

		public static final int fragment_home = 0x7f030074;

		public static final int fragment_scene = 0x7f030075;

		public static final int fragment_setting = 0x7f030076;

		public static final int guide_page1 = 0x7f030077;

		public static final int guide_page2 = 0x7f030078;

		public static final int guide_page3 = 0x7f030079;

		public static final int guide_page4 = 0x7f03007a;

		public static final int item_aboutapp = 0x7f03007b;

		public static final int item_adddev = 0x7f03007c;

		public static final int item_alarm_gv_dev = 0x7f03007d;

		public static final int item_alarm_list = 0x7f03007e;

		public static final int item_alarm_msg = 0x7f03007f;

		public static final int item_alarmlist = 0x7f030080;

		public static final int item_configcopylist = 0x7f030081;

		public static final int item_delete = 0x7f030082;

		public static final int item_devfrg_grouplist = 0x7f030083;

		public static final int item_devgrp = 0x7f030084;

		public static final int item_devgrp_dialog = 0x7f030085;

		public static final int item_devgrpmgr = 0x7f030086;

		public static final int item_devicegroup_list = 0x7f030087;

		public static final int item_door_lock_alarm_msg = 0x7f030088;

		public static final int item_door_lock_open_msg = 0x7f030089;

		public static final int item_door_lock_pwd = 0x7f03008a;

		public static final int item_editdev_option = 0x7f03008b;

		public static final int item_editdev_options = 0x7f03008c;

		public static final int item_extend_btn4tv = 0x7f03008d;

		public static final int item_figurepopwindow = 0x7f03008e;

		public static final int item_fraghome_content = 0x7f03008f;

		public static final int item_gplist = 0x7f030090;

		public static final int item_gridview_icon = 0x7f030091;

		public static final int item_gridview_routesetting = 0x7f030092;

		public static final int item_grouplist = 0x7f030093;

		public static final int item_gv_icon_text = 0x7f030094;

		public static final int item_gwdelete = 0x7f030095;

		public static final int item_gwlist = 0x7f030096;

		public static final int item_horpopujar = 0x7f030097;

		public static final int item_icon_add_title = 0x7f030098;

		public static final int item_infrared_gv_icon_text = 0x7f030099;

		public static final int item_infrared_newaircon_detail = 0x7f03009a;

		public static final int item_more_right = 0x7f03009b;

		public static final int item_popupwin_more = 0x7f03009c;

		public static final int item_repeater_net_select = 0x7f03009d;

		public static final int item_scene_devicelist = 0x7f03009e;

		public static final int item_scene_deviceselect = 0x7f03009f;

		public static final int item_scene_listview = 0x7f0300a0;

		public static final int item_scene_switch_detail = 0x7f0300a1;

		public static final int item_sceneengine_timerweek = 0x7f0300a2;

		public static final int item_scenepicture = 0x7f0300a3;

		public static final int item_search_gwlist = 0x7f0300a4;

		public static final int item_single_list = 0x7f0300a5;

		public static final int item_text = 0x7f0300a6;

		public static final int item_userconnect = 0x7f0300a7;

		public static final int item_verpopujar = 0x7f0300a8;

		public static final int menu_right = 0x7f0300a9;

		public static final int popwin_alarm_filtrate = 0x7f0300aa;

		public static final int popwin_telefigure = 0x7f0300ab;

		public static final int pull_to_load_footer = 0x7f0300ac;

		public static final int pull_to_refresh_header = 0x7f0300ad;

		public static final int separator_horiz = 0x7f0300ae;

		public static final int socialize_share_menu_item = 0x7f0300af;

		public static final int tab_item_view = 0x7f0300b0;

		public static final int timepicker_layout = 0x7f0300b1;

		public static final int timepicker_line = 0x7f0300b2;

		public static final int timepicker_toolbar = 0x7f0300b3;

		public static final int topbar = 0x7f0300b4;

		public static final int umeng_socialize_oauth_dialog = 0x7f0300b5;

		public static final int umeng_socialize_share = 0x7f0300b6;

		public static final int wv_routermgr = 0x7f0300b7;
	}

	public static final class id {

		public static final int aboutapp_btn_update = 0x7f0a0011;

		public static final int aboutapp_iv_logo = 0x7f0a000d;

		public static final int aboutapp_ll_version = 0x7f0a000f;

		public static final int aboutapp_tb_topbar = 0x7f0a000c;

		public static final int aboutapp_tv_name = 0x7f0a03e7;

		public static final int aboutapp_tv_version = 0x7f0a000e;

		public static final int aboutapp_tv_versionmsg = 0x7f0a0010;

		public static final int abtoutapp_tv_isthebest = 0x7f0a03e8;

		public static final int accessman_lv_gw = 0x7f0a0013;

		public static final int accessman_tb_topbar = 0x7f0a0012;

		public static final int accountadd_btn_ok = 0x7f0a0017;

		public static final int accountadd_et_username = 0x7f0a0015;

		public static final int accountadd_et_userpwd = 0x7f0a0016;

		public static final int accountadd_tb_topbar = 0x7f0a0014;

		public static final int accountmodify_btn_modify = 0x7f0a0020;

		public static final int accountmodify_et_username_new = 0x7f0a0019;

		public static final int accountmodify_et_userpwd_new = 0x7f0a001d;

		public static final int accountmodify_et_userpwd_old = 0x7f0a001a;

		public static final int accountmodify_iv_newpwdvi = 0x7f0a001f;

		public static final int accountmodify_iv_oldpwdvi = 0x7f0a001c;

		public static final int accountmodify_rl_newpwdvi = 0x7f0a001e;

		public static final int accountmodify_rl_oldpwdvi = 0x7f0a001b;

		public static final int accountmodify_tb_topbar = 0x7f0a0018;

		public static final int accountsetting_devlist = 0x7f0a0026;

		public static final int accountsetting_iv_click = 0x7f0a0025;

		public static final int accountsetting_iv_cur_acc = 0x7f0a0023;

		public static final int accountsetting_rl_cur_acc = 0x7f0a0022;

		public static final int accountsetting_tb_topbar = 0x7f0a0021;

		public static final int accountsetting_tv_cur_account = 0x7f0a0024;

		public static final int adddev_iv_styleImage = 0x7f0a03e9;

		public static final int adddev_tv_name = 0x7f0a03ea;

		public static final int adddevice_ll_context = 0x7f0a0027;

		public static final int adddevice_tb_topbar = 0x7f0a0028;

		public static final int adddevice_view_search = 0x7f0a0029;

		public static final int adddevlist_lv_show = 0x7f0a002b;

		public static final int adddevlist_tb_topbar = 0x7f0a002a;

		public static final int advancedsetting_btn_channel_shome = 0x7f0a035b;

		public static final int advancedsetting_btn_save_magicb1 = 0x7f0a0350;

		public static final int advancedsetting_btn_save_shome = 0x7f0a035f;

		public static final int advancedsetting_iv_24channel = 0x7f0a0344;

		public static final int advancedsetting_iv_24wifidegree = 0x7f0a0340;

		public static final int advancedsetting_iv_24wifisw = 0x7f0a033a;

		public static final int advancedsetting_iv_24wifiswitch = 0x7f0a033c;

		public static final int advancedsetting_iv_5gchannel = 0x7f0a034f;

		public static final int advancedsetting_iv_5gwifidegree = 0x7f0a034b;

		public static final int advancedsetting_iv_5gwifiswitch = 0x7f0a0347;

		public static final int advancedsetting_iv_5wifisw = 0x7f0a0345;

		public static final int advancedsetting_iv_wifidegree = 0x7f0a0358;

		public static final int advancedsetting_iv_wifisw = 0x7f0a0352;

		public static final int advancedsetting_iv_wifiswitch = 0x7f0a0354;

		public static final int advancedsetting_ll_magicb1 = 0x7f0a0339;

		public static final int advancedsetting_ll_shome = 0x7f0a0351;

		public static final int advancedsetting_refresh_layout = 0x7f0a0338;

		public static final int advancedsetting_rl_24channel = 0x7f0a0341;

		public static final int advancedsetting_rl_24wifidegree = 0x7f0a033d;

		public static final int advancedsetting_rl_24wifiswitch = 0x7f0a033b;

		public static final int advancedsetting_rl_5gchannel = 0x7f0a034c;

		public static final int advancedsetting_rl_5gwifidegree = 0x7f0a0348;

		public static final int advancedsetting_rl_5gwifiswitch = 0x7f0a0346;

		public static final int advancedsetting_rl_channel = 0x7f0a0359;

		public static final int advancedsetting_rl_subchannel = 0x7f0a035c;

		public static final int advancedsetting_rl_wifidegree = 0x7f0a0355;

		public static final int advancedsetting_rl_wifiswitch = 0x7f0a0353;

		public static final int advancedsetting_tv_24channel = 0x7f0a0343;

		public static final int advancedsetting_tv_24channel_tit = 0x7f0a0342;

		public static final int advancedsetting_tv_24wifidegree = 0x7f0a033f;

		public static final int advancedsetting_tv_24wifidegree_tit = 0x7f0a033e;

		public static final int advancedsetting_tv_5gchannel = 0x7f0a034e;

		public static final int advancedsetting_tv_5gchannel_tit = 0x7f0a034d;

		public static final int advancedsetting_tv_5gwifidegree = 0x7f0a034a;

		public static final int advancedsetting_tv_5gwifidegree_tit = 0x7f0a0349;

		public static final int advancedsetting_tv_channel_tit = 0x7f0a035a;

		public static final int advancedsetting_tv_subchannel = 0x7f0a035e;

		public static final int advancedsetting_tv_subchannel_tit = 0x7f0a035d;

		public static final int advancedsetting_tv_wifidegree = 0x7f0a0357;

		public static final int advancedsetting_tv_wifidegree_tit = 0x7f0a0356;

		public static final int aircon_gl_ctrl_area = 0x7f0a003a;

		public static final int aircon_gl_ctrl_area2 = 0x7f0a003e;

		public static final int aircon_iv_auto = 0x7f0a0043;

		public static final int aircon_iv_big = 0x7f0a0042;

		public static final int aircon_iv_mid = 0x7f0a0041;

		public static final int aircon_iv_modelsnow = 0x7f0a003b;

		public static final int aircon_iv_modelsun = 0x7f0a003c;

		public static final int aircon_iv_modelwind = 0x7f0a003d;

		public static final int aircon_iv_settemp = 0x7f0a0035;

		public static final int aircon_iv_small = 0x7f0a0040;

		public static final int aircon_iv_stop = 0x7f0a003f;

		public static final int aircon_iv_switch = 0x7f0a0030;

		public static final int aircon_ll_frame = 0x7f0a002e;

		public static final int aircon_ll_page = 0x7f0a002d;

		public static final int aircon_ncsv_container = 0x7f0a002c;

		public static final int aircon_rl_settemp = 0x7f0a0031;

		public static final int aircon_sc_temp = 0x7f0a0032;

		public static final int aircon_tb_topbar = 0x7f0a002f;

		public static final int aircon_tv_curtemp = 0x7f0a0039;

		public static final int aircon_tv_settemp = 0x7f0a0033;

		public static final int aircon_tv_settempdsp = 0x7f0a0036;

		public static final int aircon_tv_settempmax = 0x7f0a0038;

		public static final int aircon_tv_settempmin = 0x7f0a0037;

		public static final int aircon_tv_settempunit = 0x7f0a0034;

		public static final int alarmlist_iv_image = 0x7f0a03f2;

		public static final int alarmlist_iv_opt = 0x7f0a03f4;

		public static final int alarmlist_tb_topbar = 0x7f0a00fc;

		public static final int alarmlist_tv_name = 0x7f0a03f3;

		public static final int alarmlog_tv_msg = 0x7f0a0416;

		public static final int alarmlog_tv_time = 0x7f0a0417;

		public static final int alarmmsg_btn_yes = 0x7f0a0482;

		public static final int alarmmsg_gv_dev = 0x7f0a0481;

		public static final int alarmmsg_iv_litter = 0x7f0a0047;

		public static final int alarmmsg_iv_tag = 0x7f0a03ef;

		public static final int alarmmsg_ll_filtrate = 0x7f0a0045;

		public static final int alarmmsg_ptrlv_list = 0x7f0a004b;

		public static final int alarmmsg_rl_msgtitle = 0x7f0a0048;

		public static final int alarmmsg_tb_topbar = 0x7f0a0044;

		public static final int alarmmsg_tv_begin = 0x7f0a047f;

		public static final int alarmmsg_tv_end = 0x7f0a0480;

		public static final int alarmmsg_tv_filtrate = 0x7f0a0046;

		public static final int alarmmsg_tv_msg = 0x7f0a03f0;

		public static final int alarmmsg_tv_time = 0x7f0a03f1;

		public static final int alarmmsg_tv_title = 0x7f0a0049;

		public static final int alarmmsg_view = 0x7f0a0483;

		public static final int alarmmsg_view_divider = 0x7f0a004a;

		public static final int alarmsetting_btn_close = 0x7f0a004f;

		public static final int alarmsetting_btn_open = 0x7f0a0050;

		public static final int alarmsetting_lv_show = 0x7f0a0051;

		public static final int alarmsetting_rl_setreceive = 0x7f0a004e;

		public static final int alarmsetting_rl_setvoice = 0x7f0a004d;

		public static final int alarmsetting_tb_topbar = 0x7f0a004c;

		public static final int alert_btn_yes = 0x7f0a02f1;

		public static final int alert_ll_all = 0x7f0a0309;

		public static final int alert_lv_content = 0x7f0a030b;

		public static final int alert_noinput_btn_cancel = 0x7f0a0307;

		public static final int alert_noinput_btn_yes = 0x7f0a0308;

		public static final int alert_noinput_ll_buttons = 0x7f0a0306;

		public static final int alert_noinput_rl_all = 0x7f0a0304;

		public static final int alert_noinput_tv_content = 0x7f0a0305;

		public static final int alert_rl_all = 0x7f0a02ee;

		public static final int alert_rl_buttons = 0x7f0a02f0;

		public static final int alert_tv_content = 0x7f0a02ef;

		public static final int alert_tv_title = 0x7f0a030a;

		public static final int alertinput_btn_cancel = 0x7f0a02f6;

		public static final int alertinput_btn_yes = 0x7f0a02f7;

		public static final int alertinput_et_name = 0x7f0a02f4;

		public static final int alertinput_ll_buttons = 0x7f0a02f5;

		public static final int alertinput_ll_content = 0x7f0a02f2;

		public static final int alertinput_tv_title = 0x7f0a02f3;

		public static final int amplifierfragment_cv_dirbtn = 0x7f0a0193;

		public static final int amplifierfragment_gv_middleropt = 0x7f0a0194;

		public static final int amplifierfragment_gv_topopt = 0x7f0a0192;

		public static final int amplifierfragment_iv_volumedes = 0x7f0a0198;

		public static final int amplifierfragment_iv_volumeins = 0x7f0a019a;

		public static final int amplifierfragment_rl_volumedes = 0x7f0a0197;

		public static final int amplifierfragment_rl_volumeins = 0x7f0a0199;

		public static final int amplifierfragment_rl_volumetitle = 0x7f0a0195;

		public static final int amplifierfragment_tv_volumetitle = 0x7f0a0196;

		public static final int aplight_btn_save = 0x7f0a006a;

		public static final int aplight_iv_light = 0x7f0a0062;

		public static final int aplight_iv_nlight = 0x7f0a0057;

		public static final int aplight_iv_title = 0x7f0a0054;

		public static final int aplight_ll_frame = 0x7f0a0052;

		public static final int aplight_refresh_layout = 0x7f0a0055;

		public static final int aplight_tb_topbar = 0x7f0a0053;

		public static final int aplight_tv_timesetting_title = 0x7f0a0063;

		public static final int arrow_down = 0x7f0a017f;

		public static final int arrow_up = 0x7f0a017e;

		public static final int auto_focus = 0x7f0a0000;

		public static final int autocurt_cv_area = 0x7f0a006c;

		public static final int autocurt_ibtn_close = 0x7f0a0071;

		public static final int autocurt_ibtn_open = 0x7f0a006f;

		public static final int autocurt_ibtn_stop = 0x7f0a0070;

		public static final int autocurt_sb_progrbar = 0x7f0a006e;

		public static final int autocurt_tv_desc = 0x7f0a006d;

		public static final int autocurtain_tb_topbar = 0x7f0a006b;

		public static final int autovt_intercom_confirm = 0x7f0a0075;

		public static final int autovt_iv_offcall = 0x7f0a0080;

		public static final int autovt_iv_open = 0x7f0a0082;

		public static final int autovt_iv_pickup = 0x7f0a007c;

		public static final int autovt_iv_progress = 0x7f0a0074;

		public static final int autovt_iv_refuse = 0x7f0a0079;

		public static final int autovt_ll_accept = 0x7f0a0077;

		public static final int autovt_ll_confirm = 0x7f0a007b;

		public static final int autovt_ll_offcall = 0x7f0a007f;

		public static final int autovt_ll_open = 0x7f0a0081;

		public static final int autovt_ll_opendoor = 0x7f0a007e;

		public static final int autovt_ll_refuse = 0x7f0a0078;

		public static final int autovt_sv_player = 0x7f0a0073;

		public static final int autovt_tv_confirm = 0x7f0a007d;

		public static final int autovt_tv_name = 0x7f0a0076;

		public static final int autovt_tv_refuse = 0x7f0a007a;

		public static final int autovt_tv_time = 0x7f0a0072;

		public static final int bottombar_iv_left = 0x7f0a00bf;

		public static final int bottombar_iv_right = 0x7f0a00c2;

		public static final int bottombar_rl_left = 0x7f0a00be;

		public static final int bottombar_rl_right = 0x7f0a00c1;

		public static final int bottombar_tv_left = 0x7f0a00c0;

		public static final int bottombar_tv_right = 0x7f0a00c3;

		public static final int cap_tb_topbar = 0x7f0a0083;

		public static final int cap_tv_alert = 0x7f0a0086;

		public static final int centralaircon_gl_ctrl_area = 0x7f0a0095;

		public static final int centralaircon_gl_ctrl_area2 = 0x7f0a00a0;

		public static final int centralaircon_iv_modelauto = 0x7f0a009f;

		public static final int centralaircon_iv_modeldeh = 0x7f0a009d;

		public static final int centralaircon_iv_modelsnow = 0x7f0a0097;

		public static final int centralaircon_iv_modelsun = 0x7f0a0099;

		public static final int centralaircon_iv_modelventilate = 0x7f0a009b;

		public static final int centralaircon_iv_settemp = 0x7f0a0090;

		public static final int centralaircon_iv_speed1 = 0x7f0a00a2;

		public static final int centralaircon_iv_speed2 = 0x7f0a00a5;

		public static final int centralaircon_iv_speed3 = 0x7f0a00a8;

		public static final int centralaircon_iv_speed4 = 0x7f0a00ab;

		public static final int centralaircon_iv_speed5 = 0x7f0a00ae;

		public static final int centralaircon_iv_switch = 0x7f0a008b;

		public static final int centralaircon_ll_frame = 0x7f0a0089;

		public static final int centralaircon_ll_page = 0x7f0a0088;

		public static final int centralaircon_ncsv_container = 0x7f0a0087;

		public static final int centralaircon_rl_modelauto = 0x7f0a009e;

		public static final int centralaircon_rl_modeldeh = 0x7f0a009c;

		public static final int centralaircon_rl_modelsnow = 0x7f0a0096;

		public static final int centralaircon_rl_modelsun = 0x7f0a0098;
	}

}
