/*
 * Thin subclass of the common RpcException whose three constructors pass a code with a message or
 * cause, or a bare message, straight to the parent.
 */
package com.alipay.android.phone.offlinepay;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class RpcException extends com.alipay.mobile.common.rpc.RpcException {
    public RpcException(Integer code, String msg) {
        super(code, msg);
    }

    public RpcException(Integer code, Throwable e) {
        super(code, e);
    }

    public RpcException(String msg) {
        super(msg);
    }
}
