/*
 * Shows one web page with a title bar and a load progress bar, using the "url", "title" and "type"
 * extras. ButterKnife binds the views in initView through the companion binding class. When a URL
 * is present, initWebView sets zoom, viewport, encoding and JavaScript before the clients are
 * attached and the page loads. onDestroy tears the WebView down through destroyWebView.
 */
package com.taltetro.mobilepos;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WebViewActivity extends Activity {
    /**
     * Extra keys read in initView. TYPE is an int, and the value 1 turns on wide-viewport fitting
     * in initWebView.
     */
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String TITLE = "title";

    private static final String TAG = WebViewActivity.class.getSimpleName();
    @BindView(R.id.theBackImageButton)
    ImageButton mTitleBack;
    @BindView(R.id.theTitleTextView)
    TextView mTitleTv;
    @BindView(R.id.wv)
    WebView mWv;
    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;
    private String mUrl;
    private int mType;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    protected void initView() {
        ButterKnife.bind(this);
        // With no extras at all, nothing loads and the title keeps its layout text.
        if (getIntent().getExtras() != null) {
            // Missing keys fall back to "" for url and title and to 0 for type.
            mUrl = getIntent().getExtras().getString(URL, "");
            mTitle = getIntent().getExtras().getString(TITLE, "");
            mType = getIntent().getExtras().getInt(TYPE, 0);
            Log.i(TAG, "initView: mTitle = " + mTitle + ", mUrl = " + mUrl);

            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTv.setText(mTitle);
            }

            // An empty URL skips all WebView setup and loading.
            if (!TextUtils.isEmpty(mUrl)) {
                initWebView();
                // The bar is hidden once progress reaches 100. Below that, it is made visible if
                // it was INVISIBLE and set to the current percentage.
                mWv.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        if (progress == 100) {
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            if (View.INVISIBLE == mProgressBar.getVisibility()) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            mProgressBar.setProgress(progress);
                        }
                        super.onProgressChanged(view, progress);
                    }
                });
                // Attaching a WebViewClient keeps link navigation inside this WebView instead of
                // handing URLs to another app.
                mWv.setWebViewClient(new WebViewClient());
                // 防止本地文件安全漏洞
                mWv.getSettings().setAllowFileAccess(false);
                // Pages loaded from file URLs cannot read other files or content from other
                // origins.
                mWv.getSettings().setAllowFileAccessFromFileURLs(false);
                mWv.getSettings().setAllowUniversalAccessFromFileURLs(false);
                // Loading comes last so that every setting and client above applies to this first
                // load.
                mWv.loadUrl(mUrl);

            }
        }
    }

    /**
     * This method is wired to the back button by the generated binding class, not by the layout.
     */
    @OnClick(R.id.theBackImageButton)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theBackImageButton:
                finish();
                break;
            default:
                break;
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWv.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //自适应屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Maps screen density to a default zoom: low gives CLOSE, medium gives MEDIUM, high gives
        // FAR. Any other density, such as xhdpi, keeps the WebView default.
        int mDensity = displayMetrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        //页面自适应分辨率
        if (mType == 1) {
            // With type 1, the page uses its own viewport width and is zoomed out to fit the
            // screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, while mWv is still set.
        destroyWebView();
    }

    /**
     * 摧毁webview
     */
    public void destroyWebView() {
        // mWv is set to null at the end, so a second call does nothing.
        if (mWv != null) {
            mWv.clearHistory();
            mWv.clearCache(true);
            // Replaces the current page with an empty one before pausing.
            mWv.loadUrl("about:blank");
            mWv.freeMemory();
            // onPause acts on this WebView only; timers of other WebViews keep running.
            mWv.onPause();
            mWv = null;
        }
    }

}
