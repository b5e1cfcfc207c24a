/*
 * Holds only the current school year's term_id.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 当前学年 (term info).
 */
public class TermModel {
    private int term_id;

    public int getTerm_id() {
        return term_id;
    }
}
