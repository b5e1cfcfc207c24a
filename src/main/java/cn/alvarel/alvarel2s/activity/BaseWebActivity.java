package cn.alvarel.alvarel2s.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

/**
 * The web screens: a page loaded in a ProgressWebView under the toolbar. The title is the given one,
 * or the page's own when none is given. Links stay in the page; app links (alvarel2s://..) open
 * their screen. Back steps back in the page's history first.
 */
public class BaseWebActivity extends BaseToolbarActivity {
    private ProgressWebView webView;

    protected void loadPage(ProgressWebView webView, String title, String url) {
        // Kept for onBackPressed. Until loadPage runs it is null, and back simply leaves the
        // screen.
        this.webView = webView;
        // With no title given, the toolbar shows every title the page reports.
        if (TextUtils.isEmpty(title)) {
            webView.setOnWebViewTitleListener(new ProgressWebView.TitleListener() {
                @Override
                public void onTitleReceived(String pageTitle) {
                    setToolbarTitle(pageTitle);
                }
            });
        } else {
            setToolbarTitle(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Both http and https links start with "http" and stay in the WebView.
                if (link.startsWith("http")) {
                    return false;
                }
                // Any other scheme goes to the system. If no app handles it, the link is logged
                // and dropped; returning true keeps the WebView from loading it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
