package com.taltetro.interfaces;

import android.os.Parcelable;

import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;

/**
 * 各个fragment的接口方法，包括传递activity数据等方法的接口
 */
public interface BaseFragmentListener extends Parcelable {
    // 查询隐藏的fragment并显示
    void add(BaseFragment fragment);

    // 替换fragment
    void replace(BaseFragment fragment);

    // 隐藏fragment
    void remove(BaseFragment fragment);

    // 返回上级fragment
    void removeBack(int num);

    // 得到当前的fragment编号
    int getCurrentFragmentNum();

    // 得到fragment所指的BaseActivity
    BaseActivity getBaseActivity();
}
