// Stand-in for the device authenticator's request message: which authenticator to use.
package com.alipay.security.mobile.auth.message;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AuthenticatorMessage {
    private int mAuthenticatorType;

    public void setAuthenticatorType(int authenticatorType) {
        mAuthenticatorType = authenticatorType;
    }
}
