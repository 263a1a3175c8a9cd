// Stand-in for the wallet framework's base activity: a plain android.app.Activity.
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class BaseActivity extends Activity {
}
