// Stand-in for the wallet's code library: the code formats the module draws.
package com.alipay.android.phone.wallet.minizxing;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public enum BarcodeFormat {
    QR_CODE,
    CODE_128
}
