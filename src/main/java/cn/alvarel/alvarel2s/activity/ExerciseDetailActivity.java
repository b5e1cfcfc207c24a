/*
 * Shows one exercise page in the web screen, picked by the exercise_id query parameter.
 */
package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 作业练习详情: the exercise page (the same page ErrorLianXiReviseActivity opens for type 0), titled by
 * the course name.
 */
@EActivity(R.layout.activity_web_view)
public class ExerciseDetailActivity extends BaseWebActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    /**
     * Appended to the page address as exercise_id.
     */
    @Extra("Exercise_id")
    int exerciseId;

    @Extra("Course_name")
    String courseName;

    @AfterViews
    void initViews() {
        // The course name is given as the title, so the page's own title is used only when that
        // name is empty.
        loadPage(webView, courseName,
                "http://school.example/app/exercise/app_exercise/exercise?exercise_id=" + exerciseId);
    }
}
