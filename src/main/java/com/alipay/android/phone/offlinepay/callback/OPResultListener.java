/*
 * Single-method callback giving a code and an error code; OfflinePayApp passes an empty one.
 */
package com.alipay.android.phone.offlinepay.callback;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface OPResultListener {

    void onComplete(String code, String errorCode);
}
