// Stand-in for the wallet framework's remote config service: values come from a settings JSON file (system property offlinepay.config, default stubs/config/config.json) and from setConfig.
package com.alipay.mobile.base.config;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ConfigService {
    private static final String TAG = "ConfigService";
    private static Map<String, String> sValues;

    private static synchronized Map<String, String> values() {
        if (sValues == null) {
            sValues = new HashMap<String, String>();
            File file = new File(System.getProperty("offlinepay.config", "stubs/config/config.json"));
            try {
                JSONObject settings = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (settings != null) {
                    for (String key : settings.keySet()) {
                        // A nested object or array is handed out as its JSON text.
                        sValues.put(key, settings.getString(key));
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "config file not read: " + file.getAbsolutePath(), e);
            }
        }
        return sValues;
    }

    /**
     * Set by the host or a test at run time; a null value removes the key.
     */
    public static synchronized void setConfig(String key, String value) {
        if (value == null) {
            values().remove(key);
        } else {
            values().put(key, value);
        }
    }

    public synchronized String getConfig(String key) {
        return values().get(key);
    }
}
