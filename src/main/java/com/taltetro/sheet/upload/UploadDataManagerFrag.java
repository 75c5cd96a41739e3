/*
 * Lists the offline sheet types the product allows, lets the user open each one's screen, or
 * uploads its data. initialize builds the ListView and adapter and wires two paths. A row tap maps
 * the row name to a sheet screen opened in offline mode. An upload button tap maps the name to a
 * transaction code and starts an UploadTask behind a progress dialog. initData uses the adapter
 * that initialize creates, so it must run after initialize. It fills the list shared with the
 * adapter, and mListener ends the dialog and shows the result.
 */
package com.taltetro.sheet.upload;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.IO.IoSheetFrag;
import com.taltetro.sheet.PD.ApSheetListFrag;
import com.taltetro.sheet.PD.PdSheetListFrag;
import com.taltetro.sheet.PI.PiSheetFrag;
import com.taltetro.sheet.PL.PlSheetFrag;
import com.taltetro.sheet.PO.PoSheetFrag;
import com.taltetro.sheet.RI.RiSheetFrag;
import com.taltetro.sheet.RO.ROSheetFrag;
import com.taltetro.sheet.SO.SoSheetFrag;
import com.taltetro.sheet.SS.SsSheetFrag;
import com.taltetro.sheet.TP.TPSheetFrag;
import com.taltetro.sheet.YH.YhSheetFrag;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

import static com.taltetro.sheet.upload.UploadCommom.AP_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.CR_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.IO_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.PG_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.PI_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.PL_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.PO_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.RI_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.RO_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.SO_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.SS_Sheet;
import static com.taltetro.sheet.upload.UploadCommom.YH_Sheet;

public class UploadDataManagerFrag extends BaseToolBarFragment {
    private OfflineUploadDataManagerMenuAdapter managerMenuAdapter;
    /**
     * The adapter holds this same list instance, so items added in initData appear after
     * notifyDataSetChanged without a second setDatas call.
     */
    private List<NavigationItem> navigationItems = new ArrayList<>();
    private ListView mLvMenu;
    /**
     * Created with the fragment, so upload callbacks posted to it run on the thread that built the
     * fragment.
     */
    private Handler mHandler = new Handler();
    ArrayList<String> menus = new ArrayList<>();
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pd_menu);
        setTitle("数据上传");
        setIvBack(view -> onBack());
    }

    @Override
    public void initialize() {
        mLvMenu = (ListView) view.findViewById(R.id.lv_menu);
        managerMenuAdapter = new OfflineUploadDataManagerMenuAdapter(getContext());
        managerMenuAdapter.setDatas(navigationItems);
        managerMenuAdapter.setDownMenuClickLisner(position -> {
            // A name with no case below leaves tranNo empty, and that empty code is still passed
            // to the task.
            String tranNo = "";
            if (navigationItems != null && navigationItems.size() > 0 && position < navigationItems.size()) {
                String name = navigationItems.get(position).getName();
                switch (name) {
                    case PI_Sheet:
                        tranNo = "PI";
                        break;
                    case RO_Sheet:
                        tranNo = "RO";
                        break;
                    case CR_Sheet:
                        tranNo = "CR";
                        break;
                    case AP_Sheet:
                        tranNo = "AP";
                        break;
                    case PO_Sheet:
                        tranNo = "PO";
                        break;
                    // The price-label menu entry uploads under code "TP", not "PG".
                    case PG_Sheet:
                        tranNo = "TP";
                        break;
                    case PL_Sheet:
                        tranNo = "PL";
                        break;
                    case SS_Sheet:
                        tranNo = "SS";
                        break;
                    case SO_Sheet:
                        tranNo = "SO";
                        break;
                    case RI_Sheet:
                        tranNo = "RI";
                        break;
                    case IO_Sheet:
                        tranNo = "IO";
                        break;
                    case YH_Sheet:
                        tranNo = "YH";
                        break;
                }
                // The dialog opened here is closed only in mListener's onSuccess or onFailed.
                ProgressFragmentUtils.show(getActivity(), "数据上传中...");
                new UploadTask(getContext(), mListener).execute(tranNo);
            }
        });
        mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (navigationItems != null && navigationItems.size() > 0 && position < navigationItems.size()) {
                    String name = navigationItems.get(position).getName();
                    BaseFragment baseFragment = null;
                    Bundle bundle = new Bundle();

                    switch (name) {
                        case PI_Sheet:
                            baseFragment = new PiSheetFrag();
                            break;
                        case RO_Sheet:
                            baseFragment = new ROSheetFrag();
                            break;
                        case PO_Sheet:
                            baseFragment = new PoSheetFrag();
                            break;
                        case CR_Sheet:
                            baseFragment = new PdSheetListFrag();
                            break;
                        case AP_Sheet:
                            baseFragment = new ApSheetListFrag();
                            break;
                        // PL, PG and IO also receive a sheet type number and a transaction code in
                        // the Bundle. The other screens get only the offline flag.
                        case PL_Sheet:
                            bundle.putInt("SHEET_TYPE_KEY", 11);
                            bundle.putString("TRAN_NO_KEY", "PL");
                            baseFragment = new PlSheetFrag();
                            break;
                        case PG_Sheet:
                            bundle.putInt("SHEET_TYPE_KEY", 24);
                            bundle.putString("TRAN_NO_KEY", "TP");
                            baseFragment = new TPSheetFrag();
                            break;
                        case SS_Sheet:
                            baseFragment = new SsSheetFrag();
                            break;
                        case SO_Sheet:
                            baseFragment = new SoSheetFrag();
                            break;
                        case RI_Sheet:
                            baseFragment = new RiSheetFrag();
                            break;
                        case YH_Sheet:
                            baseFragment = new YhSheetFrag();
                            break;
                        case IO_Sheet:
                            bundle.putInt("SHEET_TYPE_KEY", 10);
                            bundle.putString("TRAN_NO_KEY", "IO");
                            baseFragment = new IoSheetFrag();
                            break;
                        // Names with no screen show a "敬请期待" (coming soon) dialog, and nothing is
                        // pushed.
                        default:
                            Utils.showMessageDialog(getActivity(), name, "敬请期待");
                            break;
                    }
                    if (baseFragment != null) {
                        // Every screen opened from this menu is told to use offline data.
                        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", true);
                        baseFragment.setBaseFragmentListener(mBaseFragmentListener);
                        baseFragment.setArguments(bundle);
                        mBaseFragmentListener.add(baseFragment);
                    }
                }
            }
        });
        mLvMenu.setAdapter(managerMenuAdapter);
    }

    @Override
    public void initData() {
        // The order of these checks sets the row order and positions. For example, with only
        // inventory and PL enabled, CR_Sheet is at index 0 and PL_Sheet at index 1.
        if (ProductFunction.isInventoryEnable()) {
            menus.add(CR_Sheet);
        }
        if (ProductFunction.isCheckCanAp_offline()){
            menus.add(AP_Sheet);
        }
        if (ProductFunction.isSheetPLEnable()){
            menus.add(PL_Sheet);
        }
        if (ProductFunction.isSheetPOEnable_offline()){
            menus.add(PO_Sheet);
        }
        if (ProductFunction.isSheetPIEnable_offline()){
            menus.add(PI_Sheet);
        }
        if (ProductFunction.isSheetROEnable_offline()){
            menus.add(RO_Sheet);
        }
        if (ProductFunction.isSheetSSEnable_offline()){
            menus.add(SS_Sheet);
        }
        if (ProductFunction.isSheetSOEnable_offline()){
            menus.add(SO_Sheet);
        }
        if (ProductFunction.isSheetRIEnable_offline()){
            menus.add(RI_Sheet);
        }
        if (ProductFunction.isSheetYHEnable_offline()){
            menus.add(YH_Sheet);
        }
        if (ProductFunction.isSheetIOEnable_offline()){
            menus.add(IO_Sheet);
        }
        if (ProductFunction.isSheetTPEnable()){
            menus.add(PG_Sheet);
        }
        // Each item's ID is its index in menus. An empty name would become a disabled row with ID
        // -1, but none of the constants added above is empty.
        for (int i = 0; i < menus.size(); i++) {
            if (TextUtils.isEmpty(menus.get(i))) {
                navigationItems.add(new NavigationItem(-1, "", 0));
            } else {
                navigationItems.add(new NavigationItem(i, menus.get(i), 0));
            }
        }
        managerMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Progress reports are ignored. Only the final result closes the dialog and shows an alert.
     */
    private UploadTask.Listener mListener = new UploadTask.Listener() {
        @Override
        public void onProgress(int value, String message, boolean passCheckStock) {

        }

        @Override
        public void onSuccess() {
            // Posting through mHandler runs the dismiss and the alert on the handler's thread,
            // whatever thread the task calls back from.
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                alertShow("数据上传成功");
            });
        }

        @Override
        public void onFailed(String errorMessage) {
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                // The failure text from the task is appended to "数据上传失败：" (upload failed) as
                // given.
                alertShow("数据上传失败：" + errorMessage);
            });
        }
    };
}
