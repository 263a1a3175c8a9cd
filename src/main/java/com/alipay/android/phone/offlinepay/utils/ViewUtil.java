/*
 * Installs a window-insets listener on a root view that is given the bottom and top views, but
 * only on API level 35 or later, with a non-null root and unless a remote config switch turns it
 * off. When changeQuickRedirect is set, each call is first passed to PatchProxy, and a supported
 * result skips the normal body.
 */
package com.alipay.android.phone.offlinepay.utils;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "场景支付", Level = "product")
public class ViewUtil {
    private static final String TAG = "ViewUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    public ViewUtil() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    public static void adjustSystemBar(View rootView, View bottomView, View topView) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{rootView, bottomView, topView, View.class, View.class,
                View.class, void.class}, null, redirect, "1").isSupported) return;
        // 35需要适配：通过setOnApplyWindowInsetsListener，按照view控制，去调整paddingtop/padding等属性来适配
        int sdkVersion = Build.VERSION.SDK_INT;
        // Older API levels return here without attaching any listener.
        if (sdkVersion < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        if (rootView == null) {
            return;
        }

        // Only the exact string "true" disables the listener; any other value, including null,
        // lets it be installed.
        if ("true".equals(ConfigServiceUtils.getConfigByKey("adjustTarget35Degrade_airpay"))) {
            return;
        }
        // Neither bottomView nor topView is null-checked here, so either may reach the listener as
        // null.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new ViewUtilInsetsListener(bottomView, topView));

    }
}
