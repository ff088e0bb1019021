/*
 * Builds centered, untitled, content-sized dialogs from a layout resource and uses one of them for
 * a two-button confirmation. createDailog shows the dialog before returning it. showSureDialog
 * keeps its dialog in a static field and first dismisses any earlier one that is still showing, so
 * at most one confirmation made here is visible at a time. The pressed button is reported through
 * OnResultClickListener.
 */
package com.alvobex.three.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvobex.three.R;

public class LayoutDialogUtil {
    /**
     * Shared by every showSureDialog call and by the button handlers, which dismiss whatever
     * dialog this field refers to at click time.
     */
    private static Dialog dialog;

    /**
     * 创建dialog
     *
     * @param context   当前上下文
     * @param layoutResID  布局id
     * @return Dialog
     */
    public static Dialog createDailog(Context context, int layoutResID) {
        Dialog mDailog=new Dialog(context);
        try {

//        没有标题
            mDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // setContentView comes after requestWindowFeature because Android rejects feature
            // requests once content has been added.
            mDailog.setContentView(layoutResID);
            Window mWindow = mDailog.getWindow();

            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

            mWindow.setBackgroundDrawableResource(R.drawable.dialog_bg);

//        设置位置
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            mWindow.setGravity(Gravity.CENTER);
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height=WindowManager.LayoutParams.WRAP_CONTENT;

            mWindow.setAttributes(lp);
            // The dialog is shown before it is returned; if any step throws, the error is printed
            // and the dialog is still returned, possibly unshown.
            mDailog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        return mDailog;
    }


    /**
     * 确认对话框
     *
     */
    public static void showSureDialog(final Context context, final String title, final String content, boolean isRed, boolean isLeft, final String cancal, final String sure , final OnResultClickListener onResultClickListener,boolean isCanDismiss) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = createDailog(context, R.layout.dialog_xy_sure);
            // The back key and outside touches no longer close it; it is closed by either button
            // or replaced by the next call.
            dialog.setCancelable(false);

            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_content = dialog.findViewById(R.id.id_content);


            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = dialog.findViewById(R.id.tv_sure);

            tv_title.setText(title);
            tv_content.setText(content);
            if (isRed) {
                tv_content.setTextColor(Color.RED);
            }
            if (isLeft) {
                tv_content.setGravity(Gravity.LEFT);
            }
            tv_cancel.setText(cancal);
            tv_sure.setText(sure);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(context);
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closed; cancel reports false and the sure button below reports true.
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(false);
                    }
                }
            });

            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(context);
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    //    回调接口
    public interface OnResultClickListener {
        void result(boolean isOk);
    }

}
