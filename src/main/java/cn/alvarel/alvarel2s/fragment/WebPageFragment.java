/*
 * Base for web tabs. A subclass factory stores a URL through withUrl. onCreateView then builds a
 * ProgressWebView with JavaScript on, loads that URL and keeps the view in webView for subclasses.
 */
package cn.alvarel.alvarel2s.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseFragment;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

/**
 * A tab showing the web page of its "url" argument; links open in the same view.
 */
public class WebPageFragment extends BaseFragment {
    protected ProgressWebView webView;

    static <T extends Fragment> T withUrl(T fragment, String url) {
        // The URL lives in the arguments bundle, so it is still there when the system recreates
        // the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built each time the fragment's view is created, so returning to the tab
        // reloads the page.
        webView = new ProgressWebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Requires arguments set by withUrl; without them getArguments() is null.
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
