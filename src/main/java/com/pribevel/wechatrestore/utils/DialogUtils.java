/*
 * Static helpers that build and show Android dialogs: progress loaders, a one-button alert,
 * confirm dialogs and a text-input dialog. The showConfirm overloads fill in a default title and
 * button labels, then delegate down to the seven-argument version. Loading dialogs are kept on a
 * shared stack, so each hideLoading dismisses the most recently shown one, and show and hide calls
 * are expected in pairs.
 */
package com.pribevel.wechatrestore.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pribevel.wechatrestore.ui.R;

import java.util.Stack;

public class DialogUtils {
    /**
     * Last in, first out: two shows followed by one hide leaves the first dialog visible.
     */
    private static Stack<AlertDialog> loadingStacks = new Stack<>();//允许多个Loading

    public static void showLoading(Context context, String title, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // Pushed before show, so a hide right after this call finds it.
        loadingStacks.push(dialog);
        dialog.show();
    }

    //显示默认的加载提示
    public static void showLoading(Context context, boolean canCancel) {
        showLoading(context, "提示", "正在加载数据,请稍候...", canCancel);
    }

    public static void hideLoading() {
        // Extra hide calls with nothing shown do nothing.
        if (loadingStacks.isEmpty()) return;
        AlertDialog dialog = loadingStacks.pop();
        dialog.dismiss();
    }

    public static void showAlter(Context context, String message) {

        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(message)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    public static void showConfirm(Context context, String message, DialogInterface.OnClickListener positiveClick) {
        showConfirm(context, "提示", message, positiveClick);
    }

    public static void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener positiveClick) {
        showConfirm(context, title, message, positiveClick, null);
    }

    public static void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick) {
        showConfirm(context, title, message, "确定", positiveClick, "取消", negativeClick);
    }

    public static void showConfirm(Context context, String title, String message, String positive, DialogInterface.OnClickListener positiveClick, String negative, DialogInterface.OnClickListener negativeClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the user has to press a button to leave the dialog.
        builder.setCancelable(false);

        builder.setPositiveButton(positive, positiveClick);

        // A null or empty negative label means no negative button at all. A missing listener is
        // replaced by one that just dismisses.
        if (!TextUtils.isEmpty(negative)) {
            if (negativeClick == null) {
                negativeClick = (dialog, which) -> {
                    dialog.dismiss();
                };
            }
            builder.setNegativeButton(negative, negativeClick);
        }

        builder.show();
    }

    public static void showEditTextDialog(Context context, String title, String initText, String hint, EditTextDialogListener listener) {
        // The layout must contain an EditText with id tvTitle, which is used as the input field
        // despite its name.
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_edit_text, null, false);
        EditText tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(initText);
        tvTitle.setHint(hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    // The listener must be non-null. It gets the text with surrounding spaces
                    // trimmed, so " a " arrives as "a".
                    listener.onOkClick(dialog, tvTitle.getText().toString().trim());
                })
                .show();
    }

    /**
     * Receives the dialog so the callback can dismiss it once the input is handled.
     */
    public interface EditTextDialogListener {
        void onOkClick(DialogInterface dialog, String inputText);
    }
}
