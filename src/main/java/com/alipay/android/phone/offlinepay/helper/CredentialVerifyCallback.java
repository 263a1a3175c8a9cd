/*
 * Finishes a credential check once the stored offline-code data for a CredentialVerifyTask has
 * loaded, and reports one outcome to the task's listener through ParseCodeHelper.sendResult. The
 * checks run in a fixed order: the auth signature over the loaded JSON, then the user signature,
 * then building the result Bundle. The first failure stops the chain with its own error code.
 * Success is reported only when all three pass, with result code 0 and the built Bundle.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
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
public class CredentialVerifyCallback implements OfflineCodeStoreHelper.DataJOCallback {
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Gives access to the CredentialDataHelper that already parsed the code and to the listener
    * that receives the outcome.
    */
   final CredentialVerifyTask task;

   public CredentialVerifyCallback(CredentialVerifyTask task) {
      if (changeQuickRedirect != null) {
         // When a redirect object is installed and returns constructor code, the field comes from
         // that code and the plain assignment below is skipped.
         ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{task});
         if (code != null) {
            this.task = (CredentialVerifyTask) code.getFieldValue(0);
            code.afterSuper(this);
            return;
         }
      }

      this.task = task;
   }

   @Override
   public void onResult(JSONObject result) {
      if (changeQuickRedirect == null || !PatchProxy.proxy(result, this, changeQuickRedirect, "1", JSONObject.class, void.class).isSupported) {
         if (!this.task.dataHelper.verifyAuthSignature(result)) {
            OpLogcat.w(ParseCodeHelper.TAG, "verifyAuthSignature failed! ");
            ParseCodeHelper.sendResult(false, OPConstants.ERROR_CODE_ROOT_VERIFY, this.task.listener, null);
         } else if (!this.task.dataHelper.verifyUserSignature()) {
            OpLogcat.w(ParseCodeHelper.TAG, "verifyAuthSignature failed! ");
            ParseCodeHelper.sendResult(false, OPConstants.ERROR_CODE_DEVICE_VERIFY, this.task.listener, null);
         } else {
            // A null Bundle means the parsed data could not be turned into a result, and it is
            // reported as a format error.
            Bundle verifyResult = this.task.dataHelper.buildCredentialVerifyResult();
            if (verifyResult == null) {
               OpLogcat.w(ParseCodeHelper.TAG, "buildCredentialVerifyResult failed! ");
               ParseCodeHelper.sendResult(false, OPConstants.ERROR_CODE_FORMAT_WRONG, this.task.listener, null);
            } else {
               ParseCodeHelper.sendResult(true, 0, this.task.listener, verifyResult);
            }
         }
      }
   }
}
