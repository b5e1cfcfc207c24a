package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 学年列表 of the quality report (record/archives_diathesis/term_list): each school year with its
 * semesters, visible 1 when that semester's report can be shown.
 */
public class StudentXueNian {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int term_id;
        /**
         * Null unless the answer fills it.
         */
        private List<SemesterBean> semester_list;

        public int getTerm_id() {
            return term_id;
        }

        public List<SemesterBean> getSemester_list() {
            return semester_list;
        }

        public static class SemesterBean {
            /**
             * Compared with 1; a missing key gives 0, so that semester is not treated as visible.
             */
            private int visible;

            public int getVisible() {
                return visible;
            }
        }
    }
}
