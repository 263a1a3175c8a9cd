// Stand-in for the wallet framework's immersive-mode helper: sets the window's status bar colour.
package com.alipay.mobile.framework;

import android.view.Window;
import android.view.WindowManager;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ImmersiveModeUtil {

    /**
     * The third argument (false at every call site) changes nothing here.
     */
    public static void updateStatusBarColor(Window window, int color, boolean flag) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
