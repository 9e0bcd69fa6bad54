package com.tencent.qqcalendar;

public final class R {
    public static final class anim {
        /** 关闭时钟的主界面切换按钮 
         */
        public static final int closeclockbutton=0x7f040000;
        /** 菜单消失 
         */
        public static final int closemenu=0x7f040001;
        /** 菜单面板消失 
         */
        public static final int closemenu_panel=0x7f040002;
        public static final int enter_alpha=0x7f040003;
        public static final int exit_alpha=0x7f040004;
        public static final int festival_in=0x7f040005;
        public static final int festival_out=0x7f040006;
        /** 日历主界面分割线
         */
        public static final int monthview_split=0x7f040007;
        /** 打开时钟的主界面切换按钮 
         */
        public static final int openclockbutton=0x7f040008;
        /** 菜单出现 
         */
        public static final int openmenu=0x7f040009;
        /** 菜单面板出现 
         */
        public static final int openmenu_panel=0x7f04000a;
        /** 从下方划入 
         */
        public static final int slide_in_from_bottom=0x7f04000b;
        /** 从屏幕顶部划入
         */
        public static final int slide_in_from_top=0x7f04000c;
        /** 从右侧划入 
         */
        public static final int slide_in_right=0x7f04000d;
        /** 向左侧划出 
         */
        public static final int slide_out_left=0x7f04000e;
        /** 向下方划出 
         */
        public static final int slide_out_to_bottom=0x7f04000f;
        /** 向屏幕顶部划出
         */
        public static final int slide_out_to_top=0x7f040010;
    }
    public static final class array {
        /** 全天事件提醒时间选项 
         */
        public static final int allday_dialog_remind_label=0x7f060007;
        /** 全天事件提醒时间选项 
         */
        public static final int allday_remind_label=0x7f060006;
        /** 全天事件提醒时间选项 
         */
        public static final int allday_remind_label_after=0x7f060008;
        /** 全天事件提醒时间选项值 
         */
        public static final int allday_remind_seconds=0x7f060009;
        public static final int alarm_sleep_minute=0x7f060010;
        public static final int alarm_sleep_time=0x7f06000f;
        /** 事件提醒时间选项 
         */
        public static final int before_dialog_remind_label=0x7f060001;
        /** 事件提醒时间选项 
         */
        public static final int before_remind_label=0x7f060000;
        /** 事件提醒时间选项 
         */
        public static final int before_remind_label_after=0x7f060002;
        /** 事件提醒时间选项值 
         */
        public static final int before_remind_seconds=0x7f060004;
        public static final int care_reminder_list=0x7f060012;
        /** 提醒铃声列表
         */
        public static final int custom_ring=0x7f06000d;
        /** 提醒铃声列表 
         */
        public static final int custom_ring_filename=0x7f06000e;
        /** 事件循环模式选项
         */
        public static final int event_repeat_labels=0x7f06000a;
        public static final int game_setting_alarm=0x7f060005;
        public static final int mpns_iplist=0x7f060014;
        /** 星期名称
         */
        public static final int week_day_names=0x7f06000b;
        /** 星期名称
         */
        public static final int week_day_names_for_ui=0x7f06000c;
        public static final int weather_drawable=0x7f060013;
        public static final int weather_name=0x7f060011;
        /** 星期名称
         */
        public static final int weekday_name=0x7f060003;
    }
    public static final class attr {
        public static final int actionBtnImg=0x7f010001;
        public static final int childCount=0x7f010003;
        public static final int childLabelArray=0x7f010004;
        /** 定义滚动面板默认的集屏子屏
         */
        public static final int default_screen=0x7f010000;
        public static final int initSel=0x7f01000f;
        public static final int leftBg=0x7f010006;
        public static final int leftBgSel=0x7f010007;
        public static final int leftText=0x7f01000a;
        public static final int month=0x7f010011;
        public static final int ptrAdapterViewBackground=0x7f010012;
        public static final int ptrDrawable=0x7f010018;
        public static final int ptrHeaderBackground=0x7f010013;
        public static final int ptrHeaderSubTextColor=0x7f010015;
        public static final int ptrHeaderTextColor=0x7f010014;
        public static final int ptrMode=0x7f010016;
        public static final int ptrShowIndicator=0x7f010017;
        public static final int rightBg=0x7f010008;
        public static final int rightBgSel=0x7f010009;
        public static final int rightText=0x7f01000b;
        /** 设置文字大小
         */
        public static final int textSize=0x7f010005;
        public static final int title=0x7f010002;
        public static final int txtColor=0x7f01000d;
        public static final int txtColorSel=0x7f01000e;
        public static final int txtSize=0x7f01000c;
        public static final int year=0x7f010010;
    }
    public static final class color {
        /** 背景色 
         */
        public static final int basic_background=0x7f080002;
        /** 生日记录详情Content区域的背景色 
         */
        public static final int birthday_detail_content_bg_color=0x7f08000a;
        /** 基本黑色字体
         */
        public static final int black=0x7f080011;
        /** 对话框按钮取消 
         */
        public static final int btn_cancel=0x7f080012;
        public static final int button_day_text=0x7f080022;
        public static final int button_text=0x7f080023;
        /** 当天日期背景色
         */
        public static final int button_today=0x7f080024;
        /** 当前版本没有新版信息字体颜色 
         */
        public static final int current_version_text_color=0x7f080008;
        public static final int dialog_background=0x7f080016;
        public static final int dialog_bottom_bar=0x7f080017;
        public static final int dialog_list_title=0x7f080015;
        public static final int dialog_tablist_divider=0x7f080014;
        /** 基本不可用字体色彩
         */
        public static final int disabled_text_color=0x7f080010;
        /** item 背景色
         */
        public static final int form_item_normal=0x7f080000;
        /** item按下时背景色
         */
        public static final int form_item_press=0x7f080001;
        public static final int form_item_pressed=0x7f080018;
        /** item选中时背景起始色
         */
        public static final int item_focused_from=0x7f08001b;
        /** item选中时背景终止色
         */
        public static final int item_focused_to=0x7f08001c;
        /** item按下时背景起始色
         */
        public static final int item_pressed_from=0x7f080019;
        /** item按下时背景结束色
         */
        public static final int item_pressed_to=0x7f08001a;
        /** listitem之间的颜色
         */
        public static final int list_divider=0x7f080013;
        /** 登录界面背景渐变色 
         */
        public static final int login_view_bg=0x7f08000d;
        public static final int main_item_focused=0x7f08000c;
        public static final int main_item_pressed=0x7f08000b;
        /** 左侧菜单背景色
         */
        public static final int main_left_menu_bg=0x7f080003;
        /** 日历主界面item正常背景色
         */
        public static final int monthview_item_normal_bg=0x7f080005;
        /** 日历主界面日期字体色彩
         */
        public static final int monthview_item_num_font=0x7f080006;
        /** 日历主界面背景色
         */
        public static final int monthview_main_bg=0x7f080004;
        public static final int progress_bar_progress=0x7f08001d;
        public static final int progress_bar_second_progress=0x7f08001e;
        /** 下拉刷新：文本色彩
         */
        public static final int pull_to_refresh_text_color=0x7f08001f;
        /** 右侧背景色
         */
        public static final int right_layout=0x7f08000e;
        public static final int schedule_daylist_cell_bg_pressed=0x7f080007;
        public static final int show_udpate_text=0x7f080009;
        public static final int text_color=0x7f08000f;
        public static final int transparent=0x7f080021;
        public static final int white=0x7f080020;
    }
    public static final class dimen {
        public static final int BasicTextSize=0x7f090011;
        public static final int ChattingContentMinHeight=0x7f090017;
        public static final int ChattingTextSize=0x7f090016;
        public static final int ConversationItemHeight=0x7f090019;
        public static final int DateTimeTextSize=0x7f090000;
        public static final int DialogIconSize=0x7f09000d;
        public static final int LargeAvatarSize=0x7f09001a;
        public static final int LargeTextSize=0x7f090010;
        public static final int LargestTextSize=0x7f090015;
        public static final int PreferenceItemHeight=0x7f090018;
        public static final int SmallTextSize=0x7f090013;
        public static final int SmallerTextSize=0x7f090014;
        public static final int TitleTextSize=0x7f090012;
        public static final int dialog_button_size=0x7f09000e;
        public static final int dialog_content_padding=0x7f09000b;
        public static final int dialog_content_size=0x7f09000f;
        /** 基本的ListItem大小常量
         */
        public static final int dialog_list_item=0x7f090007;
        public static final int dialog_title_minheight=0x7f090008;
        public static final int dialog_title_paddingtop=0x7f090009;
        public static final int dialog_width=0x7f09000a;
        public static final int form_circle_radius=0x7f09000c;
        /** 日历主界面item下圆圈半径
         */
        public static final int indicator_corner_radius=0x7f090005;
        /** 日历主界面item下圆圈内间隔
         */
        public static final int indicator_internal_padding=0x7f090006;
        /** 日历主界面item右侧间距
         */
        public static final int indicator_right_padding=0x7f090004;
        public static final int right_item_child=0x7f090002;
        /** 日历主界面item日期显示大小
         */
        public static final int right_item_day=0x7f090001;
        /** 日历主界面item下圆圈大小
         */
        public static final int right_item_extra=0x7f090003;
    }
    public static final class drawable {
        public static final int action_btn_normal_t=0x7f020000;
        public static final int action_chosen=0x7f020001;
        public static final int addlifeschedule=0x7f020002;
        /** 闹钟列表项目背景
         */
        public static final int alarm_list_item_bg=0x7f020003;
        /** 闹钟列表项目按下背景
         */
        public static final int alarm_list_item_click=0x7f020004;
        /** 闹钟列表点击后高亮状态下的背景
         */
        public static final int alarm_list_item_highlight_bg=0x7f020005;
        /** 闹钟列表项目阴影背景
         */
        public static final int alarm_list_item_shadow=0x7f020006;
        public static final int alert_trans=0x7f020007;
        public static final int alphawhite_right=0x7f0201d2;
        public static final int app_switch_left=0x7f020008;
        public static final int app_switch_left_highlight=0x7f020009;
        public static final int app_switch_right=0x7f02000a;
        public static final int app_switch_right_highlight=0x7f02000b;
        public static final int arrow_down=0x7f02000c;
        public static final int arrow_up=0x7f02000d;
        public static final int base_form_bg=0x7f02000e;
        public static final int bg_account_loginmid=0x7f02000f;
        public static final int bg_account_tips=0x7f020010;
        /** 日历日程列表界面底部提示 
         */
        public static final int bg_calendar_list_botttom=0x7f020011;
        /** 关心提醒关心项背景
         */
        public static final int bg_care_remind=0x7f020012;
        /** 关心事项关心内容checkbox的背景
         */
        public static final int bg_care_remind_content_checkbox=0x7f020013;
        public static final int bg_duo_kuang_bottom=0x7f020014;
        public static final int bg_duo_kuang_bottom1=0x7f020015;
        public static final int bg_duo_kuang_mid=0x7f020016;
        public static final int bg_duo_kuang_top=0x7f020017;
        public static final int bg_dy_bottom=0x7f020018;
        public static final int bg_dy_bottom_active=0x7f020019;
        public static final int bg_dy_mid=0x7f02001a;
        public static final int bg_dy_mid_active=0x7f02001b;
        /** 面板只包含一个选项的背景
         */
        public static final int bg_dy_only=0x7f02001c;
        public static final int bg_dy_only_active=0x7f02001d;
        public static final int bg_dy_top=0x7f02001e;
        public static final int bg_dy_top_active=0x7f02001f;
        public static final int bg_index_barbottom=0x7f020020;
        public static final int bg_index_bartop=0x7f020021;
        /** 列表背景色
         */
        public static final int bg_listitem=0x7f020022;
        public static final int bg_listitem_bottom=0x7f020023;
        public static final int bg_listitem_bottom_default=0x7f020024;
        public static final int bg_listitem_bottom_pressed=0x7f020025;
        public static final int bg_listitem_bottom_selected=0x7f020026;
        public static final int bg_listitem_default=0x7f020027;
        public static final int bg_listitem_pressed=0x7f020028;
        public static final int bg_listitem_selected=0x7f020029;
        public static final int bg_listitem_top=0x7f02002a;
        public static final int bg_listitem_top_default=0x7f02002b;
        public static final int bg_listitem_top_pressed=0x7f02002c;
        public static final int bg_listitem_top_selected=0x7f02002d;
        public static final int bg_order_shape_selector=0x7f02002e;
        /** 关心事项编辑界面提示的背景
         */
        public static final int bg_remind_tips=0x7f02002f;
        public static final int birthday=0x7f020030;
        public static final int birthday_dateinfo_bg=0x7f020031;
        public static final int birthday_dateinfo_label_bg=0x7f020032;
        public static final int birthday_dateinfo_label_indicator=0x7f020033;
        public static final int birthday_detail_big_bg=0x7f020034;
        public static final int birthday_detail_big_bg_patch=0x7f020035;
        public static final int birthday_detail_content_bg_bottom=0x7f020036;
        public static final int birthday_detail_content_bg_bottom_patch=0x7f020037;
        public static final int birthday_detail_remain_bg=0x7f020038;
        public static final int birthday_detail_today_bg=0x7f020039;
        public static final int birthday_import_bg=0x7f02003a;
        public static final int birthday_import_search_bg=0x7f02003b;
        public static final int birthday_import_search_input=0x7f02003c;
        /** 导入QQ朋友生日生日group标题背景
         */
        public static final int birthday_list_group_bg=0x7f02003d;
        public static final int birthday_self_define_bg=0x7f02003e;
        public static final int birthday_today=0x7f02003f;
        public static final int bottom_bar_footer=0x7f020040;
        public static final int btn_account_finish=0x7f020041;
        public static final int btn_account_setting=0x7f020042;
        /** 添加按钮所需资源文件
         */
        public static final int btn_add=0x7f020043;
        public static final int btn_add_bg=0x7f020044;
        public static final int btn_add_focused=0x7f020045;
        public static final int btn_add_normal=0x7f020046;
        public static final int btn_add_pressed=0x7f020047;
        public static final int btn_back=0x7f020048;
        public static final int btn_back_focused=0x7f020049;
        /** 自建控件返回按钮正常状态
         */
        public static final int btn_back_normal=0x7f02004a;
        /** 自建控件返回按钮按下时状态
         */
        public static final int btn_back_pressed=0x7f02004b;
        public static final int btn_blue=0x7f02004c;
        public static final int btn_blue_disabled=0x7f02004d;
        public static final int btn_blue_focused=0x7f02004e;
        public static final int btn_blue_normal=0x7f02004f;
        public static final int btn_blue_pressed=0x7f020050;
        /** 日历底部筛选按钮
         */
        public static final int btn_calendar_filter=0x7f020051;
        public static final int btn_calendar_filter_enabled=0x7f020052;
        public static final int btn_calendar_filter_normal=0x7f020053;
        public static final int btn_calendar_filter_pressed=0x7f020054;
        public static final int btn_calendar_show_model=0x7f020055;
        public static final int btn_calendar_show_model_normal=0x7f020056;
        public static final int btn_calendar_show_model_pressed=0x7f020057;
        public static final int btn_check_default=0x7f020058;
        public static final int btn_check_dialog=0x7f020059;
        public static final int btn_check_friend_remind_accepted=0x7f02005a;
        public static final int btn_check_friend_remind_rejected=0x7f02005b;
        public static final int btn_checkbox_default_checked=0x7f02005c;
        public static final int btn_checkbox_default_disabled=0x7f02005d;
        public static final int btn_checkbox_default_unchecked=0x7f02005e;
        public static final int btn_checkbox_dialog_checked=0x7f02005f;
        public static final int btn_checkbox_dialog_disabled=0x7f020060;
        public static final int btn_checkbox_dialog_unchecked=0x7f020061;
        public static final int btn_confirm=0x7f020062;
        public static final int btn_confirm_focused=0x7f020063;
        public static final int btn_confirm_normal=0x7f020064;
        public static final int btn_confirm_pressed=0x7f020065;
        public static final int btn_day_schedule_navbar_back=0x7f020066;
        public static final int btn_day_schedule_navbar_back_focused=0x7f020067;
        /** 日历日程列表界面返回按钮在默认状态
         */
        public static final int btn_day_schedule_navbar_back_normal=0x7f020068;
        /** 日历日程列表界面返回按钮在按下状态
         */
        public static final int btn_day_schedule_navbar_back_pressed=0x7f020069;
        public static final int btn_day_schedule_navbar_today=0x7f02006a;
        public static final int btn_day_schedule_navbar_today_focused=0x7f02006b;
        public static final int btn_day_schedule_navbar_today_normal=0x7f02006c;
        public static final int btn_day_schedule_navbar_today_pressed=0x7f02006d;
        public static final int btn_default=0x7f02006e;
        public static final int btn_default_disabled=0x7f02006f;
        public static final int btn_default_focused=0x7f020070;
        public static final int btn_default_normal=0x7f020071;
        public static final int btn_default_pressed=0x7f020072;
        public static final int btn_edit=0x7f020073;
        public static final int btn_edit_focused=0x7f020074;
        /** 自建控件编辑按钮正常状态
         */
        public static final int btn_edit_normal=0x7f020075;
        public static final int btn_edit_pressed=0x7f020076;
        public static final int btn_has_sub=0x7f020077;
        public static final int btn_has_sub_focused=0x7f020078;
        public static final int btn_has_sub_normal=0x7f020079;
        public static final int btn_has_sub_pressed=0x7f02007a;
        public static final int btn_mul_account_edit=0x7f02007b;
        public static final int btn_mul_account_edit_normal=0x7f02007c;
        public static final int btn_mul_account_edit_pressed=0x7f02007d;
        public static final int btn_normal_action=0x7f02007e;
        public static final int btn_normal_action_normal=0x7f02007f;
        public static final int btn_radio=0x7f020080;
        public static final int btn_radio_checked=0x7f020081;
        public static final int btn_radio_unchecked=0x7f020082;
        public static final int btn_remind_accept=0x7f020083;
        public static final int btn_remind_accept_focused=0x7f020084;
        public static final int btn_remind_accept_normal=0x7f020085;
        public static final int btn_remind_accept_pressed=0x7f020086;
        public static final int btn_remind_reject=0x7f020087;
        public static final int btn_remind_reject_focused=0x7f020088;
        public static final int btn_remind_reject_normal=0x7f020089;
        public static final int btn_remind_reject_pressed=0x7f02008a;
        public static final int btn_schedule_daylist=0x7f02008b;
        public static final int btn_setting=0x7f02008c;
        public static final int btn_setting_focused=0x7f02008d;
        public static final int btn_setting_normal=0x7f02008e;
        public static final int btn_setting_pressed=0x7f02008f;
        public static final int btn_style_alert_dialog_background=0x7f020090;
        public static final int btn_style_alert_dialog_button=0x7f020091;
        public static final int btn_style_alert_dialog_button_normal=0x7f020092;
        public static final int btn_style_alert_dialog_button_pressed=0x7f020093;
        public static final int btn_style_alert_dialog_cancel=0x7f020094;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020095;
        public static final int btn_style_alert_dialog_special=0x7f020096;
        public static final int btn_style_alert_dialog_special_normal=0x7f020097;
        public static final int btn_style_alert_dialog_special_pressed=0x7f020098;
        public static final int btn_style_one=0x7f020099;
        public static final int btn_style_one_disabled=0x7f02009a;
        public static final int btn_style_one_focused=0x7f02009b;
        public static final int btn_style_one_normal=0x7f02009c;
        public static final int btn_style_one_pressed=0x7f02009d;
        public static final int btn_tab=0x7f02009e;
        public static final int btn_tab_normal=0x7f02009f;
        public static final int btn_tab_selected=0x7f0200a0;
        public static final int btn_toggle=0x7f0200a1;
        public static final int btn_toggle_bg=0x7f0200a2;
        public static final int btn_toggle_no=0x7f0200a3;
        public static final int btn_toggle_yes=0x7f0200a4;
        public static final int calendar_background=0x7f0200a5;
        /** 编辑界面 item
         */
        public static final int calendar_list_item_background=0x7f0200a6;
        /** 编辑界面 item点击情况
         */
        public static final int calendar_list_item_background_pressed=0x7f0200a7;
        public static final int calendar_switch_left=0x7f0200a8;
        public static final int calendar_switch_left_highlight=0x7f0200a9;
        public static final int calendar_switch_right=0x7f0200aa;
        public static final int calendar_switch_right_highlight=0x7f0200ab;
        public static final int calendar_week=0x7f0200ac;
        public static final int care_remind_detail_bottom=0x7f0200ad;
        /** 关心提醒内容备选列表选中时图标
         */
        public static final int care_reminder_content_list_checked=0x7f0200ae;
        public static final int care_reminder_content_list_normal=0x7f0200af;
        public static final int center_bottom_bg=0x7f0200b0;
        public static final int check_mark_icon=0x7f0200b1;
        /** 检测到日历有新版本
         */
        public static final int check_update_new=0x7f0200b2;
        public static final int checkboxbtn=0x7f0200b3;
        public static final int child_form_item=0x7f0200b4;
        public static final int clockseconddot=0x7f0200b5;
        public static final int comment_feedback=0x7f0200b6;
        public static final int comment_write_140_green=0x7f0200b7;
        public static final int custom_progressbar=0x7f0200b8;
        public static final int custom_toggle_button=0x7f0200b9;
        /** 关心关心的事项自建控件选择时效果
         */
        public static final int custome_check_check=0x7f0200ba;
        /** 关心关心的事项自建控件不选择时效果
         */
        public static final int custome_check_uncheck=0x7f0200bb;
        public static final int dash_line=0x7f0200bc;
        public static final int dashed_line=0x7f0200bd;
        public static final int day_schedule_navbar_bg=0x7f0200be;
        public static final int default_ptr_drawable=0x7f0200bf;
        /** 默认天气icon
         */
        public static final int defaultweathericon=0x7f0200c0;
        public static final int del=0x7f0200c1;
        public static final int deselect_friend_btn=0x7f0200c2;
        public static final int detailarrow=0x7f0200c3;
        public static final int device_access_time=0x7f0200c4;
        /** 自建对话框背景所需资源文件
         */
        public static final int dialog_backgroud=0x7f0200c5;
        /** 自建对话框所需不同类型背景
         */
        public static final int dialog_background_center=0x7f0200c6;
        public static final int dialog_background_circle=0x7f0200c7;
        public static final int dialog_background_footer=0x7f0200c8;
        /** Dialog中ListView Item checkBox
         */
        public static final int dialog_btn_checkbox_checked=0x7f0200c9;
        public static final int dialog_btn_checkbox_disabled=0x7f0200ca;
        public static final int dialog_btn_checkbox_unchecked=0x7f0200cb;
        public static final int dialog_divider=0x7f0200cc;
        public static final int dialog_list_title=0x7f0200cd;
        public static final int divider_horizontal_dark=0x7f0200ce;
        public static final int do_nothing=0x7f0200cf;
        public static final int down_popup_windows=0x7f0200d0;
        public static final int downflow=0x7f0200d1;
        public static final int dynamic_toast=0x7f0200d2;
        public static final int edittext=0x7f0200d3;
        public static final int edittext_normal=0x7f0200d4;
        public static final int event_detail_arrow=0x7f0200d5;
        /** 事件详情面板第一个时间背景
         */
        public static final int event_detail_bg_first=0x7f0200d6;
        /** 事件详情面板第二个时间背景
         */
        public static final int event_detail_bg_second=0x7f0200d7;
        public static final int event_detail_divider=0x7f0200d8;
        public static final int event_detail_icon=0x7f0200d9;
        public static final int event_detail_line_bg=0x7f0200da;
        /** 事件列表子事件背景
         */
        public static final int event_list_item_bg=0x7f0200db;
        public static final int farm_app_icon=0x7f0200dc;
        public static final int float_bg_img=0x7f0200dd;
        public static final int form_first_item=0x7f0200de;
        public static final int form_first_item_normal=0x7f0200df;
        public static final int form_first_item_press=0x7f0200e0;
        public static final int form_item=0x7f0200e1;
        public static final int form_item_circle=0x7f0200e2;
        public static final int form_item_circle_normal=0x7f0200e3;
        public static final int form_last_item=0x7f0200e4;
        public static final int form_last_item_normal=0x7f0200e5;
        public static final int form_last_item_press=0x7f0200e6;
        public static final int frame_edittext=0x7f0200e7;
        /** 展开的indicator
         */
        public static final int friend_group_expand_indicator=0x7f0200e8;
        /** 折叠的indicator
         */
        public static final int friend_group_fold_indicator=0x7f0200e9;
        public static final int friend_group_indicator=0x7f0200ea;
        /** 导入QQ朋友生日生日group标题背景
         */
        public static final int friend_list_group_bg=0x7f0200eb;
        public static final int friend_remind_tips=0x7f0200ec;
        public static final int game_event_list_bg=0x7f0200ed;
        /** 事件列表单击进入应用
         */
        public static final int game_event_list_enter_app=0x7f0200ee;
        public static final int game_event_list_header_bg=0x7f0200ef;
        /** 事件列表时间过期图标
         */
        public static final int game_event_overdue=0x7f0200f0;
        /** 事件列表时间未到提醒图标
         */
        public static final int game_event_to_remind=0x7f0200f1;
        public static final int game_list_app_icon_card=0x7f0200f2;
        public static final int game_list_app_icon_farm=0x7f0200f3;
        public static final int game_list_app_icon_market=0x7f0200f4;
        public static final int game_list_app_icon_pasture=0x7f0200f5;
        public static final int game_list_app_icon_restaurant=0x7f0200f6;
        public static final int game_list_app_icon_stall=0x7f0200f7;
        public static final int game_list_app_icon_unknow=0x7f0200f8;
        public static final int game_list_item_arrow=0x7f0200f9;
        public static final int game_list_item_bg=0x7f0200fa;
        public static final int game_list_item_footer_bg=0x7f0200fb;
        public static final int game_list_item_footer_bg_bak=0x7f0200fc;
        public static final int game_list_item_header_bg=0x7f0200fd;
        public static final int game_list_item_single_bg=0x7f0200fe;
        public static final int game_setting_no_disturb_bg=0x7f0200ff;
        public static final int icon_account_delete=0x7f020100;
        /** 闹钟图标
         */
        public static final int icon_alarm=0x7f020101;
        public static final int icon_birthday_cake=0x7f020102;
        public static final int icon_birthday_memo=0x7f020103;
        public static final int icon_birthday_remind=0x7f020104;
        public static final int icon_close1=0x7f020105;
        public static final int icon_close2=0x7f020106;
        /** 事件详情面板中，日程的图标
         */
        public static final int icon_event_content=0x7f020107;
        /** 事件详情面板中，变更提醒的图标
         */
        public static final int icon_event_remind=0x7f020108;
        public static final int icon_import_from_pengyou=0x7f020109;
        /** 导入QQ朋友生日图标
         */
        public static final int icon_import_from_qq=0x7f02010a;
        public static final int icon_index_close=0x7f02010b;
        /** 主界面闹钟提醒按钮
         */
        public static final int icon_main_alarm=0x7f02010c;
        /** 主界面闹钟提醒过期按钮
         */
        public static final int icon_main_alarm_expired=0x7f02010d;
        /** 主界面生日提醒按钮
         */
        public static final int icon_main_birthday=0x7f02010e;
        /** 主界面生日提醒过期按钮
         */
        public static final int icon_main_birthday_expired=0x7f02010f;
        /** 主界面关心提醒按钮
         */
        public static final int icon_main_care_remindta=0x7f020110;
        public static final int icon_main_care_remindta_expired=0x7f020111;
        public static final int icon_main_event=0x7f020112;
        public static final int icon_main_event_expired=0x7f020113;
        public static final int icon_main_game=0x7f020114;
        /** 主界面游戏提醒过期按钮
         */
        public static final int icon_main_game_expired=0x7f020115;
        public static final int icon_main_remindta=0x7f020116;
        public static final int icon_main_remindta_expired=0x7f020117;
        public static final int icon_new_feather=0x7f020118;
        public static final int icon_select_friend=0x7f020119;
        public static final int icon_setting_date=0x7f02011a;
        public static final int icon_under=0x7f02011b;
        public static final int import_from_qq_bg=0x7f02011c;
        public static final int indicator_bg_bottom=0x7f02011d;
        public static final int indicator_bg_top=0x7f02011e;
        public static final int itemselected=0x7f02011f;
        public static final int layout_bg=0x7f020120;
        public static final int left_bottom=0x7f020121;
        public static final int left_bottom_normal=0x7f020122;
        public static final int left_bottom_pressed=0x7f020123;
        public static final int left_popup_windows=0x7f020124;
        public static final int left_tab_bg=0x7f020125;
        public static final int left_tab_bg_sel=0x7f020126;
        public static final int left_tips_bg=0x7f020127;
        public static final int left_tips_icon=0x7f020128;
        /** 消息提示提示框Icon：失败
         */
        public static final int left_tips_icon_fail=0x7f020129;
        /** 消息提示提示框Icon：成功
         */
        public static final int left_tips_icon_succ=0x7f02012a;
        public static final int left_tips_icon_warn=0x7f02012b;
        public static final int loading=0x7f02012c;
        /** 账号登录界面输入框背景
         */
        public static final int login_field_bg=0x7f02012d;
        public static final int login_field_single_bg=0x7f02012e;
        public static final int login_text_bg=0x7f02012f;
        public static final int logo=0x7f020130;
        /** 状态栏logo
         */
        public static final int logo_notification=0x7f020131;
        public static final int main_alarm=0x7f020132;
        /** 日历主界面底部背景
         */
        public static final int main_bottom_background=0x7f020133;
        public static final int main_bottom_divider=0x7f020134;
        public static final int main_bottom_menu=0x7f020135;
        /** 日历主界面底部左1按钮（闹钟
         */
        public static final int main_bottom_menu_alarm=0x7f020136;
        /** 日历主界面底部左1按钮（闹钟）正常状态
         */
        public static final int main_bottom_menu_alarm_normal=0x7f020137;
        public static final int main_bottom_menu_alarm_pressed=0x7f020138;
        public static final int main_bottom_menu_all=0x7f020139;
        public static final int main_bottom_menu_birthday=0x7f02013a;
        public static final int main_bottom_menu_birthday_normal=0x7f02013b;
        public static final int main_bottom_menu_birthday_pressed=0x7f02013c;
        public static final int main_bottom_menu_care_remind=0x7f02013d;
        public static final int main_bottom_menu_care_remind_normal=0x7f02013e;
        public static final int main_bottom_menu_care_remind_pressed=0x7f02013f;
        public static final int main_bottom_menu_event=0x7f020140;
        public static final int main_bottom_menu_event_normal=0x7f020141;
        public static final int main_bottom_menu_event_pressed=0x7f020142;
        public static final int main_bottom_menu_friend_remind=0x7f020143;
        public static final int main_bottom_menu_friend_remind_normal=0x7f020144;
        public static final int main_bottom_menu_friend_remind_pressed=0x7f020145;
        public static final int main_bottom_menu_game=0x7f020146;
        public static final int main_bottom_menu_game_normal=0x7f020147;
        public static final int main_bottom_menu_game_pressed=0x7f020148;
        public static final int main_bottom_menu_memoto_normal=0x7f020149;
        public static final int main_bottom_menu_memoto_pressed=0x7f02014a;
        public static final int main_calendar=0x7f02014b;
        public static final int main_calendar_normal=0x7f02014c;
        public static final int main_calendar_pressed=0x7f02014d;
        public static final int main_clock=0x7f02014e;
        public static final int main_clock_normal=0x7f02014f;
        public static final int main_left_bg_shadow=0x7f020150;
        public static final int main_left_line=0x7f020151;
        public static final int main_menu_more_tip=0x7f020152;
        public static final int main_menu_more_tip_normal=0x7f020153;
        public static final int main_menu_more_tip_pressed=0x7f020154;
        public static final int main_message=0x7f020155;
        /** 主界面设置按钮
         */
        public static final int main_setting=0x7f020156;
        public static final int main_setting_focused=0x7f020157;
        public static final int main_setting_normal=0x7f020158;
        public static final int main_setting_pressed=0x7f020159;
        /** 主界面多账号按钮
         */
        public static final int main_users=0x7f02015a;
        public static final int main_users_normal=0x7f02015b;
        public static final int main_users_pressed=0x7f02015c;
        public static final int main_users_with_new=0x7f02015d;
        public static final int main_users_with_new_normal=0x7f02015e;
        public static final int main_users_with_new_pressed=0x7f02015f;
        public static final int mainpage_calendarlist_item_background=0x7f020160;
        public static final int mainpage_calendarlist_item_bg=0x7f020161;
        public static final int mainpage_docker=0x7f020162;
        public static final int menulistitembg=0x7f020163;
        public static final int mm_share_icon=0x7f020164;
        public static final int mm_share_normal_icon=0x7f020165;
        public static final int month_add_calendar=0x7f020166;
        public static final int month_cancel=0x7f020167;
        public static final int month_cover=0x7f020168;
        public static final int month_switch_list=0x7f020169;
        public static final int month_switch_list_focused=0x7f02016a;
        public static final int month_switch_list_normal=0x7f02016b;
        public static final int month_switch_list_pressed=0x7f02016c;
        public static final int month_switch_view=0x7f02016d;
        public static final int month_switch_view_focused=0x7f02016e;
        public static final int month_switch_view_normal=0x7f02016f;
        public static final int month_switch_view_pressed=0x7f020170;
        public static final int monthfloat_bg=0x7f020171;
        public static final int more_right=0x7f020172;
        public static final int msg_box_count=0x7f020173;
        public static final int new_un_set_birthday_bg=0x7f020174;
        public static final int newer_conduct_alarm=0x7f020175;
        public static final int newer_conduct_birthday=0x7f020176;
        public static final int newer_conduct_game=0x7f020177;
        public static final int newer_conduct_remindta=0x7f020178;
        public static final int normal_div=0x7f020179;
        /** 列表切换选择时按钮左侧正常状态
         */
        public static final int normal_switch_left=0x7f02017a;
        public static final int normal_switch_left_highlight=0x7f02017b;
        /** 列表切换选择时按钮右侧正常状态
         */
        public static final int normal_switch_right=0x7f02017c;
        public static final int normal_switch_right_highlight=0x7f02017d;
        public static final int nosubscribe_icon=0x7f02017e;
        public static final int null_head=0x7f02017f;
        public static final int panel_background=0x7f020180;
        public static final int popup_bottom_dark=0x7f020181;
        public static final int popup_full_dark=0x7f020182;
        public static final int popup_top_dark=0x7f020183;
        public static final int progress_horizontal=0x7f020184;
        public static final int progress_medium_white=0x7f020185;
        public static final int red_btn=0x7f020186;
        public static final int red_btn_bg=0x7f020187;
        public static final int red_btn_bg_highlighted=0x7f020188;
        public static final int red_delete_btn_bg=0x7f020189;
        public static final int red_flag_left=0x7f02018a;
        public static final int red_flag_main=0x7f02018b;
        public static final int reddeletebtnbg=0x7f02018c;
        public static final int right_icon_alarm=0x7f02018d;
        public static final int right_icon_birth=0x7f02018e;
        public static final int right_icon_care_remind=0x7f02018f;
        public static final int right_icon_game=0x7f020190;
        public static final int right_icon_memo=0x7f020191;
        public static final int right_icon_remind=0x7f020192;
        public static final int right_no_content_icon=0x7f020193;
        public static final int right_popup_windows=0x7f020194;
        public static final int right_tab_bg=0x7f020195;
        public static final int right_tab_bg_sel=0x7f020196;
        public static final int righttoplisticon=0x7f020197;
        public static final int schedule_daylist_cell_bg_pic=0x7f020198;
        public static final int screen_pot=0x7f020199;
        public static final int screen_pot_1=0x7f02019a;
        public static final int screen_pot_selected=0x7f02019b;
        public static final int scrollbar_vertical_thumb=0x7f02019c;
        public static final int setting_background=0x7f02019d;
        public static final int setting_background_normal=0x7f02019e;
        public static final int setting_background_pressed=0x7f02019f;
        public static final int setting_center=0x7f0201a0;
        public static final int spinner_white_48=0x7f0201a1;
        public static final int sub_item=0x7f0201a2;
        public static final int sub_item_bottom=0x7f0201a3;
        public static final int sub_item_only=0x7f0201a4;
        public static final int sub_item_top=0x7f0201a5;
        public static final int subscribe_btn=0x7f0201a6;
        public static final int subscribe_icon=0x7f0201a7;
        public static final int subscribe_line=0x7f0201a8;
        public static final int toast_frame=0x7f0201a9;
        public static final int today_round_bg=0x7f0201aa;
        public static final int tool_bar_bg=0x7f0201ab;
        public static final int transparent_list_bg=0x7f0201ac;
        public static final int typeb_calendar_today=0x7f0201ad;
        public static final int un_set_alarm_bg=0x7f0201ae;
        /** 生日底部未设置提醒所需背景资源文件
         */
        public static final int un_set_birthday_bg=0x7f0201af;
        /** 日程底部未设置提醒所需背景资源文件
         */
        public static final int un_set_event_bg=0x7f0201b0;
        public static final int up_popup_windows=0x7f0201b1;
        public static final int wallpaper1=0x7f0201b2;
        public static final int wallpaper_selected_tip=0x7f0201b3;
        public static final int wallpaper_thumbs1=0x7f0201b4;
        public static final int weather_icon_clear=0x7f0201b5;
        /** 天气icon
         */
        public static final int weather_icon_cloudy=0x7f0201b6;
        public static final int weather_icon_cloudy_to_clear=0x7f0201b7;
        public static final int weather_icon_fog=0x7f0201b8;
        public static final int weather_icon_heavy_rain=0x7f0201b9;
        public static final int weather_icon_lightning=0x7f0201ba;
        public static final int weather_icon_rain=0x7f0201bb;
        public static final int weather_icon_sleet=0x7f0201bc;
        public static final int weather_icon_snow=0x7f0201bd;
        public static final int weather_icon_storm=0x7f0201be;
        public static final int weather_icon_thundershowers=0x7f0201bf;
        public static final int weather_icon_windy=0x7f0201c0;
        public static final int webkit_next_btn=0x7f0201c1;
        public static final int webkit_next_disabled=0x7f0201c2;
        public static final int webkit_next_highlighted=0x7f0201c3;
        public static final int webkit_next_normal=0x7f0201c4;
        public static final int webkit_prev_btn=0x7f0201c5;
        public static final int webkit_previous_disabled=0x7f0201c6;
        public static final int webkit_previous_highlighted=0x7f0201c7;
        public static final int webkit_previous_normal=0x7f0201c8;
        public static final int webkit_refresh_btn=0x7f0201c9;
        public static final int webkit_refresh_highlighted=0x7f0201ca;
        public static final int webkit_refresh_normal=0x7f0201cb;
        public static final int wheel_bg=0x7f0201cc;
        public static final int wheel_bg_01=0x7f0201cd;
        public static final int wheel_center_shadow=0x7f0201ce;
        public static final int wheel_shadow=0x7f0201cf;
        public static final int wheel_val=0x7f0201d0;
        public static final int wheelview_bg=0x7f0201d1;
    }
    public static final class id {
        public static final int LoginUinLinearLayout=0x7f07016b;
        public static final int ScrollView=0x7f07003f;
        public static final int about_version=0x7f070007;
        public static final int addCommentEditText=0x7f0700c3;
        public static final int addOneBirthday=0x7f07008f;
        public static final int alarm_edit_delete=0x7f070018;
        public static final int alarm_edit_open_close=0x7f07000c;
        public static final int alarm_edit_repeat=0x7f070010;
        public static final int alarm_edit_repeat_text=0x7f070011;
        public static final int alarm_edit_sleep=0x7f070014;
        public static final int alarm_edit_sleep_text=0x7f070015;
        public static final int alarm_edit_sound=0x7f070012;
        public static final int alarm_edit_sound_text=0x7f070013;
        public static final int alarm_edit_time=0x7f07000e;
        public static final int alarm_edit_time_text=0x7f07000f;
        public static final int alarm_edit_title_tag=0x7f070016;
        public static final int alarm_edit_title_tag_text=0x7f070017;
        public static final int alarm_list=0x7f07001b;
        public static final int alarm_list_item_id=0x7f070021;
        public static final int alarm_list_item_repeat=0x7f070020;
        public static final int alarm_list_item_text_warp=0x7f07001e;
        public static final int alarm_list_item_time=0x7f07001d;
        public static final int alarm_list_item_title=0x7f07001f;
        public static final int alarm_unset_bg=0x7f070022;
        public static final int all_icon_new=0x7f07018a;
        public static final int app_tip_download_text=0x7f0701df;
        public static final int app_tip_text=0x7f07015d;
        public static final int base_form_item=0x7f070036;
        public static final int base_form_item_cb=0x7f070038;
        public static final int base_form_item_devider=0x7f070039;
        public static final int base_form_item_label=0x7f070037;
        public static final int base_info=0x7f070052;
        public static final int base_setting_city_text=0x7f07003b;
        public static final int base_setting_set_wallpaper=0x7f07003c;
        public static final int basesetting_autocity=0x7f070040;
        public static final int basesetting_id_choosecity=0x7f070042;
        public static final int basesetting_id_cities=0x7f070043;
        public static final int basesetting_id_hotcity=0x7f070041;
        public static final int basesetting_id_set_city=0x7f07003a;
        public static final int birth_age=0x7f070056;
        public static final int birth_day=0x7f070057;
        public static final int birthday_and_age=0x7f070086;
        public static final int birthday_before_remind=0x7f070072;
        public static final int birthday_create_tab=0x7f07006b;
        public static final int birthday_detail_content_container=0x7f070051;
        public static final int birthday_event_content=0x7f0700f3;
        public static final int birthday_event_time=0x7f0700f2;
        public static final int birthday_event_title=0x7f0700f1;
        public static final int birthday_group_title=0x7f0700f7;
        public static final int birthday_import_tab=0x7f070067;
        public static final int birthday_list=0x7f070081;
        public static final int birthday_list_item_age=0x7f070088;
        public static final int birthday_list_item_days=0x7f07008c;
        public static final int birthday_list_item_id=0x7f07008e;
        public static final int birthday_list_item_layout_left_days=0x7f070089;
        public static final int birthday_list_item_left=0x7f07008a;
        public static final int birthday_list_item_left_days_number=0x7f07008b;
        public static final int birthday_list_item_text_warp=0x7f070083;
        public static final int birthday_list_item_time=0x7f070087;
        public static final int birthday_list_item_tips_layout=0x7f070084;
        public static final int birthday_list_item_title=0x7f070085;
        public static final int birthday_list_item_today=0x7f07008d;
        public static final int blacklist_icon=0x7f070096;
        public static final int blacklist_nickname=0x7f070097;
        public static final int body=0x7f0701a2;
        public static final int both=0x7f070002;
        public static final int bottom_left_button=0x7f0701b9;
        public static final int bottom_right_button=0x7f0701ba;
        public static final int btnCancel=0x7f0701cf;
        public static final int btnCareRemindDelete=0x7f0700aa;
        public static final int btnFriendRemindDelete=0x7f07011b;
        public static final int btnFriendsRemindListAccept=0x7f070123;
        public static final int btnFriendsRemindListReject=0x7f070124;
        public static final int btnMin=0x7f0701d0;
        public static final int btnNegativeButton=0x7f070030;
        public static final int btnPositiveButton=0x7f070031;
        public static final int btnRefresh=0x7f0701ee;
        public static final int btn_back=0x7f0701bd;
        public static final int btn_customdate_cancel=0x7f0700ca;
        public static final int btn_customdate_set=0x7f0700cb;
        public static final int btn_delete_remind=0x7f07009f;
        public static final int btn_import_from_pengyou=0x7f070069;
        public static final int btn_import_from_qq=0x7f070068;
        public static final int btn_login=0x7f0701eb;
        public static final int btn_loginCancle=0x7f0701ec;
        public static final int btn_title_bar_back=0x7f0701e1;
        public static final int buttonPanel=0x7f07002e;
        public static final int button_switch_left=0x7f070091;
        public static final int button_switch_right=0x7f070092;
        public static final int care_remind_black_list=0x7f070093;
        public static final int care_remind_black_list_empty=0x7f070094;
        public static final int care_remind_detail_content=0x7f070098;
        public static final int care_remind_receive_layout=0x7f0700a1;
        public static final int care_remind_receive_title=0x7f0700a2;
        public static final int care_remind_tips=0x7f0700a0;
        public static final int care_reminder_content_list=0x7f0700a7;
        public static final int cbFriendsRemindListHandle=0x7f070125;
        public static final int cbRemindUpdate=0x7f0701e6;
        public static final int choose_from_gallery=0x7f0701f6;
        public static final int choose_from_qqcalendar=0x7f0701f5;
        public static final int clearPassword=0x7f070170;
        public static final int clearflow_btn=0x7f070109;
        public static final int click_to_open_app=0x7f0700c0;
        public static final int closeRecommendButton=0x7f0700bb;
        public static final int contentPanel=0x7f070029;
        public static final int content_colon=0x7f0701ca;
        public static final int content_list=0x7f070033;
        public static final int ctvListItem=0x7f0701d1;
        public static final int custom=0x7f07002d;
        public static final int customDatePicker=0x7f0700c9;
        public static final int customDateTimePicker=0x7f0700cc;
        public static final int customPanel=0x7f07002c;
        public static final int dateDay=0x7f0700af;
        public static final int dateFestivalList=0x7f0700b3;
        public static final int dateLunar=0x7f0700b2;
        public static final int dateMonth=0x7f0700ae;
        public static final int dateToday=0x7f0700ad;
        public static final int dateWeek=0x7f0700b1;
        public static final int date_info=0x7f07005b;
        public static final int date_switch_btn=0x7f070071;
        public static final int detail_content=0x7f070195;
        public static final int detail_list=0x7f0701b6;
        public static final int detail_nav=0x7f0701af;
        public static final int detail_time=0x7f070194;
        public static final int detailtext_day_cn=0x7f0701b3;
        public static final int detailtext_day_num=0x7f0701b2;
        public static final int detailtext_day_special=0x7f0701b4;
        public static final int detailtext_month_cn=0x7f0701b1;
        public static final int detailtext_month_num=0x7f0701b0;
        public static final int divider=0x7f070196;
        public static final int donotRemind=0x7f07004e;
        public static final int donot_remind_chosen=0x7f07004f;
        public static final int downflow=0x7f0701ae;
        public static final int edit_birth_event_sound=0x7f070074;
        public static final int edit_birthday_birth=0x7f07006e;
        public static final int edit_birthday_name=0x7f07006c;
        public static final int edit_birthday_remark=0x7f070076;
        public static final int edit_event_allday_checkbox=0x7f0700db;
        public static final int edit_event_allday_switch=0x7f0700da;
        public static final int edit_event_before_remind=0x7f0700de;
        public static final int edit_event_begin_time=0x7f0700d4;
        public static final int edit_event_end_time=0x7f0700d7;
        public static final int edit_event_endtime_divider=0x7f0700d9;
        public static final int edit_event_form=0x7f0700d3;
        public static final int edit_event_note=0x7f0700e3;
        public static final int edit_event_repeat=0x7f0700df;
        public static final int edit_event_sound=0x7f0700e2;
        public static final int edit_event_title=0x7f0700dc;
        public static final int etCareRemindEditContent=0x7f0700a6;
        public static final int etContent=0x7f0700d2;
        public static final int etFriendRemindEditContent=0x7f070116;
        public static final int et_birthday_remarks=0x7f070077;
        public static final int et_edit_birthday_name=0x7f07006d;
        public static final int et_edit_event_note=0x7f0700e4;
        public static final int et_edit_event_title=0x7f0700dd;
        public static final int event_delete_btn=0x7f070078;
        public static final int event_detail_background=0x7f0700e5;
        public static final int event_edit_beforeremind_devider=0x7f0700ef;
        public static final int event_edit_repeat_cb=0x7f0700ee;
        public static final int event_edit_repeat_label=0x7f0700ed;
        public static final int event_edit_repeat_relative_layout=0x7f0700ec;
        public static final int event_panel=0x7f0700e6;
        public static final int event_time=0x7f0700e8;
        public static final int event_title=0x7f0700e7;
        public static final int fade_image_widget=0x7f0701ea;
        public static final int float_blank=0x7f0701ad;
        public static final int float_dayevent=0x7f0701ac;
        public static final int flow_download=0x7f070108;
        public static final int flow_starttime=0x7f070105;
        public static final int flow_statistics=0x7f0701c5;
        public static final int flow_upload=0x7f070107;
        public static final int friend_close=0x7f0701be;
        public static final int friend_group_indicator=0x7f070103;
        public static final int friend_group_title=0x7f070104;
        public static final int friend_imported=0x7f070101;
        public static final int friend_nick=0x7f070100;
        public static final int friend_remind_blacklist=0x7f0701c3;
        public static final int friend_select_check=0x7f070102;
        public static final int friend_thumbnail=0x7f0700ff;
        public static final int friend_update_hint=0x7f07007e;
        public static final int friends_listview=0x7f07007c;
        public static final int friends_listview_search=0x7f07007d;
        public static final int game_alarm_time_list=0x7f070151;
        public static final int game_event_app_setting=0x7f070133;
        public static final int game_event_lable_tips=0x7f07013d;
        public static final int game_event_list=0x7f07012f;
        public static final int game_event_list_action=0x7f07013a;
        public static final int game_event_list_date=0x7f07013e;
        public static final int game_event_list_enter_app=0x7f070132;
        public static final int game_event_list_icon=0x7f070138;
        public static final int game_event_list_noapp_tips=0x7f070130;
        public static final int game_event_list_nowap_tips=0x7f070131;
        public static final int game_event_list_state=0x7f070139;
        public static final int game_event_list_time=0x7f07013c;
        public static final int game_event_list_title=0x7f07013b;
        public static final int game_event_list_title_bar=0x7f070126;
        public static final int game_id_endtime_text=0x7f07015b;
        public static final int game_id_set_alarmtime=0x7f070155;
        public static final int game_id_set_appname=0x7f070154;
        public static final int game_id_set_endtime=0x7f07015a;
        public static final int game_id_set_sound=0x7f07014c;
        public static final int game_id_set_starttime=0x7f070158;
        public static final int game_id_set_timeinterval=0x7f07014a;
        public static final int game_id_sound_path=0x7f07014d;
        public static final int game_id_starttime_text=0x7f070159;
        public static final int game_id_timeinterval_text=0x7f07014b;
        public static final int game_list=0x7f07013f;
        public static final int game_list_item_app_arrow=0x7f070145;
        public static final int game_list_item_app_detail=0x7f070144;
        public static final int game_list_item_app_icon=0x7f070141;
        public static final int game_list_item_app_left_padding=0x7f070146;
        public static final int game_list_item_app_right_padding=0x7f070147;
        public static final int game_list_item_app_title=0x7f070143;
        public static final int game_list_item_footer=0x7f070148;
        public static final int game_list_item_header=0x7f070140;
        public static final int game_list_item_selected=0x7f070142;
        public static final int game_set_choose_alarm=0x7f070152;
        public static final int game_setalarmtime_list=0x7f07014f;
        public static final int game_setting_alarm_time_title=0x7f070150;
        public static final int game_setting_alarmtime=0x7f07014e;
        public static final int game_setting_item=0x7f070153;
        public static final int gridview=0x7f070005;
        public static final int has_new_version_tip=0x7f0701c8;
        public static final int header=0x7f07015c;
        public static final int icon_birht_cake=0x7f070055;
        public static final int icon_new=0x7f070184;
        public static final int id_activity_info=0x7f070127;
        public static final int id_app_icon=0x7f070128;
        public static final int id_birthday_dateinfo_firstline=0x7f07005c;
        public static final int id_birthday_today=0x7f0700f4;
        public static final int id_btn_get_gift=0x7f07012c;
        public static final int id_content_container=0x7f07012e;
        public static final int id_day=0x7f070191;
        public static final int id_fetch_gift_layout=0x7f07012a;
        public static final int id_gift_desc=0x7f07012b;
        public static final int id_gift_title=0x7f070129;
        public static final int id_icon=0x7f07018f;
        public static final int id_label_today=0x7f07005a;
        public static final int id_more_right=0x7f070156;
        public static final int id_remain_days=0x7f0700f5;
        public static final int id_remain_days_text=0x7f0700f6;
        public static final int id_repeat_divider=0x7f0700e1;
        public static final int id_time=0x7f070190;
        public static final int id_title=0x7f070192;
        public static final int id_tv_click_msg_enter1=0x7f070135;
        public static final int id_tv_no_gift=0x7f07012d;
        public static final int imageView1=0x7f0701d2;
        public static final int imgCode=0x7f0701ed;
        public static final int importBirthdayFromQQFriend=0x7f070090;
        public static final int ivAlertIcon=0x7f070026;
        public static final int ivFriendRemindDetailIcon=0x7f07010c;
        public static final int ivFriendsRemindListIcon=0x7f07011e;
        public static final int ivQuickActionChosen=0x7f070203;
        public static final int ivQuickActionVerticalItem=0x7f070201;
        public static final int label_animal_figure=0x7f070061;
        public static final int label_animal_value=0x7f070062;
        public static final int label_birthdah_date=0x7f07006f;
        public static final int label_star_figure=0x7f07005e;
        public static final int label_star_value=0x7f07005f;
        public static final int layout_datetime_pick=0x7f0700c5;
        public static final int layout_lunardate_pick=0x7f0700d1;
        public static final int leftSpace=0x7f07010d;
        public static final int leftSpacer=0x7f07002f;
        public static final int left_content=0x7f0701b7;
        public static final int left_path=0x7f070099;
        public static final int left_tips=0x7f070163;
        public static final int left_tips_icon=0x7f070164;
        public static final int left_tips_text=0x7f070165;
        public static final int left_title_bar=0x7f07015e;
        public static final int list_item_panel=0x7f070095;
        public static final int ll_float=0x7f0701ab;
        public static final int llayCareRemindEditContent=0x7f0700a5;
        public static final int llayCareRemindEditFriends=0x7f0700a3;
        public static final int llayCareRemindEditTime=0x7f0700a8;
        public static final int llayFriendRemindEditContent=0x7f070115;
        public static final int llayFriendRemindEditFriends=0x7f070113;
        public static final int llayFriendRemindEditRemindedFriends=0x7f070111;
        public static final int llayFriendRemindEditTime=0x7f070117;
        public static final int llayFriendsRemindList=0x7f070122;
        public static final int llayJoinImproveClientPlan=0x7f07003d;
        public static final int llayQuickActionVertical=0x7f070200;
        public static final int llayTabList=0x7f0701dd;
        public static final int llayWidgetQuickAction=0x7f0701fe;
        public static final int loginAnotherAccount=0x7f07010a;
        public static final int loginBtnLinearLayout1=0x7f070174;
        public static final int loginButton=0x7f070175;
        public static final int loginCheckBoxLinearLayout=0x7f070171;
        public static final int loginPwdEditText=0x7f07016f;
        public static final int loginPwdLinearLayout=0x7f07016e;
        public static final int loginRelativeLayout=0x7f07016a;
        public static final int loginUinEditText=0x7f07016c;
        public static final int logoutLinearLayout=0x7f070169;
        public static final int lvFriendRemindList=0x7f07011d;
        public static final int lvListItem=0x7f070166;
        public static final int lvQuickAction=0x7f0701ff;
        public static final int lvWorkspaceListItem=0x7f070167;
        public static final int mAccountToggleButton=0x7f07016d;
        public static final int mainAlarmText=0x7f07018e;
        public static final int mainBottomCalendar=0x7f07017e;
        public static final int mainBottomDiscover=0x7f07017c;
        public static final int mainBottomMenu=0x7f07017f;
        public static final int mainBottomMenuAll=0x7f070186;
        public static final int mainBottomMenuEntry=0x7f07017d;
        public static final int mainBottomMenuTop=0x7f070180;
        public static final int mainBottomPanel=0x7f0700b7;
        public static final int mainCalendarList=0x7f0700be;
        public static final int mainCenterLayout=0x7f0700ab;
        public static final int mainListView=0x7f0700b8;
        public static final int mainMenuAlarm=0x7f070182;
        public static final int mainMenuAlarmAll=0x7f070188;
        public static final int mainMenuBirthdayAll=0x7f07018c;
        public static final int mainMenuCareRemind=0x7f070183;
        public static final int mainMenuCareRemindAll=0x7f070189;
        public static final int mainMenuEvent=0x7f070181;
        public static final int mainMenuEventAll=0x7f070187;
        public static final int mainMenuFriendRemindAll=0x7f07018d;
        public static final int mainMenuGame=0x7f070185;
        public static final int mainMenuGameAll=0x7f07018b;
        public static final int mainMessageCount=0x7f070193;
        public static final int mainSetting=0x7f0700b0;
        public static final int mainTopPanel=0x7f0700ac;
        public static final int main_radio=0x7f070160;
        public static final int memo_info=0x7f070064;
        public static final int memo_info_panel=0x7f0700eb;
        public static final int menu_mask_panel=0x7f0700bf;
        public static final int message=0x7f0701a3;
        public static final int month_add_calendar=0x7f070197;
        public static final int mulAccountEditListView=0x7f07000a;
        public static final int mulAccountLoginEditImage=0x7f070168;
        public static final int mulAccountLoginHeadImage=0x7f070198;
        public static final int mulAccountLoginUin=0x7f07010b;
        public static final int mulAccountSwitchListView=0x7f07000b;
        public static final int mysubscribe_item=0x7f07019c;
        public static final int mysubscribe_list=0x7f070199;
        public static final int mysubscribe_nosub=0x7f07019a;
        public static final int name=0x7f070054;
        public static final int no_event_list=0x7f0700f0;
        public static final int noevent_flow=0x7f0701b5;
        public static final int normal_div_line=0x7f070157;
        public static final int nosub_text=0x7f07019b;
        public static final int oneDayBefore=0x7f070048;
        public static final int oneWeekBefore=0x7f07004c;
        public static final int one_day_before_chosen=0x7f070049;
        public static final int one_week_before_chosen=0x7f07004d;
        public static final int parentPanel=0x7f070023;
        public static final int pbUpdate=0x7f0701ce;
        public static final int popup_layout=0x7f070034;
        public static final int popup_text=0x7f070035;
        public static final int progress_small=0x7f07006a;
        public static final int pullDownFromTop=0x7f070000;
        public static final int pullUpFromBottom=0x7f070001;
        public static final int pull_to_refresh_image=0x7f0701a6;
        public static final int pull_to_refresh_sub_text=0x7f0701a5;
        public static final int pull_to_refresh_text=0x7f0701a4;
        public static final int rbFriendInfo=0x7f070162;
        public static final int rbHotInfo=0x7f070161;
        public static final int receive_info=0x7f0701d4;
        public static final int recommendLayout=0x7f0700b9;
        public static final int recommend_content=0x7f0700bc;
        public static final int recommend_guide_btn=0x7f0700bd;
        public static final int recommend_title=0x7f0700ba;
        public static final int referVerifyCodeBtn=0x7f07017b;
        public static final int refuse_remind_button=0x7f07009b;
        public static final int remain_day=0x7f070053;
        public static final int remain_day_tv=0x7f070058;
        public static final int rememberAccount=0x7f070172;
        public static final int rememberPassword=0x7f070173;
        public static final int remindTime=0x7f070044;
        public static final int remind_content=0x7f07009e;
        public static final int remind_date=0x7f07009d;
        public static final int remind_info=0x7f070063;
        public static final int remind_info_panel=0x7f0700e9;
        public static final int remind_title=0x7f07009c;
        public static final int reminder_icon=0x7f07009a;
        public static final int rightSpacer=0x7f070032;
        public static final int right_content=0x7f0701b8;
        public static final int right_parent=0x7f0701a7;
        public static final int rightview_layout=0x7f0701a8;
        public static final int rlayFriendRemindList=0x7f07011c;
        public static final int rlayFriendRemindSelf=0x7f070119;
        public static final int rlay_alarm_list=0x7f07001a;
        public static final int rlay_birthday_list=0x7f070080;
        public static final int schedule_icon=0x7f0700fa;
        public static final int schedule_icon_layout=0x7f0700f9;
        public static final int schedule_list_layout=0x7f0701aa;
        public static final int schedule_time=0x7f0700fb;
        public static final int schedule_title=0x7f0700fc;
        public static final int schedule_today=0x7f0700fd;
        public static final int screen_indicator=0x7f070003;
        public static final int scrollView=0x7f07002a;
        public static final int scrollView1=0x7f070008;
        public static final int scroll_screen=0x7f070004;
        public static final int search_txt_bar=0x7f07007b;
        public static final int select_friends=0x7f07007a;
        public static final int select_friends_scroll=0x7f070079;
        public static final int setting_about=0x7f0701c6;
        public static final int setting_account_manager=0x7f0701bf;
        public static final int setting_account_uin=0x7f0701c0;
        public static final int setting_base=0x7f0701c1;
        public static final int setting_game=0x7f0701c2;
        public static final int setting_problem_feedback=0x7f070106;
        public static final int setting_product_description=0x7f0701c4;
        public static final int setting_title_bar=0x7f070149;
        public static final int share_topic_info=0x7f0701c9;
        public static final int shedule_line=0x7f0700fe;
        public static final int shedule_list=0x7f0700f8;
        public static final int sound_info=0x7f0700ea;
        public static final int sub_xeb_reader_layout=0x7f0701e7;
        public static final int subitem_description=0x7f0701dc;
        public static final int subitem_icon=0x7f0701da;
        public static final int subitem_name=0x7f0701db;
        public static final int subitem_section_title=0x7f0701d9;
        public static final int submitVerifyCodeBtn=0x7f07017a;
        public static final int subscribe_cancel_btn=0x7f0701a1;
        public static final int subscribe_content=0x7f0701a0;
        public static final int subscribe_item_icon=0x7f07019d;
        public static final int subscribe_name=0x7f07019f;
        public static final int subscription_list=0x7f0701d6;
        public static final int subscription_list_empty=0x7f0701d7;
        public static final int subscription_list_empty_text=0x7f0701d8;
        public static final int subscription_list_panel=0x7f0701d5;
        public static final int sync2qzone=0x7f0701cb;
        public static final int tab_switch_btn=0x7f070066;
        public static final int tabhost=0x7f0701bb;
        public static final int tbFriendRemindSelf=0x7f07011a;
        public static final int tbJoinImproveClientPlan=0x7f07003e;
        public static final int tbOpenCloseAlarm=0x7f07000d;
        public static final int textCount=0x7f0700c2;
        public static final int thatDay=0x7f070046;
        public static final int that_day_chosen=0x7f070047;
        public static final int timeText=0x7f070045;
        public static final int time_colon=0x7f0701d3;
        public static final int titleDivider=0x7f070028;
        public static final int title_bar=0x7f0700c1;
        public static final int title_template=0x7f070025;
        public static final int title_view=0x7f0701bc;
        public static final int to_sub_detail=0x7f07019e;
        public static final int today_day=0x7f070059;
        public static final int topBarWidget=0x7f070050;
        public static final int topPanel=0x7f070024;
        public static final int top_bar_action=0x7f0701e2;
        public static final int top_bar_title=0x7f0701e3;
        public static final int top_bar_widget=0x7f070065;
        public static final int top_bar_widget_id=0x7f070019;
        public static final int touch_capture_view=0x7f07007f;
        public static final int tvAlertMessage=0x7f07002b;
        public static final int tvAlertTitle=0x7f070027;
        public static final int tvAppName=0x7f0701e4;
        public static final int tvCareRemindEditFriends=0x7f0700a4;
        public static final int tvCareRemindEditTime=0x7f0700a9;
        public static final int tvFriendRemindDetailFriends=0x7f070110;
        public static final int tvFriendRemindDetailTime=0x7f07010f;
        public static final int tvFriendRemindDetailTitle=0x7f07010e;
        public static final int tvFriendRemindEditFriends=0x7f070114;
        public static final int tvFriendRemindEditRemindedFriends=0x7f070112;
        public static final int tvFriendRemindEditTime=0x7f070118;
        public static final int tvFriendsRemindListOperator=0x7f07011f;
        public static final int tvFriendsRemindListTime=0x7f070121;
        public static final int tvFriendsRemindListTitle=0x7f070120;
        public static final int tvQuickActionVertical=0x7f070202;
        public static final int tvShowUpdateProgress=0x7f0701cd;
        public static final int tvShowUpdateTitle=0x7f0701cc;
        public static final int tvToastMessage=0x7f0701e0;
        public static final int tvVersionName=0x7f0701e5;
        public static final int tv_edit_birthday_date=0x7f070070;
        public static final int tv_edit_event_begin_time=0x7f0700d6;
        public static final int tv_edit_event_begin_time_label=0x7f0700d5;
        public static final int tv_edit_event_end_time=0x7f0700d8;
        public static final int tv_edit_event_remind=0x7f070073;
        public static final int tv_edit_event_repeat=0x7f0700e0;
        public static final int tv_edit_event_sound=0x7f070075;
        public static final int tv_gergorian_birthday_name=0x7f07005d;
        public static final int tv_lunar_birthday_name=0x7f070060;
        public static final int twoDayBefore=0x7f07004a;
        public static final int two_day_before_chosen=0x7f07004b;
        public static final int txtRemainCount=0x7f0700c4;
        public static final int update_version=0x7f0701c7;
        public static final int verifyCodeBtnLinearLayout=0x7f070179;
        public static final int verifyCodeEditText=0x7f070178;
        public static final int verifyCodeImage=0x7f070177;
        public static final int verifyCodeLinearLayout=0x7f070176;
        public static final int version=0x7f070009;
        public static final int version_control_layout1=0x7f070134;
        public static final int version_switch_btn=0x7f070136;
        public static final int view_container=0x7f0701e8;
        public static final int view_stub_alarm_unset=0x7f07001c;
        public static final int view_stub_birthday_unset=0x7f070082;
        public static final int view_stub_event_unset=0x7f0701a9;
        public static final int viewpager_widget=0x7f0701e9;
        public static final int vsLeftTips=0x7f070137;
        public static final int wallpaper_gallery_preview_cancel=0x7f0701f1;
        public static final int wallpaper_gallery_preview_save=0x7f0701f2;
        public static final int wallpaper_preview_cancel=0x7f0701f3;
        public static final int wallpaper_preview_imageview=0x7f0701f0;
        public static final int wallpaper_preview_layout=0x7f0701ef;
        public static final int wallpaper_preview_save=0x7f0701f4;
        public static final int wallpapers_from_qqcalendar=0x7f0701f7;
        public static final int weatherCity=0x7f0700b5;
        public static final int weatherIcon=0x7f0700b4;
        public static final int weatherTemperature=0x7f0700b6;
        public static final int web_container=0x7f07015f;
        public static final int webkit=0x7f0701f9;
        public static final int webkit_bottom_bar=0x7f0701fa;
        public static final int webkit_next_btn=0x7f0701fc;
        public static final int webkit_prev_btn=0x7f0701fb;
        public static final int webkit_refresh_btn=0x7f0701fd;
        public static final int webkit_title_bar=0x7f0701f8;
        public static final int webview=0x7f070006;
        public static final int workspace=0x7f0701de;
        public static final int wv_ampm=0x7f0700ce;
        public static final int wv_date=0x7f0700cd;
        public static final int wv_day=0x7f0700c8;
        public static final int wv_hour=0x7f0700cf;
        public static final int wv_min=0x7f0700d0;
        public static final int wv_month=0x7f0700c7;
        public static final int wv_year=0x7f0700c6;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int account_edit=0x7f030001;
        public static final int account_switch=0x7f030002;
        public static final int alarm_edit=0x7f030003;
        public static final int alarm_list=0x7f030004;
        public static final int alarm_list_item=0x7f030005;
        public static final int alarm_unset=0x7f030006;
        public static final int alert_dialog=0x7f030007;
        public static final int alert_dialog_menu_layout=0x7f030008;
        public static final int alert_dialog_menu_list_layout=0x7f030009;
        public static final int alert_dialog_menu_list_layout_cancel=0x7f03000a;
        public static final int alert_dialog_menu_list_layout_special=0x7f03000b;
        public static final int alert_dialog_menu_list_layout_title=0x7f03000c;
        public static final int base_form_item=0x7f03000d;
        public static final int base_setting=0x7f03000e;
        public static final int base_setting_city=0x7f03000f;
        public static final int base_setting_citydetail=0x7f030010;
        public static final int birthday_before_remind=0x7f030011;
        public static final int birthday_detail=0x7f030012;
        public static final int birthday_edit=0x7f030013;
        /** 生日批量导入界面
         */
        public static final int birthday_import=0x7f030014;
        public static final int birthday_list=0x7f030015;
        public static final int birthday_list_item=0x7f030016;
        public static final int birthday_popup_window=0x7f030017;
        public static final int bottombar=0x7f030018;
        public static final int button_switch=0x7f030019;
        /** 关心提醒黑名单列表界面
         */
        public static final int care_remind_black_list=0x7f03001a;
        /** 关心提醒黑名单列表单项界面
         */
        public static final int care_remind_black_list_item=0x7f03001b;
        public static final int care_remind_content_item=0x7f03001c;
        public static final int care_remind_detail=0x7f03001d;
        public static final int care_remind_edit=0x7f03001e;
        public static final int center_layout_main=0x7f03001f;
        public static final int choose_open_with_app_tip=0x7f030020;
        public static final int create_comment=0x7f030021;
        public static final int custom_date_pick_layout=0x7f030022;
        public static final int custom_datepicker_dialog=0x7f030023;
        public static final int custom_datetime_picker_dialog=0x7f030024;
        public static final int custom_datetime_picker_layout=0x7f030025;
        public static final int custom_lunar_datepicker_dialog=0x7f030026;
        public static final int custom_lunar_pick_layout=0x7f030027;
        public static final int dialog_title=0x7f030028;
        public static final int edit_dialog=0x7f030029;
        public static final int edit_event=0x7f03002a;
        public static final int event_detail=0x7f03002b;
        public static final int event_repeat_item=0x7f03002c;
        public static final int event_unset=0x7f03002d;
        public static final int expandable_birthday_child=0x7f03002e;
        public static final int expandable_birthday_group=0x7f03002f;
        public static final int expandable_eventlist_child=0x7f030030;
        public static final int expandable_eventlist_day=0x7f030031;
        public static final int expandable_friend_child=0x7f030032;
        public static final int expandable_friend_group=0x7f030033;
        public static final int flow_statistics=0x7f030034;
        public static final int footer_login_another_account=0x7f030035;
        public static final int friend_remind_detail=0x7f030036;
        public static final int friend_remind_edit=0x7f030037;
        /** 好友关心列表界面
         */
        public static final int friend_remind_list=0x7f030038;
        /** 好友关心列表单项界面
         */
        public static final int friend_remind_list_item=0x7f030039;
        public static final int game_event_list=0x7f03003a;
        public static final int game_event_list_child=0x7f03003b;
        public static final int game_event_list_group=0x7f03003c;
        public static final int game_list=0x7f03003d;
        public static final int game_list_item=0x7f03003e;
        public static final int game_setting=0x7f03003f;
        public static final int game_setting_alarm=0x7f030040;
        public static final int game_setting_alarm_item=0x7f030041;
        public static final int game_setting_item=0x7f030042;
        public static final int game_setting_item_line=0x7f030043;
        public static final int game_setting_timeinterval=0x7f030044;
        public static final int item_right_header=0x7f030045;
        public static final int just_text_app_tip=0x7f030046;
        public static final int launcher=0x7f030047;
        public static final int left_layout_3=0x7f030048;
        public static final int left_screen=0x7f030049;
        public static final int left_tips=0x7f03004a;
        public static final int listdialog=0x7f03004b;
        public static final int listview=0x7f03004c;
        public static final int listview_footer=0x7f03004d;
        public static final int listview_with_empty_text=0x7f03004e;
        public static final int login=0x7f03004f;
        public static final int login_verify_code=0x7f030050;
        public static final int main_bottom=0x7f030051;
        public static final int main_bottom_menu=0x7f030052;
        public static final int main_bottom_menu_all=0x7f030053;
        public static final int mainpage_calendar_alarm=0x7f030054;
        public static final int mainpage_calendar_list_item=0x7f030055;
        public static final int mainpage_calendar_list_item_expired=0x7f030056;
        public static final int mainpage_calendar_list_more=0x7f030057;
        public static final int mainpage_calendar_list_seperator=0x7f030058;
        public static final int mainpage_calendar_message=0x7f030059;
        public static final int monthview_list_item=0x7f03005a;
        public static final int monthview_list_item_btn=0x7f03005b;
        public static final int mul_account_login=0x7f03005c;
        public static final int mul_account_select_item=0x7f03005d;
        public static final int mysubscribe=0x7f03005e;
        public static final int mysubscribe_item=0x7f03005f;
        public static final int notification_reminds=0x7f030060;
        /** 弹出软件升级提示的layout
         */
        public static final int notification_update=0x7f030061;
        public static final int progress_dialog=0x7f030062;
        public static final int pull_to_refresh_header=0x7f030063;
        public static final int reminder_list_layout=0x7f030064;
        public static final int right_screen_layout=0x7f030065;
        public static final int selected_friend_list_item=0x7f030066;
        public static final int setting=0x7f030067;
        public static final int share=0x7f030068;
        public static final int show_update=0x7f030069;
        public static final int simple_list_item_direct_choice=0x7f03006a;
        /** 可以多项选择的listitem
         */
        public static final int simple_list_item_multiple_choice=0x7f03006b;
        public static final int simple_list_item_single_choice=0x7f03006c;
        public static final int startlayout=0x7f03006d;
        public static final int subscribe_event_add=0x7f03006e;
        public static final int subscription_list=0x7f03006f;
        public static final int subscription_list_header=0x7f030070;
        public static final int subscription_list_item=0x7f030071;
        public static final int tablistdialog=0x7f030072;
        public static final int text_and_link_app_tip=0x7f030073;
        public static final int toast=0x7f030074;
        public static final int top_bar_widget=0x7f030075;
        public static final int updateinfo_dialog=0x7f030076;
        public static final int usage_introduce=0x7f030077;
        public static final int verifycode_edit_dialog=0x7f030078;
        public static final int wallpaper_from_gallery_preview=0x7f030079;
        public static final int wallpaper_from_qqcalendar_preview=0x7f03007a;
        public static final int wallpaper_setting=0x7f03007b;
        public static final int wallpapers_choose_from_qqcalendar=0x7f03007c;
        /** webKit
         */
        public static final int webkit=0x7f03007d;
        public static final int webview=0x7f03007e;
        public static final int widgets_quick_actions_dialog_vertical=0x7f03007f;
        public static final int widgets_quick_actions_item_vertical=0x7f030080;
    }
    public static final class string {
        public static final int about=0x7f0a019d;
        public static final int about_contact_info=0x7f0a019f;
        public static final int about_copyright=0x7f0a01a0;
        public static final int about_desc=0x7f0a019e;
        public static final int about_title=0x7f0a01a1;
        public static final int about_version=0x7f0a01a2;
        public static final int above_is_expire_event=0x7f0a0026;
        public static final int add_black_list_failed=0x7f0a01f6;
        public static final int add_black_list_success=0x7f0a01ed;
        public static final int add_black_list_title=0x7f0a01e7;
        public static final int add_care_remind_success=0x7f0a01f3;
        public static final int add_event=0x7f0a018c;
        public static final int add_schedule_event=0x7f0a002a;
        public static final int add_to_black_list_format=0x7f0a01e8;
        public static final int addsubscribe=0x7f0a0199;
        public static final int aftertomorrow=0x7f0a0047;
        public static final int alarm_already_deleted=0x7f0a01d0;
        public static final int alarm_create_title=0x7f0a00d1;
        public static final int alarm_edit_close=0x7f0a00c9;
        public static final int alarm_edit_open=0x7f0a00c8;
        public static final int alarm_edit_repeat=0x7f0a00cb;
        public static final int alarm_edit_repeat_none=0x7f0a00cc;
        public static final int alarm_edit_repeat_title=0x7f0a00d6;
        public static final int alarm_edit_sleep=0x7f0a00cf;
        public static final int alarm_edit_sleep_title=0x7f0a00d8;
        public static final int alarm_edit_sound=0x7f0a00ce;
        public static final int alarm_edit_sound_title=0x7f0a00d7;
        public static final int alarm_edit_tag_title=0x7f0a00d9;
        public static final int alarm_edit_time=0x7f0a00ca;
        public static final int alarm_edit_time_title=0x7f0a00d5;
        public static final int alarm_edit_title=0x7f0a00c7;
        public static final int alarm_edit_title_tag=0x7f0a00d0;
        public static final int alarm_getup=0x7f0a00d2;
        public static final int alarm_label_exceeds_70=0x7f0a007d;
        public static final int alarm_label_is_null=0x7f0a0080;
        public static final int alarm_list_title=0x7f0a00c1;
        public static final int alarm_remain=0x7f0a007e;
        public static final int alarm_remain_nomin=0x7f0a007f;
        public static final int alarm_remind=0x7f0a0019;
        public static final int alarm_sleep_none=0x7f0a00d3;
        public static final int alarm_sleep_time_format=0x7f0a00d4;
        public static final int alarm_sound_custom=0x7f0a00de;
        public static final int alarm_sound_kuailetongnian=0x7f0a00dc;
        public static final int alarm_sound_meilixinqing=0x7f0a00db;
        public static final int alarm_sound_qingcuibugu=0x7f0a00da;
        public static final int alarm_sound_silence=0x7f0a00df;
        public static final int alarm_sound_system=0x7f0a00dd;
        public static final int already_login_uin=0x7f0a0155;
        public static final int animal_figure=0x7f0a0025;
        public static final int app_cancel=0x7f0a0205;
        public static final int app_config_sync_interval=0x7f0a0136;
        public static final int app_config_url=0x7f0a012e;
        public static final int app_name=0x7f0a0000;
        public static final int app_version_url=0x7f0a012d;
        public static final int base_setting_city=0x7f0a009f;
        public static final int base_setting_city_autolocation=0x7f0a00a0;
        public static final int base_setting_location=0x7f0a009e;
        public static final int base_setting_wallpaper=0x7f0a00a6;
        public static final int base_setting_wallpaper_label=0x7f0a00a5;
        public static final int begin_time=0x7f0a0015;
        public static final int birthday=0x7f0a0023;
        public static final int birthday_day=0x7f0a016e;
        public static final int birthday_import_from_qq_friend=0x7f0a00c5;
        public static final int birthday_import_title_pengyou=0x7f0a00c6;
        public static final int birthday_import_title_qq=0x7f0a00c4;
        public static final int birthday_list_title=0x7f0a00c3;
        public static final int birthday_remain=0x7f0a016d;
        public static final int birthday_subfix=0x7f0a004b;
        public static final int birthday_unset_reminds=0x7f0a015e;
        public static final int blacklist_upload_failed=0x7f0a01f5;
        public static final int calendar_show_model=0x7f0a01d4;
        public static final int cancel=0x7f0a001c;
        public static final int cancel_care_remind_failed=0x7f0a01ee;
        public static final int cancel_care_remind_success=0x7f0a01ef;
        public static final int cancel_reminder=0x7f0a01da;
        public static final int care_remind_alarm_title_friend_remind=0x7f0a00f3;
        public static final int care_remind_alarm_title_multi_friends=0x7f0a00f2;
        public static final int care_remind_alarm_title_remind_friend=0x7f0a00f1;
        public static final int care_remind_black_list_empty=0x7f0a01e5;
        public static final int care_remind_black_list_empty_tip=0x7f0a01e6;
        public static final int care_remind_black_list_friend_select_title=0x7f0a01e4;
        public static final int care_remind_black_list_title=0x7f0a01e3;
        public static final int care_remind_choose_friend=0x7f0a01e2;
        public static final int care_remind_content_hind=0x7f0a01fa;
        public static final int care_remind_content_is_exceed=0x7f0a01f8;
        public static final int care_remind_event_detail=0x7f0a01db;
        public static final int care_remind_tips=0x7f0a01f4;
        public static final int care_remind_tips_url=0x7f0a0132;
        public static final int care_remind_title=0x7f0a01d9;
        public static final int check_update_time_out=0x7f0a01b9;
        public static final int choose_city=0x7f0a00a4;
        public static final int choose_wallpaper_from_gallery=0x7f0a00af;
        public static final int choose_wallpaper_from_qqcalendar=0x7f0a00ae;
        public static final int city_setting_autolocate_city=0x7f0a00a1;
        public static final int city_setting_choosecity=0x7f0a00a3;
        public static final int city_setting_hotcity=0x7f0a00a2;
        public static final int clear=0x7f0a0123;
        public static final int clearFlowData=0x7f0a0065;
        public static final int click_to_android_version=0x7f0a01cb;
        public static final int click_to_download_app=0x7f0a01cf;
        public static final int click_to_wap_version=0x7f0a01c9;
        public static final int click_view_detail=0x7f0a005b;
        public static final int close=0x7f0a001d;
        public static final int cloudy=0x7f0a011d;
        public static final int cloudy_to_clear=0x7f0a011e;
        public static final int comment=0x7f0a0197;
        public static final int comment_feedback_title=0x7f0a0089;
        public static final int commit_verify_code=0x7f0a005c;
        public static final int confirm=0x7f0a001b;
        public static final int confirm_cacel_event=0x7f0a01dd;
        public static final int confirm_delete_alarm=0x7f0a0168;
        public static final int confirm_delete_birthday=0x7f0a0166;
        public static final int confirm_delete_event=0x7f0a0167;
        public static final int confirm_head_title=0x7f0a016b;
        public static final int confirm_logout=0x7f0a0169;
        public static final int content_colon=0x7f0a018d;
        public static final int current_version_never_update=0x7f0a01c8;
        public static final int cycle=0x7f0a0017;
        public static final int data_sync_interval=0x7f0a0135;
        public static final int default_remind_time=0x7f0a003b;
        public static final int delete_account=0x7f0a016a;
        public static final int delete_alarm=0x7f0a0069;
        public static final int delete_birthday=0x7f0a006a;
        public static final int delete_event=0x7f0a0068;
        public static final int desc_add_remind=0x7f0a005e;
        public static final int desc_set_before_remind=0x7f0a0061;
        public static final int desc_set_begin_time=0x7f0a005f;
        public static final int desc_set_end_time=0x7f0a0060;
        public static final int desc_set_repeat=0x7f0a0062;
        public static final int desc_set_ringtone=0x7f0a0063;
        public static final int detail_event_text=0x7f0a01c0;
        public static final int detail_memo_text=0x7f0a01c2;
        public static final int detail_time_text=0x7f0a01c1;
        public static final int dialog_content_cancel_care_remind=0x7f0a01e9;
        public static final int dialog_content_delete_care_remind=0x7f0a01ea;
        public static final int dialog_content_delete_event=0x7f0a01f1;
        public static final int dialog_network_not_available=0x7f0a005a;
        public static final int dialog_title_add_shortcut=0x7f0a0059;
        public static final int dialog_title_delete_care_remind=0x7f0a01eb;
        public static final int dialog_title_tips=0x7f0a0058;
        public static final int dialog_update_never=0x7f0a0057;
        public static final int donot_remind=0x7f0a0042;
        public static final int download_failed_text_template=0x7f0a000d;
        public static final int edit_birth_title=0x7f0a0077;
        public static final int edit_event_back=0x7f0a008e;
        public static final int edit_event_create=0x7f0a008f;
        public static final int edit_event_remind_set=0x7f0a0090;
        public static final int edit_event_title=0x7f0a008d;
        public static final int empty=0x7f0a0014;
        public static final int empty_text_no_rings=0x7f0a01fb;
        public static final int error_timeout=0x7f0a0114;
        public static final int event_before_remind=0x7f0a004e;
        public static final int event_before_remind_more_than_3=0x7f0a0093;
        public static final int event_delete=0x7f0a01c5;
        public static final int event_detail=0x7f0a01c3;
        public static final int event_edit=0x7f0a01c4;
        public static final int event_list_title=0x7f0a00c2;
        public static final int event_process=0x7f0a01c6;
        public static final int event_remind_15min=0x7f0a0092;
        public static final int event_remind_none=0x7f0a0112;
        public static final int event_remind_tips=0x7f0a0113;
        public static final int event_title_exceeds_70=0x7f0a0081;
        public static final int every_date_pattern=0x7f0a0171;
        public static final int every_day=0x7f0a0043;
        public static final int expired_text=0x7f0a01bf;
        public static final int fail=0x7f0a0022;
        public static final int flow_statistics=0x7f0a0064;
        public static final int fog=0x7f0a0125;
        public static final int friend_already_imported=0x7f0a01ba;
        public static final int friend_remind_alarm_title_multi_friend=0x7f0a00ef;
        public static final int friend_remind_alarm_title_remind_friend=0x7f0a00f0;
        public static final int friend_remind_alarm_title_single_friend=0x7f0a00ee;
        public static final int friend_remind_blacklist=0x7f0a01e1;
        public static final int friend_remind_content=0x7f0a00e1;
        public static final int friend_remind_content_hind=0x7f0a00e2;
        public static final int friend_remind_content_is_exceed=0x7f0a00e4;
        public static final int friend_remind_content_is_null=0x7f0a00e3;
        public static final int friend_remind_detail_friends=0x7f0a0107;
        public static final int friend_remind_detail_reminded=0x7f0a0108;
        public static final int friend_remind_failed=0x7f0a00f7;
        public static final int friend_remind_friend_no_login=0x7f0a00e9;
        public static final int friend_remind_friend_no_select=0x7f0a00e8;
        public static final int friend_remind_friend_title=0x7f0a00e6;
        public static final int friend_remind_friend_title_day=0x7f0a00f4;
        public static final int friend_remind_friend_title_friend_remind=0x7f0a00ed;
        public static final int friend_remind_friend_title_multi_friends=0x7f0a00eb;
        public static final int friend_remind_friend_title_single_friend=0x7f0a00ec;
        public static final int friend_remind_list_accept=0x7f0a00fb;
        public static final int friend_remind_list_accept_remind=0x7f0a00fe;
        public static final int friend_remind_list_accepted=0x7f0a0101;
        public static final int friend_remind_list_invide_remind=0x7f0a00fd;
        public static final int friend_remind_list_loading=0x7f0a0104;
        public static final int friend_remind_list_overdued=0x7f0a0103;
        public static final int friend_remind_list_read=0x7f0a0100;
        public static final int friend_remind_list_reject=0x7f0a00fc;
        public static final int friend_remind_list_reject_remind=0x7f0a00ff;
        public static final int friend_remind_list_rejected=0x7f0a0102;
        public static final int friend_remind_list_title=0x7f0a0105;
        public static final int friend_remind_loading=0x7f0a00f6;
        public static final int friend_remind_no_friends=0x7f0a00f5;
        public static final int friend_remind_notification=0x7f0a0106;
        public static final int friend_remind_overdue=0x7f0a00f9;
        public static final int friend_remind_reminded_friend_title=0x7f0a00e7;
        public static final int friend_remind_requesting=0x7f0a00fa;
        public static final int friend_remind_self=0x7f0a00e5;
        public static final int friend_remind_success=0x7f0a00f8;
        public static final int friend_remind_title=0x7f0a00e0;
        public static final int friends_info=0x7f0a0191;
        public static final int friends_info_url=0x7f0a012b;
        public static final int game_event_list_appname=0x7f0a00b1;
        public static final int game_event_list_enter_app=0x7f0a0083;
        public static final int game_event_list_group_before=0x7f0a0086;
        public static final int game_event_list_no_event=0x7f0a0084;
        public static final int game_event_list_noapp_nowap=0x7f0a0085;
        public static final int game_list_request_content=0x7f0a0151;
        public static final int game_list_title=0x7f0a00b0;
        public static final int game_setting_alarm_10min=0x7f0a00c0;
        public static final int game_setting_alarm_1min=0x7f0a00bd;
        public static final int game_setting_alarm_2min=0x7f0a00be;
        public static final int game_setting_alarm_5min=0x7f0a00bf;
        public static final int game_setting_alarm_ontime=0x7f0a00bc;
        public static final int game_setting_endtime_info=0x7f0a00bb;
        public static final int game_setting_no_disturb=0x7f0a00b3;
        public static final int game_setting_no_disturb_desc=0x7f0a00b4;
        public static final int game_setting_sound=0x7f0a00b5;
        public static final int game_setting_sound_info=0x7f0a00b8;
        public static final int game_setting_starttime_info=0x7f0a00ba;
        public static final int game_setting_time=0x7f0a00b6;
        public static final int game_setting_timeInterval_info=0x7f0a00b7;
        public static final int game_setting_timeinterval_title=0x7f0a00b9;
        public static final int game_setting_title=0x7f0a00b2;
        public static final int get_care_remind_failded=0x7f0a01f2;
        public static final int got_it=0x7f0a0038;
        public static final int goto_set_net=0x7f0a01df;
        public static final int has_android_app_tip=0x7f0a01cd;
        public static final int have_no_event=0x7f0a0029;
        public static final int heavy_rain=0x7f0a011f;
        public static final int hint_please_input_comment=0x7f0a018b;
        public static final int hint_please_input_passwd=0x7f0a0162;
        public static final int hint_please_input_qqnum=0x7f0a0165;
        public static final int hint_require_field=0x7f0a0074;
        public static final int hot_info=0x7f0a0193;
        public static final int hot_info_url=0x7f0a012c;
        public static final int i_know_it=0x7f0a01e0;
        public static final int import_friend_birth_fail=0x7f0a002c;
        public static final int import_friend_birth_success=0x7f0a002b;
        public static final int import_single_friend_success=0x7f0a01a8;
        public static final int importing_birthday_tips=0x7f0a0032;
        public static final int input_comment=0x7f0a0189;
        public static final int input_comment_max_length=0x7f0a018a;
        public static final int input_verify_code=0x7f0a01ab;
        public static final int install_app_tips=0x7f0a01b5;
        public static final int introduce_direct_login=0x7f0a01a7;
        public static final int invalid_birthday_detail=0x7f0a00ea;
        public static final int is_checking_new_version=0x7f0a01b7;
        public static final int is_in_black_list=0x7f0a01f0;
        public static final int label_add_birthday=0x7f0a0056;
        public static final int label_add_one_birth=0x7f0a004f;
        public static final int label_allday_event=0x7f0a0049;
        public static final int label_android_version=0x7f0a01b0;
        public static final int label_batch_import=0x7f0a0050;
        public static final int label_begin=0x7f0a0070;
        public static final int label_birthday_birth=0x7f0a0076;
        public static final int label_birthday_detail=0x7f0a006b;
        public static final int label_birthday_name=0x7f0a0075;
        public static final int label_btn_fetch=0x7f0a01b1;
        public static final int label_create_birthday=0x7f0a0055;
        public static final int label_date=0x7f0a004a;
        public static final int label_edit_birthday=0x7f0a0054;
        public static final int label_end=0x7f0a0071;
        public static final int label_event_detail=0x7f0a006c;
        public static final int label_game_remind_msg=0x7f0a01b4;
        public static final int label_gregorian=0x7f0a0177;
        public static final int label_import_from_pengyou=0x7f0a0052;
        public static final int label_import_from_pengyou_short=0x7f0a0053;
        public static final int label_import_from_qq=0x7f0a0051;
        public static final int label_luna=0x7f0a0178;
        public static final int label_note=0x7f0a0072;
        public static final int label_remarks=0x7f0a0073;
        public static final int label_reminder_list=0x7f0a01d2;
        public static final int label_right_no_event=0x7f0a0028;
        public static final int label_search_friends=0x7f0a006d;
        public static final int label_subscribtion_list=0x7f0a01d3;
        public static final int label_tv_click_msg_to=0x7f0a01b3;
        public static final int label_tv_today_fetched=0x7f0a01b2;
        public static final int label_update_friends=0x7f0a006e;
        public static final int label_update_friends_done=0x7f0a006f;
        public static final int label_wap_version=0x7f0a01af;
        public static final int left_title=0x7f0a0188;
        public static final int lightning=0x7f0a0124;
        public static final int like_feedback=0x7f0a008a;
        public static final int list_show_model=0x7f0a01d5;
        public static final int load_friends_info_fail_tips=0x7f0a0034;
        public static final int load_pengyou_friends_info_empty=0x7f0a0036;
        public static final int load_qq_friends_info_empty=0x7f0a0035;
        public static final int loading_friends_info_tips=0x7f0a0033;
        public static final int login_error_account_forbidden_login=0x7f0a014a;
        public static final int login_error_account_freeze=0x7f0a0148;
        public static final int login_error_account_in_blacklist=0x7f0a014b;
        public static final int login_error_good_number_expire=0x7f0a0149;
        public static final int login_error_name_not_exist=0x7f0a0146;
        public static final int login_error_qquin_not_exist=0x7f0a0145;
        public static final int login_error_user_change_password=0x7f0a0144;
        public static final int login_error_verify_code_wrong=0x7f0a0147;
        public static final int login_failed=0x7f0a014e;
        public static final int login_input_password=0x7f0a0142;
        public static final int login_input_qq=0x7f0a013d;
        public static final int login_input_right_password=0x7f0a0143;
        public static final int login_input_right_qq=0x7f0a0141;
        public static final int login_login=0x7f0a013c;
        public static final int login_logout=0x7f0a0157;
        public static final int login_no_login=0x7f0a0152;
        public static final int login_overdue=0x7f0a0150;
        public static final int login_password=0x7f0a0153;
        public static final int login_please_input_verifycode=0x7f0a0158;
        public static final int login_please_wait=0x7f0a013e;
        public static final int login_set_title=0x7f0a0156;
        public static final int login_success=0x7f0a014f;
        public static final int login_title=0x7f0a013b;
        public static final int login_toast_network_failed=0x7f0a014c;
        public static final int login_uin=0x7f0a0154;
        public static final int login_verify_title=0x7f0a0159;
        public static final int logined_failed=0x7f0a014d;
        public static final int logout_fail=0x7f0a0140;
        public static final int logout_please_wait=0x7f0a013f;
        public static final int lunar_10m=0x7f0a0182;
        public static final int lunar_11m=0x7f0a0183;
        public static final int lunar_12m=0x7f0a0184;
        public static final int lunar_1m=0x7f0a0179;
        public static final int lunar_2m=0x7f0a017a;
        public static final int lunar_3m=0x7f0a017b;
        public static final int lunar_4m=0x7f0a017c;
        public static final int lunar_5m=0x7f0a017d;
        public static final int lunar_6m=0x7f0a017e;
        public static final int lunar_7m=0x7f0a017f;
        public static final int lunar_8m=0x7f0a0180;
        public static final int lunar_9m=0x7f0a0181;
        public static final int main_day_text=0x7f0a01bd;
        public static final int main_expire_msg_count=0x7f0a01a9;
        public static final int main_month_text=0x7f0a01bc;
        public static final int menu_alarm_close=0x7f0a01a4;
        public static final int menu_alarm_open=0x7f0a01a3;
        public static final int menu_delete=0x7f0a01a6;
        public static final int menu_edit=0x7f0a01a5;
        public static final int month_date_pattern=0x7f0a0175;
        public static final int more_events_tip=0x7f0a01bb;
        public static final int my_calendar=0x7f0a008c;
        public static final int my_info=0x7f0a0192;
        public static final int my_info_url=0x7f0a012a;
        public static final int mysubscribe=0x7f0a0195;
        public static final int name_too_long=0x7f0a0079;
        public static final int net_unreach=0x7f0a004c;
        public static final int network_data_loading=0x7f0a01f9;
        public static final int network_is_useless=0x7f0a01ec;
        public static final int network_setting=0x7f0a0039;
        public static final int next_week=0x7f0a0048;
        public static final int no_new_version_available=0x7f0a01b8;
        public static final int no_repeat=0x7f0a00cd;
        public static final int no_tips_setted=0x7f0a0027;
        public static final int no_wap_no_android_app_tip=0x7f0a01cc;
        public static final int no_wap_version_and_no_app_version=0x7f0a01ca;
        public static final int noevent=0x7f0a01c7;
        public static final int none=0x7f0a0020;
        public static final int normal_date_format_pattern=0x7f0a0170;
        public static final int normal_date_only_format=0x7f0a016f;
        public static final int not_add_balck_list_without_net=0x7f0a01f7;
        public static final int not_cancel_remind_without_net=0x7f0a01de;
        public static final int not_enough_space_tips=0x7f0a01b6;
        public static final int notification_title=0x7f0a016c;
        public static final int one_day_before=0x7f0a003f;
        public static final int one_week_before=0x7f0a0041;
        public static final int only_has_android_app_tip=0x7f0a01ce;
        public static final int optional_input=0x7f0a0091;
        public static final int please_input_event_title=0x7f0a007b;
        public static final int please_input_name=0x7f0a0082;
        public static final int please_input_title=0x7f0a0078;
        public static final int problem_feedback=0x7f0a0087;
        public static final int problem_feedback_title=0x7f0a0088;
        public static final int process_browser=0x7f0a01ad;
        public static final int product_description=0x7f0a008b;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0a0201;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0a0203;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0a0202;
        public static final int pull_to_refresh_last_update_label=0x7f0a0204;
        public static final int pull_to_refresh_pull_label=0x7f0a01fe;
        public static final int pull_to_refresh_refreshing_label=0x7f0a0200;
        public static final int pull_to_refresh_release_label=0x7f0a01ff;
        public static final int rain=0x7f0a0126;
        public static final int receive_info=0x7f0a019b;
        public static final int recent_friends=0x7f0a003a;
        public static final int recommend_config_sync_interval=0x7f0a0137;
        public static final int recommend_config_url=0x7f0a012f;
        public static final int recommend_remind_title=0x7f0a01fd;
        public static final int recommend_version_url=0x7f0a0130;
        public static final int refresh=0x7f0a01aa;
        public static final int refresh_verify_code=0x7f0a005d;
        public static final int refuse_care_remind=0x7f0a01dc;
        public static final int remarks_exceeds_70=0x7f0a007c;
        public static final int remember_account=0x7f0a0163;
        public static final int remember_password=0x7f0a0164;
        public static final int remind=0x7f0a0018;
        public static final int remind_befor_5min=0x7f0a0190;
        public static final int remind_colon=0x7f0a018f;
        public static final int remind_time=0x7f0a003c;
        public static final int retry_after_check_network=0x7f0a0037;
        public static final int right_top_title_activity_reminds=0x7f0a0030;
        public static final int right_top_title_all_reminds=0x7f0a002d;
        public static final int right_top_title_birthday_reminds=0x7f0a002f;
        public static final int right_top_title_custom_reminds=0x7f0a002e;
        public static final int right_top_title_game_reminds=0x7f0a0031;
        public static final int ring=0x7f0a001a;
        public static final int save=0x7f0a003d;
        public static final int see=0x7f0a001f;
        public static final int select_friend_no_more_than=0x7f0a007a;
        public static final int set=0x7f0a001e;
        public static final int setting_about=0x7f0a009b;
        public static final int setting_account_manager=0x7f0a0096;
        public static final int setting_account_not_logined=0x7f0a0097;
        public static final int setting_back=0x7f0a0094;
        public static final int setting_base=0x7f0a009a;
        public static final int setting_game=0x7f0a0099;
        public static final int setting_improve=0x7f0a009c;
        public static final int setting_improve_title=0x7f0a009d;
        public static final int setting_normal_setting=0x7f0a0098;
        public static final int setting_title=0x7f0a0095;
        public static final int share=0x7f0a0196;
        public static final int share2friends=0x7f0a0194;
        public static final int share_setting=0x7f0a019a;
        public static final int share_to_qqfriends=0x7f0a0185;
        public static final int share_to_wxcircle=0x7f0a0187;
        public static final int share_to_wxfriends=0x7f0a0186;
        public static final int sleep_time_remind=0x7f0a0160;
        public static final int sleep_time_span=0x7f0a0161;
        public static final int sleet=0x7f0a0128;
        public static final int sleet2=0x7f0a0129;
        public static final int snow=0x7f0a0127;
        public static final int star=0x7f0a0024;
        public static final int storm=0x7f0a0121;
        public static final int storm2=0x7f0a0122;
        public static final int submit_verify_code=0x7f0a01ac;
        public static final int subscribe=0x7f0a0198;
        public static final int subscribe_config_sync_interval=0x7f0a0139;
        public static final int subscribe_config_url=0x7f0a0131;
        public static final int subscription_empty_data=0x7f0a01d6;
        public static final int subscription_list_updated_failed=0x7f0a01d8;
        public static final int subscription_list_updating=0x7f0a01d7;
        public static final int success=0x7f0a0021;
        public static final int sync2qzone=0x7f0a019c;
        public static final int system_message_text=0x7f0a01be;
        public static final int that_day=0x7f0a003e;
        public static final int thundershowers=0x7f0a0120;
        public static final int time_colon=0x7f0a018e;
        public static final int time_interval_10min=0x7f0a010b;
        public static final int time_interval_15min=0x7f0a010c;
        public static final int time_interval_1min=0x7f0a0109;
        public static final int time_interval_20min=0x7f0a010d;
        public static final int time_interval_30min=0x7f0a010e;
        public static final int time_interval_40min=0x7f0a010f;
        public static final int time_interval_50min=0x7f0a0110;
        public static final int time_interval_5min=0x7f0a010a;
        public static final int time_interval_60min=0x7f0a0111;
        public static final int title=0x7f0a0016;
        public static final int today=0x7f0a0045;
        public static final int tomorrow=0x7f0a0046;
        public static final int two_day_before=0x7f0a0040;
        public static final int un_set_alarm=0x7f0a015a;
        public static final int un_set_alarm_tips=0x7f0a015d;
        public static final int un_set_birthday=0x7f0a015c;
        public static final int un_set_birthday_tips=0x7f0a015f;
        public static final int un_set_event=0x7f0a015b;
        public static final int update=0x7f0a0008;
        public static final int update_cancel_update=0x7f0a0004;
        public static final int update_current_version=0x7f0a0001;
        public static final int update_dialog_never_update=0x7f0a0009;
        public static final int update_download_failed=0x7f0a000c;
        public static final int update_downloading=0x7f0a000a;
        public static final int update_force_udpate_content=0x7f0a0007;
        public static final int update_force_udpate_title=0x7f0a0006;
        public static final int update_found_new_version=0x7f0a0003;
        public static final int update_had_download=0x7f0a000e;
        public static final int update_latest_version=0x7f0a0002;
        public static final int update_show_cancel_update=0x7f0a0012;
        public static final int update_show_content=0x7f0a0011;
        public static final int update_show_min_update=0x7f0a0013;
        public static final int update_show_title=0x7f0a0010;
        public static final int update_software=0x7f0a000f;
        public static final int update_start_download=0x7f0a000b;
        public static final int update_update_now=0x7f0a0005;
        public static final int update_version=0x7f0a01ae;
        public static final int use_another_account=0x7f0a01fc;
        public static final int user_not_login=0x7f0a004d;
        public static final int version_sync_interval=0x7f0a0138;
        public static final int wallpaper_open_error=0x7f0a00ac;
        public static final int wallpaper_preview_tip=0x7f0a00ab;
        public static final int wallpaper_select_tip=0x7f0a00ad;
        public static final int wallpaper_set_failed_tip=0x7f0a00a9;
        public static final int wallpaper_set_success_tip=0x7f0a00a8;
        public static final int wallpaper_setting_title=0x7f0a00a7;
        public static final int wallpaper_zoom_move_tip=0x7f0a00aa;
        public static final int warn_get_applist_fail=0x7f0a0067;
        public static final int warn_no_available_network=0x7f0a0066;
        public static final int webview_toast_network_is_too_slow=0x7f0a01d1;
        public static final int weekday_1=0x7f0a0115;
        public static final int weekday_2=0x7f0a0116;
        public static final int weekday_3=0x7f0a0117;
        public static final int weekday_4=0x7f0a0118;
        public static final int weekday_5=0x7f0a0119;
        public static final int weekday_6=0x7f0a011a;
        public static final int weekday_7=0x7f0a011b;
        public static final int weekday_date_pattern=0x7f0a0173;
        public static final int weekend_date_pattern=0x7f0a0174;
        public static final int weekly_date_pattern=0x7f0a0172;
        public static final int windy=0x7f0a011c;
        public static final int work_day=0x7f0a0044;
        public static final int wxwebview_file_url=0x7f0a0134;
        public static final int wxwebview_sync_interval=0x7f0a013a;
        public static final int wxwebview_version_url=0x7f0a0133;
        public static final int year_date_pattern=0x7f0a0176;
    }
    public static final class style {
        public static final int Animation=0x7f0b0029;
        public static final int Animation_MyAwesomeAnimation=0x7f0b0028;
        public static final int DefaultAlertDialog=0x7f0b0032;
        public static final int DefaultButton=0x7f0b0034;
        public static final int DefaultButtonBar=0x7f0b003a;
        public static final int DefaultButtonBar_Circle=0x7f0b003b;
        public static final int DefaultButton_Blue=0x7f0b0035;
        public static final int DefaultCheckBox=0x7f0b0038;
        public static final int DefaultEditText=0x7f0b003c;
        public static final int DefaultHorizontalProgressBar=0x7f0b003d;
        public static final int DefaultListView=0x7f0b0037;
        public static final int DefaultProgressBar=0x7f0b0033;
        public static final int DefaultRadioButton=0x7f0b0039;
        public static final int DefaultStyle=0x7f0b0026;
        public static final int DefaultToggleButton=0x7f0b0036;
        public static final int MMButton=0x7f0b003e;
        public static final int MMLineActionButton=0x7f0b0040;
        public static final int MMLineButton=0x7f0b003f;
        public static final int MyTheme_Launcher=0x7f0b0000;
        public static final int Theme_DataSheet=0x7f0b0043;
        public static final int Theme_MyAwesomeTheme=0x7f0b0027;
        public static final int baseForm=0x7f0b0001;
        public static final int baseFormItem=0x7f0b0003;
        public static final int baseFormItemContent=0x7f0b0007;
        public static final int baseFormItemFirst=0x7f0b0002;
        public static final int baseFormItemLabel=0x7f0b0006;
        public static final int baseFormItemLast=0x7f0b0004;
        public static final int baseSingleFormItem=0x7f0b0005;
        public static final int calendar_list_item_text=0x7f0b002d;
        public static final int custom_toggle_button=0x7f0b0042;
        public static final int delete_btn_text=0x7f0b0020;
        public static final int fontAlarmTime=0x7f0b0012;
        public static final int fontAlarmTimeAuto=0x7f0b0017;
        public static final int fontBigTitle=0x7f0b000e;
        public static final int fontBirthdayLeftDays=0x7f0b0014;
        public static final int fontBirthdayLeftDaysNumber=0x7f0b0015;
        public static final int fontBirthdayListItemDetail=0x7f0b0016;
        public static final int fontBirthdayListItemTitle=0x7f0b0013;
        public static final int fontContent=0x7f0b0009;
        public static final int fontContentTips=0x7f0b000a;
        public static final int fontContentTitle=0x7f0b0008;
        public static final int fontGameSetTitle=0x7f0b000d;
        public static final int fontListItemDetail=0x7f0b0011;
        public static final int fontListItemTitle=0x7f0b0010;
        public static final int fontNormalTitle=0x7f0b000f;
        public static final int fontSmallTips=0x7f0b000b;
        public static final int fontSmallTitle=0x7f0b000c;
        public static final int grayBackground=0x7f0b001c;
        public static final int grayBgFirstShadow=0x7f0b001d;
        public static final int grayBgSecondShadow=0x7f0b001e;
        public static final int login_btn_text=0x7f0b001f;
        public static final int main_date_text=0x7f0b002b;
        public static final int main_date_text_small=0x7f0b002c;
        public static final int main_menu_image=0x7f0b0030;
        public static final int main_menu_text=0x7f0b0031;
        public static final int main_menu_wrapper=0x7f0b002f;
        public static final int main_tab_bottom=0x7f0b002a;
        public static final int mainpage_list_item_icon_style=0x7f0b0041;
        public static final int monthview_dayitem=0x7f0b0025;
        public static final int monthview_item_weekday=0x7f0b0024;
        public static final int smallGrayText=0x7f0b0018;
        public static final int style_topbar_widget=0x7f0b0021;
        public static final int text_has_shadow_in_white=0x7f0b002e;
        public static final int un_set_tips_font=0x7f0b0023;
        public static final int un_set_title_font=0x7f0b0022;
        public static final int whiteBackground=0x7f0b001b;
        public static final int whiteBgFirstShadow=0x7f0b0019;
        public static final int whiteBgSecondShadow=0x7f0b001a;
    }
    public static final class styleable {
        public static final int[] ButtonSwitch={
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 
            0x7f01000e, 0x7f01000f
        };
        public static final int ButtonSwitch_initSel=9;
        public static final int ButtonSwitch_leftBg=0;
        public static final int ButtonSwitch_leftBgSel=1;
        public static final int ButtonSwitch_leftText=4;
        public static final int ButtonSwitch_rightBg=2;
        public static final int ButtonSwitch_rightBgSel=3;
        public static final int ButtonSwitch_rightText=5;
        public static final int ButtonSwitch_txtColor=7;
        public static final int ButtonSwitch_txtColorSel=8;
        public static final int ButtonSwitch_txtSize=6;
        public static final int[] CheckBoxBtnList={
            0x7f010003, 0x7f010004
        };
        public static final int CheckBoxBtnList_childCount=0;
        public static final int CheckBoxBtnList_childLabelArray=1;
        public static final int[] DateTimePicker={
            0x7f010005
        };
        public static final int DateTimePicker_textSize=0;
        public static final int[] MonthView={
            0x7f010010, 0x7f010011
        };
        public static final int MonthView_month=1;
        public static final int MonthView_year=0;
        public static final int[] PullToRefresh={
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 
            0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int PullToRefresh_ptrAdapterViewBackground=0;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int[] ScrollScreen={
            0x7f010000
        };
        public static final int ScrollScreen_default_screen=0;
        public static final int[] TopBarWidget={
            0x7f010001, 0x7f010002
        };
        public static final int TopBarWidget_actionBtnImg=0;
        public static final int TopBarWidget_title=1;
    }
    public static final class update_id {
        public static final int ivLogo=0x7f0c0002;
        public static final int pbDownload=0x7f0c0004;
        public static final int tvProcess=0x7f0c0005;
        public static final int tvRemindTime=0x7f0c0001;
        public static final int tvRemindTitle=0x7f0c0000;
        public static final int tvTitle=0x7f0c0003;
    }
    public static final class xml {
        public static final int festivalsconfigure=0x7f050000;
    }
}
