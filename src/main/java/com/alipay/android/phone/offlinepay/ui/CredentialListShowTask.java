/*
 * Carries one data string from CredentialListDataCallback to the activity on the main thread. When
 * run, it calls CredentialListActivity.callUpdateUI with the callback's activity and the stored
 * string. run picks between the DexAOP run proxy and the private body. __run_stub is the public
 * method of the Runnable_run__stub interface. Each of the three methods first offers its call to a
 * patch.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Runnable posted to the main looper that carries the loaded data string back to the activity.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CredentialListShowTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * Patch hook indexes: "0" for the constructor, "1" for __run_stub, "2" for the private body
     * and "3" for run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The activity is reached through this callback when the task runs, not copied into the task.
     */
    final CredentialListDataCallback callback;
    /**
     * Result string as onResult received it. It is passed on unchanged, whether null, empty or
     * full.
     */
    final String data;

    public CredentialListShowTask(CredentialListDataCallback callback, String str) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // With a patch-supplied ConstructorCode, both final fields come from its field values
            // 0 and 1 instead of the arguments; each branch must assign both finals exactly once.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{callback, str});
            if (code != null) {
                this.callback = (CredentialListDataCallback) code.getFieldValue(0);
                this.data = (String) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.callback = callback;
        this.data = str;
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        // Runs on the thread that calls run. The posting side puts that on the main looper, which
        // is why the UI update is made here.
        CredentialListActivity.callUpdateUI(this.callback.activity, this.data);
    }

    /**
     * Public stub method required by Runnable_run__stub. It forwards to the private body unless a
     * patch takes the call.
     */
    public void __run_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        __run_stub_private();
    }

    @Override
    public void run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // The AOP proxy is used only when bit 2 of DexAOPCenter.sFlag is set and the instance is
        // exactly this class; otherwise the body runs directly.
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == CredentialListShowTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(CredentialListShowTask.class, this);
            return;
        }
        __run_stub_private();
    }
}
