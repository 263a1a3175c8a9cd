// Stand-in for the AOP framework's stub holder for android.view.View callbacks: holds the stub interface of View.OnClickListener.onClick.
package com.alipay.dexaop.stub.android.view;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class View {

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface OnClickListener_onClick_androidviewView_stub {
        void __onClick_stub(android.view.View view);
    }
}
