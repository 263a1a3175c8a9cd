/*
 * A ScrollView whose layout pass, for instances of exactly this class, is handed to the
 * DexAOPEntry ViewGroup layout proxy, while subclass instances run the layout body directly. That
 * body calls the standard ScrollView layout and then schedules a redraw. When a
 * ChangeQuickRedirect is installed, each method first offers its call to PatchProxy and runs its
 * own body only if the call is not reported as supported.
 */
package com.alipay.android.phone.offlinepay.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.view.ViewGroup_onLayout_boolean$int$int$int$int_stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OPScrollView extends ScrollView
  implements ViewGroup_onLayout_boolean$int$int$int$int_stub
{
  /**
   * Null unless a patch is installed; when set, each method below asks PatchProxy first, passing
   * its own key string.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public OPScrollView(Context context)
  {
    super(context);
  }

  public OPScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public OPScrollView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  private void __onLayout_stub_private(boolean changed, int left, int top, int right, int bottom)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { changed, left, top, right, bottom, boolean.class, int.class, int.class, int.class, int.class, void.class }, this, changeQuickRedirect, "4").isSupported))
    {
      super.onLayout(changed, left, top, right, bottom);
      // Runs after every layout pass whatever the changed flag is, and schedules a redraw through
      // the view's message queue.
      postInvalidate();
    }
  }

  /**
   * Public method required by the implemented stub interface; after its own patch check it runs
   * the same private body, so both paths end in super.onLayout and postInvalidate.
   */
  public void __onLayout_stub(boolean changed, int left, int top, int right, int bottom)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { changed, left, top, right, bottom, boolean.class, int.class, int.class, int.class, int.class, void.class }, this, changeQuickRedirect, "3").isSupported))
      __onLayout_stub_private(changed, left, top, right, bottom);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { changed, left, top, right, bottom, boolean.class, int.class, int.class, int.class, int.class, void.class }, this, changeQuickRedirect, "5").isSupported))
    {
      // Only this exact class goes through the AOP layout proxy; subclasses lay out directly
      if (OPScrollView.class == getClass())
      {
        // The return skips the direct body call below, so the layout runs once per pass.
        DexAOPEntry.android_view_ViewGroup_onLayout_proxy(OPScrollView.class, this, changed, left, top, right, bottom);
        return;
      }
      __onLayout_stub_private(changed, left, top, right, bottom);
    }
  }
}
