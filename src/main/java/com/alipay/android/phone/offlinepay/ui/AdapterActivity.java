/*
 * Stamps the activity's intent with a fixed app_id extra and the FLAG_ACTIVITY_NO_USER_ACTION flag
 * before BaseActivity handles it, both when the activity is created and when a new intent arrives.
 * Every method first gives the static changeQuickRedirect hook a chance to run instead, and if the
 * patch reports the call supported, the original body is skipped. onCreate and onNewIntent call
 * the private bodies directly for subclasses, while the public __onCreate_stub and
 * __onNewIntent_stub entry points forward to those same bodies.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Activity_onCreate_androidosBundle_stub;
import com.alipay.dexaop.stub.android.app.Activity_onNewIntent_androidcontentIntent_stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ui.BaseActivity;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public abstract class AdapterActivity extends BaseActivity implements Activity_onCreate_androidosBundle_stub, Activity_onNewIntent_androidcontentIntent_stub {
    /**
     * Written into each intent as the app_id extra by prepareIntent; the value is a string,
     * leading minus sign included, not a number.
     */
    public static final String ADAPTER_APPID = "-20000669";
    // hot-patch hook: when set, a patch may replace the body of each method
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When a patch supplies ConstructorCode, afterSuper runs on the new instance and the
     * constructor returns; without a patch the constructor adds nothing beyond super().
     */
    public AdapterActivity() {
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    private void __onCreate_stub_private(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "2", Bundle.class, void.class).isSupported) {
            return;
        }
        // The intent is stamped before super.onCreate so the app_id extra and flag are already on
        // it when BaseActivity's onCreate runs.
        prepareIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    private void __onNewIntent_stub_private(Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(intent, this, redirect, "4", Intent.class, void.class).isSupported) {
            return;
        }
        // Same order for a redelivered intent: stamp it first, then let BaseActivity handle it.
        prepareIntent(intent);
        super.onNewIntent(intent);
    }

    private void prepareIntent(Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(intent, this, redirect, "7", Intent.class, void.class).isSupported) {
            return;
        }
        // putExtra overwrites any app_id the sender set, so every intent passing through here ends
        // up carrying ADAPTER_APPID.
        intent.putExtra("app_id", ADAPTER_APPID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    }

    /**
     * Public entry point of the DexAOP stub interface; it only forwards to the private body, and
     * its patch id differs from onCreate's so each can be patched on its own.
     */
    @Override
    public void __onCreate_stub(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "1", Bundle.class, void.class).isSupported) {
            return;
        }
        __onCreate_stub_private(savedInstanceState);
    }

    @Override
    public void __onNewIntent_stub(Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(intent, this, redirect, "3", Intent.class, void.class).isSupported) {
            return;
        }
        __onNewIntent_stub_private(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "5", Bundle.class, void.class).isSupported) {
            return;
        }
        // subclasses run directly; only this exact class goes through the DexAOP proxy
        if (getClass() != AdapterActivity.class) {
            __onCreate_stub_private(savedInstanceState);
            return;
        }
        DexAOPEntry.android_app_Activity_onCreate_proxy(AdapterActivity.class, this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(intent, this, redirect, "6", Intent.class, void.class).isSupported) {
            return;
        }
        if (getClass() != AdapterActivity.class) {
            __onNewIntent_stub_private(intent);
            return;
        }
        DexAOPEntry.android_app_Activity_onNewIntent_proxy(AdapterActivity.class, this, intent);
    }
}
