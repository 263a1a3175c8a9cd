/*
 * Serializable reply built on OPRpcResult that adds the latest data version and four configuration
 * strings synchronized to the client: payment, merchant, certificate and SDK. All of its fields
 * are public and carry no logic.
 */
package com.alipay.android.phone.offlinepay.rpc;

import com.alipay.android.phone.offlinepay.model.OPRpcResult;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.Serializable;

/**
 * 脱敏数据上报服务返回结果
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPRpcResponse extends OPRpcResult implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 向客户端同步的最新的数据版本 **/
    public String dataVersion;
    /** 向客户端同步的离线支付配置数据 **/
	public String offlinePayConfig;
	 /** 向客户端同步的离线商家配置 **/
    public String offlineMerchantConfig;
    /** 向客户端同步的离线证书 **/
    public String offlineCertConfig;
    /** 向客户端同步的SDK额外配置 **/
    public String sdkConfig;

    public OPRpcResponse() {
        // The superclass constructor runs first, so the patch hook below receives an instance
        // whose inherited part is already set up.
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // Id "0" selects the constructor hook, and afterSuper runs only when PatchProxy
            // returns code for it.
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }
    
}
