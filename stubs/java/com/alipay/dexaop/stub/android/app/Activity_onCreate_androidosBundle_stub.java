// Stand-in for the AOP framework's stub interface of Activity.onCreate(Bundle): the woven class exposes its original body as this method.
package com.alipay.dexaop.stub.android.app;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface Activity_onCreate_androidosBundle_stub {
    void __onCreate_stub(Bundle savedInstanceState);
}
