// Stand-in for the hot-patch framework's patched-constructor code: never handed out, since no patch is installed.
package com.alipay.instantrun;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface ConstructorCode {
    void afterSuper(Object instance);

    Object getFieldValue(int index);
}
