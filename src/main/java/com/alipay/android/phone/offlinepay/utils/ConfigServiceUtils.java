/*
 * Reads remote configuration values for offline pay through the ConfigService found in the
 * launcher's micro-application context, and turns some of them into a report switch and two
 * millisecond timings. getConfigByKey is the shared lookup behind isReportEnable. The two timing
 * getters look the service up themselves and fall back to a default when the value is missing or
 * not an integer. Every method first lets PatchProxy answer when changeQuickRedirect is set.
 */
package com.alipay.android.phone.offlinepay.utils;

import android.text.TextUtils;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ConfigServiceUtils {
    /**
     * When set, each method passes its call to PatchProxy under a fixed id string. If isSupported
     * is true, the method returns the proxy's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = ConfigServiceUtils.class.getSimpleName();

    /**
     * Keys to pass to getConfigByKey; isReportEnable reads KEY_OP_REPORT_DISABLE.
     */
    public static final String KEY_OP_TEXT_CONFIG = "OP_TEXT_CONFIG";
    public static final String KEY_OP_MERCHANT_CONFIG = "OP_MERCHANT_CONFIG";
    public static final String KEY_OP_MERCHANT_CONFIG_LIST = "OP_MERCHANT_CONFIG_LIST";
    public static final String KEY_OP_LIMIT_CONFIG = "OP_LIMIT_CONFIG";
    public static final String KEY_OP_REPORT_DISABLE = "OP_REPORT_DISABLE";
    public static final String KEY_OP_REPORT_INTERVAL = "OP_REPORT_INTERVAL";

    public static final long DEFAULT_OP_REPORT_INTERVAL_S = 600L;

    public ConfigServiceUtils() {
        if (changeQuickRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "1");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
            }
        }
    }

    /**
     * Reporting counts as enabled only when the disable key holds "N" in either case. "n" or "N"
     * gives true. "Y", any other text, an empty value, or a missing service (which yields "")
     * gives false.
     */
    public static boolean isReportEnable() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "5", Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean)proxyResult.result).booleanValue();
            }
        }
        String op_report_disable = getConfigByKey(KEY_OP_REPORT_DISABLE);
        return !TextUtils.isEmpty(op_report_disable) && "N".equalsIgnoreCase(op_report_disable);
    }

    /**
     * Logs a warning and returns "" when no ConfigService is registered; otherwise returns the
     * service's value for the key unchanged.
     */
    public static String getConfigByKey(String key) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(key, null, changeQuickRedirect, "4", String.class, String.class);
            if (proxyResult.isSupported) {
                return (String)proxyResult.result;
            }
        }
        ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        if (configService == null) {
            OpLogcat.w(TAG, "configService == null");
            return "";
        }
        String config = configService.getConfig(key);
        return config;
    }

    /**
     * Reads AIRPAY_LAN_ACCESS_TIMEOUT as an integer, so "3000" returns 3000. A missing service
     * (NullPointerException), a null value or text such as "3s" (NumberFormatException) all land
     * in the catch and return defaultVal.
     */
    public static int getAirpayLanAccessTimeoutMs(int defaultVal) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(Integer.valueOf(defaultVal), null, changeQuickRedirect, "2", Integer.TYPE, Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer)proxyResult.result).intValue();
            }
        }
        ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        try {
            return Integer.parseInt(configService.getConfig("AIRPAY_LAN_ACCESS_TIMEOUT"));
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Same pattern for AIRPAY_CHECK_AND_REPORT_DELAY_MS, but with a fixed fallback of 5000 ms.
     * Unlike getConfigByKey, a null service is not logged here.
     */
    public static int getCheckAndReportDelayMs() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "3", Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer)proxyResult.result).intValue();
            }
        }
        int defaultVal = 5000;
        ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        try {
            return Integer.parseInt(configService.getConfig("AIRPAY_CHECK_AND_REPORT_DELAY_MS"));
        } catch (Exception e) {
            return defaultVal;
        }
    }
}
