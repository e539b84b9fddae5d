/*
 * Shared WebView screen that subclasses fill in by supplying a load listener and loadUrl.
 * initViews wires the title bar and then the WebView, so the clients can write page titles into
 * it. WebView callbacks forward page start, finish and progress to the listener. Each finished
 * page also runs a script that sends its full HTML back through the java_obj bridge to onSource. A
 * page's file input opens an image picker, and the picked Uri returns through onActivityResult.
 * Back steps through web history before leaving the screen.
 */
package com.zalredor.clockreminder.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.clockreminder.R;

/**
 * 公共WebView Activity
 */
public abstract class AppBaseWebAct extends AppBaseActivity {
    protected WebView wvCommonWebView;
    protected ImageView ivRight;
    private TextView tvTopTitle;
    /**
     * Matches the picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1;
    /**
     * Callback for the page's file input: set while the picker is open and cleared once a result
     * is delivered.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * The client callbacks call it without a null check, so createWebViewLoadListener must return
     * a listener.
     */
    private OnWebViewLoadListener mLoadListener;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitle();
        initWebView();
    }

    private void initTitle() {
        LinearLayout llTitle = findViewById(R.id.rl_Title);
        // Pads the title bar below the translucent status bar that AppBaseActivity sets up.
        llTitle.setFitsSystemWindows(true);
        tvTopTitle = llTitle.findViewById(R.id.tv_TitleName);
        llTitle.findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the left icon also steps back through web history
                // first.
                onBackPressed();
            }
        });
    }

    private void initWebView() {
        wvCommonWebView = findViewById(R.id.wv_CommonWebView);
        // The listener, settings, JavaScript bridge and clients are all in place before loadUrl,
        // so the first page's callbacks and the getSource script find them.
        mLoadListener = createWebViewLoadListener();
        initWebSettings(wvCommonWebView.getSettings());
        wvCommonWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        wvCommonWebView.setWebViewClient(createWebViewClient());
        wvCommonWebView.setWebChromeClient(createWebChromeClient());
        loadUrl();
    }

    /**
     * Exposed to page scripts as window.java_obj; WebView calls its methods on a background
     * thread, not the UI thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String html) {
            onSource(html);
        }
    }

    /**
     * Receives the full HTML of each finished page off the UI thread, so an override must post any
     * view work, for example through getHandler.
     */
    protected void onSource(String html) {
        //when set addJavascriptInterface , set onSource method for js
    }

    /**
     * Called at the end of initWebView, after the WebView is fully configured.
     */
    protected abstract void loadUrl();

    /**
     * Overridable; a subclass that extends it should call super to keep these defaults.
     */
    protected void initWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setUseWideViewPort(true);//将图片调整到适合WebView的大小
        webSettings.setJavaScriptEnabled(true);// 启用支持javascript
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放
        webSettings.setSupportZoom(true); // 设置支持缩放
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);//dom缓存
        webSettings.setGeolocationEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The mixed-content and third-party cookie settings exist only from Lollipop on. A secure
        // page loads nothing over plain connections.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvCommonWebView, true);
        }
    }

    /**
     * Called once in initWebView, before any page loads.
     */
    protected abstract OnWebViewLoadListener createWebViewLoadListener();

    /**
     * Receives page start, page finish and progress values from 0 to 100 from the WebView clients.
     */
    public interface OnWebViewLoadListener {
        void onPageStarted();

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadListener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //获取源代码
                view.loadUrl("javascript:window.java_obj.getSource(document.documentElement.outerHTML);");
                mLoadListener.onPageFinished(view, url);
                // Sets the title from the finished page, in addition to onReceivedTitle.
                tvTopTitle.setText(view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding or asking the user.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    private WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes ownership of the callback, which must then get one
                // onReceiveValue call; onActivityResult makes that call.
                openFileChooserImpl(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {//标题保持
                super.onReceivedTitle(view, title);
                tvTopTitle.setText(title);
            }

            //监听Web的加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mLoadListener.onProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (mUploadMessage == null)
                return;
            // A cancelled pick and missing data both give null. For example, backing out of the
            // picker returns RESULT_CANCELED, and the page receives an empty array, meaning no
            // file.
            Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;

            if (result != null) {
                mUploadMessage.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessage.onReceiveValue(new Uri[]{});
            }
            // Cleared so a later result cannot reuse a callback that has already been answered.
            mUploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // After following two links, back returns twice through the pages, and the third press
        // closes the activity.
        if (wvCommonWebView.canGoBack()) {
            wvCommonWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openFileChooserImpl(ValueCallback<Uri[]> uploadMessage) {
        // Stored before the picker starts so the result handler can answer it.
        this.mUploadMessage = uploadMessage;
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.addCategory(Intent.CATEGORY_OPENABLE);
        // Images only, one pick per request, since the result carries a single Uri.
        content.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, content);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: nothing is attached and getPresenter stays null.
        return null;
    }
}
