/*
 * Turns push data into Intents that open the matching screen, from either a URI whose query
 * parameters carry a type code and ids, or a JSON object with a numeric function value. Both
 * routers pick the screen with a switch on an integer code and copy ids into extras that the
 * target activities read, returning null for codes they do not handle. The URI route first updates
 * the app badge from total_num. Code 48 on the JSON route instead logs out and starts a login or
 * splash screen directly through openHomeOrLogin and openSplash.
 */
package cn.alvarel.alvarel2s.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.alvarel.alvarel2s.AppManager;
import cn.alvarel.alvarel2s.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2s.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2s.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2s.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2s.activity.LoginActivity;
import cn.alvarel.alvarel2s.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2s.activity.SplashActivity_;
import cn.alvarel.alvarel2s.utils.Utils;

import org.json.JSONObject;

/**
 * 极光推送 目标 Intent 路由
 */
public class PushIntentRouter {

    /**
     * 根据URl 协议中的 jpush 字段构造 启动Intent
     */
    public static Intent parseUriIntent(Context context, Intent uriIntent) {
        // The jpush parameter is parsed outside the try, so a missing or non-numeric value throws
        // NumberFormatException to the caller before any badge update.
        int id = Integer.valueOf(uriIntent.getData().getQueryParameter("jpush"));
        Intent targetIntent = null;

        try {
            // The badge count is optional: an absent or empty total_num leaves the badge alone,
            // and an unparsable one is only printed. For jpush=5&total_num=3 the badge becomes 3.
            String totalNumStr = uriIntent.getData().getQueryParameter("total_num");
            if (!TextUtils.isEmpty(totalNumStr)) {
                int total_num = Integer.valueOf(totalNumStr);
                BadgeManager.instance.setTotalNum(total_num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 无论角标更新是否失败都继续构造目标 Intent
            switch (id) {
                case 2:// 通报
                    targetIntent = new Intent(context, AnnouncementDetailActivity_.class);
                    // Unlike buildPushIntent, which sends its own function value, this function_id
                    // comes from the URI.
                    targetIntent.putExtra("noticep_id", Integer.valueOf(uriIntent.getData().getQueryParameter("noticep_id")));
                    targetIntent.putExtra("function_id", Integer.valueOf(uriIntent.getData().getQueryParameter("function_id")));
                    break;
                case 3:// 活动
                    String type_name = uriIntent.getData().getQueryParameter("type_name");
                    int activity_id = Integer.valueOf(uriIntent.getData().getQueryParameter("activity_id"));
                    int comment_index_id = Integer.valueOf(uriIntent.getData().getQueryParameter("comment_index_id"));
                    targetIntent = new Intent(context, ActiveMainActivity_.class);
                    targetIntent.putExtra("type_name", type_name);
                    targetIntent.putExtra("activity_id", activity_id);
                    targetIntent.putExtra("comment_index_id", comment_index_id);
                    // class_id is read from the profile returned by Utils.getPersonalModel, not
                    // from the URI.
                    targetIntent.putExtra("class_id", Utils.getPersonalModel(context).getDetails().getClass_id());
                    break;
                case 4://操作web
                    String url = uriIntent.getData().getQueryParameter("url");
                    targetIntent = new Intent(context, RefreshWebActivity_.class);
                    // The url parameter is a path appended to a fixed base address, so
                    // url=a/b.html loads that base followed by a/b.html.
                    targetIntent.putExtra("url", "http://s.campus-portal.example/" + url);
                    break;
                case 5:// 作业练习
                    int exercise_id = Integer.valueOf(uriIntent.getData().getQueryParameter("exercise_id"));
                    String course_name = uriIntent.getData().getQueryParameter("course_name");
                    targetIntent = new Intent(context, ExerciseDetailActivity_.class);
                    // The capitalised keys match those set by case 10 of buildPushIntent.
                    targetIntent.putExtra("Exercise_id", exercise_id);
                    targetIntent.putExtra("Course_name", course_name);
                    break;
                case 7://道学
                    targetIntent = new Intent(context, DaoXueListActivity_.class);
                    // Only this case sets FLAG_ACTIVITY_NEW_TASK. String.valueOf turns a missing
                    // course_id or special_id into the text "null", while is_toa, course_name and
                    // name stay null.
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("course_id", String.valueOf(uriIntent.getData().getQueryParameter("course_id")))
                            .putExtra("special_id", String.valueOf(uriIntent.getData().getQueryParameter("special_id")))
                            .putExtra("is_toa", uriIntent.getData().getQueryParameter("is_toa"))
                            .putExtra("course_name", uriIntent.getData().getQueryParameter("course_name"))
                            .putExtra("name", uriIntent.getData().getQueryParameter("name"));
                    break;
                default:
                    break;
            }
            // Codes other than 2, 3, 4, 5 and 7 return null, so callers must check before starting
            // the Intent.
            return targetIntent;
        }
    }

    /**
     * 构造 启动Intent
     */
    public static Intent buildPushIntent(Context context, JSONObject jobj, int fv) {
        Intent targetIntent = null;
        // Missing JSON fields fall back to 0 from optInt or an empty string from optString instead
        // of throwing, and every case that builds an Intent adds FLAG_ACTIVITY_NEW_TASK except 1.
        switch (fv) {
            case 1:// 通报
                int id = jobj.optInt("id");
                targetIntent = new Intent(context, AnnouncementDetailActivity_.class);
                targetIntent.putExtra("noticep_id", id);
                // function_id is fv itself, so it is always 1 here.
                targetIntent.putExtra("function_id", fv);
                break;
            case 6:// 活动
            case 7:// 活动
                targetIntent = new Intent(context, ActiveMainActivity_.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtra("activity_id", jobj.optInt("id"))
                        .putExtra("class_id", Utils.getPersonalModel(context).getDetails().getClass_id())
                        .putExtra("type_name", jobj.optString("type_name"))
                        .putExtra("comment_index_id", jobj.optInt("comment_index_id"));
                break;
            case 10:// 作业练习
                targetIntent = new Intent(context, ExerciseDetailActivity_.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtra("Exercise_id", jobj.optInt("id", 0))
                        .putExtra("Course_name", jobj.optString("course_name"));
                break;
            case 11:// web 操作
            case 30:
                // An empty or missing url builds no Intent, so codes 11 and 30 can return null.
                String url = jobj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    targetIntent = new Intent(context, RefreshWebActivity_.class);
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetIntent.putExtra("url", "http://s.campus-portal.example/" + url);
                }
                break;
            case 13://道学push
                targetIntent = new Intent(context, DaoXueListActivity_.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("course_id", String.valueOf(jobj.optInt("course_id")))
                        .putExtra("special_id", String.valueOf(jobj.optInt("special_id")))
                        .putExtra("is_toa", String.valueOf(jobj.optInt("is_toa")))
                        .putExtra("course_name", jobj.optString("course_name"))
                        .putExtra("name", jobj.optString("name"));
                break;
            case 48:
                // This code starts its screen itself and still returns null, leaving the caller
                // nothing to launch.
                openHomeOrLogin(context);
                break;
            default:
                break;
        }
        return targetIntent;
    }

    /**
     * Clears the session first, then starts LoginActivity in a new task if Utils reports the index
     * screen open, otherwise falls back to openSplash.
     */
    public static void openHomeOrLogin(Context context) {
        Utils.logoutAndClear(context);
        if (Utils.isIndexActivityOpen(context)) {
            if (null != context) {
                Intent login = new Intent(context, LoginActivity.class);
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(login);
            }
        } else {
            openSplash(context);
        }
    }

    public static void openSplash(Context context) {
        // 检测主 Activity是否存在
        if (AppManager.getInstance().getActivityCount() == 0) {// 如果为0，主activity被清理掉了
            SplashActivity_.intent(context)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start();
        }
    }
}
