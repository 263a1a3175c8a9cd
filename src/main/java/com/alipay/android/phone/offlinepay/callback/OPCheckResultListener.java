/*
 * Single-method callback that hands back one boolean through hasReported.
 */
package com.alipay.android.phone.offlinepay.callback;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface OPCheckResultListener {

    void hasReported(boolean result);
}
