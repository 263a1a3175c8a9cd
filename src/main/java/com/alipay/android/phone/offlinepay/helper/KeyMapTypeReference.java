/*
 * A fastjson type token that parses a JSON object into a HashMap of String to String. Subclassing
 * TypeReference keeps the generic argument at run time. ParseCodeHelper.rootSignVerify uses it to
 * read a pid's pKey object as a map from key id to key.
 */
package com.alipay.android.phone.offlinepay.helper;

import com.alibaba.fastjson.TypeReference;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;

@MpaasClassInfo(
   BundleName = "android-phone-securitycommon-offlinepay",
   ExportJarName = "unknown",
   Level = "product",
   Product = "核身"
)
public final class KeyMapTypeReference extends TypeReference<HashMap<String, String>> {
   public static ChangeQuickRedirect changeQuickRedirect;

   public KeyMapTypeReference() {
      if (changeQuickRedirect != null) {
         ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0");
         if (code != null) {
            code.afterSuper(this);
         }
      }
   }
}
