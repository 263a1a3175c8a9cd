/*
 * Shared constants for offline pay: LAN access and pay endpoints, URI scheme prefixes, key names,
 * charset names and several sets of result codes. Pay outcomes and error codes are int values:
 * PAY_* in the 1000s, ERROR_CODE_* from 101 to 127, and ORDER_NO_HAS_PAYED at 2000. The ACCESS_*
 * codes are Strings such as "1000", so the int 1000 boxed and the String "1000" never match with
 * equals. CREDENTIAL_CODE_STORE_PERIOD is computed in int arithmetic as 1000 * 3600 * 24 =
 * 86,400,000, which fits in an int before being widened to long.
 */
package com.alipay.android.phone.offlinepay.utils;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPConstants {
    /**
     * Only the constructor consults this hook; every other member is a compile-time constant.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Endpoints for the LAN access and pay steps. ERROR_CODE_LAN_ACCESS and ERROR_CODE_LAN_PAY are
     * the matching failure codes by name.
     */
    public static final String URL_LAN_ACCESS = "http://offlinepay.example/offlinepay/access.htm";

    public static final String URL_LAN_PAY = "http://offlinepay.example/offlinepay/pay.htm";

    //交易处理成功
    public static final int PAY_SUCCESS_CODE = 1000;

    //交易处理失败
    public static final int PAY_FAIL_CODE = 1001;

    //交易处理取消
    public static final int PAY_CANCEL_CODE = 1002;

    /**
     * Ends with "?" so a query string can be appended directly.
     */
    public static final String TRICK_PREFIX_STR = "http://offlinepay.example/mytrick?";

    public static final String AIRPAY_PREFIX_STR = "alipayairpay://";

    public static final String OFFLINEPAY_PREFIX_STR = "alipayofflinepay://";

    public static final String GUOJI_AIRPAY_PREFIX_STR = "airpay://";

    /**
     * Key names for the success, failure and home description texts, paired by their suffix.
     */
    public static final String STR_SUCCESS_DESC = "successDesc";

    public static final String STR_FAIL_DESC = "failDesc";

    public static final String STR_HOME_DESC = "homeDesc";

    /**
     * A single comma, so String.split(SEPARATOR) splits on commas directly because "," has no
     * special meaning in a regular expression.
     */
    public static final String SEPARATOR = ",";

    //字符串编码格式
    public static final String FORMAT_GB = "gb2312";

    /**
     * Both are charset names accepted by Java's String and Charset APIs. Charset names match
     * case-insensitively, so "utf-8" works the same as "UTF-8".
     */
    public static final String DEFAULT_FORMAT = "utf-8";

    public static final String SCENE_ID_HEMA_OFFLINE = "HEMA_OFFLINE";

    public static final String APP_ID = "YOUR_APP_ID";

    public static final String ACTION_OPEN_ORDER_LIST = "openOrderList";

    public static final String KEY_USER_ID_SIGN = "userIdSign";

    public static final String KEY_USER_ID_MD5 = "userIdMD5";

    public static final String KEY_CREDENTIAL_ITEM = "CREDENTIAL_ITEM";

    //凭证码存储时长，一天（毫秒）
    public static final long CREDENTIAL_CODE_STORE_PERIOD = 1000 * 3600 * 24;

    //凭证码宽度
    public static final int CREDENTIAL_CODE_WIDTH = 240;

    /**
     * These key names are matched by their string values. Renaming a constant changes nothing, but
     * changing a value changes the key that stored or exchanged data must use.
     */
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_AUTH_TIME = "authTime";
    public static final String KEY_SUBMIT_TIMEOUT = "submitTimeout";
    public static final String KEY_VALID_DURATION = "validDuration";

    public static final String KEY_FORMAT_VAL_BYTE = "format_val_byte";
    public static final String KEY_PID = "pid";
    public static final String KEY_PASSENGER_TYPE = "passengerType";
    public static final String KEY_VI_TYPE = "viType";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_PASSENGER_NAME = "passengerName";
    public static final String KEY_PASSENGER_SPELL_NAME = "passengerSpellName";
    public static final String KEY_COMPANY_CODE = "companyCode";
    public static final String KEY_CRE_CREATE_TIME = "creCreateTime";

    public static final String KEY_PRODUCT_NAME = "productName";
    public static final String KEY_PRODUCT_TYPE = "productType";

    /**
     * The value is "flightNo", not the constant's abbreviation, so search by value when tracing
     * where this key is read.
     */
    public static final String KEY_FLT_NO = "flightNo";
    public static final String KEY_CREATE_TIME = "createTime";
    public static final String KEY_PASSENGER_ID = "passengerId";
    public static final String KEY_ORDER_NUMBER = "orderNumber";
    public static final String KEY_IS_LOCAL = "isLocal";
    public static final String KEY_SEAT_NO = "seatNo";
    public static final String KEY_ORDER_AMOUNT = "orderAmount";
    public static final String KEY_ORDER_CREATE_TIME = "orderCreateTime";

    //1001	根证书错误
    public static final String ACCESS_ROOT_VERIFY_ERROR = "1001";
    //1002	机具模版ID校验错误
    public static final String ACCESS_CHECK_TPL_ID = "1002";
    //1002	设备指纹校验错误
    public static final String ACCESS_DEVICE_VERIFY_ERROR = "1002";
    //1003	令牌比对错误
    public static final String ACCESS_TOKEN_COMPARE_ERROR = "1003";
    //1004    HTTP 请求错误
    public static final String ACCESS_HTTP_ERROR = "1004";
    //1005  码解析失败
    public static final String ACCESS_CODE_PARSE_ERROR = "1005";
    //1000  SUCCESS
    public static final String ACCESS_SUCCESS = "1000";

    public static final String OFFLINE_PAY_FP_USABLE = "OfflinePayFpUsable";

    /** 订单已支付 */
    public static final int ORDER_NO_HAS_PAYED = 2000;

    /**
     * 内部错误
     */
    public static final int ERROR_CODE_INTERNAL = 201;

    /**
     * 参数异常
     */
    public static final int ERROR_CODE_PARAMS = 101;

    /**
     * 超过了允许的最大交易笔数
     */
    public static final int ERROR_CODE_OUT_OF_ORDER_COUNT = 102;

    /**
     * 已过期
     */
    public static final int ERROR_CODE_EXPIRE = 103;

    /**
     * 超过了单笔限额
     */
    public static final int ERROR_CODE_OUT_OF_SINGLE = 104;

    /**
     * 超过了一天限额
     */
    public static final int ERROR_CODE_OUT_OF_SINGLEDAY = 105;

    /**
     * 当前没有可用的单据
     */
    public static final int ERROR_CODE_NO_BILL = 106;

    /**
     * 根证书校验错误
     */
    public static final int ERROR_CODE_ROOT_VERIFY = 107;

    /**
     * 设备指纹校验错误
     */
    public static final int ERROR_CODE_DEVICE_VERIFY = 108;

    /**
     * 手机指纹校验失败
     */
    public static final int ERROR_CODE_FINGER_VERIFY = 109;

    /**
     * 刷脸识别失败
     */
    public static final int ERROR_CODE_FACEID_VERIFY = 110;

    /**
     * 引擎正在运行
     */
    public static final int ERROR_CODE_ENGINE_IS_RUNNING = 111;

    /**
     * 生成码失败
     */
    public static final int ERROR_CODE_GENERATE_CODE = 112;

    /**
     * 格式有误
     */
    public static final int ERROR_CODE_FORMAT_WRONG = 113;

    /**
     * 局域网访问失败
     */
    public static final int ERROR_CODE_LAN_ACCESS = 114;

    /**
     * 局域网支付失败
     */
    public static final int ERROR_CODE_LAN_PAY = 115;

    /**
     * 总额度已超
     */
    public static final int ERROR_CODE_OUT_OF_ORDER_AMOUNT_S = 116;

    /**
     * 当笔额度已超
     */
    public static final int ERROR_CODE_OUT_OF_SINGLE_S = 117;

    /**
     * 当日额度已超
     */
    public static final int ERROR_CODE_OUT_OF_SINGLEDAY_S = 118;

    /**
     * 当笔额度已超
     */
    public static final int ERROR_CODE_OUT_OF_SINGLE_P = 119;

    /**
     * 当日额度已超
     */
    public static final int ERROR_CODE_OUT_OF_SINGLEDAY_P = 120;

    /**
     * 证书不存在
     */
    public static final int ERROR_CODE_CERT_NOT_EXIST = 121;

    /**
     * 私钥不存在
     */
    public static final int ERROR_CODE_PRI_KEY_NOT_EXIST = 122;

    /**
     * 证书过期
     */
    public static final int ERROR_CODE_CERT_EXCEED = 123;

    /**
     * 支付金额错误
     */
    public static final int ERROR_CODE_AMOUNT = 124;

    /**
     * 不支持的币种错误
     */
    public static final int ERROR_CODE_CURRENCY_NOT_SUPPORT = 125;

    /**
     * 未设置折算率错误
     */
    public static final int ERROR_CODE_NO_PAY_RATE = 126;

    /**
     * 币种转换异常
     */
    public static final int ERROR_CODE_CURRENCY_TO_RMB_FAIL = 127;


    /**
     * Upper-case result strings; equals is case-sensitive, so "success" does not match
     * SUBMIT_RES_SUCCESS.
     */
    public static final String SUBMIT_RES_SUCCESS = "SUCCESS";

    public static final String SUBMIT_RES_SYSTEM_ERROR = "SYSTEM_ERROR";

    public static final String SUBMIT_RES_ACCESS_ERROR = "ACCESS_ERROR";



    /**
     * The ten decimal digits in order, so each digit's value equals its index: charAt(7) is '7'.
     */
    public static final String NUMBER_RANGE = "0123456789";

    public static final String LOGIN_SUCCESS_ACTION = "com.ali.user.sdk.login.SUCCESS";

    public static final String LOGIN_SUCCESS_1 = "com.alipay.security.login";

    /**
     * All members are static, so an instance holds no state. The constructor only gives PatchProxy
     * a chance to run code after super.
     */
    public OPConstants() {
        if (changeQuickRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "0");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
            }
        }
    }
}
