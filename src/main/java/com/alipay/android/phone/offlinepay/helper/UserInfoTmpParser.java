/*
 * Decodes a byte array of tag-length-value records into an Android Bundle of order, passenger and
 * session fields. The constructor only stores the bytes and a charset name. parseUserInfo walks
 * the records through a ByteBuffer, maps each recognised tag to a fixed Bundle key and type, and
 * calls toUnsigned to read each length byte as 0 to 255. Text values are decoded with the stored
 * charset name, while numeric values are read as a long, an int or a single byte. The constructor
 * and each method first offer the call to PatchProxy when the static changeQuickRedirect is set.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.os.Bundle;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class UserInfoTmpParser {
    /**
     * When non-null, the constructor and every method hand their call to PatchProxy first; when
     * null, the code below them runs directly.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = UserInfoTmpParser.class.getSimpleName();
    /**
     * Raw record bytes, held by reference and not copied; a null value makes parseUserInfo log a
     * warning and return null.
     */
    private byte[] userInfoTmp;
    /**
     * Charset name passed to new String(byte[], String) for every text value; an unknown name
     * throws UnsupportedEncodingException, which parseUserInfo catches, so the whole parse yields
     * null.
     */
    private String formatStr;

    /**
     * Only stores the two references; no parsing or checking happens until parseUserInfo is
     * called.
     */
    public UserInfoTmpParser(byte[] userInfoTmp, String formatStr) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirect, "1", new Object[]{userInfoTmp, formatStr});
            // If the proxy supplies constructor code, it runs after the implicit super call and
            // the two field assignments below are skipped.
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
        this.userInfoTmp = userInfoTmp;
        this.formatStr = formatStr;
    }

    /**
     * Returns a new Bundle holding one entry per recognised record with a non-zero length, or null
     * when the input is null or any read or decode fails.
     */
    public Bundle parseUserInfo() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, redirect, "2", Bundle.class);
            // The proxied result is used only when isSupported is true; otherwise the local parse
            // below runs.
            if (proxyResult.isSupported) {
                return (Bundle) proxyResult.result;
            }
        }
        Bundle userInfoBundle = null;

        // Holds the last tag read so the failure log can name the record being parsed; -100
        // remains if the failure came before any tag was read.
        byte tag = -100;
        if (this.userInfoTmp == null) {
            OpLogcat.w(TAG, "userInfoTmp is null");
        } else {
            // Copies the array into a fresh heap buffer, whose default byte order is big-endian,
            // and the flip that follows sets position 0 and limit to the array length. The cast to
            // Buffer binds flip() to the Buffer method, so the call does not depend on the
            // ByteBuffer override added in Java 9.
            ByteBuffer buffer = ByteBuffer.allocate(this.userInfoTmp.length).put(this.userInfoTmp);
            ((Buffer) buffer).flip();
            try {
                // Filled in place but only published after the loop consumes the whole input, so a
                // failure part-way never returns a partial bundle.
                Bundle userBundle = new Bundle();
                // Each record: one tag byte, one unsigned length byte, then the value
                while (buffer.position() != this.userInfoTmp.length) {
                    // The loop stops when the position equals the array length. Example: the bytes
                    // {1, 3, 'A', 'B', 'C'} give tag 1 and length 3, "ABC" goes under orderNumber,
                    // the position becomes 5 and the loop ends. A value running past the end
                    // throws BufferUnderflowException, which is caught below.
                    tag = buffer.get();
                    switch (tag) {
                        case 1:
                            // toUnsigned keeps lengths above 127 positive: a length byte of 0xC8
                            // gives 200 rather than -56, which would make the array allocation
                            // throw.
                            byte[] bOrderNo = new byte[toUnsigned(buffer.get())];
                            // A zero length reads no value and adds no key, so the following byte
                            // is read as the next tag.
                            if (bOrderNo.length > 0) {
                                buffer.get(bOrderNo);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + bOrderNo.length + ", orderNo: " + new String(bOrderNo, this.formatStr));
                                userBundle.putString("orderNumber", new String(bOrderNo, this.formatStr));
                                break;
                            }
                            break;
                        case 2:
                            int pidLen = toUnsigned(buffer.get());
                            if (pidLen > 0) {
                                // The value is read as an eight-byte big-endian long and stored as
                                // a decimal string. For example, the bytes 00 00 00 00 00 00 03 E8
                                // become "1000".
                                long pid = buffer.getLong();
                                userBundle.putString("pid", String.valueOf(pid));
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + pidLen + ", pid: " + pid);
                                break;
                            }
                            break;
                        case 3:
                            byte[] bCompanyCode = new byte[toUnsigned(buffer.get())];
                            if (bCompanyCode.length > 0) {
                                buffer.get(bCompanyCode);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + bCompanyCode.length + ", companyCode: " + new String(bCompanyCode, this.formatStr));
                                userBundle.putString("companyCode", new String(bCompanyCode, this.formatStr));
                                break;
                            }
                            break;
                        case 4:
                            byte[] bFlightNo = new byte[toUnsigned(buffer.get())];
                            if (bFlightNo.length > 0) {
                                buffer.get(bFlightNo);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + bFlightNo.length + ", fltNo: " + new String(bFlightNo, this.formatStr));
                                userBundle.putString("flightNo", new String(bFlightNo, this.formatStr));
                                break;
                            }
                            break;
                        case 5:
                            byte[] bSeatNo = new byte[toUnsigned(buffer.get())];
                            if (bSeatNo.length > 0) {
                                buffer.get(bSeatNo);
                                OpLogcat.i(TAG, "tag: " + tag + ", length :" + bSeatNo.length + ", seatNo: " + new String(bSeatNo, this.formatStr));
                                userBundle.putString("seatNo", new String(bSeatNo, this.formatStr));
                                break;
                            }
                            break;
                        case 6:
                            byte[] bProductName = new byte[toUnsigned(buffer.get())];
                            if (bProductName.length > 0) {
                                buffer.get(bProductName);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + bProductName.length + ", productName :" + new String(bProductName, this.formatStr));
                                userBundle.putString("productName", new String(bProductName, this.formatStr));
                                break;
                            }
                            break;
                        case 7:
                            int amountLen = toUnsigned(buffer.get());
                            if (amountLen > 0) {
                                // Same eight-byte long layout as the pid record; the Bundle holds
                                // the decimal string, not a long, so callers must use getString.
                                long amount = buffer.getLong();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + amountLen + ", amount:" + amount);
                                userBundle.putString("orderAmount", String.valueOf(amount));
                                break;
                            }
                            break;
                        case 8:
                            int createTimeLen = toUnsigned(buffer.get());
                            if (createTimeLen > 0) {
                                // Also an eight-byte long stored as its decimal string under
                                // orderCreateTime.
                                long createTime = buffer.getLong();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + createTimeLen + ", orderCreateTime:" + createTime);
                                userBundle.putString("orderCreateTime", String.valueOf(createTime));
                                break;
                            }
                            break;
                        case 9:
                            int idTypeLen = toUnsigned(buffer.get());
                            if (idTypeLen > 0) {
                                // The one-byte value is stored with putByte, so it keeps the
                                // signed range -128 to 127 and must be read back with getByte.
                                byte idType = buffer.get();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + idTypeLen + ", idType: " + String.valueOf(idType));
                                userBundle.putByte("passengerType", idType);
                                break;
                            }
                            break;
                        case 10:
                            int idNoLen = toUnsigned(buffer.get());
                            if (idNoLen > 0) {
                                // Text records read exactly the number of bytes the length gives,
                                // so a 0 to 255 byte value decodes to at most 255 bytes of text in
                                // the stored charset.
                                byte[] bIdNo = new byte[idNoLen];
                                buffer.get(bIdNo);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + idNoLen + ", idNo: " + new String(bIdNo, this.formatStr));
                                userBundle.putString("passengerId", new String(bIdNo, this.formatStr));
                                break;
                            }
                            break;
                        case 11:
                            int deviceIdLen = toUnsigned(buffer.get());
                            if (deviceIdLen > 0) {
                                byte[] bDeviceId = new byte[deviceIdLen];
                                buffer.get(bDeviceId);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + deviceIdLen + ", deviceId: " + new String(bDeviceId, this.formatStr));
                                userBundle.putString("deviceId", new String(bDeviceId, this.formatStr));
                                break;
                            }
                            break;
                        case 12:
                            int productTypeLen = toUnsigned(buffer.get());
                            if (productTypeLen > 0) {
                                // A single signed byte stored with putByte, like the passengerType
                                // record.
                                byte productType = buffer.get();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + productTypeLen + ", productType: " + String.valueOf(productType));
                                userBundle.putByte("productType", productType);
                                break;
                            }
                            break;
                        case 13:
                            int viTypeLen = toUnsigned(buffer.get());
                            if (viTypeLen > 0) {
                                byte viType = buffer.get();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + viTypeLen + ", viType: " + String.valueOf(viType));
                                userBundle.putByte("viType", viType);
                                break;
                            }
                            break;
                        case 14:
                            int creCreateTimeLen = toUnsigned(buffer.get());
                            if (creCreateTimeLen > 0) {
                                // Another eight-byte long, kept as a decimal string under
                                // creCreateTime.
                                long creCreateTime = buffer.getLong();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + creCreateTimeLen + ", creCreateTime:" + creCreateTime);
                                userBundle.putString("creCreateTime", String.valueOf(creCreateTime));
                                break;
                            }
                            break;
                        case 15:
                            int userIdSignLen = toUnsigned(buffer.get());
                            if (userIdSignLen > 0) {
                                byte[] bUserIdSign = new byte[userIdSignLen];
                                buffer.get(bUserIdSign);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + userIdSignLen + ", buyerID: " + new String(bUserIdSign, this.formatStr));
                                userBundle.putString("userIdSign", new String(bUserIdSign, this.formatStr));
                                break;
                            }
                            break;
                        case 16:
                            int buyerNameLen = toUnsigned(buffer.get());
                            if (buyerNameLen > 0) {
                                byte[] buyerName = new byte[buyerNameLen];
                                buffer.get(buyerName);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + buyerNameLen + ", buyerName: " + new String(buyerName, this.formatStr));
                                userBundle.putString("passengerName", new String(buyerName, this.formatStr));
                                break;
                            }
                            break;
                        case 17:
                            int buyerSpellNameLen = toUnsigned(buffer.get());
                            if (buyerSpellNameLen > 0) {
                                byte[] bBuyerSpellName = new byte[buyerSpellNameLen];
                                buffer.get(bBuyerSpellName);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + buyerSpellNameLen + ", buyerName: " + new String(bBuyerSpellName, this.formatStr));
                                userBundle.putString("passengerSpellName", new String(bBuyerSpellName, this.formatStr));
                                break;
                            }
                            break;
                        case 18:
                            int buyerIdLen = toUnsigned(buffer.get());
                            if (buyerIdLen > 0) {
                                byte[] bBuyerId = new byte[buyerIdLen];
                                buffer.get(bBuyerId);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + buyerIdLen + ", buyerId: " + new String(bBuyerId, this.formatStr));
                                userBundle.putString("buyerId", new String(bBuyerId, this.formatStr));
                                break;
                            }
                            break;
                        case 19:
                            int currencyLen = toUnsigned(buffer.get());
                            if (currencyLen > 0) {
                                byte[] bCurrency = new byte[currencyLen];
                                buffer.get(bCurrency);
                                // Decoded once and reused for both the log line and the Bundle
                                // entry.
                                String currency = new String(bCurrency, this.formatStr);
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + currencyLen + ", currency: " + currency);
                                userBundle.putString("currency", currency);
                                break;
                            }
                            break;
                        case 50:
                            int isLocalLen = toUnsigned(buffer.get());
                            if (isLocalLen > 0) {
                                // A single byte stored as is under isLocal; the code gives no
                                // meaning to particular values.
                                byte isLocal = buffer.get();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + isLocalLen + ", isLocal: " + String.valueOf(isLocal));
                                userBundle.putByte("isLocal", isLocal);
                                break;
                            }
                            break;
                        case 51:
                            int accessTokenLen = toUnsigned(buffer.get());
                            if (accessTokenLen > 0) {
                                byte[] bAccessToken = new byte[accessTokenLen];
                                buffer.get(bAccessToken);
                                // The token text is left out of the log line and replaced with
                                // asterisks, while the full decoded string still goes into the
                                // Bundle.
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + accessTokenLen + ", accessToken: ***");
                                userBundle.putString("accessToken", new String(bAccessToken, this.formatStr));
                                break;
                            }
                            break;
                        case 52:
                            int submitTimeoutLen = toUnsigned(buffer.get());
                            if (submitTimeoutLen > 0) {
                                // Unlike the other numeric records, this reads a four-byte
                                // big-endian int and stores it with putInt, so callers must use
                                // getInt.
                                int timeout = buffer.getInt();
                                OpLogcat.i(TAG, "tag: " + tag + ", length: " + submitTimeoutLen + ", submitTimeout: " + String.valueOf(timeout));
                                userBundle.putInt("submitTimeout", timeout);
                                break;
                            }
                            break;
                        // Tags not listed add nothing to the bundle.
                        default:
                            break;
                    }
                }
                // Reached only after every byte has been consumed without an exception.
                userInfoBundle = userBundle;
            } catch (Throwable e) {
                // Any Throwable, such as buffer underflow, a negative array size or an unknown
                // charset, is logged with the last tag read, and userInfoBundle stays null.
                OpLogcat.w(TAG, "parseUserInfo failed! tag=" + ((int) tag), e);
            }
        }
        // Null on a null input or a failed parse; otherwise the filled bundle, which is empty when
        // no record matched.
        return userInfoBundle;
    }

    /**
     * Converts a signed byte to the range 0 to 255; every length byte passes through here before
     * it is used as a size or checked against zero.
     */
    private int toUnsigned(byte b) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(Byte.valueOf(b), this, redirect, "3", byte.class, int.class);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        // The byte is sign-extended to an int and masked with 255. For example, -1 becomes
        // 0xFFFFFFFF and masking leaves 255, while 5 stays 5.
        return b & 255;
    }
}
