// Stand-in for the hot-patch framework's redirect type: no patch is ever installed, so every redirect field stays null.
package com.alipay.instantrun;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface ChangeQuickRedirect {
}
