package com.alipay.android.phone.airpay.offlinepay;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public final class BuildConfig
{
  public static ChangeQuickRedirect changeQuickRedirect;
  public static final String APPLICATION_ID = "com.alipay.android.phone.airpay.offlinepay";
  public static final String BUILD_TYPE = "release";
  public static final String BUNDLE_NAME = "android-phone-securitycommon-offlinepay";
  public static final String BUNDLE_VERSION = "1.0.0.240827152826";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public BuildConfig()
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
