/*
 * Read-only holder for one exam result in the feed. It holds the exam name and type, the total and
 * average scores as text, a flag for showing the total, and one CourseBean per course.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 考试成绩 (feed detail of function 11).
 */
public class ExamCenterModel {
    private String name;
    private String type_name;
    /**
     * Kept apart from total_score, which is stored whatever value this flag holds.
     */
    private int show_total_score;
    private String total_score;
    private String avg_score;
    private List<CourseBean> course;

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public int getShow_total_score() {
        return show_total_score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    /**
     * One course's row in the exam: its name, attendance, type id and type name, and the score as
     * text.
     */
    public static class CourseBean {
        private String course_name;
        private int attend;
        private int type_id;
        private String type_name;
        private String score;

        public String getCourse_name() {
            return course_name;
        }

        public int getAttend() {
            return attend;
        }

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getScore() {
            return score;
        }
    }
}
