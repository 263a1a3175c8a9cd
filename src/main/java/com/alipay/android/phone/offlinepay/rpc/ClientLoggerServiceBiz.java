/*
 * Sends one log entry for a named scene to the server through an RPC proxy of ClientLoggerService,
 * obtained from the framework RpcService, and reports whether the server accepted it. reportLog is
 * static and keeps no state. Every failure is logged and turned into false rather than thrown.
 */
package com.alipay.android.phone.offlinepay.rpc;

import com.alipay.android.phone.offlinepay.core.LogResult;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.service.ClientLoggerService;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.RpcService;

/**
 * 服务端日志上报服务
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ClientLoggerServiceBiz {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = ClientLoggerServiceBiz.class.getSimpleName();

    /**
     * Holds no fields, and reportLog is static, so no instance is needed to send logs.
     */
    public ClientLoggerServiceBiz() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    /**
     * 日志上报，通过此方法上传后最终通过ClientLoggerService.reportLog方法提交到服务端
     * 
     * @param scene 上报场景
     * @param log 上报的日志
     */
    public static boolean reportLog(String scene, String log) {
        // When the patch redirect handles the call, its boxed Boolean result is returned and
        // nothing is sent.
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{scene, log, String.class, String.class,
                    boolean.class}, null, redirect, "2");
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        try {
            // The RpcService is looked up by its interface name on each call. A null lookup causes
            // a NullPointerException on the next line, which the generic catch below turns into
            // false.
            RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());
            ClientLoggerService clientLoggerService = rpcService.getRpcProxy(ClientLoggerService.class);
            LogResult logResult = clientLoggerService.reportLog(scene, log);
            // Logs the scene, the success flag and the result code. A null LogResult throws here
            // and also ends in false.
            OpLogcat.i(TAG, "scene: " + scene + ", success: " + logResult.success + ", resultCode: "
                    + logResult.resultCode);
            return logResult.success;
        } catch (RpcException e) {
            // RPC failures are only logged as warnings; they are not passed on to the caller.
            OpLogcat.w(TAG, e);
        } catch (Exception e) {
            OpLogcat.w(TAG, e);
        }
        // Reached only after an exception, so any failure to obtain the service or a reply returns
        // false.
        return false;
    }

}
