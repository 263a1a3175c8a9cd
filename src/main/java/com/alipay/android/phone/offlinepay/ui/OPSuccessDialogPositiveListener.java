/*
 * Positive button of the success page's notice dialog: it reports the success code to TaskManager
 * for the task in the static OPSuccessActivity.mTask and then closes the page. The task comes from
 * that static field and not from this listener, so the reported task is whichever one was last set
 * on OPSuccessActivity. Patch key "0" can replace the activity at construction, and key "1" can
 * replace the whole click.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.android.phone.offlinepay.manager.TaskManager;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPSuccessDialogPositiveListener
  implements AUNoticeDialog.OnClickPositiveListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * The page closed after the report; the report itself does not read it.
   */
  final OPSuccessActivity activity;

  public OPSuccessDialogPositiveListener(OPSuccessActivity successActivity)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null) {
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{successActivity});
      if (code != null) {
        this.activity = (OPSuccessActivity) code.getFieldValue(0);
        code.afterSuper(this);
        return;
      }
    }
    this.activity = successActivity;
  }

  /**
   * The report must come before finishThis: it reads OPSuccessActivity.mTask, which finishThis
   * sets to null. The values 1000 and 0 match the payEnd trace.
   */
  public void onClick()
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
      return;
    }
    // Runs on the caller's thread with 0 as the third argument; TaskManager is reached through its
    // singleton.
    TaskManager.getInstance().notifyTaskResult(OPSuccessActivity.mTask, OPConstants.PAY_SUCCESS_CODE, 0);
    this.activity.finishThis();
  }
}
