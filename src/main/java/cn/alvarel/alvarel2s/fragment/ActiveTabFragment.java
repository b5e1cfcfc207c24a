/*
 * Web tab of an activity page that becomes its host's back-press handler while visible. It
 * registers itself either when created already visible or when made visible later. Because of
 * this, the interceptor always belongs to the tab shown last.
 */
package cn.alvarel.alvarel2s.fragment;

import android.os.Bundle;

import cn.alvarel.alvarel2s.activity.ActiveMainActivity;

import org.androidannotations.annotations.EFragment;

/**
 * 活动的网页标签(活动详情及各功能模块). While shown it is ActiveMainActivity's ExitInterceptor: back
 * steps back in the page's history and leaves the activity only when there is none.
 */
@EFragment
public class ActiveTabFragment extends WebPageFragment {

    public static ActiveTabFragment_ newInstance(String url) {
        return withUrl(new ActiveTabFragment_(), url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a tab that was visible before its activity existed, when setUserVisibleHint could
        // not register.
        if (getUserVisibleHint()) {
            registerExitInterceptor();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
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
