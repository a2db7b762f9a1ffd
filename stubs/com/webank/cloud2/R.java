// Stand-in for the resource ids of WeBank face verification's resource library (com.webank.cloud2),
// which no registry serves. com.webank.facelight.R (first commit) copies these ids; the SDK's
// resources are not part of this build, so every id is 0 (no resource) and each styleable array
// only has the length its index fields need.
package com.webank.cloud2;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] WbcfTitleBarAttr = new int[6];
        public static final int WbcfTitleBarAttr_wbcf_bar_title = 0;
        public static final int WbcfTitleBarAttr_wbcf_left_image = 1;
        public static final int WbcfTitleBarAttr_wbcf_left_image_visible = 2;
        public static final int WbcfTitleBarAttr_wbcf_left_text = 3;
        public static final int WbcfTitleBarAttr_wbcf_right_image_visible = 4;
        public static final int WbcfTitleBarAttr_wbcf_right_text = 5;
    }

    public static final class style {
        public static final int WbcfAlertButton = 0;
        public static final int wbcfFaceProtocolThemeBlack = 0;
        public static final int wbcfFaceProtocolThemeCustom = 0;
        public static final int wbcfFaceProtocolThemeWhite = 0;
        public static final int wbcfFaceThemeBlack = 0;
        public static final int wbcfFaceThemeCustom = 0;
        public static final int wbcfFaceThemeWhite = 0;
        public static final int wbcf_white_text_16sp_style = 0;
    }

    public static final class string {
        public static final int wbcf_face_check_ok = 0;
        public static final int wbcf_keep_face_in = 0;
        public static final int wbcf_network_fail = 0;
        public static final int wbcf_verify_failed = 0;
        public static final int wbcf_verify_success = 0;
        public static final int wbcf_try_again = 0;
        public static final int wbcf_sure = 0;
        public static final int wbcf_cancle = 0;
        public static final int wbcf_high_light = 0;
        public static final int wbcf_low_light_tips = 0;
        public static final int wbcf_low_light = 0;
        public static final int wbcf_verify_error = 0;
        public static final int wbcf_go_set = 0;
        public static final int wbcf_volumn_low = 0;
        public static final int wbcf_in_verify = 0;
        public static final int wbcf_blink = 0;
        public static final int wbcf_no_try = 0;
        public static final int wbcf_no_face = 0;
        public static final int wbcf_no_eyes = 0;
        public static final int wbcf_no_close_eyes = 0;
        public static final int wbcf_no_mouth = 0;
        public static final int wbcf_open_mouth = 0;
        public static final int wbcf_shake_head = 0;
        public static final int wbcf_no_head_up = 0;
        public static final int wbcf_no_head_down = 0;
        public static final int wbcf_no_head_side = 0;
        public static final int wbcf_no_head_askew = 0;
        public static final int wbcf_no_nose = 0;
        public static final int wbcf_verify = 0;
        public static final int wbcf_read_num = 0;
        public static final int wbcf_light_faraway = 0;
        public static final int wbcf_light_no_face = 0;
        public static final int wbcf_light_get_pic_failed = 0;
        public static final int wbcf_light_near = 0;
        public static final int wbcf_light_keep_face_in = 0;
        public static final int wbcf_error_msg = 0;
        public static final int wbcf_lips_fail = 0;
        public static final int wbcf_quit_verify = 0;
        public static final int wbcf_out_box = 0;
        public static final int wbcf_tips = 0;
        public static final int wbcf_video_record_failed = 0;
        public static final int wbcf_request_fail = 0;
        public static final int wbcf_verify_tips_noface = 0;
        public static final int wbcf_open_camera_permission = 0;
        public static final int wbcf_network_error = 0;
        public static final int wbcf_complete_verify = 0;
        public static final int app_name = 0;
        public static final int wbcf_tips_open_permission = 0;
    }

    public static final class raw {
        public static final int idap_rsa_public_key = 0;
        public static final int wbcf_blinking = 0;
        public static final int wbcf_good = 0;
        public static final int wbcf_keep_face_in = 0;
        public static final int wbcf_open_mouth = 0;
        public static final int wbcf_read_loudly = 0;
        public static final int wbcf_shake_head = 0;
    }

    public static final class mipmap {
        public static final int wbcf_verify_success = 0;
        public static final int wbcf_back = 0;
        public static final int wbcf_verify_fail = 0;
        public static final int wbcf_reading_num_0000 = 0;
        public static final int wbcf_reading_num_0002 = 0;
        public static final int wbcf_reading_num_0001 = 0;
        public static final int wbcf_change_camera_facing = 0;
        public static final int wbcf_dot = 0;
        public static final int wbcf_reading_num_0004 = 0;
        public static final int wbcf_reading_num_0005 = 0;
        public static final int wbcf_reading_num_0006 = 0;
        public static final int wbcf_reading_num_0007 = 0;
        public static final int wbcf_reading_num_0008 = 0;
        public static final int wbcf_ready_read_changed = 0;
        public static final int wbcf_ready_read = 0;
        public static final int wbcf_face_logo_loading = 0;
        public static final int wbcf_reading_num_0003 = 0;
        public static final int wbcf_light_icon = 0;
    }

    public static final class layout {
        public static final int wbcf_face_read_layout = 0;
        public static final int wbcf_face_verify_layout = 0;
        public static final int wbcf_fragment_face_live = 0;
        public static final int wbcf_dlg_logo_progress = 0;
        public static final int wbcf_face_protocol_layout = 0;
        public static final int wbcf_face_record_layout = 0;
        public static final int wbcf_dialog_layout = 0;
        public static final int wbcf_verify_result_layout = 0;
        public static final int wbcf_base_fragment_layout = 0;
        public static final int wbcf_title_bar_layout = 0;
    }

    public static final class integer {
        public static final int wbcf_stay_duration = 0;
        public static final int wbcf_fade_duration = 0;
    }

    public static final class id_2 {
        public static final int avd_loadingLogoIv = 0;
        public static final int avd_dotV2 = 0;
        public static final int avd_dotV1 = 0;
        public static final int avd_previewLayout = 0;
        public static final int avd_dotV3 = 0;
        public static final int avd_faceWord0 = 0;
        public static final int avd_faceStar3 = 0;
        public static final int avd_faceStar0 = 0;
        public static final int avd_tipHeight = 0;
        public static final int avd_faceStar2 = 0;
        public static final int avd_faceWord3 = 0;
        public static final int avd_dotV0 = 0;
        public static final int avd_face_command = 0;
        public static final int avd_faceStar1 = 0;
        public static final int avd_faceWord2 = 0;
        public static final int avd_faceWord1 = 0;
        public static final int avd_background_main = 0;
        public static final int exit_button = 0;
        public static final int complete_button = 0;
        public static final int retry_button = 0;
        public static final int verify_result_sucess = 0;
        public static final int verify_result_fail = 0;
        public static final int ivReadingWord = 0;
        public static final int luxTv = 0;
        public static final int pyrTv = 0;
        public static final int percentTv = 0;
        public static final int wbcf_bar_title = 0;
        public static final int wbcf_left_text = 0;
        public static final int wbcf_left_image = 0;
        public static final int wbcf_right_text = 0;
        public static final int wbcf_right_image = 0;
        public static final int wbcf_statusbar_view = 0;
        public static final int title_bar_rl = 0;
        public static final int wbcf_back_iv = 0;
        public static final int wbcf_avd_back_iv = 0;
        public static final int wbcf_back_rl = 0;
        public static final int wbcf_live_preview_layout = 0;
        public static final int wbcf_live_preview_mask = 0;
        public static final int mid_face_command = 0;
        public static final int wbcf_command_height = 0;
        public static final int wbcf_avd_num_rl3 = 0;
        public static final int wbcf_bottom_tip = 0;
        public static final int wbcf_dialog_tip = 0;
        public static final int wbcf_dialog_title = 0;
        public static final int wbcf_avd_num_rl2 = 0;
        public static final int wbcf_avd_num_rl1 = 0;
        public static final int wbcf_avd_num_rl0 = 0;
        public static final int mid_previewLayout = 0;
        public static final int mid_tipHeight = 0;
        public static final int wbcf_light_icon = 0;
        public static final int wbcf_light_tip = 0;
        public static final int wbcf_light_height = 0;
        public static final int wbcf_contain = 0;
        public static final int wbcf_translucent_view = 0;
        public static final int wbcf_protocal_title_bar = 0;
        public static final int wbcf_protocol_back = 0;
        public static final int wbcf_protocol_left_button = 0;
        public static final int wbcf_protocol_webview = 0;
        public static final int wbcf_change_cam_facing = 0;
        public static final int reason = 0;
        public static final int reason2 = 0;
        public static final int reason3 = 0;
        public static final int reasonLl = 0;
        public static final int fail_info = 0;
        public static final int tip_type = 0;
        public static final int wbcf_button_no = 0;
        public static final int wbcf_button_yes = 0;
        public static final int wbcf_right_button = 0;
        public static final int wbcf_title_bar = 0;
        public static final int wbcf_left_button = 0;
        public static final int wbcf_fragment_container = 0;
        public static final int wbcf_root_view = 0;
        public static final int wbcf_live_tip_tv = 0;
        public static final int wbcf_live_back = 0;
        public static final int avd_ready_text_changed = 0;
        public static final int avd_unReadWord = 0;
        public static final int avd_reading_gif = 0;
        public static final int avd_ready_text = 0;
    }

    public static final class drawable {
        public static final int wbcf_face_words_bg = 0;
        public static final int wbcf_round_corner_bg = 0;
        public static final int wbcf_round_corner_bg_cancel_white = 0;
        public static final int wbcf_arc_progress_bg = 0;
        public static final int wbcf_button_bg_cancle_white = 0;
        public static final int wbcf_dot_bg = 0;
        public static final int wbcf_reading_num_gif = 0;
        public static final int wbcf_button_bg = 0;
        public static final int wbcf_button_bg_cancle = 0;
        public static final int wbcf_round_corner_bg_cancel = 0;
        public static final int wbcf_round_corner_bg_press = 0;
    }

    public static final class dimen {
        public static final int wbcf_dot_size = 0;
        public static final int wbcf_dot_margin = 0;
        public static final int wbcf_size1 = 0;
        public static final int wbcf_size2 = 0;
        public static final int wbcf_lips_word_size = 0;
    }

    public static final class color {
        public static final int wbcf_tips_color_white = 0;
        public static final int wbcf_translucent_background = 0;
        public static final int wbcf_result_text = 0;
        public static final int wbcf_gray_gap = 0;
        public static final int wbcf_light_tips_white = 0;
        public static final int wbcf_custom_auth_back_tint = 0;
        public static final int wbcf_custom_auth_title_bar = 0;
        public static final int wbcf_custom_verify_bg = 0;
        public static final int wbcf_sdk_guide_bg = 0;
        public static final int wbcf_button_color_press = 0;
        public static final int wbcf_loading_dot = 0;
        public static final int wbcf_line_color = 0;
        public static final int wbcf_grey_text = 0;
        public static final int wbcf_white = 0;
        public static final int wbcf_sdk_base_blue = 0;
        public static final int wbcf_guide_text = 0;
        public static final int wbcf_grey_bg = 0;
        public static final int wbcf_upload_bg = 0;
        public static final int wbcf_red = 0;
        public static final int wbcf_light_tint_color = 0;
        public static final int wbcf_black_text = 0;
        public static final int wbcf_title_bar_bg = 0;
        public static final int wbcf_sdk_verify_bg = 0;
        public static final int wbcf_sdk_base_blue_white = 0;
    }

    public static final class attr {
        public static final int wbcf_right_image_visible = 0;
        public static final int wbcf_left_text = 0;
        public static final int wbcfFaceVerifyBgColor = 0;
        public static final int wbcfResultQuitBtnTextColor = 0;
        public static final int wbcfSmallNumColor = 0;
        public static final int wbcfResultBtnBg = 0;
        public static final int wbcfShelterColor = 0;
        public static final int wbcfLightTipsColor = 0;
        public static final int wbcfUploadTextColor = 0;
        public static final int wbcfTitleBarBg = 0;
        public static final int wbcfFaceResultBgColor = 0;
        public static final int wbcfSdkBaseBlue = 0;
        public static final int wbcfReasonTextColor = 0;
        public static final int wbcf_right_text = 0;
        public static final int wbcf_left_image_visible = 0;
        public static final int wbcf_left_image = 0;
        public static final int wbcf_bar_title = 0;
    }

    public static final class animator {
        public static final int wbcf_big_text_stay_animator = 0;
        public static final int wbcf_bg_fadein_animator = 0;
        public static final int wbcf_small_text_fadeout_animator = 0;
        public static final int wbcf_big_text_fadeout_animator = 0;
        public static final int wbcf_big_text_fadein_animator = 0;
        public static final int wbcf_bg_fadeout_animator = 0;
        public static final int wbcf_small_text_fadein_animator = 0;
    }
}
