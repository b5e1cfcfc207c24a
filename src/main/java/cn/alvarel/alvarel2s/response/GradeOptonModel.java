/*
 * Holds the grade options, each with a grade id, a term id and a name. Only selected can change,
 * so a picker can mark the chosen row.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 年级选项 (record/grade_option). selected is kept by the screens, not sent by the server.
 */
public class GradeOptonModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int grade_id;
        private int term_id;
        private String name;
        /**
         * Defaults to false until setSelected is called.
         */
        private boolean selected;

        public int getGrade_id() {
            return grade_id;
        }

        public int getTerm_id() {
            return term_id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
