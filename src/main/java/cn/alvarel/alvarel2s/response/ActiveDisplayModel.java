/*
 * Holds the function modules returned for an activity, each with an int id, a function name and an
 * int display flag, all read-only.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 活动的功能模块 (activity/student_function_display); display 1 shows the tab.
 */
public class ActiveDisplayModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String function_name;
        private int display;

        public int getId() {
            return id;
        }

        public String getFunction_name() {
            return function_name;
        }

        public int getDisplay() {
            return display;
        }
    }
}
