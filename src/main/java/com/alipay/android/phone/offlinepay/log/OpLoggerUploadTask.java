/*
 * Starts the upload of one logger's traces. It builds the storage key from the logger's scene and
 * the current user id, and asks OfflineCodeStoreHelper.getOfflineCodeData for the stored text with
 * an OpLoggerAppendCallback that holds this task and the key. The callback then merges and writes
 * back. run either forwards to the DexAOP proxy or calls __run_stub_private. __run_stub reaches
 * the same body, and each method first lets the patch take the call.
 */
package com.alipay.android.phone.offlinepay.log;

import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Background task that reads the stored logs for the logger's scene and the current user; the
 * append happens in OpLoggerAppendCallback.
 */
@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OpLoggerUploadTask
  implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable
{
  // Hot-patch hook; when a patch supports a method, the patch handles the call instead.
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * The logger whose scene picks the key and whose array the callback appends. The callback reads
   * it through this task.
   */
  final OpLogger logger;

  public OpLoggerUploadTask(OpLogger logger)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[] { logger });
      if (code != null)
      {
        // On the patched path the final field is taken from the patch's field value 0 instead of
        // the argument.
        this.logger = (OpLogger)code.getFieldValue(0);
        code.afterSuper(this);
        return;
      }
    }
    this.logger = logger;
  }

  private void __run_stub_private()
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported))
      return;
    // The key combines scene and user id, so each scene and user pair keeps its own list.
    String storageKey = OfflineCodeStoreHelper.generateLoggerKey(OpLogger.getScene(this.logger), CommonUtils.getUserId());
    // The same key is used for the read and given to the callback, so the write-back lands on the
    // entry that was read. The true flag is passed to getOfflineCodeData as given.
    OfflineCodeStoreHelper.getOfflineCodeData(storageKey, new OpLoggerAppendCallback(this, storageKey), true);
  }

  /**
   * Entry that DexAOP calls back into; it goes straight to the real body.
   */
  public void __run_stub()
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(this, changeQuickRedirect, "1", void.class).isSupported))
      return;
    __run_stub_private();
  }

  @Override
  public void run()
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported))
      return;
    // Let DexAOP intercept the run when its Runnable hook is enabled
    if (((DexAOPCenter.sFlag & 2) != 0) && (this.getClass() == OpLoggerUploadTask.class))
    {
      DexAOPEntry.java_lang_Runnable_run_proxy(OpLoggerUploadTask.class, this);
      return;
    }
    __run_stub_private();
  }
}
