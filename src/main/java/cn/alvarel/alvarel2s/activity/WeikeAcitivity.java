/*
 * Shows the same player page in a full-screen WebView, built from a "weike_key" extra, with its
 * views and click handler bound by AndroidAnnotations. onCreate makes the window fullscreen and
 * creates a full wake lock. After the views are bound, initViews shows the loading indicator,
 * builds the URL, then configures and loads the WebView; its client hides the indicator when a
 * page finishes or fails. A bridge named NativeApi lets the page report readiness so the activity
 * can call start() on it. The wake lock is held from onResume to onPause.
 */
package cn.alvarel.alvarel2s.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.alvarel.alvarel2s.BaseActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.utils.AppLogger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_weike)
public class WeikeAcitivity extends BaseActivity {

    /**
     * Injected by the generated subclass before initViews runs, so it is still null in onCreate.
     */
    @ViewById(R.id.weike_webview)
    WebView webView;

    @ViewById(R.id.weike_close)
    ImageView closeButton;

    private WebSettings webSettings;

    private String weikeKey;
    private String weikeUrl;

    //电源服务
    private PowerManager powerManager = null;
    //唤醒lock
    private PowerManager.WakeLock wakeLock = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen fully on. The lock is only created here; it is acquired
        // in onResume and released in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "LOCK");

    }

    @AfterViews
    void initViews() {
        // The indicator goes up before the URL is built and loaded, and onPageFinished or
        // onReceivedError takes it down.
        showLoading();
        readArguments();
        setupWebView();
    }


    public void readArguments() {
        // The intent must carry extras. A missing key gives null, and String.format then writes
        // the text "null" in place of %1$s, so the URL ends in "id=null".
        weikeKey = getIntent().getExtras().getString("weike_key");

        weikeUrl = String.format("http://app.school.example/app/wmplayer/app_wmplayer?id=%1$s", weikeKey);
    }


    private void setupWebView() {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.setWebChromeClient(new WebChromeClient());

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webView.addJavascriptInterface(new WeikeJsBridge(), "NativeApi");

        webView.setWebViewClient(new WebViewClient() {

            // Only the builder is kept, so each builder.show() creates and shows a new dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(WeikeAcitivity.this).setTitle("加载失败");


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideLoading();
                // Errors from images, scripts and other sub-resources are ignored; only a failed
                // main page shows the dialog.
                if (request.isForMainFrame()) {
                    builder.show();
                }
            }
        });
        webView.loadUrl(weikeUrl);
    }


    class WeikeJsBridge {

        @JavascriptInterface
        public void isLoaded(final boolean loaded) {
            // Logs the flag on the bridge thread, before switching to the UI thread to call into
            // the page.
            AppLogger.log("type = " + loaded);
            WeikeAcitivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loaded) {
                        WeikeAcitivity.this.webView.loadUrl("javascript:vm.$children[0].start()");
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each acquire here is matched by the release in onPause, so the lock is held only while
        // the activity is in the foreground.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.reload();
        }
        super.onPause();
        wakeLock.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying frees the WebView's resources, and clearing the field makes the null
            // check in onPause skip it.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * AndroidAnnotations binds this to clicks on the close button.
     */
    @Click(R.id.weike_close)
    void onCloseClicked() {
        finish();
    }


    /**
     * webview 返回
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key release and finishes the activity directly, so the page's
        // history is never walked back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


}
