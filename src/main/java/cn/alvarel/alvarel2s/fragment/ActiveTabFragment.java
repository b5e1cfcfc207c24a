package cn.alvarel.alvarel2s.fragment;

import android.os.Bundle;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseFragment;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.activity.ActiveMainActivity;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 活动的网页标签(活动详情及各功能模块). While shown it is ActiveMainActivity's ExitInterceptor: back steps back in the page's
 * history and leaves the activity only when there is none.
 */
@EFragment(R.layout.fragment_web)
public class ActiveTabFragment extends BaseFragment {

    @ViewById(R.id.webView)
    ProgressWebView webView;

    public static ActiveTabFragment_ newInstance(String url) {
        ActiveTabFragment_ fragment = new ActiveTabFragment_();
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
        if (getUserVisibleHint()) {
            registerExitInterceptor();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && webView != null) {
            registerExitInterceptor();
        }
    }

    private void registerExitInterceptor() {
        ((ActiveMainActivity) getActivity()).setExitInterceptor(new ActiveMainActivity.ExitInterceptor() {
            @Override
            public boolean canExit() {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return false;
                }
                return true;
            }
        });
    }
}
