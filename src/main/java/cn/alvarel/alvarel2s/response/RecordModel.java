package cn.alvarel.alvarel2s.response;

import java.io.Serializable;
import java.util.List;

/**
 * 成长记录 菜单. The list is cached with CacheCleaner, so ListBean is Serializable.
 */
public class RecordModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable for the cache; a field of a type that is not serializable would make writing
     * the cache fail.
     */
    public static class ListBean implements Serializable {
        private int function_id;
        private String function_name;

        public int getFunction_id() {
            return function_id;
        }

        public String getFunction_name() {
            return function_name;
        }
    }
}
