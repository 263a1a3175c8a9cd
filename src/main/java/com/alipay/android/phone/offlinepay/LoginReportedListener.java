/*
 * Second link of the login check chain. It gets the engine's answer on whether a report was
 * already made and, if not, asks the engine for a usability check with a LoginUsableListener that
 * holds this listener. Each link keeps a final reference to the one that created it: the usable
 * listener points to this listener, and this listener points to the task.
 */
package com.alipay.android.phone.offlinepay;

import com.alipay.android.phone.offlinepay.callback.OPCheckResultListener;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "\u6838\u8eab")
public class LoginReportedListener implements OPCheckResultListener {
    /**
     * Static hook shared by every instance. While it is null, the constructor and hasReported run
     * their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The task that created this listener. This class never reads it, but the next link can reach
     * it through this object.
     */
    final LoginCheckTask task;

    public LoginReportedListener(LoginCheckTask task) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{task});
            if (code != null) {
                // A patched constructor supplies the enclosing task through field value 0 instead
                // of the argument.
                this.task = (LoginCheckTask) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.task = task;
    }

    @Override // com.alipay.android.phone.offlinepay.callback.OPCheckResultListener
    public void hasReported(boolean reported) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null
                && PatchProxy.proxy(Boolean.valueOf(reported), this, redirect, "1", boolean.class, void.class).isSupported) {
            return;
        }
        // A true result ends the chain. Only false goes on to the usability check, whose listener
        // decides whether to report.
        if (!reported) {
            OfflinePayEngine.getInstance().checkUsable(new LoginUsableListener(this));
        }
    }
}
