/*
 * Wires the back-to-home button to OPFailActivity's static callFinishThis with the stored
 * activity. onClick either runs the private body directly or routes an exact instance through the
 * DexAOP click proxy. __onClick_stub is the public method of the stub interface. Each of the three
 * methods first offers its call to a patch under its own index.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.view.View;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Click listener for the back_to_home button. It behaves the same as the ok button and ends the
 * screen through callFinishThis and finishThis.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPFailBackHomeClickListener implements View.OnClickListener,
        com.alipay.dexaop.stub.android.view.View.OnClickListener_onClick_androidviewView_stub {
    /**
     * Patch hook indexes: "0" for the constructor, "1" for __onClick_stub, "2" for the private
     * body and "3" for onClick.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Activity to close. It is passed to callFinishThis on every click.
     */
    final OPFailActivity activity;

    public OPFailBackHomeClickListener(OPFailActivity oPFailActivity) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // With a patch-supplied ConstructorCode, the activity comes from field value 0 instead
            // of the argument, and afterSuper runs before returning.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{oPFailActivity});
            if (code != null) {
                this.activity = (OPFailActivity) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.activity = oPFailActivity;
    }

    /**
     * Real click body. The clicked view is not used; every click finishes the activity.
     */
    private void __onClick_stub_private(View v) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "2", View.class, void.class).isSupported) {
            return;
        }
        OPFailActivity.callFinishThis(this.activity);
    }

    /**
     * Public stub method required by the OnClickListener_onClick stub interface. It forwards to
     * the private body unless a patch takes the call.
     */
    public void __onClick_stub(View v) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "1", View.class, void.class).isSupported) {
            return;
        }
        __onClick_stub_private(v);
    }

    @Override
    public void onClick(View v) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "3", View.class, void.class).isSupported) {
            return;
        }
        // Only an instance of exactly this class goes through the AOP proxy; subclasses run the
        // body directly.
        if (getClass() != OPFailBackHomeClickListener.class) {
            __onClick_stub_private(v);
            return;
        }
        // No DexAOPCenter.sFlag test is made here, unlike run in the task classes. Without a
        // patch, an exact instance is always handed to the click proxy together with its class and
        // the view.
        DexAOPEntry.android_view_View_OnClickListener_onClick_proxy(OPFailBackHomeClickListener.class, this, v);
    }
}
