/*
 * Plays one item in a full-screen WebView. The launching intent's "weike_id" extra is appended to
 * a fixed player URL, and that URL is loaded once the WebView is configured. A WebViewClient shows
 * the base activity's loading indicator when a page starts, hides it when the page finishes, and
 * shows a failure dialog on errors. A JavaScript bridge lets the page report that it is ready so
 * the activity can call start() on it. The close button and the back key both finish the activity,
 * and the WebView is destroyed with it.
 */
package cn.alvarel.alvarel2s.activity;

import android.graphics.Bitmap;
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

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * web play
 */
@EActivity(R.layout.activity_wei_ke_play)
public class WeiKePlayActivity extends BaseToolbarActivity {

    private WebView webView;
    private ImageView closeButton;

    private String weikeId;

    private String playUrl;
    private WebSettings webSettings;

    @AfterViews
    public void initViews() {

        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The launching intent must carry extras, because getExtras() returning null would throw
        // here. A missing "weike_id" gives null, which string concatenation appends as the text
        // "null".
        weikeId = getIntent().getExtras().getString("weike_id");

        playUrl = "http://app.school.example/app/wmplayer/app_wmplayer?id=" + weikeId;

        webView = findViewById(R.id.webview);

        closeButton = findViewById(R.id.webview_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last so that webView and playUrl are already assigned when the settings and the
        // first load are applied.
        setupWebView();
    }

    private void setupWebView() {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.setWebChromeClient(new WebChromeClient());
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be on for the page's own scripts and for the NativeApi bridge registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // Lets media begin from script without a user tap, which is how the bridge's start() call
        // begins playback.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Exposes PlayJsBridge to page scripts as window.NativeApi. It is added before loadUrl, so
        // the first page already sees it.
        webView.addJavascriptInterface(new PlayJsBridge(), "NativeApi");

        webView.setWebViewClient(new WebViewClient() {

             // One dialog is created per client, up front, so repeated errors reuse it instead of
             // stacking new dialogs.
             AlertDialog alertDialog = new AlertDialog.Builder(WeiKePlayActivity.this)
                            .setTitle("加载失败").create();

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WeiKePlayActivity.this.showLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, links included, stays inside this WebView instead of being
                // handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WeiKePlayActivity.this.hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WeiKePlayActivity.this.hideLoading();
                // One page can report several failing resources. This check stops the dialog from
                // being shown again while it is already up.
                if (!alertDialog.isShowing()){
                    alertDialog.show();
                }
            }
        });
        webView.loadUrl(playUrl);
    }

    /**
     * Page script calls these methods on a WebView background thread, not on the UI thread.
     */
    class PlayJsBridge {

        @JavascriptInterface
        public void isLoaded(final boolean loaded) {
            // WebView calls must run on the UI thread, so the reply is posted there. When the page
            // passes loaded = true, start() is called on the first child of the page's vm object;
            // false does nothing.
            WeiKePlayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loaded) {
                        WeiKePlayActivity.this.webView.loadUrl("javascript:vm.$children[0].start()");
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is handled on key release by finishing at once. The call returns true without
            // calling super, so the key never reaches the WebView's history.
            finish();

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Destroying frees the WebView's resources, and clearing the field makes later null checks
        // skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


}
