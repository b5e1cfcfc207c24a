/*
 * Holds one classroom lesson in the feed: the lesson id (field spelled lession_id), the lesson
 * name and the course name.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 课堂 (feed detail of function 24).
 */
public class KeTangModel {
    private int lession_id;
    private String name;
    private String course_name;

    public int getLession_id() {
        return lession_id;
    }

    public String getName() {
        return name;
    }

    public String getCourse_name() {
        return course_name;
    }
}
