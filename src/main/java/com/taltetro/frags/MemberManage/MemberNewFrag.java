/*
 * Runs a form for registering a new member: card number, name, type, phones, birthday, gender,
 * memo, address and an optional sale ID. The card number can come from a camera scan fragment or
 * from the hardware scanner through scannerResult. The member type comes from a TypeSelectFrag
 * whose callback stores typeData, and the birthday comes from a shared date picker that rejects
 * dates later than today. saveMember checks the required fields, builds an AddVipInfoNewRequest
 * and sends it through MemberMaintenanceActions, clearing the form when the callback reports
 * success. Only etAddress is bound by ButterKnife; the other views are found by hand in
 * initialize, and the binding is released in onDestroyView.
 */
package com.taltetro.frags.MemberManage;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AddVipInfoNewRequest;
import com.taltetro.data.TypeData;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.TypeSelectFrag;
import com.taltetro.interfaces.OnTypeSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.MemberMaintenanceActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import org.greenrobot.eventbus.EventBus;

public class MemberNewFrag extends BaseFragment implements View.OnClickListener, View.OnTouchListener
{
    private String TAG = "MemberNewFrag";

    private ImageButton mIbBack, mIbScan;
    private Button mBtnSave;

    private EditText mEtId, mEtName, mEtType, mEtPhone, mEtTel, mEtBirthday, mEtMemo;
    /**
     * The only view bound by ButterKnife, so it is valid only between ButterKnife.bind in
     * onCreateView and unbind in onDestroyView.
     */
    @BindView(R.id.et_address)
    EditText etAddress;

    private RadioButton mRbMan, mRbWoman;

    private DateTimePickerDlg mDateTimePickerDlg;

    private TypeData typeData;
    Unbinder unbinder;

    private EditText mEtSaleId;
    private LinearLayout ll_saleId;

    public MemberNewFrag()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_member_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        initialize(view);
        initData();
        return view;
    }

    private void initData()
    {

    }

    private void initialize(View view)
    {
        mIbBack = view.findViewById(R.id.ib_back);
        mIbScan = view.findViewById(R.id.ib_scan);

        mEtId = view.findViewById(R.id.et_id);
        mEtName = view.findViewById(R.id.et_name);
        mEtType = view.findViewById(R.id.et_type);
        mEtPhone = view.findViewById(R.id.et_phone);
        mEtTel = view.findViewById(R.id.et_tel);
        mEtBirthday = view.findViewById(R.id.et_birthday);

        mRbMan = view.findViewById(R.id.rb_man);
        mRbWoman = view.findViewById(R.id.rb_woman);

        mEtMemo = view.findViewById(R.id.et_memo);

        mBtnSave = view.findViewById(R.id.btn_save);
        mEtSaleId = (EditText) view.findViewById(R.id.et_saleId);
        ll_saleId = (LinearLayout) view.findViewById(R.id.ll_saleId);

        mIbBack.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        mEtType.setOnTouchListener(this);
        mEtBirthday.setOnTouchListener(this);

        // One picker is shared by every date field; setTime replaces its listener before each
        // show.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        // With the hardware scanner active, the camera scan button is hidden and card numbers
        // arrive through scannerResult instead.
        if (ApplicationContext.isCloseCarmenAndOpenScanner())
        {
            mIbScan.setVisibility(View.GONE);
        }

        if (ProductFunction.isMemberInfoAddSaleID())
        {
            ll_saleId.setVisibility(View.VISIBLE);
        }

        // Limits the sale ID to ASCII letters and digits: typing "A1b" keeps all three characters,
        // while "-" or a space is dropped.
        mEtSaleId.setKeyListener(new DigitsKeyListener()
        {
            @Override
            public int getInputType()
            {
                // Reports the password variation as the input type for this field.
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars()
            {
                String str = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890";
                return str.toCharArray();
            }
        });
    }

    /**
     * Clears only the text fields; typeData and the gender radio buttons keep their current
     * values.
     */
    private void reSetView()
    {
        mEtId.setText("");
        mEtName.setText("");
        mEtType.setText("");
        mEtPhone.setText("");
        mEtTel.setText("");
        mEtBirthday.setText("");

        mEtMemo.setText("");
        etAddress.setText("");
        mEtSaleId.setText("");
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_save:
                saveMember();
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;
        }
    }

    private void showScanFragment()
    {
        MemberScanFragment memberScanFragment = new MemberScanFragment();
        // The scan result replaces the card number and the cursor moves to its end.
        memberScanFragment.setCompleteBlock((String str) ->
        {
            mEtId.setText(str);
            mEtId.setSelection(str.length());

        });
        memberScanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberScanFragment);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Reacts only to ACTION_UP, so one tap opens the selector or picker once rather than on
        // both press and release.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            switch(v.getId())
            {
                case R.id.et_type:
                    Bundle theBundle = new Bundle();
                    theBundle.putInt("ACTION_KEY", Constant.Action.REQUEST_MEMBER_TYPE);
                    TypeSelectFrag typeSelectFrag = new TypeSelectFrag();
                    typeSelectFrag.setArguments(theBundle);
                    typeSelectFrag.setOnTypeSelectLitener(new OnTypeSelectLitener()
                    {
                        @Override
                        public void onTypeSelect(TypeData typeData)
                        {
                            // Stores whatever the selector returns, null included, and saveMember
                            // rejects a save while it is null; the field text changes only for a
                            // non-null type.
                            MemberNewFrag.this.typeData = typeData;
                            if (typeData != null)
                            {
                                mEtType.setText(typeData.type_name);
                            }

                        }
                    });
                    typeSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(typeSelectFrag);
                    break;
                case R.id.et_birthday:
                    setTime(mEtBirthday);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // itself.
        return false;
    }

    private void setTime(final EditText et)
    {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener()
        {
            @Override
            public void onDateTimeChanged(String time)
            {
                if (et != null)
                {
                    // Compares strings, not dates: this orders correctly only when the picker's
                    // text uses the same zero-padded year-month-day layout as today's string, so
                    // the later date sorts later character by character.
                    if (time.compareTo(ExtFunc.getFormatDateString("yyyy-MM-dd")) > 0)
                    {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("选择的日期不能晚于今天")
                                .setConfirmText("确定")
                                .show();
                    }
                    else
                    {
                        et.setText(time);
                    }
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    /**
     * Required fields are checked in order (card number, name, type, birthday, then phone when the
     * system parameter asks for it), and only the first failure is shown before returning.
     */
    private void saveMember()
    {
        String id = mEtId.getText().toString();
        String name = mEtName.getText().toString();
        String phone = mEtPhone.getText().toString();
        String tel = mEtTel.getText().toString();
        String birthday = mEtBirthday.getText().toString();
        String memo = mEtMemo.getText().toString();
        String saleId = mEtSaleId.getText().toString().trim();

        if (TextUtils.isEmpty(id))
        {
            alertShow("请输入卡号！");
            return;
        }
        if (TextUtils.isEmpty(name))
        {
            alertShow("请输入姓名！");
            return;
        }
        if (typeData == null)
        {
            alertShow("请选择会员类别！");
            return;
        }
        if (TextUtils.isEmpty(birthday))
        {
            alertShow("请选择生日！");
            return;
        }

        /**特殊处理 如果后台--基本资料参数 参数must_vip_tel_in 为1代表手机号必填**/
        if (DbDao.getSysParms("must_vip_tel_in", "0").equalsIgnoreCase("1"))
        {
            if (TextUtils.isEmpty(phone))
            {
                alertShow("请输入手机号！");
                return;
            }
        }

        AddVipInfoNewRequest request = new AddVipInfoNewRequest();
        request.card_id = id;
        request.vip_name = name;
        // Safe to dereference here because the null check above returns first.
        request.card_type = typeData.type_id;
        request.mobile = phone;
        request.vip_tel = tel;
        request.birthday = birthday;
        // Gives "N" only when the man button is checked; any other state, including neither button
        // checked, gives "L".
        request.vip_sex = mRbMan.isChecked() ? "N" : "L";
        request.memo = memo;
        // Operator and branch come from stored system parameters, not from the form.
        request.operId = DbDao.getSysParms("OperId");
        request.branch_no = DbDao.getSysParms("BranchNo");
        request.vip_add = etAddress.getText().toString();
        request.sale_id = saleId;


        // The callback shows the result text whether or not the save succeeded, and clears the
        // form only on success so a failed entry can be corrected and resent.
        MemberMaintenanceActions.shareInstance(getActivity(), new Handler()).addVipInfoAction(request, (success, result) -> {
            ProgressFragmentUtils.dismiss();
            alertShow(result.toString());
            if (success)
            {
                reSetView();
            }
        });

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView; etAddress must not be used after
        // this.
        unbinder.unbind();
    }

    /**
     * Hardware-scanner path for the card number: with a non-null result and the view created, it
     * posts a PlayerEvent, then fills the card field and moves the cursor to the end.
     */
    @Override
    public void scannerResult(String scanResult)
    {
        if (scanResult != null && mEtId != null)
        {
            EventBus.getDefault().post(new PlayerEvent(true));
            mEtId.setText(scanResult);
            mEtId.setSelection(scanResult.length());
        }
    }
}
