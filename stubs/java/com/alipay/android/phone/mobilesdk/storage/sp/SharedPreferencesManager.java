// Stand-in for the wallet framework's key-value storage manager: opens Android SharedPreferences of the given name.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class SharedPreferencesManager {

    public static APSharedPreferences getInstance(Context context, String name) {
        return new APSharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
