package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A web page of the study and record menus (the primary-school pages, the schedule, the student card),
 * titled by the "title" extra when given, else by the page.
 */
@EActivity(R.layout.activity_web_view)
public class WebViewForOneActivity extends BaseWebActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @Extra("url")
    String url;

    @Extra("title")
    String title;

    /**
     * Runs after the views are injected, so webView is set.
     */
    @AfterViews
    void initViews() {
        // title is null when no "title" extra is given, and then the page titles itself.
        loadPage(webView, title, url);
    }
}
