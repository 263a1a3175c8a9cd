/*
 * Listens for a broadcast whose action matches BROUGHT_TO_FOREGROUND and, on a match, schedules a
 * BackToFrontCheckTask on a background executor after a delay taken from configuration. onReceive
 * either hands the call to the DexAOP proxy or runs __onReceive_stub_private directly, and
 * __onReceive_stub is a public path into the same private body. Every constructor and method first
 * checks the static changeQuickRedirect. When PatchProxy reports the call as supported, the
 * regular body is skipped.
 */
package com.alipay.android.phone.offlinepay.receiver;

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
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class BackToFrontReceiver extends BroadcastReceiver implements BroadcastReceiver_onReceive_androidcontentContext.androidcontentIntent_stub {
    /**
     * Tag for OpLogcat entries: the simple class name, "BackToFrontReceiver".
     */
    static final String          TAG                   = BackToFrontReceiver.class.getSimpleName();
    /**
     * Compared case-insensitively against the intent action, so a differently cased action still
     * triggers the check.
     */
    public static final String BROUGHT_TO_FOREGROUND = "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND";
    /**
     * Null unless assigned elsewhere; while it is null, each member runs its own body without
     * consulting PatchProxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BackToFrontReceiver() {
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // Each member passes its own id to PatchProxy: "1" here, "2" for __onReceive_stub, "3"
            // for the private body and "5" for onReceive.
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    private void __onReceive_stub_private(Context context, Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{context, intent, Context.class, Intent.class, void.class},
                this, redirect, "3").isSupported) {
            return;
        }
        // Logged for every broadcast received, before the intent or its action is checked.
        OpLogcat.i(TAG, "BackToFrontReceiver onReceive");
        // A null intent or a null action ends here, because equalsIgnoreCase(null) returns false.
        if (intent == null || !BROUGHT_TO_FOREGROUND.equalsIgnoreCase(intent.getAction())) {
            return;
        }
        // check and report asynchronously after the configured delay
        BackToFrontCheckTask task = new BackToFrontCheckTask(this);
        // DexAOPEntry is notified of the new Runnable before it is handed to the executor.
        DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
        AsyncTaskExecuteUtils.execute(task, ConfigServiceUtils.getCheckAndReportDelayMs());
    }

    /**
     * Runs its own patch check under id "2" and otherwise goes straight to the private body,
     * skipping the sFlag test in onReceive.
     */
    public void __onReceive_stub(Context context, Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{context, intent, Context.class, Intent.class, void.class},
                this, redirect, "2").isSupported) {
            return;
        }
        __onReceive_stub_private(context, intent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{context, intent, Context.class, Intent.class, void.class},
                this, redirect, "5").isSupported) {
            return;
        }
        // The proxy path is taken only when bit 2 of sFlag is set and the runtime class is exactly
        // this one, so a subclass always runs the private body directly.
        if ((DexAOPCenter.sFlag & 2) != 0 && this.getClass() == com.alipay.android.phone.offlinepay.receiver.BackToFrontReceiver.class) {
            DexAOPEntry.android_content_BroadcastReceiver_onReceive_proxy(BackToFrontReceiver.class, this, context, intent);
        } else {
            __onReceive_stub_private(context, intent);
        }
    }
}
