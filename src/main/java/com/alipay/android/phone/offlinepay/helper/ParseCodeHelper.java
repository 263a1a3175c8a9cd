/*
 * Parses and verifies offline payment codes. startParseCode strips a known scheme prefix, then
 * either opens the order list for an action query or Base64-decodes the rest for startCodeParse.
 * startCodeParse reads a fixed binary layout and builds user info, then checks currency, duplicate
 * order and expiry. It then checks the merchant root signature through rootSignVerify and the
 * device SM2 signature. startCredentialVerify handles a credential code by parsing it with
 * CredentialDataHelper and running a CredentialVerifyTask off the calling thread. Callers learn
 * each outcome through ParseCodeCallBackListener.callBackCodeResponse.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.BaseUtils;
import com.alipay.android.phone.offlinepay.OfflinePayController;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.CurrencyPayManager;
import com.alipay.android.phone.offlinepay.manager.OfflineDataCacheManager;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.util.DecryptUtils;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.android.phone.offlinepay.utils.TplId2SceneIdMap;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;

@MpaasClassInfo(
   BundleName = "android-phone-securitycommon-offlinepay",
   ExportJarName = "unknown",
   Level = "product",
   Product = "核身"
)
public class ParseCodeHelper {
   /**
    * When this is set, every method of the class first offers its call to PatchProxy and skips its
    * own body if the proxy reports the call supported.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Package-visible so that CredentialVerifyCallback logs under the same tag.
    */
   static final String TAG = ParseCodeHelper.class.getSimpleName();

   public ParseCodeHelper() {
      if (changeQuickRedirect != null) {
         ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "1");
         if (code != null) {
            code.afterSuper(this);
         }
      }
   }

   /**
    * A null listener makes this drop the result. startCodeParse calls the listener directly
    * instead, so it needs a non-null listener.
    */
   static void sendResult(boolean success, int resultCode, ParseCodeHelper.ParseCodeCallBackListener listener, Bundle bundle) {
      if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{success, resultCode, listener, bundle, boolean.class, int.class, ParseCodeHelper.ParseCodeCallBackListener.class, Bundle.class, void.class}, (Object)null, changeQuickRedirect, "6").isSupported) {
         if (listener != null) {
            listener.callBackCodeResponse(success, resultCode, bundle);
         }

      }
   }

   /**
    * Reads big-endian fields in this order: a 4-byte head; version, format, keyId and function
    * bytes; a 1-byte length and the device public key; a 1-byte length and the root signature; 2
    * skipped bytes; a 4-byte tplId; a 4-byte length and the user info; an 8-byte expire time; a
    * 1-byte length and the device signature. Any read past the end throws, and the catch reports
    * it as a format error.
    */
   private static void startCodeParse(byte[] data, ParseCodeHelper.ParseCodeCallBackListener listener) {
      if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{data, listener, byte[].class, ParseCodeHelper.ParseCodeCallBackListener.class, void.class}, (Object)null, changeQuickRedirect, "7").isSupported) {
         try {
            // flip sets the limit to data.length and the position to 0, so reading starts at the
            // first byte.
            ByteBuffer source_code = ByteBuffer.allocate(data.length).put(data);
            source_code.flip();
            int codeHead = source_code.getInt();
            byte version = source_code.get();
            byte format = source_code.get();
            byte keyId = source_code.get();
            byte function = source_code.get();
            OpLogcat.i(TAG, "codeHead:" + codeHead + ", version:" + version + ", codeFormat:" + format + ", id:" + keyId + ", function:" + function);
            // gb2312 is the default and only format 2 selects utf-8. The choice is also stored in
            // the result bundle and is used to decode the user info.
            String encoding = "gb2312";
            if (format == 2) {
               encoding = "utf-8";
            }

            // Length bytes are read unsigned, so a key or signature is 0 to 255 bytes long; for
            // example 0xC8 gives 200, not -56.
            int device_pubkey_length = toUnsigned(source_code.get());
            byte[] device_pubkey_value = new byte[device_pubkey_length];
            OpLogcat.i(TAG, "current position:" + source_code.position());
            source_code.get(device_pubkey_value);
            OpLogcat.i(TAG, "device_pubkey_length:" + device_pubkey_length + ", device_pubkey_value:" + new String(device_pubkey_value, encoding) + ", position:" + source_code.position());
            int merchant_root_sign_length = toUnsigned(source_code.get());
            byte[] merchant_root_sign_value = new byte[merchant_root_sign_length];
            source_code.get(merchant_root_sign_value);
            OpLogcat.i(TAG, "merchant_root_sign_length:" + merchant_root_sign_length + ", merchant_root_sign_value:" + new String(merchant_root_sign_value, encoding) + ", position:" + source_code.position());
            // These two bytes are read only to move the position forward; the array is reused for
            // the user info afterwards.
            byte[] fieldBytes = new byte[2];
            source_code.get(fieldBytes);
            int tplId = source_code.getInt();
            OpLogcat.i(TAG, "userInfo poi: " + source_code.position() + ", tplId: " + tplId);
            // The scene id is shared state, and it is read again below by the duplicate-order
            // check.
            SceneAndPidAdapter.getInstance().setSceneId(TplId2SceneIdMap.getSceneIdByTplId(tplId));
            // The length is a signed 4-byte value; a negative value makes the array allocation
            // throw, which the catch reports as a format error.
            int byte_user_info_length = source_code.getInt();
            fieldBytes = new byte[byte_user_info_length];
            source_code.get(fieldBytes);
            OpLogcat.i(TAG, "userInfoLength: " + byte_user_info_length + ", position: " + source_code.position());
            Bundle userInfoBundle = (new UserInfoTmpParser(fieldBytes, encoding)).parseUserInfo();
            if (userInfoBundle == null) {
               listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_FORMAT_WRONG, null);
               return;
            }

            String paramUserCurrency = userInfoBundle.getString("currency");
            // Any non-RMB currency needs both the currency feature and a cached pay rate from the
            // offline data; RMB skips both checks.
            if (!CurrencyPayManager.isRmb(paramUserCurrency)) {
               if (!CurrencyPayManager.supportCurrency()) {
                  OpLogcat.i(TAG, "startCodeParse, currency=" + paramUserCurrency + ", 降级了 " + "OP_DEGRADE_CURRENCY_PAY");
                  listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_CURRENCY_NOT_SUPPORT, null);
                  return;
               }

               OfflineDataCacheManager offlineDataCacheManager = OfflineDataCacheManager.getInstance();
               String payRate = CurrencyPayManager.getPayRateCache(offlineDataCacheManager.getOfflineDataJO(), paramUserCurrency);
               OpLogcat.i(TAG, "startCodeParse, currency=" + paramUserCurrency + ", payRate=" + payRate);
               if (TextUtils.isEmpty(payRate)) {
                  listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_NO_PAY_RATE, null);
                  return;
               }
            }

            String orderNo = userInfoBundle.getString("orderNumber");
            String offCode;
            CredentialItemModel dupOrderRequestItem;
            // Applies only to the SCENE_ID_HEMA_OFFLINE scene when an order number is present. A
            // stored item with the same order is returned as success with ORDER_NO_HAS_PAYED,
            // which skips the expiry and signature checks.
            if (OPConstants.SCENE_ID_HEMA_OFFLINE.equalsIgnoreCase(SceneAndPidAdapter.getInstance().getSceneId()) && !TextUtils.isEmpty(orderNo)) {
               offCode = OfflineCodeStoreHelper.getDataString(OfflineCodeStoreHelper.generateOrderCodeKey(CommonUtils.getUserId()));
               dupOrderRequestItem = findSameOrderItem(offCode, orderNo);
               if (dupOrderRequestItem != null) {
                  userInfoBundle.putParcelable(OPConstants.KEY_CREDENTIAL_ITEM, dupOrderRequestItem);
                  listener.callBackCodeResponse(true, OPConstants.ORDER_NO_HAS_PAYED, userInfoBundle);
                  return;
               }
            }

            userInfoBundle.putString("format", encoding);
            userInfoBundle.putByte("format_val_byte", format);
            String pidStr = userInfoBundle.getString("pid");
            // A missing or non-numeric pid throws and is reported as a format error. Turning the
            // number back into a string normalizes it, so "007" is stored as "7".
            long pidLongVal = Long.parseLong(pidStr);
            SceneAndPidAdapter.getInstance().setPid(String.valueOf(pidLongVal));
            OpLogcat.i(TAG, "start getExpireTime");
            long expire_time = source_code.getLong();
            long sysCurrentTime = System.currentTimeMillis();
            // Expiry is judged by server time; the device clock is only logged.
            long bizTime = CommonUtils.getServerTime(false);
            OpLogcat.i(TAG, "serverTIme:" + bizTime + ", sys:" + sysCurrentTime + ", expireTime:" + expire_time);
            // Codes with tplId 1002 skip the expiry check. Any other code fails once server time
            // reaches expire_time, so equal values already count as expired.
            if (!"1002".equalsIgnoreCase(String.valueOf(tplId)) && bizTime >= expire_time) {
               OpLogcat.i(TAG, "service_time >= expire_time");
               listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_EXPIRE, null);
            } else {
               int device_pri_sign_length = toUnsigned(source_code.get());
               byte[] device_pri_sign_value = new byte[device_pri_sign_length];
               source_code.get(device_pri_sign_value);
               OpLogcat.i(TAG, "device_pri_sign_length:" + device_pri_sign_length + ", device_pri_sign_value:" + new String(device_pri_sign_value, encoding) + ", postion:" + source_code.position());
               // flip sets the limit to the end of the device signature and rewinds to 0, so the
               // root-signed prefix is read from the start.
               source_code.flip();
               // 9 header bytes plus the device public key, signed by the merchant root key
               int rootSignedLength = device_pubkey_length + 9;
               // The 9 bytes are the 4-byte head, the four single header bytes and the key length
               // byte; a 65-byte key gives 74 signed bytes.
               byte[] rootSignedData = new byte[rootSignedLength];
               source_code.get(rootSignedData);
               OpLogcat.i(TAG, "length:" + rootSignedLength + ", position:" + source_code.position());
               // Any nonzero code from rootSignVerify goes straight to the listener as the result
               // code.
               int validateEcode = rootSignVerify(pidLongVal, keyId, rootSignedData, merchant_root_sign_value);
               if (validateEcode != 0) {
                  listener.callBackCodeResponse(false, validateEcode, null);
                  return;
               }

               // A fresh buffer over the whole input starts again at byte 0 for the part covered
               // by the device signature.
               source_code = ByteBuffer.allocate(data.length).put(data);
               source_code.flip();
               // Everything except the trailing device signature and its length byte
               int device_length = data.length - device_pri_sign_length - 1;
               OpLogcat.i(TAG, "device_length:" + device_length + ",poi:" + source_code.position());
               // With 300 input bytes and a 72-byte signature, 227 bytes are signed. This requires
               // the device signature to be the last field in the input.
               fieldBytes = new byte[device_length];
               source_code.get(fieldBytes);
               OpLogcat.i(TAG, "device_length:" + device_length + ", position:" + source_code.position());
               // The key checked here is the device public key carried inside the code itself.
               // sm2Verify signals success with 1.
               int device_result = DecryptUtils.sm2Verify(device_pubkey_value, fieldBytes, device_pri_sign_value);
               OpLogcat.i(TAG, "device_result:" + device_result);
               if (device_result != 1) {
                  listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_DEVICE_VERIFY, null);
                  return;
               }

               listener.callBackCodeResponse(true, 0, userInfoBundle);
            }
         } catch (Throwable e) {
            OpLogcat.e(TAG, "parse error:", e);
            listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_FORMAT_WRONG, null);
         }
      }
   }

   /**
    * Splits a comma-separated list of Base64 items and returns the first whose codeValue is
    * non-empty and whose orderNo equals targetOrder, ignoring case. Items that decode to null are
    * skipped. It returns null for empty input or when nothing matches.
    */
   private static CredentialItemModel findSameOrderItem(String itemsStr, String targetOrder) {
      if (changeQuickRedirect != null) {
         PatchProxyResult result = PatchProxy.proxy(new Object[]{itemsStr, targetOrder, String.class, String.class, CredentialItemModel.class}, (Object)null, changeQuickRedirect, "4");
         if (result.isSupported) {
            return (CredentialItemModel)result.result;
         }
      }

      CredentialItemModel dupOrderRequestItem = null;
      if (!TextUtils.isEmpty(itemsStr) && !TextUtils.isEmpty(targetOrder)) {
         CredentialItemModel dataListItem = null;
         String[] items = itemsStr.split(",");

         for (String data1 : items) {
            dataListItem = CredentialItemModel.createFromBase64Str(data1);
            if (dataListItem != null && !TextUtils.isEmpty(dataListItem.codeValue) && targetOrder.equalsIgnoreCase(dataListItem.orderNo)) {
               return dataListItem;
            }
         }

         OpLogcat.i(TAG, "存储数据中未找到相同订单");
      } else {
         OpLogcat.i(TAG, "未找到相同订单");
      }

      return dupOrderRequestItem;
   }

   /**
    * Returns 0 when the root signature verifies, or when the pid's config sets checkS to N in any
    * case. Returns 106 when the merchant config, the pid entry, its pKey object or the parsed map
    * is missing. Returns ERROR_CODE_ROOT_VERIFY when keyId has no key or SM2 verification fails.
    */
   private static int rootSignVerify(long pid, byte keyId, byte[] source_code, byte[] sign_value) {
      if (changeQuickRedirect != null) {
         PatchProxyResult result = PatchProxy.proxy(new Object[]{pid, keyId, source_code, sign_value, long.class, byte.class, byte[].class, byte[].class, int.class}, (Object)null, changeQuickRedirect, "5");
         if (result.isSupported) {
            return (Integer)result.result;
         }
      }

      JSONObject offlineMerchantConfig = MerchantConfigHelper.getInstance().getMerchantConfig();
      OpLogcat.i(TAG, "offlineMerchantConfig: " + JSON.toJSONString(offlineMerchantConfig));
      if (offlineMerchantConfig != null) {
         // The merchant config is keyed by the pid as a decimal string.
         JSONObject pidObj = offlineMerchantConfig.getJSONObject(String.valueOf(pid));
         if (pidObj == null) {
            OpLogcat.i(TAG, "pidObj == null");
            return 106;
         }

         OpLogcat.i(TAG, "pidObj != null");
         String checkS = pidObj.getString("checkS");
         // An empty checkS, or any value other than N, means the root signature must be checked.
         if (TextUtils.isEmpty(checkS) || !"N".equalsIgnoreCase(checkS)) {
            JSONObject pKeyObj = pidObj.getJSONObject("pKey");
            if (pKeyObj == null) {
               OpLogcat.i(TAG, "pKeyObj == null");
               return 106;
            }

            OpLogcat.i(TAG, "pKeyObj != null");
            String pKeyStr = pKeyObj.toJSONString();
            HashMap<String, String> keymap = JSON.parseObject(pKeyStr, new KeyMapTypeReference());
            if (keymap == null) {
               return 106;
            }

            OpLogcat.i(TAG, "keymap != null");
            // keyId is a signed byte, so the map key is its signed decimal form; the byte 0x81
            // looks up "-127".
            String key_id = String.valueOf(keyId);
            String root_pubkey = keymap.get(key_id);
            OpLogcat.i(TAG, "root_pubkey:" + root_pubkey);
            if (TextUtils.isEmpty(root_pubkey)) {
               return OPConstants.ERROR_CODE_ROOT_VERIFY;
            }

            // Each root public key in the config is stored as Base64.
            byte[] pubkeyArray = BaseUtils.transformBase64(root_pubkey);
            int sm2Result = DecryptUtils.sm2Verify(pubkeyArray, source_code, sign_value);
            OpLogcat.i(TAG, "sm2Result:" + sm2Result);
            if (sm2Result != 1) {
               return OPConstants.ERROR_CODE_ROOT_VERIFY;
            }
         }

         return 0;
      }

      OpLogcat.i(TAG, "offlineMerchantConfig == null");
      return 106;
   }

   /**
    * Empty input and Base64 that fails to decode both report ERROR_CODE_PARAMS. The order-list
    * action opens the credential screen and does not call the listener.
    */
   public static void startParseCode(String source_code, ParseCodeHelper.ParseCodeCallBackListener listener) {
      if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{source_code, listener, String.class, ParseCodeHelper.ParseCodeCallBackListener.class, void.class}, (Object)null, changeQuickRedirect, "9").isSupported) {
         OpLogcat.i(TAG, "startParseCode");
         if (TextUtils.isEmpty(source_code)) {
            OpLogcat.i(TAG, "code is null");
            if (listener != null) {
               listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_PARAMS, null);
            }

         } else {
            // Each prefix is checked once, in this order.
            if (source_code.matches("^alipayairpay://.*")) {
               source_code = source_code.substring(OPConstants.AIRPAY_PREFIX_STR.length());
            }

            if (source_code.matches("^alipayofflinepay://.*")) {
               source_code = source_code.substring(OPConstants.OFFLINEPAY_PREFIX_STR.length());
            }

            if (source_code.matches("^airpay://.*")) {
               source_code = source_code.substring(OPConstants.GUOJI_AIRPAY_PREFIX_STR.length());
            }

            // Adding TRICK_PREFIX_STR gives Uri.parse a full URI, so the action query parameter
            // can be read from the code string.
            Uri uri = Uri.parse(OPConstants.TRICK_PREFIX_STR + source_code);
            String actionVal = uri.getQueryParameter("action");
            OpLogcat.i(TAG, "startParseCode, action: " + actionVal);
            // The action name is compared ignoring case, and in that case no Base64 decoding
            // happens.
            if (!TextUtils.isEmpty(actionVal) && OPConstants.ACTION_OPEN_ORDER_LIST.equalsIgnoreCase(actionVal)) {
               OpLogcat.i(TAG, "startCredentialActivity");
               OfflinePayController.getInstance().startCredentialActivity();
            } else {
               byte[] codeArray = BaseUtils.transformBase64(source_code);
               if (codeArray == null) {
                  OpLogcat.i(TAG, "parse data null");
                  if (listener != null) {
                     listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_PARAMS, null);
                  }

               } else {
                  OpLogcat.i(TAG, "data length:" + codeArray.length);
                  startCodeParse(codeArray, listener);
               }
            }
         }
      }
   }

   /**
    * Format errors are reported on the calling thread. The signature checks and the final result
    * come later from a CredentialVerifyTask run by AsyncTaskExecuteUtils.
    */
   public static void startCredentialVerify(String authCode, ParseCodeHelper.ParseCodeCallBackListener listener) {
      if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{authCode, listener, String.class, ParseCodeHelper.ParseCodeCallBackListener.class, void.class}, (Object)null, changeQuickRedirect, "8").isSupported) {
         OpLogcat.i(TAG, "startCredentialVerify");
         byte[] codeArray = BaseUtils.transformBase64(authCode);
         if (codeArray == null) {
            OpLogcat.w(TAG, "parse codeArray null");
            if (listener != null) {
               listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_PARAMS, null);
            }

         } else {
            OpLogcat.i(TAG, "codeArray length: " + codeArray.length);
            CredentialDataHelper dataHelper = new CredentialDataHelper(codeArray);
            if (!dataHelper.parseCredentialCode()) {
               OpLogcat.w(TAG, "parseCredentialCode failed! ");
               if (listener != null) {
                  listener.callBackCodeResponse(false, OPConstants.ERROR_CODE_FORMAT_WRONG, null);
               }

            } else {
               CredentialVerifyTask verifyTask = new CredentialVerifyTask(dataHelper, listener);
               // The new Runnable is registered with DexAOPEntry before it is run.
               DexAOPEntry.java_lang_Runnable_newInstance_Created(verifyTask);
               AsyncTaskExecuteUtils.execute(verifyTask);
            }
         }
      }
   }

   /**
    * Masks the value to its low 8 bits, so a byte reads as 0 to 255; -1 becomes 255.
    */
   private static int toUnsigned(byte c) {
      if (changeQuickRedirect != null) {
         PatchProxyResult result = PatchProxy.proxy(Byte.valueOf(c), (Object)null, changeQuickRedirect, "10", byte.class, int.class);
         if (result.isSupported) {
            return (Integer)result.result;
         }
      }

      return c & 255;
   }

   @MpaasClassInfo(
      BundleName = "android-phone-securitycommon-offlinepay",
      ExportJarName = "unknown",
      Level = "product",
      Product = "核身"
   )
   public interface ParseCodeCallBackListener {
      /**
       * Receives each outcome: a success flag, a result code (0, or ORDER_NO_HAS_PAYED for an
       * already paid order) and a bundle of user info or credential result. The bundle is null on
       * failure.
       */
      void callBackCodeResponse(boolean success, int resultCode, Bundle bundle);
   }
}
