// Stand-in for the H5 container's bridge context: the way a plugin answers the page's call.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface H5BridgeContext {
    void sendBridgeResult(JSONObject result);
}
