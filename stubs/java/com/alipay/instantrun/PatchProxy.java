// Stand-in for the hot-patch framework's dispatcher: with no patch installed, no call is handled and no constructor code is given.
package com.alipay.instantrun;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class PatchProxy {

    public static ConstructorCode proxy(ChangeQuickRedirect redirect, String methodIndex) {
        return null;
    }

    public static ConstructorCode proxy(ChangeQuickRedirect redirect, String methodIndex, Object[] args) {
        return null;
    }

    public static PatchProxyResult proxy(Object instance, ChangeQuickRedirect redirect, String methodIndex,
            Class returnType) {
        return new PatchProxyResult();
    }

    public static PatchProxyResult proxy(Object arg, Object instance, ChangeQuickRedirect redirect,
            String methodIndex, Class argType, Class returnType) {
        return new PatchProxyResult();
    }

    public static PatchProxyResult proxy(Object[] argsAndTypes, Object instance, ChangeQuickRedirect redirect,
            String methodIndex) {
        return new PatchProxyResult();
    }
}
