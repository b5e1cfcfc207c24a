/*
 * Holds one moral-education or subject activity in the feed: the title, subclass and type names, a
 * ready-made start-end time string, class and comment index ids, and a read flag.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 德育/学科活动 (feed detail of functions 6 and 7).
 */
public class MoralActiveModel {
    private String title;
    private String subclass_name;
    private String type_name;
    private String start_end_time;
    private int class_id;
    private int comment_index_id;
    private int is_read;

    public String getTitle() {
        return title;
    }

    public String getSubclass_name() {
        return subclass_name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getStart_end_time() {
        return start_end_time;
    }

    public int getClass_id() {
        return class_id;
    }

    public int getComment_index_id() {
        return comment_index_id;
    }

    public int getIs_read() {
        return is_read;
    }

    /**
     * The only setter, so the read state is the one field a row can change after parsing.
     */
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
