/*
 * Negative button of a notice dialog on the success page. It keeps the page from construction, but
 * the unpatched click only asks patch key "1" whether to take over and returns either way.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Cancel button of the dialog. It neither notifies TaskManager nor calls finishThis, so the page
 * stays open and mTask stays set.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPSuccessDialogNegativeListener
  implements AUNoticeDialog.OnClickNegativeListener
{
  /**
   * Null unless a patch is installed; both the constructor and onClick consult it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Kept for patched code only; the unpatched click body never reads it.
   */
  final OPSuccessActivity activity;

  public OPSuccessDialogNegativeListener(OPSuccessActivity successActivity)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null) {
      // A patch can supply the activity through field value 0 in place of the argument.
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{successActivity});
      if (code != null) {
        this.activity = (OPSuccessActivity) code.getFieldValue(0);
        code.afterSuper(this);
        return;
      }
    }
    this.activity = successActivity;
  }

  public void onClick()
  {
    // 取消时只留补丁入口，不做其他处理
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
      return;
    }
  }
}
