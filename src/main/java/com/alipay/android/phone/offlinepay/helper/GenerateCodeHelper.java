/*
 * Builds a signed offline payment code and, for one scene, a shorter display code derived from it.
 * startGenerateCode decodes the user certificate and private key from the offline data and encodes
 * order fields from the Bundle as tag-length-value entries. It wraps them with a template id and
 * length, appends the server time, signs the whole header with SM2 and reports the Base64 result
 * to a listener. generateHemaCode later takes such a code apart by fixed offsets and length
 * prefixes, keeps selected parts and appends the order number stored by the last startGenerateCode
 * call. Which tags are written depends on the current scene from SceneAndPidAdapter.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.BaseUtils;
import com.alipay.android.phone.offlinepay.BytesUtils;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.util.DecryptUtils;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.TplId2SceneIdMap;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class GenerateCodeHelper {
    /**
     * When set, each method first passes its call to PatchProxy and, if the result is marked
     * supported, returns that result instead of running its own body; the constructor likewise
     * skips its field setup.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile GenerateCodeHelper instance;
    private String TAG;

    /**
     * Order number from the last startGenerateCode call that reached the Bundle step, "" until
     * then; generateHemaCode reads it, so it has to run after startGenerateCode for the same
     * order.
     */
    private String orderNo;

    /**
     * Checked by isTagRequired; it holds Byte values, so a byte tag matches after autoboxing.
     */
    private ArrayList<Byte> hemaTags;

    public GenerateCodeHelper() {
        if (changeQuickRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "0");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
        TAG = GenerateCodeHelper.class.getSimpleName();
        orderNo = "";
        // tags kept for the HEMA_OFFLINE scene
        hemaTags = new ArrayList<Byte>(Arrays.asList((byte) 1, (byte) 2, (byte) 6, (byte) 7, (byte) 18));
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance; the constructor stays public, so separately built instances keep their
     * own orderNo.
     */
    public static GenerateCodeHelper getInstance() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "2", GenerateCodeHelper.class);
            if (proxyResult.isSupported) {
                return (GenerateCodeHelper) proxyResult.result;
            }
        }

        if (instance == null) {
            synchronized (GenerateCodeHelper.class) {
                if (instance == null) {
                    instance = new GenerateCodeHelper();
                }
            }
        }
        return instance;
    }


    /**
     * The result is delivered only through the listener, on every path: missing offline data or
     * offlineCertConfig is reported as 6000, a Throwable caught below as 6004.
     */
    public void startGenerateCode(JSONObject jsonObject, Bundle bundle, GenCodeCallBackListener codeCallBackListener) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{jsonObject, bundle, codeCallBackListener, JSONObject.class, Bundle.class, GenCodeCallBackListener.class, void.class}, this, changeQuickRedirect, "8").isSupported) {
            return;
        }

        // Locks the shared instance so concurrent requests run one at a time and cannot interleave
        // their writes to orderNo.
        synchronized (this) {
            if (jsonObject == null) {
                OpLogcat.i(TAG, "jsonObject == null");
                codeCallBackListener.callBackCodeResponse(false, 6000, "");
                return;
            }

            // Exceptions thrown below, for example from a null Bundle, a certificate shorter than
            // six bytes or an unsupported charset, land in the catch and are reported as 6004.
            try {
                JSONObject certConfig = jsonObject.getJSONObject("offlineCertConfig");

                if (certConfig != null) {
                    OpLogcat.i(TAG, "certConfig != null");

                    String userCertStr = certConfig.getString("userCertStr");

                    String userPriKey = certConfig.getString("userPriKey");

                    if (TextUtils.isEmpty(userCertStr) || TextUtils.isEmpty(userPriKey)) {
                        OpLogcat.i(TAG, "userCertStr == null");
                        codeCallBackListener.callBackCodeResponse(false, 6000, "");
                        return;
                    }

                    byte[] userCertBytes = BaseUtils.transformBase64(userCertStr);

                    byte[] userPriKeyBytes = BaseUtils.transformBase64(userPriKey);

                    // Strings that are present but decode to null give 6001 rather than 6000.
                    if (userCertBytes == null || userPriKeyBytes == null) {
                        OpLogcat.i(TAG, "userCertBytes == null");
                        codeCallBackListener.callBackCodeResponse(false, 6001, "");
                        return;
                    }

                    int jointLength = 0;

                    // The buffer is sized to the certificate exactly, so after the put it is full;
                    // the certificate forms the first bytes of the signed header.
                    ByteBuffer jointBuffer = ByteBuffer.allocate(userCertBytes.length);

                    OpLogcat.i(TAG, "userCertBytes size:" + userCertBytes.length + ",cap:" + jointBuffer.capacity());

                    OpLogcat.i(TAG, "certStr:" + BytesUtils.bytesToStringNoSpace(userCertBytes).toLowerCase());

                    jointBuffer.put(userCertBytes);

                    jointLength += userCertBytes.length;

                    OpLogcat.i(TAG, "jointLength size:" + jointLength + ", jointBuffer poi:" + jointBuffer.position() + ",cap:" + jointBuffer.capacity());

                    ByteBuffer infoBuffer = ByteBuffer.allocate(1024);

                    String charset = "utf-8";

                    // Byte 5 of the certificate selects the charset for every string entry below;
                    // any other value keeps UTF-8.
                    if (1 == userCertBytes[5]) {   //GB编码
                        charset = "gb2312";
                    }

                    // Stored in the field ("" when the order has none) so a later generateHemaCode
                    // call can append it to the display code.
                    orderNo = bundle.getString("orderNumber", "");
                    String buyerId = bundle.getString("buyerId");
                    String pid = bundle.getString("pid");
                    String money = bundle.getString("money");
                    String verifyProduct = bundle.getString("verify_product");
                    String orderInfo = bundle.getString("order_info");
                    String currency = bundle.getString("currency");
                    String deviceId = bundle.getString("deviceId");
                    // A missing offlinePayConfig becomes an empty object, so certId, certIdMd5 and
                    // userName come out null and their entries are skipped.
                    JSONObject payConfig = jsonObject.getJSONObject("offlinePayConfig");

                    if (payConfig == null) {
                        OpLogcat.w(TAG, "payConfig == null");
                        payConfig = new JSONObject();
                    }

                    String certId = payConfig.getString("certId");
                    String certIdMd5 = payConfig.getString("certIdMd5");

                    // Only the last four characters of certId are encoded, e.g. "12345678" becomes
                    // "5678"; values of four characters or fewer are kept whole.
                    if (!TextUtils.isEmpty(certId) && certId.length() > 4) {
                        certId = certId.substring(certId.length() - 4);
                    }

                    // Pid, money and verify_product are required and a missing one gives 6002; the
                    // other Bundle values are optional and their entries are left out when empty.
                    if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(money) || TextUtils.isEmpty(verifyProduct)) {
                        OpLogcat.i(TAG, "params is empty");
                        codeCallBackListener.callBackCodeResponse(false, 6002, "");
                        return;
                    }

                    long longPid = CommonUtils.parseLong(pid);
                    long longMoney = CommonUtils.parseLong(money);

                    // Entries go in ascending tag order into a 1024-byte buffer; each put helper
                    // writes one tag byte, one length byte and the value, or nothing at all when
                    // isTagRequired rejects the tag.
                    if (!TextUtils.isEmpty(orderNo))
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 1, orderNo, charset);
                    infoBuffer = putLongWithTag(infoBuffer, (byte) 2, longPid);
                    if (!TextUtils.isEmpty(orderInfo))
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 6, orderInfo, charset);
                    infoBuffer = putLongWithTag(infoBuffer, (byte) 7, longMoney);
                    infoBuffer = putByteWithTag(infoBuffer, (byte) 9, (byte) 1);
                    if (!TextUtils.isEmpty(certId))
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 10, certId, charset);
                    if (!TextUtils.isEmpty(deviceId)) {
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 11, deviceId, charset);
                    }
                    // Tag 13 carries 2 when verify_product is "touchid" in any letter case and 0
                    // otherwise.
                    byte verifyType = 0;

                    if ("touchid".equalsIgnoreCase(verifyProduct))
                        verifyType = 2;
                    infoBuffer = putByteWithTag(infoBuffer, (byte) 13, verifyType);
                    OpLogcat.i(TAG, "核身方式: " + verifyType);
                    if (!TextUtils.isEmpty(certIdMd5))
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 15, certIdMd5, charset);
                    String userName = payConfig.getString("userName");

                    if (!TextUtils.isEmpty(userName))
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 16, userName, charset);

                    if (!TextUtils.isEmpty(buyerId))
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 18, buyerId, charset); //18

                    if (!TextUtils.isEmpty(currency))
                        infoBuffer = putStringWithTag(infoBuffer, (byte) 19, currency, charset); //19

                    // Copies only the bytes written so far (up to position), not the whole
                    // 1024-byte capacity.
                    byte[] jointArray = new byte[infoBuffer.position()];
                    infoBuffer.flip();
                    infoBuffer.get(jointArray);

                    // Wraps the entries as 2 zero bytes, a 4-byte template id for the current
                    // scene, a 4-byte entry length and the entries, hence the extra 10 bytes; 40
                    // bytes of entries give a 50-byte block. generateHemaCode skips the first 6 of
                    // these bytes and reads the length from the next 4.
                    ByteBuffer userBuf = ByteBuffer.allocate(jointArray.length + 10);
                    userBuf.put((byte) 0);
                    userBuf.put((byte) 0);
                    int tplId = TplId2SceneIdMap.getCrdlTplIdBySceneId(SceneAndPidAdapter.getInstance().getSceneId());
                    OpLogcat.i(TAG, "tplId: " + tplId);
                    userBuf.putInt(tplId);
                    userBuf.putInt(jointArray.length);
                    userBuf.put(jointArray);

                    // The certificate buffer is passed in full, so the flip and copy below rely on
                    // appendToByteBuffer returning a buffer that holds certificate plus block with
                    // its position at the end; jointLength tracks that same total.
                    infoBuffer = BytesUtils.appendToByteBuffer(jointBuffer, userBuf.array());

                    jointLength += ((userBuf.array()).length);

                    OpLogcat.i(TAG, "15jointLength length:" + jointLength + ", jointArray length:" + jointArray.length + ", infoBuffer poi:" + infoBuffer.position() + ",cap:" + infoBuffer.capacity());

                    String jointStr = BytesUtils.bytesToStringNoSpace(userBuf.array());
                    OpLogcat.i(TAG, "userBuffer:" + jointStr.toLowerCase());

                    // The server time is appended as a big-endian 8-byte long and is the last part
                    // of the signed header.
                    long createTime = CommonUtils.getServerTime(false);

                    ByteBuffer timeBuffer = ByteBuffer.allocate(8);
                    timeBuffer.putLong(createTime);
                    infoBuffer = BytesUtils.appendToByteBuffer(infoBuffer, timeBuffer.array());

                    jointLength += 8;

                    OpLogcat.i(TAG, "16jointLength length:" + jointLength + ", infoBuffer poi:" + infoBuffer.position() + ",cap:" + infoBuffer.capacity());

                    // Header length is certificate + entry block + 8; a 100-byte certificate and
                    // the 50-byte block above give 158 bytes.
                    byte[] headerArray = new byte[jointLength];

                    infoBuffer.flip();
                    infoBuffer.get(headerArray);

                    ByteBuffer headerBuffer = ByteBuffer.allocate(jointLength);
                    headerBuffer.put(headerArray);

                    OpLogcat.i(TAG, "headerBuffer size:" + headerBuffer.capacity() + ", header poi:" + headerBuffer.position());

                    OpLogcat.i(TAG, "17jointLength length:" + jointLength + ", infoBuffer poi:" + infoBuffer.position() + ",cap:" + infoBuffer.capacity());

                    // The SM2 signature covers the entire header: certificate, entry block and
                    // time. A null result is reported as 6003 with a null pay code.
                    byte[] finalSignData = DecryptUtils.sm2Sign(userPriKeyBytes, headerArray);


                    jointStr = BytesUtils.bytesToStringNoSpace(headerArray);
                    OpLogcat.i(TAG, "headerBufferStr:" + jointStr.toLowerCase());

                    if (finalSignData == null) {
                        OpLogcat.i(TAG, "finalSignData == null");
                        codeCallBackListener.callBackCodeResponse(false, 6003, null);
                        return;
                    }

                    OpLogcat.i(TAG, "finalSignData size:" + finalSignData.length);

                    int signLen = finalSignData.length;
                    // The signature is prefixed by its length as one byte, the length-value form
                    // that moveLVData reads back.
                    ByteBuffer signDatabuf = ByteBuffer.allocate(finalSignData.length + 1);
                    signDatabuf.put((byte) signLen);
                    signDatabuf.put(finalSignData);

                    OpLogcat.i(TAG, "signDatabuf size:" + signDatabuf.capacity() + ", signDatabuf poi:" + signDatabuf.position());
                    jointStr = BytesUtils.bytesToStringNoSpace(finalSignData);
                    OpLogcat.i(TAG, "signDataStr length:" + jointStr.length());

                    // The final code is the header followed by the length byte and the signature;
                    // a 158-byte header and a 71-byte signature give 230 bytes, Base64-encoded
                    // without line breaks.
                    ByteBuffer finalDatabuf = ByteBuffer.allocate(finalSignData.length + jointLength + 1);
                    finalDatabuf.put(headerBuffer.array());
                    finalDatabuf.put(signDatabuf.array());

                    OpLogcat.i(TAG, "finalBuffer size:" + finalDatabuf.capacity() + ", finalBuffer poi:" + finalDatabuf.position());

                    String codeStr = Base64.encodeToString(finalDatabuf.array(), Base64.NO_WRAP);

                    OpLogcat.i(TAG, "code str length：" + codeStr.length());
                    codeCallBackListener.callBackCodeResponse(true, 0, codeStr);
                } else {
                    codeCallBackListener.callBackCodeResponse(false, 6000, "");
                }
            } catch (Throwable e) {
                OpLogcat.i(TAG, "startGenerateCode error");
                codeCallBackListener.callBackCodeResponse(false, 6004, "");
            }
        }

    }

    /**
     * Cuts a code built by startGenerateCode down to selected parts. It reads in order: 8 skipped
     * bytes and a 36-byte block from the certificate, two length-prefixed certificate fields, the
     * skipped zero bytes and template id, the entry length with the entries skipped, the time, and
     * the signature as a length-prefixed field. All but the skipped parts are kept in the same
     * order. Buffer exceptions from a different layout are not caught here; an empty input returns
     * "".
     */
    public String generateHemaCode(String originalDisplayCode) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(originalDisplayCode, this, changeQuickRedirect, "1", String.class, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        OpLogcat.i(TAG, "start generateHemaCode");

        String displayCode = "";

        if (TextUtils.isEmpty(originalDisplayCode)) {
            OpLogcat.w(TAG, "originalCode is null");
            return displayCode;
        }

        byte[] originalArray = Base64.decode(originalDisplayCode, Base64.NO_WRAP);

        if (originalArray == null) {
            OpLogcat.w(TAG, "originalArray is null");
            return displayCode;
        }

        ByteBuffer bufferOriginal = ByteBuffer.allocate(originalArray.length);


        // The output buffer has a fixed capacity of 1024 bytes.
        ByteBuffer bufferFetched = ByteBuffer.allocate(1024);

        bufferOriginal.put(originalArray);

        bufferOriginal.flip();


        bufferOriginal.position(bufferOriginal.position() + 8);
        byte[] byte32 = new byte[32 + 4];
        bufferOriginal.get(byte32);
        bufferFetched.put(byte32);

        moveLVData(bufferOriginal, bufferFetched);
        moveLVData(bufferOriginal, bufferFetched);

        bufferOriginal.position(bufferOriginal.position() + 6);

        int length = bufferOriginal.getInt();

        OpLogcat.i(TAG, "UserInfoTmp length：" + length);

        bufferOriginal.position(bufferOriginal.position() + length);

        long time = bufferOriginal.getLong();

        OpLogcat.i(TAG, "createTime：" + time);


        bufferFetched.putLong(time);

        moveLVData(bufferOriginal, bufferFetched);

        byte[] fetchedCodeArray = new byte[bufferFetched.position()];

        bufferFetched.flip();
        bufferFetched.get(fetchedCodeArray);
        displayCode = Base64.encodeToString(fetchedCodeArray, Base64.NO_WRAP);

        // After the Base64 text come the stored order number and one character whose code is its
        // length plus 32, e.g. "ABC" adds "ABC#" (3 + 32 = 35), and an empty order number adds a
        // single space.
        displayCode += orderNo + (char) (orderNo.length() + 32);
        OpLogcat.i(TAG, "displayCode length：" + displayCode.length());

        return displayCode;
    }

    /**
     * 从原始buffer中读取一段长度+数据，写入目标buffer
     */
    private void moveLVData(ByteBuffer bufferOriginal, ByteBuffer bufferFetched) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{bufferOriginal, bufferFetched, ByteBuffer.class, ByteBuffer.class, void.class}, this, changeQuickRedirect, "4").isSupported) {
            return;
        }

        // The length byte is read unsigned, so 0xC8 means 200, not -56; it is written back before
        // the copied data, and the copy advances both buffers.
        int addLength = toUnsigned(bufferOriginal.get());
        OpLogcat.i(TAG, "position: " + bufferOriginal.position() + ", length：" + addLength);
        bufferFetched.put((byte) addLength);
        byte[] byteTmp = new byte[addLength];

        bufferOriginal.get(byteTmp);
        bufferFetched.put(byteTmp);
    }

    /**
     * Invoked on the thread that called startGenerateCode while that method still holds its lock
     * on the helper.
     */
    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface GenCodeCallBackListener {
        /**
         * 返回生成支付码的结果
         *
         * @param isSuccess 执行结果
         * @param code      成功时为0，失败时为错误码
         * @param payCode   生成的支付码
         */
        void callBackCodeResponse(boolean isSuccess, int code, String payCode);
    }

    /**
     * 放字符串到buffer中
     */
    private ByteBuffer putStringWithTag(ByteBuffer buffer, byte tag, String value, String charset) throws UnsupportedEncodingException {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{buffer, tag, value, charset, ByteBuffer.class, byte.class, String.class, String.class, ByteBuffer.class}, this, changeQuickRedirect, "7");
            if (proxyResult.isSupported) {
                return (ByteBuffer) proxyResult.result;
            }
        }

        // A rejected entry leaves the buffer unchanged, so nothing in the encoded data marks its
        // absence.
        if (!isTagRequired(tag)) {
            return buffer;
        }

        OpLogcat.i(TAG, "putStringWithTag tag: " + tag + ", value: " + value);
        buffer = BytesUtils.appendToByteBuffer(buffer, tag);
        // The length byte records the encoded byte count, not the character count, so a UTF-8
        // string with multi-byte characters records more than its length in characters.
        byte[] bytesValue = value.getBytes(charset);
        buffer = BytesUtils.appendToByteBuffer(buffer, (byte) bytesValue.length);
        buffer = BytesUtils.appendToByteBuffer(buffer, bytesValue);
        return buffer;
    }

    /**
     * 放long到buffer中
     */
    private ByteBuffer putLongWithTag(ByteBuffer buffer, byte tag, long value) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{buffer, tag, value, ByteBuffer.class, byte.class, long.class, ByteBuffer.class}, this, changeQuickRedirect, "6");
            if (proxyResult.isSupported) {
                return (ByteBuffer) proxyResult.result;
            }
        }
        if (!isTagRequired(tag)) {
            return buffer;
        }
        OpLogcat.i(TAG, "putLongWithTag tag: " + tag + ", value: " + value);
        buffer = BytesUtils.appendToByteBuffer(buffer, tag);    //标识
        buffer = BytesUtils.appendToByteBuffer(buffer, (byte) 8);  //长度
        // putLong writes directly on the returned buffer, big-endian by ByteBuffer default, and
        // needs 8 bytes of room left.
        buffer.putLong(value);  //数据值
        return buffer;
    }

    /**
     * 放byte到buffer中
     */
    private ByteBuffer putByteWithTag(ByteBuffer buffer, byte tag, byte value) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{buffer, tag, value, ByteBuffer.class, byte.class, byte.class, ByteBuffer.class}, this, changeQuickRedirect, "5");
            if (proxyResult.isSupported) {
                return (ByteBuffer) proxyResult.result;
            }
        }
        if (!isTagRequired(tag)) {
            return buffer;
        }
        OpLogcat.i(TAG, "putByteWithTag tag: " + tag + ", value: " + value);
        buffer = BytesUtils.appendToByteBuffer(buffer, tag);    //标识
        buffer = BytesUtils.appendToByteBuffer(buffer, (byte) 1); //长度
        buffer = BytesUtils.appendToByteBuffer(buffer, value); //内容

        return buffer;
    }

    private boolean isTagRequired(byte tag) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(Byte.valueOf(tag), this, changeQuickRedirect, "3", byte.class, boolean.class);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        OpLogcat.i(TAG, "isTagRequired tag: " + tag);
        // Outside the HEMA_OFFLINE scene, compared ignoring case, every tag is written; inside it
        // only tags in hemaTags, so tags 9, 10, 11, 13, 15, 16 and 19 are dropped.
        return !"HEMA_OFFLINE".equalsIgnoreCase(SceneAndPidAdapter.getInstance().getSceneId()) || hemaTags.contains(tag);
    }

    private int toUnsigned(byte value) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(Byte.valueOf(value), this, changeQuickRedirect, "9", byte.class, int.class);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        // Masking maps the signed byte to 0..255.
        return value & 0xff;
    }


}
