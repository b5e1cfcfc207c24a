/*
 * Read-only holder for one quiz result in the feed: the quiz and course names, the type, the class
 * average and the student's own score, plus attend, mode and a line id with its name.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 测验成绩 (feed detail of function 30).
 */
public class CeYanCenterModel {
    private String name;
    private String course_name;
    private String type_name;
    /**
     * Scores are kept as strings, so they arrive as the server formatted them and are not computed
     * with here.
     */
    private String class_avg_score;
    private int attend;
    private int mode;
    private int line_id;
    private String line_name;
    private String score;

    public String getName() {
        return name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getClass_avg_score() {
        return class_avg_score;
    }

    public int getAttend() {
        return attend;
    }

    public int getMode() {
        return mode;
    }

    public int getLine_id() {
        return line_id;
    }

    public String getLine_name() {
        return line_name;
    }

    public String getScore() {
        return score;
    }
}
