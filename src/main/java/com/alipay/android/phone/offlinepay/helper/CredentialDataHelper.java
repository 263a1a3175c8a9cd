/*
 * Parses a binary offline credential into fields, checks its two SM2 signatures, and returns the
 * embedded user information as a Bundle. parseCredentialCode must run first, because both verify
 * methods and buildCredentialVerifyResult read the lengths, keys, signatures and charset it sets.
 * verifyAuthSignature checks the leading block, which includes the user public key, against an
 * institution key taken from the config JSON. verifyUserSignature then checks the rest of the code
 * with that embedded user key. Every method first checks the static changeQuickRedirect hook and
 * returns the patch's result when it reports isSupported.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.BaseUtils;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.util.DecryptUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 离线二维码解析工具类
 *
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CredentialDataHelper {
    private static final String TAG = CredentialDataHelper.class.getSimpleName();
    /**
     * Charset names handed to UserInfoTmpParser; parsing switches to gb2312 only when the format
     * byte equals 1.
     */
    private static final String FORMAT_GB = "gb2312";
    private static final String DEFAULT_FORMAT = "utf-8";
    // 热修复补丁入口，非空时方法调用先交给补丁处理
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The caller's array is stored by reference, not copied, so changing it after parsing changes
     * what the verify methods check.
     */
    private byte[] codeArray;

    /////////////////与接入方交互部分成员变量////////////////////
    private long authTime;
    private long createTime;
    private byte[] userIDMd5;
    private int validTime;
    private int userInfoTmpLength;
    //用户信息模板
    private byte[] userInfoTmp;
    //用户信息编码, 默认UTF-8
    private String formatStr;

    //////////////////////以下成员变量无需与接入方交互，请勿对外暴露!!! //////////////////
    private int codeHeader;
    //版本号
    private byte version;
    //用户信息编码格式
    private byte codeFormat;
    /**
     * Selects the institution public key: its decimal string is used as the key inside
     * sdkConfig.instPkey.
     */
    private byte publicId;
    private byte algId;
    private long userIndex;

    /**
     * Read from one unsigned byte, so the length is 0 to 255.
     */
    private int userPublicKeyLength;
    //用户公钥
    private byte[] userPublicKey;
    private int authSignLength;
    //端认证签名
    private byte[] authSign;
    //用户信息头
    private byte[] userInfoHeader;

    private int userSignLength;
    //用户签名，由用户相关私钥生成
    private byte[] userSign;

    /**
     * 初始化
     *
     * @param codeArray 出码返回的用户凭证
     */
    public CredentialDataHelper(final byte[] codeArray) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1", new Object[]{codeArray});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        // The MD5 and header buffers are created here at fixed sizes of 16 and 6 bytes, because
        // parsing fills them with bb.get and reads exactly that many bytes.
        this.userIDMd5 = new byte[16];
        this.userInfoHeader = new byte[6];
        this.formatStr = DEFAULT_FORMAT;
        this.codeArray = codeArray;
    }

    /**
     * 解析用户凭证结构
     */
    public boolean parseCredentialCode() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "3", boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (this.codeArray != null) {
            try {
                // Copying and flipping leaves position 0 and limit equal to the array length.
                // ByteBuffer defaults to big-endian, so every multi-byte field is read most
                // significant byte first.
                ByteBuffer bb = ByteBuffer.allocate(this.codeArray.length);
                bb.put(this.codeArray);
                ((Buffer) bb).flip();

                // Fixed layout: 4-byte header, four single bytes, 8-byte userIndex, 16-byte MD5,
                // 8-byte authTime, 4-byte validTime. That is 44 bytes, so the public key length
                // byte sits at offset 44 and the key starts at 45.
                codeHeader = bb.getInt();
                version = bb.get();
                codeFormat = bb.get();
                //如果用户信息编码为GB则具体修改
                if (1 == codeFormat) {
                    this.formatStr = FORMAT_GB;
                }
                publicId = bb.get();
                algId = bb.get();
                userIndex = bb.getLong();

                bb.get(userIDMd5);
                authTime = bb.getLong();
                validTime = bb.getInt();

                userPublicKeyLength = toUnsigned(bb.get());
                userPublicKey = new byte[userPublicKeyLength];
                bb.get(userPublicKey);
                authSignLength = toUnsigned(bb.get());
                authSign = new byte[authSignLength];
                bb.get(authSign);
                bb.get(userInfoHeader);
                userInfoTmpLength = bb.getInt();
                // A corrupt four-byte length is rejected before allocating, so a negative or very
                // large value can't cause a huge array allocation.
                if (userInfoTmpLength < 0 || userInfoTmpLength > bb.remaining()) {
                    throw new BufferUnderflowException();
                }
                userInfoTmp = new byte[userInfoTmpLength];
                bb.get(userInfoTmp);
                createTime = bb.getLong();
                userSignLength = toUnsigned(bb.get());
                userSign = new byte[userSignLength];
                bb.get(userSign);
                OpLogcat.i(TAG, "for 伙伴静态检查: codeHeader = " + codeHeader + ", " + "version = " + version
                        + ", " + "algId = " + algId + ", " + "userIndex = " + userIndex);
                return true;
            } catch (Exception e) {
                OpLogcat.e(TAG, "parseCredentialCode failed! ", e);
            }
        }
        return false;
    }

    /**
     * 验证用户凭证
     */
    public boolean verifyAuthSignature(JSONObject configJO) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(configJO, this, redirect, "5", JSONObject.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (this.codeArray != null) {
            if (configJO == null) {
                OpLogcat.w(TAG, "object is null");
            } else {
                // Each missing level of sdkConfig.instPkey logs a warning and ends with false.
                JSONObject sdkConfigJO = configJO.getJSONObject("sdkConfig");
                if (sdkConfigJO == null) { 
                    OpLogcat.w(TAG, "sdkConfig is null");
                } else {
                    JSONObject instPkeyJO = sdkConfigJO.getJSONObject("instPkey");
                    if (instPkeyJO == null) {
                        OpLogcat.w(TAG, "instPkeyJO is null");
                    } else {
                        // publicId is a signed byte promoted to int, so 3 looks up "3" and a
                        // stored 0xFF looks up "-1".
                        String instPubKey = instPkeyJO.getString(String.valueOf(publicId));
                        // The authenticated block runs from offset 0 to the end of the user public
                        // key, 45 header bytes plus the key. For example, a 65-byte key means the
                        // first 110 bytes are checked against authSign.
                        int authSignedLength = 45 + userPublicKeyLength;
                        ByteBuffer bb = ByteBuffer.allocate(this.codeArray.length);
                        bb.put(this.codeArray);
                        ((Buffer) bb).flip();
                        byte[] authSignedData = new byte[authSignedLength];
                        bb.get(authSignedData);
                        // Only a result of exactly 1 counts as a valid signature; any other value
                        // returns false.
                        long verify = DecryptUtils.sm2Verify(BaseUtils.transformBase64(instPubKey), authSignedData, authSign);
                        return 1 == verify;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 验证用户签名是否有效
     */
    public boolean verifyUserSignature() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "6", boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (this.codeArray != null) {
            // The signed data is everything before the final length byte and the user signature.
            // For example, a 300-byte code with a 64-byte signature checks the first 235 bytes.
            int offset = codeArray.length - userSignLength - 1;
            // 待签名数据
            ByteBuffer bb = ByteBuffer.allocate(this.codeArray.length);
            bb.put(this.codeArray);
            ((Buffer) bb).flip();
            byte[] userSignData = new byte[offset];
            bb.get(userSignData);
            // 验证签名
            long verify = DecryptUtils.sm2Verify(userPublicKey, userSignData, userSign);
            return 1 == verify;
        } else {
            return false;
        }
    }

    /**
     * 构建验证结果用户身份信息数据
     */
    public Bundle buildCredentialVerifyResult() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "2", Bundle.class);
            if (result.isSupported) {
                return (Bundle) result.result;
            }
        }
        // The template bytes and the charset both come from parseCredentialCode, which must have
        // run first.
        UserInfoTmpParser userInfoTmpParser = new UserInfoTmpParser(userInfoTmp, formatStr);
        //解析用户信息
        Bundle userInfoBundle = userInfoTmpParser.parseUserInfo();
        if (userInfoBundle == null) {
            OpLogcat.e(TAG, "buildCredentialVerifyResult failed! ");
            return null;
        }
        // Every value is stored as a string, including the numeric times and validTime under the
        // key validDuration.
        userInfoBundle.putString("authTime", String.valueOf(authTime));
        userInfoBundle.putString("createTime", String.valueOf(createTime));
        // User Id的MD5值, Base64编码
        userInfoBundle.putString("userIdMD5", Base64.encodeToString(userIDMd5, Base64.NO_WRAP));
        userInfoBundle.putString("validDuration", String.valueOf(validTime));
        return userInfoBundle;
    }

    private int toUnsigned(byte value) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Byte.valueOf(value), this, redirect, "4", byte.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Masking widens a signed byte to 0 to 255; for example (byte) 0x80, which is -128,
        // becomes 128.
        return value & 0xFF;
    }
}
