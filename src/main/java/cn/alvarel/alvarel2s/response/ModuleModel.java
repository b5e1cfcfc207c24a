/*
 * Only wraps ListEntity, a tab built in code from a module id and a name. Both values are fixed
 * once the tab is constructed.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 页面的标签 (tab id and title).
 */
public class ModuleModel {

    public static class ListEntity {
        private int module_id;
        private String module_name;

        public ListEntity(int module_id, String module_name) {
            this.module_id = module_id;
            this.module_name = module_name;
        }

        public int getModule_id() {
            return module_id;
        }

        public String getModule_name() {
            return module_name;
        }
    }
}
