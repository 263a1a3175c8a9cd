/*
 * Starts the offline pay pipeline in the background after a configured delay. A call to run first
 * goes through the optional patch redirect. When DexAOP run interception is on, run hands the call
 * to DexAOPEntry. Otherwise it falls through to __run_stub_private, which builds the check task
 * and queues it. Any Throwable raised while building or queueing the task is logged, so run itself
 * does not throw.
 */
package com.alipay.android.phone.offlinepay.pipeline;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Entry runnable of the pipeline. It only schedules PipelineCheckTask on the async executor and
 * returns without waiting for it.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OfflinePayPipeline implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Computed once at class load and used for every log line of this class.
     */
    final static String TAG = OfflinePayPipeline.class.getSimpleName();

    public OfflinePayPipeline() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "1");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Gives PipelineUsableListener access to this class's tag for its log line.
     */
    static String getTag() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "4", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return TAG;
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        OpLogcat.i(TAG, "OfflinePayPipeline run");
        try {
            // The task receives this pipeline instance, so each run creates a new task tied to the
            // same runnable.
            PipelineCheckTask task = new PipelineCheckTask(this);
            // The new Runnable is reported to DexAOP before it is queued.
            DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
            // The delay is read from ConfigServiceUtils on each run, so a changed config affects
            // the next scheduling without needing a new pipeline object.
            AsyncTaskExecuteUtils.execute(task, ConfigServiceUtils.getCheckAndReportDelayMs());

        } catch (Throwable ex) {
            OpLogcat.w(TAG, "OfflinePayPipeline ex: ", ex);
        }
    }

    /**
     * Unlike run, this goes straight to the private body with no DexAOP flag check, under its own
     * redirect key "2".
     */
    public void __run_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        __run_stub_private();
    }

    @Override
    public void run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "5", void.class).isSupported) {
            return;
        }
        // Hand the call to the DexAOP proxy when run interception is enabled
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == OfflinePayPipeline.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(OfflinePayPipeline.class, this);
            return;
        }
        __run_stub_private();
    }
}
