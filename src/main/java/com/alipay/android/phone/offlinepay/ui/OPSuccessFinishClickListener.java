/*
 * Opens the success page's dialog through showDialog when the finish text is clicked. onClick
 * checks patch key "3", then either runs the private body for a subclass or hands the click to
 * DexAOPEntry for this exact class. The stub entry adds key "1" and the private body adds key "2".
 * A supported result at any key ends the click with no dialog shown.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.view.View;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Click listener for the finish text. Like OPSuccessOkClickListener, it opens the dialog rather than
 * finishing the page.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPSuccessFinishClickListener
  implements View.OnClickListener, com.alipay.dexaop.stub.android.view.View.OnClickListener_onClick_androidviewView_stub
{
  /**
   * Static patch dispatcher; null means every proxy check in this class is skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Page whose dialog is shown; final and set once per constructor run.
   */
  final OPSuccessActivity activity;

  public OPSuccessFinishClickListener(OPSuccessActivity successActivity)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null) {
      // When a patch supplies constructor code, the activity comes from field value 0. afterSuper
      // runs, and the argument is not used.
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
   * Shared body of both click routes; the view is passed only to the patch check and plays no part
   * in the result.
   */
  private void __onClick_stub_private(View view)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null && PatchProxy.proxy(view, this, redirect, "2", View.class, void.class).isSupported) {
      return;
    }
    // Only opens the dialog; closing the page or reporting a result, if any, is left to that
    // dialog's buttons.
    this.activity.showDialog();
  }

  /**
   * DexAOPEntry calls back here. It adds patch check "1" and then shares the body with the
   * subclass path.
   */
  public void __onClick_stub(View view)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null && PatchProxy.proxy(view, this, redirect, "1", View.class, void.class).isSupported) {
      return;
    }
    __onClick_stub_private(view);
  }

  @Override
  public void onClick(View view)
  {
    ChangeQuickRedirect redirect = changeQuickRedirect;
    if (redirect != null && PatchProxy.proxy(view, this, redirect, "3", View.class, void.class).isSupported) {
      return;
    }
    // 子类直接执行，本类交由 DexAOP 代理分发
    if (getClass() != OPSuccessFinishClickListener.class) {
      __onClick_stub_private(view);
      return;
    }
    // This class is passed as a literal, so the proxy gets this listener's type even though
    // getClass() was already checked above.
    DexAOPEntry.android_view_View_OnClickListener_onClick_proxy(OPSuccessFinishClickListener.class, this, view);
  }
}
