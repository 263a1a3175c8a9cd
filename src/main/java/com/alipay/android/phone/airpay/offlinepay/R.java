package com.alipay.android.phone.airpay.offlinepay;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public final class R
{
  public static ChangeQuickRedirect changeQuickRedirect;

  public R()
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0");
      if (code != null)
      {
        code.afterSuper(this);
        return;
      }
    }
  }

  @MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
  public static final class anim
  {
    public static final int anim_up = 2019819520;
    public static ChangeQuickRedirect changeQuickRedirect;

    public anim()
    {
      ChangeQuickRedirect redirect = changeQuickRedirect;
      if (redirect != null)
      {
        ConstructorCode code = PatchProxy.proxy(redirect, "0");
        if (code != null)
        {
          code.afterSuper(this);
          return;
        }
      }
    }
  }

  @MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
  public static final class attr
  {
    public static ChangeQuickRedirect changeQuickRedirect;

    public attr()
    {
      ChangeQuickRedirect redirect = changeQuickRedirect;
      if (redirect != null)
      {
        ConstructorCode code = PatchProxy.proxy(redirect, "0");
        if (code != null)
        {
          code.afterSuper(this);
          return;
        }
      }
    }
  }

  @MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
  public static final class drawable
  {
    public static final int ali_my = 2019688448;
    public static final int ant_error_alert = 2019688449;
    public static final int background_white_content = 2019688450;
    public static final int bg_common_white_card = 2019688451;
    public static final int bg_result_page_blue = 2019688452;
    public static final int btn_main_background = 2019688453;
    public static final int btn_main_disable_background = 2019688454;
    public static final int btn_main_press_background = 2019688455;
    public static final int close_icon = 2019688456;
    public static final int deduct_success_icon = 2019688457;
    public static final int default_product_icon = 2019688458;
    public static final int error_icon = 2019688459;
    public static final int help_icon = 2019688460;
    public static final int hema_product_icon = 2019688461;
    public static final int hema_seller_icon = 2019688462;
    public static final int in_progress_blue_icon = 2019688463;
    public static final int in_progress_white_icon = 2019688464;
    public static final int main_button = 2019688465;
    public static final int main_button_color = 2019688466;
    public static final int no_credential_img = 2019688467;
    public static final int seller = 2019688468;
    public static final int success_alipay = 2019688469;
    public static final int success_blue_icon = 2019688470;
    public static ChangeQuickRedirect changeQuickRedirect;

    public drawable()
    {
      ChangeQuickRedirect redirect = changeQuickRedirect;
      if (redirect != null)
      {
        ConstructorCode code = PatchProxy.proxy(redirect, "0");
        if (code != null)
        {
          code.afterSuper(this);
          return;
        }
      }
    }
  }

  @MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
  public static final class id
  {
    public static final int alert_info = 2020016203;
    public static final int amount_with_currency = 2020016176;
    public static final int back_to_home = 2020016194;
    public static final int cancel = 2020016162;
    public static final int card_list = 2020016198;
    public static final int cash_num = 2020016145;
    public static final int casher = 2020016174;
    public static final int closeImg = 2020016169;
    public static final int code_img_card = 2020016202;
    public static final int confirm = 2020016188;
    public static final int create_time = 2020016132;
    public static final int credential_list_view = 2020016136;
    public static final int desc = 2020016193;
    public static final int devide_btn_line = 2020016163;
    public static final int devide_line = 2020016173;
    public static final int devide_line_info = 2020016151;
    public static final int devide_line_info1 = 2020016180;
    public static final int devide_line_info2 = 2020016183;
    public static final int devide_line_info3 = 2020016186;
    public static final int devideline = 2020016160;
    public static final int dialog_btn_group = 2020016161;
    public static final int dialog_desc = 2020016159;
    public static final int dialog_title = 2020016158;
    public static final int divider = 2020016196;
    public static final int fail_btn = 2020016157;
    public static final int fail_content = 2020016154;
    public static final int fail_desc = 2020016156;
    public static final int fail_img = 2020016155;
    public static final int fail_layout = 2020016153;
    public static final int finish = 2020016200;
    public static final int help_icon = 2020016172;
    public static final int icon = 2020016166;
    public static final int img_view = 2020016138;
    public static final int info_layout = 2020016175;
    public static final int info_layout_result = 2020016146;
    public static final int item_icon = 2020016128;
    public static final int line_bottom = 2020016134;
    public static final int loading_view = 2020016139;
    public static final int look = 2020016189;
    public static final int message = 2020016195;
    public static final int money_group = 2020016143;
    public static final int money_icon = 2020016144;
    public static final int myweb = 2020016191;
    public static final int no_credential_view = 2020016137;
    public static final int ok = 2020016164;
    public static final int order_amount = 2020016130;
    public static final int order_info = 2020016178;
    public static final int order_info_tv = 2020016179;
    public static final int order_info_value = 2020016148;
    public static final int order_result_info_tv = 2020016147;
    public static final int pay_channel = 2020016181;
    public static final int pay_channel_iv = 2020016182;
    public static final int pay_error = 2020016192;
    public static final int pay_limit = 2020016184;
    public static final int pay_limit_iv = 2020016185;
    public static final int pay_rate_info = 2020016177;
    public static final int pay_result_channel = 2020016149;
    public static final int pay_result_channel_value = 2020016150;
    public static final int pay_state = 2020016133;
    public static final int pay_success = 2020016142;
    public static final int paytitle = 2020016165;
    public static final int product_line = 2020016129;
    public static final int product_name = 2020016131;
    public static final int protocol = 2020016187;
    public static final int protocol_link = 2020016190;
    public static final int qrcode = 2020016204;
    public static final int result_info_card = 2020016199;
    public static final int result_page_img = 2020016197;
    public static final int success_btn = 2020016152;
    public static final int success_icon = 2020016141;
    public static final int success_layout = 2020016140;
    public static final int title = 2020016171;
    public static final int title_bar = 2020016135;
    public static final int titlebar = 2020016168;
    public static final int titlegroup = 2020016170;
    public static final int trade_status_card = 2020016201;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int wrapper = 2020016167;

    public id()
    {
      ChangeQuickRedirect redirect = changeQuickRedirect;
      if (redirect != null)
      {
        ConstructorCode code = PatchProxy.proxy(redirect, "0");
        if (code != null)
        {
          code.afterSuper(this);
          return;
        }
      }
    }
  }

  @MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
  public static final class layout
  {
    public static final int credential_item_layout = 2019753984;
    public static final int credential_list_layout = 2019753985;
    public static final int credential_submit_layout = 2019753986;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int op_dialog_layout = 2019753987;
    public static final int op_pay_layout = 2019753988;
    public static final int op_protocol_layout = 2019753989;
    public static final int pay_fail_layout = 2019753990;
    public static final int pay_info_item_view_layout = 2019753991;
    public static final int pay_success_layout = 2019753992;

    public layout()
    {
      ChangeQuickRedirect redirect = changeQuickRedirect;
      if (redirect != null)
      {
        ConstructorCode code = PatchProxy.proxy(redirect, "0");
        if (code != null)
        {
          code.afterSuper(this);
          return;
        }
      }
    }
  }

  @MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
  public static final class string
  {
    public static final int air_pay_confirm = 2019885056;
    public static final int app_name = 2019885057;
    public static final int apply_for_deduction = 2019885058;
    public static final int back_to_home = 2019885059;
    public static final int button_to_sell = 2019885060;
    public static final int confirm_btn_text = 2019885061;
    public static final int confirm_scan_code = 2019885062;
    public static final int confirm_to_pay = 2019885063;
    public static final int deduct_success = 2019885064;
    public static final int error_desc_default = 2019885065;
    public static final int error_desc_invalid = 2019885066;
    public static final int error_desc_limit = 2019885067;
    public static final int error_desc_verify = 2019885068;
    public static final int error_page_desc = 2019885069;
    public static final int final_step = 2019885070;
    public static final int go_scan_code = 2019885071;
    public static final int help_alert_content = 2019885072;
    public static final int help_alert_title = 2019885073;
    public static final int i_see = 2019885074;
    public static final int id_myback = 2019885075;
    public static final int in_progress_checking = 2019885076;
    public static final int net_error_desc = 2019885077;
    public static final int no_ancients_no_newcomers = 2019885078;
    public static final int nothing_here = 2019885079;
    public static final int offline_order = 2019885080;
    public static final int offline_pay_confirm = 2019885081;
    public static final int offline_pay_confirm_desc = 2019885082;
    public static final int offline_pay_limit = 2019885083;
    public static final int online_pay = 2019885084;
    public static final int op_finish = 2019885085;
    public static final int op_retry = 2019885086;
    public static final int order_amount_title = 2019885087;
    public static final int order_info_text = 2019885088;
    public static final int paid = 2019885089;
    public static final int pay_at_once = 2019885090;
    public static final int pay_channel = 2019885091;
    public static final int pay_fail = 2019885092;
    public static final int pay_in_progress = 2019885093;
    public static final int pay_rate_msg = 2019885094;
    public static final int pay_rate_title = 2019885095;
    public static final int pay_success = 2019885096;
    public static final int pay_text = 2019885097;
    public static final int protocol_text = 2019885098;
    public static final int scan_code_alert = 2019885099;
    public static final int scan_code_desc = 2019885100;
    public static final int see_protol = 2019885101;
    public static final int submit_by_lan_fail_desc = 2019885102;
    public static final int text_to_sell = 2019885103;
    public static final int think_again = 2019885104;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int withhold_success = 2019885105;

    public string()
    {
      ChangeQuickRedirect redirect = changeQuickRedirect;
      if (redirect != null)
      {
        ConstructorCode code = PatchProxy.proxy(redirect, "0");
        if (code != null)
        {
          code.afterSuper(this);
          return;
        }
      }
    }
  }

  @MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
  public static final class style
  {
    public static final int OPTranslucentBaseTheme = 2019950592;
    public static final int dialog_fullscreen = 2019950593;
    public static final int mainButtonStyle = 2019950594;
    public static ChangeQuickRedirect changeQuickRedirect;

    public style()
    {
      ChangeQuickRedirect redirect = changeQuickRedirect;
      if (redirect != null)
      {
        ConstructorCode code = PatchProxy.proxy(redirect, "0");
        if (code != null)
        {
          code.afterSuper(this);
          return;
        }
      }
    }
  }
}
