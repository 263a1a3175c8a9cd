/*
 * Gathers small helpers: dp-to-pixel conversion, MD5 hashing, random strings, device and app info,
 * server time, user and TID lookup, lenient number parsing and a debuggable check. Many of them go
 * through the LauncherApplicationAgent singleton and its micro-application context. Several fall
 * back to an empty string, null, -1, 0 or false instead of throwing.
 */
package com.alipay.android.phone.offlinepay.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.helper.PayHelperServcie;
import com.alipay.android.app.helper.Tid;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TimeService;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CommonUtils {
    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Rounds by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5 + 0.5 = 28. If the
     * density lookup throws, density is 0 and the result is always 0.
     */
    public static int dip2px(Context context, float dpValue) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Throwable e) {
            density = 0.0f;
        }
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Returns the 16-byte MD5 digest, or null if the algorithm is unavailable.
     */
    public static byte[] getMD5(byte[] byteParamter) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteParamter);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Picks each character from rootStr at a uniformly random index. A length of 0 or less gives
     * an empty string. An empty rootStr with a positive length throws IllegalArgumentException
     * from nextInt.
     */
    public static String generateRandomString(int length, String rootStr) {
        StringBuilder strbuilder = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < length; i++) {
            strbuilder.append(rootStr.charAt(rand.nextInt(rootStr.length())));
        }
        return strbuilder.toString();
    }

    public static String getAppVersion() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        String version = "";
        try {
            // On any failure, logs a warning and returns the empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            OpLogcat.w(TAG, "getAppVersion failed! ", e);
            return version;
        }
    }

    public static String getMobileManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName() {
        return LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName();
    }

    /**
     * -1 means TimeService was not found. containTimeZone is passed straight to the service.
     */
    public static long getServerTime(boolean containTimeZone) {
        TimeService timeServer = (TimeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TimeService.class.getName());
        if (timeServer != null) {
            return timeServer.getServerTime(containTimeZone);
        }
        return -1;
    }

    /**
     * Never returns null. A missing provider or an empty id both give the empty string.
     */
    public static String getUserId() {
        H5LoginProvider loginProvider = (H5LoginProvider) H5Utils.getProvider(H5LoginProvider.class.getName());
        if (loginProvider == null) {
            return "";
        }
        String userid = loginProvider.getUserId();
        if (TextUtils.isEmpty(userid)) {
            return "";
        }
        return userid;
    }

    /**
     * Unlike getUserId, returns null when the service, the Tid or its value is missing, or when
     * loadOrCreateTID throws.
     */
    public static String getTid() {
        String tidStr = null;
        PayHelperServcie payHelperServcie = (PayHelperServcie) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(PayHelperServcie.class.getName());
        if (payHelperServcie != null) {
            try {
                Tid tid = payHelperServcie.loadOrCreateTID();
                if (tid != null) {
                    tidStr = tid.getTid();
                }
            } catch (Throwable e) {
            }
        }
        return tidStr;
    }

    /**
     * Null or malformed input returns 0, so a real 0 and a failure look the same. The stack trace
     * is still printed.
     */
    public static int parseInt(String number) {
        int numberInt = 0;
        try {
            numberInt = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return numberInt;
    }

    /**
     * Same as parseInt: null or malformed input gives 0 after printing the stack trace.
     */
    public static long parseLong(String number) {
        long numberLong = 0;
        try {
            numberLong = Long.parseLong(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return numberLong;
    }

    public static boolean isDebug() {
        try {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            String targetPackage = context.getPackageName();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(targetPackage, 16384);
            // Any lookup failure reports false.
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
