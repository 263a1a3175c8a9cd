package com.alipay.android.phone.offlinepay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class PayInfoItemView extends RelativeLayout
{
  public static ChangeQuickRedirect changeQuickRedirect;
  TextView mMessageTv;
  TextView mTitleTv;

  public PayInfoItemView(Context paramContext)
  {
    // Every constructor funnels into the three-argument one, so initView runs exactly once per
    // instance.
    this(paramContext, null, 0);
  }

  public PayInfoItemView(Context paramContext, @Nullable AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public PayInfoItemView(Context paramContext, @Nullable AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initView(paramContext);
  }

  private void initView(Context paramContext)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(paramContext, this, changeQuickRedirect, "3", Context.class, void.class).isSupported))
    {
      // attachToRoot is true, so the inflated children become children of this view and
      // findViewById below can reach them.
      LayoutInflater.from(paramContext).inflate(R.layout.pay_info_item_view_layout, this, true);
      this.mTitleTv = ((TextView)findViewById(R.id.title));
      this.mMessageTv = ((TextView)findViewById(R.id.message));
    }
  }

  /**
   * The title controls visibility. A null or empty title hides the whole row (8 is GONE), and the
   * message is then ignored. A non-empty title shows the row (0 is VISIBLE) even if the message is
   * empty.
   */
  public void setText(String paramString1, String paramString2)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { paramString1, paramString2, String.class, String.class, void.class }, this, changeQuickRedirect, "4").isSupported))
      if (!TextUtils.isEmpty(paramString1))
      {
        setVisibility(0);
        this.mTitleTv.setText(paramString1);
        this.mMessageTv.setText(paramString2);
      }
      else
      {
        setVisibility(8);
      }
  }
}
