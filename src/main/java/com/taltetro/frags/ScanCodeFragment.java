/*
 * Scans one barcode and passes its text to completeBlock. Each onResume picks the path again
 * through isSumiSdkScan: either surface_view is handed to startScanner, or an embedded
 * ZXingScannerView camera is started, and onPause stops that camera. Both result paths,
 * handleResult from ZXing and scannerResult from the base class, pass the text to completeBlock
 * and then remove this fragment. For that reason the receiver has to be set before a scan can
 * finish.
 */
package com.taltetro.frags;

import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.taltetro.mobilepos.R;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.util.Loger;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.SquareLayout;

public class ScanCodeFragment extends BaseToolBarFragment implements ZXingScannerView.ResultHandler {

    //Fields
    private String Tag = ScanCodeFragment.class.getSimpleName();
    /**
     * Receiver of the decoded text, set through setCompleteBlock and called without a null check.
     */
    private CompleteBlock completeBlock;
    private ZXingScannerView mScannerView;
    private SoundPoolPlayer mMusicPlayer;
    private SurfaceView surface_view;
    private SquareLayout theScannerViewLayout;

    public void setCompleteBlock(CompleteBlock completeBlock) {
        this.completeBlock = completeBlock;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_scan_code);
        setTitle("扫一扫");
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        theScannerViewLayout = (SquareLayout) view.findViewById(R.id.theScannerViewLayout);
        // Keeps the screen on while this layout is showing, so scanning is not cut off by the
        // screen timeout.
        theScannerViewLayout.setKeepScreenOn(true);
        surface_view = (SurfaceView) view.findViewById(R.id.surface_view);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        getCameraPermission();
        if (isSumiSdkScan()) {
            theScannerViewLayout.setVisibility(View.GONE);
            surface_view.setVisibility(View.VISIBLE);
            startScanner(surface_view.getHolder());
        } else {
            // The scanner view, sound player and result handler are built on the first non-SDK
            // resume only; later resumes just restart the camera.
            if (this.mScannerView == null) {
                this.mScannerView = new ZXingScannerView(getActivity());
                // The display ratio is 0.875 on both axes.
                this.mScannerView.setDisplayRatio(0.875f, 0.875f);
                theScannerViewLayout.addView(mScannerView);
                this.mScannerView.setResultHandler(this);
                this.mMusicPlayer = new SoundPoolPlayer(getActivity());
            }
            this.mScannerView.startCamera();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Loger.e(Tag, "onPause");
        if (this.mScannerView != null) {
            this.mScannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result result) {
        // The alert sound plays only on the ZXing path, because that path alone creates the
        // player.
        if (this.mMusicPlayer != null)
            this.mMusicPlayer.playAlert();
        completeBlock.didDecodeBarcode(result.getText());
        mBaseFragmentListener.remove(this);
    }

    @Override
    public void scannerResult(String barcode) {
        // The base class handles the barcode first, then it goes to the receiver and the fragment
        // closes.
        super.scannerResult(barcode);
        completeBlock.didDecodeBarcode(barcode);
        mBaseFragmentListener.remove(this);
    }

    /**
     * 成功完成条码
     */
    public interface CompleteBlock {
        void didDecodeBarcode(String barcode);
    }

}
