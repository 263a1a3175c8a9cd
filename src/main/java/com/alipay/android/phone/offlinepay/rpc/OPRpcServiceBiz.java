/*
 * Sends an OPRpcRequest through OPRpcServiceBizBase and returns its OPRpcResponse, while a static
 * flag records that a report is in flight so other code can query it through getIsSendRpc. report
 * sets the flag before the call and clears it in a finally block, so the flag returns to false
 * whether the call succeeds, fails or rethrows.
 */
package com.alipay.android.phone.offlinepay.rpc;

import com.alipay.android.phone.offlinepay.RpcException;
import com.alipay.android.phone.offlinepay.biz.OPRpcServiceBizBase;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 脱敏数据上报服务
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPRpcServiceBiz {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so one flag is shared by all instances; it is true only between the start of report
     * and its finally block.
     */
    private static AtomicBoolean mIsSendRpc = new AtomicBoolean(false);

    public OPRpcServiceBiz() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    /**
     * 请求上报的数据到服务端 Biz层
     */
    public OPRpcResponse report(OPRpcRequest request) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // When the patch redirect supports the call, its result is returned and the in-flight
            // flag is never touched.
            PatchProxyResult patchResult = PatchProxy.proxy(request, this, redirect, "3", OPRpcRequest.class,
                    OPRpcResponse.class);
            if (patchResult.isSupported) {
                return (OPRpcResponse) patchResult.result;
            }
        }
        // Set before the base object is built, so a caller polling getIsSendRpc already sees true
        // during setup.
        mIsSendRpc.set(true);
        // A new base object is created for every report; none is kept between calls.
        OPRpcServiceBizBase opRpcServiceBizBase = new OPRpcServiceBizBase("");
        OPRpcResponse result = null;
        try {
            // An RpcException is rethrown to the caller. Any other exception is logged and leaves
            // the result null, so callers must handle a null response.
            result = opRpcServiceBizBase.report(request);
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            OpLogcat.e("OPRpcServiceBiz", "report failed", e);
        } finally {
            // Runs on every exit path, including the rethrown RpcException, so the flag cannot
            // stay true after report returns or throws.
            mIsSendRpc.set(false);
        }

        return result;
    }

    public static boolean getIsSendRpc() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(null, redirect, "2", boolean.class);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        // Reads the shared flag, which gives no detail on which request is running.
        return mIsSendRpc.get();
    }

}
