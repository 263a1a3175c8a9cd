// Stand-in for the payment SDK's helper service: a terminal id made once at random and kept in the app's SharedPreferences.
package com.alipay.android.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.UUID;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class PayHelperServcie {

    public synchronized Tid loadOrCreateTID() {
        SharedPreferences preferences = LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences("pay_helper", Context.MODE_PRIVATE);
        String tid = preferences.getString("tid", null);
        if (tid == null) {
            tid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("tid", tid).commit();
        }
        return new Tid(tid);
    }
}
