/*
 * Starts the check that follows login. Running this task asks the OfflinePayEngine singleton to
 * check and report, and passes a LoginReportedListener that holds this task. run, __run_stub and
 * __run_stub_private each first let an installed ChangeQuickRedirect patch take the call. After
 * that, run either hands the task to the DexAOP proxy or runs the body. Both run and __run_stub
 * end in __run_stub_private, so logic placed anywhere else would be missed by one of the entry
 * paths.
 */
package com.alipay.android.phone.offlinepay;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Runnable scheduled by LoginReceiver after login. It starts the chain checkAndReport, then
 * hasReported, then checkUsable.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "\u6838\u8eab")
public class LoginCheckTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * Static hook shared by every instance. While it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The receiver that created this task. This class never reads it.
     */
    final LoginReceiver receiver;

    public LoginCheckTask(LoginReceiver receiver) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // When the patch returns constructor code, the final field is taken from its field
            // value 0 and the argument is ignored.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{receiver});
            if (code != null) {
                this.receiver = (LoginReceiver) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.receiver = receiver;
    }

    /**
     * Entry used by the AOP proxy. It calls the body directly so that run's flag check does not
     * send it back into the proxy.
     */
    public void __run_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // A supported result means the patch has already handled the call, so the body is skipped.
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        __run_stub_private();
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        // Each run builds new listeners, so running this task twice starts two independent
        // check-and-report chains.
        OfflinePayEngine.getInstance().checkAndReport(new LoginReportedListener(this));
    }

    @Override // java.lang.Runnable
    public void run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // Route through the AOP proxy when enabled and this is not a subclass
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == LoginCheckTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(LoginCheckTask.class, this);
            return;
        }
        // Reached when the DexAOP hook is off or when this object is a subclass, which runs the
        // body here.
        __run_stub_private();
    }
}
