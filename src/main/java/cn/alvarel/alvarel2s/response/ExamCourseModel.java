/*
 * Holds the courses offered in the exam and quiz centre, each a read-only course_id with its name.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 考试/测验中心的课程 (exam/stu_exam_course_list).
 */
public class ExamCourseModel {
    private List<CourseBean> course;

    public List<CourseBean> getCourse() {
        return course;
    }

    public static class CourseBean {
        private int course_id;
        private String course_name;

        public int getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }
    }
}
