/*
 * Holds the academic-level and overall-development menus under one studies object: function groups
 * whose items can be flagged as headers, colligate entries with a url, and the course list. Every
 * nested class is Serializable, so the whole StudiesEntity graph can be cached or put into extras.
 * A nested type added without Serializable would throw when an instance of it is serialized.
 */
package cn.alvarel.alvarel2s.response;

import java.io.Serializable;
import java.util.List;

/**
 * 学业水平 / 综合发展 菜单. StudiesEntity is cached with CacheCleaner and its course list goes
 * into extras, so the entities are Serializable.
 */
public class StudentMenuModel {
    private StudiesEntity studies;

    public StudiesEntity getStudies() {
        return studies;
    }

    public static class StudiesEntity implements Serializable {
        private List<FunctionEntity> function;
        private List<ColligateEntity> colligate;
        private List<CourseEntity> course;

        public List<FunctionEntity> getFunction() {
            return function;
        }

        public List<ColligateEntity> getColligate() {
            return colligate;
        }

        public List<CourseEntity> getCourse() {
            return course;
        }

        /**
         * Wraps a list of items, so each function group is one FunctionEntity.
         */
        public static class FunctionEntity implements Serializable {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean implements Serializable {
                private int function_id;
                private String function_name;
                private String url;
                private int count;
                /**
                 * Defaults to false. setHeader flips it, so one item type can also mark group
                 * headings in a list.
                 */
                private boolean header;

                public int getFunction_id() {
                    return function_id;
                }

                public String getFunction_name() {
                    return function_name;
                }

                public String getUrl() {
                    return url;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public boolean isHeader() {
                    return header;
                }

                public void setHeader(boolean header) {
                    this.header = header;
                }
            }
        }

        /**
         * Flat entry with a function id, a name and a url, with no nesting.
         */
        public static class ColligateEntity implements Serializable {
            private int function_id;
            private String function_name;
            private String url;

            public int getFunction_id() {
                return function_id;
            }

            public String getFunction_name() {
                return function_name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Holds a course_id and a name, the same shape as ExamCourseModel.CourseBean but a
         * separate Serializable type.
         */
        public static class CourseEntity implements Serializable {
            private int course_id;
            private String course_name;

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }
        }
    }
}
