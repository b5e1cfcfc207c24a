package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 课堂练习, titled by the function name the study menu hands it.
 */
@EActivity(R.layout.activity_info)
public class KeTangLianXiActivity extends BaseToolbarActivity {

    @Extra("function_name")
    String functionName;

    @AfterViews
    void initViews() {
        setToolbarTitle(functionName);
    }
}
