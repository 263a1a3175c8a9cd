/*
 * Collects a scene's diagnostic trail as a JSON array and hands it off for upload. The constructor
 * seeds the array with one object describing the user, app and device. addTrace appends
 * timestamped trace objects after it, and upload passes this logger to an OpLoggerUploadTask run
 * through AsyncTaskExecuteUtils. Two package-level static accessors expose the scene and array to
 * other classes in the package. The expected order is: build one logger per scene, add traces,
 * then call upload.
 */
package com.alipay.android.phone.offlinepay.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OpLogger
{
  public static final String KEY_FLIGHT_NUMBER = "flightNumber";
  public static final String KEY_ORDER_NUMBER = "orderNumber";
  public static final String KEY_MERCHANT_NAME = "merchantName";
  public static final String KEY_PID = "pid";
  public static final String KEY_VI_TYPE = "viType";
  public static final String KEY_SCENE_ID = "sceneId";
  public static final String KEY_VI_RESULT = "viResult";
  public static final String KEY_RESULT = "result";
  public static final String KEY_BIO_RESULT = "bioResult";
  public static final String KEY_RESULT_CODE = "code";
  public static final String KEY_ERROR_CODE = "errorCode";
  public static final String KEY_ACTION = "action";
  public static final String KEY_START_TYPE = "startType";
  public static final String SCENE_PAY = "AIRPAY-PAY";
  public static final String SCENE_JSAPI = "AIRPAY-VOUCH-VERIFY";
  // Hot-patch hook; when a patch supports a method, the patch handles the call instead.
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Element 0 is the device object added by the constructor; later elements are traces in the
   * order addTrace received them.
   */
  JSONArray jsonArray;
  String scene;

  /**
   * These are package-private static accessors. When a patch handles the call, its result is
   * returned instead of the field.
   */
  static String getScene(OpLogger logger)
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(logger, null, changeQuickRedirect, "1", OpLogger.class, String.class);
      if (result.isSupported)
        return (String)result.result;
    }
    return logger.scene;
  }

  static JSONArray getJsonArray(OpLogger logger)
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(logger, null, changeQuickRedirect, "2", OpLogger.class, JSONArray.class);
      if (result.isSupported)
        return (JSONArray)result.result;
    }
    return logger.jsonArray;
  }

  public OpLogger(String scene)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[] { scene });
      if (code != null)
      {
        code.afterSuper(this);
        return;
      }
    }
    // This is reached only when no patch took over construction; otherwise jsonArray and scene
    // stay null.
    this.jsonArray = new JSONArray();
    JSONObject deviceInfo = new JSONObject();
    deviceInfo.put("userId", CommonUtils.getUserId());
    deviceInfo.put("appName", CommonUtils.getPackageName());
    deviceInfo.put("appVersion", CommonUtils.getAppVersion());
    deviceInfo.put("osType", "Android");
    deviceInfo.put("osVersion", CommonUtils.getOsVersion());
    deviceInfo.put("deviceModel", CommonUtils.getMobileModel());
    this.jsonArray.add(deviceInfo);
    this.scene = scene;
  }

  public OpLogger addTrace(JSONObject trace)
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(trace, this, changeQuickRedirect, "3", JSONObject.class, OpLogger.class);
      if (result.isSupported)
        return (OpLogger)result.result;
    }
    // A null trace is skipped, but the logger is still returned, so chained calls keep working.
    if (trace != null)
    {
      // The timestamp, in milliseconds, is taken when the trace is added and overwrites any "time"
      // key the caller set. The caller's own object is changed and stored.
      trace.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()));
      this.jsonArray.add(trace);
    }
    return this;
  }

  public void upload()
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(this, changeQuickRedirect, "4", void.class).isSupported))
      return;
    // The task receives this logger itself rather than a separate copy of its array.
    OpLoggerUploadTask uploadTask = new OpLoggerUploadTask(this);
    // The new runnable is reported to DexAOPEntry before it is passed to the executor.
    DexAOPEntry.java_lang_Runnable_newInstance_Created(uploadTask);
    AsyncTaskExecuteUtils.execute(uploadTask);
  }
}
