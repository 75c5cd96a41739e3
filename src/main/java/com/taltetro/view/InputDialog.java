/*
 * Shows a full-screen, dimmed entry dialog with one field and reports the typed or scanned text
 * through OnListener.onQuery. Back dismisses it, while Enter and a scan result both trigger the OK
 * button. OK with an empty field shows the field's hint as a toast instead of closing. The
 * constructor stores the context before windowDeploy, which reads the screen size through it, and
 * initialize binds the views that the key listener and scannerResult use later.
 */
package com.taltetro.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taltetro.mobilepos.R;

/**
 * 类描述:  输入查询
 */
public class InputDialog extends Dialog implements View.OnClickListener {
    private String TAG = "InputNumDialog";
    private Context mContext;
    private EditText mEtPrice;
    private Button mBtnCancel, mBtnOk;
    private OnListener listener;

    public InputDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mContext = context;
        windowDeploy();
        initialize();
        // Back and Enter are consumed by returning true; any other key returns false, so the
        // dialog handles it as usual.
        setOnKeyListener((dialog, keyCode, event) -> {
            Log.e("onKey", "KeyEvent:" + event.getKeyCode() + "  keyCode :" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
                dismiss();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键
                mBtnOk.performClick();
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * 扫码结果
     */
    public void scannerResult(String code) {
        // A scan while the dialog is hidden is ignored. While it is showing, the code replaces the
        // field text and submits it through the same OK path as a tap, so an empty code only shows
        // the hint toast.
        if (isShowing()) {
            if (mEtPrice != null) {
                mEtPrice.setText(code);
                if (mBtnOk != null) {
                    mBtnOk.performClick();
                }
            }
        }
    }

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }

    private void initialize() {
        setContentView(R.layout.input_dlg);
        mEtPrice = findViewById(R.id.et_price);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }


    /**
     * 窗口部署
     */
    private void windowDeploy() {
        Window window = getWindow(); // 得到对话框窗口
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.7f);
        this.setCanceledOnTouchOutside(true); //点击空白区域消失

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;

        wl.x = 0;
        wl.y = 0;
        //得到屏幕的宽度和高度
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // The window is sized to the whole default display in pixels, so the layout itself decides
        // where the content sits, and the transparent background with a 0.7 dim shades the area
        // around it.
        wl.width = screenWidth;
        wl.height = screenHeight;

        wl.alpha = 1f;//(0,1)

        wl.windowAnimations = R.style.dialogWindowAnim;//添加动画
        window.setAttributes(wl);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                onOk();
                break;
            default:
                break;
        }
    }

    private void onOk() {
        String price = mEtPrice.getText().toString();
        if (TextUtils.isEmpty(price)) {
            // The hint doubles as the error message, so et_price needs a hint in the layout for
            // getHint() to be non-null here.
            Toast.makeText(mContext, mEtPrice.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The listener is called before dismiss and is optional; without one, the text is
        // discarded.
        if (listener != null) {
            listener.onQuery(price);
        }
        dismiss();
    }


    @Override
    public void show() {
        super.show();
    }

    public interface OnListener {
        void onQuery(String text);
    }
}
