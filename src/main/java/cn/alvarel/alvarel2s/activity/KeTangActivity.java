package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.R;

import org.androidannotations.annotations.EActivity;

/**
 * 课堂: the student's courses (the study menu's course list), shown as ExerciseIndexActivity shows them.
 */
@EActivity(R.layout.activity_course_list)
public class KeTangActivity extends ExerciseIndexActivity {
}
