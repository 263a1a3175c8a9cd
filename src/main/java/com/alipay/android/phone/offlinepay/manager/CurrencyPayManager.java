/*
 * Static helpers for paying in a foreign currency, driven by remote config switches and by a
 * cached rate map. supportCurrency and checkReport read "Y" flags from the config service.
 * needCurrencyPayRateReport combines the report switch with the age of the rate map found under
 * offlinePayConfig.payRateMap in a given JSON. It measures that age from CacheManager's
 * dataVersion plus a configured interval, logging an event when the cache is empty or expired. The
 * remaining helpers read one rate by currency code, get a display symbol from java.util.Currency,
 * and decide whether a code counts as yuan.
 */
package com.alipay.android.phone.offlinepay.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.log.OpEventLog;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Currency;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = "核身", BundleName = "android-phone-securitycommon-offlinepay")
public class CurrencyPayManager {
    // Hot-patch hook; when set, calls may be handled by a patch instead
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "CurrencyPayManager";

    public CurrencyPayManager() {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }

    }

    /**
     * Only the exact string "Y" enables reporting; an absent or different value disables it.
     */
    public static boolean checkReport() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, changeQuickRedirect, "1", boolean.class);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        return TextUtils.equals(ConfigServiceUtils.getConfigByKey("OP_REPORT_FOR_PAY_RATE"), "Y");
    }

    public static long getPayRateCacheRefreshIntervalSec() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, changeQuickRedirect, "3", long.class);
            if (result.isSupported) {
                return ((Long) result.result).longValue();
            }
        }
        // interval is configured in hours
        float interval = 48.0F;
        String config = ConfigServiceUtils.getConfigByKey("OP_REPORT_FOR_PAY_RATE_CACHE_INTERVAL");
        if (!TextUtils.isEmpty(config)) {
            try {
                interval = Float.parseFloat(config);
            } catch (Throwable ignore) {
            }
        }
        // The cast to long drops any fractional second of the hour-to-second conversion.
        return (long) (interval * 60.0F * 60.0F);
    }

    public static boolean supportCurrency() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, changeQuickRedirect, "8", boolean.class);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // The check is inverted, so currency pay stays supported unless the degrade switch is
        // exactly "Y"; missing config means supported.
        return !TextUtils.equals(ConfigServiceUtils.getConfigByKey("OP_DEGRADE_CURRENCY_PAY"), "Y");
    }

    /**
     * Returns true only when the report switch is on and the rate map is missing, empty, or stale.
     * A fresh cache returns false whatever the switch says.
     */
    public static boolean needCurrencyPayRateReport(JSONObject jsonObject) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(jsonObject, null, changeQuickRedirect, "7",
                    JSONObject.class, boolean.class);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        boolean needReport = false;
        try {
            // Read before the cache check so both log branches and both events can record the
            // switch.
            boolean checkReport = checkReport();
            JSONObject cache = getPayRateMapCache(jsonObject);
            // An empty map is handled the same as no map.
            if (cache != null && cache.size() != 0) {
                long cacheDataVersion = CacheManager.getInstance().getCacheDataVersion();
                long interval = getPayRateCacheRefreshIntervalSec();
                long nowSec = System.currentTimeMillis() / 1000L;
                // Example: dataVersion 1000 and interval 172800 give 173800, so at nowSec 173800
                // the cache already counts as stale, because equality is treated as expired.
                boolean needUpdateCache = cacheDataVersion + interval <= nowSec;
                OpLogcat.i("CurrencyPayManager",
                        "needCurrencyPayRateReport: cache check, dataVersion=" + cacheDataVersion + ", interval=" + interval + ", nowSec=" + nowSec + ", needUpdateCache=" + needUpdateCache + ", enable=" + checkReport);
                if (!needUpdateCache) {
                    // A fresh cache returns here before any event is logged.
                    return needReport;
                }
                OpEventLog.antEvent("100879", "scene", "expire", "report", checkReport ? "1" : "0");
                if (!checkReport) {
                    return needReport;
                }
            } else {
                OpLogcat.i("CurrencyPayManager", "needCurrencyPayRateReport: no cache, enable=" + checkReport);
                OpEventLog.antEvent("100879", "scene", "empty", "report", checkReport ? "1" : "0");
                if (!checkReport) {
                    return needReport;
                }
            }
            needReport = true;
        } catch (Throwable e) {
            OpLogcat.e("CurrencyPayManager", "needCurrencyPayRateReport exception", e);
        }
        return needReport;
    }

    public static JSONObject getPayRateMapCache(JSONObject jsonObject) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(jsonObject, null, changeQuickRedirect, "4",
                    JSONObject.class, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        JSONObject payRateMap = null;

        // A null input or a missing object at either level leaves the result null.
        if (jsonObject != null) {
            JSONObject offlinePayConfig = jsonObject.getJSONObject("offlinePayConfig");
            if (offlinePayConfig != null) {
                payRateMap = offlinePayConfig.getJSONObject("payRateMap");
            }
        }

        return payRateMap;
    }

    public static String getPayRateCache(JSONObject jsonObject, String currency) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{
                    jsonObject, currency, JSONObject.class, String.class, String.class
            }, null, changeQuickRedirect, "2");
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // An empty or null code returns null without reading the map.
        if (!TextUtils.isEmpty(currency)) {
            JSONObject payRateMapCache = getPayRateMapCache(jsonObject);
            if (payRateMapCache != null) {
                // Returns the value stored under the currency code, as a string.
                return payRateMapCache.getString(currency);
            }
        }
        return null;
    }

    public static String getSymbolForCurrency(String currency) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(currency, null, changeQuickRedirect, "5",
                    String.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        String symbol = null;
        try {
            if (!TextUtils.isEmpty(currency)) {
                // Currency.getInstance throws for codes that are not ISO 4217; the catch below
                // turns that into a null symbol. getSymbol follows the default locale, so "USD"
                // may show as "$" or "US$".
                symbol = Currency.getInstance(currency).getSymbol();
            }
        } catch (Throwable e) {
            OpLogcat.e("CurrencyPayManager", "getSymbolForCurrency exception", e);
        }
        OpLogcat.i("CurrencyPayManager", "getSymbolForCurrency, currency=" + currency + ", symbol=" + symbol);
        return symbol;
    }

    public static boolean isRmb(String currency) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(currency, null, changeQuickRedirect, "6",
                    String.class, boolean.class);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // A null or empty code is treated as yuan, as is "CNY".
        return TextUtils.isEmpty(currency) || TextUtils.equals(currency, "CNY");
    }
}
