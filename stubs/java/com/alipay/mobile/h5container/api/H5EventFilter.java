// Stand-in for the H5 container's event filter: keeps the actions a plugin asks for.
package com.alipay.mobile.h5container.api;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class H5EventFilter {
    private final List<String> mActions = new ArrayList<String>();

    public void addAction(String action) {
        mActions.add(action);
    }

    /**
     * For the host: whether the plugin asked for events of this action.
     */
    public boolean hasAction(String action) {
        return mActions.contains(action);
    }
}
