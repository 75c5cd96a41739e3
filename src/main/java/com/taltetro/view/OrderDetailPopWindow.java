/*
 * A dropdown menu popup for the order screen with three items: discount, suspend, and sales-clerk
 * entry. Each constructor stores its flags first and then calls windowDeploy and initialize.
 * initialize reads mIsEnableDiscount, gdTitle and isPcGd, so those fields must be assigned before
 * it runs. Clicks on the items go to the registered OnMenuListener, and showPopWindow switches the
 * popup between open and closed.
 */
package com.taltetro.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.mobilepos.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 开单弹出菜单类
 *
 */
public class OrderDetailPopWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private String gdTitle = "";
	// 日志标记
	private String TAG = "OrderDetailPopWindow";
	// 是否启用折扣，默认关闭折扣
	private boolean mIsEnableDiscount = false;
	// 是否需要内建PC挂单/取单功能，默认关闭内建PC挂单/取单功能
	private boolean isPcGd = false;

	/**
	 * 构造函数，参数isEnableDiscount是判断是否开启折扣功能
	 */
	public OrderDetailPopWindow(Context context, boolean isEnableDiscount, String gdTitle) {

		mContext = context;
		mIsEnableDiscount = isEnableDiscount;
		// Only this constructor sets gdTitle, and it leaves isPcGd false, so a non-empty title
		// makes initialize hide the suspend item.
		this.gdTitle = gdTitle;

		windowDeploy();
		initialize();
	}
	
	public OrderDetailPopWindow(Context context, boolean isEnableDiscount) {

		mContext = context;
		mIsEnableDiscount = isEnableDiscount;
		
		windowDeploy();
		initialize();
	}
	
	/**
	 * 构造函数，参数isEnableDiscount是判断是否开启折扣功能，<br>
	 * 参数isPcGd，是判断是否需要内建PC挂单功能
	 * @param context 上下文环境变量
	 * @param isEnableDiscount 是否开启折扣功能
	 * @param isPcGd 是否需要内建PC挂单/取单功能
	 */
	public OrderDetailPopWindow(Context context, boolean isEnableDiscount, boolean isPcGd) {

		mContext = context;
		mIsEnableDiscount = isEnableDiscount;
		// gdTitle stays empty here as well, so the suspend item is hidden below when isPcGd is
		// false.
		this.isPcGd = isPcGd;

		windowDeploy();
		initialize();
		// initialize has already shown the suspend item because gdTitle is empty here; this step
		// hides it again after initialize when isPcGd is false.
		if (!isPcGd) {
			getContentView().findViewById(R.id.tv_suspend).setVisibility(View.GONE);
		}
	}

	/** 
	 * 菜单选项点击监听器
	 */
	private OnMenuListener mOnMenuListener;
	public interface OnMenuListener {
		public void onDiscount();
		public void onCiceroni();
		public void onSuspend();
	}
	public void setOnMenuListener(OnMenuListener onMenuListener) {
		mOnMenuListener = onMenuListener;
	}

	/**
	 * 初始化menu弹出框的内容及选项
	 */
	private void initialize() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.orderdetail_menu_popwindow,
				null);		
		setContentView(mMenuView);
		
		TextView tvDiscount = (TextView) mMenuView.findViewById(R.id.tv_discount);
		TextView tvSuspend = (TextView) mMenuView.findViewById(R.id.tv_suspend);
		TextView tvCiceroni = (TextView) mMenuView.findViewById(R.id.tv_ciceroni);
		
		tvDiscount.setOnClickListener(this);
		tvSuspend.setOnClickListener(this);
		tvCiceroni.setOnClickListener(this);
		// 开关折扣功能
		if (!(mIsEnableDiscount)) {
			tvDiscount.setVisibility(View.GONE);
		} else {
			tvDiscount.setVisibility(View.VISIBLE);
		}
		
		// 若pc挂单件标题为空，则表示是普通的内建挂单
		if (TextUtils.isEmpty(gdTitle)) {
			tvSuspend.setVisibility(View.VISIBLE);
			tvSuspend.setText("挂单");
		} else {
			// 若标题非空，则由isPcGd决定是否显示挂单
			if (!isPcGd) {
				tvSuspend.setVisibility(View.GONE);
			} else {
				tvSuspend.setVisibility(View.VISIBLE);
			}
		}
		
		// 开关营业员录入功能
		if (ProductFunction.isSaleHaveCiceroniNo()) {
			// Only turns the clerk item on; when the function is off, the item keeps whatever
			// visibility the layout gives it.
			tvCiceroni.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 处理菜单弹出框窗口的外观及行为
	 */
	private void windowDeploy() {

		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = mWm.getDefaultDisplay().getWidth();
		int screenHeight = mWm.getDefaultDisplay().getHeight();

		double dd = 0.3;
		// The width is 30% of the screen width, truncated: for example, 1080 px gives (int)(324.0)
		// = 324. The height follows the content.
		setWidth((int)(screenWidth * dd));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A transparent background is set together with outside touchability, so touches outside
		// the popup can close it without drawing a visible frame.
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.SheetMenuPopWindowStyle);
	}

	/**
	 * 显示弹出式的Menu菜单
	 */
	public void showPopWindow(View parent) {
		Log.e(TAG, "showPopWindow()......");
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 2);
		} else {
			this.dismiss();
		}
	}

	
	/** * 设置禁止虚拟键盘 **/
	private void hideKeyBoard(EditText editText) {
		// On API 10 and below, the field's input type is cleared. On newer versions, the soft
		// input is hidden for this window, and setShowSoftInputOnFocus(false) is called through
		// reflection. Reflection errors are only printed, so the field stays usable.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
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
	public void onClick(View view) {
		// Each item only forwards to the listener when one is set. Nothing here dismisses the
		// popup, so the listener decides whether to close it.
		switch (view.getId()) {
		case R.id.tv_discount:

			// 折扣
			if (mOnMenuListener != null) {
				mOnMenuListener.onDiscount();
			}
			break;
		case R.id.tv_suspend:

			// 挂单
			if (mOnMenuListener != null) {
				mOnMenuListener.onSuspend();
			}
			break;
		case R.id.tv_ciceroni:

			// 营业员录入
			if (mOnMenuListener != null) {
				mOnMenuListener.onCiceroni();
			}
			break;
		}
	}
}
