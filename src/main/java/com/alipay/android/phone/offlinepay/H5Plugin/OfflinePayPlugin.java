/*
 * Exposes one H5 bridge action, offlinePay, and routes each call by the "action" field of its
 * parameters. The routes are SM2 signing, SM2 verification, key generation, credential
 * verification and order code generation; any other value starts the offline pay engine's code
 * flow. onPrepare registers the action name, and interceptEvent claims matching events and passes
 * them to startOfflinePay. Each branch replies through the same H5BridgeContext with a JSON
 * object. Order code generation runs on AsyncTaskExecuteUtils, while the engine and credential
 * branches reply from listener callbacks. The plugin keeps no state between calls beyond its
 * constants.
 */
package com.alipay.android.phone.offlinepay.H5Plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.BaseUtils;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.callback.OPResultListener;
import com.alipay.android.phone.offlinepay.helper.OrderCodeGenHelper;
import com.alipay.android.phone.offlinepay.helper.ParseCodeHelper;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.log.OpLogger;
import com.alipay.android.phone.offlinepay.util.DecryptUtils;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Plugin;

/**
 * 离线付款码插件
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OfflinePayPlugin implements H5Plugin {
    /**
     * Logger tag.
     */
    private static final String TAG = OfflinePayPlugin.class.getSimpleName();
    /**
     * Bridge action name; onPrepare registers it and interceptEvent compares against it, so both
     * must use this one constant.
     */
    private static final String OFFLINE_ACTION = "offlinePay";

    /**
     * Key in the call parameters whose value chooses the branch in startOfflinePay.
     */
    private static final String OP_EXT_ACTION = "action";

    public void onPrepare(H5EventFilter h5EventFilter) {
        h5EventFilter.addAction(OFFLINE_ACTION);
    }

    @Override
    public boolean interceptEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // Returning true only for offlinePay tells the container this plugin consumed the event;
        // any other action is left for other handlers.
        boolean isHandle = false;
        if (OFFLINE_ACTION.equals(h5Event.getAction())) {
            startOfflinePay(h5Event, h5BridgeContext);
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * Always false: every offlinePay event is already consumed in interceptEvent, so nothing is
     * handled on this path.
     */
    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        return false;
    }

    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {

    }

    @Override
    public void onRelease() {

    }

    /**
     * 调用线下码支付
     */
    private void startOfflinePay(final H5Event event, final H5BridgeContext bridgeContext) {
        try {
            // The action is read again for each comparison below. A missing action yields null,
            // every equalsIgnoreCase test is false, and the call falls through to
            // startOfflineEngine. Matching ignores case, so "SM2SIGN" selects signing.
            JSONObject param = event.getParam();
            // A missing parameter object gets an immediate {"success":false} reply and nothing
            // else runs.
            if (param == null) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                bridgeContext.sendBridgeResult(result);
                return;
            }
            //如果是验签
            if ("sm2Verify".equalsIgnoreCase(param.getString(OP_EXT_ACTION))) {
                startSM2("verify", bridgeContext, param);
                //如果是签名
            } else if ("sm2Sign".equalsIgnoreCase(param.getString(OP_EXT_ACTION))) {
                startSM2("sign", bridgeContext, param);
                //如果是生成密钥
            } else if ("sm2CreateKey".equalsIgnoreCase(param.getString(OP_EXT_ACTION))) {
                generateKey(bridgeContext);
            } else if ("credentialVerify".equalsIgnoreCase(param.getString(OP_EXT_ACTION))) {
                startCredentialVerify(param, bridgeContext);
            } else if ("createOrder".equalsIgnoreCase(param.getString(OP_EXT_ACTION))) {
                //生成订单信息
                generateOrderCode(param, bridgeContext);
            } else {
                startOfflineEngine(event, bridgeContext);
            }
        } catch (Throwable throwable) {
            // A Throwable thrown while dispatching is only logged, and in that case this method
            // sends the page no reply.
            OpLogcat.e(TAG, "h5plugin error:" + throwable.getMessage());
        }
    }

    /**
     * 生成订单信息
     * @param paramSource 原h5参数
     * @param bridgeContext h5bridge
     */
    private void generateOrderCode(final JSONObject paramSource, final H5BridgeContext bridgeContext) {
        // OrderCodeGenHelper gets the whole original parameter object and the bridge context, so
        // it builds and sends the reply itself on the background task. This method returns at once
        // without replying.
        AsyncTaskExecuteUtils.execute(new Runnable() {
            @Override
            public void run() {
                OrderCodeGenHelper.generateCode(paramSource, bridgeContext);
            }
        });
    }

    /**
     * 离线付款码引擎的启动流程
     */
    private void startOfflineEngine(final H5Event event, final H5BridgeContext bridgeContext) {
        try {
            // param was checked non-null in startOfflinePay, so getParam is not rechecked here; an
            // absent "code" is passed on as null.
            String token = event.getParam().getString("code");
            OfflinePayEngine.getInstance().startWithCode("jsapi", token, new OPResultListener() {
                @Override
                public void onComplete(String code, String errorCode) {
                    // The reply carries the engine's code string and error code exactly as given
                    // to the listener, either of which may be null.
                    JSONObject result = new JSONObject();
                    result.put("code", code);//码串
                    result.put("errorCode", errorCode);//错误码
                    bridgeContext.sendBridgeResult(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "code" parameter is the credential. The reply is sent from the helper callback only
     * after a trace recording the outcome is uploaded under the AIRPAY-VOUCH-VERIFY logger.
     */
    private void startCredentialVerify(final JSONObject param, final H5BridgeContext bridgeContext) {
        final String credential = param.getString("code");
        ParseCodeHelper.startCredentialVerify(credential, new ParseCodeHelper.ParseCodeCallBackListener() {
            @Override
            public void callBackCodeResponse(boolean success, int msgId, Bundle retMap) {
                JSONObject result = new JSONObject();
                result.put("success", success);
                JSONObject verifyTrace = new JSONObject();
                verifyTrace.put("action", "jsapiCredentialVerify");
                verifyTrace.put("result", success ? "success" : "fail");
                // Order fields are copied only on success; on failure the reply holds just
                // success:false. Missing string keys become "" rather than null.
                if (success) {
                    result.put("authTime", retMap.getString("authTime", ""));
                    result.put("createTime", retMap.getString("createTime", ""));
                    result.put("orderAmount", retMap.getString("orderAmount", ""));
                    result.put("orderNumber", retMap.getString("orderNumber", ""));
                    result.put("passengerId", retMap.getString("passengerId", ""));
                    result.put("passengerName", retMap.getString("passengerName", ""));
                    // Bundle.getByte returns 0 for a missing key, so an absent passenger type is
                    // sent as "0", and a byte value of 3 is sent as "3". viType below follows the
                    // same rule.
                    result.put("passengerType", String.valueOf(retMap.getByte("passengerType")));
                    result.put("pid", retMap.getString("pid", ""));
                    result.put("productName", retMap.getString("productName", ""));
                    result.put("validDuration", retMap.getString("validDuration", ""));
                    result.put("viType", String.valueOf(retMap.getByte("viType")));
                    result.put("userIdMD5", retMap.getString("userIdMD5", ""));
                    // The trace takes flightNumber from the "flightNo" key, which is not copied
                    // into the page reply.
                    verifyTrace.put("pid", retMap.getString("pid", ""));
                    verifyTrace.put("flightNumber", retMap.getString("flightNo", ""));
                    verifyTrace.put("orderNumber", retMap.getString("orderNumber", ""));
                }
                new OpLogger("AIRPAY-VOUCH-VERIFY").addTrace(verifyTrace).upload();
                bridgeContext.sendBridgeResult(result);
            }
        });
    }

    /**
     * sm2生成密钥对
     * @param bridgeContext h5bridge
     */
    private void generateKey(H5BridgeContext bridgeContext) {
        // Index 0 is sent as publicKey and index 1 as privateKey. A null or one-element array
        // yields success:false with both keys empty.
        String[] result = DecryptUtils.generateKey();
        if (result == null || result.length <= 1) {
            sendGenerateKeyResult(bridgeContext, false, "", "");
        } else {
            sendGenerateKeyResult(bridgeContext, true, result[0], result[1]);
        }
    }

    /**
     * 国密
     */
    private void startSM2(String action, H5BridgeContext bridgeContext, JSONObject param) {
        // action is always "sign" or "verify" from the callers. An empty "data" parameter replies
        // with ERROR_CODE_PARAMS before any conversion. Otherwise data is converted by
        // BaseUtils.transformBase64 once, before the branch, and shared by both operations.
        try {
            String data = param.getString("data");
            if (TextUtils.isEmpty(action) || TextUtils.isEmpty(data)) {
                sendErrorResult(bridgeContext, OPConstants.ERROR_CODE_PARAMS);
                return;
            }
            byte[] source = BaseUtils.transformBase64(data);
            if ("sign".equalsIgnoreCase(action)) {
                //签名
                String privateKey = param.getString("privateKey");
                if (TextUtils.isEmpty(privateKey)) {
                    sendErrorResult(bridgeContext, OPConstants.ERROR_CODE_PARAMS);
                } else {
                    // A null signature from sm2Sign is reported as success:false with empty data
                    // rather than as an error code. A non-null one is Base64-encoded without line
                    // breaks.
                    byte[] sign = DecryptUtils.sm2Sign(BaseUtils.transformBase64(privateKey), source);
                    if (sign != null) {
                        sendSignResult(bridgeContext, true, Base64.encodeToString(sign, Base64.NO_WRAP));
                    } else {
                        sendSignResult(bridgeContext, false, "");
                    }
                }
            } else if ("verify".equalsIgnoreCase(action)) {
                String publicKey = param.getString("publicKey");
                String signature = param.getString("signature");
                if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
                    sendErrorResult(bridgeContext, OPConstants.ERROR_CODE_PARAMS);
                } else {
                    // Only a return value of exactly 1 counts as verified; 0, a negative value or
                    // any other value sends success:false.
                    boolean result = DecryptUtils.sm2Verify(BaseUtils.transformBase64(publicKey), source,
                            BaseUtils.transformBase64(signature)) == 1;
                    sendVerifyResult(bridgeContext, result);
                }
            }
        } catch (Exception e) {
            // Exceptions from key conversion or the SM2 calls are only printed, so the page gets
            // no reply in that case.
            e.printStackTrace();
        }
    }

    /**
     * Parameter errors carry success:false, empty data and the numeric error code, a shape
     * distinct from sign and verify results.
     */
    private void sendErrorResult(H5BridgeContext bridgeContext, int errorCode) {
        JSONObject result = new JSONObject();
        result.put("success", false);
        result.put("data", "");
        result.put("errorCode", errorCode);
        bridgeContext.sendBridgeResult(result);
    }

    private void sendVerifyResult(H5BridgeContext bridgeContext, boolean success) {
        JSONObject result = new JSONObject();
        result.put("success", success);
        bridgeContext.sendBridgeResult(result);
    }

    private void sendSignResult(H5BridgeContext bridgeContext, boolean success, String signature) {
        JSONObject result = new JSONObject();
        result.put("success", success);
        result.put("data", signature);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * The parameters take the public key first and the private key second, matching generateKey's
     * array indexes 0 and 1.
     */
    private void sendGenerateKeyResult(H5BridgeContext bridgeContext, boolean success,
                                        String publicKey, String privateKey) {
        JSONObject result = new JSONObject();
        result.put("success", success);
        result.put("privateKey", privateKey);
        result.put("publicKey", publicKey);
        bridgeContext.sendBridgeResult(result);
    }

}
