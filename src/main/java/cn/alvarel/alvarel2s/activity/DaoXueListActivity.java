package cn.alvarel.alvarel2s.activity;

import android.widget.TextView;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 导学课程列表 of one special (an online guide from the feed, or a push): titled "course special", it
 * shows the course and special it is handed.
 */
@EActivity(R.layout.activity_info)
public class DaoXueListActivity extends BaseToolbarActivity {

    @ViewById(R.id.tvInfo)
    TextView infoView;

    @Extra("course_id")
    String courseId;

    @Extra("special_id")
    String specialId;

    @Extra("is_toa")
    String isToa;

    @Extra("course_name")
    String courseName;

    @Extra("name")
    String name;

    @AfterViews
    void initViews() {
        // A missing extra prints as "null". For example, course_name 数学 with name 专题一 gives "数学
        // 专题一".
        setToolbarTitle(courseName + " " + name);
        infoView.setText("课程：" + courseName + "（" + courseId + "）\n"
                + "专题：" + name + "（" + specialId + "）\n"
                + "is_toa：" + isToa);
    }
}
