/*
 * Converts bytes to upper-case hex text and appends bytes to a ByteBuffer that grows when it runs
 * out of room. The single-byte append wraps its value in a one-element array and calls the array
 * append, so both appends grow the buffer the same way.
 */
package com.alipay.android.phone.offlinepay;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.nio.ByteBuffer;

/**
 * Byte helpers for the code layouts.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class BytesUtils {
    /**
     * Looked up by a nibble value from 0 to 15, so each byte gives exactly two characters.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex with no separators; null gives an empty string.
     */
    public static String bytesToStringNoSpace(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // The shift keeps the sign of a negative byte, and the mask then keeps only the
                // four wanted bits, so -1 (0xFF) gives F then F.
                sb.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
            }
        }
        return sb.toString();
    }

    public static ByteBuffer appendToByteBuffer(ByteBuffer buffer, byte value) {
        return appendToByteBuffer(buffer, new byte[]{value});
    }

    /**
     * Writes the bytes at the buffer's position. A buffer without room is replaced by a larger
     * one holding what was written so far, so callers must use the returned buffer.
     */
    public static ByteBuffer appendToByteBuffer(ByteBuffer buffer, byte[] bytes) {
        if (buffer.remaining() < bytes.length) {
            // The capacity doubles unless that is still too small. A full 4-byte buffer taking 10
            // more bytes gets max(8, 4 + 10) = 14.
            ByteBuffer larger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes.length));
            // flip sets the limit to the current position, so only the bytes written so far are
            // copied into the larger buffer.
            buffer.flip();
            larger.put(buffer);
            buffer = larger;
        }
        buffer.put(bytes);
        return buffer;
    }
}
