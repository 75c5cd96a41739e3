/*
 * Dialog that lets the user pick one of four scan modes and reports the choice as a label string.
 * newInstance stores a Parcelable ActionBlock in the arguments, and onCreateView reads it back and
 * binds the views with ButterKnife. A tap dismisses the dialog and passes that button's label to
 * the callback. onResume sizes the window to a share of the screen.
 */
package com.taltetro.sheet.PD;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.mobilepos.R;

public class ScannerModeDialogFragment extends DialogFragment {
    @BindView(R.id.maul_count)
    TextView maulCount;
    @BindView(R.id.auto_add)
    TextView autoAdd;
    @BindView(R.id.scanner_site)
    TextView scannerSite;
    @BindView(R.id.maul_code)
    TextView maulCode;
    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Restored from the arguments in onCreateView; while it is null, taps neither dismiss the
     * dialog nor report.
     */
    ActionBlock actionBlock;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view is gone.
        unbinder.unbind();
    }

    /**
     * Extending Parcelable is what lets the callback be stored in the argument Bundle.
     */
    public interface ActionBlock extends Parcelable{
        /**
         *操作方式监听
         */
        void onSelectedMode(String mode);
    }


    public static ScannerModeDialogFragment newInstance(ActionBlock actionBlock){
        Bundle bundle = new Bundle();
        // The key "mActionBlock" must match the one read in onCreateView.
        bundle.putParcelable("mActionBlock",actionBlock);
        ScannerModeDialogFragment dialogFragment = new ScannerModeDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the bottom_dialog theme applies to it.
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ColorDrawable(Color.TRANSPARENT) gives the dialog window a transparent background, so
        // only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_scanner_mode, container, false);

        Window window = getDialog().getWindow();
        if (null != window){
            window.setGravity(Gravity.CENTER);
        }

        Bundle bundle = getArguments();
        if(null != bundle){
            actionBlock = bundle.getParcelable("mActionBlock");
        }

        // The bound views stay null until this call.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @OnClick({R.id.auto_add, R.id.scanner_site, R.id.maul_code, R.id.maul_count})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.auto_add:
                if(null != actionBlock){
                    // Each button dismisses first, then sends a fixed label: for example auto_add
                    // sends "自动累加" and maul_count sends "手动计数", and callers receive exactly these
                    // strings.
                    dismiss();
                    actionBlock.onSelectedMode("自动累加");
                }
                break;
            case R.id.scanner_site:
                if(null != actionBlock){
                    dismiss();
                    actionBlock.onSelectedMode("扫描定位");
                }
                break;
            case R.id.maul_code:
                if(null != actionBlock){
                    dismiss();
                    actionBlock.onSelectedMode("手输条码");
                }
                break;
            case R.id.maul_count:
                if(null != actionBlock){
                    dismiss();
                    actionBlock.onSelectedMode("手动计数");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();

        // The window takes 80% of the screen width and 50% of its height, truncated to whole
        // pixels: a 1080 x 1920 screen gives 864 x 960.
        int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);

        window.setLayout(screenWidth, screenHeight);

        super.onResume();
    }
}
