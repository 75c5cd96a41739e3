/*
 * Wraps subclass content in a shared toolbar layout with a back icon, title, right text button and
 * scan icon. onCreateView inflates the toolbar, looks up those views, then calls setRootView,
 * initialize and initData in that order. This order lets a subclass add its layout through
 * setContentView in setRootView before initialize looks up the views. The toolbar setters work
 * only after onCreateView has assigned the view fields. Navigation goes through the listener from
 * BaseFragment: onBack removes this fragment, and showScanFragment adds a scan fragment.
 */
package com.taltetro.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

public abstract class BaseToolBarFragment extends BaseFragment{
    protected Unbinder unbinder;
    protected  View view;
    protected ImageView ibScan;
    protected  ImageView ibBack;
    protected TextView theRightButton; // 右侧按钮
    protected TextView tvTitle;
    public FrameLayout actionbarContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container but not attached to it, so the fragment manager attaches the
        // returned root itself.
        view = inflater.inflate(R.layout.frag_base_toolbar,container,false);
        ibBack = view.findViewById(R.id.ib_back); // 返回按钮
        tvTitle = view.findViewById(R.id.tv_title); // 标题
        ibScan = view.findViewById(R.id.ib_scan);
        theRightButton = view.findViewById(R.id.theRightButton);
        actionbarContent = view.findViewById(R.id.actionbar_content);
        setRootView();
        initialize();
        initData();
        return view;
    }
    public abstract void setRootView();
    /*子类实现，初始化UI*/
    public abstract void initialize();
    /*初始化数据，绑定数据，添加事件*/
    public abstract void initData();

    public void setContentView(int layout)
    {
        // Inflates the layout and adds it to actionbarContent, filling it in both directions. This
        // depends on onCreateView having found that frame, and calling it twice stacks two
        // layouts.
        View view = getLayoutInflater().inflate(layout, null);
        actionbarContent.addView(view, new LinearLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null unless a subclass binds views and stores the result here. Unbinding
        // releases those view references when the view is torn down.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    public void setTitle(String title)
    {
        tvTitle.setText(title);
    }
    public void setTitle(String title,View.OnClickListener listener)
    {
        tvTitle.setText(title);
        tvTitle.setOnClickListener(listener);
    }
    public void setRightBtn(View.OnClickListener listener)
    {
        // Every setRightBtn overload makes the button visible before setting its text or listener.
        theRightButton.setVisibility(View.VISIBLE);
        theRightButton.setOnClickListener(listener);
    }
    public void setRightBtn(String title,View.OnClickListener listener)
    {
        theRightButton.setVisibility(View.VISIBLE);
        theRightButton.setText(title);
        theRightButton.setOnClickListener(listener);
    }
    public void setRightBtn(String title)
    {
        theRightButton.setVisibility(View.VISIBLE);
        theRightButton.setText(title);
    }

    public void setIvBack(int res){
        ibBack.setImageResource(res);
    }

    public void setIvBack(int res, View.OnClickListener listener){
        ibBack.setImageResource(res);
        ibBack.setOnClickListener(listener);
    }
    public void setIvBack(View.OnClickListener listener){
        ibBack.setOnClickListener(listener);
    }

    /*设置右侧按钮-扫码图标*/
    public void setRightMenuIcon(View.OnClickListener listener){
        ibScan.setVisibility(View.VISIBLE);
        ibScan.setOnClickListener(listener);
    }

    /*设置右侧按钮-扫码图标*/
    public void setRightMenuIcon(int res,View.OnClickListener listener){
        ibScan.setImageResource(res);
        ibScan.setVisibility(View.VISIBLE);
        ibScan.setOnClickListener(listener);
    }

    /*返回*/
    public void onBack()
    {
        /*隐藏虚拟键盘*/
        ExtFunc.hideKeyboard(ibBack);
        // Requires mBaseFragmentListener to be set, because it is used here without a null check.
        mBaseFragmentListener.remove(this);
    }
    /**
     * 打开摄像头扫描
     */
    public void showScanFragment(ScanCodeFragment.CompleteBlock callback)
    {
        // Does nothing when no listener is set. The new scan fragment reports through callback and
        // receives the host activity's listener via getBaseActivity.
        if(mBaseFragmentListener != null) {
            ScanCodeFragment fragment = new ScanCodeFragment();
            fragment.setCompleteBlock(callback);
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        }
    }

    /**
     * 根据由0/1组成的字符串（从周一开始，每位一天）获取星期几的名称
     * @param week
     * @return
     */
    protected String getWeekName(String week) {
        // Each "1" at index 0 to 6 appends that weekday name and a comma, starting with Monday.
        // Other characters and positions past 6 are skipped, and the trailing comma is removed.
        // For example, "1010001" gives Monday, Wednesday and Sunday; an all-zero or empty input
        // gives an empty string, and null throws.
        StringBuffer weekNames = new StringBuffer();

        for (int i = 0; i < week.length(); i++) {

            if (TextUtils.equals("1", String.valueOf(week.charAt(i)))) {
                switch (i) {
                    case 0:
                        weekNames.append("周一,");
                        break;
                    case 1:
                        weekNames.append("周二,");
                        break;
                    case 2:
                        weekNames.append("周三,");
                        break;
                    case 3:
                        weekNames.append("周四,");
                        break;
                    case 4:
                        weekNames.append("周五,");
                        break;
                    case 5:
                        weekNames.append("周六,");
                        break;
                    case 6:
                        weekNames.append("周日,");
                        break;
                    default:

                        break;

                }
            }


        }

        if (weekNames.toString().endsWith(",")) {
            return weekNames.toString().substring(0, weekNames.toString().length() - 1);
        } else {
            return weekNames.toString();
        }
    }
}
