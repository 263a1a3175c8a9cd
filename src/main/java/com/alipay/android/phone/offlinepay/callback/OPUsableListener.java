/*
 * Callback giving a usable flag together with an int result code and a fastjson JSONObject of
 * extra data.
 */
package com.alipay.android.phone.offlinepay.callback;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface OPUsableListener {
    void onComplete(boolean usable, int resultCode, JSONObject data);
}
