/*
 * Final step of the pipeline check chain. It receives the terminal usability result from
 * OfflinePayEngine, logs it under the pipeline tag, and decides whether ReportManager sends a
 * report. PipelineReportedListener creates it after nothing was reported and is kept as its
 * parent.
 */
package com.alipay.android.phone.offlinepay.pipeline;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.callback.OPUsableListener;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.ReportManager;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;

/**
 * 检查终端可用的结果应当在这里
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class PipelineUsableListener implements OPUsableListener {
    /**
     * Patch hook. When it is set, the constructor offers its call under index "0" and onComplete
     * under index "1".
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Previous listener in the chain. It is assigned exactly once on either constructor path.
     */
    final PipelineReportedListener parent;

    public PipelineUsableListener(PipelineReportedListener soofflinepay) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "0", new Object[]{soofflinepay});
            if (constructorCode != null) {
                // The final parent field must be assigned on both paths. The patched path takes it
                // from the patch's first field value.
                this.parent = (PipelineReportedListener) constructorCode.getFieldValue(0);
                constructorCode.afterSuper(this);
                return;
            }
        }
        this.parent = soofflinepay;
    }

    @Override
    public void onComplete(boolean isUsable, int validPeriodMinutes, JSONObject expireCheckParams) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // The class literals after the values describe the signature (boolean, int,
            // JSONObject, returning void) to the patch.
            Object[] args = new Object[]{Boolean.valueOf(isUsable), Integer.valueOf(validPeriodMinutes),
                    expireCheckParams, boolean.class, int.class, JSONObject.class, void.class};
            if (PatchProxy.proxy(args, this, redirect, "1").isSupported) {
                return;
            }
        }
        // Only isUsable and needPeriodicReport decide the outcome; validPeriodMinutes and
        // expireCheckParams reach only a patch. For example, isUsable true with needPeriodicReport
        // false sends nothing. isUsable false sends without asking the engine at all, because ||
        // stops at the first true operand.
        OpLogcat.i(OfflinePayPipeline.getTag(), "OfflinePayPipeline getUsable:" + isUsable);
        // A report goes out when the terminal is not usable or the engine asks for periodic
        // reporting. A usable terminal without that request sends nothing. The report is sent with
        // an empty list and null.
        if (!isUsable || OfflinePayEngine.getInstance().needPeriodicReport()) {
            // 终端不可用或需要定期上报
            ReportManager.getInstance().report(new ArrayList<>(), null);
        }
    }
}
