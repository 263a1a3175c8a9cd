/*
 * Wraps a native library for decryption and for SM2 signing, verification and key generation. The
 * static initializer loads the library once, before any native method can run. The sign and verify
 * wrappers pass the key as hex, mode 1 and a fixed UID hex string to the native calls. Apart from
 * decrypt, the wrappers catch exceptions and return null or -1 instead of throwing.
 */
package com.alipay.android.phone.offlinepay.util;

import android.content.Context;
import android.util.Base64;

import com.alipay.android.phone.offlinepay.BytesUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class DecryptUtils {
    private static final String TAG = DecryptUtils.class.getSimpleName();
    /**
     * The same UID hex string is passed to every sign and verify call here, so signatures made by
     * this class only verify with a matching UID.
     */
    private static final String UID_HEX_STR = "31323334353637383132333435363738";

    private static native byte[] startDecrypt(Context context, byte[] appId, byte[] appChallenge);

    static {
        // Runs when the class loads. If the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("offline-decrypt");
    }

    public static byte[] decrypt(Context context, byte[] appId, byte[] appChallenge) {
        return startDecrypt(context, appId, appChallenge);
    }

    /**
     * Hex-encodes the private key without spaces, lowercases it and signs. If anything throws,
     * sign is still null, so null is returned.
     */
    public static byte[] sm2Sign(byte[] priKey, byte[] data) {
        byte[] sign = null;
        try {
            String priKeyHex = BytesUtils.bytesToStringNoSpace(priKey).toLowerCase();
            sign = sm2SignWithUid(priKeyHex, data, 1, UID_HEX_STR);
            return sign;
        } catch (Exception ex) {
            return sign;
        }
    }

    /**
     * Signs with a fixed key constant that is uppercased, unlike the lowercasing in sm2Sign.
     * Returns null on exception.
     */
    public static byte[] testSM2Sign(byte[] data) {
        try {
            return sm2SignWithUid("YOUR_SM2_TEST_PRIVATE_KEY_HEX".toUpperCase(), data, 1, UID_HEX_STR);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Verifies against a fixed embedded public key. Returns the native result, or -1 if the call
     * throws.
     */
    public static int testSM2Verify(byte[] data, byte[] signature) {
        try {
            return sm2VerifyWithUid("f2ca8f721eca051d9b6868e8bf3bf64e40ddc8acf08ec050f981569a153b158daad4c74136ea21058f21bf922aebb2cfe4fbfc61d651811df34bcbfde33d9d5f".toUpperCase(), data, signature, 1, UID_HEX_STR);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Returns -1 without calling native code when any argument is null or when the native call
     * throws. Otherwise the native result is returned unchanged.
     */
    public static int sm2Verify(byte[] pubkey, byte[] data, byte[] signature) {
        int verify = -1;
        if (!(pubkey == null || data == null || signature == null)) {
            try {
                verify = sm2VerifyWithUid(BytesUtils.bytesToStringNoSpace(pubkey).toLowerCase(), data, signature, 1, UID_HEX_STR);
            } catch (Exception ex) {
            }
        }
        return verify;
    }

    private static native byte[] sm2SignWithUid(String priKeyHex, byte[] data, int mode, String uidHex);

    private static native int sm2VerifyWithUid(String pubKeyHex, byte[] data, byte[] signature, int mode, String uidHex);

    private static native int createSM2Key(byte[] publicKey, byte[] privateKey, int[] lengths);

    /**
     * Native code fills the 512-byte buffers and writes the real public and private key lengths
     * into length[0] and length[1]. Only a return of 1 counts as success. With Base64.NO_WRAP
     * the strings have no line breaks. Returns null on any failure, otherwise
     * the public key then the private key.
     */
    public static String[] generateKey() {
        String[] keyStr = null;
        try {
            byte[] publicKey = new byte[512];
            byte[] privateKey = new byte[512];
            int[] length = new int[2];
            if (createSM2Key(publicKey, privateKey, length) == 1) {
                keyStr = new String[]{Base64.encodeToString(publicKey, 0, length[0], Base64.NO_WRAP), Base64.encodeToString(privateKey, 0, length[1], Base64.NO_WRAP)};
            }
        } catch (Exception ex) {
        }
        return keyStr;
    }
}
