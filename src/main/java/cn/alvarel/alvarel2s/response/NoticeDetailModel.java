/*
 * Holds a notice's full detail: title, content, the posting teacher's name, sex and avatar, a
 * create time, a thumbnail, the like and comment counts, this student's like flag and the comment
 * list. Every field is read-only, so a changed count can only come from a fresh model.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 通知详情 (pm_new/notice_detail, and the answer of notice_zan / notice_comment): is_zan 1 when this
 * student likes the notice.
 */
public class NoticeDetailModel {
    private String title;
    private String content;
    private String teacher_name;
    private int sex;
    private String avatar;
    private long create;
    private String thum;
    private int zan_num;
    private int is_zan;
    private int comment_num;
    private List<CommentEntity> comments;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreate() {
        return create;
    }

    public String getThum() {
        return thum;
    }

    public int getZan_num() {
        return zan_num;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public int getComment_num() {
        return comment_num;
    }

    public List<CommentEntity> getComments() {
        return comments;
    }

    /**
     * One comment: the commenter's name and the comment text.
     */
    public static class CommentEntity {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
