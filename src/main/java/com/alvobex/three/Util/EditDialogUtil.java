/*
 * Shows a one-field text entry dialog and passes confirmed text to an EditMethod callback. Empty
 * text only shows a warning toast and leaves the dialog open. Both buttons hide the soft keyboard
 * before dismissing.
 */
package com.alvobex.three.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvobex.three.R;

/**
 * Singleton that builds a new dialog on each edit() call; mDialog always refers to the most
 * recently created one, and each dialog's buttons dismiss their own.
 */
public class EditDialogUtil {
    private Dialog mDialog;
    private static final EditDialogUtil ourInstance = new EditDialogUtil();

    public static EditDialogUtil getInstance() {
        return ourInstance;
    }

    private EditDialogUtil() {

    }

    public void edit(final Context context, int input, String title,
                     String hint, String newtext, final EditMethod method,
                     String display) {

        // The layout must contain editText, tv_title, id_unit, tv_sure and tv_cancel, since each
        // lookup below is used without a null check.
        mDialog = LayoutDialogUtil.createDailog(context,
                R.layout.dialog_edit_layout);
        final Dialog dialog = mDialog;
        final EditText editText = mDialog.findViewById(R.id.editText);
        editText.setInputType(input);
        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView id_unit = mDialog.findViewById(R.id.id_unit);
        TextView tv_sure = mDialog.findViewById(R.id.tv_sure);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        // Appending "" means a null title, display or hint shows as the text "null" rather than
        // being passed as null.
        tv_title.setText(title + "");
        id_unit.setText(display + "");
        editText.setHint(hint + "");
        // Prefilled text puts the cursor after its last character. A null or empty newtext leaves
        // the field blank with only the hint showing.
        if (!TextUtils.isEmpty(newtext)) {
            editText.setText(newtext);
            editText.setSelection(newtext.length());
        }
        // The keyboard opens as soon as the dialog window gains focus, so the user can type at
        // once.
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();

                if (TextUtils.isEmpty(text)) {
                    ToastUtil.warning(context.getString(R.string.nep));
                } else {
                    // A null callback is allowed. The dialog still closes on confirm.
                    if (method != null) {
                        method.edit(text);
                    }
                    ((InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(editText.getWindowToken(), 0);//切记传入editText而不是别的
                    dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Callback receives the entered text. It is only called with non-empty text, before the dialog
     * is dismissed.
     */
    public interface EditMethod {
        void edit(String text);
    }
}
