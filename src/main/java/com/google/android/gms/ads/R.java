package com.google.android.gms.ads;

public final class R
{
  public R()
  {
  }

  public static final class style
  {
    public static final int Theme_IAPTheme = 2131427718;
  }

  public static final class string
  {
    public static final int accept = 2131230968;
    public static final int auth_google_play_services_client_facebook_display_name = 2131230976;
    public static final int auth_google_play_services_client_google_display_name = 2131230977;
    public static final int common_android_wear_notification_needs_update_text = 2131230739;
    public static final int common_android_wear_update_text = 2131230740;
    public static final int common_android_wear_update_title = 2131230741;
    public static final int common_google_play_services_api_unavailable_text = 2131230742;
    public static final int common_google_play_services_enable_button = 2131230743;
    public static final int common_google_play_services_enable_text = 2131230744;
    public static final int common_google_play_services_enable_title = 2131230745;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230746;
    public static final int common_google_play_services_install_button = 2131230747;
    public static final int common_google_play_services_install_text_phone = 2131230748;
    public static final int common_google_play_services_install_text_tablet = 2131230749;
    public static final int common_google_play_services_install_title = 2131230750;
    public static final int common_google_play_services_invalid_account_text = 2131230751;
    public static final int common_google_play_services_invalid_account_title = 2131230752;
    public static final int common_google_play_services_needs_enabling_title = 2131230753;
    public static final int common_google_play_services_network_error_text = 2131230754;
    public static final int common_google_play_services_network_error_title = 2131230755;
    public static final int common_google_play_services_notification_needs_update_title = 2131230756;
    public static final int common_google_play_services_notification_ticker = 2131230757;
    public static final int common_google_play_services_sign_in_failed_text = 2131230758;
    public static final int common_google_play_services_sign_in_failed_title = 2131230759;
    public static final int common_google_play_services_unknown_issue = 2131230760;
    public static final int common_google_play_services_unsupported_text = 2131230761;
    public static final int common_google_play_services_unsupported_title = 2131230762;
    public static final int common_google_play_services_update_button = 2131230763;
    public static final int common_google_play_services_update_text = 2131230764;
    public static final int common_google_play_services_update_title = 2131230765;
    public static final int common_google_play_services_updating_text = 2131230766;
    public static final int common_google_play_services_updating_title = 2131230767;
    public static final int common_open_on_phone = 2131230768;
    public static final int common_signin_button_text = 2131230769;
    public static final int common_signin_button_text_long = 2131230770;
    public static final int create_calendar_message = 2131230994;
    public static final int create_calendar_title = 2131230995;
    public static final int decline = 2131231000;
    public static final int store_picture_message = 2131231091;
    public static final int store_picture_title = 2131231092;
  }

  public static final class styleable
  {
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] AdsAttrs = { 2130772011, 2130772012, 2130772013 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] LoadingImageView = { 2130772144, 2130772145, 2130772146 };
  }

  public static final class raw
  {
    public static final int gtm_analytics = 2131165188;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131492908;
  }

  public static final class id
  {
    public static final int adjust_height = 2131689535;
    public static final int adjust_width = 2131689536;
    public static final int none = 2131689501;
    public static final int normal = 2131689496;
    public static final int wrap_content = 2131689544;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837823;
    public static final int common_ic_googleplayservices = 2130837824;
    public static final int common_signin_btn_icon_dark = 2130837825;
    public static final int common_signin_btn_icon_disabled_dark = 2130837826;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837827;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837828;
    public static final int common_signin_btn_icon_disabled_light = 2130837829;
    public static final int common_signin_btn_icon_focus_dark = 2130837830;
    public static final int common_signin_btn_icon_focus_light = 2130837831;
    public static final int common_signin_btn_icon_light = 2130837832;
    public static final int common_signin_btn_icon_normal_dark = 2130837833;
    public static final int common_signin_btn_icon_normal_light = 2130837834;
    public static final int common_signin_btn_icon_pressed_dark = 2130837835;
    public static final int common_signin_btn_icon_pressed_light = 2130837836;
    public static final int common_signin_btn_text_dark = 2130837837;
    public static final int common_signin_btn_text_disabled_dark = 2130837838;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837839;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837840;
    public static final int common_signin_btn_text_disabled_light = 2130837841;
    public static final int common_signin_btn_text_focus_dark = 2130837842;
    public static final int common_signin_btn_text_focus_light = 2130837843;
    public static final int common_signin_btn_text_light = 2130837844;
    public static final int common_signin_btn_text_normal_dark = 2130837845;
    public static final int common_signin_btn_text_normal_light = 2130837846;
    public static final int common_signin_btn_text_pressed_dark = 2130837847;
    public static final int common_signin_btn_text_pressed_light = 2130837848;
    public static final int ic_plusone_medium_off_client = 2130837879;
    public static final int ic_plusone_small_off_client = 2130837880;
    public static final int ic_plusone_standard_off_client = 2130837881;
    public static final int ic_plusone_tall_off_client = 2130837882;
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131624023;
    public static final int common_signin_btn_dark_text_default = 2131624024;
    public static final int common_signin_btn_dark_text_disabled = 2131624025;
    public static final int common_signin_btn_dark_text_focused = 2131624026;
    public static final int common_signin_btn_dark_text_pressed = 2131624027;
    public static final int common_signin_btn_default_background = 2131624028;
    public static final int common_signin_btn_light_text_default = 2131624029;
    public static final int common_signin_btn_light_text_disabled = 2131624030;
    public static final int common_signin_btn_light_text_focused = 2131624031;
    public static final int common_signin_btn_light_text_pressed = 2131624032;
    public static final int common_signin_btn_text_dark = 2131624097;
    public static final int common_signin_btn_text_light = 2131624098;
  }

  public static final class attr
  {
    public static final int adSize = 2130772011;
    public static final int adSizes = 2130772012;
    public static final int adUnitId = 2130772013;
    public static final int circleCrop = 2130772146;
    public static final int imageAspectRatio = 2130772145;
    public static final int imageAspectRatioAdjust = 2130772144;
  }
}
