/*
 * Keeps the signed-in user's data in one private preferences file, each model stored as Gson JSON
 * under its own key. Everything goes through a single shared instance. Each getter and saver
 * passes its Context through prefs, which also records the application context. clear() takes no
 * context and uses that recorded one. Saving null removes a key.
 */
package cn.alvarel.alvarel2s.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cn.alvarel.alvarel2s.response.CourseModel;
import cn.alvarel.alvarel2s.response.PersonalModel;
import cn.alvarel.alvarel2s.response.RelationModel;
import cn.alvarel.alvarel2s.response.SchoolInfoModel;
import cn.alvarel.alvarel2s.response.TermModel;
import cn.alvarel.alvarel2s.response.User;

/**
 * 保存登录用户的信息: each model is kept as JSON in SharedPreferences, so a stored user survives a
 * restart. A getter returns null when nothing is stored under its key.
 */
public class UserInfoManager {
    private static final String PREFS_NAME = "user_info";
    private static final String KEY_USER = "user";
    private static final String KEY_RELATION = "relation";
    private static final String KEY_PERSONAL = "personal";
    private static final String KEY_TERM = "term";
    private static final String KEY_COURSE = "course";
    private static final String KEY_SCHOOL_INFO = "school_info";

    /**
     * One instance is created eagerly and shared app-wide, so the recorded context and the Gson
     * object are shared too.
     */
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private final Gson gson = new Gson();
    // The application context of the latest call; clear() takes none.
    private Context appContext;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no user is stored, for example before the first save or after clear().
     */
    public User getUser(Context context) {
        return read(context, KEY_USER, User.class);
    }

    public void saveUser(Context context, User user) {
        write(context, KEY_USER, user);
    }

    public RelationModel.ListEntity getRelation(Context context) {
        return read(context, KEY_RELATION, RelationModel.ListEntity.class);
    }

    public void saveRelation(Context context, RelationModel.ListEntity relation) {
        write(context, KEY_RELATION, relation);
    }

    public PersonalModel getPersonalModel(Context context) {
        return read(context, KEY_PERSONAL, PersonalModel.class);
    }

    public void savePersonalModel(Context context, PersonalModel model) {
        write(context, KEY_PERSONAL, model);
    }

    public TermModel getTermInfo(Context context) {
        return read(context, KEY_TERM, TermModel.class);
    }

    public void saveTermInfo(Context context, TermModel term) {
        write(context, KEY_TERM, term);
    }

    public void saveCourseModel(Context context, CourseModel model) {
        write(context, KEY_COURSE, model);
    }

    public void saveSchoolInfoModel(Context context, SchoolInfoModel model) {
        write(context, KEY_SCHOOL_INFO, model);
    }

    /**
     * Drops every stored model (logout).
     */
    public void clear() {
        // Before any read or write has run in this process, appContext is null and nothing is
        // cleared.
        if (appContext != null) {
            // commit writes synchronously, so the data is gone by the time clear() returns.
            appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    private SharedPreferences prefs(Context context) {
        // The application context is kept instead of the caller's, so holding it does not keep an
        // activity alive.
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private <T> T read(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        // Gson rebuilds the model from the stored JSON; a saved User, for example, comes back as a
        // new User with the same field values.
        return json == null ? null : gson.fromJson(json, type);
    }

    // A null model removes the key.
    private void write(Context context, String key, Object model) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (model == null) {
            editor.remove(key);
        } else {
            editor.putString(key, gson.toJson(model));
        }
        // commit writes to disk before it returns; its boolean success result is ignored.
        editor.commit();
    }
}
