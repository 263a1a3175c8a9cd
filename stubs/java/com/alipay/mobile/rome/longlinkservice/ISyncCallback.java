// Stand-in for the long-link sync service's callback of one business type.
package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface ISyncCallback {
    void onReceiveMessage(SyncMessage message);

    void onReceiveCommand(SyncCommand command);
}
