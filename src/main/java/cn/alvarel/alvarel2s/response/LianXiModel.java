package cn.alvarel.alvarel2s.response;

/**
 * 作业练习 (feed detail of function 10). Times are unix seconds (or millis) as text.
 */
public class LianXiModel {
    private String course_name;
    /**
     * Times are text; a 10-digit value is seconds and a 13-digit one millis, so check the length
     * before converting.
     */
    private String start_time;
    private String end_time;
    private String content;

    public String getCourse_name() {
        return course_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }
}
