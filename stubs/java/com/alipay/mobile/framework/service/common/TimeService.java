// Stand-in for the wallet framework's server-time service: this machine's clock.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class TimeService {

    public long getServerTime(boolean containTimeZone) {
        return System.currentTimeMillis();
    }
}
