package com.obbetia.tv_browser;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        public static final int addbtn=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int back_icon=0x7f020003;
        public static final int back_icon_disable=0x7f020004;
        public static final int bg=0x7f020005;
        public static final int blue_bg_right_space=0x7f020006;
        public static final int blue_selected_bg=0x7f020007;
        public static final int bookmark_icon=0x7f020008;
        public static final int btn_bg=0x7f020009;
        public static final int btn_clicked=0x7f02000a;
        public static final int btn_selected=0x7f02000b;
        public static final int clear_cache_btn=0x7f02000c;
        public static final int clear_cache_btn_nofocus=0x7f02000d;
        public static final int collect_icon=0x7f02000e;
        public static final int collect_icon_disable=0x7f02000f;
        public static final int comment_box_9=0x7f020010;
        public static final int config_icon=0x7f020011;
        public static final int del_btn=0x7f020012;
        public static final int del_tip=0x7f020013;
        public static final int dot_dark=0x7f020014;
        public static final int dot_light=0x7f020015;
        public static final int empty=0x7f020016;
        public static final int enterbookmark=0x7f020017;
        public static final int exit_icon=0x7f020018;
        public static final int forward_icon=0x7f020019;
        public static final int forward_icon_disable=0x7f02001a;
        public static final int goto_btn_focused=0x7f02001b;
        public static final int goto_btn_nofocus=0x7f02001c;
        public static final int gotobtn=0x7f02001d;
        public static final int gray_border_gray_content=0x7f02001e;
        public static final int gray_border_white_content=0x7f02001f;
        public static final int history_btn_icon=0x7f020020;
        public static final int history_icon=0x7f020021;
        public static final int homepage_arrow_bg_focus=0x7f020022;
        public static final int homepage_arrow_bg_nofocus=0x7f020023;
        public static final int homepage_arrow_left_focus=0x7f020024;
        public static final int homepage_arrow_left_nofocus=0x7f020025;
        public static final int homepage_arrow_right_focus=0x7f020026;
        public static final int homepage_arrow_right_nofocus=0x7f020027;
        public static final int homepage_video_loading=0x7f020028;
        public static final int hot_icon=0x7f020029;
        public static final int ic_launcher=0x7f02002a;
        public static final int inputsite_icon=0x7f02002b;
        public static final int label_icon=0x7f02002c;
        public static final int label_selected=0x7f02002d;
        public static final int label_temp=0x7f02002e;
        public static final int line=0x7f02002f;
        public static final int menu_zoomin=0x7f020030;
        public static final int menu_zoominp=0x7f020031;
        public static final int menu_zoomout=0x7f020032;
        public static final int menuclick=0x7f020033;
        public static final int no_tick=0x7f020034;
        public static final int play_icon=0x7f020035;
        public static final int progress_bar=0x7f020036;
        public static final int progress_head=0x7f020037;
        public static final int refresh_icon=0x7f020038;
        public static final int refresh_stop_icon=0x7f020039;
        public static final int search_bg_focus=0x7f02003a;
        public static final int search_bg_nofocus=0x7f02003b;
        public static final int search_icon=0x7f02003c;
        public static final int selected_border=0x7f02003d;
        public static final int share_icon=0x7f02003e;
        public static final int share_icon_disable=0x7f02003f;
        public static final int site_text=0x7f020040;
        public static final int site_text_focused=0x7f020041;
        public static final int site_text_nofocus=0x7f020042;
        public static final int sitelist_bg=0x7f020043;
        public static final int sites_cgy_bg=0x7f020044;
        public static final int temp_thumb=0x7f020045;
        public static final int tick=0x7f020046;
        public static final int ua_setting_bg=0x7f020047;
        public static final int ua_setting_divider=0x7f020048;
        public static final int video_icon_small=0x7f020049;
        public static final int video_temp=0x7f02004a;
        public static final int website_temp=0x7f02004b;
        public static final int welcome=0x7f02004c;
        public static final int welcome_bg=0x7f02004d;
        public static final int welcome_icon=0x7f02004e;
    }
    public static final class id {
        public static final int btn=0x7f090004;
        public static final int homepage=0x7f090000;
        public static final int iv=0x7f090005;
        public static final int ll=0x7f090003;
        public static final int progresslayout=0x7f090002;
        public static final int webpage=0x7f090001;
    }
    public static final class anim {
        public static final int pull_left_in=0x7f040000;
        public static final int pull_right_in=0x7f040001;
        public static final int push_left_out=0x7f040002;
        public static final int push_right_out=0x7f040003;
    }
    public static final class string {
        public static final int addbookmark=0x7f070006;
        public static final int android_ua=0x7f07001d;
        public static final int app_name=0x7f070000;
        public static final int back=0x7f070003;
        public static final int bookmarklist=0x7f070007;
        public static final int cannotcollect=0x7f070034;
        public static final int clear_cache=0x7f07001f;
        public static final int clear_cache_small_tip=0x7f070020;
        public static final int clear_cache_tip=0x7f07001e;
        public static final int clear_history=0x7f070022;
        public static final int clear_history_ok=0x7f070024;
        public static final int clear_history_tip=0x7f070023;
        public static final int clear_ok=0x7f070021;
        public static final int collectblank=0x7f070013;
        public static final int collected=0x7f070015;
        public static final int collectlater=0x7f070014;
        public static final int collectsuccess=0x7f070016;
        public static final int delete=0x7f07000d;
        public static final int deletebookmark=0x7f070017;
        public static final int deletelabel=0x7f070018;
        public static final int downloadpagefail=0x7f070032;
        public static final int empty_history=0x7f07002f;
        public static final int enter_keyword=0x7f070030;
        public static final int exit=0x7f070026;
        public static final int exitbtn=0x7f07000a;
        public static final int forward=0x7f070002;
        public static final int history=0x7f07000e;
        public static final int history_record=0x7f07002b;
        public static final int hot=0x7f070033;
        public static final int input=0x7f070008;
        public static final int input_site=0x7f07000f;
        public static final int inputtext=0x7f070012;
        public static final int ipad_ua=0x7f07001c;
        public static final int last_label_no_deletion=0x7f070028;
        public static final int loading_detail=0x7f07002d;
        public static final int loading_history=0x7f07002e;
        public static final int loading_title=0x7f07002c;
        public static final int menu=0x7f070027;
        public static final int new_label=0x7f070010;
        public static final int no_bookmark=0x7f070019;
        public static final int no_history=0x7f07001a;
        public static final int no_network=0x7f070029;
        public static final int reachmaxnumber=0x7f070011;
        public static final int reload=0x7f070004;
        public static final int search=0x7f07002a;
        public static final int setting=0x7f07000c;
        public static final int share=0x7f07000b;
        public static final int sharefailed=0x7f070025;
        public static final int stop=0x7f070005;
        public static final int tabs=0x7f070009;
        public static final int title_activity_browser=0x7f070001;
        public static final int ua_tip=0x7f07001b;
        public static final int versioninfo=0x7f070035;
        public static final int welcome=0x7f070031;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int testlayout=0x7f030001;
    }
    public static final class color {
        public static final int bright_foreground_dark=0x7f050000;
        public static final int black=0x7f050001;
        public static final int red=0x7f050002;
        public static final int blue=0x7f050003;
        public static final int green=0x7f050004;
        public static final int yellow=0x7f050005;
        public static final int silver=0x7f050006;
        public static final int white=0x7f050007;
        public static final int gray=0x7f050008;
        public static final int mycolor=0x7f050009;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int dialog=0x7f080001;
        public static final int tipdialog=0x7f080002;
        public static final int Theme_BackgroundTranslucent=0x7f080003;
        public static final int mytheme=0x7f080004;
    }
}
