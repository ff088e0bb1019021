/*
 * Inflates the hint layout in the my_dialog style and fills in the message. Cancel does nothing
 * beyond closing, so the caller learns of a choice only through okListener.
 */
package com.alvobex.three.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alvobex.three.R;

/**
 * 确认对话框: the message with cancel and OK; OK closes it and calls sure().
 */
public class HintDialog extends Dialog {

    public interface OkListener {
        void sure();
    }

    /**
     * okListener must not be null, because the OK handler calls it without a check.
     */
    public HintDialog(Context context, String message, final OkListener okListener) {
        super(context, R.style.my_dialog);
        setContentView(R.layout.dialog_hint);
        ((TextView) findViewById(R.id.dialog_hint_msg)).setText(message);
        findViewById(R.id.dialog_hint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_hint_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before sure() runs, so whatever the listener does happens
                // after the dialog is gone.
                dismiss();
                okListener.sure();
            }
        });
    }
}
