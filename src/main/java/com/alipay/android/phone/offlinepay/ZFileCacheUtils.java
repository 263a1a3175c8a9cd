/*
 * Reads, writes and deletes small text files through the mobile storage ZFile streams, encoding
 * text as UTF-8. Failures are swallowed: read returns null and write returns false, so callers see
 * only the return value.
 */
package com.alipay.android.phone.offlinepay;

import android.app.Application;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.file.ZFile;
import com.alipay.android.phone.mobilesdk.storage.file.ZFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.ZFileOutputStream;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ZFileCacheUtils {
    /**
     * Deletes through the DexAOPEntry proxy rather than calling File.delete directly, and only
     * when the file exists; the result of the deletion is not returned.
     */
    public static void delete(File file) {
        if (file.exists()) {
            DexAOPEntry.java_io_File_delete_proxy_all(file);
        }
    }

    /**
     * Returns null when the file is null or missing, or when any step throws, including a stream
     * or decode error.
     */
    public static String read(File file) {
        String rtnJson = null;
        if (file != null && file.exists()) {
            ZFileInputStream fis = null;
            try {
                // The buffer is sized from the file length, cast to int.
                byte[] arr = new byte[Long.valueOf(file.length()).intValue()];
                fis = new ZFileInputStream(file);
                fis.read(arr);
                rtnJson = new String(arr, "UTF-8");
                try {
                    fis.close();
                } catch (Exception e) {
                }
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return rtnJson;
    }

    public static boolean write(String filename, String dirName, String json) {
        // Passes false for append.
        return write(filename, dirName, json, false);
    }

    /**
     * Builds the ZFile under dirName in the application context, creating it if absent, and
     * overwrites or appends according to the flag. Returns true only after the bytes are written
     * and the stream closed; an empty filename returns false without touching storage, and a null
     * jsonString throws inside the try and also yields false.
     */
    public static boolean write(String filename, String dirName, String jsonString, boolean append) {
        boolean isSuccess = false;
        Application context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (!TextUtils.isEmpty(filename)) {
            ZFileOutputStream outputStream = null;
            try {
                ZFile file = new ZFile(context, dirName, filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
                outputStream = new ZFileOutputStream(file, append);
                outputStream.write(jsonString.getBytes("UTF-8"));
                // Closing here lets isSuccess reflect a completed close; the later close repeats
                // it and any error from it is ignored.
                outputStream.close();
                isSuccess = true;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return isSuccess;
    }
}
