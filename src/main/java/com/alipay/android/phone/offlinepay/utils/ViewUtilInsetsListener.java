/*
 * Applies window insets as padding to up to two views, the top inset to topView and the bottom
 * inset to bottomView, and passes the insets on. Patch key "0" can replace both views at
 * construction. Key "1" can return its own insets in place of the whole method. Each unpatched
 * call logs both inset values before changing any padding.
 */
package com.alipay.android.phone.offlinepay.utils;

import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "场景支付", Level = "product")
public final class ViewUtilInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * May be null, in which case the bottom inset is ignored.
     */
    final View bottomView;
    /**
     * May be null, in which case the top inset is ignored.
     */
    final View topView;

    /**
     * Static patch dispatcher; null leaves both checks inactive.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ViewUtilInsetsListener(View bottomView, View topView) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // With a patch constructor, both fields take the values the patch returns instead of
            // the arguments.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{bottomView, topView});
            if (code != null) {
                this.bottomView = (View) code.getFieldValue(0);
                this.topView = (View) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }

        this.bottomView = bottomView;
        this.topView = topView;
    }

    /**
     * Each non-null view changes only its own edge, top padding for topView and bottom padding for
     * bottomView; the other sides are kept.
     */
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // Arguments, parameter types and return type go to this proxy overload in one array.
            Object[] args = new Object[]{view, insets, View.class, WindowInsetsCompat.class, WindowInsetsCompat.class};
            PatchProxyResult proxyResult = PatchProxy.proxy(args, this, redirect, "1");
            if (proxyResult.isSupported) {
                Object result = proxyResult.result;
                // A patched result is returned as it is, and no padding is applied.
                return (WindowInsetsCompat) result;
            }
        }

        // Only the system-window top and bottom insets are read; left and right insets leave the
        // views' padding alone.
        int topInset = insets.getSystemWindowInsetTop();
        int bottomInset = insets.getSystemWindowInsetBottom();
        OpLogcat.i("ViewUtil", "topInset=" + topInset + " bottomInset=" + bottomInset);
        // Uses max, not sum, so repeated inset passes never stack: bottom padding 16 with inset 48
        // becomes 48 and stays 48 on the next pass. Padding never shrinks back if the inset drops.
        if (this.bottomView != null) {
            this.bottomView
                    .setPadding(this.bottomView.getPaddingLeft(), this.bottomView.getPaddingTop(), this.bottomView
                            .getPaddingRight(), Math.max(this.bottomView.getPaddingBottom(), bottomInset));
        }

        if (this.topView != null) {
            // Top works like bottom: top padding 0 with inset 24 becomes 24, and top padding 32
            // with inset 24 stays 32.
            this.topView
                    .setPadding(this.topView.getPaddingLeft(), Math.max(this.topView.getPaddingTop(), topInset), this.topView
                            .getPaddingRight(), this.topView.getPaddingBottom());
        }

        // Insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
