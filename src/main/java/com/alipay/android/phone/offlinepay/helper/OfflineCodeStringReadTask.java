/*
 * Carries one storage key and a DataStrCallback to whatever thread runs this task, then has
 * OfflineCodeStoreHelper.loadStringCodeSync read the stored text and deliver it. run either
 * forwards to the DexAOP proxy or calls __run_stub_private. __run_stub reaches the same body, and
 * each method first lets the ChangeQuickRedirect patch take the call.
 */
package com.alipay.android.phone.offlinepay.helper;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Async read for the string getOfflineCodeData; the callback runs on the task's thread and gets
 * null for a missing file.
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "核身", Level = "product")
public final class OfflineCodeStringReadTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * Static hook shared by every instance. While it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives the string read for the key. It is passed to loadStringCodeSync exactly as given to
     * the constructor.
     */
    final OfflineCodeStoreHelper.DataStrCallback callback;
    /**
     * Names the stored entry to read. On the unpatched path it comes from the first constructor
     * argument.
     */
    final String storageKey;

    public OfflineCodeStringReadTask(String str, OfflineCodeStoreHelper.DataStrCallback dataStrCallback) {
        if (changeQuickRedirect != null) {
            // A patched constructor supplies field 0 as callback and field 1 as storageKey, the
            // reverse of the argument order.
            ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{str, dataStrCallback});
            if (proxy != null) {
                this.callback = (OfflineCodeStoreHelper.DataStrCallback) proxy.getFieldValue(0);
                this.storageKey = (String) proxy.getFieldValue(1);
                proxy.afterSuper(this);
                return;
            }
        }
        // On the unpatched path the first argument is the key and the second is the callback. Both
        // are captured at construction and never change.
        this.storageKey = str;
        this.callback = dataStrCallback;
    }

    @Override
    public final void run() {
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "3", Void.TYPE).isSupported) {
            return;
        }
        // With bit 2 of DexAOPCenter.sFlag set, the run is handed to DexAOPEntry instead of the
        // body running here.
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == OfflineCodeStringReadTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(OfflineCodeStringReadTask.class, this);
            return;
        }
        __run_stub_private();
    }

    private final void __run_stub_private() {
        // The body runs only when no hook is installed or the patch does not handle the call.
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", Void.TYPE).isSupported) {
            // Goes through loadStringCodeSync because the string reader in the helper is private.
            OfflineCodeStoreHelper.loadStringCodeSync(this.storageKey, this.callback);
        }
    }

    @Override
    public final void __run_stub() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "1", Void.TYPE).isSupported) {
            __run_stub_private();
        }
    }
}
