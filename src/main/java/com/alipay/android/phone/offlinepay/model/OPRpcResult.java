/*
 * A Serializable holder for the fields shared by RPC answers: a success flag, a numeric result
 * code and an error message, all public and set directly.
 */
package com.alipay.android.phone.offlinepay.model;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.Serializable;

/**
 * The common part of the module's RPC answers.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPRpcResult implements Serializable {
    public boolean success;
    public int resultCode;
    public String errorMsg;
}
