// Stand-in for the wallet's code library: the QR error correction levels.
package com.alipay.android.phone.wallet.minizxing;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public enum ErrorCorrectionLevel {
    L,
    M,
    Q,
    H
}
