/*
 * Sends a report RPC through the framework's RpcService proxy and turns the wire reply into a
 * plain OPRpcResponse. report copies dynamicIds, tid and dataVersion from the caller's request
 * into an AirpayPbRequestPB, calls the proxy's report, and passes the reply to isolatePB for
 * field-by-field mapping. An RpcException from the lookup or the call is rethrown unchanged to the
 * caller.
 */
package com.alipay.android.phone.offlinepay.biz;

import com.alipay.android.phone.offlinepay.core.AirpayPbRequestPB;
import com.alipay.android.phone.offlinepay.core.AirpayPbResultPB;
import com.alipay.android.phone.offlinepay.rpc.OPRpcRequest;
import com.alipay.android.phone.offlinepay.rpc.OPRpcResponse;
import com.alipay.android.phone.offlinepay.service.OPRpcService;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.RpcService;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPRpcServiceBizBase {

    private String mUrl;

    public OPRpcServiceBizBase(String url) {
        mUrl = url;
    }

    public OPRpcResponse report(OPRpcRequest rpcRequest) {
        OPRpcService rpcService = null;
        try {
            // The proxy is looked up again from the launcher's micro-application context on every
            // call; nothing is cached between reports.
            rpcService = ((RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName())).getRpcProxy(OPRpcService.class);
            AirpayPbRequestPB pbRequest = new AirpayPbRequestPB();
            pbRequest.dynamicIds = rpcRequest.dynamicIds;
            pbRequest.tid = rpcRequest.tid;
            pbRequest.dataVersion = rpcRequest.dataVersion;

            AirpayPbResultPB pbResult = rpcService.report(pbRequest);

            // A null reply would make isolatePB throw NullPointerException on its first field
            // read.
            return isolatePB(pbResult);
        } catch (RpcException e) {
            throw e;
        }

    }

    private OPRpcResponse isolatePB(AirpayPbResultPB response) {
        OPRpcResponse rpcResponse = new OPRpcResponse();
        rpcResponse.offlineCertConfig = response.offlineCertConfig;
        rpcResponse.offlineMerchantConfig = response.offlineMerchantConfig;
        rpcResponse.offlinePayConfig = response.offlinePayConfig;
        rpcResponse.success = response.success;
        rpcResponse.resultCode = response.resultCode;
        // The wire field resultMsg is exposed under the name errorMsg.
        rpcResponse.errorMsg = response.resultMsg;
        rpcResponse.dataVersion = response.dataVersion;
        rpcResponse.sdkConfig = response.sdkConfig;

        return rpcResponse;
    }
}
