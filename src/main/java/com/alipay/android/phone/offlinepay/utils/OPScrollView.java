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
  public static ChangeQuickRedirect changeQuickRedirect;

  public OPScrollView(Context paramContext)
  {
    super(paramContext);
  }

  public OPScrollView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public OPScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * Runs the default ScrollView layout, then posts a redraw so the view repaints after every
   * layout pass. postInvalidate only schedules the redraw for a later UI loop, so this never draws
   * inside the layout pass itself.
   */
  private void __onLayout_stub_private(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4, boolean.class, int.class, int.class, int.class, int.class, void.class }, this, changeQuickRedirect, "4").isSupported))
    {
      super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
      postInvalidate();
    }
  }

  /**
   * Public entry point that the implemented stub interface calls; it checks its own patch id ("3")
   * before delegating to the private body.
   */
  public void __onLayout_stub(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4, boolean.class, int.class, int.class, int.class, int.class, void.class }, this, changeQuickRedirect, "3").isSupported))
      __onLayout_stub_private(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // A supported patch for id "5" replaces the whole layout, including the super call.
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4, boolean.class, int.class, int.class, int.class, int.class, void.class }, this, changeQuickRedirect, "5").isSupported))
    {
      // Only this exact class goes through the AOP layout proxy; subclasses lay out directly
      if (OPScrollView.class == getClass())
      {
        // The class object is passed so the proxy can tell which class's layout it is wrapping.
        DexAOPEntry.android_view_ViewGroup_onLayout_proxy(OPScrollView.class, this, paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        return;
      }
      __onLayout_stub_private(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    }
  }
}
