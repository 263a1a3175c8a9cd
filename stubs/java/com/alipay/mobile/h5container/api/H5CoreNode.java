// Stand-in for the H5 container's page node that a plugin is attached to.
package com.alipay.mobile.h5container.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface H5CoreNode {
}
