/*
 * Runs a search screen for home-page functions. Pressing the keyboard's search key queries the
 * database for matching FunctionItem entries and shows them in a RecyclerView, and tapping a
 * result opens that function through WposHomePagerRect. Views are bound in onCreateView and
 * unbound in onDestroyView. A static helper also performs an offline login check against
 * downloaded operator and cashier tables.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FunctionItem;
import com.taltetro.downloaddata.bean.t_rm_cashier;
import com.taltetro.downloaddata.bean.t_sys_operator;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.OfflineLoginEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.util.LibUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.urlsession.WposHomePagerRect;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HomePagePdaSearchFragment extends BaseFragment
    implements TextView.OnEditorActionListener, TextWatcher {

  @BindView(R.id.theBackImageButton) ImageButton theBackImageButton;
  @BindView(R.id.theTitleTextView) TextView theTitleTextView;
  @BindView(R.id.iv_search) ImageView ivSearch;
  @BindView(R.id.iv_delete) ImageView ivDelete;
  @BindView(R.id.et_search) EditText etSearch;
  @BindView(R.id.searchRv) RecyclerView searchRv;
  Unbinder unbinder;

  private WposHomePagerRect wposHomePagerRect;
  private HomePagePdaSearchAdapter adapter;
  /**
   * Shared with the adapter as its backing list; setData and the delete button both change this
   * same instance.
   */
  private ArrayList<FunctionItem> items = new ArrayList<>();



  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home_pda_search,container,false);
    unbinder = ButterKnife.bind(this,view);
    wposHomePagerRect = new WposHomePagerRect();

    initDataView();

    return view;
  }

  public static HomePagePdaSearchFragment newInstance() {
    Bundle bundle = new Bundle();
    HomePagePdaSearchFragment fragment = new HomePagePdaSearchFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void initDataView() {

    etSearch.addTextChangedListener(this);
    etSearch.setOnEditorActionListener(this);

    searchRv.setLayoutManager(new MyLinearLayoutManager(getContext()));
    adapter = new HomePagePdaSearchAdapter(items);
    searchRv.setAdapter(adapter);

  }

  /**
   * Only the search action is consumed, and it returns true even for empty text, so that key never
   * falls through to default handling; other actions return false. When a query finds nothing, a
   * toast is shown and the previous results stay on screen.
   */
  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 修改回车键功能
      String searchText = etSearch.getText().toString();
      if (!TextUtils.isEmpty(searchText)) {

        ArrayList<FunctionItem> searchItems = DatabaseManager.queryHomePageSearchFunctionItems(searchText);
        if (searchItems != null && searchItems.size() > 0) {
          setResult(searchItems);

        } else {
          Toast.makeText(getActivity(), "未查询到结果", Toast.LENGTH_SHORT).show();
        }

      }
      handled = true;
    }
    return handled;
  }

  /**
   * The click listener is installed again for each result set; every tap hides the keyboard first,
   * then asks WposHomePagerRect to open the function named by the tapped item.
   */
  private void setResult(ArrayList<FunctionItem> searchItems) {
    adapter.setData(searchItems);

    adapter.setOnItemClickListener((position, item) -> {

      closeKeyboard();

      wposHomePagerRect
          .presentFunctionView(getActivity(), item.itemName, false, mBaseFragmentListener,
              null,false);

    });
  }

  private void closeKeyboard() {
    InputMethodManager inputMethodManager =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
  }

  @Override public void afterTextChanged(Editable s) {

    if (s.toString().length() > 0) {
      ivDelete.setVisibility(View.VISIBLE);
    } else {
      ivDelete.setVisibility(View.GONE);
    }

  }

  @OnClick({R.id.theBackImageButton, R.id.iv_delete})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_delete:
        // Clearing the text also fires afterTextChanged, which hides the delete icon; the shared
        // list is then emptied and the adapter refreshed.
        etSearch.setText("");
        items.clear();
        adapter.notifyDataSetChanged();
        break;

      case R.id.theBackImageButton:
        // Taps that LimitClickUtils reports as too quick within 500 ms are ignored before any work
        // is done.
        if (LimitClickUtils.isFastClick(500L)) {
          return;
        }

        // The keyboard is closed while etSearch is still shown, before the listener removes this
        // fragment.
        closeKeyboard();

        mBaseFragmentListener.remove(this);

        break;

    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    //解绑
    unbinder.unbind();
  }

  /**
   * Login is refused only when both the cashier and operator tables are absent. Otherwise the
   * saved user_name and user_ps are looked up in both tables, and the password, passed through
   * NewEncrypt, is compared with the trimmed stored value.
   */
  public static void OfflineLogin(Context context) {
    if (!DownloadDataDbDao.isExit_t_rm_cashier() && !DownloadDataDbDao.isExit_t_sys_operator()) {
      Toast.makeText(context,"尚未下载离线数据，不能登录",Toast.LENGTH_SHORT).show();

    } else {
      String user = DbDao.getSysParms("user_name", "");
      String passWord = DbDao.getSysParms("user_ps", "");

      t_rm_cashier cashier = DownloadDataDbDao.query_t_rm_cashier(user);

      t_sys_operator sysOperator = DownloadDataDbDao.query_t_sys_operator(user);
      LibUtil libUtil = new LibUtil(context);

      // The operator match is tested first, so a user found in both tables with a matching
      // password logs in as an operator. Success sets the offline flag and operator id, stores
      // that user's granted menu list, then posts OfflineLoginEvent(true).
      if (sysOperator != null && sysOperator.oper_pw.trim().equals(libUtil.NewEncrypt(passWord))) {

        ApplicationContext.isOfflineLogin = true;

        ApplicationContext.getApplicationContext(context).setLoginOperId(sysOperator.oper_id);

        DbDao.insertMenuList(DownloadDataDbDao.query_oper_grants(user));

        EventBus.getDefault().post(new OfflineLoginEvent(true));

      } else if (cashier != null && cashier.cashier_pw.trim().equals(libUtil.NewEncrypt(passWord))) {
        // Reached when a cashier's password matches but no operator's does; the cashier only gets
        // a toast refusing offline login, and no state changes.
        Toast.makeText(context,"收银员不可以离线登录",Toast.LENGTH_SHORT).show();

      } else {
        Toast.makeText(context,"账号或密码输入有误",Toast.LENGTH_SHORT).show();
      }
    }
  }
}
