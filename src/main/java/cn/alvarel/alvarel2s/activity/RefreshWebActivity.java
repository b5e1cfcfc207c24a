package cn.alvarel.alvarel2s.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A web page (exam and quiz reports, pushed pages) titled by the page; pulling down reloads it, the
 * page's progress bar showing the load.
 */
@EActivity(R.layout.activity_refresh_web)
public class RefreshWebActivity extends BaseWebActivity {

    @ViewById(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @Extra("url")
    String url;

    @AfterViews
    void initViews() {
        // A null title leaves the title to the page, as the class comment says.
        loadPage(webView, null, url);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner stops at once instead of waiting for the reload. The page's progress
                // bar shows the load.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
