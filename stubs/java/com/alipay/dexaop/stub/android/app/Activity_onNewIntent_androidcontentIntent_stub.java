// Stand-in for the AOP framework's stub interface of Activity.onNewIntent(Intent): the woven class exposes its original body as this method.
package com.alipay.dexaop.stub.android.app;

import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface Activity_onNewIntent_androidcontentIntent_stub {
    void __onNewIntent_stub(Intent intent);
}
