// Stand-in for the wallet framework's sandboxed file output: a plain FileOutputStream.
package com.alipay.android.phone.mobilesdk.storage.file;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ZFileOutputStream extends FileOutputStream {

    public ZFileOutputStream(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }
}
