/*
 * Collects a message and a button label, then builds a support AlertDialog with one positive
 * button and no click action of its own.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * 简单提示框：AlertDialogBuilder.with(context).setMessage(..).setPositiveText(..).build().show()。
 * 确定按钮只关闭对话框。
 */
public class AlertDialogBuilder {
    private final Context context;
    private String message;
    private String positiveText;

    private AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public static AlertDialogBuilder with(Context context) {
        return new AlertDialogBuilder(context);
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /**
     * Each call creates a new dialog; with the null listener, a tap on the button just dismisses
     * it, as AlertDialog does by default.
     */
    public AlertDialog build() {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, null)
                .create();
    }
}
