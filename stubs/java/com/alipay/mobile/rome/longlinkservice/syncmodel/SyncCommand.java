// Stand-in for the long-link sync service's command message; this host sends none.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class SyncCommand {
}
