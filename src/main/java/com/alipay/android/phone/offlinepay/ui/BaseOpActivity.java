/*
 * Base for the module's screens: on creation it applies the OPTranslucentBaseTheme style before
 * the parent chain runs, then asks for portrait orientation while swallowing any failure of that
 * request, and it closes without a transition animation. Resume and pause add nothing beyond the
 * parent calls but keep the same dispatch as creation: patch hook first, then the private body for
 * subclasses or the DexAOP proxy for an exact instance. Its own static changeQuickRedirect hides
 * AdapterActivity's, so patch ids are numbered per class and a patch for one class does not touch
 * the other's methods.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Activity_onCreate_androidosBundle_stub;
import com.alipay.dexaop.stub.android.app.Activity_onPause__stub;
import com.alipay.dexaop.stub.android.app.Activity_onResume__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 *
 * 所有交互界面 子类
 *
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public abstract class BaseOpActivity extends AdapterActivity implements Activity_onCreate_androidosBundle_stub, Activity_onPause__stub, Activity_onResume__stub {
    // hot-patch hook: when set, a patch may replace the body of each method
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = BaseOpActivity.class.getSimpleName();

    public BaseOpActivity() {
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    private void __onCreate_stub_private(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "3", Bundle.class, void.class).isSupported) {
            return;
        }
        // The theme must be set before super.onCreate so that windows and views created down the
        // chain use it; the super call reaches AdapterActivity, which stamps the intent before
        // BaseActivity runs.
        this.setTheme(R.style.OPTranslucentBaseTheme);
        super.onCreate(savedInstanceState);
        // Portrait is requested only after the parent chain has created the activity, and the call
        // goes through the override below, so a refusal from the platform is logged rather than
        // aborting onCreate.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * override setRequestedOrientation to keep the system from crashing
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null
                && PatchProxy.proxy(Integer.valueOf(requestedOrientation), this, redirect, "12", int.class, void.class).isSupported) {
            return;
        }
        // Any Throwable, errors included, is caught; the activity then keeps whatever orientation
        // the platform chose, and only an info-level line without the exception detail is logged.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Throwable e) {
            OpLogcat.i(TAG, "setRequestedOrientation error");
        }
    }

    private void __onResume_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "7", void.class).isSupported) {
            return;
        }
        // The private resume and pause bodies add nothing beyond the superclass call; both the
        // stub entry point and the direct subclass path end here.
        super.onResume();
    }

    private void __onPause_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "5", void.class).isSupported) {
            return;
        }
        super.onPause();
    }

    @Override
    public void finish() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "8", void.class).isSupported) {
            return;
        }
        // finish comes first and the transition override right after it, the order the platform
        // needs for the override to apply to this exit; 0 for both resources means no enter or
        // exit animation.
        super.finish();
        // disable animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void __onCreate_stub(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "2", Bundle.class, void.class).isSupported) {
            return;
        }
        __onCreate_stub_private(savedInstanceState);
    }

    @Override
    public void __onPause_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "4", void.class).isSupported) {
            return;
        }
        __onPause_stub_private();
    }

    @Override
    public void __onResume_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "6", void.class).isSupported) {
            return;
        }
        __onResume_stub_private();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "9", Bundle.class, void.class).isSupported) {
            return;
        }
        // subclasses run directly; only this exact class goes through the DexAOP proxy
        if (getClass() != BaseOpActivity.class) {
            __onCreate_stub_private(savedInstanceState);
            return;
        }
        DexAOPEntry.android_app_Activity_onCreate_proxy(BaseOpActivity.class, this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "10", void.class).isSupported) {
            return;
        }
        // Same split as onCreate: subclass instances pause and resume through the private bodies
        // directly.
        if (getClass() != BaseOpActivity.class) {
            __onPause_stub_private();
            return;
        }
        DexAOPEntry.android_app_Activity_onPause_proxy(BaseOpActivity.class, this);
    }

    @Override
    protected void onResume() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "11", void.class).isSupported) {
            return;
        }
        if (getClass() != BaseOpActivity.class) {
            __onResume_stub_private();
            return;
        }
        DexAOPEntry.android_app_Activity_onResume_proxy(BaseOpActivity.class, this);
    }
}
