package cn.alvarel.alvarel2s.fragment;

import android.os.Bundle;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseFragment;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 成长档案的一个标签页(学业水平、体质健康、综合评价)
 */
@EFragment(R.layout.fragment_web)
public class GrowthWebFragment extends BaseFragment {

    @ViewById(R.id.webView)
    ProgressWebView webView;

    public static GrowthWebFragment_ newInstance(String url) {
        GrowthWebFragment_ fragment = new GrowthWebFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void loadPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
    }
}
