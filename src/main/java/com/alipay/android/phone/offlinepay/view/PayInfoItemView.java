/*
 * A RelativeLayout row that shows a title and a message, with child views taken from an inflated
 * layout resource. All three constructors lead to the three-argument one, which inflates the
 * layout and caches the two TextViews that setText later uses. setText then either fills both
 * texts or hides the row.
 */
package com.alipay.android.phone.offlinepay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
  /**
   * Assigned only in initView; setText relies on both being found in the inflated layout.
   */
  TextView mMessageTv;
  TextView mTitleTv;

  public PayInfoItemView(Context context)
  {
    this(context, null, 0);
  }

  public PayInfoItemView(Context context, @Nullable AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public PayInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(context, this, changeQuickRedirect, "3", Context.class, void.class).isSupported))
    {
      // attachToRoot is true, so the inflated views become children of this view and findViewById
      // below can reach them.
      LayoutInflater.from(context).inflate(R.layout.pay_info_item_view_layout, this, true);
      this.mTitleTv = ((TextView)findViewById(R.id.title));
      this.mMessageTv = ((TextView)findViewById(R.id.message));
    }
  }

  /**
   * The title controls visibility. A null or empty title hides the whole row, and the
   * message is then ignored. A non-empty title shows the row even if the message is
   * empty.
   */
  public void setText(String title, String message)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(new Object[] { title, message, String.class, String.class, void.class }, this, changeQuickRedirect, "4").isSupported))
      if (!TextUtils.isEmpty(title))
      {
        setVisibility(View.VISIBLE);
        this.mTitleTv.setText(title);
        // A null message shows as empty text in the TextView.
        this.mMessageTv.setText(message);
      }
      else
      {
        setVisibility(View.GONE);
      }
  }
}
