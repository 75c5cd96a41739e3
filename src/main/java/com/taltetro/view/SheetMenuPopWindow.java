/*
 * A drop-down popup menu with refresh, print and search entries that forwards each tap to a
 * listener. The constructor first sets the window properties: 30% of the screen width,
 * wrap-content height, focusable, outside touches allowed, a transparent background and an
 * animation. It then inflates the menu and registers the popup as the click handler for all three
 * entries. Refresh and print report to one listener and search to a separate one. Setting the
 * search listener is also what sets the search entry visible. showPopWindow toggles, showing the
 * menu below the anchor when hidden and dismissing it when shown.
 */
package com.taltetro.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltetro.interfaces.OnSheetMenuListener;
import com.taltetro.interfaces.OnSheetMenuSearchListener;
import com.taltetro.mobilepos.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 单据菜单PopWindow（刷新、打印、搜索）
 */
public class SheetMenuPopWindow extends PopupWindow implements View.OnClickListener {

    private String TAG = SheetMenuPopWindow.class.getSimpleName();

    private Context mContext;

    private TextView mTvPrint, mTvSearch, mTvRefresh;

    private OnSheetMenuListener mOnSheetMenuListener;

    private OnSheetMenuSearchListener mOnSheetMenuSearchListener;

    public SheetMenuPopWindow(Context context) {
        mContext = context;
        // initialize must finish before setOnSheetMenuSearchListener is used, because that method
        // dereferences mTvSearch; running both here guarantees it.
        windowDeploy();//设置PopWindow的窗口属性
        initialize(); // 初始化
    }

    public void setOnSheetMenuListener(OnSheetMenuListener onSheetMenuListener) {
        this.mOnSheetMenuListener = onSheetMenuListener;
    }

    public void setOnSheetMenuSearchListener(OnSheetMenuSearchListener onSheetMenuSearchListener) {
        // Passing null still makes the entry visible. A tap on it then does nothing, because
        // onClick checks for null.
        this.mTvSearch.setVisibility(View.VISIBLE);
        this.mOnSheetMenuSearchListener = onSheetMenuSearchListener;
    }

    private void initialize() {
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // popup's setWidth and setHeight decide its size.
        View RootView = LayoutInflater.from(mContext).inflate(R.layout.sheet_menu_popwindow, null);
        setContentView(RootView);

        mTvRefresh = (TextView) RootView.findViewById(R.id.tv_refresh);
        mTvPrint = (TextView) RootView.findViewById(R.id.tv_print);
        mTvSearch = (TextView)RootView.findViewById(R.id.tv_search);

        mTvRefresh.setOnClickListener(this);
        mTvPrint.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);

    }

    private void windowDeploy() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth(); // 屏幕宽度

        // For example, on a 1080-pixel-wide display the popup is 324 pixels wide.
        setWidth((int) (width * 0.3)); // 宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 高

        setFocusable(true); // 设置PopWindow可获得焦点
        setOutsideTouchable(true); // 设置PopWindow外部可触摸
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置BackgroundDrawable(0透明)
        setAnimationStyle(R.style.SheetMenuPopWindowStyle);
    }

    public void showPopWindow(View parent) {

        Log.e(TAG, "showPopWindow()......");

        if (!isShowing()) {
            // The x offset is half of the anchor's layout-param width. An anchor with a fixed
            // width of 200 px places the menu 100 px right of the anchor's left edge and 2 px
            // below it.
            showAsDropDown(parent, parent.getLayoutParams().width/2, 2); // 设置PopWindow弹出的位置
        } else {
            this.dismiss();
        }
    }


    /**
     * 关闭EditText的输入法
     *
     * @param mEditText 要关闭输入法的EditText
     */
    private void hideKeyBoard(EditText mEditText){
        //API11以下直接禁用输入类型，否则通过反射调用setShowSoftInputOnFocus()
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
            mEditText.setInputType(InputType.TYPE_NULL);
        }else{
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Class<EditText> cls= EditText.class;
            Method setSoftInputShownOnFocus;
            try {
                setSoftInputShownOnFocus= cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(mEditText,false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Taps only forward to the listeners; the popup is not dismissed here. Ids other than the
        // three entries fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_refresh://刷新

                if (mOnSheetMenuListener != null) {
                    mOnSheetMenuListener.onRefresh();
                }
                break;

            case R.id.tv_print://打印

                if (mOnSheetMenuListener != null) {
                    mOnSheetMenuListener.onPrint();
                }
                break;
            case R.id.tv_search: // 搜索

                if (mOnSheetMenuSearchListener != null) {
                    mOnSheetMenuSearchListener.onSearch();
                }
                break;
        }        
    }
}
