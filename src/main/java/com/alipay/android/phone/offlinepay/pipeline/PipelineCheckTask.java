/*
 * Starts, when run, the engine's check-and-report chain with a PipelineReportedListener that holds
 * this task, then starts log upload. Both calls go to the OfflinePayEngine singleton. run either
 * forwards to the DexAOP proxy or calls __run_stub_private. __run_stub reaches the same body, and
 * each method first lets the ChangeQuickRedirect patch take the call.
 */
package com.alipay.android.phone.offlinepay.pipeline;

import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Background task scheduled by OfflinePayPipeline. It starts the check-and-report chain and then
 * starts log upload.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class PipelineCheckTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * Static hook shared by every instance. While it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The pipeline that scheduled this task. This class never reads it, but the listener can reach
     * it through this task.
     */
    final OfflinePayPipeline pipeline;

    public PipelineCheckTask(OfflinePayPipeline offlinepaypipeline) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "0", new Object[]{offlinepaypipeline});
            if (constructorCode != null) {
                // The final pipeline field must be assigned on both paths. The patched path takes
                // it from the patch's first field value.
                this.pipeline = (OfflinePayPipeline) constructorCode.getFieldValue(0);
                constructorCode.afterSuper(this);
                return;
            }
        }
        this.pipeline = offlinepaypipeline;
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // A supported patch result replaces the whole body, so neither the check nor the upload
        // starts.
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        // uploadLog is not tied to the PipelineReportedListener callback. It is called whatever the
        // check reports.
        OfflinePayEngine.getInstance().checkAndReport(new PipelineReportedListener(this));
        // 日志上传
        OfflinePayEngine.getInstance().uploadLog();
    }

    public void __run_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        // Goes straight to the body without the DexAOP check, so a proxy that calls back here does
        // not loop into itself.
        __run_stub_private();
    }

    /**
     * Same dispatch as OfflinePayPipeline.run: the DexAOP proxy is used only for this exact class
     * with flag bit 2 set, otherwise the private body runs.
     */
    @Override
    public void run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // Hand the call to the DexAOP proxy when run interception is enabled
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == PipelineCheckTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(PipelineCheckTask.class, this);
            return;
        }
        // Reached when the DexAOP hook is off or when this object is a subclass.
        __run_stub_private();
    }
}
