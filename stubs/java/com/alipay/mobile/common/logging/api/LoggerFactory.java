// Stand-in for the wallet framework's logger factory: hands out the trace logger.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class LoggerFactory {
    private static final TraceLogger sTraceLogger = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return sTraceLogger;
    }
}
