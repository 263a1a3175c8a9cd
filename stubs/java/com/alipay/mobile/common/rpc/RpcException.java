// Stand-in for the wallet framework's RPC failure: an unchecked exception; an error code is put before the message.
package com.alipay.mobile.common.rpc;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class RpcException extends RuntimeException {

    public RpcException(Integer code, String msg) {
        super("[" + code + "] " + msg);
    }

    public RpcException(Integer code, Throwable cause) {
        super("[" + code + "] " + cause, cause);
    }

    public RpcException(String msg) {
        super(msg);
    }
}
