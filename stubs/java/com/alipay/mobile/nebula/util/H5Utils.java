// Stand-in for the H5 container's utilities: looks up the sign-in provider by class name.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.nebula.provider.H5LoginProvider;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class H5Utils {
    private static final H5LoginProvider sLoginProvider = new H5LoginProvider();

    public static Object getProvider(String className) {
        if (H5LoginProvider.class.getName().equals(className)) {
            return sLoginProvider;
        }
        return null;
    }
}
