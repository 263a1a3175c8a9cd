// Stand-in for the payment SDK's terminal id.
package com.alipay.android.app.helper;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class Tid {
    private final String mTid;

    Tid(String tid) {
        mTid = tid;
    }

    public String getTid() {
        return mTid;
    }
}
