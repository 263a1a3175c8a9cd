/*
 * Declares the remote call reportLog, which sends a business type and a content string as
 * operation alipay.mobilecodec.logger.report, is marked @SignCheck and returns a LogResult.
 */
package com.alipay.android.phone.offlinepay.service;

import com.alipay.android.phone.offlinepay.core.LogResult;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface ClientLoggerService {
	/**
	 * 离线支付日志上报
	 */
    @OperationType("alipay.mobilecodec.logger.report")
    @SignCheck
    public LogResult reportLog(String bizType, String content);
}
