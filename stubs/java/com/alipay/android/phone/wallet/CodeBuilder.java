// Stand-in for the wallet's code image builder: draws a QR or Code 128 bitmap with zxing.
package com.alipay.android.phone.wallet;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alipay.android.phone.wallet.minizxing.BarcodeFormat;
import com.alipay.android.phone.wallet.minizxing.ErrorCorrectionLevel;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CodeBuilder {
    private final String mContent;
    private final BarcodeFormat mFormat;
    private ErrorCorrectionLevel mErrorCorrectionLevel;
    private int mPadding;

    public CodeBuilder(String content, BarcodeFormat format) {
        mContent = content;
        mFormat = format;
    }

    public void setErrorCorrectionLevel(ErrorCorrectionLevel level) {
        mErrorCorrectionLevel = level;
    }

    /**
     * Kept only: no text is drawn under the code (the module passes "DONT_DRAW_TEXT").
     */
    public void setBarcodeDisplayText(String displayText) {
    }

    /**
     * White border in pixels around the code; without it zxing's own quiet zone is used.
     */
    public void setPadding(int padding) {
        mPadding = padding;
    }

    /**
     * Black modules on white. Throws IllegalArgumentException when zxing cannot encode the content.
     */
    public Bitmap createBitmap(int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        if (mFormat == BarcodeFormat.QR_CODE && mErrorCorrectionLevel != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, mErrorCorrectionLevel.name());
        }
        int padding = Math.max(0, mPadding);
        if (padding > 0) {
            hints.put(EncodeHintType.MARGIN, Integer.valueOf(0));
        }
        com.google.zxing.BarcodeFormat format = mFormat == BarcodeFormat.QR_CODE
                ? com.google.zxing.BarcodeFormat.QR_CODE : com.google.zxing.BarcodeFormat.CODE_128;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(mContent, format, Math.max(0, width - 2 * padding),
                    Math.max(0, height - 2 * padding), hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("cannot encode " + format, e);
        }
        int codeWidth = matrix.getWidth();
        int codeHeight = matrix.getHeight();
        int bitmapWidth = codeWidth + 2 * padding;
        int bitmapHeight = codeHeight + 2 * padding;
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        for (int y = 0; y < bitmapHeight; y++) {
            for (int x = 0; x < bitmapWidth; x++) {
                int codeX = x - padding;
                int codeY = y - padding;
                boolean black = codeX >= 0 && codeX < codeWidth && codeY >= 0 && codeY < codeHeight
                        && matrix.get(codeX, codeY);
                pixels[y * bitmapWidth + x] = black ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }
}
