/*
 * Builds QR code and barcode bitmaps from a content string, and sets or clears the
 * screenshot-blocking flag on the top activity's window. A caller passes the content and an
 * offline flag to the constructor, chains the setters, which only store fields, and then calls
 * build(). build() always takes the QR path: createQrCode picks an error correction level with
 * getErrorCorrectionLevel and converts qrcodeWidth from dp with dp2px. createBarCode is called
 * directly and sizes itself from the screen unless both barcode dimensions are set. Every method
 * first checks the static changeQuickRedirect hook and returns the patch's result when it reports
 * isSupported.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.wallet.CodeBuilder;
import com.alipay.android.phone.wallet.minizxing.BarcodeFormat;
import com.alipay.android.phone.wallet.minizxing.ErrorCorrectionLevel;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ActivityApplication;

import java.io.ByteArrayOutputStream;

/**
 * 二维码/条形码图片生成工具类，提供业务二维码/条形码、离线二维码的图片
 *
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CodeImageBuilder {
    private static final String TAG = CodeImageBuilder.class.getSimpleName();
    /**
     * Compared case-insensitively with mCodeFormat, so "BASE64DATA" also matches; the match only
     * matters for online codes with no explicit correction level.
     */
    private static final String FORMAT_BASE64 = "base64Data";
    // 热修复补丁入口，非空时方法调用先交给补丁处理
    public static ChangeQuickRedirect changeQuickRedirect;

    //二维码内容
    private String mCodeValue;
    //二维码的展示的样式
    private String mCodeType;
    //二维码的格式，如base64格式
    private String mCodeFormat;
    //二维码的比容错率
    private Integer mCorrectLevel;

    /**
     * 是否是离线： true---离线
     */
    private boolean isOffline;
    /**
     * 是否显示Logo
     */
    private boolean showLogo;
    /**
     * 二维码的宽度
     */
    private int qrcodeWidth;
    /**
     * 条形码的宽度
     */
    private int barcodeWidth;
    /**
     * 条形码的高度
     */
    private int barcodeHeight;

    /**
     * 给定的内容生成一维码/二维码，参数都采用默认参数
     *
     * @param codeValue
     */
    public CodeImageBuilder(String codeValue, boolean isOffline) {
        // When the patch supplies constructor code, afterSuper runs in its place and the fields
        // below are left at their defaults.
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1", new Object[]{codeValue, Boolean.valueOf(isOffline)});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.mCodeValue = codeValue;
        this.isOffline = isOffline;
    }

    /**
     * Each setter stores its value and returns this, so a caller can chain them before build(); a
     * supported patch result is returned in place of this builder.
     */
    public CodeImageBuilder setCodeType(String codeType) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(codeType, this, redirect, "15", String.class,
                    CodeImageBuilder.class);
            if (result.isSupported) {
                return (CodeImageBuilder) result.result;
            }
        }
        this.mCodeType = codeType;
        return this;
    }

    public CodeImageBuilder setCodeFormat(String codeFormat) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(codeFormat, this, redirect, "14", String.class,
                    CodeImageBuilder.class);
            if (result.isSupported) {
                return (CodeImageBuilder) result.result;
            }
        }
        this.mCodeFormat = codeFormat;
        return this;
    }

    /**
     * Null leaves the choice to getErrorCorrectionLevel; 0 to 3 map to L, M, Q and H, and any
     * other number maps to H.
     */
    public CodeImageBuilder setCorrectLevel(Integer correctLevel) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(correctLevel, this, redirect, "16", Integer.class,
                    CodeImageBuilder.class);
            if (result.isSupported) {
                return (CodeImageBuilder) result.result;
            }
        }
        this.mCorrectLevel = correctLevel;
        return this;
    }

    public CodeImageBuilder setShowLogo(boolean showLogo) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Boolean.valueOf(showLogo), this, redirect, "18", boolean.class,
                    CodeImageBuilder.class);
            if (result.isSupported) {
                return (CodeImageBuilder) result.result;
            }
        }
        this.showLogo = showLogo;
        return this;
    }

    /**
     * Used only when barcodeHeight is also positive; setting just one of the two leaves the
     * screen-based size in effect.
     */
    public CodeImageBuilder setBarcodeWidth(int barcodeWidth) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Integer.valueOf(barcodeWidth), this, redirect, "13", int.class,
                    CodeImageBuilder.class);
            if (result.isSupported) {
                return (CodeImageBuilder) result.result;
            }
        }
        this.barcodeWidth = barcodeWidth;
        return this;
    }

    public CodeImageBuilder setBarcodeHeight(int barcodeHeight) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Integer.valueOf(barcodeHeight), this, redirect, "12", int.class,
                    CodeImageBuilder.class);
            if (result.isSupported) {
                return (CodeImageBuilder) result.result;
            }
        }
        this.barcodeHeight = barcodeHeight;
        return this;
    }

    /**
     * The value is in dp, not pixels; createQrCode converts it, so the default of 0 asks
     * CodeBuilder for a 0-pixel image.
     */
    public CodeImageBuilder setQrcodeWidth(int width) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Integer.valueOf(width), this, redirect, "17", int.class,
                    CodeImageBuilder.class);
            if (result.isSupported) {
                return (CodeImageBuilder) result.result;
            }
        }
        this.qrcodeWidth = width;
        return this;
    }

    /**
     * 图像生成
     */
    public Bitmap build() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "3", Bitmap.class);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        Bitmap bitmap = null;
        // Throwable is caught so that any failure, including errors thrown inside CodeBuilder,
        // yields null; callers must handle a null bitmap.
        try {
            OpLogcat.i(TAG, "start generate code image");
            OpLogcat.i(TAG, "for 静态检查: mCodeType = " + mCodeType + ", " + "showLogo = " + showLogo + ", " + "qrcodeWidth = " + qrcodeWidth);
            bitmap = createQrCode();
        } catch (Throwable e) {
            OpLogcat.w(TAG, "generate code image error");
        }

        return bitmap;
    }

    /**
     * 离线码容错级别为空时默认L；在线码容错级别为空时，base64格式为L，否则为H
     */
    private ErrorCorrectionLevel getErrorCorrectionLevel() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "9", ErrorCorrectionLevel.class);
            if (result.isSupported) {
                return (ErrorCorrectionLevel) result.result;
            }
        }
        // Offline codes with no level get L whatever the format. Online codes with no level get L
        // when the format is base64Data and H otherwise, for example H when mCodeFormat is null.
        if (isOffline) {//离线的
            // The null check comes first, so unboxing mCorrectLevel into the int parameter can't
            // throw here.
            return mCorrectLevel == null ? ErrorCorrectionLevel.L : castToErrorCorrectionLevel(mCorrectLevel);
        } else {//在线的
            if (mCorrectLevel == null) {
                if (!TextUtils.isEmpty(mCodeFormat) && FORMAT_BASE64.equalsIgnoreCase(mCodeFormat)) {
                    return ErrorCorrectionLevel.L;
                } else {
                    return ErrorCorrectionLevel.H;
                }
            } else {
                return castToErrorCorrectionLevel(mCorrectLevel);
            }
        }
    }

    private ErrorCorrectionLevel castToErrorCorrectionLevel(int correctLevel) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Integer.valueOf(correctLevel), this, redirect, "4", int.class,
                    ErrorCorrectionLevel.class);
            if (result.isSupported) {
                return (ErrorCorrectionLevel) result.result;
            }
        }
        ErrorCorrectionLevel errorCorrectionLevel;
        switch (correctLevel) {
            case 0:
                errorCorrectionLevel = ErrorCorrectionLevel.L;
                break;
            case 1:
                errorCorrectionLevel = ErrorCorrectionLevel.M;
                break;
            case 2:
                errorCorrectionLevel = ErrorCorrectionLevel.Q;
                break;
            case 3:
                errorCorrectionLevel = ErrorCorrectionLevel.H;
                break;
            // Negative numbers and anything above 3 fall back to H, the same as 3.
            default:
                errorCorrectionLevel = ErrorCorrectionLevel.H;
                break;
        }
        return errorCorrectionLevel;
    }

    /**
     * 生成一维码（条形码）
     */
    public Bitmap createBarCode() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "5", Bitmap.class);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        // The application context is used only for display metrics, so the size follows the whole
        // screen and not the current window.
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        CodeBuilder builder = new CodeBuilder(mCodeValue, BarcodeFormat.CODE_128);
        builder.setBarcodeDisplayText("DONT_DRAW_TEXT");
        // Padding and margins are in dp and pass through dp2px, so they scale with screen density.
        builder.setPadding(dp2px(context, 24));
        // Width is the screen width minus a 30 dp margin on each side, and height keeps a 306:1008
        // ratio. On a 1080 px screen at density 3 the margin is 90 px, so width = 1080 - 180 = 900
        // and height = 900 * 306 / 1008 = 273 after integer division.
        int width = screenWidth - dp2px(context, 30) * 2;
        int height = width * 306 / 1008;
        // Both custom values must be positive to replace the computed size; if either one is 0 or
        // negative, both are ignored.
        if (barcodeWidth > 0 && barcodeHeight > 0) {
            width = barcodeWidth;
            height = barcodeHeight;
        }
        return builder.createBitmap(width, height);
    }

    /**
     * 生成二维码
     */
    private Bitmap createQrCode() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "6", Bitmap.class);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();

        CodeBuilder builder = new CodeBuilder(mCodeValue, BarcodeFormat.QR_CODE);
        builder.setErrorCorrectionLevel(getErrorCorrectionLevel());
        // The QR image is square. For example, qrcodeWidth 200 at density 2.75 gives 550 by 550
        // pixels.
        int qrcodeSize = dp2px(application, qrcodeWidth);

        return builder.createBitmap(qrcodeSize, qrcodeSize);
    }

    /**
     * 防截屏
     */
    public void forbidCapture() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "8", void.class).isSupported) {
            return;
        }
        // FLAG_SECURE blocks screenshots of the window and stops it from showing on non-secure
        // displays. It is set on whatever activity is on top at call time, so recoverCapture only
        // undoes it if the same activity is still on top.
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 恢复截屏
     */
    public static void recoverCapture() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(null, redirect, "11", void.class).isSupported) {
            return;
        }
        // Clears the flag on the activity that is on top now, which may differ from the one
        // forbidCapture acted on.
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private static Window getWindow() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "10", Window.class);
            if (result.isSupported) {
                return (Window) result.result;
            }
        }
        // Returns null when there is no micro application context, no top application, or no top
        // activity, and both capture methods then do nothing.
        if (LauncherApplicationAgent.getInstance().getMicroApplicationContext() != null) {
            ActivityApplication activityApplication = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication();
            if (activityApplication != null && activityApplication.getTopActivity() != null) {
                return activityApplication.getTopActivity().getWindow();
            }
        }

        return null;
    }

    /**
     * Converts a DP dimension into the corresponding pixel dimension
     *
     * @param dipValue dp dimension
     * @return pixel dimension
     */
    private int dp2px(Context context, int dipValue) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // The patch receives the two argument values first, then their two parameter types,
            // then the int return type.
            Object[] args = new Object[5];
            args[0] = context;
            args[2] = Context.class;
            args[1] = dipValue;
            args[3] = int.class;
            args[4] = int.class;
            PatchProxyResult result = PatchProxy.proxy(args, this, redirect, "7");
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // applyDimension multiplies by the display density, and Math.round rounds to the nearest
        // pixel. For example, 24 dp at density 2.625 is exactly 63 px.
        float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
        return Math.round(v);
    }

    /**
     * 将位图转换成Base64内容
     *
     * @param bitmap bitmap对象
     * @return Base64内容
     */
    public static String bitmapToString(Bitmap bitmap) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(bitmap, null, redirect, "2", Bitmap.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The bitmap must not be null. PNG is lossless, so Android ignores the quality value of 50
        // for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, output);
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }
}
