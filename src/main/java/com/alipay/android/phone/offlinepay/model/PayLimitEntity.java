/*
 * A data holder with two public long limits, one per order and one per day, that callers read and
 * write directly. It has no accessors, so changeQuickRedirect only affects construction.
 */
package com.alipay.android.phone.offlinepay.model;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class PayLimitEntity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts at 0. The code here sets no unit or range, and nothing stops negative values.
     */
    public long orderLimit;
    public long dayLimit;

    /**
     * Same pattern as the other model constructors: if a redirect supplies a ConstructorCode,
     * afterSuper runs and both limits stay 0.
     */
    public PayLimitEntity() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "0");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }
}
