package com.alvobex.three.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alvobex.three.R;

/**
 * 等待对话框: a spinner with a message, shown while a request or a move runs.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String message) {
        super(context, R.style.my_dialog);
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.dialog_custom_msg)).setText(message);
        setCanceledOnTouchOutside(false);
    }
}
