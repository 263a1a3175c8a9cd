/*
 * Starts the offline-pay flow when the app framework starts or restarts this application. onCreate
 * keeps the launch bundle, and onStart passes it to startOfflineEngine, while onRestart passes the
 * bundle it receives. startOfflineEngine routes on the bundle's "action" value: "openOrderList",
 * in any letter case, opens the credential activity through the controller. Any other value sends
 * the bundle's "code" to the engine's startWithCode and then destroys the app. A null bundle only
 * destroys the app.
 */
package com.alipay.android.phone.offlinepay.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.offlinepay.OfflinePayController;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.callback.OPResultListener;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ActivityApplication;

/**
 * offline pay app
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OfflinePayApp extends ActivityApplication {
    private static final String TAG = OfflinePayApp.class.getSimpleName();

    private Bundle mParams;

    @Override
    protected void onCreate(Bundle bundle) {
        // Held for onStart, which runs after creation; a restart uses its own bundle instead.
        mParams = bundle;
    }

    @Override
    protected void onRestart(Bundle bundle) {
        OpLogcat.i(TAG, "onRestart");
        startOfflineEngine(bundle);
    }

    @Override
    protected void onStart() {
        OpLogcat.i(TAG, "onStart");
        startOfflineEngine(mParams);
    }

    private void startOfflineEngine(Bundle bundle) {
        OpLogcat.i(TAG, "startOfflineEngine 1");
        if (bundle == null) {
            destroy(null);
            return;
        }
        OpLogcat.i(TAG, "startOfflineEngine 2");

        String action = bundle.getString("action");
        if (!TextUtils.isEmpty(action) && "openOrderList".equalsIgnoreCase(action)) {
            OpLogcat.i(TAG, "startCredentialActivity");
            // This branch never calls destroy, so the app stays alive while the credential screen
            // is shown.
            OfflinePayController.getInstance().startCredentialActivity();
        } else {
            String code = bundle.getString("code");

            // The listener ignores both the result code and the error code.
            OfflinePayEngine.getInstance().startWithCode("startApp", code, new OPResultListener() {
                @Override
                public void onComplete(String code, String errorCode) {

                }
            });
            // Runs as soon as startWithCode returns, without waiting for the listener's
            // onComplete.
            destroy(null);
        }
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onDestroy(Bundle bundle) {

    }

    @Override
    public String getEntryClassName() {
        return null;
    }
}
