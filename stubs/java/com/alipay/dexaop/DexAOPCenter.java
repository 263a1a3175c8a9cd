// Stand-in for the AOP framework's switchboard: no interception is switched on, so the flags stay 0.
package com.alipay.dexaop;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class DexAOPCenter {
    public static int sFlag = 0;
}
