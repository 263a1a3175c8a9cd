// Stand-in for the wallet framework's sandboxed file: <filesDir>/<dir>/<name>, with the folder created.
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ZFile extends File {

    public ZFile(Context context, String dir, String name) {
        super(new File(context.getFilesDir(), dir), name);
        getParentFile().mkdirs();
    }
}
