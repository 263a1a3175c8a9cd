/*
 * Listens for a broadcast and, when its action matches the login-success string ignoring case,
 * schedules a delayed LoginCheckTask on a background executor. onReceive either hands the call to
 * the DexAOP proxy or runs the private handler directly, and the public stub method reaches the
 * same handler. Every member first passes the call to the patch hook in changeQuickRedirect under
 * its own id string. It skips its own body when the hook reports the call as supported.
 */
package com.alipay.android.phone.offlinepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.content.BroadcastReceiver_onReceive_androidcontentContext;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "\u6838\u8eab")
public class LoginReceiver extends BroadcastReceiver
        implements BroadcastReceiver_onReceive_androidcontentContext.androidcontentIntent_stub {
    /**
     * Action matched by the handler with equalsIgnoreCase, so an action that differs only in case
     * still triggers the check.
     */
    public static final String LOGIN_SUCCESS = "com.alipay.security.login";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Log tag, resolved to the simple class name "LoginReceiver".
     */
    static final String TAG = LoginReceiver.class.getSimpleName();

    public LoginReceiver() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    static String getTag() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "4", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return TAG;
    }

    /**
     * Runs the handler directly, without the DexAOP routing test that onReceive applies.
     */
    public void __onReceive_stub(Context context, Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // Patch arguments are packed as the values at 0 and 1, their parameter types at 2 and
            // 3, and the void return type at 4.
            Object[] args = new Object[5];
            args[0] = context;
            args[2] = Context.class;
            args[1] = intent;
            args[3] = Intent.class;
            args[4] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "2").isSupported) {
                return;
            }
        }
        __onReceive_stub_private(context, intent);
    }

    private void __onReceive_stub_private(Context context, Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[5];
            args[0] = context;
            args[2] = Context.class;
            args[1] = intent;
            args[3] = Intent.class;
            args[4] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "3").isSupported) {
                return;
            }
        }
        OpLogcat.i(TAG, "LoginReceiver onReceive");
        // A null intent or a null action fails this test, because equalsIgnoreCase returns false
        // for null.
        if (intent != null && LOGIN_SUCCESS.equalsIgnoreCase(intent.getAction())) {
            LoginCheckTask task = new LoginCheckTask(this);
            // Reports the newly created Runnable to DexAOPEntry before it is queued.
            DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
            // The delay is read from configuration on each broadcast, so a changed setting applies
            // to the next matching broadcast.
            AsyncTaskExecuteUtils.execute(task, ConfigServiceUtils.getCheckAndReportDelayMs());
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[5];
            args[0] = context;
            args[2] = Context.class;
            args[1] = intent;
            args[3] = Intent.class;
            args[4] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "5").isSupported) {
                return;
            }
        }
        // Route through the AOP proxy when enabled and this is not a subclass
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == LoginReceiver.class) {
            // The proxy receives the class, this receiver and both arguments. This method then
            // returns without running the handler itself.
            DexAOPEntry.android_content_BroadcastReceiver_onReceive_proxy(LoginReceiver.class, this, context, intent);
            return;
        }
        __onReceive_stub_private(context, intent);
    }
}
