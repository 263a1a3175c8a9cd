/*
 * Runs the asynchronous half of credential verification. It loads the current user's stored
 * offline-code data and hands it to a CredentialVerifyCallback, which does the signature checks
 * and reports to the listener. ParseCodeHelper.startCredentialVerify creates it only after
 * CredentialDataHelper.parseCredentialCode has succeeded, then runs it through
 * AsyncTaskExecuteUtils.
 */
package com.alipay.android.phone.offlinepay.helper;

import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(
   BundleName = "android-phone-securitycommon-offlinepay",
   ExportJarName = "unknown",
   Level = "product",
   Product = "核身"
)
public final class CredentialVerifyTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Holds the already parsed credential code, and is read by the callback for the signature
    * checks.
    */
   final CredentialDataHelper dataHelper;
   /**
    * May be null, because ParseCodeHelper.sendResult drops results for a null listener.
    */
   final ParseCodeHelper.ParseCodeCallBackListener listener;

   public CredentialVerifyTask(CredentialDataHelper dataHelper, ParseCodeHelper.ParseCodeCallBackListener listener) {
      if (changeQuickRedirect != null) {
         ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{dataHelper, listener});
         if (code != null) {
            this.dataHelper = (CredentialDataHelper) code.getFieldValue(0);
            this.listener = (ParseCodeHelper.ParseCodeCallBackListener) code.getFieldValue(1);
            code.afterSuper(this);
            return;
         }
      }

      this.dataHelper = dataHelper;
      this.listener = listener;
   }

   private void __run_stub_private() {
      if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
         // The user id is read when the task runs, not when it is built, so the key follows
         // whoever is logged in at that moment.
         String storageKey = OfflineCodeStoreHelper.generateStorageKey(CommonUtils.getUserId());
         // Passing this task lets the callback reach dataHelper and listener; nothing is reported
         // until the callback's onResult is invoked.
         OfflineCodeStoreHelper.getOfflineCodeData(storageKey, new CredentialVerifyCallback(this), false);
      }
   }

   public final void __run_stub() {
      if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "1", void.class).isSupported) {
         this.__run_stub_private();
      }
   }

   @Override
   public final void run() {
      if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
         // The DexAOPEntry route is taken only when bit value 2 of DexAOPCenter.sFlag is set and
         // the runtime class is exactly CredentialVerifyTask; otherwise the lookup runs directly.
         if ((DexAOPCenter.sFlag & 2) != 0 && this.getClass() == CredentialVerifyTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(CredentialVerifyTask.class, this);
         } else {
            this.__run_stub_private();
         }
      }
   }
}
