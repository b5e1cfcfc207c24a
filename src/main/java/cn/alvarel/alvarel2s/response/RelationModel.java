package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 关系列表: the schools the account belongs to, each with its route gateway code and token.
 */
public class RelationModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String school_code;
        /**
         * Code and token come as a pair per school, so switching school means switching both.
         */
        private String school_token;

        public String getSchool_code() {
            return school_code;
        }

        public String getSchool_token() {
            return school_token;
        }
    }
}
