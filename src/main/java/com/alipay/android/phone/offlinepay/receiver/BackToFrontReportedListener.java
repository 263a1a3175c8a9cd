/*
 * Middle link of the foreground chain. It receives whether checkAndReport sent data and, only when
 * it did not, starts a usability check whose result goes to a BackToFrontUsableListener. It
 * mirrors PipelineReportedListener, but for the chain that BackToFrontCheckTask starts.
 */
package com.alipay.android.phone.offlinepay.receiver;

import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.callback.OPCheckResultListener;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Receives the result of checkAndReport. Only when nothing was reported does it go on to a
 * usability check.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class BackToFrontReportedListener implements OPCheckResultListener {
    /**
     * Patch hook. When it is set, the constructor offers its call under index "0" and hasReported
     * under index "1".
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Task that called checkAndReport. It is assigned once on either constructor path.
     */
    final BackToFrontCheckTask task;

    public BackToFrontReportedListener(final BackToFrontCheckTask runnable) {
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // A patch-supplied ConstructorCode provides the field value instead of the argument.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{runnable});
            if (code != null) {
                this.task = (BackToFrontCheckTask) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.task = runnable;
    }

    @Override
    public void hasReported(final boolean reported) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null
                && PatchProxy.proxy(Boolean.valueOf(reported), this, redirect, "1", boolean.class, void.class).isSupported) {
            return;
        }
        // An earlier report ends the chain here. This prevents a second report for the same
        // foreground event.
        if (reported) {
            return;
        }
        // The next listener keeps a reference to this one, which keeps the chain reachable until
        // the callback fires.
        OfflinePayEngine.getInstance().checkUsable(new BackToFrontUsableListener(this));
    }

}
