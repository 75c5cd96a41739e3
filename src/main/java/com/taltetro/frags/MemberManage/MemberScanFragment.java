/*
 * Shows a camera scanner for reading a member code, returns the decoded text through
 * CompleteBlock, and then removes itself. On each resume it either shows a surface view driven by
 * a scanner SDK, chosen by device brand and a system parameter, or builds a ZXing view once and
 * restarts its camera; onPause stops that camera. Results arriving through handleResult or
 * scannerResult follow the same rule: text of 18 or more trimmed characters is first looked up by
 * readWxMemberCode, and shorter text is handed back unchanged.
 */
package com.taltetro.frags.MemberManage;

import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.Result;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.SquareLayout;

//region - 介绍 -

/*

    MemberScanFragment 会员扫描类
 */

//endregion

public class MemberScanFragment extends BaseToolBarFragment implements ZXingScannerView.ResultHandler,SurfaceHolder.Callback {
    /* Layout object */
    private SquareLayout theScannerViewLayout;
    /**
     * Used only on the SDK path in onResume, where it replaces the ZXing layout.
     */
    private SurfaceView surface_view;
    /* Custom class object */
    private ZXingScannerView mScannerView;

    /**
     * Created together with the ZXing view, the only source that calls handleResult, so it exists
     * whenever handleResult plays the alert.
     */
    private SoundPoolPlayer mMusicPlayer;

    /* Custom listener */
    private MemberScanFragment.CompleteBlock completeBlock;
    public void setCompleteBlock(MemberScanFragment.CompleteBlock listener) {
        completeBlock = listener;
    }

    /**
     * Required empty public constructor
     */
    public MemberScanFragment() {

    }


    /* Life Cycle
     * onCreate(Bundle savedInstanceState); -> onCreateView(); -> onActivityCreated();
     * -> onStart(); -> onResume();
     */
    @Override
    public void onResume() {
        super.onResume();
        getCameraPermission();
        // The SDK path applies only when the device brand matches and the isSunmiSdk parameter
        // equals 1; with the default empty value, the ZXing path is used.
        if (Build.BRAND.equalsIgnoreCase("SUNMI") && DbDao.getSysParms("isSunmiSdk","").equalsIgnoreCase("1")) {
            /* SUNMI scanner SDK */
            theScannerViewLayout.setVisibility(View.GONE);
            surface_view.setVisibility(View.VISIBLE);

            startScanner(surface_view.getHolder());
        } else {
            // The view, the handler registration and the sound player are set up only on the first
            // resume; later resumes only restart the camera.
            if (mScannerView == null) {
                mScannerView = new ZXingScannerView(getActivity());
                mScannerView.setDisplayRatio(0.875f,0.875f);
                theScannerViewLayout.addView(mScannerView);
                mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.

                mMusicPlayer = new SoundPoolPlayer(getActivity());
            }

            // The camera starts on each resume because onPause stops it.
            mScannerView.startCamera();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /* BaseToolBarFragment */
    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_member_scan);
        setTitle("扫一扫");
        setIvBack(v -> {
            onBack();
        });
    }


    @Override
    public void initialize() {
        theScannerViewLayout = view.findViewById(R.id.theScannerViewLayout);
        // Keeping the screen on stops the display from sleeping while the camera is aiming.
        theScannerViewLayout.setKeepScreenOn(true);

        surface_view = view.findViewById(R.id.surface_view);
    }

    @Override
    public void initData() {

    }

    /* ZXingScannerView.ResultHandler */
    @Override
    public void handleResult(Result rawResult) {
        mMusicPlayer.playAlert();
        // For example, a 20-character code goes to the lookup, while a 12-character or empty
        // result is handed straight back.
        if (!TextUtils.isEmpty(rawResult.getText()) && rawResult.getText().trim().length() >= 18) {
            readWxMemberCode(rawResult.getText());
        } else {
            completeBlock.didDecodeBarcode(rawResult.getText());
            mBaseFragmentListener.remove(MemberScanFragment.this);
        }
    }

    private void readWxMemberCode(final String readString) {
        GeneralQuery.readWxMemberCode(getContext(), readString, new GeneralQuery.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object result) {
                // The camera stops before the result is checked, so it stays off even when the
                // reply is ignored.
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                }
                // An answer that comes after the user left the screen is dropped.
                if (getActivity() == null) return;

                if(success){
                    completeBlock.didDecodeBarcode(result.toString());
                    mBaseFragmentListener.remove(MemberScanFragment.this);
                } else {
                    // After a failed lookup, only text of exactly 18 characters can be treated as
                    // a member number: it is returned when isMemberNoLengthMax allows it, and
                    // otherwise an error dialog closes the scanner. Longer text is returned as
                    // scanned.
                    if (readString.length() == 18) {
                        if (ProductFunction.isMemberNoLengthMax()) {
                            completeBlock.didDecodeBarcode(readString);
                            mBaseFragmentListener.remove(MemberScanFragment.this);
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("获取微会员卡号失败")
                                    .setContentText(result.toString())
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        mBaseFragmentListener.remove(MemberScanFragment.this);
                                    }).show();
                        }
                    } else {
                        completeBlock.didDecodeBarcode(readString);
                        mBaseFragmentListener.remove(MemberScanFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void scannerResult(String result) {
        super.scannerResult(result);

        // Applies the same 18-character rule as handleResult to text from the SDK scanner.
        if (!TextUtils.isEmpty(result) && result.trim().length() >= 18) {
            readWxMemberCode(result);
        } else {
            completeBlock.didDecodeBarcode(result);
            mBaseFragmentListener.remove(MemberScanFragment.this);
        }
    }

    /**
     * Receives the decoded member code.
     */
    public interface CompleteBlock {
        public void didDecodeBarcode(String barcode);
    }
}
