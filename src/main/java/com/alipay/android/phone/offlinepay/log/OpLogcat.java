/*
 * Thin static wrappers over the framework trace logger. Each method prefixes the caller's tag with
 * "AirPay," and forwards the message, and an optional throwable, to the trace logger. No state is
 * kept between calls, so the methods can be called in any order.
 */
package com.alipay.android.phone.offlinepay.log;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OpLogcat
{
  private static final String sExtraTag = "AirPay";
  // Hot-patch hook; when a patch supports a method, the patch handles the call instead.
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Instances carry no state; the constructor only lets a patch take over construction.
   */
  public OpLogcat()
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

  public static void d(String tag, String msg)
  {
    // Each wrapper first offers the call to the patch hook with its own index string and argument
    // types. If the patch reports that it handled the call, nothing is logged here.
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, msg, String.class, String.class, void.class }, null, changeQuickRedirect, "1").isSupported))
      return;
    // Example: tag "Scan" is logged under "AirPay,Scan". A null tag gives "AirPay,null" through
    // string concatenation.
    LoggerFactory.getTraceLogger().debug("AirPay," + tag, msg);
  }

  public static void e(String tag, String msg)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, msg, String.class, String.class, void.class }, null, changeQuickRedirect, "2").isSupported))
      return;
    LoggerFactory.getTraceLogger().error("AirPay," + tag, msg);
  }

  public static void e(String tag, String msg, Throwable throwable)
  {
    // This overload passes the throwable to the logger along with the tag and message.
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, msg, throwable, String.class, String.class, Throwable.class, void.class }, null, changeQuickRedirect, "3").isSupported))
      return;
    LoggerFactory.getTraceLogger().error("AirPay," + tag, msg, throwable);
  }

  public static void i(String tag, String msg)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, msg, String.class, String.class, void.class }, null, changeQuickRedirect, "4").isSupported))
      return;
    LoggerFactory.getTraceLogger().info("AirPay," + tag, msg);
  }

  public static void w(String tag, String msg)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, msg, String.class, String.class, void.class }, null, changeQuickRedirect, "5").isSupported))
      return;
    LoggerFactory.getTraceLogger().warn("AirPay," + tag, msg);
  }

  public static void w(String tag, String msg, Throwable throwable)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, msg, throwable, String.class, String.class, Throwable.class, void.class }, null, changeQuickRedirect, "6").isSupported))
      return;
    LoggerFactory.getTraceLogger().error("AirPay," + tag, msg, throwable);
  }

  public static void w(String tag, Throwable throwable)
  {
    // This overload has no message: only the prefixed tag and the throwable reach the logger.
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, throwable, String.class, Throwable.class, void.class }, null, changeQuickRedirect, "7").isSupported))
      return;
    LoggerFactory.getTraceLogger().error("AirPay," + tag, throwable);
  }
}
