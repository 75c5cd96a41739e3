/*
 * Builds the point-of-sale home screen: a fixed top grid of shortcuts, a database-driven lower
 * grid, a rotating ad banner, and account and notifier buttons. onCreateView binds the views and
 * fills the top grid at once. It loads the lower grid on a worker thread and applies it on the
 * main thread, then fetches or reuses the ad list. Ad images and their click URLs live in
 * ApplicationContext as index-aligned lists, with isHaveImage marking whether they are loaded.
 * Grid taps go through presentFunctionView to WposHomePagerRect. onMoreClick opens
 * HomePageMoreFragment and either opens the chosen function or reloads the lower grid in place.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FunctionItem;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.frags.AccountFragment;
import com.taltetro.frags.NotifierFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.WebViewActivity;
import com.taltetro.util.Constant;
import com.taltetro.util.GCD;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.WposHomePagerRect;
import com.taltetro.view.BaseFragment;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class HomePageFragment extends BaseFragment {

    @BindView(R.id.theAccountImageButton)
    ImageButton theAccountImageButton;
    @BindView(R.id.theNotifierButton)
    ImageButton theNotifierButton;
    @BindView(R.id.theBannerImageView)
    Banner theBannerImageView;
    @BindView(R.id.theImageView)
    ImageView theImageView;
    @BindView(R.id.theGridView)
    GridView theGridView;
    @BindView(R.id.theContentLayout)
    LinearLayout theContentLayout;
    @BindView(R.id.buttomLayout)
    ImageView buttomLayout;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theGridViewTop)
    GridView theGridViewTop;
    Unbinder unbinder;


    private ArrayList<FunctionItem> mHomePageItems;
    private ArrayList<FunctionItem> mHomePageTopItems;
    private HomePageGridViewAdapter mAdapter;
    private HomePageGridViewAdapter mTopAdapter;
    private WposHomePagerRect wposHomePagerRect;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View views = inflater.inflate(R.layout.fragment_home_page, container, false);
        // The returned Unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, views);
        wposHomePagerRect = new WposHomePagerRect();
        initGridViewTop();
        initGridView();
        // Ads are fetched only while no list is cached; a successful fetch calls initBannerView
        // itself, whatever Constant.isDefault returns.
        if (!ApplicationContext.isHaveImage)
            fetchAdImage();
        if (Constant.isDefault())
            initBannerView();
        return views;
    }

    private void initBannerView() {
        try {
            // An empty or absent page list leaves the banner unconfigured and without a click
            // listener.
            if (ApplicationContext.mAdPages != null && ApplicationContext.mAdPages.size() > 0) {
                theBannerImageView.setImages(ApplicationContext.mAdPages).
                    setImageLoader(new AdLoader()).
                    isAutoPlay(true).start();
                theBannerImageView.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Banner position indexes mUrlList, which is kept parallel to mAdPages; a
                        // missing, out-of-range or empty URL makes the tap do nothing.
                        if (ApplicationContext.mUrlList == null ||
                                ApplicationContext.mUrlList.size() - 1 < position ||
                                TextUtils.isEmpty(ApplicationContext.mUrlList.get(position)))
                            return;
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.app_name));
                            bundle.putString("url", ApplicationContext.mUrlList.get(position));
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Clearing the flag makes the next onCreateView fetch the ad list again.
            ApplicationContext.isHaveImage = false;
        }
    }

    class AdLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Entries are either Bitmaps shown directly or anything else cast to a URL string and
            // loaded with Glide; FIT_XY stretches each to fill the banner.
            if (path instanceof  Bitmap) {
                imageView.setImageBitmap((Bitmap)path);
            } else
                Glide.with(context).load((String)path).into(imageView);
        }
    }
    private void initGridView() {
        try {
            // The default-item setup and database query run off the main thread; only adapter and
            // view work is posted back to the main thread.
            GCD.dispatch_async_in_thread(() -> {
                FunctionItem.createDefaultItem();
                mHomePageItems = DatabaseManager.queryHomePageFunctionItems();
                // The trailing entry opens the more page; its sort index is the size before it is
                // added, e.g. 6 database items give it index 6.
                mHomePageItems.add(new FunctionItem("", "更多", R.mipmap.home_more, "home_more", "Y", mHomePageItems.size(), 0, "Y"));
                GCD.dispatch_async_in_main_thread(() -> {
                    mAdapter = new HomePageGridViewAdapter(getActivity(), mHomePageItems);
                    // The posted work may run after onDestroyView has unbound the views, leaving
                    // these fields null, so each is checked.
                    if (theGridView != null) {
                        theGridView.setAdapter(mAdapter);
                        theGridView.setOnItemClickListener((parent, view, position, id) -> presentFunctionView(mHomePageItems.get(position).itemName));
                    }
                    if (buttomLayout == null)
                        return;
                    // Counts include the appended entry: 7 database items give 8, so the bottom
                    // image shows; 8 give 9, so it is hidden.
                    if (mHomePageItems.size() <= 8)
                        buttomLayout.setVisibility(View.VISIBLE);
                    else
                        buttomLayout.setVisibility(View.GONE);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGridViewTop() {
        mHomePageTopItems = new ArrayList<>();
        // The sale entry is always added unless product 27 or 33 is active and the DbDao lookup
        // returns a non-null result. Each entry takes the current list size as its index, so with
        // all four present they are numbered 0 to 3.
        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) {
            if (DbDao.queryBranchType_Not_GransByMenuId("开单销售", ApplicationContext.Trade_type) == null)
                mHomePageTopItems.add(new FunctionItem("", "POS销售", R.mipmap.log_sale, "log_sale", "Y", mHomePageTopItems.size(), 0, "Y"));
        } else
            mHomePageTopItems.add(new FunctionItem("", "POS销售", R.mipmap.log_sale, "log_sale", "Y", mHomePageTopItems.size(), 0, "Y"));
        if (ProductFunction.isInventoryEnable())
            mHomePageTopItems.add(new FunctionItem("", "盘点管理", R.mipmap.log_pd_manger, "log_pd_manger", "Y", mHomePageTopItems.size(), 0, "Y"));
        if (ProductFunction.isBillCreateEnable())
            mHomePageTopItems.add(new FunctionItem("", "单据管理", R.mipmap.log_sheet_manger, "log_sheet_manger", "Y", mHomePageTopItems.size(), 0, "Y"));
        mHomePageTopItems.add(new FunctionItem("", "商品查询", R.mipmap.log_goods_query, "log_goods_query", "Y", mHomePageTopItems.size(), 0, "Y"));
        mTopAdapter = new HomePageGridViewAdapter(getActivity(), mHomePageTopItems, true);
        theGridViewTop.setAdapter(mTopAdapter);
        theGridViewTop.setOnItemClickListener((parent, view, position, id) -> presentFunctionView(mHomePageTopItems.get(position).itemName));
    }

    @Override
    public void onResume() {
        // With notifications disabled the button is hidden; otherwise the server is asked again on
        // every resume.
        if (!ProductFunction.isNotifierEnable())
            theNotifierButton.setVisibility(View.GONE);
        else
            queryIfNotifierExists();
        Log.e("Home", "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same rule as initGridView; while the lower grid has not loaded yet the list is null and
        // the image is hidden.
        if (mHomePageItems != null && mHomePageItems.size() <= 8)
            buttomLayout.setVisibility(View.VISIBLE);
        else
            buttomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.theAccountImageButton)
    public void onTheAccountImageButtonClicked() {
        // The new fragment shares this fragment's listener so it can push further fragments the
        // same way.
        AccountFragment frag = new AccountFragment();
        frag.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(frag);
    }

    @OnClick(R.id.theNotifierButton)
    public void onTheNotifierButtonClicked() {
        NotifierFragment frag = new NotifierFragment();
        frag.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(frag);
    }

    private void presentFunctionView(String functionName) {
        // onMoreClick is supplied as the callback, and the two false flags pass straight through
        // to the helper.
        wposHomePagerRect.presentFunctionView(getActivity(), functionName, false, mBaseFragmentListener, () -> {
            onMoreClick();
        }, false);
    }

    private void queryIfNotifierExists() {
        String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        GeneralQueryRequest theRequest = new GeneralQueryRequest("SysMailMsgExist");
        // Created on the calling thread, normally main since onResume calls this, and handed to
        // the session with the request.
        Handler theHandler = new Handler();
        URLSession.shareInstance().startPostTaskWithEncrypt(url, theRequest.toJson(), getActivity(), theHandler, false, (resultCode, response, errorMessage) -> {
            if (resultCode == URLSessionResultCode.SUCCESS) {
                // A successful query is taken to mean messages exist. The sound plays and the icon
                // changes only while this fragment is visible, so a response arriving after it is
                // hidden has no effect.
                if(isVisible()){
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
                    r.play();
                    theNotifierButton.setImageResource(R.mipmap.home_notifier_recv);
                }
            }
        });
    }

    /**
     * Created when the fragment is constructed; used only to delay fetch retries.
     */
    private Handler mHandler = new Handler();

    /**
     * Counts attempts for this fragment instance. Each call increments it and a failure retries
     * only while it is below 5, so there are at most five attempts one second apart.
     */
    private int fetchCount = 0;
    /**
     * 获取广告图片
     */
    final void fetchAdImage() {
        fetchCount ++;
        String url = "https://ads.example/image/weiPosList_01.txt";
        // On success the body is a text list with one ad per line, in the form "file---clickUrl".
        URLSession.shareInstance().startGetFileTask(url, new Handler(), "", (success, response, errorMessage) -> {
            if (!success) {
                if (fetchCount < 5) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchAdImage();
                        }
                    }, 1000);
                }
                return;
            }

            try {
                // Set before parsing; any exception below resets it so a later view retries.
                ApplicationContext.isHaveImage = true;
                String cc = new String(response.toByteArray(), "UTF-8");
                String[] list = cc.split("\\n");
                // Both shared lists are replaced before filling so that index i in each describes
                // the same ad.
                ApplicationContext.mAdPages = new ArrayList<>();
                ApplicationContext.mAdPages.clear();
                ApplicationContext.mUrlList = new ArrayList<>();
                ApplicationContext.mUrlList.clear();
                for (String str : list) {
                    String[] urls = str.split("---");
                    if (urls.length > 1) {
                        if (TextUtils.isEmpty(urls[1]) && !urls[1].equalsIgnoreCase("\r"))
                            ApplicationContext.mUrlList.add("");
                        else
                            ApplicationContext.mUrlList.add(urls[1].split("\\r")[0]);
                    } else
                        ApplicationContext.mUrlList.add("");
                    // The file name, trimmed of surrounding whitespace, is appended to the fixed
                    // image base URL.
                    ApplicationContext.mAdPages.add("https://ads.example/image/" + urls[0].trim());
                }

                // Configures the banner and its click listener from the fresh lists.
                initBannerView();

                // The fetch can complete after the view is unbound, leaving the banner field null.
                if (theBannerImageView != null) {
                    theBannerImageView.setImages(ApplicationContext.mAdPages).
                            setImageLoader(new AdLoader()).
                            isAutoPlay(true).start();
                }
            } catch (Exception e) {
                ApplicationContext.isHaveImage = false;
                e.printStackTrace();
            }
        });
    }

    private void onMoreClick() {
        // Passes a third of the lower grid's current height to HomePageMoreFragment along with a
        // callback for its result.
        BaseFragment cBaseFragment = HomePageMoreFragment.newInstance(theGridView.getHeight() / 3, new AsyncCompleteBlockWithParcelable<Boolean>() {
                    @Override
                    public void onComplete(boolean success, Boolean isMoreFunction, String object) {
                        // When a function was chosen, object names it and is opened the same way
                        // as a grid tap, with onMoreClick again as the callback.
                        if (isMoreFunction)
                            wposHomePagerRect.presentFunctionView(getActivity(), object, false, mBaseFragmentListener, () -> {
                                onMoreClick();
                            }, false);
                        else if (mHomePageItems != null) {
                            // Otherwise the list is refilled in place from the database and the
                            // more entry is appended again, so the existing adapter refreshes
                            // without being rebuilt.
                            mHomePageItems.clear();
                            mHomePageItems.addAll(DatabaseManager.queryHomePageFunctionItems());
                            mHomePageItems.add(new FunctionItem("", "更多", R.mipmap.home_more, "home_more", "Y", mHomePageItems.size(), 0, "Y"));
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public int describeContents() {
                        // The callback writes no parceled state, so its Parcelable methods report
                        // no special contents and leave the parcel untouched.
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                }
        );
        // newInstance may return null, in which case nothing is shown.
        if (cBaseFragment != null) {
            cBaseFragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(cBaseFragment);
        }
    }
}
