/*
 * Translates between numeric template ids and scene-id strings using two static tables filled once
 * in the static initializer. The forward table is many-to-one, with two template ids per scene,
 * while the reverse table keeps one template id per scene. A round trip can therefore change the
 * id: 1000 gives AIRPLANE_OFFLINE, which gives 1001. Both static getters let an installed
 * PatchProxy redirect answer first.
 */
package com.alipay.android.phone.offlinepay.utils;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class TplId2SceneIdMap
{
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Returned whenever no reverse mapping is found; it equals the reverse entry for
   * AIRPLANE_OFFLINE.
   */
  private static final int DEFAULT_CRDL_TPL_ID = 1001;
  private static final String TAG = TplId2SceneIdMap.class.getSimpleName();
  /**
   * Reverse table with one template id per scene id; each of its values is also a key of
   * tplId2SceneIdMap.
   */
  private static HashMap<String, Integer> sceneId2CrdlTplIdMap = new HashMap();

  private static HashMap<Integer, String> tplId2SceneIdMap;

  static
  {
    tplId2SceneIdMap = new HashMap();
    tplId2SceneIdMap.put(Integer.valueOf(1000), "AIRPLANE_OFFLINE");
    tplId2SceneIdMap.put(Integer.valueOf(1001), "AIRPLANE_OFFLINE");
    tplId2SceneIdMap.put(Integer.valueOf(1500), "HEMA_OFFLINE");
    tplId2SceneIdMap.put(Integer.valueOf(1501), "HEMA_OFFLINE");
    sceneId2CrdlTplIdMap.put("AIRPLANE_OFFLINE", Integer.valueOf(1001));
    sceneId2CrdlTplIdMap.put("HEMA_OFFLINE", Integer.valueOf(1501));
  }

  public TplId2SceneIdMap()
  {
    if (changeQuickRedirect != null)
    {
      ConstructorCode localConstructorCode = PatchProxy.proxy(changeQuickRedirect, "1");
      if (localConstructorCode != null)
        localConstructorCode.afterSuper(this);
    }
  }

  public static int getCrdlTplIdBySceneId(String sceneId)
  {
    if (changeQuickRedirect != null)
    {
      // A supported redirect result is unboxed as the return value, and the table lookup is
      // skipped.
      PatchProxyResult localPatchProxyResult = PatchProxy.proxy(sceneId, null, changeQuickRedirect, "2", String.class, int.class);
      if (localPatchProxyResult.isSupported)
        return ((Integer)localPatchProxyResult.result).intValue();
    }
    // Fallback for a null or unknown scene id or a failed lookup.
    // For example, "HEMA_OFFLINE" gives 1501 and "X" gives 1001.
    int crdlTplId = DEFAULT_CRDL_TPL_ID;
    try
    {
      Integer mappedId = sceneId2CrdlTplIdMap.get(sceneId);
      if (mappedId != null)
        crdlTplId = mappedId.intValue();
    }
    catch (Throwable t)
    {
      OpLogcat.e(TAG, "getCrdlTplIdBySceneId failed: ", t);
    }
    return crdlTplId;
  }

  public static String getSceneIdByTplId(int tplId)
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult localPatchProxyResult = PatchProxy.proxy(Integer.valueOf(tplId), null, changeQuickRedirect, "3", int.class, String.class);
      if (localPatchProxyResult.isSupported)
        return (String)localPatchProxyResult.result;
    }
    // An id missing from the table, such as 42, returns null, so callers must handle null.
    return tplId2SceneIdMap.get(Integer.valueOf(tplId));
  }
}
