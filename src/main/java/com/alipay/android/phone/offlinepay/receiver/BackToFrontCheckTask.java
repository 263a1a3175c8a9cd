/*
 * Runnable that starts the foreground check chain. When run, it asks OfflinePayEngine to check and
 * report, and passes a BackToFrontReportedListener that points back to this task. run picks
 * between handing itself to the DexAOP run proxy and calling the private body directly. __run_stub
 * is the public method of the Runnable_run__stub interface and only forwards to that body. Each of
 * the three methods first offers its call to a patch under its own index.
 */
package com.alipay.android.phone.offlinepay.receiver;

import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Delayed task posted by BackToFrontReceiver. It starts the check-and-report chain through
 * OfflinePayEngine.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class BackToFrontCheckTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * Patch hook indexes: "0" for the constructor, "1" for __run_stub, "2" for the private body
     * and "3" for run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receiver this task was made for. It is kept so the chain links back from the task to its
     * receiver.
     */
    final BackToFrontReceiver receiver;

    public BackToFrontCheckTask(final BackToFrontReceiver backToFrontReceiver) {
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // With a patch ConstructorCode, the receiver field is read from it and the argument is
            // ignored.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{backToFrontReceiver});
            if (code != null) {
                this.receiver = (BackToFrontReceiver) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.receiver = backToFrontReceiver;
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        // The outcome comes back through the listener, which may go on to a usability check and a
        // report.
        OfflinePayEngine.getInstance().checkAndReport(new BackToFrontReportedListener(this));
    }

    /**
     * Public stub method required by Runnable_run__stub. Without a patch it forwards straight to
     * the private body.
     */
    public void __run_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        this.__run_stub_private();
    }


    @Override
    public void run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // A patch that handles run replaces both the flag check and the body, so no
        // check-and-report starts.
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // Same dispatch rule as the receiver. The DexAOPEntry proxy is taken only when bit 2 of
        // sFlag is set and the object is exactly this class. Otherwise the private body runs
        // directly.
        if ((DexAOPCenter.sFlag & 2) != 0 && this.getClass() == com.alipay.android.phone.offlinepay.receiver.BackToFrontCheckTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(BackToFrontCheckTask.class, this);
        } else {
            this.__run_stub_private();
        }
    }
}
