// Stand-in for the wallet UI kit's icon-font view: names the asset of the number font.
package com.alipay.mobile.antui.iconfont;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AUIconView {

    /**
     * Asset path of the number font, for Typeface.createFromAsset.
     */
    public static String getAlipayNumberTtfPath() {
        return "iconfont/alipay_number.ttf";
    }
}
