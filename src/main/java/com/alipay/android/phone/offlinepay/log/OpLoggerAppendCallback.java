/*
 * Finishes the read-modify-write of stored log traces. OpLoggerUploadTask reads the entry for a
 * key and passes this callback. The callback parses what was read as a JSON array, appends the
 * logger's current array, and writes the whole array back under the same key through
 * OfflineCodeStoreHelper.setOfflineCodeData.
 */
package com.alipay.android.phone.offlinepay.log;

import com.alibaba.fastjson.JSONArray;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Callback that receives the data stored under storageKey and writes it back with the logger's
 * array appended.
 */
@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OpLoggerAppendCallback
  implements OfflineCodeStoreHelper.DataStrCallback
{
  // Hot-patch hook; when a patch supports a method, the patch handles the call instead.
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * The task that created this callback. Only its logger field is read, to supply the array to
   * append.
   */
  final OpLoggerUploadTask outer;
  /**
   * The same key the task read from, so the write-back replaces the entry that was read.
   */
  final String storageKey;

  public OpLoggerAppendCallback(OpLoggerUploadTask outer, String storageKey)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[] { outer, storageKey });
      if (code != null)
      {
        // Final fields must still be set on the patch path, so they come from the patch's values.
        this.outer = (OpLoggerUploadTask)code.getFieldValue(0);
        this.storageKey = (String)code.getFieldValue(1);
        code.afterSuper(this);
        return;
      }
    }
    this.outer = outer;
    this.storageKey = storageKey;
  }

  @Override
  public void onResult(String storedData)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(storedData, this, changeQuickRedirect, "1", String.class, void.class).isSupported))
      return;
    // Append this logger's traces to the ones already stored under the key
    JSONArray storedLogs = JSONArray.parseArray(storedData);
    // parseArray gives null when there is no stored data; start a fresh list then.
    if (storedLogs == null)
      storedLogs = new JSONArray();
    // The whole array goes in as one element, so two uploads give [[device, t1], [device, t2]].
    storedLogs.add(OpLogger.getJsonArray(this.outer.logger));
    // The whole merged array is serialised and stored, so each write replaces the entry instead of
    // adding to it. The final true is passed to setOfflineCodeData as given.
    OfflineCodeStoreHelper.setOfflineCodeData(this.storageKey, storedLogs.toJSONString(), true);
  }
}
