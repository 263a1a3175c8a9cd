/*
 * Stores and reads offline-pay data as files under one group directory named by GROUP_ID, with
 * each file named by a caller-supplied key. Callers usually derive keys from the MD5 helpers.
 * Writes and reads either run on the caller's thread or are wrapped in task objects and queued on
 * AsyncTaskExecuteUtils. Read results go to callbacks, either as raw strings or parsed into a
 * fastjson JSONObject. Every method first checks changeQuickRedirect; when PatchProxy reports the
 * call as supported, its result replaces the method body. The shared state is static: the redirect
 * hook and the group directory name.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.BytesUtils;
import com.alipay.android.phone.offlinepay.ZFileCacheUtils;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 离线码数据存储Helper
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "核身", Level = "product")
public class OfflineCodeStoreHelper {
    /**
     * When non-null, each method here first calls PatchProxy with its own id string, and a
     * supported result short-circuits the normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String TAG = OfflineCodeStoreHelper.class.getSimpleName();
    /**
     * Directory name used by every path built and every write made in this class; it is
     * package-private and non-final, so getGroupId returns whatever value it holds at the moment a
     * task asks.
     */
    static String GROUP_ID = "Offline_Air_Pay";

    /**
     * The class holds only static members; instances carry no state.
     */
    public OfflineCodeStoreHelper() {
        if (changeQuickRedirect != null) {
            // If the proxy returns a ConstructorCode, afterSuper runs on this instance and the
            // constructor returns early.
            ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "1");
            if (proxy != null) {
                proxy.afterSuper(this);
                return;
            }
        }
    }

    /**
     * 供异步任务读取存储分组
     * @return 存储分组目录名
     */
    static String getGroupId() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, changeQuickRedirect, "2", String.class);
            // Only a supported proxy result overrides the value; otherwise the current GROUP_ID is
            // returned.
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return GROUP_ID;
    }

    /**
     * 供异步任务同步读取JSON数据
     */
    static void loadJsonCodeSync(String key, DataJOCallback callback) {
        // Called from OfflineCodeJsonReadTask so the task can reach the private JSON reader; the
        // result reaches the callback the same way as in a synchronous call.
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, callback, String.class, DataJOCallback.class, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "3").isSupported) {
                return;
            }
        }
        // Resolves to the JSONObject overload because callback is statically typed DataJOCallback.
        getCodeSync(key, callback);
    }

    /**
     * 供异步任务同步读取字符串数据
     */
    static void loadStringCodeSync(String key, DataStrCallback callback) {
        // Called from OfflineCodeStringReadTask so the task can reach the private string reader.
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, callback, String.class, DataStrCallback.class, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "4").isSupported) {
                return;
            }
        }
        // Resolves to the String overload because callback is typed DataStrCallback.
        getCodeSync(key, callback);
    }

    /**
     * 保存离线数据
     * @param key 作为文件名，唯一值，注意不要将用户信息直接做为文件名，注意安全性
     * @param content
     * @param async
     */
    public static void setOfflineCodeData(final String key, final String content, boolean async) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, content, async, String.class, String.class, Boolean.TYPE, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "16").isSupported) {
                return;
            }
        }
        // On the async path this method returns once the task is queued, so a synchronous read
        // made right after may not yet see the new content.
        if (async) {
            OfflineCodeWriteTask task = new OfflineCodeWriteTask(key, content);
            DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
            AsyncTaskExecuteUtils.execute(task);
        } else {
            // Synchronous write on the caller's thread, with GROUP_ID passed as the group.
            ZFileCacheUtils.write(key, GROUP_ID, content);
        }
    }
    /**
     * 保存离线数据
     * @param key 作为文件名，唯一值，注意不要将用户信息直接做为文件名，注意安全性
     * @param content
     * @param async
     */
    public static void saveSpendCodeData(final String key, final String content, boolean async) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, content, async, String.class, String.class, Boolean.TYPE, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "15").isSupported) {
                return;
            }
        }
        if (async) {
            SpendCodeWriteTask task = new SpendCodeWriteTask(key, content);
            DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
            AsyncTaskExecuteUtils.execute(task);
        } else {
            // Unlike setOfflineCodeData, the synchronous write passes a fourth argument of true,
            // and the async path uses SpendCodeWriteTask instead of OfflineCodeWriteTask.
            ZFileCacheUtils.write(key, GROUP_ID, content, true);
        }
    }

    /**
     * 获取离线数据，带回调
     * @param key 作为文件名，唯一值，注意不要将用户信息直接做为文件名，注意安全性
     * @param callback
     * @param async
     */
    public static void getOfflineCodeData(final String key, final DataJOCallback callback, boolean async) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, callback, async, String.class, DataJOCallback.class, Boolean.TYPE, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "11").isSupported) {
                return;
            }
        }
        // With async false, the callback runs on the caller's thread before this method returns;
        // with async true, the callback is handed to the task along with the key.
        if (async) {
            OfflineCodeJsonReadTask task = new OfflineCodeJsonReadTask(key, callback);
            DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
            AsyncTaskExecuteUtils.execute(task);
        } else {
            getCodeSync(key, callback);
        }
    }

    /**
     * 获取离线数据，带回调
     * @param key 作为文件名，唯一值，注意不要将用户信息直接做为文件名，注意安全性
     * @param callback
     * @param async
     */
    public static void getOfflineCodeData(final String key, final DataStrCallback callback, boolean async) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, callback, async, String.class, DataStrCallback.class, Boolean.TYPE, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "12").isSupported) {
                return;
            }
        }
        // Same dispatch as the JSON variant, but the task and the synchronous reader deliver the
        // raw file text.
        if (async) {
            OfflineCodeStringReadTask task = new OfflineCodeStringReadTask(key, callback);
            DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
            AsyncTaskExecuteUtils.execute(task);
        } else {
            getCodeSync(key, callback);
        }
    }

    private static void getCodeSync(String key, DataStrCallback callback) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, callback, String.class, DataStrCallback.class, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "9").isSupported) {
                return;
            }
        }
        // Builds the path as <filesDir>/GROUP_ID/key; for example, key "abc" gives
        // <filesDir>/Offline_Air_Pay/abc.
        String fullName = DexAOPEntry.android_content_Context_getFilesDir_proxy(LauncherApplicationAgent.getInstance().getApplicationContext()) + File.separator + GROUP_ID + File.separator + key;
        File file = new File(fullName);
        String content = null;
        // A missing file leaves content null, and the callback still fires, with null.
        if (file.exists()) {
            content = ZFileCacheUtils.read(file);
        }
        // With a null callback the file is still read, but the result is dropped.
        if (callback != null) {
            callback.onResult(content);
        }
    }

    private static void getCodeSync(String key, DataJOCallback callback) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, callback, String.class, DataJOCallback.class, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "8").isSupported) {
                return;
            }
        }
        // Same path construction as the String overload, so both readers see the same files.
        String fullName = DexAOPEntry.android_content_Context_getFilesDir_proxy(LauncherApplicationAgent.getInstance().getApplicationContext()) + File.separator + GROUP_ID + File.separator + key;
        File file = new File(fullName);
        String content = null;
        if (file.exists()) {
            content = ZFileCacheUtils.read(file);
        }
        JSONObject result = null;
        // TextUtils.isEmpty treats a missing file (null) and an empty file ("") alike: both report
        // null without any parse attempt.
        if (TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            try {
                // A parse failure is caught and leaves result null, so the callback gets null
                // instead of an exception.
                result = JSONObject.parseObject(content);
            } catch (Throwable e) {

            }
            // The callback receives either the parsed object or null.
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * 异步读取订单码
     * @param key 文件名
     * @param callback
     */
    public static void getOfflineOrderCode(String key, DataStrCallback callback) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{key, callback, String.class, DataStrCallback.class, Void.TYPE};
            if (PatchProxy.proxy(args, null, changeQuickRedirect, "13").isSupported) {
                return;
            }
        }
        // Always asynchronous, with no synchronous option; the key and callback go to
        // OfflineOrderCodeReadTask.
        OfflineOrderCodeReadTask task = new OfflineOrderCodeReadTask(key, callback);
        DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
        AsyncTaskExecuteUtils.execute(task);
    }

    public static String getDataString(String key) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(key, null, changeQuickRedirect, "10", String.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Same path as getCodeSync, but the text is returned directly on the caller's thread with
        // no callback; the result is null when the file does not exist.
        String fullName = DexAOPEntry.android_content_Context_getFilesDir_proxy(LauncherApplicationAgent.getInstance().getApplicationContext()) + File.separator + GROUP_ID + File.separator + key;
        File file = new File(fullName);
        String content = null;
        if (file.exists()) {
            content = ZFileCacheUtils.read(file);
        }
        return content;
    }

    /**
     * 生成订单码的key值
     * @param barcodeId
     * @return
     */
    public static String generateOrderCodeKey(String barcodeId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(barcodeId, null, changeQuickRedirect, "6", String.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        MessageDigest messageDigest;
        // The initial empty string is what callers get back if MD5 is unavailable, so they should
        // not use an empty key as a file name.
        String resultString = "";
        try {
            StringBuilder sb = new StringBuilder();
            // For example, barcodeId "123" hashes the text "123_code_str"; a null barcodeId is
            // appended as "null", giving "null_code_str".
            sb.append(barcodeId).append("_code_str");
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; the 16-byte MD5 digest is turned into
            // text by BytesUtils.bytesToStringNoSpace.
            resultString = BytesUtils.bytesToStringNoSpace(messageDigest.digest(sb.toString().getBytes()));
        } catch (NoSuchAlgorithmException e) {
            OpLogcat.w(TAG, "NoSuchAlgorithmException");
        }
        return resultString;
    }

    /**
     * 生成日志的key值
     * @param username
     * @return
     */
    public static String generateLoggerKey(String username, String prefix) {
        if (changeQuickRedirect != null) {
            Object[] args = new Object[]{username, prefix, String.class, String.class, String.class};
            PatchProxyResult result = PatchProxy.proxy(args, null, changeQuickRedirect, "5");
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        MessageDigest messageDigest;
        String resultString = "";
        try {
            StringBuilder sb = new StringBuilder();
            // Order matters: prefix comes first, then username, then "str"; for example, prefix
            // "p" and username "u" hash "pustr".
            sb.append(prefix).append(username).append("str");
            messageDigest = MessageDigest.getInstance("MD5");
            // Same digest-to-text conversion as generateOrderCodeKey, returning an empty string if
            // MD5 is unavailable.
            resultString = BytesUtils.bytesToStringNoSpace(messageDigest.digest(sb.toString().getBytes()));
        } catch (NoSuchAlgorithmException e) {
            OpLogcat.w(TAG, "NoSuchAlgorithmException");
        }
        return resultString;
    }

    /**
     * 生成Sign的key值
     * @param key
     * @return
     */
    public static String generateStorageKey(String key) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(key, null, changeQuickRedirect, "7", String.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        MessageDigest messageDigest;
        String resultString = "";
        try {
            StringBuilder sb = new StringBuilder();
            // The suffix separates these keys from order-code keys built from the same input; for
            // example, key "k" hashes "k_sign", while generateOrderCodeKey("k") hashes
            // "k_code_str".
            sb.append(key).append("_sign");
            messageDigest = MessageDigest.getInstance("MD5");
            // As with the other generators, a NoSuchAlgorithmException is logged and an empty
            // string is returned.
            resultString = BytesUtils.bytesToStringNoSpace(messageDigest.digest(sb.toString().getBytes()));
        } catch (NoSuchAlgorithmException e) {
            OpLogcat.w(TAG, "NoSuchAlgorithmException");
        }
        return resultString;
    }

    /**
     * 删除离线数据
     * @param key
     */
    public static void removeOfflineCodeData(String key) {
        if (changeQuickRedirect != null && PatchProxy.proxy(key, null, changeQuickRedirect, "14", String.class, Void.TYPE).isSupported) {
            return;
        }
        // Uses the same path construction as the readers, so removal targets the file they would
        // read.
        String fullName = DexAOPEntry.android_content_Context_getFilesDir_proxy(LauncherApplicationAgent.getInstance().getApplicationContext()) + File.separator + GROUP_ID + File.separator + key;
        File file = new File(fullName);
        // A key with no file is a no-op; deletion is attempted only when the file exists.
        if (file.exists()) {
            DexAOPEntry.java_io_File_delete_proxy_all(file);
        }
    }

    @MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "核身", Level = "product")
    public interface DataStrCallback {

        /**
         * Receives the raw file text, or null when no file exists for the key.
         */
        void onResult(String data);
    }

    /**
     * Callback type for the JSON readers; it is invoked with null both when the file is missing or
     * empty and when parsing fails.
     */
    @MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-securitycommon-offlinepay", Product = "核身", Level = "product")
    public interface DataJOCallback {

        /**
         * @param data 数据为空或解析失败时为null
         */
        void onResult(JSONObject data);
    }

}
