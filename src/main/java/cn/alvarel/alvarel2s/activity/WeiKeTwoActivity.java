package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 文档查看 (classroom error-book k12tos links): the "url" page titled by the "title" extra.
 */
@EActivity(R.layout.activity_web_view)
public class WeiKeTwoActivity extends BaseWebActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @Extra("url")
    String url;

    @Extra("title")
    String title;

    @AfterViews
    void initViews() {
        loadPage(webView, title, url);
    }
}
