package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A web page titled by the page itself (心理健康 pages of the feed and the development menu).
 */
@EActivity(R.layout.activity_web_view)
public class WebViewTwoActivity extends BaseWebActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @Extra("url")
    String url;

    @AfterViews
    void initViews() {
        // A null title lets the page title itself. No "title" extra is read here.
        loadPage(webView, null, url);
    }
}
