/*
 * Lets an operator look up a store member by card number, edit the member's details and save them
 * back, with the card number coming from typing, the camera scan screen, NFC, an RF reader or a
 * magnetic reader. Every card source writes the number into the ID field and calls
 * queryMemberInfo, which fills memberInfo and then the form through showMemberInfo, or opens a
 * pick list when several members match. updateMember only runs once memberInfo is set, and it
 * merges the form fields with memberInfo's account and type. The reader hooks follow the fragment
 * lifecycle: readers start in onResume, stop in onPause and are released in onDestroyView and
 * onDestroy.
 */
package com.taltetro.frags.MemberManage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AddVipInfoNewRequest;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.TypeData;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.TypeSelectFrag;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.interfaces.OnTypeSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.MemberMaintenanceActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MemberMaintenanceFrag extends BaseFragment implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener, OnReadCardCompleteListener {

	private String TAG = MemberMaintenanceFrag.class.getSimpleName();
	private ImageButton mIbBack;
    private ImageButton mIbAdd;
	private EditText mEtId;
	private EditText mEtName;
	private EditText mEtType;
	private EditText mEtPhone;
	private EditText mEtTel;
	private EditText mEtBirthday;
	private RadioButton mRbMan;
	private RadioButton mRbWoman;
	private EditText mEtMemo;
	private Button mBtnSave;
	private Button mBtnQuery;
	/**
	 * Member type chosen through TypeSelectFrag; when it is non-null it overrides
	 * memberInfo.type_id on save. A new query does not reset it.
	 */
	private TypeData typeData;
	private ImageButton mIbScan;
	private EditText mEtSaleId;
    private LinearLayout ll_saleId;
    private SystemSettingUtils.DeviceType deviceType;

	private NfcCardControl nfcCardControl;
    private TextView theReadCardButton;
	/**
	 * Kept so that opening a new pick list can dismiss the previous one first.
	 */
	MemberListDialogFragment memberListDialogFragment;

    Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_member_maintenance, container, false);
		unbinder = ButterKnife.bind(this, view);
		
		// NFC is only wired up when the product flag allows it and the singleton control exists.
		// Each later NFC call checks the same two conditions.
		if (!ProductFunction.isColseNfcService()) {
			nfcCardControl = NfcCardControl.getInstanceNcfService(getActivity());
			if (nfcCardControl != null) {
				nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
					@Override
					public void onReceive(boolean success, String sendRec, String error) {
						if (success) {
							mEtId.setText(sendRec);
							mEtId.setSelection(sendRec.length());
							// true marks the ID as coming from a reader, so it is queried as given
							// and not re-read from the field.
							queryMemberInfo(sendRec, true);
						} else {
							toastMessage(error);
						}
					}
				});
			}
		}

		initialize(view);
		initData();
		
		return view;
	}

	private void initialize(View view){
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mIbAdd = (ImageButton) view.findViewById(R.id.ib_add);
		mIbScan = (ImageButton) view.findViewById(R.id.ib_scan);
		mEtId = (EditText) view.findViewById(R.id.et_id);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtType = (EditText) view.findViewById(R.id.et_type);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		mEtTel = (EditText) view.findViewById(R.id.et_tel);
		mEtBirthday = (EditText) view.findViewById(R.id.et_birthday);
		mRbMan = (RadioButton) view.findViewById(R.id.rb_man);
		mRbWoman = (RadioButton) view.findViewById(R.id.rb_woman);
		mEtMemo = (EditText) view.findViewById(R.id.et_memo);
		mBtnQuery = (Button) view.findViewById(R.id.btn_query);
		mBtnSave = (Button) view.findViewById(R.id.btn_save);
		mEtSaleId = (EditText) view.findViewById(R.id.et_saleId);
        ll_saleId = (LinearLayout) view.findViewById(R.id.ll_saleId);
        // On this device the RF reader is started by hand from this button; startReadCard returns
        // early for it.
        if (ProductFunction.isX990()) {
            theReadCardButton = view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(v -> {
	            RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }
		mEtId.setOnKeyListener(this);
		mIbBack.setOnClickListener(this);
        mIbAdd.setOnClickListener(this);
		mIbScan.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mEtType.setOnTouchListener(this);
		mEtBirthday.setOnTouchListener(this);
		mEtId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			// The save button is greyed out while the ID field differs from the loaded member's
			// card_id, so edits cannot be saved under a card number that was never queried.
			// Retyping the original number, or having no loaded member, enables it again.
			@Override
			public void afterTextChanged(Editable s) {
				if(memberInfo != null && !memberInfo.card_id.trim().equals(mEtId.getText().toString().trim())) {
					mBtnSave.setEnabled(false);
					mBtnSave.setBackgroundResource(R.drawable.btn_grey_selector);
				}else {
					mBtnSave.setEnabled(true);
					mBtnSave.setBackgroundResource(R.drawable.btn_green_selector);
				}
			}
		});
		// Created once and reused by setTime; each call replaces its change listener.
		mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        //判断开启的卡尼达扫描还是降级到系统的扫描模块
        deviceType = SystemSettingUtils.getDeviceType();
        // When the application uses a hardware scanner instead of the camera, the scan button is
        // hidden and results arrive through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }

        if(ProductFunction.isMemberInfoAddSaleID()){
            ll_saleId.setVisibility(View.VISIBLE);
        }
        // Restricts the sale ID to ASCII letters and digits; any other key is rejected. The
        // reported input type is the password variation.
        mEtSaleId.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                String str = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890";
                return str.toCharArray();
            }
        });
	}

	private void initData() {

	}
	
	/**
	 * Member most recently loaded by a query or picked from the list; null before the first
	 * success and after a failed query.
	 */
	private MemberInfo memberInfo;
	/**
	 * Fills the form from memberInfo, or clears every field except the ID when it is null. A
	 * missing or blank sex leaves both radio buttons as they were; any value other than the male
	 * string checks the woman button.
	 */
	private void showMemberInfo() {
		if(memberInfo != null) {
			mEtId.setText(memberInfo.card_id);
			mBtnSave.setEnabled(true);
			mBtnSave.setBackgroundResource(R.drawable.btn_green_selector);
			mEtName.setText(memberInfo.vip_name);
			mEtType.setText(memberInfo.card_type);
			mEtPhone.setText(memberInfo.mobile);
			mEtTel.setText(memberInfo.vip_tel);
			mEtBirthday.setText(memberInfo.birthday);
			String vipSex = memberInfo.vip_sex;
			if(!TextUtils.isEmpty(vipSex)){
				if(vipSex.trim().equals("男")){
					mRbMan.setChecked(true);
				}else{
					mRbWoman.setChecked(true);
				}
			}
			mEtMemo.setText(memberInfo.memo);
			if (!TextUtils.isEmpty(memberInfo.vip_add)) {
				etAddress.setText(memberInfo.vip_add);
			} else {
				etAddress.setText("");
			}
			mEtSaleId.setText(memberInfo.sale_id);
		} else {
			mEtName.setText("");
			mEtType.setText("");
			mEtPhone.setText("");
			mEtTel.setText("");
			mEtBirthday.setText("");
			mRbMan.setChecked(false);
			mRbWoman.setChecked(false);
			mEtMemo.setText("");
			etAddress.setText("");
			mEtSaleId.setText("");
		}
		// Focusing and selecting the ID field means the next typed or scanned number replaces the
		// old one.
		mEtId.setFocusable(true);
		mEtId.requestFocusFromTouch();
		mEtId.requestFocus();
		mEtId.selectAll();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                //关闭拉卡拉监听
                if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
                        LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
                }
                mBaseFragmentListener.remove(this);
                break;
            case R.id.ib_add:
                // Opens the new-member screen on top; this screen stays beneath it.
                MemberNewFrag frag = new MemberNewFrag();
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(frag);
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;
            case R.id.btn_query:
                queryMemberInfo();
                break;
            case R.id.btn_save:
                updateMember();
                break;
        }
	}

	private void showScanFragment() {
		MemberScanFragment fragment = new MemberScanFragment();
		// The scan screen hands back the decoded number, which is queried as given.
		fragment.setCompleteBlock(sendRec -> {
			mEtId.setText(sendRec);
			mEtId.setSelection(sendRec.length());
			queryMemberInfo(sendRec, true);
		});
		fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
		mBaseFragmentListener.add(fragment);
	}

	private void queryMemberInfo() {
		// IDs shorter than 18 trimmed characters, for example a 10-character number, are queried
		// directly from the field. An 18-character or longer code is first resolved through
		// readWxMemberCode.
		if(TextUtils.isEmpty(mEtId.getText()) || mEtId.getText().toString().trim().length() < 18) {
			queryMemberInfo("", false);
		} else {
			readWxMemberCode(mEtId.getText().toString());
		}
	}

	/**
	 * Asks the server to turn a long code into a card number; on success that number is queried as
	 * given.
	 */
	private void readWxMemberCode(final String code) {
		ProgressFragmentUtils.show(getActivity(), "请稍后...");
		GeneralQuery.readWxMemberCode(getContext(), code, new GeneralQuery.GeneralQueryListener() {

			@Override
			public void onComplete(boolean success, Object result) {
				ProgressFragmentUtils.dismiss();
				if (success) {
					queryMemberInfo(result.toString(), true);
				} else {
					// If the lookup fails for a code of 18 or more characters, the code is queried
					// as an ordinary number when isMemberNoLengthMax is set. Otherwise an error
					// dialog shows the failure text. Shorter codes always fall back to the plain
					// query.
					if ((code.length() >= 18)) {
						if (ProductFunction.isMemberNoLengthMax()) {
							queryMemberInfo("", false);
						} else {
							SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
							sweetAlertDialog.setTitleText("获取微会员卡号失败");
							sweetAlertDialog.setContentText(result.toString());
							sweetAlertDialog.setConfirmText("确定");
							sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismiss);
							sweetAlertDialog.show();
						}
					} else {
						queryMemberInfo("", false);
					}
				}
			}
		});
	}

	private void queryMemberInfo(String theID, boolean isMakeUp) {
		// With isMakeUp false the theID argument is ignored and the field text is used untrimmed,
		// so callers pass an empty string.
		if(!isMakeUp) {
			theID = mEtId.getText().toString();
		}
		if(TextUtils.isEmpty(theID)) {
			alertShow("请输入查询条件");
			return;
		}
		
		ProgressFragmentUtils.show(getActivity(), "请稍后...");
		// The result is an ArrayList of MemberInfo on success and an error message otherwise; the
		// progress dialog is dismissed in both cases.
		GeneralQuery.memberQuery(getActivity(), new Handler(), theID, isMakeUp, (success, result) -> {
			ProgressFragmentUtils.dismiss();
			if(success) {
				//查询到对应的会员数据，播放声音
				EventBus.getDefault().post(new PlayerEvent(true));
				@SuppressWarnings("unchecked")
				ArrayList<MemberInfo> array = (ArrayList<MemberInfo>) result;
				// Exactly one match loads directly. Otherwise the list, even when it is empty or
				// null, goes to the pick dialog.
				if(array != null && array.size() == 1) {
					memberInfo = array.get(0);
					showMemberInfo();
				}else {
					showItemColorSizesFragment(array);
				}
			} else {
				alertShow("查询会员信息失败\n" + result);
				// A failed query clears memberInfo, which blocks saving, but leaves the form
				// showing the previous member's values.
				memberInfo = null;
			}
		});
	}

    private void showItemColorSizesFragment(ArrayList<MemberInfo> datas) {
        // Only one pick list is shown at a time.
        if (memberListDialogFragment != null) {
            memberListDialogFragment.dismiss();
        }
        memberListDialogFragment = MemberListDialogFragment.newInstance(datas, new MemberListDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(MemberInfo memberInfo) {
                MemberMaintenanceFrag.this.memberInfo = memberInfo;
                mEtId.setText(memberInfo.card_id);
                showMemberInfo();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        memberListDialogFragment.show(getFragmentManager(), null);
    }

	//更新会员信息
	private void updateMember() {
		// Saving needs a loaded member, because member_account and the default type come from it.
		if(memberInfo == null) {
			alertShow("请先查询会员信息！");
			return;
		}
		
		String theID = mEtId.getText().toString().trim();
		String theName = mEtName.getText().toString().trim();
		String thePhone = mEtPhone.getText().toString().trim();
		String theTel = mEtTel.getText().toString().trim();
		String theBirthday = mEtBirthday.getText().toString().trim();
		String theMemo = mEtMemo.getText().toString().trim();
		
		// The type sent is the picked type's id when there is one, otherwise the loaded member's
		// own type_id.
		String theType;
		if(typeData != null){
			theType = typeData.type_id;
		} else {
			theType = memberInfo.type_id;
		}
		String sale_id = mEtSaleId.getText().toString().trim();
		if(TextUtils.isEmpty(theID)){
			alertShow("请输入卡号！");
			return;
		}
		if(TextUtils.isEmpty(theName)){
			alertShow("请输入姓名！");
			return;
		}
		if(TextUtils.isEmpty(theBirthday)){
			alertShow("请选择生日！");
			return;
		}
		AddVipInfoNewRequest requestData = new AddVipInfoNewRequest();
		requestData.card_id = theID;
		requestData.vip_name = theName;
		requestData.card_type = theType;
		requestData.mobile = thePhone;
		requestData.vip_tel = theTel;
		requestData.birthday = theBirthday;
		// The man button maps to one code and everything else, including neither button checked,
		// to the other.
		requestData.vip_sex = mRbMan.isChecked() ? "N" : "L";
		requestData.memo = theMemo;
		// The operator and branch are read from stored system parameters, not from the form.
		requestData.operId = DbDao.getSysParms("OperId");
		requestData.branch_no = DbDao.getSysParms("BranchNo");
		requestData.vip_add = etAddress.getText().toString();
		requestData.sale_id = sale_id;
		requestData.member_account = memberInfo.member_account;
		
		ProgressFragmentUtils.show(getActivity(), "请稍后...");
		// Whatever the server answers, success or failure, is shown as the alert text.
		MemberMaintenanceActions.shareInstance(getActivity(), new Handler()).updateVipInfoAction(requestData, (success, result) -> {
			ProgressFragmentUtils.dismiss();
			alertShow(result.toString());
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on finger release only, so a single tap opens a picker once. Returning false lets
		// the EditText still handle the touch.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.et_type:
					Bundle bundle = new Bundle();
					bundle.putInt("ACTION_KEY", Constant.Action.REQUEST_MEMBER_TYPE);
					TypeSelectFrag frag = new TypeSelectFrag();
					frag.setArguments(bundle);
					frag.setOnTypeSelectLitener(new OnTypeSelectLitener() {

						@Override
						public void onTypeSelect(TypeData type) {
							typeData = type;
							if(typeData != null){
								mEtType.setText(typeData.type_name);
							}
						}
					});
					frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
					mBaseFragmentListener.add(frag);
					break;
				case R.id.et_birthday:
					setTime((EditText) v);
					break;
			}
		}
		return false;
    }

	private DateTimePickerDlg mDateTimePickerDlg;

    /**
     * Writes the picked date into the given field unless it is later than today, in which case an
     * error dialog is shown and the field is kept.
     */
    private void setTime(EditText et){
    	mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
				
				@Override
				public void onDateTimeChanged(String dateTime) {
					if(et != null) {
						String nowDate = ExtFunc.getFormatDateString("yyyy-MM-dd");
						// String comparison orders dates correctly only if the picker returns the
						// same zero-padded year-month-day form as nowDate.
						if(dateTime.compareTo(nowDate) > 0) {
							new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
								.setTitleText("选择的日期不能晚于今天")
								.setConfirmText("确定")
								.show();
						}else {
							et.setText(dateTime);
						}
					}
				}
			});
		mDateTimePickerDlg.show();
    }
    
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()){
            case R.id.et_id:
                // Enter on key-down in the ID field runs the same length-based query as the query
                // button; the release event is ignored.
                if((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {
                    queryMemberInfo();
                }
                break;
        }
		return false;
    }

	@Override
	public void onResume() {
		super.onResume();
        // Starts the RF reader on every resume, which is skipped on the X990 product.
        startReadCard();
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.enableForegroundDispatch();
            }
        }
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops NFC dispatch while the screen is not in the foreground; onResume turns it on
		// again.
		if (!ProductFunction.isColseNfcService()) {
			if (nfcCardControl != null) {
				nfcCardControl.disableForegroundDispatch();
			}
		}
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The NFC listener registered in onCreateView is removed only when the fragment is
        // destroyed, not when its view is.
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.unregisterNfc();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
        // Releases the ButterKnife binding of etAddress made in onCreateView.
        unbinder.unbind();
    }

    private void startReadCard() {
	    Loger.e("Member", "onResume()");
	    // The X990 product starts reading from its own button instead.
	    if (ProductFunction.isX990()) return;
		RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((success, sendRec, errorMessage) -> {
            if (success) {
                if (!TextUtils.isEmpty(sendRec)) {
                    mEtId.setText(sendRec);
                    mEtId.selectAll();
                    queryMemberInfo(sendRec, true);
                }
            } else {
                toastMessage(errorMessage);
            }
        });
    }

    @Override
	public void onReadCardComplete(String message, int success) {
        // Any status other than the search success code is treated as an error, and the message is
        // shown as a toast.
        if (success == Constant.Msg.SEARCH_CARD_SUCCESS) {//读卡成功
            if (!TextUtils.isEmpty(message)) {
                mEtId.setText(message);
                mEtId.selectAll();
                queryMemberInfo(message, true);
            }
        } else {
            toastMessage(message);
        }
    }

    @Override
	public void scannerResult(String result) {
		// Scanner results go through the length-based query, so long codes are resolved through
		// readWxMemberCode first.
		if (result != null && mEtId != null) {
			mEtId.setText(result);
			mEtId.selectAll();
			queryMemberInfo();
		}
	}
	/**
	 * Bound by ButterKnife, unlike the other views, which are looked up in initialize.
	 */
	@BindView(R.id.et_address)
	EditText etAddress;

}
