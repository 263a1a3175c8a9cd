// Stand-in for the AOP framework's stub interface of Runnable.run: the woven class exposes its original body as this method.
package com.alipay.dexaop.stub.java.lang;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface Runnable_run__stub {
    void __run_stub();
}
