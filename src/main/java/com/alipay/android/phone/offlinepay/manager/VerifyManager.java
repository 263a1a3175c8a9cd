/*
 * Routes an offline-pay verification request by mode: the fingerprint mode runs the security
 * authenticator, "none" passes at once, and any other mode fails. Results go back only through
 * VerifyCallBackListener as a success flag plus a code. On fingerprint failure, the
 * authenticator's own code is replaced by the finger-verify error constant. When the task carries
 * a logger, the start and end of the biometric check are added as trace entries.
 */
package com.alipay.android.phone.offlinepay.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.log.OpLogger;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.android.phone.seauthenticator.iotauth.authmanager.AuthenticatorManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

/**
 * Class說明 Verify管理器
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product",
        Product = "核身")
public class VerifyManager {
    static final String TAG = VerifyManager.class.getSimpleName();
    /**
     * volatile makes a fully built instance visible to other threads under the double-checked
     * locking below.
     */
    private static volatile VerifyManager instance;

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    instance = new VerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Modes are matched case-insensitively, so "TOUCHID" also starts the fingerprint check. A null
     * mode matches nothing and fails. listener must be non-null on every path.
     */
    public void startVerify(OPayTask oPayTask, Activity activity, String mode, VerifyCallBackListener listener) {
        if ("touchId".equalsIgnoreCase(mode)) {
            OpLogcat.i(TAG, "start touchid");
            startFpCheck(oPayTask, activity, listener);

        } else if ("none".equalsIgnoreCase(mode)) {
            // 100 is the same code the fingerprint path treats as success, so callers see one
            // success code from both paths.
            listener.onVerifyResponse(true, 100);
        } else {
            listener.onVerifyResponse(false, OPConstants.ERROR_CODE_FINGER_VERIFY);
        }
    }

    private void startFpCheck(OPayTask oPayTask, Activity activity, final VerifyCallBackListener listener) {
        String userId = CommonUtils.getUserId();
        OpLogcat.i(TAG, "start startFpCheck");
        AuthenticatorManager authenticatorManager = AuthenticatorManager.getInstance(activity);
        AuthenticatorMessage msg = new AuthenticatorMessage();
        // authenticator type 3: fingerprint
        msg.setAuthenticatorType(3);
        // A null task gives a null logger, and both trace steps are then skipped.
        final OpLogger logger = oPayTask == null ? null : oPayTask.getLogger();
        if (logger != null) {
            JSONObject json = new JSONObject();
            json.put("action", "bioStart");
            logger.addTrace(json);
        }
        authenticatorManager.startAuth(activity, msg, new AuthenticatorManager.Callback() {

            @Override
            public void onResult(AuthenticatorResponse result) {
                int resultCode = result.getResult();
                OpLogcat.i(TAG, "start resultCode:" + resultCode);
                if (logger != null) {
                    JSONObject json = new JSONObject();
                    json.put("action", "bioEnd");
                    json.put("bioResult", String.valueOf(resultCode));
                    logger.addTrace(json);
                }
                // Only exactly 100 counts as success. For example, a result of 101 is reported as
                // false with ERROR_CODE_FINGER_VERIFY, and the raw 101 survives only in the log
                // and the bioResult trace.
                if (resultCode == 100) {
                    OpLogcat.i(TAG, "verify success");
                    listener.onVerifyResponse(true, resultCode);
                } else {
                    OpLogcat.i(TAG, "verify fail code:" + resultCode);
                    listener.onVerifyResponse(false, OPConstants.ERROR_CODE_FINGER_VERIFY);
                }
            }
        }, userId);
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown",
            Level = "product", Product = "核身")
    public interface VerifyCallBackListener {
        void onVerifyResponse(boolean isSuccess, int resultCode);
    }
}
