/*
 * Mutable result holder that starts with success false, resultCode 101, the same default code as
 * AirpayPbResultPB, and a null resultMsg.
 */
package com.alipay.android.phone.offlinepay.core;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class LogResult {
    public boolean success   = false;
    public int     resultCode = 101;
    public String  resultMsg;
}
