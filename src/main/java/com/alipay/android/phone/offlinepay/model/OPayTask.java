/*
 * A mutable holder for one offline payment task, filled through setters and read back through the
 * matching getters. Because changeQuickRedirect is static, installing one redirect reroutes the
 * accessors of every instance at once. Each getter and setter passes its own string key to
 * PatchProxy, so a redirect can take over single accessors. No value is validated: nulls are
 * stored as given, and until set, code, listener, payDetails and logger are null and isLocal is
 * false.
 */
package com.alipay.android.phone.offlinepay.model;

import android.os.Bundle;

import com.alipay.android.phone.offlinepay.callback.OPResultListener;
import com.alipay.android.phone.offlinepay.log.OpLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Holds one offline payment request: its code, the listener for its result, pay details, a logger
 * and the local flag. Every accessor first offers the call to changeQuickRedirect and falls back to the
 * field.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPayTask {
    /**
     * Shared by all instances. While it is null, every accessor and the constructor act on the
     * fields alone.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String code;
    private OPResultListener listener;
    private Bundle payDetails;
    private OpLogger logger;
    private boolean isLocal;

    /**
     * If a redirect is installed and PatchProxy returns a ConstructorCode, afterSuper receives
     * this instance and the constructor returns early. The fields keep their Java defaults on
     * either path.
     */
    public OPayTask() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "0");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }

    public String getCode() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // Getters use keys "1" to "5" and setters use "6" to "10", so a redirect can tell a
            // read from a write of the same field.
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "1", String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return this.code;
    }

    public void setCode(String code) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // When the redirect reports the call as supported, the assignment is skipped and the field
        // keeps its previous value.
        if (redirect != null && PatchProxy.proxy(code, this, redirect, "6", String.class, void.class).isSupported) {
            return;
        }
        this.code = code;
    }

    public OPResultListener getListener() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "2", OPResultListener.class);
            if (result.isSupported) {
                return (OPResultListener) result.result;
            }
        }
        return this.listener;
    }

    public void setListener(OPResultListener listener) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null
                && PatchProxy.proxy(listener, this, redirect, "7", OPResultListener.class, void.class).isSupported) {
            return;
        }
        this.listener = listener;
    }

    public OpLogger getLogger() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "3", OpLogger.class);
            if (result.isSupported) {
                return (OpLogger) result.result;
            }
        }
        return this.logger;
    }

    public void setLogger(OpLogger logger) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(logger, this, redirect, "9", OpLogger.class, void.class).isSupported) {
            return;
        }
        this.logger = logger;

    }

    /**
     * The stored Bundle reference is returned as is, so changes a caller makes to it are seen by
     * later readers.
     */
    public Bundle getPayDetails() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "4", Bundle.class);
            if (result.isSupported) {
                return (Bundle) result.result;
            }
        }
        return payDetails;
    }

    public void setPayDetails(Bundle payDetails) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(payDetails, this, redirect, "10", Bundle.class, void.class).isSupported) {
            return;
        }
        this.payDetails = payDetails;
    }

    public boolean isLocal() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "5", boolean.class);
            if (result.isSupported) {
                // The redirect's result is unboxed here, so it must be a Boolean; a null result
                // would throw NullPointerException.
                return (Boolean) result.result;
            }
        }
        return isLocal;
    }

    public void setLocal(boolean local) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // The primitive flag is boxed because PatchProxy takes its arguments as objects, and
        // boolean.class tells it the declared type.
        if (redirect != null && PatchProxy.proxy(Boolean.valueOf(local), this, redirect, "8", boolean.class,
                void.class).isSupported) {
            return;
        }
        isLocal = local;
    }
}
