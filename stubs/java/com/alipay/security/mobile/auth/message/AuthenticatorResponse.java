// Stand-in for the device authenticator's answer: its result code (100 = passed).
package com.alipay.security.mobile.auth.message;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AuthenticatorResponse {
    private final int mResult;

    public AuthenticatorResponse(int result) {
        mResult = result;
    }

    public int getResult() {
        return mResult;
    }
}
