// Stand-in for the AOP framework's stub interface of Activity.onResume: the woven class exposes its original body as this method.
package com.alipay.dexaop.stub.android.app;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface Activity_onResume__stub {
    void __onResume_stub();
}
