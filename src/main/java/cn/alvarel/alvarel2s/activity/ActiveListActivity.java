package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The activity list page of one activity type: 1 德育活动 (development menu), 2 学科活动 (study menu),
 * named as ActiveMainActivity names the types.
 */
@EActivity(R.layout.activity_web_view)
public class ActiveListActivity extends BaseWebActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @Extra("Active_Type")
    int activeType;

    @Extra("url")
    String url;

    @AfterViews
    void initViews() {
        // Any type other than 2 gets 德育活动. The title is never empty, so the page's own title is
        // not shown.
        loadPage(webView, activeType == 2 ? "学科活动" : "德育活动", url);
    }
}
