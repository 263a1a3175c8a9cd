// Stand-in for the hot-patch framework's call result: whether a patch handled the call, and its return value.
package com.alipay.instantrun;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
