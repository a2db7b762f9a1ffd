package com.webank.facelight;

// Exposes the resource ids of com.webank.cloud2.R under this package.
public final class R {

    public static final class styleable {

        public static int WbcfTitleBarAttr_wbcf_bar_title;

        public static int[] WbcfTitleBarAttr;
        public static int WbcfTitleBarAttr_wbcf_left_image;
        public static int WbcfTitleBarAttr_wbcf_left_image_visible;
        public static int WbcfTitleBarAttr_wbcf_left_text;
        public static int WbcfTitleBarAttr_wbcf_right_image_visible;
        public static int WbcfTitleBarAttr_wbcf_right_text;

        static {
            styleable.WbcfTitleBarAttr = com.webank.cloud2.R.styleable.WbcfTitleBarAttr;

            styleable.WbcfTitleBarAttr_wbcf_bar_title = com.webank.cloud2.R.styleable.WbcfTitleBarAttr_wbcf_bar_title;
            styleable.WbcfTitleBarAttr_wbcf_left_image = com.webank.cloud2.R.styleable.WbcfTitleBarAttr_wbcf_left_image;
            styleable.WbcfTitleBarAttr_wbcf_left_image_visible = com.webank.cloud2.R.styleable.WbcfTitleBarAttr_wbcf_left_image_visible;
            styleable.WbcfTitleBarAttr_wbcf_left_text = com.webank.cloud2.R.styleable.WbcfTitleBarAttr_wbcf_left_text;
            styleable.WbcfTitleBarAttr_wbcf_right_image_visible = com.webank.cloud2.R.styleable.WbcfTitleBarAttr_wbcf_right_image_visible;
            styleable.WbcfTitleBarAttr_wbcf_right_text = com.webank.cloud2.R.styleable.WbcfTitleBarAttr_wbcf_right_text;
        }
    }

    public static final class style {

        public static int WbcfAlertButton;
        public static int wbcfFaceProtocolThemeBlack;
        public static int wbcfFaceProtocolThemeCustom;
        public static int wbcfFaceProtocolThemeWhite;
        public static int wbcfFaceThemeBlack;
        public static int wbcfFaceThemeCustom;
        public static int wbcfFaceThemeWhite;
        public static int wbcf_white_text_16sp_style;

        static {
            style.WbcfAlertButton = com.webank.cloud2.R.style.WbcfAlertButton;
            style.wbcfFaceProtocolThemeBlack = com.webank.cloud2.R.style.wbcfFaceProtocolThemeBlack;
            style.wbcfFaceProtocolThemeCustom = com.webank.cloud2.R.style.wbcfFaceProtocolThemeCustom;
            style.wbcfFaceProtocolThemeWhite = com.webank.cloud2.R.style.wbcfFaceProtocolThemeWhite;
            style.wbcfFaceThemeBlack = com.webank.cloud2.R.style.wbcfFaceThemeBlack;
            style.wbcfFaceThemeCustom = com.webank.cloud2.R.style.wbcfFaceThemeCustom;
            style.wbcfFaceThemeWhite = com.webank.cloud2.R.style.wbcfFaceThemeWhite;
            style.wbcf_white_text_16sp_style = com.webank.cloud2.R.style.wbcf_white_text_16sp_style;
        }
    }

    public static final class string {

        public static int wbcf_face_check_ok;
        public static int wbcf_keep_face_in;
        public static int wbcf_network_fail;
        public static int wbcf_verify_failed;
        public static int wbcf_verify_success;
        public static int wbcf_try_again;
        public static int wbcf_sure;
        public static int wbcf_cancle;
        public static int wbcf_high_light;
        public static int wbcf_low_light_tips;
        public static int wbcf_low_light;
        public static int wbcf_verify_error;
        public static int wbcf_go_set;
        public static int wbcf_volumn_low;
        public static int wbcf_in_verify;
        public static int wbcf_blink;
        public static int wbcf_no_try;
        public static int wbcf_no_face;
        public static int wbcf_no_eyes;
        public static int wbcf_no_close_eyes;
        public static int wbcf_no_mouth;
        public static int wbcf_open_mouth;
        public static int wbcf_shake_head;
        public static int wbcf_no_head_up;
        public static int wbcf_no_head_down;
        public static int wbcf_no_head_side;
        public static int wbcf_no_head_askew;
        public static int wbcf_no_nose;
        public static int wbcf_verify;
        public static int wbcf_read_num;
        public static int wbcf_light_faraway;
        public static int wbcf_light_no_face;
        public static int wbcf_light_get_pic_failed;
        public static int wbcf_light_near;
        public static int wbcf_light_keep_face_in;
        public static int wbcf_error_msg;
        public static int wbcf_lips_fail;
        public static int wbcf_quit_verify;
        public static int wbcf_out_box;
        public static int wbcf_tips;
        public static int wbcf_video_record_failed;
        public static int wbcf_request_fail;
        public static int wbcf_verify_tips_noface;
        public static int wbcf_open_camera_permission;
        public static int wbcf_network_error;
        public static int wbcf_complete_verify;
        public static int app_name;
        public static int wbcf_tips_open_permission;

        static {
            string.wbcf_face_check_ok = com.webank.cloud2.R.string.wbcf_face_check_ok;
            string.wbcf_keep_face_in = com.webank.cloud2.R.string.wbcf_keep_face_in;
            string.wbcf_network_fail = com.webank.cloud2.R.string.wbcf_network_fail;
            string.wbcf_verify_failed = com.webank.cloud2.R.string.wbcf_verify_failed;
            string.wbcf_verify_success = com.webank.cloud2.R.string.wbcf_verify_success;
            string.wbcf_try_again = com.webank.cloud2.R.string.wbcf_try_again;
            string.wbcf_sure = com.webank.cloud2.R.string.wbcf_sure;
            string.wbcf_cancle = com.webank.cloud2.R.string.wbcf_cancle;
            string.wbcf_high_light = com.webank.cloud2.R.string.wbcf_high_light;
            string.wbcf_low_light_tips = com.webank.cloud2.R.string.wbcf_low_light_tips;
            string.wbcf_low_light = com.webank.cloud2.R.string.wbcf_low_light;
            string.wbcf_verify_error = com.webank.cloud2.R.string.wbcf_verify_error;
            string.wbcf_go_set = com.webank.cloud2.R.string.wbcf_go_set;
            string.wbcf_volumn_low = com.webank.cloud2.R.string.wbcf_volumn_low;
            string.wbcf_in_verify = com.webank.cloud2.R.string.wbcf_in_verify;
            string.wbcf_blink = com.webank.cloud2.R.string.wbcf_blink;
            string.wbcf_no_try = com.webank.cloud2.R.string.wbcf_no_try;
            string.wbcf_no_face = com.webank.cloud2.R.string.wbcf_no_face;
            string.wbcf_no_eyes = com.webank.cloud2.R.string.wbcf_no_eyes;
            string.wbcf_no_close_eyes = com.webank.cloud2.R.string.wbcf_no_close_eyes;
            string.wbcf_no_mouth = com.webank.cloud2.R.string.wbcf_no_mouth;
            string.wbcf_open_mouth = com.webank.cloud2.R.string.wbcf_open_mouth;
            string.wbcf_shake_head = com.webank.cloud2.R.string.wbcf_shake_head;
            string.wbcf_no_head_up = com.webank.cloud2.R.string.wbcf_no_head_up;
            string.wbcf_no_head_down = com.webank.cloud2.R.string.wbcf_no_head_down;
            string.wbcf_no_head_side = com.webank.cloud2.R.string.wbcf_no_head_side;
            string.wbcf_no_head_askew = com.webank.cloud2.R.string.wbcf_no_head_askew;
            string.wbcf_no_nose = com.webank.cloud2.R.string.wbcf_no_nose;
            string.wbcf_verify = com.webank.cloud2.R.string.wbcf_verify;
            string.wbcf_read_num = com.webank.cloud2.R.string.wbcf_read_num;
            string.wbcf_light_faraway = com.webank.cloud2.R.string.wbcf_light_faraway;
            string.wbcf_light_no_face = com.webank.cloud2.R.string.wbcf_light_no_face;
            string.wbcf_light_get_pic_failed = com.webank.cloud2.R.string.wbcf_light_get_pic_failed;
            string.wbcf_light_near = com.webank.cloud2.R.string.wbcf_light_near;
            string.wbcf_light_keep_face_in = com.webank.cloud2.R.string.wbcf_light_keep_face_in;
            string.wbcf_error_msg = com.webank.cloud2.R.string.wbcf_error_msg;
            string.wbcf_lips_fail = com.webank.cloud2.R.string.wbcf_lips_fail;
            string.wbcf_quit_verify = com.webank.cloud2.R.string.wbcf_quit_verify;
            string.wbcf_out_box = com.webank.cloud2.R.string.wbcf_out_box;
            string.wbcf_tips = com.webank.cloud2.R.string.wbcf_tips;
            string.wbcf_video_record_failed = com.webank.cloud2.R.string.wbcf_video_record_failed;
            string.wbcf_request_fail = com.webank.cloud2.R.string.wbcf_request_fail;
            string.wbcf_verify_tips_noface = com.webank.cloud2.R.string.wbcf_verify_tips_noface;
            string.wbcf_open_camera_permission = com.webank.cloud2.R.string.wbcf_open_camera_permission;
            string.wbcf_network_error = com.webank.cloud2.R.string.wbcf_network_error;
            string.wbcf_complete_verify = com.webank.cloud2.R.string.wbcf_complete_verify;
            string.app_name = com.webank.cloud2.R.string.app_name;
            string.wbcf_tips_open_permission = com.webank.cloud2.R.string.wbcf_tips_open_permission;
        }
    }

    public static final class raw {

        public static int idap_rsa_public_key;
        public static int wbcf_blinking;
        public static int wbcf_good;
        public static int wbcf_keep_face_in;
        public static int wbcf_open_mouth;
        public static int wbcf_read_loudly;
        public static int wbcf_shake_head;

        static {
            raw.idap_rsa_public_key = com.webank.cloud2.R.raw.idap_rsa_public_key;
            raw.wbcf_blinking = com.webank.cloud2.R.raw.wbcf_blinking;
            raw.wbcf_good = com.webank.cloud2.R.raw.wbcf_good;
            raw.wbcf_keep_face_in = com.webank.cloud2.R.raw.wbcf_keep_face_in;
            raw.wbcf_open_mouth = com.webank.cloud2.R.raw.wbcf_open_mouth;
            raw.wbcf_read_loudly = com.webank.cloud2.R.raw.wbcf_read_loudly;
            raw.wbcf_shake_head = com.webank.cloud2.R.raw.wbcf_shake_head;
        }
    }

    public static final class mipmap {

        public static int wbcf_verify_success;
        public static int wbcf_back;
        public static int wbcf_verify_fail;
        public static int wbcf_reading_num_0000;
        public static int wbcf_reading_num_0002;
        public static int wbcf_reading_num_0001;
        public static int wbcf_change_camera_facing;
        public static int wbcf_dot;
        public static int wbcf_reading_num_0004;
        public static int wbcf_reading_num_0005;
        public static int wbcf_reading_num_0006;
        public static int wbcf_reading_num_0007;
        public static int wbcf_reading_num_0008;
        public static int wbcf_ready_read_changed;
        public static int wbcf_ready_read;
        public static int wbcf_face_logo_loading;
        public static int wbcf_reading_num_0003;
        public static int wbcf_light_icon;

        static {
            mipmap.wbcf_verify_success = com.webank.cloud2.R.mipmap.wbcf_verify_success;
            mipmap.wbcf_back = com.webank.cloud2.R.mipmap.wbcf_back;
            mipmap.wbcf_verify_fail = com.webank.cloud2.R.mipmap.wbcf_verify_fail;
            mipmap.wbcf_reading_num_0000 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0000;
            mipmap.wbcf_reading_num_0002 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0002;
            mipmap.wbcf_reading_num_0001 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0001;
            mipmap.wbcf_change_camera_facing = com.webank.cloud2.R.mipmap.wbcf_change_camera_facing;
            mipmap.wbcf_dot = com.webank.cloud2.R.mipmap.wbcf_dot;
            mipmap.wbcf_reading_num_0004 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0004;
            mipmap.wbcf_reading_num_0005 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0005;
            mipmap.wbcf_reading_num_0006 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0006;
            mipmap.wbcf_reading_num_0007 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0007;
            mipmap.wbcf_reading_num_0008 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0008;
            mipmap.wbcf_ready_read_changed = com.webank.cloud2.R.mipmap.wbcf_ready_read_changed;
            mipmap.wbcf_ready_read = com.webank.cloud2.R.mipmap.wbcf_ready_read;
            mipmap.wbcf_face_logo_loading = com.webank.cloud2.R.mipmap.wbcf_face_logo_loading;
            mipmap.wbcf_reading_num_0003 = com.webank.cloud2.R.mipmap.wbcf_reading_num_0003;
            mipmap.wbcf_light_icon = com.webank.cloud2.R.mipmap.wbcf_light_icon;
        }
    }

    public static final class layout {

        public static int wbcf_face_read_layout;
        public static int wbcf_face_verify_layout;
        public static int wbcf_fragment_face_live;
        public static int wbcf_dlg_logo_progress;
        public static int wbcf_face_protocol_layout;
        public static int wbcf_face_record_layout;
        public static int wbcf_dialog_layout;
        public static int wbcf_verify_result_layout;
        public static int wbcf_base_fragment_layout;
        public static int wbcf_title_bar_layout;

        static {
            layout.wbcf_face_read_layout = com.webank.cloud2.R.layout.wbcf_face_read_layout;
            layout.wbcf_face_verify_layout = com.webank.cloud2.R.layout.wbcf_face_verify_layout;
            layout.wbcf_fragment_face_live = com.webank.cloud2.R.layout.wbcf_fragment_face_live;
            layout.wbcf_dlg_logo_progress = com.webank.cloud2.R.layout.wbcf_dlg_logo_progress;
            layout.wbcf_face_protocol_layout = com.webank.cloud2.R.layout.wbcf_face_protocol_layout;
            layout.wbcf_face_record_layout = com.webank.cloud2.R.layout.wbcf_face_record_layout;
            layout.wbcf_dialog_layout = com.webank.cloud2.R.layout.wbcf_dialog_layout;
            layout.wbcf_verify_result_layout = com.webank.cloud2.R.layout.wbcf_verify_result_layout;
            layout.wbcf_base_fragment_layout = com.webank.cloud2.R.layout.wbcf_base_fragment_layout;
            layout.wbcf_title_bar_layout = com.webank.cloud2.R.layout.wbcf_title_bar_layout;
        }
    }

    public static final class integer {

        public static int wbcf_stay_duration;
        public static int wbcf_fade_duration;

        static {
            integer.wbcf_stay_duration = com.webank.cloud2.R.integer.wbcf_stay_duration;
            integer.wbcf_fade_duration = com.webank.cloud2.R.integer.wbcf_fade_duration;
        }
    }

    public static final class id_2 {

        public static int avd_loadingLogoIv;
        public static int avd_dotV2;
        public static int avd_dotV1;
        public static int avd_previewLayout;
        public static int avd_dotV3;
        public static int avd_faceWord0;
        public static int avd_faceStar3;
        public static int avd_faceStar0;
        public static int avd_tipHeight;
        public static int avd_faceStar2;
        public static int avd_faceWord3;
        public static int avd_dotV0;
        public static int avd_face_command;
        public static int avd_faceStar1;
        public static int avd_faceWord2;
        public static int avd_faceWord1;
        public static int avd_background_main;

        public static int exit_button;
        public static int complete_button;
        public static int retry_button;
        public static int verify_result_sucess;
        public static int verify_result_fail;

        public static int ivReadingWord;
        public static int luxTv;
        public static int pyrTv;
        public static int percentTv;
        public static int avd_ready_text_changed;
        public static int avd_unReadWord;
        public static int avd_reading_gif;
        public static int avd_ready_text;

        public static int wbcf_bar_title;
        public static int wbcf_left_text;
        public static int wbcf_left_image;
        public static int wbcf_right_text;
        public static int wbcf_right_image;


        public static int wbcf_statusbar_view;
        public static int title_bar_rl;
        public static int wbcf_back_iv;
        public static int wbcf_avd_back_iv;
        public static int wbcf_back_rl;
        public static int wbcf_live_preview_layout;
        public static int wbcf_live_preview_mask;
        public static int mid_face_command;
        public static int wbcf_command_height;

        public static int wbcf_avd_num_rl3;
        public static int wbcf_bottom_tip;
        public static int wbcf_dialog_tip;
        public static int wbcf_dialog_title;
        public static int wbcf_avd_num_rl2;
        public static int wbcf_avd_num_rl1;
        public static int wbcf_avd_num_rl0;
        public static int mid_previewLayout;
        public static int mid_tipHeight;
        public static int wbcf_light_icon;
        public static int wbcf_light_tip;
        public static int wbcf_light_height;
        public static int wbcf_contain;
        public static int wbcf_translucent_view;

        public static int wbcf_protocal_title_bar;
        public static int wbcf_protocol_back;
        public static int wbcf_protocol_left_button;
        public static int wbcf_protocol_webview;

        public static int wbcf_change_cam_facing;
        public static int reason;
        public static int reason2;
        public static int reason3;
        public static int reasonLl;
        public static int fail_info;
        public static int tip_type;

        public static int wbcf_button_no;
        public static int wbcf_button_yes;

        public static int wbcf_right_button;
        public static int wbcf_title_bar;

        public static int wbcf_left_button;

        public static int wbcf_fragment_container;
        public static int wbcf_root_view;

        public static int wbcf_live_tip_tv;
        public static int wbcf_live_back;

        static {
            id_2.avd_loadingLogoIv = com.webank.cloud2.R.id_2.avd_loadingLogoIv;
            id_2.avd_dotV2 = com.webank.cloud2.R.id_2.avd_dotV2;
            id_2.avd_dotV1 = com.webank.cloud2.R.id_2.avd_dotV1;
            id_2.avd_previewLayout = com.webank.cloud2.R.id_2.avd_previewLayout;
            id_2.avd_dotV3 = com.webank.cloud2.R.id_2.avd_dotV3;
            id_2.avd_faceWord0 = com.webank.cloud2.R.id_2.avd_faceWord0;
            id_2.avd_faceStar3 = com.webank.cloud2.R.id_2.avd_faceStar3;
            id_2.avd_faceStar0 = com.webank.cloud2.R.id_2.avd_faceStar0;
            id_2.avd_tipHeight = com.webank.cloud2.R.id_2.avd_tipHeight;
            id_2.avd_faceStar2 = com.webank.cloud2.R.id_2.avd_faceStar2;
            id_2.avd_faceWord3 = com.webank.cloud2.R.id_2.avd_faceWord3;
            id_2.avd_dotV0 = com.webank.cloud2.R.id_2.avd_dotV0;
            id_2.avd_face_command = com.webank.cloud2.R.id_2.avd_face_command;
            id_2.avd_faceStar1 = com.webank.cloud2.R.id_2.avd_faceStar1;
            id_2.avd_faceWord2 = com.webank.cloud2.R.id_2.avd_faceWord2;
            id_2.avd_faceWord1 = com.webank.cloud2.R.id_2.avd_faceWord1;
            id_2.avd_background_main = com.webank.cloud2.R.id_2.avd_background_main;

            id_2.exit_button = com.webank.cloud2.R.id_2.exit_button;
            id_2.complete_button = com.webank.cloud2.R.id_2.complete_button;
            id_2.retry_button = com.webank.cloud2.R.id_2.retry_button;
            id_2.verify_result_sucess = com.webank.cloud2.R.id_2.verify_result_sucess;
            id_2.verify_result_fail = com.webank.cloud2.R.id_2.verify_result_fail;
            id_2.ivReadingWord = com.webank.cloud2.R.id_2.ivReadingWord;
            id_2.luxTv = com.webank.cloud2.R.id_2.luxTv;
            id_2.pyrTv = com.webank.cloud2.R.id_2.pyrTv;
            id_2.percentTv = com.webank.cloud2.R.id_2.percentTv;
            id_2.wbcf_bar_title = com.webank.cloud2.R.id_2.wbcf_bar_title;
            id_2.wbcf_left_text = com.webank.cloud2.R.id_2.wbcf_left_text;
            id_2.wbcf_left_image = com.webank.cloud2.R.id_2.wbcf_left_image;
            id_2.wbcf_right_text = com.webank.cloud2.R.id_2.wbcf_right_text;
            id_2.wbcf_right_image = com.webank.cloud2.R.id_2.wbcf_right_image;
            id_2.wbcf_statusbar_view = com.webank.cloud2.R.id_2.wbcf_statusbar_view;
            id_2.title_bar_rl = com.webank.cloud2.R.id_2.title_bar_rl;
            id_2.wbcf_back_iv = com.webank.cloud2.R.id_2.wbcf_back_iv;
            id_2.wbcf_avd_back_iv = com.webank.cloud2.R.id_2.wbcf_avd_back_iv;
            id_2.wbcf_back_rl = com.webank.cloud2.R.id_2.wbcf_back_rl;
            id_2.wbcf_live_preview_layout = com.webank.cloud2.R.id_2.wbcf_live_preview_layout;
            id_2.wbcf_live_preview_mask = com.webank.cloud2.R.id_2.wbcf_live_preview_mask;
            id_2.mid_face_command = com.webank.cloud2.R.id_2.mid_face_command;
            id_2.wbcf_command_height = com.webank.cloud2.R.id_2.wbcf_command_height;
            id_2.wbcf_avd_num_rl3 = com.webank.cloud2.R.id_2.wbcf_avd_num_rl3;
            id_2.wbcf_bottom_tip = com.webank.cloud2.R.id_2.wbcf_bottom_tip;
            id_2.wbcf_dialog_tip = com.webank.cloud2.R.id_2.wbcf_dialog_tip;
            id_2.wbcf_dialog_title = com.webank.cloud2.R.id_2.wbcf_dialog_title;
            id_2.wbcf_avd_num_rl2 = com.webank.cloud2.R.id_2.wbcf_avd_num_rl2;
            id_2.wbcf_avd_num_rl1 = com.webank.cloud2.R.id_2.wbcf_avd_num_rl1;
            id_2.wbcf_avd_num_rl0 = com.webank.cloud2.R.id_2.wbcf_avd_num_rl0;
            id_2.mid_previewLayout = com.webank.cloud2.R.id_2.mid_previewLayout;
            id_2.mid_tipHeight = com.webank.cloud2.R.id_2.mid_tipHeight;
            id_2.wbcf_light_icon = com.webank.cloud2.R.id_2.wbcf_light_icon;
            id_2.wbcf_light_tip = com.webank.cloud2.R.id_2.wbcf_light_tip;
            id_2.wbcf_light_height = com.webank.cloud2.R.id_2.wbcf_light_height;
            id_2.wbcf_contain = com.webank.cloud2.R.id_2.wbcf_contain;
            id_2.wbcf_translucent_view = com.webank.cloud2.R.id_2.wbcf_translucent_view;
            id_2.wbcf_protocal_title_bar = com.webank.cloud2.R.id_2.wbcf_protocal_title_bar;
            id_2.wbcf_protocol_back = com.webank.cloud2.R.id_2.wbcf_protocol_back;
            id_2.wbcf_protocol_left_button = com.webank.cloud2.R.id_2.wbcf_protocol_left_button;
            id_2.wbcf_protocol_webview = com.webank.cloud2.R.id_2.wbcf_protocol_webview;
            id_2.wbcf_change_cam_facing = com.webank.cloud2.R.id_2.wbcf_change_cam_facing;
            id_2.reason = com.webank.cloud2.R.id_2.reason;
            id_2.reason2 = com.webank.cloud2.R.id_2.reason2;
            id_2.reason3 = com.webank.cloud2.R.id_2.reason3;
            id_2.reasonLl = com.webank.cloud2.R.id_2.reasonLl;
            id_2.fail_info = com.webank.cloud2.R.id_2.fail_info;
            id_2.tip_type = com.webank.cloud2.R.id_2.tip_type;
            id_2.wbcf_button_no = com.webank.cloud2.R.id_2.wbcf_button_no;
            id_2.wbcf_button_yes = com.webank.cloud2.R.id_2.wbcf_button_yes;
            id_2.wbcf_right_button = com.webank.cloud2.R.id_2.wbcf_right_button;
            id_2.wbcf_title_bar = com.webank.cloud2.R.id_2.wbcf_title_bar;
            id_2.wbcf_left_button = com.webank.cloud2.R.id_2.wbcf_left_button;
            id_2.wbcf_fragment_container = com.webank.cloud2.R.id_2.wbcf_fragment_container;
            id_2.wbcf_root_view = com.webank.cloud2.R.id_2.wbcf_root_view;
            id_2.wbcf_live_tip_tv = com.webank.cloud2.R.id_2.wbcf_live_tip_tv;
            id_2.wbcf_live_back = com.webank.cloud2.R.id_2.wbcf_live_back;

            id_2.avd_ready_text_changed = com.webank.cloud2.R.id_2.avd_ready_text_changed;
            id_2.avd_unReadWord = com.webank.cloud2.R.id_2.avd_unReadWord;
            id_2.avd_reading_gif = com.webank.cloud2.R.id_2.avd_reading_gif;
            id_2.avd_ready_text = com.webank.cloud2.R.id_2.avd_ready_text;
        }
    }

    public static final class drawable {

        public static int wbcf_reading_num_gif;
        public static int wbcf_round_corner_bg_cancel;
        public static int wbcf_round_corner_bg_press;
        public static int wbcf_face_words_bg;
        public static int wbcf_round_corner_bg;

        public static int wbcf_button_bg;
        public static int wbcf_button_bg_cancle;
        public static int wbcf_round_corner_bg_cancel_white;
        public static int wbcf_arc_progress_bg;
        public static int wbcf_button_bg_cancle_white;
        public static int wbcf_dot_bg;

        static {
            drawable.wbcf_face_words_bg = com.webank.cloud2.R.drawable.wbcf_face_words_bg;
            drawable.wbcf_round_corner_bg = com.webank.cloud2.R.drawable.wbcf_round_corner_bg;

            drawable.wbcf_round_corner_bg_cancel_white = com.webank.cloud2.R.drawable.wbcf_round_corner_bg_cancel_white;
            drawable.wbcf_arc_progress_bg = com.webank.cloud2.R.drawable.wbcf_arc_progress_bg;
            drawable.wbcf_button_bg_cancle_white = com.webank.cloud2.R.drawable.wbcf_button_bg_cancle_white;
            drawable.wbcf_dot_bg = com.webank.cloud2.R.drawable.wbcf_dot_bg;

            drawable.wbcf_reading_num_gif = com.webank.cloud2.R.drawable.wbcf_reading_num_gif;
            drawable.wbcf_button_bg = com.webank.cloud2.R.drawable.wbcf_button_bg;
            drawable.wbcf_button_bg_cancle = com.webank.cloud2.R.drawable.wbcf_button_bg_cancle;
            drawable.wbcf_round_corner_bg_cancel = com.webank.cloud2.R.drawable.wbcf_round_corner_bg_cancel;
            drawable.wbcf_round_corner_bg_press = com.webank.cloud2.R.drawable.wbcf_round_corner_bg_press;
        }
    }

    public static final class dimen {

        public static int wbcf_dot_size;
        public static int wbcf_dot_margin;
        public static int wbcf_size1;
        public static int wbcf_size2;
        public static int wbcf_lips_word_size;

        static {
            dimen.wbcf_dot_size = com.webank.cloud2.R.dimen.wbcf_dot_size;
            dimen.wbcf_dot_margin = com.webank.cloud2.R.dimen.wbcf_dot_margin;
            dimen.wbcf_size1 = com.webank.cloud2.R.dimen.wbcf_size1;
            dimen.wbcf_size2 = com.webank.cloud2.R.dimen.wbcf_size2;
            dimen.wbcf_lips_word_size = com.webank.cloud2.R.dimen.wbcf_lips_word_size;
        }
    }

    public static final class color {

        public static int wbcf_tips_color_white;
        public static int wbcf_translucent_background;
        public static int wbcf_result_text;
        public static int wbcf_gray_gap;
        public static int wbcf_light_tips_white;
        public static int wbcf_custom_auth_back_tint;
        public static int wbcf_custom_auth_title_bar;
        public static int wbcf_custom_verify_bg;
        public static int wbcf_sdk_guide_bg;
        public static int wbcf_button_color_press;
        public static int wbcf_loading_dot;
        public static int wbcf_line_color;
        public static int wbcf_grey_text;
        public static int wbcf_white;
        public static int wbcf_sdk_base_blue;
        public static int wbcf_guide_text;
        public static int wbcf_grey_bg;
        public static int wbcf_upload_bg;
        public static int wbcf_red;
        public static int wbcf_light_tint_color;
        public static int wbcf_black_text;
        public static int wbcf_title_bar_bg;
        public static int wbcf_sdk_verify_bg;
        public static int wbcf_sdk_base_blue_white;

        static {
            color.wbcf_tips_color_white = com.webank.cloud2.R.color.wbcf_tips_color_white;
            color.wbcf_translucent_background = com.webank.cloud2.R.color.wbcf_translucent_background;
            color.wbcf_result_text = com.webank.cloud2.R.color.wbcf_result_text;
            color.wbcf_gray_gap = com.webank.cloud2.R.color.wbcf_gray_gap;
            color.wbcf_light_tips_white = com.webank.cloud2.R.color.wbcf_light_tips_white;
            color.wbcf_custom_auth_back_tint = com.webank.cloud2.R.color.wbcf_custom_auth_back_tint;
            color.wbcf_custom_auth_title_bar = com.webank.cloud2.R.color.wbcf_custom_auth_title_bar;
            color.wbcf_custom_verify_bg = com.webank.cloud2.R.color.wbcf_custom_verify_bg;
            color.wbcf_sdk_guide_bg = com.webank.cloud2.R.color.wbcf_sdk_guide_bg;
            color.wbcf_button_color_press = com.webank.cloud2.R.color.wbcf_button_color_press;
            color.wbcf_loading_dot = com.webank.cloud2.R.color.wbcf_loading_dot;
            color.wbcf_line_color = com.webank.cloud2.R.color.wbcf_line_color;
            color.wbcf_grey_text = com.webank.cloud2.R.color.wbcf_grey_text;
            color.wbcf_white = com.webank.cloud2.R.color.wbcf_white;
            color.wbcf_sdk_base_blue = com.webank.cloud2.R.color.wbcf_sdk_base_blue;
            color.wbcf_guide_text = com.webank.cloud2.R.color.wbcf_guide_text;
            color.wbcf_grey_bg = com.webank.cloud2.R.color.wbcf_grey_bg;
            color.wbcf_upload_bg = com.webank.cloud2.R.color.wbcf_upload_bg;
            color.wbcf_red = com.webank.cloud2.R.color.wbcf_red;
            color.wbcf_light_tint_color = com.webank.cloud2.R.color.wbcf_light_tint_color;
            color.wbcf_black_text = com.webank.cloud2.R.color.wbcf_black_text;
            color.wbcf_title_bar_bg = com.webank.cloud2.R.color.wbcf_title_bar_bg;
            color.wbcf_sdk_verify_bg = com.webank.cloud2.R.color.wbcf_sdk_verify_bg;
            color.wbcf_sdk_base_blue_white = com.webank.cloud2.R.color.wbcf_sdk_base_blue_white;
        }
    }

    public static final class attr {

        public static int wbcf_right_image_visible;
        public static int wbcf_left_text;

        public static int wbcfFaceVerifyBgColor;
        public static int wbcfResultQuitBtnTextColor;
        public static int wbcfSmallNumColor;
        public static int wbcfResultBtnBg;
        public static int wbcfShelterColor;
        public static int wbcfLightTipsColor;
        public static int wbcfUploadTextColor;
        public static int wbcfTitleBarBg;
        public static int wbcfFaceResultBgColor;
        public static int wbcfSdkBaseBlue;
        public static int wbcfReasonTextColor;

        public static int wbcf_right_text;
        public static int wbcf_left_image_visible;
        public static int wbcf_left_image;
        public static int wbcf_bar_title;

        static {
            attr.wbcf_right_image_visible = com.webank.cloud2.R.attr.wbcf_right_image_visible;
            attr.wbcf_left_text = com.webank.cloud2.R.attr.wbcf_left_text;
            attr.wbcfFaceVerifyBgColor = com.webank.cloud2.R.attr.wbcfFaceVerifyBgColor;
            attr.wbcfResultQuitBtnTextColor = com.webank.cloud2.R.attr.wbcfResultQuitBtnTextColor;
            attr.wbcfSmallNumColor = com.webank.cloud2.R.attr.wbcfSmallNumColor;
            attr.wbcfResultBtnBg = com.webank.cloud2.R.attr.wbcfResultBtnBg;
            attr.wbcfShelterColor = com.webank.cloud2.R.attr.wbcfShelterColor;
            attr.wbcfLightTipsColor = com.webank.cloud2.R.attr.wbcfLightTipsColor;
            attr.wbcfUploadTextColor = com.webank.cloud2.R.attr.wbcfUploadTextColor;
            attr.wbcfTitleBarBg = com.webank.cloud2.R.attr.wbcfTitleBarBg;
            attr.wbcfFaceResultBgColor = com.webank.cloud2.R.attr.wbcfFaceResultBgColor;
            attr.wbcfSdkBaseBlue = com.webank.cloud2.R.attr.wbcfSdkBaseBlue;
            attr.wbcfReasonTextColor = com.webank.cloud2.R.attr.wbcfReasonTextColor;
            attr.wbcf_right_text = com.webank.cloud2.R.attr.wbcf_right_text;
            attr.wbcf_left_image_visible = com.webank.cloud2.R.attr.wbcf_left_image_visible;
            attr.wbcf_left_image = com.webank.cloud2.R.attr.wbcf_left_image;
            attr.wbcf_bar_title = com.webank.cloud2.R.attr.wbcf_bar_title;
        }
    }

    public static final class animator {

        public static int wbcf_big_text_stay_animator;
        public static int wbcf_bg_fadein_animator;
        public static int wbcf_small_text_fadeout_animator;
        public static int wbcf_big_text_fadeout_animator;
        public static int wbcf_big_text_fadein_animator;
        public static int wbcf_bg_fadeout_animator;
        public static int wbcf_small_text_fadein_animator;

        static {
            animator.wbcf_big_text_stay_animator = com.webank.cloud2.R.animator.wbcf_big_text_stay_animator;
            animator.wbcf_bg_fadein_animator = com.webank.cloud2.R.animator.wbcf_bg_fadein_animator;
            animator.wbcf_small_text_fadeout_animator = com.webank.cloud2.R.animator.wbcf_small_text_fadeout_animator;
            animator.wbcf_big_text_fadeout_animator = com.webank.cloud2.R.animator.wbcf_big_text_fadeout_animator;
            animator.wbcf_big_text_fadein_animator = com.webank.cloud2.R.animator.wbcf_big_text_fadein_animator;
            animator.wbcf_bg_fadeout_animator = com.webank.cloud2.R.animator.wbcf_bg_fadeout_animator;
            animator.wbcf_small_text_fadein_animator = com.webank.cloud2.R.animator.wbcf_small_text_fadein_animator;
        }
    }
}
