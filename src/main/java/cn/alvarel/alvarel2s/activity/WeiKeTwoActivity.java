package cn.alvarel.alvarel2s.activity;

import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 文档/微课查看: loads the "url" extra, titled by the "title" extra.
 */
@EActivity(R.layout.activity_weike_two)
public class WeiKeTwoActivity extends BaseToolbarActivity {

    @ViewById(R.id.webView)
    ProgressWebView webView;

    @AfterViews
    void initViews() {
        setToolbarTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
