/*
 * Shows the offline home screen as a four-column grid of function cells. Tapping the online-login
 * cell runs a chain of login steps and then opens the main page. Other taps go to
 * WposHomePagerRect, which opens the matching function view. mProceduresHandler drives the chain:
 * each LoginRect call reports back through mReactListener, whose complete sends msg_next to
 * advance proceduresStep and whose onError sends msg_error to stop with a dialog. proceduresStep,
 * loginRect and mHandler are shared by these parts, so loginRect must be set up before the first
 * message is sent.
 */
package com.taltetro.frags.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.GCD;
import com.taltetro.util.urlsession.LoginRect;
import com.taltetro.util.urlsession.OfflineHomePagerRect;
import com.taltetro.util.urlsession.WposHomePagerRect;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class HomePageOfflineFragment extends BaseFragment {


    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView. The bound view fields
     * are null after that.
     */
    Unbinder unbinder;
    @BindView(R.id.theTitleTextView)
    ImageView theTitleTextView;
    @BindView(R.id.theAgent)
    TextView theAgent;
    @BindView(R.id.theNotifierButton)
    ImageButton theNotifierButton;
    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.theRecyclerView)
    RecyclerView theRecyclerView;

    private OfflineHomePagerRect homePagerRect;
    private WposHomePagerRect wposHomePagerRect;
    private int itemHeight;
    private LoginRect loginRect;
    private Handler mHandler;

    public HomePageOfflineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_offline, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (Constant.isDefault()) {
            theTitleTextView.setVisibility(View.GONE);
        }

        // Both helpers are created before initGridView runs, because it reads the item list from
        // homePagerRect and sends taps to wposHomePagerRect.
        homePagerRect = new OfflineHomePagerRect();
        wposHomePagerRect = new WposHomePagerRect();
        initGridView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields bound in onCreateView. unbind throws if called twice, so it
        // must pair with exactly one bind.
        unbinder.unbind();

    }

    private void initGridView() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int deviceHeight = dm.heightPixels;
        // Each cell is the screen height divided by 7.6. On a 1920-pixel-high display that gives
        // 1920 / 7.6 = 252.6, truncated to 252 pixels.
        itemHeight = (int) (deviceHeight / 7.6);
        ArrayList<FunctionItem> functionItems = homePagerRect.getOfflineFunctionItems();
        HomePageOfflineListViewAdapter adapter = new HomePageOfflineListViewAdapter(getActivity(), functionItems, itemHeight);

        adapter.setActionBlock(new HomePageOfflineListViewAdapter.ActionBlock() {
            @Override
            public void clickFunctionItem(FunctionItem itemSelected) {
                // The tap is matched on the cell's label, ignoring case, so this branch depends on
                // the offline item list using exactly that name.
                if (itemSelected.itemName.equalsIgnoreCase("在线登录")) {
                    onTheLoginButtonClick(getActivity());
                } else {
                    // Every other label goes to the shared dispatcher, together with the
                    // fragment's listener, so it can open the function view.
                    wposHomePagerRect.presentFunctionView(getActivity(), itemSelected.itemName, false, mBaseFragmentListener, null, true);
                }
            }
        });
        // Four columns match the adapter's colour pattern, which computes the row from position /
        // 4.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        theRecyclerView.setLayoutManager(gridLayoutManager);
        theRecyclerView.setItemAnimator(new DefaultItemAnimator());
        theRecyclerView.setAdapter(adapter);
    }

    //在线登录  如果当前处于脱机模式
    private void onTheLoginButtonClick(Activity context) {
        // A new LoginRect and Handler are made on every tap, so the step handler always uses the
        // latest pair. mReactListener is attached before any step starts.
        loginRect = new LoginRect();
        loginRect.setListener(mReactListener);
        mHandler = new Handler();
        // Activation runs first only when Constant.isDefault() is false, isSIXUNPDA() is true and
        // no DEVICE_ACTIONCODE is stored. In that case the chain does not start here. If
        // activation then reports complete through mReactListener, the step handler advances from
        // whatever proceduresStep holds, without passing through msg_init.
        if (!Constant.isDefault() && ApplicationContext.isSIXUNPDA() && TextUtils.isEmpty(DbDao.getSysParms("DEVICE_ACTIONCODE", ""))) {
            loginRect.actionDevice(context, mHandler);
            return;
        }
        // Otherwise the chain begins at msg_init, which shows progress and resets the step
        // counter.
        mProceduresHandler.sendEmptyMessage(msg_init);
    }

    /**
     * Message codes for mProceduresHandler. Each msg_next advances exactly one step, so the
     * numbered steps run one after another.
     */
    public final int msg_init = 0;
    public final int msg_next = 2;
    public final int msg_error = 3;
    /**
     * Counts completed login steps. Only msg_init resets it to 0, and each msg_next increments it
     * before choosing the next call.
     */
    private int proceduresStep = 0;

    /**
     * The Handler is built without an explicit Looper, so it uses the looper of the thread that
     * constructs the fragment. Every step runs there, even when a LoginRect callback arrives on
     * another thread.
     */
    private Handler mProceduresHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msg_init:
                    showProgressFragment("请稍后...");
                    proceduresStep = 0;
                    // deviceCheck is step 0. Its complete callback moves proceduresStep to 1.
                    loginRect.deviceCheck(getActivity(), mHandler);
                    break;
                case msg_next: {
                    // Trace: after deviceCheck completes, proceduresStep becomes 1 and version
                    // info is fetched. After the tenth call completes it becomes 11 and falls
                    // through to the final branch.
                    proceduresStep++;
                    if (proceduresStep == 1) {
                        loginRect.getVersionInfo(getActivity(), mHandler);
                        // This step waits only on the version-info call. The count info is
                        // requested on a background thread at the same time, and any complete it
                        // reports would also advance proceduresStep.
                        GCD.dispatch_async_in_thread(() -> loginRect.setXunCountInfo(getActivity(), mHandler));
                        break;
                    } else if (proceduresStep == 2) {
                        // Credentials come from stored system parameters. Empty strings are passed
                        // when the keys were never set.
                        String name = DbDao.getSysParms("user_name", "");
                        String _password = DbDao.getSysParms("user_ps", "");
                        loginRect.userLogin(getActivity(), mHandler, name, _password);
                        break;
                    } else if (proceduresStep == 3) {
                        loginRect.GetMaxFlowNo(getActivity(), mHandler);
                        break;
                    } else if (proceduresStep == 4) {
                        loginRect.queryMobilePaymentParam(getActivity(), mHandler);
                        break;
                    } else if (proceduresStep == 5) {
                        loginRect.queryPaymentInfos(getActivity(), mHandler);
                        break;
                    } else if (proceduresStep == 6) {
                        loginRect.getSysParms(getActivity(), mHandler);
                        break;
                    } else if (proceduresStep == 7) {
                        loginRect.getComanyName(getActivity(), mHandler);
                        break;
                    } else if (proceduresStep == 8) {
                        loginRect.UpdateLog(getActivity(), mHandler);
                        break;
                    } else if (proceduresStep == 9) {//下载微信二维码
                        loginRect.downloadWeiXinQrCode(mHandler);
                        break;
                    } else if (proceduresStep == 10) {
                        loginRect.CheckList(getActivity(), mHandler);
                        break;
                    } else {
                        // Reached once proceduresStep passes 10. Offline mode is switched off
                        // before moving to the main page.
                        hideProgressFragment();
                        ApplicationContext.isOfflineLogin = false;
                        gotoMainPageActivity();
                    }
                    break;
                }
                case msg_error:
                    hideProgressFragment();
                    // msg.obj is the object onError received. A null object would make toString
                    // throw here.
                    String errorText = msg.obj.toString();
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("登录失败")
                            .setContentText(errorText)
                            .setConfirmText("确定")
                            .show();
                    // A message containing this phrase sets the abnormal flag to 1.
                    // gotoMainPageActivity resets it to 0 after a successful chain.
                    if (!TextUtils.isEmpty(errorText) && errorText.contains("设备号异常"))
                        DbDao.setSysParms("IsDeviceAbnormal", "1");
                    break;

            }
            // Returning false also lets the Handler run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });


    private LoginRect.ReactListener mReactListener = new LoginRect.ReactListener() {
        @Override
        public void complete() {
            // Each completed LoginRect call advances the chain by one step.
            mProceduresHandler.sendEmptyMessage(msg_next);
        }

        @Override
        public void onError(Object object) {
            mProceduresHandler.sendMessage(mProceduresHandler.obtainMessage(msg_error, object));
        }

        @Override
        public void offlineLogin() {
            // Only the progress view is closed. No step message is sent, so the chain stops where
            // it is.
            hideProgressFragment();
        }
    };

    private void gotoMainPageActivity() {
        Activity activity = getActivity();
        // The activity is null once the fragment has been detached while steps ran. In that case
        // nothing happens, and the abnormal flag is left unchanged.
        if (activity != null) {
            DbDao.setSysParms("IsDeviceAbnormal", "0");
            Intent intent = new Intent(activity, MainPageActivity.class);
            startActivity(intent);
            // The fragment asks its listener to replace it before the hosting activity is
            // finished.
            mBaseFragmentListener.replace(this);
            activity.finish();
        }
    }

    /**
     * The parameter is the progress text shown to the user, not an error.
     */
    public void showProgressFragment(String errorText) {
        ProgressFragmentUtils.show(getActivity(), errorText);
    }

    public void hideProgressFragment() {
        ProgressFragmentUtils.dismiss();
    }
}
