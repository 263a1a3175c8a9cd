// Stand-in for the AOP framework's stub interface of ViewGroup.onLayout(boolean, int, int, int, int): the woven class exposes its original body as this method.
package com.alipay.dexaop.stub.android.view;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface ViewGroup_onLayout_boolean$int$int$int$int_stub {
    void __onLayout_stub(boolean changed, int left, int top, int right, int bottom);
}
