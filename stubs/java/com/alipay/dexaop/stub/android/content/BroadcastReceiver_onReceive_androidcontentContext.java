// Stand-in for the AOP framework's stub holder for BroadcastReceiver.onReceive(Context, Intent): holds its stub interface.
package com.alipay.dexaop.stub.android.content;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class BroadcastReceiver_onReceive_androidcontentContext {

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface androidcontentIntent_stub {
        void __onReceive_stub(Context context, Intent intent);
    }
}
