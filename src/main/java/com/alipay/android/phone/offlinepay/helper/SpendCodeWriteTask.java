/*
 * Writes one string under a key in the group that OfflineCodeStoreHelper.getGroupId returns, using
 * the ZFileCacheUtils.write overload that takes a trailing boolean. The key and content are fixed
 * at construction, and the group is looked up when the body runs. run either forwards to the
 * DexAOP proxy or calls __run_stub_private. __run_stub reaches the same body, and each method
 * first lets the ChangeQuickRedirect patch take the call.
 */
package com.alipay.android.phone.offlinepay.helper;

import com.alipay.android.phone.offlinepay.ZFileCacheUtils;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Async task for saveSpendCodeData; same as OfflineCodeWriteTask except the write passes a
 * trailing true.
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "核身", Level = "product")
public final class SpendCodeWriteTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * Static hook shared by every instance. While it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The text to write. On the unpatched path it comes from the second constructor argument.
     */
    final String content;
    /**
     * The file name inside the group. On the unpatched path it comes from the first constructor
     * argument.
     */
    final String storageKey;

    public SpendCodeWriteTask(String str, String str2) {
        if (changeQuickRedirect != null) {
            // A patched constructor supplies field 0 as content and field 1 as storageKey, the
            // reverse of the argument order.
            ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{str, str2});
            if (proxy != null) {
                this.content = (String) proxy.getFieldValue(0);
                this.storageKey = (String) proxy.getFieldValue(1);
                proxy.afterSuper(this);
                return;
            }
        }
        // Both arguments are Strings, so the compiler cannot catch a swapped call. The key must
        // come first.
        this.storageKey = str;
        this.content = str2;
    }

    @Override
    public final void run() {
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "3", Void.TYPE).isSupported) {
            return;
        }
        // With bit 2 of DexAOPCenter.sFlag set, the run is handed to DexAOPEntry instead of the
        // body running here.
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == SpendCodeWriteTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(SpendCodeWriteTask.class, this);
            return;
        }
        __run_stub_private();
    }

    private final void __run_stub_private() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", Void.TYPE).isSupported) {
            // The trailing true chooses a different ZFileCacheUtils.write overload from the one
            // OfflineCodeWriteTask uses. What that flag does is decided inside that method.
            ZFileCacheUtils.write(this.storageKey, OfflineCodeStoreHelper.getGroupId(), this.content, true);
        }
    }

    @Override
    public final void __run_stub() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "1", Void.TYPE).isSupported) {
            __run_stub_private();
        }
    }
}
