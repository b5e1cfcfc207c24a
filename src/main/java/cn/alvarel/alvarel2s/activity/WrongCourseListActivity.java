package cn.alvarel.alvarel2s.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.response.StudentMenuModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 错题本: the student's courses (the study menu's course list), titled by the function name.
 */
@EActivity(R.layout.activity_course_list)
public class WrongCourseListActivity extends BaseToolbarActivity {

    @ViewById(R.id.courseList)
    ListView courseList;

    @Extra("course_list")
    ArrayList<StudentMenuModel.StudiesEntity.CourseEntity> courses;

    @Extra("function_name")
    String functionName;

    @AfterViews
    void initViews() {
        setToolbarTitle(functionName);
        List<String> names = new ArrayList<>();
        if (courses != null) {
            for (StudentMenuModel.StudiesEntity.CourseEntity course : courses) {
                names.add(course.getCourse_name());
            }
        }
        courseList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
