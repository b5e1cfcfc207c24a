package cn.alvarel.alvarel2s.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * 成长档案的第四个标签页: 综合实践, the same archive page family as its three siblings.
 */
@EFragment
public class GrowthPracticeFragment extends WebPageFragment {

    public static GrowthPracticeFragment_ newInstance(String gradeId, String studentId) {
        // Note the order: %1$s is studentId, the second parameter. E.g. ("3", "42") gives
        // student_id=42&grade_id=3. Values are not URL-encoded.
        return withUrl(new GrowthPracticeFragment_(), String.format(
                "http://s.school.example/app/archives/app_archives/practices?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
    }
}
