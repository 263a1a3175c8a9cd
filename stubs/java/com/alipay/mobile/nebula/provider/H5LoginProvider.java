// Stand-in for the H5 container's sign-in provider: the logged-in user id from system property offlinepay.userId (default 2088000000000001).
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class H5LoginProvider {

    public String getUserId() {
        return System.getProperty("offlinepay.userId", "2088000000000001");
    }
}
