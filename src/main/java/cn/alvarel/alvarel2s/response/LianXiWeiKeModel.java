package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 错题的微课列表 (weike_new/list_question): uuid opens the micro-lesson, name is shown in the list.
 */
public class LianXiWeiKeModel {
    /**
     * Null unless the answer fills it.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        /**
         * Pass the uuid on unchanged.
         */
        private String uuid;
        private String name;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }
    }
}
