/*
 * Builds a signed offline order QR payload and answers an H5 bridge call with it. generateCode
 * concatenates the Base64-decoded certificate, a tag-length-value user-info block from
 * genUserInfoTmp, and an 8-byte expiry time. It signs those bytes with SM2 through DecryptUtils,
 * using the supplied private key, and then appends a one-byte signature length and the signature.
 * The whole buffer goes back Base64-encoded on one line through sendSuccessResult, and each
 * failure path, thrown exceptions included, is reported through sendErrorResult as success false.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.text.TextUtils;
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
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 离线二维码（订单码）生成类
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "\u6838\u8eab")
public class OrderCodeGenHelper {
    /**
     * Patch redirect checked at the top of every method here; while it is null each method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = OrderCodeGenHelper.class.getSimpleName();

    /**
     * When a redirect is installed and supplies constructor code, that code runs after super and
     * the constructor returns; otherwise nothing happens.
     */
    public OrderCodeGenHelper() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    /**用户二维码（订单码）生成*/
    public static void generateCode(JSONObject data, H5BridgeContext context) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{data, context, JSONObject.class, H5BridgeContext.class, void.class}, null, changeQuickRedirect, "3").isSupported) {
            return;
        }
        if (data == null) { // 业务信息为空，发送异常回调
            sendErrorResult(context);
            return;
        }

        // All parts share one 1024-byte buffer; if they outgrow it, put throws
        // BufferOverflowException and the catch sends an error result.
        try {
            // 离线二维码四部分信息定义
            ByteBuffer certBuff = ByteBuffer.allocate(1 << 10);

            // 第一部分 cert 验证证书
            byte[] certTmp = BaseUtils.transformBase64(data.getString("cert"));
            // The certificate starts the payload. Its byte at index 5 then picks the encoding for
            // the user-info strings: 1 selects gb2312, anything else utf-8. A certificate shorter
            // than 6 bytes therefore throws and ends in the error result.
            certBuff.put(certTmp);

            // 第二部分 用户信息
            byte[] user_infoTmp = genUserInfoTmp(data, 1 == certTmp[5] ? "gb2312" : "utf-8");
            // genUserInfoTmp returns null after catching its own failure, so the error is reported
            // here instead.
            if (user_infoTmp == null) {
                OpLogcat.w(TAG, "genUserInfoTmp failed!");
                sendErrorResult(context);
                return;
            }
            certBuff.put(user_infoTmp);

            // 第三部分 expired_time
            long expTime = data.getLong("orderExpTime");
            // getLong returns a Long, so a missing orderExpTime throws on unboxing and ends in the
            // error result; the value is written as 8 big-endian bytes, the ByteBuffer default.
            certBuff.putLong(expTime);

            // 第四部分 签名信息
            byte[] signData = new byte[certBuff.position()];
            // 签名数据准备
            ((Buffer) certBuff).position(0);
            // Rewinding to 0 and reading signData.length bytes leaves position back at the end of
            // the signed region, so the signature is appended after it rather than overwriting it.
            certBuff.get(signData);
            byte[] privateKey = BaseUtils.transformBase64(data.getString("privateKey"));
            // The signature covers the certificate, user info and expiry, in that order.
            byte[] dataSign = DecryptUtils.sm2Sign(privateKey, signData);
            // The cast keeps only the low eight bits of the signature length.
            certBuff.put((byte) (dataSign.length));
            certBuff.put(dataSign);

            // 二维码数据
            byte[] qrCodeData = new byte[certBuff.position()];
            ((Buffer) certBuff).flip();
            // qrCodeData was sized from the position before flip; flip sets the limit there and
            // rewinds, so get copies the full payload.
            certBuff.get(qrCodeData);

            // NO_WRAP keeps the Base64 text on a single line.
            String result = Base64.encodeToString(qrCodeData, Base64.NO_WRAP);
            sendSuccessResult(context, result);
        } catch (Throwable e) {
            OpLogcat.e(TAG, "OrderCode generate failed!", e);
            // 失败回调
            sendErrorResult(context);
        }
    }

    /**
     * Encodes order fields as entries of one tag byte, one length byte and the value, in tag order
     * 1 to 12. It wraps them in a 10-byte header of tag 0, valueType 0, an int version 1000 and an
     * int value length. On any exception it returns null.
     */
    private static byte[] genUserInfoTmp(JSONObject data, String encoding) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data, encoding, JSONObject.class, String.class, byte[].class}, null, changeQuickRedirect, "2");
            if (proxyResult.isSupported) {
                return (byte[]) proxyResult.result;
            }
        }
        byte[] userInfo;
        // 1024 bytes of room; longer content throws and the method returns null.
        ByteBuffer userInfoBuff = ByteBuffer.allocate(1 << 10);
        try {
            String orderNumber = data.getString("orderNumber");
            if (!TextUtils.isEmpty(orderNumber)) {
                // Empty strings are skipped entirely. An encoding the runtime does not support
                // throws, leading to null, and the length byte keeps only the low eight bits.
                byte[] orderNumberbyteArr = orderNumber.getBytes(encoding);
                // tag
                userInfoBuff.put((byte) (1));
                // 字节长度
                userInfoBuff.put((byte) (orderNumberbyteArr.length));
                // 值
                userInfoBuff.put(orderNumberbyteArr);
            }

            // pid is always written, and a missing pid throws on unboxing, so the method returns
            // null.
            Long pid = data.getLong("pid");
            // tag
            userInfoBuff.put((byte) (2));
            // 字节长度
            userInfoBuff.put((byte) (8));
            // 值
            userInfoBuff.putLong(pid);

            String airlineCode = data.getString("airlineCode");
            if (!TextUtils.isEmpty(airlineCode)) {
                byte[] airlineCodebyteArr = airlineCode.getBytes(encoding);
                // tag
                userInfoBuff.put((byte) (3));
                // 字节长度
                userInfoBuff.put((byte) (airlineCodebyteArr.length));
                // 值
                userInfoBuff.put(airlineCodebyteArr);
            }

            String flightNumber = data.getString("flightNumber");
            if (!TextUtils.isEmpty(flightNumber)) {
                byte[] flightNumberbyteArr = flightNumber.getBytes(encoding);
                // tag
                userInfoBuff.put((byte) (4));
                // 字节长度
                userInfoBuff.put((byte) (flightNumberbyteArr.length));
                // 值
                userInfoBuff.put(flightNumberbyteArr);
            }

            String seatNumber = data.getString("seatNumber");
            if (!TextUtils.isEmpty(seatNumber)) {
                byte[] seatNumberbyteArr = seatNumber.getBytes(encoding);
                // tag
                userInfoBuff.put((byte) (5));
                // 字节长度
                userInfoBuff.put((byte) (seatNumberbyteArr.length));
                // 值
                userInfoBuff.put(seatNumberbyteArr);
            }

            String productName = data.getString("productName");
            if (!TextUtils.isEmpty(productName)) {
                byte[] productNamebyteArr = productName.getBytes(encoding);
                // tag
                userInfoBuff.put((byte) (6));
                // 字节长度
                userInfoBuff.put((byte) (productNamebyteArr.length));
                // 值
                userInfoBuff.put(productNamebyteArr);
            }

            // getLongValue yields 0 when absent, so entries 7 and 8 are always present.
            long orderAmount = data.getLongValue("orderAmount");
            // tag
            userInfoBuff.put((byte) (7));
            // 字节长度
            userInfoBuff.put((byte) (8));
            // 值
            userInfoBuff.putLong(orderAmount);

            long orderCreatetime = data.getLongValue("orderCreateTime");
            // tag
            userInfoBuff.put((byte) (8));
            // 字节长度
            userInfoBuff.put((byte) (8));
            // 值
            userInfoBuff.putLong(orderCreatetime);

            // getByteValue yields 0 when absent, so entries 9 and 12 are always present as
            // one-byte values.
            byte passengerType = data.getByteValue("passengerType");
            // tag
            userInfoBuff.put((byte) (9));
            // 字节长度
            userInfoBuff.put((byte) (1));
            // 值
            userInfoBuff.put(passengerType);

            String passengerId = data.getString("passengerId");
            if (!TextUtils.isEmpty(passengerId)) {
                byte[] passengerIdbyteArr = passengerId.getBytes(encoding);
                // tag
                userInfoBuff.put((byte) (10));
                // 字节长度
                userInfoBuff.put((byte) (passengerIdbyteArr.length));
                // 值
                userInfoBuff.put(passengerIdbyteArr);
            }

            String deviceNumber = data.getString("deviceNumber");
            if (!TextUtils.isEmpty(deviceNumber)) {
                byte[] deviceNumberbyteArr = deviceNumber.getBytes(encoding);
                // tag
                userInfoBuff.put((byte) (11));
                // 字节长度
                userInfoBuff.put((byte) (deviceNumberbyteArr.length));
                // 值
                userInfoBuff.put(deviceNumberbyteArr);
            }

            byte productType = data.getByteValue("productType");
            // tag
            userInfoBuff.put((byte) (12));
            // 字节长度
            userInfoBuff.put((byte) (1));
            // 值
            userInfoBuff.put(productType);

            // The content array is sized before flip; after the following get, position is back at
            // the content length, which the next lines rely on.
            byte[] userInfoTmp = new byte[userInfoBuff.position()];
            ((Buffer) userInfoBuff).flip();
            userInfoBuff.get(userInfoTmp);

            // Capacity is content length plus the 10-byte header, e.g. only the fixed entries
            // (pid, amount, create time at 10 bytes each, two 3-byte type entries) give 36 bytes
            // of content and 46 in total.
            ByteBuffer userInfoByteBuff = ByteBuffer.allocate(userInfoBuff.position() + 10);
            // tag
            userInfoByteBuff.put((byte) 0);
            // valueType
            userInfoByteBuff.put((byte) 0);
            // 版本号
            userInfoByteBuff.putInt(1000);
            // 值长度
            userInfoByteBuff.putInt(userInfoBuff.position());
            // 值
            userInfoByteBuff.put(userInfoTmp);
            // The backing array is filled exactly to capacity, so returning it adds no trailing
            // bytes.
            userInfo = userInfoByteBuff.array();
        } catch (Throwable e) {
            OpLogcat.e(TAG, "genUserInfoTmp failed!", e);
            return null;
        }
        return userInfo;
    }

    /**
     * 成功回调
     */
    private static void sendSuccessResult(H5BridgeContext context, String data) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{context, data, H5BridgeContext.class, String.class, void.class}, null, changeQuickRedirect, "5").isSupported) {
            return;
        }
        // Success reply carries the Base64 payload under data.
        JSONObject ret = new JSONObject();
        ret.put("success", true);
        ret.put("data", data);
        context.sendBridgeResult(ret);
    }

    /**
     * 异常回调
     */
    private static void sendErrorResult(H5BridgeContext context) {
        if (changeQuickRedirect != null && PatchProxy.proxy(context, null, changeQuickRedirect, "4", H5BridgeContext.class, void.class).isSupported) {
            return;
        }
        // Failure reply carries only success false, with no data field.
        JSONObject ret = new JSONObject();
        ret.put("success", false);
        context.sendBridgeResult(ret);
    }

}
