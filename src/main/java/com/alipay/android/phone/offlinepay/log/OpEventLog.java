/*
 * Sends analytics events. antEvent turns a flat varargs list of keys and values into a map.
 * logAntEvent then builds an AntEvent with business type "airpay" and those entries as extra
 * parameters, and sends it. Any failure while building or sending is caught in antEvent and
 * written through OpLogcat, so callers never see an exception.
 */
package com.alipay.android.phone.offlinepay.log;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OpEventLog
{
  public static final String TAG = "OpEventLog";
  private static final String BIZ_CODE = "airpay";
  // Hot-patch hook; when a patch supports a method, the patch handles the call instead.
  public static ChangeQuickRedirect changeQuickRedirect;

  public OpEventLog()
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

  public static void antEvent(String eventId, String... keyValues)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { eventId, keyValues, String.class, String[].class, void.class }, null, changeQuickRedirect, "1").isSupported))
      return;
    try
    {
      // Example: ("k1","v1","k2","v2") yields {k1=v1, k2=v2}. With ("k1","v1","k2") the map stays
      // empty, but the event is still sent. A repeated key keeps its last value.
      Map<String, String> extParams = new HashMap<String, String>();
      // keyValues holds alternating keys and values; an odd count is ignored
      if ((keyValues != null) && (keyValues.length > 0) && (keyValues.length % 2 == 0))
        for (int i = 0; i < keyValues.length; i += 2)
          extParams.put(keyValues[i], keyValues[(i + 1)]);
      logAntEvent("airpay", eventId, extParams);
    }
    catch (Throwable t)
    {
      // This catches Throwable, so even errors thrown by the event builder or send are swallowed
      // here.
      OpLogcat.e(TAG, "logPayeeEvent", t);
    }
  }

  private static void logAntEvent(String bizType, String eventId, Map<String, String> extParams)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { bizType, eventId, extParams, String.class, String.class, Map.class, void.class }, null, changeQuickRedirect, "2").isSupported))
      return;
    AntEvent.Builder builder = new AntEvent.Builder();
    builder.setEventID(eventId);
    builder.setBizType(bizType);
    builder.setLoggerLevel(2);
    // A null map sends the event with no extra parameters. Entries are added in the HashMap's
    // iteration order, not the order the caller gave.
    if (extParams != null)
    {
      for (String key : extParams.keySet())
        builder.addExtParam(key, extParams.get(key));
    }
    builder.build().send();
  }
}
