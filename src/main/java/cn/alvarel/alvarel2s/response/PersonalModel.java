/*
 * Holds the signed-in student's profile. The top level has the school name and stage; Details has
 * the student, user, class and grade ids, plus the name, sex, avatar and the grade and class
 * names.
 */
package cn.alvarel.alvarel2s.response;

/**
 * 个人信息 (the signed-in student).
 */
public class PersonalModel {
    private String school_name;
    private int stage;
    private Details details;

    public String getSchool_name() {
        return school_name;
    }

    public int getStage() {
        return stage;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        /**
         * student_id and student_uid are separate ids, and neither is derived from the other here.
         */
        private int student_id;
        private int student_uid;
        private int class_id;
        private int grade_id;
        private String name;
        private int sex;
        private String avatar;
        private String grade_name;
        private String class_name;

        public int getStudent_id() {
            return student_id;
        }

        public int getStudent_uid() {
            return student_uid;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Avatar is the only mutable field, so a new picture can be set on the held profile
         * without rebuilding it.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
