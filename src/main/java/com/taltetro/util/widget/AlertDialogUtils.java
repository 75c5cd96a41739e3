/*
 * Static helpers that show modal prompts and return the dialog, so callers can keep and dismiss
 * it. The shorter show overloads all funnel into the seven-argument show. They supply "确定" as the
 * confirm text unless a text is passed, and they add no cancel button. showWithTimer does the same
 * through showWitherTimer with the timer dialog class. The three input helpers report through
 * InputDialogBlock: cancel sends true with a null value, and confirm sends false with the entered
 * text.
 */
package com.taltetro.util.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialogWithTimer;

import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.NoteDialog;

import java.util.HashMap;

public class AlertDialogUtils {
    public static Dialog show(Context context, String content) {
        return show(context, null, content, "确定", null, null, null);
    }

    public static Dialog showWithTimer(Context context, String content) {
        return showWitherTimer(context, null, content, "确定", null, null, null);
    }

    /**
     * Runs the same steps as the seven-argument show, but builds a SweetAlertDialogWithTimer
     * instead.
     */
    public static SweetAlertDialogWithTimer showWitherTimer(Context context, String title, String contentText, String confirmTitle, final DialogInterface.OnClickListener confirmListener, String cancelTitle, final DialogInterface.OnClickListener cancelListener) {
        if (context == null) {
            return null;
        }
        {
            SweetAlertDialogWithTimer sweetAlertDialog = new SweetAlertDialogWithTimer(context, SweetAlertDialog.NORMAL_TYPE);
            if (title != null) {
                sweetAlertDialog.setTitleText(title);
            } else {
                sweetAlertDialog.setTitleText("提示");
            }
            sweetAlertDialog.setContentText(contentText);
            if (confirmTitle != null) {
                sweetAlertDialog.setConfirmText(confirmTitle);
                if (confirmListener != null) {
                    sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismiss();
                        confirmListener.onClick(sweetAlertDialog1, 0);
                    });
                }
            }
            if (cancelTitle != null) {
                sweetAlertDialog.setCancelText(cancelTitle);
            }
            if (cancelListener != null) {
                sweetAlertDialog.setCancelClickListener(sweetAlertDialog12 -> {
                    sweetAlertDialog12.dismiss();
                    cancelListener.onClick(sweetAlertDialog12, 0);
                });
            }

            sweetAlertDialog.show();
            return sweetAlertDialog;
        }
    }

    public static Dialog show(Context context, String content, final DialogInterface.OnClickListener listener) {
        return show(context, null, content, "确定", listener, null, null);
    }

    public static Dialog show(Context context, String title, String content) {
        return show(context, title, content, "确定", null, null, null);
    }

    public static Dialog show(Context context, String title, String content, final DialogInterface.OnClickListener listener) {
        return show(context, title, content, "确定", listener, null, null);
    }

    public static Dialog show(Context context, String title, String content, String postiveText, final DialogInterface.OnClickListener listener) {
        return show(context, title, content, postiveText, listener, null, null);
    }

    public static SweetAlertDialog show(Context context, String title, String contentText, String confirmTitle, final DialogInterface.OnClickListener confirmListener, String cancelTitle, final DialogInterface.OnClickListener cancelListener) {
        // A null context returns null without building anything, so callers of every overload that
        // reaches here must handle a null result.
        if (context == null) {
            return null;
        }
        {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            // Only a null title falls back to "提示"; an empty string is kept as is.
            if (title != null) {
                sweetAlertDialog.setTitleText(title);
            } else {
                sweetAlertDialog.setTitleText("提示");
            }
            sweetAlertDialog.setContentText(contentText);
            // The confirm listener is wired only when confirmTitle is non-null. With a null
            // confirmTitle, the confirmListener argument is ignored.
            if (confirmTitle != null) {
                sweetAlertDialog.setConfirmText(confirmTitle);
                if (confirmListener != null) {
                    // The wrapper dismisses first and then calls the listener with the dialog and
                    // a which value of 0, so the listener receives a dialog that is already
                    // dismissed.
                    sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismiss();
                        confirmListener.onClick(sweetAlertDialog1, 0);
                    });
                }
            }
            if (cancelTitle != null) {
                sweetAlertDialog.setCancelText(cancelTitle);
            }
            // Unlike the confirm side, the cancel listener is attached even when cancelTitle is
            // null; in that case no cancel text is set here.
            if (cancelListener != null) {
                sweetAlertDialog.setCancelClickListener(sweetAlertDialog12 -> {
                    sweetAlertDialog12.dismiss();
                    cancelListener.onClick(sweetAlertDialog12, 0);
                });
            }

            sweetAlertDialog.show();
            return sweetAlertDialog;
        }
    }

    /**
     * Implementations must accept a null inputValue, which is what the cancel paths pass.
     */
    public interface InputDialogBlock {
        public void onCompletion(boolean isCancelled, final String inputValue);
    }

    /**
     * Builds a NoteDialog with one edit field registered under the key "1", and the positive
     * handler reads the value back from the map by that same key. maxLength is handed to
     * setEditText together with the default text.
     */
    public static NoteDialog showInputDialog(Activity activity, String title, String defaultString, int maxLength, final InputDialogBlock block) {
        NoteDialog dialog = new NoteDialog(activity).builder();
        dialog.addEdit("1").setEditHint("1", "请输入内容").setCursorVisible("1", true)
                .setCancelable(true).setCancelOutside(true)
                .setEditTextHintColor("1", R.color.black)
                .setTitle(title).setEditText("1", defaultString, maxLength)
                .setDialogWidth((float) 0.90).setPositiveButton("确定", new NoteDialog.OnEdPositiveListener() {
            @Override
            public void onClick(View view, HashMap<String, String> hashMap) {
                String inputValue = hashMap.get("1");
                // A missing or empty map entry becomes "", so the confirm path never passes null.
                if (TextUtils.isEmpty(inputValue)) {
                    inputValue = "";
                }
                block.onCompletion(false, inputValue);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                block.onCompletion(true, null);
            }
        }).show();
        return dialog;
    }

    /**
     * Follows the same flow as showInputDialog, with three differences. The field accepts decimal
     * numbers, and it starts with defaultValue formatted by ExtFunc.formatDoubleValue. precision
     * goes into the setEditText slot where showInputDialog passes maxLength. The result still
     * arrives as text for the caller to parse.
     */
    public static NoteDialog showInputNumberDialog(Activity activity, String title, double defaultValue, int precision, final InputDialogBlock block) {
        NoteDialog dialog = new NoteDialog(activity).builder();
        dialog.addEdit("1").setEditTextInputType("1", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).setEditHint("1", "请输入内容").setCursorVisible("1", true)
                .setCancelable(true).setCancelOutside(true)
                .setEditTextHintColor("1", R.color.black)
                .setTitle(title).setEditText("1", ExtFunc.formatDoubleValue(defaultValue), precision)
                .setDialogWidth((float) 0.90).setPositiveButton("确定", new NoteDialog.OnEdPositiveListener() {
            @Override
            public void onClick(View view, HashMap<String, String> hashMap) {
                String inputValue = hashMap.get("1");
                if (TextUtils.isEmpty(inputValue)) {
                    inputValue = "";
                }
                block.onCompletion(false, inputValue);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                block.onCompletion(true, null);
            }
        }).show();
        return dialog;
    }

    /**
     * Plain AlertDialog variant whose EditText caps input at maxInputLen, as measured by
     * ExtFunc.getStrLength, through a TextWatcher. The user can close it only with its two
     * buttons.
     */
    public static Dialog showInputDialogWithTextWatcher(Context context, String theTitle, String defaultString, final int maxInputLen, final InputDialogBlock block) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(theTitle);
        final EditText textView = new EditText(context);
        // When default text is given, the cursor is placed at its end.
        if (!TextUtils.isEmpty(defaultString)) {
            textView.setText(defaultString);
            textView.setSelection(textView.getText().length());
        }
        textView.addTextChangedListener(new TextWatcher() {
            private String beforeStr;
            private boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before each edit, used to roll back an edit that pushes the
                // text over the limit.
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit counts as a deletion when it removed more characters than it inserted.
                // Deletions are never trimmed, even if the text is still over the limit.
                isDelete = before > count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLength = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                // Example: with maxInputLen 5 and beforeStr "abcd", typing "xy" at the end gives
                // "abcdxy". If getStrLength reports more than 5, delete(4, 6) cuts it back to
                // "abcd".
                if (textLength > maxInputLen && !isDelete) {
                    try {
                        s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                    } catch (Exception ex) {
                        // A failed delete is only logged, and the text is still written back
                        // below.
                        ex.printStackTrace();
                    }
                    // The watcher is detached while setText runs so the rewrite does not re-enter
                    // afterTextChanged. It is then reattached, with the cursor at the end.
                    textView.removeTextChangedListener(this);
                    textView.setText(s);
                    textView.setSelection(s.length());
                    textView.addTextChangedListener(this);
                }
            }
        });
        alertDialog.setView(textView);

        // Both buttons hide the soft keyboard before reporting. The confirm path passes the raw
        // text, which may be empty.
        alertDialog.setPositiveButton("确定", (dialog, which) -> {
            ExtFunc.hideKeyboard(textView);
            block.onCompletion(false, textView.getText().toString());
        });

        alertDialog.setNegativeButton("取消", (dialog, which) -> {
            ExtFunc.hideKeyboard(textView);
            block.onCompletion(true, null);
        });

        Dialog dialog = alertDialog.create();
        // The back key and outside touches are disabled, so the user can close the dialog only
        // through one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        return dialog;
    }
}
