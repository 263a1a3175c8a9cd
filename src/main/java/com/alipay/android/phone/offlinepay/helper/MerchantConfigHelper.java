/*
 * Builds one merged merchant configuration from the config service and hands it out through a
 * lazily created shared instance. init reads a JSON array of config key names, falling back to a
 * single default key, then parses each named config as a JSON object and copies its top-level
 * entries into one object that getMerchantConfig returns.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the merchant configs read from the config service
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class MerchantConfigHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = MerchantConfigHelper.class.getSimpleName();
    private static volatile MerchantConfigHelper sInstance;

    /**
     * Replaced by a new object on each init call, so references obtained earlier keep the previous
     * content.
     */
    private JSONObject mMerchantConfig;


    public MerchantConfigHelper() {
        if (changeQuickRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "1");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
        // Construction already loads the config, so getInstance callers receive a filled object
        // without calling init.
        init();
    }

    public static MerchantConfigHelper getInstance() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "2", MerchantConfigHelper.class);
            if (proxyResult.isSupported) {
                return (MerchantConfigHelper) proxyResult.result;
            }
        }
        // The second null check inside the lock keeps two threads that both saw null from each
        // building, and loading, an instance.
        if (sInstance == null) {
            synchronized (MerchantConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new MerchantConfigHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        // The body runs unless a patch proxy is set and reports the call as handled.
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "4", void.class).isSupported) {
            mMerchantConfig = new JSONObject();

            String configKeys = ConfigServiceUtils.getConfigByKey("OP_MERCHANT_CONFIG_LIST");

            List<String> keys = null;
            try {
                keys = JSON.parseArray(configKeys, String.class);
            } catch (Throwable e) {
                OpLogcat.w(TAG, e);
            }
            // A key list that is absent, malformed or parses to null leaves keys null here, so
            // only OP_MERCHANT_CONFIG is read.
            if (keys == null) {
                keys = new ArrayList<String>();
                keys.add("OP_MERCHANT_CONFIG");
            }
            for (String key : keys) {
                String configStr = ConfigServiceUtils.getConfigByKey(key);
                if (!TextUtils.isEmpty(configStr)) {
                    try {
                        JSONObject configObj = JSON.parseObject(configStr);
                        if (configObj != null) {
                            OpLogcat.i(TAG, "add configKey: " + key);
                            // putAll merges shallowly, so a later key overwrites earlier entries
                            // of the same name, e.g. {"x":1} then {"x":2,"y":3} gives
                            // {"x":2,"y":3}; a config that fails to parse is logged and skipped.
                            mMerchantConfig.putAll(configObj);
                        }
                    } catch (Throwable e) {
                        OpLogcat.w(TAG, e);
                    }
                } else {
                    OpLogcat.i(TAG, key + " is empty");
                }
            }
        }
    }

    /**
     * 获取商家配置信息
     */
    public JSONObject getMerchantConfig() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "3", JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        // Returns the shared object itself, so a change made by one caller is seen by every other
        // caller.
        return mMerchantConfig;
    }


}
