// Stand-in for the wallet UI kit's notice dialog: title, message and up to two buttons; a click calls its listener, then dismisses.
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AUNoticeDialog extends Dialog {
    private final String mTitle;
    private final String mMessage;
    private final String mPositiveText;
    private final String mNegativeText;
    private OnClickPositiveListener mPositiveListener;
    private OnClickNegativeListener mNegativeListener;

    /**
     * An empty title, message or button text hides that part. The last argument (false at every
     * call site) changes nothing here.
     */
    public AUNoticeDialog(Context context, String title, String message, String positiveText, String negativeText,
            boolean flag) {
        super(context);
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        mPositiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        mNegativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(textView(context, mTitle));
        content.addView(textView(context, mMessage));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(context, mNegativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick();
                }
                dismiss();
            }
        }));
        buttons.addView(button(context, mPositiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick();
                }
                dismiss();
            }
        }));
        content.addView(buttons);
        setContentView(content);
    }

    private static TextView textView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    private static Button button(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface OnClickPositiveListener {
        void onClick();
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface OnClickNegativeListener {
        void onClick();
    }
}
