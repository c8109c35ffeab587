package com.taobao.update.main;

public final class R {
   private R() {}

   public static final class anim {
      public static final int dialog_main_hide_amination = 2130771997;
      public static final int dialog_main_show_amination = 2130771998;
      public static final int dialog_root_hide_amin = 2130771999;
      public static final int dialog_root_show_amin = 2130772000;

      private anim() {}
   }

   public static final class color {
      public static final int B_A = 2131099648;
      public static final int C_white = 2131099649;
      public static final int E_black_light_3 = 2131099650;
      public static final int F_black_light_4 = 2131099651;
      public static final int G = 2131099652;
      public static final int G_black_light_5 = 2131099653;
      public static final int H_orange_light_1 = 2131099654;
      public static final int K_black_light_6 = 2131099655;
      public static final int T = 2131099656;
      public static final int orange = 2131099788;
      public static final int thumbColor = 2131099820;
      public static final int transparent = 2131099824;

      private color() {}
   }

   public static final class drawable {
      public static final int background_transparent = 2131230855;
      public static final int bundle_bg = 2131230894;
      public static final int button_bg_gray = 2131230895;
      public static final int button_bg_normal = 2131230896;
      public static final int button_text_normal = 2131230897;
      public static final int checkbox = 2131230911;
      public static final int checkbox_locked = 2131230912;
      public static final int checkbox_locked_unchecked = 2131230913;
      public static final int checkbox_normal = 2131230914;
      public static final int checkbox_on = 2131230915;
      public static final int dialog_background = 2131230959;
      public static final int progress = 2131231325;
      public static final int progress_bg = 2131231326;
      public static final int progress_drawable = 2131231327;
      public static final int progress_horizontal_bg = 2131231328;
      public static final int shape_button_gray_dw = 2131231372;
      public static final int shape_button_gray_nm = 2131231373;
      public static final int shape_button_normal_ds = 2131231374;
      public static final int shape_button_normal_dw = 2131231375;
      public static final int shape_button_normal_gray_dw = 2131231376;
      public static final int shape_button_normal_gray_nm = 2131231377;
      public static final int shape_button_normal_nm = 2131231378;

      private drawable() {}
   }

   public static final class id {
      public static final int downloadBar = 2131296729;
      public static final int downloadImage = 2131296730;
      public static final int downloadText = 2131296734;
      public static final int line = 2131297000;
      public static final int message_scrollView = 2131297284;
      public static final int pb1 = 2131297529;
      public static final int shape_bacground = 2131297811;
      public static final int tvUpdatePercent = 2131298127;
      public static final int update_button_accept = 2131298181;
      public static final int update_button_cancel = 2131298182;
      public static final int update_contentDialog = 2131298183;
      public static final int update_dialog_content = 2131298184;
      public static final int update_dialog_rootView = 2131298185;
      public static final int update_message = 2131298186;
      public static final int update_title = 2131298187;

      private id() {}
   }

   public static final class layout {
      public static final int update_coerce = 2131493166;
      public static final int update_dialog = 2131493167;
      public static final int update_notification = 2131493168;

      private layout() {}
   }

   public static final class string {
      public static final int atlasdd_deploy_sucess_tip = 2131755100;
      public static final int confirm_forceupdate_cancel = 2131755157;
      public static final int confirm_forceupdate_install = 2131755158;
      public static final int confirm_install_hint = 2131755159;
      public static final int confirm_install_hint1 = 2131755160;
      public static final int dialog_message_update_newversion = 2131755162;
      public static final int dialog_title_update_progress = 2131755163;
      public static final int exit = 2131755164;
      public static final int install = 2131755170;
      public static final int notice_errorupdate = 2131755186;
      public static final int notice_noupdate = 2131755187;
      public static final int notice_undercapacity = 2131755188;
      public static final int notice_update_app = 2131755189;
      public static final int notice_update_checking = 2131755190;
      public static final int notice_update_err_io = 2131755191;
      public static final int notice_update_err_md5 = 2131755192;
      public static final int notice_update_err_network = 2131755193;
      public static final int notice_update_err_nonetwork = 2131755194;
      public static final int notice_update_err_url = 2131755195;
      public static final int notice_update_service_err = 2131755196;
      public static final int updata_lephone_text = 2131755258;
      public static final int updata_shakira_text = 2131755259;
      public static final int update_no_network = 2131755260;
      public static final int update_no_sdcard = 2131755261;
      public static final int update_no_sdcard_space = 2131755262;
      public static final int update_notification_downloading = 2131755263;
      public static final int update_notification_error = 2131755264;
      public static final int update_notification_fail = 2131755265;
      public static final int update_notification_finish = 2131755266;
      public static final int update_notification_start = 2131755267;

      private string() {}
   }
}
