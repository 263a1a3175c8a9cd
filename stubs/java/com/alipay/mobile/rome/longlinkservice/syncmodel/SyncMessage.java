// Stand-in for the long-link sync service's pushed message: its data, user, business type and id.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class SyncMessage {
    public String userId;
    public String biz;
    public String id;
    public String msgData;
}
