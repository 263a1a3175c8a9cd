/*
 * Runs an HTTP GET on a background thread and waits for the response body for at most a given
 * number of milliseconds. requestWithTimeout wraps requestByGet in a Callable and a FutureTask.
 * getResultEvenTimeout hands that task to AsyncTaskExecuteUtils.runBackgroundUrgent and blocks on
 * it, and requestByGet reads the body through getStringFromInputStream. Failures and timeouts come
 * back as an empty string rather than an exception, except that a failed connection inside
 * requestByGet comes back as null.
 */
package com.alipay.android.phone.offlinepay.utils;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class HttpRequestHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    static final String TAG = HttpRequestHelper.class.getSimpleName();

    public HttpRequestHelper() {
        if (changeQuickRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "1");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
            }
        }
    }

    /**
     * The timeout is in milliseconds, and zero or less means no limit. A 200 response returns its
     * body and any other status returns "". An exception caught inside requestByGet yields null,
     * which passes through call and get unchanged. A Throwable escaping requestByGet, or a
     * timeout, yields "".
     */
    public static String requestWithTimeout(String path, int timeout) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, Integer.valueOf(timeout), String.class, Integer.TYPE, String.class}, null, changeQuickRedirect, "7");
            if (proxyResult.isSupported) {
                return (String)proxyResult.result;
            }
        }
        OpLogcat.i(TAG, "start requestWithTimeout");
        final String url = path;
        Callable<String> callable = new Callable<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Any Throwable from the request is logged and turned into "", so get normally sees a
            // value rather than an ExecutionException.
            public String call() {
                String result = "";
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "4", String.class);
                    if (proxyResult.isSupported) {
                        return (String)proxyResult.result;
                    }
                }
                try {
                    result = requestByGet(url);
                    OpLogcat.i(TAG, "requestByGet response: " + result);
                } catch (Throwable e) {
                    OpLogcat.e(TAG, "", e);
                    result = "";
                }
                return result;
            }
        };
        // DexAOPEntry is told about each new Callable and Runnable right after it is created,
        // before the task is scheduled.
        DexAOPEntry.juc_Callable_newInstance_Created(callable);
        FutureTask<String> task = new FutureTask<>(callable);
        DexAOPEntry.java_lang_Runnable_newInstance_Created(task);
        return getResultEvenTimeout(task, timeout);
    }

    // A timeout of zero or less waits for the result without a limit.
    private static String getResultEvenTimeout(FutureTask<String> task, int timeout) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task, Integer.valueOf(timeout), FutureTask.class, Integer.TYPE, String.class}, null, changeQuickRedirect, "4");
            if (proxyResult.isSupported) {
                return (String)proxyResult.result;
            }
        }
        String response = "";
        try {
            // The task must be scheduled before get. A FutureTask completes only once it has run,
            // so without this an untimed get would block forever and a timed one would always time
            // out.
            AsyncTaskExecuteUtils.runBackgroundUrgent(task);
            OpLogcat.i(TAG, "getResultEvenTimeout executed");
            // A timeout leaves response at "" but does not cancel the task, so the GET can still
            // finish on the background thread after this method returns.
            response = timeout <= 0 ? task.get(): task.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Throwable throwable) {
            OpLogcat.w(TAG, "getResultEvenTimeout Exception", throwable);
        }
        return response;
    }

    // Returns "" for a response other than 200 and null when the request fails.
    static String requestByGet(String path) {
        String url = path;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(path, null, changeQuickRedirect, "6", String.class, String.class);
            if (proxyResult.isSupported) {
                return (String)proxyResult.result;
            }
        }
        String result = null;
        HttpURLConnection connection = null;
        OpLogcat.i(TAG, "requestByGet path: " + url);
        InputStream inputStream = null;
        try {
            // No connect or read timeout is set on the connection, so the wait in
            // getResultEvenTimeout is the only bound on how long a caller blocks.
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Only status 200 reads the body; for example, 404 or 500 give "" without reading the
            // stream.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                result = getStringFromInputStream(inputStream);
            } else {
                result = "";
            }
        } catch (Exception e) {
            // The catch leaves result null, which is what distinguishes a failed request from a
            // non-200 one.
            OpLogcat.e(TAG, "网络访问失败: " + e.getMessage());
        } finally {
            // Cleanup runs on every path. A failure while closing the stream is swallowed so it
            // cannot replace the value being returned.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    private static String getStringFromInputStream(InputStream inputStream) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(inputStream, null, changeQuickRedirect, "5", InputStream.class, String.class);
            if (proxyResult.isSupported) {
                return (String)proxyResult.result;
            }
        }
        String result = "";
        try {
            // Decodes as UTF-8 whatever charset the response declares. Reading line by line drops
            // the line breaks, so "a\nb" becomes "ab".
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                sb.append(readLine);
            }
            result = sb.toString();
        } catch (Exception e) {
            // An error mid-read discards what was already read and returns "". The reader is not
            // closed here; requestByGet closes the underlying stream.
            OpLogcat.e(TAG, "getStringFromInputStream failed " + e.getMessage());
        }
        return result;
    }
}
