// Stand-in for the H5 container's plugin interface: the container prepares the plugin with an event filter and hands it the events of its actions.
package com.alipay.mobile.h5container.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public interface H5Plugin {
    void onPrepare(H5EventFilter filter);

    boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext);

    boolean handleEvent(H5Event event, H5BridgeContext bridgeContext);

    void onInitialize(H5CoreNode coreNode);

    void onRelease();
}
