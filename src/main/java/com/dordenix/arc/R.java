package com.dordenix.arc;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int hold=0x7f040001;
    }
    public static final class array {
        public static final int upload_dialog=0x7f0a0000;
    }
    public static final class attr {
        public static final int confirm_logout=0x7f01001a;
        public static final int fetch_user_info=0x7f01001b;
        public static final int login_text=0x7f01001c;
        public static final int logout_text=0x7f01001d;
        public static final int done_button_background=0x7f010014;
        public static final int done_button_text=0x7f010012;
        public static final int title_bar_background=0x7f010013;
        public static final int extra_fields=0x7f01000f;
        public static final int is_cropped=0x7f01001f;
        public static final int preset_size=0x7f01001e;
        public static final int show_pictures=0x7f01000e;
        public static final int show_title_bar=0x7f010010;
        public static final int title_text=0x7f010011;
        public static final int multi_select=0x7f010015;
        public static final int radius_in_meters=0x7f010016;
        public static final int results_limit=0x7f010017;
        public static final int search_text=0x7f010018;
        public static final int show_search_box=0x7f010019;
    }
    public static final class color {
        public static final int com_facebook_blue=0x7f05000c;
        public static final int com_facebook_loginview_text_color=0x7f050010;
        public static final int com_facebook_picker_search_bar_background=0x7f05000a;
        public static final int com_facebook_picker_search_bar_text=0x7f05000b;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f05000e;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f05000d;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f05000f;
        public static final int transparent=0x7f050011;
        public static final int white=0x7f050012;
        public static final int red=0x7f050013;
    }
    public static final class dimen {
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f080008;
        public static final int com_facebook_loginview_padding_bottom=0x7f080007;
        public static final int com_facebook_loginview_padding_left=0x7f080004;
        public static final int com_facebook_loginview_padding_right=0x7f080005;
        public static final int com_facebook_loginview_padding_top=0x7f080006;
        public static final int com_facebook_loginview_text_size=0x7f080009;
        public static final int com_facebook_picker_divider_width=0x7f080001;
        public static final int com_facebook_picker_place_image_size=0x7f080000;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f08000c;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f08000b;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f08000a;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f080003;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f080002;
        public static final int notification_font_size=0x7f08000f;
        public static final int pop_windows_height=0x7f08000e;
        public static final int pop_windows_width=0x7f08000d;
    }
    public static final class drawable {
        public static final int arc_back=0x7f020000;
        public static final int arc_bg_repeat=0x7f020001;
        public static final int arc_bg_repeat_v=0x7f020002;
        public static final int arc_block_selected=0x7f020003;
        public static final int arc_block_selected_v=0x7f020004;
        public static final int arc_border_landscape=0x7f020005;
        public static final int arc_border_portrait=0x7f020006;
        public static final int arc_close=0x7f020007;
        public static final int arc_forum=0x7f020008;
        public static final int arc_forum_selected=0x7f020009;
        public static final int arc_functions_bg=0x7f02000a;
        public static final int arc_functions_bg_v=0x7f02000b;
        public static final int arc_games=0x7f02000c;
        public static final int arc_games_selected=0x7f02000d;
        public static final int arc_home=0x7f02000e;
        public static final int arc_home_selected=0x7f02000f;
        public static final int arc_messages=0x7f020010;
        public static final int arc_messages_selected=0x7f020011;
        public static final int arc_notice=0x7f020012;
        public static final int arc_notice_2digit=0x7f020013;
        public static final int arc_notice_double=0x7f020014;
        public static final int arc_startup_button=0x7f020015;
        public static final int arc_support=0x7f020016;
        public static final int arc_support_selected=0x7f020017;
        public static final int arc_tab_forum_selector=0x7f020018;
        public static final int arc_tab_games_selector=0x7f020019;
        public static final int arc_tab_home_selector=0x7f02001a;
        public static final int arc_tab_messages_selector=0x7f02001b;
        public static final int arc_tab_support_selector=0x7f02001c;
        public static final int arc_tabbar_bg=0x7f02001d;
        public static final int arc_tabbar_bg_v=0x7f02001e;
        public static final int arc_tabbar_bg_v_ipad=0x7f02001f;
        public static final int arc_topbar_bg=0x7f020020;
        public static final int com_facebook_button_blue=0x7f020022;
        public static final int com_facebook_button_blue_focused=0x7f020023;
        public static final int com_facebook_button_blue_normal=0x7f020024;
        public static final int com_facebook_button_blue_pressed=0x7f020025;
        public static final int com_facebook_button_check=0x7f020026;
        public static final int com_facebook_button_check_off=0x7f020027;
        public static final int com_facebook_button_check_on=0x7f020028;
        public static final int com_facebook_button_grey_focused=0x7f020029;
        public static final int com_facebook_button_grey_normal=0x7f02002a;
        public static final int com_facebook_button_grey_pressed=0x7f02002b;
        public static final int com_facebook_close=0x7f02002c;
        public static final int com_facebook_inverse_icon=0x7f02002d;
        public static final int com_facebook_list_divider=0x7f02002e;
        public static final int com_facebook_list_section_header_background=0x7f02002f;
        public static final int com_facebook_loginbutton_silver=0x7f020030;
        public static final int com_facebook_logo=0x7f020031;
        public static final int com_facebook_picker_item_background=0x7f020032;
        public static final int com_facebook_picker_list_focused=0x7f020033;
        public static final int com_facebook_picker_list_longpressed=0x7f020034;
        public static final int com_facebook_picker_list_pressed=0x7f020035;
        public static final int com_facebook_picker_list_selector=0x7f020036;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020037;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020038;
        public static final int com_facebook_picker_magnifier=0x7f020039;
        public static final int com_facebook_picker_top_button=0x7f02003a;
        public static final int com_facebook_place_default_icon=0x7f02003b;
        public static final int com_facebook_profile_default_icon=0x7f02003c;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02003d;
        public static final int com_facebook_profile_picture_blank_square=0x7f02003e;
        public static final int com_facebook_top_background=0x7f02003f;
        public static final int com_facebook_top_button=0x7f020040;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020041;
        public static final int ic_launcher=0x7f02005d;
        public static final int logout=0x7f020064;
        public static final int red_round_shape=0x7f020065;
        public static final int translucent_background=0x7f020067;
        public static final int com_facebook_picker_default_separator_color=0x7f020066;
    }
    public static final class id {
        public static final int arc_icon=0x7f06000b;
        public static final int back_button=0x7f060034;
        public static final int bottom_layout=0x7f060011;
        public static final int close_button=0x7f060036;
        public static final int com_facebook_login_activity_progress_bar=0x7f060039;
        public static final int com_facebook_picker_activity_circle=0x7f060038;
        public static final int com_facebook_picker_checkbox=0x7f06003b;
        public static final int com_facebook_picker_checkbox_stub=0x7f06003f;
        public static final int com_facebook_picker_divider=0x7f060043;
        public static final int com_facebook_picker_done_button=0x7f060042;
        public static final int com_facebook_picker_image=0x7f06003c;
        public static final int com_facebook_picker_list_section_header=0x7f060040;
        public static final int com_facebook_picker_list_view=0x7f060037;
        public static final int com_facebook_picker_profile_pic_stub=0x7f06003d;
        public static final int com_facebook_picker_row_activity_circle=0x7f06003a;
        public static final int com_facebook_picker_search_text=0x7f060048;
        public static final int com_facebook_picker_title=0x7f06003e;
        public static final int com_facebook_picker_title_bar=0x7f060045;
        public static final int com_facebook_picker_title_bar_stub=0x7f060044;
        public static final int com_facebook_picker_top_bar=0x7f060041;
        public static final int com_facebook_search_bar_view=0x7f060047;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f06004b;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f060049;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f06004a;
        public static final int content=0x7f06005b;
        public static final int dismiss_view_button=0x7f060026;
        public static final int email=0x7f06002e;
        public static final int facebook_token=0x7f060030;
        public static final int facebook_uid=0x7f060031;
        public static final int float_view_button=0x7f060025;
        public static final int forum_webview=0x7f06000e;
        public static final int fragment_layout=0x7f060019;
        public static final int friends_webview=0x7f060010;
        public static final int function=0x7f060021;
        public static final int game_token=0x7f06002d;
        public static final int games_webview=0x7f06001a;
        public static final int home_button=0x7f060022;
        public static final int invite_from_email=0x7f060029;
        public static final int invite_from_facebook=0x7f060027;
        public static final int invite_from_sms=0x7f060028;
        public static final int large=0x7f060006;
        public static final int login_button=0x7f060023;
        public static final int login_status=0x7f06002a;
        public static final int login_webview=0x7f06001c;
        public static final int logout_button=0x7f060024;
        public static final int main_layout=0x7f060020;
        public static final int messages_webview=0x7f060033;
        public static final int msg_num_tip=0x7f06000c;
        public static final int name=0x7f06002f;
        public static final int new_games_text=0x7f060014;
        public static final int new_messages_text=0x7f060017;
        public static final int normal=0x7f060001;
        public static final int picker_subtitle=0x7f060046;
        public static final int share_to_facebook=0x7f060032;
        public static final int small=0x7f060005;
        public static final int tab_forum=0x7f060015;
        public static final int tab_games=0x7f060013;
        public static final int tab_home=0x7f060012;
        public static final int tab_message=0x7f060016;
        public static final int tab_support=0x7f060018;
        public static final int title_text=0x7f060035;
        public static final int top_bar=0x7f06000d;
        public static final int uid=0x7f06002c;
        public static final int user_type=0x7f06002b;
        public static final int wait_progress=0x7f06005c;
        public static final int webLoadError=0x7f06001e;
        public static final int webLoadErrorText=0x7f06001f;
        public static final int webWaitProgress=0x7f06000f;
        public static final int web_wait_progress=0x7f06001d;
        public static final int webview=0x7f06001b;
    }
    public static final class layout {
        public static final int arc_float_view=0x7f030001;
        public static final int arc_forum_fragment=0x7f030002;
        public static final int arc_friends_fragment=0x7f030003;
        public static final int arc_functions=0x7f030004;
        public static final int arc_games_fragment=0x7f030005;
        public static final int arc_home_fragment=0x7f030006;
        public static final int arc_logain=0x7f030007;
        public static final int arc_main=0x7f030008;
        public static final int arc_messages_fragment=0x7f030009;
        public static final int arc_topbar_layout=0x7f03000a;
        public static final int com_facebook_friendpickerfragment=0x7f03000b;
        public static final int com_facebook_login_activity_layout=0x7f03000c;
        public static final int com_facebook_picker_activity_circle_row=0x7f03000d;
        public static final int com_facebook_picker_checkbox=0x7f03000e;
        public static final int com_facebook_picker_image=0x7f03000f;
        public static final int com_facebook_picker_list_row=0x7f030010;
        public static final int com_facebook_picker_list_section_header=0x7f030011;
        public static final int com_facebook_picker_search_box=0x7f030012;
        public static final int com_facebook_picker_title_bar=0x7f030013;
        public static final int com_facebook_picker_title_bar_stub=0x7f030014;
        public static final int com_facebook_placepickerfragment=0x7f030015;
        public static final int com_facebook_placepickerfragment_list_row=0x7f030016;
        public static final int com_facebook_search_bar_layout=0x7f030017;
        public static final int com_facebook_usersettingsfragment=0x7f030018;
        public static final int popwindows=0x7f03001f;
        public static final int wait_progress=0x7f030021;
    }
    public static final class string {
        public static final int SendEmailFormatError=0x7f070056;
        public static final int SendEmailNotNull=0x7f070055;
        public static final int action_settings=0x7f07002f;
        public static final int app_id=0x7f07003b;
        public static final int app_name=0x7f07002e;
        public static final int cancelled=0x7f070045;
        public static final int close=0x7f070050;
        public static final int com_facebook_choose_friends=0x7f070024;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f070015;
        public static final int com_facebook_internet_permission_error_message=0x7f070028;
        public static final int com_facebook_internet_permission_error_title=0x7f070027;
        public static final int com_facebook_loading=0x7f070026;
        public static final int com_facebook_loginview_cancel_action=0x7f07001b;
        public static final int com_facebook_loginview_log_in_button=0x7f070017;
        public static final int com_facebook_loginview_log_out_action=0x7f07001a;
        public static final int com_facebook_loginview_log_out_button=0x7f070016;
        public static final int com_facebook_loginview_logged_in_as=0x7f070018;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f070019;
        public static final int com_facebook_logo_content_description=0x7f07001c;
        public static final int com_facebook_nearby=0x7f070025;
        public static final int com_facebook_picker_done_button_text=0x7f070023;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f070021;
        public static final int com_facebook_placepicker_subtitle_format=0x7f070020;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f070022;
        public static final int com_facebook_requesterror_password_changed=0x7f07002b;
        public static final int com_facebook_requesterror_permissions=0x7f07002d;
        public static final int com_facebook_requesterror_reconnect=0x7f07002c;
        public static final int com_facebook_requesterror_relogin=0x7f07002a;
        public static final int com_facebook_requesterror_web_login=0x7f070029;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f07001d;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f07001e;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f07001f;
        public static final int email=0x7f070041;
        public static final int error=0x7f07004c;
        public static final int facebook_token=0x7f070043;
        public static final int facebook_uid=0x7f070044;
        public static final int forum=0x7f070036;
        public static final int game_token=0x7f070040;
        public static final int games=0x7f070034;
        public static final int hello_user=0x7f070049;
        public static final int hello_world=0x7f070030;
        public static final int home=0x7f070033;
        public static final int invite_default=0x7f070053;
        public static final int invite_from_email=0x7f07003a;
        public static final int invite_from_sms=0x7f070039;
        public static final int login=0x7f070031;
        public static final int login_status=0x7f07003d;
        public static final int logout=0x7f070032;
        public static final int message=0x7f070037;
        public static final int name=0x7f070042;
        public static final int net_error=0x7f070047;
        public static final int no_email_client=0x7f070052;
        public static final int ok=0x7f070048;
        public static final int permission_not_granted=0x7f070046;
        public static final int photo_post=0x7f07004e;
        public static final int progress_upload_msg=0x7f07003c;
        public static final int server_error=0x7f070054;
        public static final int share_to_facebook=0x7f070038;
        public static final int sign_in=0x7f07004f;
        public static final int status_update=0x7f07004d;
        public static final int success=0x7f07004a;
        public static final int successfully_posted_post=0x7f07004b;
        public static final int support=0x7f070035;
        public static final int support_email_default=0x7f070051;
        public static final int uid=0x7f07003f;
        public static final int user_type=0x7f07003e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090002;
        public static final int AppTheme=0x7f090003;
        public static final int Theme_Translucent=0x7f090004;
        public static final int com_facebook_loginview_default_style=0x7f090000;
        public static final int com_facebook_loginview_silver_style=0x7f090001;
    }
    public static final class styleable {
        public static final int[] com_facebook_login_view={
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f010015
        };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_picker_fragment={
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int[] com_facebook_place_picker_fragment={
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view={
            0x7f01001e, 0x7f01001f
        };
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    };
}
