// Stand-in for the wallet framework's sandboxed file input: a plain FileInputStream.
package com.alipay.android.phone.mobilesdk.storage.file;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ZFileInputStream extends FileInputStream {

    public ZFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
