/*
 * Holds, in memory and for the whole process, the latest offline-data JSON and a credential code
 * bitmap. Setters store the given references and getters return them unchanged, with no locking.
 * destroyInstance drops the singleton under the class lock and also tears down
 * SceneAndPidAdapter's instance. The next getInstance therefore builds a fresh, empty holder,
 * while code that kept the old reference still sees the old data.
 */
package com.alipay.android.phone.offlinepay.manager;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = "核身", BundleName = "android-phone-securitycommon-offlinepay")
public class OfflineDataCacheManager {
    // Hot-patch hook; when set, calls may be handled by a patch instead
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile OfflineDataCacheManager instance;
    private static final String TAG = OfflineDataCacheManager.class.getSimpleName();
    private Bitmap credentialCodeImg;
    private JSONObject offlineData;

    public Bitmap getCredentialCodeImg() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, changeQuickRedirect, "3", Bitmap.class);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        return this.credentialCodeImg;
    }

    public void setCredentialCodeImg(Bitmap credentialCodeImg) {
        if (changeQuickRedirect != null) {

            if (PatchProxy.proxy(credentialCodeImg, this, changeQuickRedirect, "7", Bitmap.class, void.class).isSupported) {
                return;
            }
        }

        // Stores the reference as given; null clears the image.
        this.credentialCodeImg = credentialCodeImg;
    }

    public OfflineDataCacheManager() {
        if (changeQuickRedirect != null) {

            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }

    }

    public static OfflineDataCacheManager getInstance() {
        if (changeQuickRedirect != null) {

            PatchProxyResult result = PatchProxy.proxy(null, changeQuickRedirect, "4", OfflineDataCacheManager.class);
            if (result.isSupported) {
                return (OfflineDataCacheManager) result.result;
            }
        }

        // Checked twice so the lock is taken only while no instance exists, and only one is built.
        if (instance == null) {
            synchronized (OfflineDataCacheManager.class) {
                if (instance == null) {
                    instance = new OfflineDataCacheManager();
                }
            }
        }

        return instance;
    }

    public void putOfflineData(JSONObject info) {
        if (changeQuickRedirect != null) {

            if (PatchProxy.proxy(info, this, changeQuickRedirect, "6", JSONObject.class, void.class).isSupported) {
                return;
            }
        }

        // The JSON is kept by reference, so later changes the caller makes to it are visible
        // through getOfflineDataJO.
        this.offlineData = info;
    }

    public JSONObject getOfflineDataJO() {
        if (changeQuickRedirect != null) {

            PatchProxyResult result = PatchProxy.proxy(this, changeQuickRedirect, "5", JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }

        return offlineData;
    }

    public void destroyInstance() {
        if (changeQuickRedirect != null) {

            if (PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
                return;
            }
        }

        OpLogcat.i(TAG, "destroyInstance");

        // Uses the same lock as creation in getInstance, so a reset cannot interleave with
        // building a new instance.
        synchronized (OfflineDataCacheManager.class) {
            SceneAndPidAdapter.getInstance().destroyInstance();
            instance = null;
        }
    }
}
