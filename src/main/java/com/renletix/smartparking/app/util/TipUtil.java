/*
 * Static helpers that show and close the app's dialogs and toasts. The close helpers do nothing
 * for a null dialog, and the CommonDialog and CustomProgressDialog ones also skip a dialog that is
 * not showing. showImageDialog and showTipToast both fill the image_dialog layout with an optional
 * message and image placed 48dp below the top, one as a dialog and one as a long toast, each
 * returned for the caller to show. The two showTipDialog versions show a one-button text dialog
 * that the button closes, the second also sending a Handler message.
 */
package com.renletix.smartparking.app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.view.CommonDialog;
import com.renletix.smartparking.app.view.CustomProgressDialog;

public class TipUtil {

    public static void disCommonDialog(CommonDialog commonDialog) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    public static void showCommonDialog(CommonDialog commonDialog) {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * Only a null check here; dismiss is called even if the dialog is not showing.
     */
    public static void disDialog(ProgressDialog pd) {
        if (pd != null) {
            pd.dismiss();
        }
    }

    public static void disCustomDialog(final CustomProgressDialog progressDialog) {
        // Any exception thrown while dismissing is printed and swallowed, so callers never see it.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCustomDialog(final CustomProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.show();
            // The listener is attached after show. Pressing back (on key down) dismisses through
            // disCustomDialog; returning false leaves the key unconsumed, so the dialog's own back
            // handling still runs.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        disCustomDialog(progressDialog);
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Shows the dialog at once and returns it so the caller can close it later, for example with
     * disDialog.
     */
    public static ProgressDialog getLockDialog(Context context, String str, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(str);
        pd.setCancelable(cancelable);
        pd.show();
        return pd;
    }

    public static Dialog showImageDialog(
            Context context, String msg, int imgRes) {
        // Built but not shown here; tapping outside it closes it.
        Dialog d = new Dialog(context, R.style.ImageDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.image_dialog);
        d.setCanceledOnTouchOutside(true);

        Window dialogWindow = d.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);

        // With TOP gravity, y is the offset from the top edge, 48dp here; the window then spans
        // the full width at 60dp tall.
        lp.y = DensityUtil.dip2px(context, 48);// 设置对话框离上的距离
        dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 60)); // 设置宽度和高度
        dialogWindow.setAttributes(lp);

        // A null message or an image resource of 0 leaves the layout's default text or image
        // background.
        if (msg != null) {
            ((TextView) d.findViewById(R.id.image_dialog_txt)).setText(msg);
        }
        if (imgRes != 0) {
            ((ImageView) d.findViewById(R.id.iv_dialog_image))
                    .setBackgroundResource(imgRes);
        }
        return d;
    }

    public static Toast showTipToast(Context context, String msg, int imgRes) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.image_dialog, null);
        if (msg != null) {
            ((TextView) view.findViewById(R.id.image_dialog_txt)).setText(msg);
        }
        if (imgRes != 0) {
            ((ImageView) view.findViewById(R.id.iv_dialog_image)).setBackgroundResource(imgRes);
        }
        Toast toast = new Toast(context);
        // Stretched across the width at the same 48dp offset as showImageDialog; the toast is
        // returned unshown.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, DensityUtil.dip2px(context, 48));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        return toast;
    }

    public static void showTipDialog(Context context, String msg) {
        final Dialog d = new Dialog(context, R.style.CustomDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.text_dialog1);
        ((TextView) d.findViewById(R.id.tip_dialog_txt)).setText(msg);
        ((Button) d.findViewById(R.id.iknowBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * handler must not be null; the message with the given what is sent when the button is tapped,
     * just before the dialog closes.
     */
    public static void showTipDialog(Context context, String msg, final Handler handler,
                                      final int what) {
        final Dialog d = new Dialog(context, R.style.CustomDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.text_dialog1);
        ((TextView) d.findViewById(R.id.tip_dialog_txt)).setText(msg);
        ((Button) d.findViewById(R.id.iknowBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(what);
                d.dismiss();
            }
        });
        d.show();
    }

    public static void tipMsg(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same short toast as tipMsg, but centred on screen.
     */
    public static void tipMsgCenter(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void tipMsglong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Fixed network-error text, short and centred like tipMsgCenter.
     */
    public static void showNetError(Context context) {
        Toast toast = Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
