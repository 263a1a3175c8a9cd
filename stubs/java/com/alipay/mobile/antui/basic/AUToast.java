// Stand-in for the wallet UI kit's toast: a plain Android Toast with the text.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.Toast;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AUToast {

    /**
     * iconType (0 at the call site) adds no icon; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
     */
    public static Toast makeToast(Context context, int iconType, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
