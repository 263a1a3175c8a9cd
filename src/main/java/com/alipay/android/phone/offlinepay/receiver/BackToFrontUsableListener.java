/*
 * Receives the terminal usability result for the foreground chain and logs it under the
 * BackToFrontReceiver tag. It asks ReportManager for a report when the terminal is unusable or a
 * periodic report is due. It holds the BackToFrontReportedListener that created it, which ends the
 * chain that began with BackToFrontCheckTask.
 */
package com.alipay.android.phone.offlinepay.receiver;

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
 * Last step of the foreground chain. It receives the usability result and decides whether to
 * report.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class BackToFrontUsableListener implements OPUsableListener {
    /**
     * Patch hook. When it is set, the constructor offers its call under index "0" and onComplete
     * under index "1".
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Listener that started the usability check. It is assigned exactly once on either constructor
     * path.
     */
    final BackToFrontReportedListener
            checkListener;

    public BackToFrontUsableListener(final BackToFrontReportedListener listener) {
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // If the patch supplies a ConstructorCode, the field comes from it and the plain
            // assignment below is skipped.
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "0", new Object[]{listener});
            if (constructorCode != null) {
                this.checkListener = (BackToFrontReportedListener) constructorCode.getFieldValue(0);
                constructorCode.afterSuper(this);
                return;
            }
        }
        this.checkListener = listener;
    }

    @Override
    public void onComplete(final boolean usable, final int code, final JSONObject extra) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // usable and code are autoboxed into the array. The class literals after the values give
        // the patch the signature: boolean, int and JSONObject, returning void.
        if (redirect != null && PatchProxy.proxy(new Object[]{usable, code, extra, boolean.class, int.class,
                JSONObject.class, void.class}, this, redirect, "1").isSupported) {
            return;
        }
        // code and extra take no part in the decision below. For example, usable true with
        // needPeriodicReport false means no report. usable false reports without asking the
        // engine, because || stops at the first true operand.
        OpLogcat.i("BackToFrontReceiver","BackToFrontReceiver getUsable:" + usable);
        // Reports when offline pay is not usable. When it is usable, it reports only if the engine
        // asks for a periodic report. The call passes an empty id list and null.
        if (!usable || OfflinePayEngine.getInstance().needPeriodicReport()) {
            ReportManager.getInstance().report(new ArrayList<String>(),null);
        }
    }
}
