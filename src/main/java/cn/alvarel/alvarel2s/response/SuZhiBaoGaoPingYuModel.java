package cn.alvarel.alvarel2s.response;

/**
 * 素质报告单评语: the parent's opinion and the student's.
 */
public class SuZhiBaoGaoPingYuModel {
    private String opinion;
    /**
     * Never set here, so it is null until the answer fills it.
     */
    private String student_opinion;

    public String getOpinion() {
        return opinion;
    }

    public String getStudent_opinion() {
        return student_opinion;
    }
}
