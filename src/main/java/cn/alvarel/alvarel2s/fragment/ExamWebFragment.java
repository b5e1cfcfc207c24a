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
 * 考试/测验中心一门课程的页面
 */
@EFragment(R.layout.fragment_web)
public class ExamWebFragment extends BaseFragment {

    @ViewById(R.id.webView)
    ProgressWebView webView;

    public static ExamWebFragment_ newInstance(String url) {
        ExamWebFragment_ fragment = new ExamWebFragment_();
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
