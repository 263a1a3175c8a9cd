/*
 * Reads one stored string for a key and hands it to a DataStrCallback on whatever thread runs the
 * task. The body builds the path from the application's files directory, the group returned by
 * OfflineCodeStoreHelper.getGroupId and the key, and reads the file through ZFileCacheUtils only
 * if the file exists. The group is looked up at run time, not at construction. run either forwards
 * to the DexAOP proxy or calls __run_stub_private. __run_stub reaches the same body, and each
 * method first lets the ChangeQuickRedirect patch take the call.
 */
package com.alipay.android.phone.offlinepay.helper;

import com.alipay.android.phone.offlinepay.ZFileCacheUtils;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;

/**
 * Async read for getOfflineOrderCode; unlike OfflineCodeStringReadTask it builds the path and reads
 * the file itself instead of calling back into the helper.
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "核身", Level = "product")
public final class OfflineOrderCodeReadTask implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * Static hook shared by every instance. While it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives the file text, or null when the file does not exist. It may itself be null.
     */
    final OfflineCodeStoreHelper.DataStrCallback callback;
    /**
     * The file name inside the group directory. On the unpatched path it comes from the first
     * constructor argument.
     */
    final String storageKey;

    public OfflineOrderCodeReadTask(String str, OfflineCodeStoreHelper.DataStrCallback dataStrCallback) {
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
        // On the unpatched path the first argument is the key and the second is the callback.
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
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == OfflineOrderCodeReadTask.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(OfflineOrderCodeReadTask.class, this);
            return;
        }
        __run_stub_private();
    }

    private final void __run_stub_private() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", Void.TYPE).isSupported) {
            // Same filesDir/group/key layout as the helper's readers, with the group taken from
            // getGroupId.
            String str = DexAOPEntry.android_content_Context_getFilesDir_proxy(LauncherApplicationAgent.getInstance().getApplicationContext()) + File.separator + OfflineCodeStoreHelper.getGroupId() + File.separator + this.storageKey;
            File file = new File(str);
            // A missing file gives null rather than an error.
            String read = file.exists() ? ZFileCacheUtils.read(file) : null;
            // A null callback is accepted and the read result is dropped.
            if (this.callback != null) {
                // The callback runs on the thread that runs this task, not on the thread that
                // scheduled it.
                this.callback.onResult(read);
            }
        }
    }

    @Override
    public final void __run_stub() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "1", Void.TYPE).isSupported) {
            __run_stub_private();
        }
    }
}
