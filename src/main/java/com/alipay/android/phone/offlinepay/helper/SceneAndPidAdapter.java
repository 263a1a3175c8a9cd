/*
 * Holds the current scene id and merchant pid, together with the JSON config pieces looked up for
 * them, and answers limit, text and merchant-name queries from those pieces. setSceneId copies
 * this id's entries out of the text and limit configs read by key through ConfigServiceUtils.
 * setPid copies the pid's entry out of MerchantConfigHelper's merchant config. The getters read
 * only these cached objects under the same lock, so a setter must run first or its getters return
 * null, "" or the given default.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.model.PayLimitEntity;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class SceneAndPidAdapter {
    private static final String TAG = SceneAndPidAdapter.class.getSimpleName();
    private String sceneId;

    private JSONObject sceneTextConfig;   //场景文案

    private JSONObject sceneLimitConfig;  //场景限额

    private String pid;

    private JSONObject merchantPidConfig;

    /**
     * Guards the three JSONObject fields; sceneId and pid are written outside this lock.
     */
    private Object mDataLock;

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile SceneAndPidAdapter sInstance = null;


    public SceneAndPidAdapter() {
        this.mDataLock = new Object();
        this.sceneId = "";
        this.pid = "";
    }

    public static SceneAndPidAdapter getInstance() {
        if (sInstance == null) {
            synchronized (SceneAndPidAdapter.class) {
                if (sInstance == null) {
                    sInstance = new SceneAndPidAdapter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only drops the shared reference; callers already holding the old object keep it, and the
     * next getInstance builds a fresh one with no config loaded.
     */
    public void destroyInstance() {
        synchronized (SceneAndPidAdapter.class) {
            sInstance = null;
        }
    }

    public void setSceneId(String id) {
        this.sceneId = id;
        synchronized (mDataLock) {
            //场景文案
            JSONObject textConfig = JSON.parseObject(ConfigServiceUtils.getConfigByKey("OP_TEXT_CONFIG"));
            // When the config is absent or the id is empty, sceneTextConfig is left as it was
            // rather than cleared, so text from an earlier scene id stays in use.
            if (textConfig != null && !TextUtils.isEmpty(id)) {
                sceneTextConfig = JSON.parseObject(textConfig.getString(id));
            }

            //场景限额
            JSONObject sceneLimit = JSON.parseObject(ConfigServiceUtils.getConfigByKey("OP_LIMIT_CONFIG"));
            if (sceneLimit != null && !TextUtils.isEmpty(id)) {
                sceneLimitConfig = JSON.parseObject(sceneLimit.getString(id));
            }
        }
    }

    public void setPid(String pid) {
        this.pid = pid;
        synchronized (mDataLock) {
            JSONObject config = MerchantConfigHelper.getInstance().getMerchantConfig();
            if (config != null && !TextUtils.isEmpty(pid)) {
                // A pid with no entry leaves merchantPidConfig null, so the later queries return
                // null or "".
                merchantPidConfig = config.getJSONObject(pid);
            }
        }
    }

    public String getPid() {
        return pid;
    }

    public PayLimitEntity getMerchantPayLimit(String payMethod) {
        synchronized (mDataLock) {
            // Reads merchantPidConfig.limit[payMethod]; for example, {"limit":{"A":{...}}} with
            // payMethod "A" parses the inner object into a PayLimitEntity, and a missing "limit"
            // returns null.
            if (merchantPidConfig == null || TextUtils.isEmpty(payMethod)) return null;
            JSONObject limitObject = merchantPidConfig.getJSONObject("limit");
            if (limitObject != null) {
                return JSON.parseObject(limitObject.getString(payMethod), PayLimitEntity.class);
            }
        }
        return null;
    }

    public PayLimitEntity getScenePayLimit(String payType) {
        synchronized (mDataLock) {
            if (sceneLimitConfig == null || TextUtils.isEmpty(payType)) return null;
            return JSON.parseObject(sceneLimitConfig.getString(payType), PayLimitEntity.class);
        }
    }

    public String getSceneText(String sceneId, String textKey, String defaultText) {
        synchronized (mDataLock) {
            // sceneTextConfig already holds the entry for the id given to setSceneId, and this
            // method looks up the sceneId argument one level further inside it, then textKey.
            if (sceneTextConfig == null || TextUtils.isEmpty(sceneId)) return defaultText;
            JSONObject sceneObject = sceneTextConfig.getJSONObject(sceneId);
            if (sceneObject != null) {
                if (!TextUtils.isEmpty(textKey)) {
                    String text = sceneObject.getString(textKey);
                    if (!TextUtils.isEmpty(text)) {
                        return text;
                    }
                }
            }
            return defaultText;
        }
    }

    public String getMerchantName() {
        synchronized (mDataLock) {
            // Starts as "" when no pid config is loaded, but a config without a "name" key yields
            // null.
            String merchantName = "";
            if (merchantPidConfig != null) {
                merchantName = merchantPidConfig.getString("name");
            }
            return merchantName;
        }
    }

    public String getSceneId() {
        return sceneId;
    }
}
