/*
 * Moves the result of loading the offline order codes onto the main thread. onResult wraps the
 * data string in a CredentialListShowTask and posts it to a Handler on the main looper. When the
 * task runs, it passes the string to the activity through CredentialListActivity.callUpdateUI.
 * onResult itself touches no views and does not parse the data.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Result callback for getOfflineOrderCode. It keeps a reference to the activity until the posted
 * task has run.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CredentialListDataCallback implements OfflineCodeStoreHelper.DataStrCallback {
    /**
     * Patch hook. When it is set, the constructor offers its call under index "0" and onResult
     * under index "1".
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Activity to update. CredentialListShowTask reads it through this field when it runs.
     */
    final CredentialListActivity activity;

    public CredentialListDataCallback(CredentialListActivity activity) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{activity});
            if (code != null) {
                this.activity = (CredentialListActivity) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(data, this, redirect, "1", String.class, void.class).isSupported) {
            return;
        }
        // A new Handler is made for each result. Because it is bound to the main looper, the task
        // runs on the UI thread whichever thread delivered the data.
        Handler handler = new Handler(Looper.getMainLooper());
        CredentialListShowTask task = new CredentialListShowTask(this, data);
        // The runnable is registered with the AOP layer before it is posted through the handler
        // proxy.
        DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
        DexAOPEntry.hanlerPostProxy(handler, task);
    }
}
