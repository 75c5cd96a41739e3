/*
 * Shows a centered list of package numbers for one JH sheet and lets the user pick, add or clear
 * the sheet's default package number. newInstance packs the transfer number, sheet number,
 * allocate way and a Parcelable callback into the arguments. onCreateView reads them back,
 * initData builds the distinct package list from DbDao detail rows, and initLister hands that list
 * to the adapter. packgateNoList and selectPos are shared by the adapter callbacks and
 * onViewClicked. Confirming a choice saves it with DbDao.saveSheetDefPackageNo, reports it to the
 * ActionBlock and removes the fragment.
 */
package com.taltetro.sheet.JH;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.JhSheetSletctPackgateAdapter;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 调拨选择箱号
 */

public class JhSheetEditPackgateFrag extends BaseFragment {
  @BindView(R.id.ib_back)
  ImageButton ibBack;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.fl_title)
  FrameLayout flTitle;
  @BindView(R.id.et_search)
  EditText etSearch;
  @BindView(R.id.btn_new)
  Button btnNew;
  @BindView(R.id.ll_package_no)
  LinearLayout llPackageNo;
  @BindView(R.id.btn_cancle)
  Button btnCancle;
  @BindView(R.id.btn_sure)
  Button btnSure;
  @BindView(R.id.ll_btn)
  LinearLayout llBtn;
  @BindView(R.id.lv_goods)
  ListView lvGoods;

  /**
   * Callback told the new default package number. It comes only from the arguments, so the
   * fragment must be created through newInstance for the confirm paths to work.
   */
  ActionBlock actionBlock;
  private Unbinder unbinder;
  /**
   * These three strings are the keys that initData and the save calls pass to DbDao; they start
   * empty and are replaced from the arguments.
   */
  private String mAllocateWay = "";
  private String mTransNo = "";
  private String mSheetNO = "";
  private JhSheetSletctPackgateAdapter jhSheetSletctPackgateAdapter;
  /**
   * Distinct, trimmed package numbers shown in the list. Matching ignores case, so 'a1' and 'A1'
   * appear once.
   */
  ArrayList<String> packgateNoList = new ArrayList<String>();
  /**
   * Index into packgateNoList of the chosen entry, or -1 when nothing is chosen.
   */
  int selectPos = -1;

  /**
   * The values travel in the arguments Bundle instead of fields; ActionBlock extends Parcelable so
   * that putParcelable can accept it.
   */
  public static JhSheetEditPackgateFrag newInstance(String TransNo, String SheetNo, String mAllocateWay, ActionBlock actionBlock) {
    Bundle args = new Bundle();
    args.putParcelable("mActionBlock", actionBlock);
    args.putString("mAllocateWay", mAllocateWay);
    args.putString("mTransNo", TransNo);
    args.putString("mSheetNO", SheetNo);
    JhSheetEditPackgateFrag fragment = new JhSheetEditPackgateFrag();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Sets the gravity of the host activity's whole window, not only this fragment's view.
    getActivity().getWindow().setGravity(Gravity.CENTER);
    View contentView = inflater.inflate(R.layout.frag_jh_sheet_select_packgate, container, false);
    unbinder = ButterKnife.bind(this, contentView);
    // Arguments must be read before initData, which queries with them. initData must run before
    // initLister, so the adapter receives a filled list and a starting selection.
    Bundle args = getArguments();
    if (args != null) {
      actionBlock = args.getParcelable("mActionBlock");
      mAllocateWay = args.getString("mAllocateWay", "");
      mTransNo = args.getString("mTransNo", "");
      mSheetNO = args.getString("mSheetNO", "");
    }

    initData();
    initLister();
    return contentView;
  }

  private void initData() {
    // The list lives on the fragment, not the view, so clearing it first keeps entries from
    // doubling if the view is created again.
    packgateNoList.clear();
    List<t_jh_sheet_detail> t_jh_sheet_details = DbDao.queryJhSheetDetails(mTransNo, mAllocateWay);
    // The sheet's stored default package number. It is trimmed before each comparison below.
    String selectPackageNo = DbDao.querySheetDefPackageNo("JH", mSheetNO);
    for (int i = 0; i < t_jh_sheet_details.size(); i++) {

      // Rows with a null or blank package number are skipped. For example, rows ' A1', 'a1' and
      // 'B2' with a stored default of 'b2' give the list ['A1', 'B2'] and selectPos 1.
      if (t_jh_sheet_details.get(i).package_no != null && !TextUtils.isEmpty(t_jh_sheet_details.get(i).package_no.trim())) {
        boolean bExist = false;
        // A linear, case-insensitive scan, so values that differ only by case or surrounding
        // spaces are added once, keeping the first spelling.
        for (String packgateNo : packgateNoList) {
          if (t_jh_sheet_details.get(i).package_no.trim().equalsIgnoreCase(packgateNo)) {
            bExist = true;
          }
        }
        if (!bExist) {
          packgateNoList.add(t_jh_sheet_details.get(i).package_no.trim());
          if (!TextUtils.isEmpty(selectPackageNo.trim()) && selectPackageNo.trim().equalsIgnoreCase(t_jh_sheet_details.get(i).package_no.trim())) {
            selectPos = packgateNoList.size() - 1;
          }
        }
      }
    }
    // A non-blank stored default that matched no row is still appended and selected. For example,
    // default 'C3' with ['A1', 'B2'] gives ['A1', 'B2', 'C3'] and selectPos 2.
    if (selectPos < 0 && !TextUtils.isEmpty(selectPackageNo.trim())) {
      packgateNoList.add(selectPackageNo.trim());
      selectPos = packgateNoList.size() - 1;
    }
  }

  private void initLister() {
    jhSheetSletctPackgateAdapter = new JhSheetSletctPackgateAdapter(getContext());
    jhSheetSletctPackgateAdapter.setDatas(packgateNoList);
    jhSheetSletctPackgateAdapter.setSelectPos(selectPos);
    lvGoods.setAdapter(jhSheetSletctPackgateAdapter);
    // Tapping an item and checking it both only record the position; nothing is saved until a
    // confirm dialog is accepted.
    jhSheetSletctPackgateAdapter.setOnItemClickListener(new JhSheetSletctPackgateAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int position) {
        selectPos = position;
      }

      @Override
      public void onItemCheck(int position, boolean isCheck) {
        selectPos = position;
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view bindings, while the fragment object and its list remain.
    unbinder.unbind();
  }

  @OnClick({R.id.btn_cancle, R.id.btn_sure, R.id.ib_back, R.id.btn_new})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ib_back:
        mBaseFragmentListener.remove(this);
        break;
      // Adds the typed package number, or selects it if it already exists ignoring case. For
      // example, typing 'b2' with ['A1', 'B2'] selects index 1 and adds nothing.
      case R.id.btn_new:

        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
          Toast.makeText(getContext(), "请输入箱号", Toast.LENGTH_SHORT).show();
          return;
        }

        boolean exist = false;
        for (int i = 0; i < packgateNoList.size(); i++) {
          if (packgateNoList.get(i).equalsIgnoreCase(etSearch.getText().toString().trim())) {
            selectPos = i;
            jhSheetSletctPackgateAdapter.setSelectPos(i);
            exist = true;
            break;
          }
        }
        // A new entry is appended and selected, and notifyDataSetChanged is called because the
        // list has grown.
        if (!exist) {
          packgateNoList.add(etSearch.getText().toString().trim());
          selectPos = packgateNoList.size() - 1;
          jhSheetSletctPackgateAdapter.setSelectPos(selectPos);
          jhSheetSletctPackgateAdapter.notifyDataSetChanged();
        }
        break;
      // This button asks for confirmation, then saves an empty default package number, reports an
      // empty string to the callback and closes the fragment.
      case R.id.btn_cancle:

        SweetAlertDialog setAlertInfoDlg = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        setAlertInfoDlg.setTitleText("温馨提示")
                .setContentText("是否确定置空默认配送箱号")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    DbDao.saveSheetDefPackageNo("JH", mSheetNO, "");
                    actionBlock.onSelectedChange("");
                    mBaseFragmentListener.remove(JhSheetEditPackgateFrag.this);
                  }
                })
                .show();

        break;
      case R.id.btn_sure:
        // Without a selection, the get in the confirm handler would be called with index -1.
        if (selectPos < 0) {
          Toast.makeText(getContext(), "请选择默认箱号", Toast.LENGTH_SHORT).show();
          return;
        }

        SweetAlertDialog setAlertDlg = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        setAlertDlg.setTitleText("温馨提示")
                .setContentText("是否确定切换默认配送箱号")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // The same entry is saved to the database first and then passed to the
                    // callback, before the fragment removes itself.
                    DbDao.saveSheetDefPackageNo("JH", mSheetNO, packgateNoList.get(selectPos));
                    actionBlock.onSelectedChange(packgateNoList.get(selectPos));
                    mBaseFragmentListener.remove(JhSheetEditPackgateFrag.this);
                  }
                })
                .show();

        break;
    }
  }

  /**
   * Extends Parcelable so an implementation can go into the arguments Bundle. onSelectedChange
   * receives the new default package number, or an empty string when it is cleared.
   */
  public interface ActionBlock extends Parcelable {
    void onSelectedChange(String noSelect);
  }

}
