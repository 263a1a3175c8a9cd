/*
 * Declares a single remote call, report, that sends an AirpayPbRequestPB under operation
 * alipay.mobilecodec.airpay.pb.report and returns an AirpayPbResultPB.
 */
package com.alipay.android.phone.offlinepay.service;

import com.alipay.android.phone.offlinepay.core.AirpayPbRequestPB;
import com.alipay.android.phone.offlinepay.core.AirpayPbResultPB;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface OPRpcService {

	@OperationType("alipay.mobilecodec.airpay.pb.report")
	@SignCheck
	public AirpayPbResultPB report(AirpayPbRequestPB reportReq);
}
