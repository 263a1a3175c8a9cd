/*
 * Offers two static conversions for byte data: a byte array to a string, and Base64 text to bytes.
 * Each returns null on missing or bad input instead of throwing. Every member first passes the
 * call to the patch hook held in changeQuickRedirect.
 */
package com.alipay.android.phone.offlinepay;

import android.text.TextUtils;
import android.util.Base64;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "\u6838\u8eab")
public class BaseUtils {
    /**
     * Patch hook shared by every member; while it is null, each method just runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseUtils() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    public static String byteArrayToStr(byte[] bytes) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // A supported patch result replaces the whole method, so the null check and conversion
            // below never run.
            PatchProxyResult result = PatchProxy.proxy(bytes, null, redirect, "1", byte[].class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (bytes == null) {
            return null;
        }
        // Uses the platform's default charset, so how non-ASCII bytes come out depends on the
        // device setting.
        return new String(bytes);
    }

    public static byte[] transformBase64(String base64) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(base64, null, redirect, "2", String.class, byte[].class);
            if (result.isSupported) {
                return (byte[]) result.result;
            }
        }
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so neither one reaches the
            // decoder.
            if (!TextUtils.isEmpty(base64)) {
                return Base64.decode(base64.getBytes(), Base64.DEFAULT);
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }
}
