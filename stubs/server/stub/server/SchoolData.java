package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school's servers behind the route gateway (which cannot be had): every answer is
 * computed from stubs/server/school-data.json and the request. The student is the one of the
 * relation named by the k12code/k12token headers; ids sent as params filter the data; the feed is
 * paged by last_id (5 rows a page, last_id -1 after the last page); likes, comments, read marks,
 * report opinions and password changes are kept in memory for the life of the JVM.
 * Answers are the envelope {"code","msg","data"}: 200 data, 204 no data, 400 wrong input,
 * 403 bad login/school token, 404 unknown k12url.
 */
final class SchoolData {

    static final int PAGE_SIZE = 5;

    private final JsonObject db;
    private final String fileBase;

    SchoolData(File dataFile, String fileBase) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            this.db = new JsonParser().parse(reader).getAsJsonObject();
        }
        this.fileBase = fileBase;
    }

    /** The relation whose school code and token match, or null. */
    synchronized JsonObject relation(String schoolCode, String schoolToken) {
        for (JsonElement e : db.getAsJsonArray("relations")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "school_code").equals(schoolCode) && str(r, "school_token").equals(schoolToken)) {
                return r;
            }
        }
        return null;
    }

    /** Answers one gateway call; relation is null when no school headers were sent. */
    synchronized JsonObject answer(String k12url, Map<String, String> p, JsonObject relation) {
        switch (k12url) {
            case "user/login":
                return login(p);
            case "user/relation_list":
                return relationList(p);
            case "school_public/class_course":
                return classCourse(p);
            case "activity/student_function_display":
                return functionDisplay(p);
            case "weike_new/list_question":
                return listQuestion(p);
            case "record/grade_option":
                return gradeOption(p);
            case "record/leave":
                return leave(p);
            case "record/archives_diathesis/term_list":
                return termList(p);
            case "record/archives_diathesis/connents_info":
                return opinions(p);
            case "record/archives_diathesis/opinion_edit":
                return editOpinion(p, "opinion");
            case "record/archives_diathesis/student_opinion_edit":
                return editOpinion(p, "student_opinion");
            case "exam/stu_exam_course_list":
                return examCourses(p);
            case "app_version/newest":
                return newestVersion(p);
            default:
                break;
        }
        if (relation == null) {
            if (isKnown(k12url)) {
                return envelope(403, "缺少学校凭证，请重新登录", JsonNull.INSTANCE);
            }
            return envelope(404, "接口不存在: " + k12url, JsonNull.INSTANCE);
        }
        JsonObject student = byId("students", "student_id", integer(relation, "student_id"));
        switch (k12url) {
            case "user/personal_info":
                return ok(personalInfo(student));
            case "school_public/term_info":
                return termInfo(student);
            case "school_public/school_info":
                return schoolInfo(student);
            case "school_public/2c_app_studies_menu":
                return studiesMenu(student);
            case "school_public/2c_app_growth_menu":
                JsonObject growth = new JsonObject();
                growth.add("list", db.getAsJsonObject("menus").get("growth").deepCopy());
                return ok(growth);
            case "pm_new/list_app_v5_1":
                return feed(student, p);
            case "guiding_new/student/curricula_status":
                return curriculaStatus(student, p);
            case "pm_new/notice_detail":
                return notice(student, p, "detail");
            case "pm_new/notice_zan":
                return notice(student, p, "zan");
            case "pm_new/notice_comment":
                return notice(student, p, "comment");
            case "user/password_edit":
                return editPassword(relation, p);
            default:
                return envelope(404, "接口不存在: " + k12url, JsonNull.INSTANCE);
        }
    }

    private static boolean isKnown(String k12url) {
        return k12url.startsWith("user/") || k12url.startsWith("school_public/") || k12url.startsWith("pm_new/")
                || k12url.startsWith("guiding_new/");
    }

    // ---- sign-in ----

    private JsonObject login(Map<String, String> p) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "account").equals(p.get("account")) && str(u, "password_md5").equals(p.get("password"))) {
                JsonObject user = new JsonObject();
                user.addProperty("user_id", integer(u, "user_id"));
                user.addProperty("token", str(u, "token"));
                user.addProperty("file", fileBase);
                user.addProperty("file_up", fileBase);
                return ok(user);
            }
        }
        return envelope(400, "账号或密码错误", JsonNull.INSTANCE);
    }

    private JsonObject relationList(Map<String, String> p) {
        JsonObject user = userByToken(p.get("token"));
        if (user == null) {
            return envelope(403, "登录已失效，请重新登录", JsonNull.INSTANCE);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("relations")) {
            JsonObject r = e.getAsJsonObject();
            if (integer(r, "user_id") == integer(user, "user_id")) {
                JsonObject student = byId("students", "student_id", integer(r, "student_id"));
                JsonObject item = new JsonObject();
                item.addProperty("school_code", str(r, "school_code"));
                item.addProperty("school_token", str(r, "school_token"));
                item.addProperty("student_id", integer(r, "student_id"));
                item.addProperty("student_name", str(student, "name"));
                item.addProperty("school_name", str(byKey("schools", "school_code", str(r, "school_code")), "school_name"));
                list.add(item);
            }
        }
        return list.size() == 0 ? noData() : ok(wrapList(list));
    }

    private JsonObject userByToken(String token) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "token").equals(token)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject editPassword(JsonObject relation, Map<String, String> p) {
        JsonObject user = byId("users", "user_id", integer(relation, "user_id"));
        if (!str(user, "password_md5").equals(p.get("old_password"))) {
            return envelope(400, "原密码错误", JsonNull.INSTANCE);
        }
        user.addProperty("password_md5", p.get("new_password"));
        return envelope(200, "修改成功", JsonNull.INSTANCE);
    }

    // ---- student and school ----

    private JsonObject personalInfo(JsonObject student) {
        JsonObject school = byKey("schools", "school_code", str(student, "school_code"));
        JsonObject clazz = byId("classes", "class_id", integer(student, "class_id"));
        int gradeId = integer(currentGrade(student), "grade_id");
        JsonObject details = new JsonObject();
        details.addProperty("student_id", integer(student, "student_id"));
        details.addProperty("student_uid", integer(student, "student_uid"));
        details.addProperty("class_id", integer(student, "class_id"));
        details.addProperty("grade_id", gradeId);
        details.addProperty("name", str(student, "name"));
        details.addProperty("sex", integer(student, "sex"));
        details.addProperty("avatar", str(student, "avatar"));
        details.addProperty("grade_name", str(byId("grades", "grade_id", gradeId), "name"));
        details.addProperty("class_name", str(clazz, "class_name"));
        JsonObject personal = new JsonObject();
        personal.addProperty("school_name", str(school, "school_name"));
        personal.addProperty("school_code", str(school, "school_code"));
        personal.addProperty("stage", integer(school, "stage"));
        personal.add("details", details);
        return personal;
    }

    private static JsonObject currentGrade(JsonObject student) {
        return student.getAsJsonArray("grade_history").get(0).getAsJsonObject();
    }

    private JsonObject termInfo(JsonObject student) {
        JsonObject school = byKey("schools", "school_code", str(student, "school_code"));
        JsonObject term = new JsonObject();
        term.addProperty("term_id", integer(school, "term_id"));
        term.addProperty("term_name", str(byId("terms", "term_id", integer(school, "term_id")), "name"));
        return ok(term);
    }

    private JsonObject schoolInfo(JsonObject student) {
        JsonObject school = byKey("schools", "school_code", str(student, "school_code"));
        JsonObject info = new JsonObject();
        info.addProperty("school_code", str(school, "school_code"));
        info.addProperty("school_name", str(school, "school_name"));
        if (school.has("activity_category")) {
            info.add("activity_category", school.get("activity_category").deepCopy());
        }
        return ok(info);
    }

    private JsonObject classCourse(Map<String, String> p) {
        JsonObject clazz = byId("classes", "class_id", param(p, "class_id"));
        if (clazz == null) {
            return noData();
        }
        return ok(wrapList(classCourses(clazz)));
    }

    private JsonArray classCourses(JsonObject clazz) {
        JsonArray list = new JsonArray();
        for (JsonElement id : clazz.getAsJsonArray("course_ids")) {
            list.add(byId("courses", "course_id", id.getAsInt()).deepCopy());
        }
        return list;
    }

    private JsonObject studiesMenu(JsonObject student) {
        JsonObject menus = db.getAsJsonObject("menus");
        JsonArray groups = menus.getAsJsonArray("studies").deepCopy();
        List<JsonObject> rows = visibleFeed(student);
        for (JsonElement group : groups) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("list")) {
                int functionId = integer(item.getAsJsonObject(), "function_id");
                int count = 0;
                for (JsonObject row : rows) {
                    if (integer(row, "function_id") == functionId) {
                        count++;
                    }
                }
                item.getAsJsonObject().addProperty("count", count);
            }
        }
        JsonObject studies = new JsonObject();
        studies.add("function", groups);
        studies.add("colligate", menus.get("colligate").deepCopy());
        studies.add("course", classCourses(byId("classes", "class_id", integer(student, "class_id"))));
        JsonObject data = new JsonObject();
        data.add("studies", studies);
        return ok(data);
    }

    // ---- record / growth ----

    private JsonObject gradeOption(Map<String, String> p) {
        JsonObject student = byId("students", "student_id", param(p, "student_id"));
        if (student == null) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : student.getAsJsonArray("grade_history")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("grade_id", integer(h, "grade_id"));
            item.addProperty("term_id", integer(h, "term_id"));
            item.addProperty("name", str(byId("grades", "grade_id", integer(h, "grade_id")), "name"));
            list.add(item);
        }
        return ok(wrapList(list));
    }

    private JsonObject leave(Map<String, String> p) {
        int studentId = param(p, "student_id");
        int gradeId = param(p, "grade_id");
        JsonObject student = byId("students", "student_id", studentId);
        JsonArray list = new JsonArray();
        JsonObject history = student == null ? null : gradeHistory(student, gradeId);
        if (history == null) {
            return ok(wrapList(list));
        }
        int begun = history.has("semesters") ? integer(history, "semesters") : Integer.MAX_VALUE;
        for (JsonElement e : db.getAsJsonArray("semesters")) {
            JsonObject semester = e.getAsJsonObject();
            if (integer(semester, "semester_id") > begun) {
                continue;
            }
            int count = 0;
            for (JsonElement l : db.getAsJsonArray("leaves")) {
                JsonObject leave = l.getAsJsonObject();
                if (integer(leave, "student_id") == studentId && integer(leave, "grade_id") == gradeId
                        && integer(leave, "semester_id") == integer(semester, "semester_id")) {
                    count++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("semester_id", integer(semester, "semester_id"));
            item.addProperty("sem_name", str(semester, "name"));
            item.addProperty("count", count);
            list.add(item);
        }
        return ok(wrapList(list));
    }

    /** The student's grade_history entry for the grade, or null. */
    private static JsonObject gradeHistory(JsonObject student, int gradeId) {
        for (JsonElement e : student.getAsJsonArray("grade_history")) {
            if (integer(e.getAsJsonObject(), "grade_id") == gradeId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Every school year of the student's grade history (the screen switches years locally, so
     * grade_id does not filter), each with the student's report rows of that year in semester
     * order; visible is the row's flag (1 unless the data says 0).
     */
    private JsonObject termList(Map<String, String> p) {
        int studentId = param(p, "student_id");
        JsonObject student = byId("students", "student_id", studentId);
        if (student == null) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonElement h : student.getAsJsonArray("grade_history")) {
            int termId = integer(h.getAsJsonObject(), "term_id");
            JsonArray semesters = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("semesters")) {
                int semesterId = integer(e.getAsJsonObject(), "semester_id");
                for (JsonElement r : db.getAsJsonArray("reports")) {
                    JsonObject report = r.getAsJsonObject();
                    if (integer(report, "student_id") == studentId && integer(report, "term_id") == termId
                            && integer(report, "semester_id") == semesterId) {
                        JsonObject item = new JsonObject();
                        item.addProperty("semester_id", semesterId);
                        item.addProperty("name", str(e.getAsJsonObject(), "name"));
                        item.addProperty("visible", report.has("visible") ? integer(report, "visible") : 1);
                        semesters.add(item);
                    }
                }
            }
            JsonObject term = new JsonObject();
            term.addProperty("term_id", termId);
            term.addProperty("term_name", str(byId("terms", "term_id", termId), "name"));
            term.add("semester_list", semesters);
            list.add(term);
        }
        return ok(wrapList(list));
    }

    private JsonObject opinionRecord(int studentId, int termId, boolean create) {
        JsonArray opinions = db.getAsJsonArray("opinions");
        for (JsonElement e : opinions) {
            JsonObject o = e.getAsJsonObject();
            if (integer(o, "student_id") == studentId && integer(o, "term_id") == termId) {
                return o;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("student_id", studentId);
        o.addProperty("term_id", termId);
        o.addProperty("opinion", "");
        o.addProperty("student_opinion", "");
        opinions.add(o);
        return o;
    }

    private JsonObject opinions(Map<String, String> p) {
        JsonObject record = opinionRecord(param(p, "student_id"), param(p, "term_id"), false);
        JsonObject data = new JsonObject();
        data.addProperty("opinion", record == null ? "" : str(record, "opinion"));
        data.addProperty("student_opinion", record == null ? "" : str(record, "student_opinion"));
        return ok(data);
    }

    private JsonObject editOpinion(Map<String, String> p, String field) {
        JsonObject record = opinionRecord(param(p, "student_id"), param(p, "term_id"), true);
        record.addProperty(field, p.get(field) == null ? "" : p.get(field));
        if (p.get("semester_id") != null && !p.get("semester_id").isEmpty()) {
            record.addProperty("semester_id", param(p, "semester_id"));
        }
        return envelope(200, "发表成功", JsonNull.INSTANCE);
    }

    // ---- study ----

    private JsonObject examCourses(Map<String, String> p) {
        JsonObject student = byId("students", "student_id", param(p, "student_id"));
        if (student == null) {
            return noData();
        }
        // courses of this school year's exams (type 0, feed function 11) or tests (type 1, function
        // 30) that the student attended
        int functionId = param(p, "type") == 1 ? 30 : 11;
        int termId = integer(byKey("schools", "school_code", str(student, "school_code")), "term_id");
        List<String> names = new ArrayList<>();
        for (JsonObject row : visibleFeed(student)) {
            if (integer(row, "function_id") != functionId || integer(row, "term_id") != termId) {
                continue;
            }
            JsonObject detail = row.getAsJsonObject("detail");
            if (functionId == 30) {
                if (integer(detail, "attend") == 1) {
                    names.add(str(detail, "course_name"));
                }
            } else {
                for (JsonElement c : detail.getAsJsonArray("course")) {
                    if (integer(c.getAsJsonObject(), "attend") == 1) {
                        names.add(str(c.getAsJsonObject(), "course_name"));
                    }
                }
            }
        }
        JsonArray course = new JsonArray();
        for (JsonElement c : classCourses(byId("classes", "class_id", integer(student, "class_id")))) {
            if (names.contains(str(c.getAsJsonObject(), "course_name"))) {
                course.add(c);
            }
        }
        if (course.size() == 0) {
            return noData();
        }
        JsonObject data = new JsonObject();
        data.add("course", course);
        return ok(data);
    }

    private JsonObject listQuestion(Map<String, String> p) {
        JsonObject question = byKey("questions", "uuid", p.get("uuid"));
        if (question == null || question.getAsJsonArray("weike").size() == 0) {
            return noData();
        }
        return ok(wrapList(question.getAsJsonArray("weike").deepCopy()));
    }

    private JsonObject curriculaStatus(JsonObject student, Map<String, String> p) {
        JsonObject curricula = byId("curricula", "curricula_id", param(p, "curricula_id"));
        if (curricula == null || integer(curricula, "class_id") != param(p, "class_id")) {
            return noData();
        }
        long now = System.currentTimeMillis() / 1000L;
        int status = now < curricula.get("start_time").getAsLong() ? 0
                : now <= curricula.get("end_time").getAsLong() ? 1 : 2;
        int finish = 0;
        int correct = 0;
        for (JsonElement e : curricula.getAsJsonArray("results")) {
            JsonObject result = e.getAsJsonObject();
            if (integer(result, "student_id") == integer(student, "student_id")) {
                finish = integer(result, "finish");
                correct = integer(result, "correct");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("exist_subject", integer(curricula, "exist_subject"));
        data.addProperty("status", status);
        data.addProperty("finish", finish);
        data.addProperty("correct", correct);
        return ok(data);
    }

    // ---- activities ----

    private JsonObject functionDisplay(Map<String, String> p) {
        JsonObject activity = byId("activities", "activity_id", param(p, "activity_id"));
        if (activity == null) {
            return noData();
        }
        return ok(wrapList(activity.getAsJsonArray("functions").deepCopy()));
    }

    // ---- feed ----

    private List<JsonObject> visibleFeed(JsonObject student) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("feed")) {
            JsonObject row = e.getAsJsonObject();
            boolean visible;
            if (row.has("leave")) {
                visible = integer(byId("leaves", "leave_id", integer(row, "leave")), "student_id") == integer(student, "student_id");
            } else {
                visible = integer(row, "class_id") == integer(student, "class_id");
            }
            if (visible) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> integer(b, "id") - integer(a, "id"));
        return rows;
    }

    private JsonObject feed(JsonObject student, Map<String, String> p) {
        int lastId = param(p, "last_id");
        if (lastId < 0) {
            return noData();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : visibleFeed(student)) {
            if (lastId == 0 || integer(row, "id") < lastId) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
            list.add(feedRow(student, row));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("last_id", rows.size() > PAGE_SIZE ? integer(rows.get(PAGE_SIZE - 1), "id") : -1);
        return ok(data);
    }

    private JsonObject feedRow(JsonObject student, JsonObject row) {
        int studentId = integer(student, "student_id");
        int functionId = integer(row, "function_id");
        JsonObject item = new JsonObject();
        JsonElement detail;
        JsonObject parameter = new JsonObject();
        int teacherId;
        long create;
        if (row.has("notice")) {
            JsonObject notice = byId("notices", "noticep_id", integer(row, "notice"));
            JsonObject d = new JsonObject();
            d.addProperty("aid", integer(notice, "aid"));
            d.addProperty("thum", str(notice, "thum"));
            d.addProperty("content", str(notice, "content"));
            d.addProperty("exist_voice", integer(notice, "exist_voice"));
            d.addProperty("exist_vote", integer(notice, "exist_vote"));
            d.addProperty("comment_num", notice.getAsJsonArray("comments").size());
            d.addProperty("zan_num", notice.getAsJsonArray("zan_student_ids").size());
            d.addProperty("is_read", contains(notice.getAsJsonArray("read_student_ids"), studentId) ? 1 : 0);
            detail = d;
            parameter.addProperty("noticep", integer(notice, "noticep_id"));
            teacherId = integer(notice, "teacher_id");
            create = notice.get("create").getAsLong();
        } else if (row.has("leave")) {
            JsonObject leave = byId("leaves", "leave_id", integer(row, "leave"));
            JsonObject d = new JsonObject();
            d.addProperty("begin_time", leave.get("begin_time").getAsLong());
            d.addProperty("end_time", leave.get("end_time").getAsLong());
            d.addProperty("status", integer(leave, "status"));
            d.addProperty("remark", str(leave, "remark"));
            detail = d;
            parameter.addProperty("leave", integer(leave, "leave_id"));
            teacherId = integer(leave, "teacher_id");
            create = leave.get("create").getAsLong();
        } else if (row.has("activity")) {
            JsonObject activity = byId("activities", "activity_id", integer(row, "activity"));
            JsonObject d = new JsonObject();
            d.addProperty("title", str(activity, "title"));
            d.addProperty("subclass_name", str(activity, "subclass_name"));
            d.addProperty("type_name", integer(activity, "type") == 1 ? "德育活动" : "学科活动");
            d.addProperty("start_end_time", str(activity, "start_end_time"));
            d.addProperty("class_id", integer(activity, "class_id"));
            d.addProperty("comment_index_id", integer(activity, "comment_index_id"));
            d.addProperty("is_read", contains(activity.getAsJsonArray("read_student_ids"), studentId) ? 1 : 0);
            detail = d;
            parameter.addProperty("activity", integer(activity, "activity_id"));
            teacherId = integer(activity, "teacher_id");
            create = row.get("create").getAsLong();
        } else if (row.has("curricula")) {
            JsonObject c = byId("curricula", "curricula_id", integer(row, "curricula"));
            JsonObject d = new JsonObject();
            d.addProperty("course_id", integer(c, "course_id"));
            d.addProperty("course_name", str(byId("courses", "course_id", integer(c, "course_id")), "course_name"));
            for (String key : new String[]{"special_id", "guiding_type", "is_toa", "class_id", "curricula_id",
                    "curricula_hour", "curricula_num", "curricula_question_num"}) {
                d.addProperty(key, integer(c, key));
            }
            d.addProperty("special_name", str(c, "special_name"));
            d.addProperty("curricula_name", str(c, "curricula_name"));
            detail = d;
            parameter.addProperty("curricula", integer(c, "curricula_id"));
            teacherId = integer(row, "teacher_id");
            create = row.get("create").getAsLong();
        } else {
            detail = row.get("detail");
            parameter = row.getAsJsonObject("parameter");
            teacherId = integer(row, "teacher_id");
            create = row.get("create").getAsLong();
        }
        JsonObject teacher = byId("teachers", "teacher_id", teacherId);
        item.addProperty("id", integer(row, "id"));
        item.addProperty("function_id", functionId);
        item.addProperty("function_name", str(row, "function_name"));
        item.addProperty("teacher_name", str(teacher, "name"));
        item.addProperty("sex", integer(teacher, "sex"));
        item.addProperty("avatar", str(teacher, "avatar"));
        item.addProperty("create", create);
        item.addProperty("url", row.has("url") ? str(row, "url") : "");
        // detail and parameter travel as JSON strings; a plain-text detail (function 27) as its text
        item.addProperty("detail", detail.isJsonPrimitive() ? detail.getAsString() : detail.toString());
        item.addProperty("parameter", parameter.toString());
        return item;
    }

    // ---- notices ----

    private JsonObject notice(JsonObject student, Map<String, String> p, String action) {
        int studentId = integer(student, "student_id");
        JsonObject notice = byId("notices", "noticep_id", param(p, "noticep_id"));
        if (notice == null || integer(notice, "class_id") != integer(student, "class_id")) {
            return noData();
        }
        JsonArray zans = notice.getAsJsonArray("zan_student_ids");
        JsonArray comments = notice.getAsJsonArray("comments");
        if (!contains(notice.getAsJsonArray("read_student_ids"), studentId)) {
            notice.getAsJsonArray("read_student_ids").add(studentId);
        }
        if (action.equals("zan")) {
            if (contains(zans, studentId)) {
                for (int i = 0; i < zans.size(); i++) {
                    if (zans.get(i).getAsInt() == studentId) {
                        zans.remove(i);
                        break;
                    }
                }
            } else {
                zans.add(studentId);
            }
        } else if (action.equals("comment")) {
            String content = p.get("content") == null ? "" : p.get("content").trim();
            if (content.isEmpty()) {
                return envelope(400, "评论内容不能为空", JsonNull.INSTANCE);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("name", str(student, "name") + "家长");
            comment.addProperty("avatar", str(student, "avatar"));
            comment.addProperty("content", content);
            comment.addProperty("create", System.currentTimeMillis() / 1000L);
            comments.add(comment);
        }
        JsonObject teacher = byId("teachers", "teacher_id", integer(notice, "teacher_id"));
        JsonObject data = new JsonObject();
        data.addProperty("noticep_id", integer(notice, "noticep_id"));
        data.addProperty("title", str(notice, "title"));
        data.addProperty("content", str(notice, "content"));
        data.addProperty("teacher_name", str(teacher, "name"));
        data.addProperty("sex", integer(teacher, "sex"));
        data.addProperty("avatar", str(teacher, "avatar"));
        data.addProperty("create", notice.get("create").getAsLong());
        data.addProperty("thum", str(notice, "thum"));
        data.addProperty("zan_num", zans.size());
        data.addProperty("is_zan", contains(zans, studentId) ? 1 : 0);
        data.addProperty("comment_num", comments.size());
        data.add("comments", comments.deepCopy());
        return ok(data);
    }

    // ---- app update ----

    private JsonObject newestVersion(Map<String, String> p) {
        JsonObject version = db.getAsJsonObject("version");
        if (compareVersions(str(version, "version_name"), p.get("version_name") == null ? "" : p.get("version_name")) <= 0) {
            return envelope(204, "已是最新版本", JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version_name", str(version, "version_name"));
        data.addProperty("version_code", integer(version, "version_code"));
        data.addProperty("name", str(version, "name"));
        data.addProperty("url", fileBase + str(version, "file"));
        data.addProperty("content", str(version, "content"));
        return ok(data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- helpers ----

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(200, "成功", data);
    }

    private static JsonObject noData() {
        return envelope(204, "暂无数据", JsonNull.INSTANCE);
    }

    private static JsonObject wrapList(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private JsonObject byId(String table, String key, int id) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (integer(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byKey(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }

    /** An int param; missing or not a number gives -1, which matches no id. */
    private static int param(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
