/*
 * Holds a guided-study lesson's status answer as four read-only ints: exist_subject, status,
 * finish and correct.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 导学课时状态 (guiding_new/student/curricula_status).
 */
public class DaoxueStatusModel {
    private int exist_subject;
    private int status;
    private int finish;
    private int correct;

    public int getExist_subject() {
        return exist_subject;
    }

    public int getStatus() {
        return status;
    }

    public int getFinish() {
        return finish;
    }

    public int getCorrect() {
        return correct;
    }
}
