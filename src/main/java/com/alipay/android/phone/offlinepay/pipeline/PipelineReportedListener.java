/*
 * Receives the outcome of a check-and-report step that PipelineCheckTask started. When that step
 * sent nothing, it asks OfflinePayEngine to check whether the terminal is usable and hands the
 * result to a PipelineUsableListener built around this listener. Each object in the chain keeps a
 * final reference to the one before it, so the task, this listener and the usability listener stay
 * linked while the callbacks are pending.
 */
package com.alipay.android.phone.offlinepay.pipeline;

import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.callback.OPCheckResultListener;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 检查同步结果的回调，在这里
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class PipelineReportedListener implements OPCheckResultListener {
    /**
     * Patch hook shared by all instances. While it is null every method runs its own body. When it
     * is set, each method first offers its call to PatchProxy under its own index: "0" for the
     * constructor and "1" for hasReported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The task that started the check. The usability listener created in hasReported holds this
     * listener in turn.
     */
    final PipelineCheckTask parent;

    public PipelineReportedListener(PipelineCheckTask offlinepayrunnable) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "0", new Object[]{offlinepayrunnable});
            if (constructorCode != null) {
                // Same rule as the other callbacks: the final parent is set from the patch's first
                // field value on the patched path.
                this.parent = (PipelineCheckTask) constructorCode.getFieldValue(0);
                constructorCode.afterSuper(this);
                return;
            }
        }
        this.parent = offlinepayrunnable;
    }

    /**
     * The usability check runs only when checkAndReport sent nothing. Its possible report
     * therefore never comes on top of one already sent in this run.
     */
    @Override
    public void hasReported(boolean isReport) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null
                && PatchProxy.proxy(Boolean.valueOf(isReport), this, redirect, "1", boolean.class, void.class).isSupported) {
            return;
        }
        // true 代表已上送数据，false代表未上送数据
        if (!isReport) {
            // 检查终端是否可用
            OfflinePayEngine.getInstance().checkUsable(new PipelineUsableListener(this));
        }
    }
}
