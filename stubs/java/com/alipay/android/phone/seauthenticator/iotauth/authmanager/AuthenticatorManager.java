// Stand-in for the device's fingerprint authenticator: status and result both come from system property offlinepay.fingerprint (default 100 = usable / passed).
package com.alipay.android.phone.seauthenticator.iotauth.authmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AuthenticatorManager {
    private static final AuthenticatorManager sInstance = new AuthenticatorManager();

    public static AuthenticatorManager getInstance(Context context) {
        return sInstance;
    }

    private static int deviceCode() {
        try {
            return Integer.parseInt(System.getProperty("offlinepay.fingerprint", "100").trim());
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    public int getOfflineAuthStatus(Context context, int authenticatorType) {
        return deviceCode();
    }

    /**
     * The user's touch is answered on the main thread with the set result.
     */
    public void startAuth(Activity activity, AuthenticatorMessage message, final Callback callback, String userId) {
        final int result = deviceCode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new AuthenticatorResponse(result));
            }
        });
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface Callback {
        void onResult(AuthenticatorResponse response);
    }
}
