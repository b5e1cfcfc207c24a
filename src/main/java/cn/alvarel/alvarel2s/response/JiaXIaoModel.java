/*
 * Holds one home-school notice in the feed. The comment count, like count and read flag have
 * setters, so a row can be updated in place after an action; the rest stays as parsed.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 家校通知 (feed detail of function 1).
 */
public class JiaXIaoModel {
    private int aid;
    private String thum;
    private String content;
    private int exist_voice;
    private int exist_vote;
    private int comment_num;
    private int zan_num;
    /**
     * is_read is an int flag, not a boolean, and setIs_read overwrites it with whatever value is
     * given.
     */
    private int is_read;

    public int getAid() {
        return aid;
    }

    public String getThum() {
        return thum;
    }

    public String getContent() {
        return content;
    }

    public int getExist_voice() {
        return exist_voice;
    }

    public int getExist_vote() {
        return exist_vote;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
