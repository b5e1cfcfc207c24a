/*
 * Holds the school's activity categories. Entries can also be built in code with a type and a
 * selected flag, and setActivity_category swaps the whole list.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 学校信息: the feed's activity categories.
 */
public class SchoolInfoModel {
    private List<ActivityCategoryEntity> activity_category;

    public List<ActivityCategoryEntity> getActivity_category() {
        return activity_category;
    }

    public void setActivity_category(List<ActivityCategoryEntity> activity_category) {
        this.activity_category = activity_category;
    }

    public static class ActivityCategoryEntity {
        private int id;
        private int type;
        private String name;
        private boolean selected;

        /**
         * Argument order is id, type, name, selected. Because id and type are both int, passing
         * them swapped still compiles.
         */
        public ActivityCategoryEntity(int id, int type, String name, boolean selected) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.selected = selected;
        }
    }
}
