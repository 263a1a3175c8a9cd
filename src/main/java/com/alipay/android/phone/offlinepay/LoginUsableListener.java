/*
 * Last link of the login check chain. It receives the engine's usability result, a status and a
 * JSON payload, logs the result, and decides whether to send a report through the ReportManager
 * singleton. The decision reads OfflinePayEngine's periodic-report check and CurrencyPayManager's
 * rate check on the payload. The status value is not used in the body.
 */
package com.alipay.android.phone.offlinepay;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.callback.OPUsableListener;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.CurrencyPayManager;
import com.alipay.android.phone.offlinepay.manager.ReportManager;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "\u6838\u8eab")
public class LoginUsableListener implements OPUsableListener {
    /**
     * Static hook shared by every instance. While it is null, the constructor and onComplete run
     * their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Enclosing listener. A patched constructor restores it from the patch's field values instead
     * of the argument.
     */
    final LoginReportedListener listener;

    public LoginUsableListener(LoginReportedListener listener) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{listener});
            if (code != null) {
                this.listener = (LoginReportedListener) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.listener = listener;
    }

    @Override // com.alipay.android.phone.offlinepay.callback.OPUsableListener
    public void onComplete(boolean usable, int status, JSONObject data) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // The patch call takes one array: the three arguments in slots 0 to 2, their types in
            // slots 3 to 5, and the return type in slot 6.
            Object[] args = new Object[7];
            args[0] = usable;
            args[3] = boolean.class;
            args[1] = status;
            args[4] = int.class;
            args[2] = data;
            args[5] = JSONObject.class;
            args[6] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "1").isSupported) {
                return;
            }
        }
        // String.valueOf logs the boolean as true or false under LoginReceiver's tag.
        OpLogcat.i(LoginReceiver.getTag(), "AlipayLoginHelper getUsable:" + String.valueOf(usable));
        // Reporting is skipped only when usable is true and neither a periodic nor a currency-rate
        // report is needed. An unusable result always reports.
        if (usable && !OfflinePayEngine.getInstance().needPeriodicReport() && !CurrencyPayManager.needCurrencyPayRateReport(data)) {
            return;
        }
        // The report goes out with a fresh empty list and a null callback, so its outcome is not
        // observed here.
        ReportManager.getInstance().report(new ArrayList(), null);
    }
}
