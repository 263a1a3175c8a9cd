/*
 * Serializable request sent to the server, holding the local data version, a transaction id and a
 * list of dynamic data item ids; the object carries data only and has no logic.
 */
package com.alipay.android.phone.offlinepay.rpc;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 脱敏数据上报服务请求数据
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPRpcRequest implements Serializable {
    /**
     * While this is non-null, the constructor asks PatchProxy for code under id "0" and runs its
     * afterSuper on the new instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 本地当前数据版本 **/
    public String                   dataVersion;
    /** 上报数据的事务ID **/
    public String                   tid;
    /** 动态数据项Id列表 **/
    public ArrayList<String>        dynamicIds;

    public OPRpcRequest() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }
}
