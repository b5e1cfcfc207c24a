/*
 * Holds a class's course list. Entries can also be built in code with a selected flag, and setList
 * replaces the whole list at once.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 班级课程列表
 */
public class CourseModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private int course_id;
        private String course_name;
        private boolean selected;

        public ListEntity(int course_id, String course_name, boolean selected) {
            this.course_id = course_id;
            this.course_name = course_name;
            this.selected = selected;
        }
    }
}
