/*
 * Gives the process one lazily built holder for the preferences store "offline_air_pay", taken
 * from the launcher's application context. getCacheDataVersion reads the "dataVersion" string from
 * that store and parses it to a long. CurrencyPayManager compares that value with the current time
 * in seconds.
 */
package com.alipay.android.phone.offlinepay.manager;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = "核身", BundleName = "android-phone-securitycommon-offlinepay")
public class CacheManager {
    // Hot-patch hook; when set, calls may be handled by a patch instead
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile CacheManager instance;
    private APSharedPreferences spmanager;

    public CacheManager() {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }

        // Needs the launcher application context to be available at first getInstance.
        this.spmanager =
                SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(),
                        "offline_air_pay");
    }

    public static CacheManager getInstance() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, changeQuickRedirect, "2", CacheManager.class);
            if (result.isSupported) {
                return (CacheManager) result.result;
            }
        }
        // The outer check skips locking once created; the inner check stops two threads that both
        // saw null from building two instances.
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public APSharedPreferences getSPManager() {
        if (changeQuickRedirect != null) {

            PatchProxyResult result = PatchProxy.proxy(this, changeQuickRedirect, "3", APSharedPreferences.class);
            if (result.isSupported) {
                return (APSharedPreferences) result.result;
            }
        }

        return this.spmanager;
    }

    public long getCacheDataVersion() {
        if (changeQuickRedirect != null) {

            PatchProxyResult result = PatchProxy.proxy(this, changeQuickRedirect, "1", long.class);
            if (result.isSupported) {
                return ((Long) result.result).longValue();
            }
        }

        // Reads through getInstance() rather than this, so any instance reports the singleton's
        // value; a missing key is parsed from the default "0".
        return CommonUtils.parseLong(getInstance().getSPManager().getString("dataVersion", "0"));
    }
}
