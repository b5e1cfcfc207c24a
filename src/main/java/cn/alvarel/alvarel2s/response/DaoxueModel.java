/*
 * Read-only holder for one guided-study item in the feed. It carries the course, special topic and
 * class ids with their names, the guiding type, and the curricula unit's id, name and counts.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 导学 (feed detail of function 13). guiding_type 0 is a single lesson, other types a course of lessons.
 */
public class DaoxueModel {
    private int course_id;
    private String course_name;
    private int special_id;
    private String special_name;
    private int guiding_type;
    /**
     * is_toa is an int flag kept exactly as the server sends it.
     */
    private int is_toa;
    private int class_id;
    private int curricula_id;
    private String curricula_name;
    /**
     * curricula_hour, curricula_num and curricula_question_num are plain counts as sent; nothing
     * here derives or checks them against each other.
     */
    private int curricula_hour;
    private int curricula_num;
    private int curricula_question_num;

    public int getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getSpecial_id() {
        return special_id;
    }

    public String getSpecial_name() {
        return special_name;
    }

    public int getGuiding_type() {
        return guiding_type;
    }

    public int getIs_toa() {
        return is_toa;
    }

    public int getClass_id() {
        return class_id;
    }

    public int getCurricula_id() {
        return curricula_id;
    }

    public String getCurricula_name() {
        return curricula_name;
    }

    public int getCurricula_hour() {
        return curricula_hour;
    }

    public int getCurricula_num() {
        return curricula_num;
    }

    public int getCurricula_question_num() {
        return curricula_question_num;
    }
}
