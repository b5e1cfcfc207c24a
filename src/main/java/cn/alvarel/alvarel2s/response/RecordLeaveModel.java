package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 请假统计 of a school year (record/leave), one row a semester.
 */
public class RecordLeaveModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String sem_name;
        /**
         * A missing key reads as 0, the same as no leave taken.
         */
        private int count;

        public String getSem_name() {
            return sem_name;
        }

        public int getCount() {
            return count;
        }
    }
}
