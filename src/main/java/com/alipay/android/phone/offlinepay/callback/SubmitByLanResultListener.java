/*
 * Single-method callback that hands back one result string through onResult.
 */
package com.alipay.android.phone.offlinepay.callback;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface SubmitByLanResultListener {
    public void onResult(String result);
}
