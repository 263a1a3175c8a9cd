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
public final class ViewUtil$1 implements OnApplyWindowInsetsListener {
    final View val$bottomView;
    final View val$topView;

    public static ChangeQuickRedirect changeQuickRedirect;

    public ViewUtil$1(View bottomView, View topView) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // With a patch constructor, both fields take the values the patch returns instead of
            // the arguments.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{bottomView, topView});
            if (code != null) {
                this.val$bottomView = (View) code.getFieldValue(0);
                this.val$topView = (View) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }

        this.val$bottomView = bottomView;
        this.val$topView = topView;
    }

    /**
     * Each non-null view changes only its own edge, top padding for topView and bottom padding for
     * bottomView; the other sides are kept.
     */
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[]{view, insets, View.class, WindowInsetsCompat.class, WindowInsetsCompat.class};
            PatchProxyResult proxyResult = PatchProxy.proxy(args, this, redirect, "1");
            if (proxyResult.isSupported) {
                Object result = proxyResult.result;
                return (WindowInsetsCompat) result;
            }
        }

        int topInset = insets.getSystemWindowInsetTop();
        int bottomInset = insets.getSystemWindowInsetBottom();
        OpLogcat.i("ViewUtil", "topInset=" + topInset + " bottomInset=" + bottomInset);
        // Uses max, not sum, so repeated inset passes never stack: bottom padding 16 with inset 48
        // becomes 48 and stays 48 on the next pass. Padding never shrinks back if the inset drops.
        if (this.val$bottomView != null) {
            this.val$bottomView
                    .setPadding(this.val$bottomView.getPaddingLeft(), this.val$bottomView.getPaddingTop(), this.val$bottomView
                            .getPaddingRight(), Math.max(this.val$bottomView.getPaddingBottom(), bottomInset));
        }

        if (this.val$topView != null) {
            this.val$topView
                    .setPadding(this.val$topView.getPaddingLeft(), Math.max(this.val$topView.getPaddingTop(), topInset), this.val$topView
                            .getPaddingRight(), this.val$topView.getPaddingBottom());
        }

        // Insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
