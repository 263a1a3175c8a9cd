/*
 * Binds a list of CredentialItemModel records to rows of credential_item_layout in a RecyclerView.
 * onCreateViewHolder inflates a row and ViewHolder looks up its child views once; onBindViewHolder
 * then fills a row from the model at its position with an icon chosen by scene id, the product
 * name, a formatted timestamp, the order amount converted through Money and drawn in a number
 * font, and a click listener. The list given to the constructor is the only data source, and every
 * method first lets the static changeQuickRedirect hook handle the call.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.model.Money;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CredentialItemAdapter extends RecyclerView.Adapter<CredentialItemAdapter.ViewHolder> {
    private static final String TAG = CredentialItemAdapter.class.getSimpleName();
    /**
     * Month-day and 24-hour time with no year; SimpleDateFormat uses the device's default locale
     * and time zone.
     */
    private static final String DATE_FORMAT = "MM-dd HH:mm";
    // hot-patch hook: when set, a patch may replace the body of each method
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored by reference, not copied, so changes the caller makes to the list show up in
     * getItemCount and onBindViewHolder; RecyclerView redraws only after the adapter's notify
     * methods are called.
     */
    private ArrayList<CredentialItemModel> mDataList;

    public CredentialItemAdapter(ArrayList<CredentialItemModel> dataList) {
        super();
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1", new Object[]{dataList});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "2", int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // The patch call takes one flat array: the two arguments at 0 and 1, their parameter
            // types at 2 and 3, the return type at 4; the order the slots are filled in does not
            // matter.
            Object[] args = new Object[5];
            args[0] = holder;
            args[2] = ViewHolder.class;
            args[1] = position;
            args[3] = int.class;
            args[4] = void.class;
            if (PatchProxy.proxy(args, this, redirect, "4").isSupported) {
                return;
            }
        }
        final CredentialItemModel credentialItemModel = mDataList.get(position);
        // Only the last row hides its divider; the VISIBLE branch is needed because a recycled
        // holder may still carry INVISIBLE from when it was the last row.
        if (position == mDataList.size() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // show different icon if there is need
        if (!TextUtils.isEmpty(credentialItemModel.sceneId) && "HEMA_OFFLINE".equalsIgnoreCase(credentialItemModel.sceneId)) {
            holder.itemIcon.setImageResource(R.drawable.hema_product_icon);
        } else {
            holder.itemIcon.setImageResource(R.drawable.default_product_icon);
        }

        holder.productName.setText(credentialItemModel.productName);
        // ts is read as milliseconds since the epoch, as java.util.Date expects.
        holder.createTime.setText(timeStamp2Date(credentialItemModel.ts));

        // The number font is loaded from assets on every bind; if loading fails the error is
        // logged and the amount keeps the TextView's current typeface.
        try {
            String fontPath = AUIconView.getAlipayNumberTtfPath();
            Typeface typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), fontPath);
            holder.orderAmount.setTypeface(typeface);
        } catch (Exception e) {
            OpLogcat.e(TAG, "failed to load typeface: " + e.getMessage());
        }
        // orderAmount is a string that CommonUtils.parseLong turns into a long, which Money takes
        // as a cent count; the BigDecimal from getAmount is shown through String.valueOf.
        Money money = new Money();
        money.setCent(CommonUtils.parseLong(credentialItemModel.orderAmount));
        BigDecimal amount = money.getAmount();

        holder.orderAmount.setText(String.valueOf(amount));

        // A new listener is set on each bind, replacing the one a recycled row held, so it gets
        // the model and holder of this bind rather than an earlier one.
        holder.itemView.setOnClickListener(new CredentialItemClickListener(this, credentialItemModel, holder));
    }

    private String timeStamp2Date(long timestamp) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(Long.valueOf(timestamp), this, redirect, "7", long.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // A fresh formatter per call shares no state between binds; SimpleDateFormat instances are
        // not safe to use across threads.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(timestamp));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[5];
            args[0] = parent;
            args[2] = ViewGroup.class;
            args[1] = viewType;
            args[3] = int.class;
            args[4] = ViewHolder.class;
            PatchProxyResult result = PatchProxy.proxy(args, this, redirect, "6");
            if (result.isSupported) {
                return (ViewHolder) result.result;
            }
        }
        // attachToRoot is false so the parent supplies layout params while RecyclerView adds the
        // view itself, as it requires.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.credential_item_layout, parent, false);

        return new ViewHolder(v);
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        ImageView itemIcon;
        TextView productName;
        TextView createTime;
        TextView orderAmount;
        TextView payState;
        View bottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (redirect != null) {
                Object[] args = {itemView};
                ConstructorCode code = PatchProxy.proxy(redirect, "0", args);
                if (code != null) {
                    code.afterSuper(this);
                    return;
                }
            }

            // When a patch handled construction, initView is skipped and the view fields stay null
            // unless the patch sets them.
            initView(itemView);
        }

        private void initView(View itemView) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (redirect != null && PatchProxy.proxy(itemView, this, redirect, "1", View.class, void.class).isSupported) {
                return;
            }
            // Each id must exist in credential_item_layout; otherwise findViewById returns null
            // and a bind that uses that field throws.
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            createTime = (TextView) itemView.findViewById(R.id.create_time);
            orderAmount = (TextView) itemView.findViewById(R.id.order_amount);
            payState = (TextView) itemView.findViewById(R.id.pay_state);
            bottomLine = itemView.findViewById(R.id.line_bottom);
        }
    }
}
