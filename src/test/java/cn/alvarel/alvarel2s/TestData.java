package cn.alvarel.alvarel2s;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import java.time.Duration;

import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.response.PersonalModel;
import cn.alvarel.alvarel2s.response.RelationModel;
import cn.alvarel.alvarel2s.response.TermModel;
import cn.alvarel.alvarel2s.response.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user stored as LoginActivity stores one, with the values the stand-in's
 * stubs/server/school-data.json gives the two accounts: JUNIOR = 13800000001 (林小溪, stage 2, class 301),
 * PRIMARY = 13800000002 (周一鸣, stage 1, class 101). file/file_up point at the loopback file server.
 */
public final class TestData {
    public static final int JUNIOR = 1;
    public static final int PRIMARY = 2;

    /**
     * Both file and file_up point here for either account.
     */
    private static final String FILE = "http://127.0.0.1:18080/";

    private TestData() {
    }

    /**
     * Any value other than JUNIOR signs in the PRIMARY account. Both accounts get term 12.
     */
    public static void signIn(Context context, int account) {
        Gson gson = new Gson();
        UserInfoManager manager = UserInfoManager.getInstance();
        if (account == JUNIOR) {
            // The unquoted names and single quotes rely on Gson's lenient parsing.
            manager.saveUser(context, gson.fromJson("{user_id:1,token:'u1-5c0d7f3a',file:'" + FILE + "',file_up:'" + FILE + "'}", User.class));
            manager.saveRelation(context, gson.fromJson("{school_code:'LX001',school_token:'st1001-a8e2c9'}", RelationModel.ListEntity.class));
            manager.savePersonalModel(context, gson.fromJson("{school_name:'明德实验学校',stage:2,details:{student_id:1001,student_uid:5001,"
                    + "class_id:301,grade_id:8,name:'林小溪',sex:0,avatar:'img/avatar/s1001.png',grade_name:'八年级',class_name:'二班'}}", PersonalModel.class));
        } else {
            manager.saveUser(context, gson.fromJson("{user_id:2,token:'u2-91b2e64c',file:'" + FILE + "',file_up:'" + FILE + "'}", User.class));
            manager.saveRelation(context, gson.fromJson("{school_code:'LX002',school_token:'st1002-b4c17d'}", RelationModel.ListEntity.class));
            manager.savePersonalModel(context, gson.fromJson("{school_name:'明德第一小学',stage:1,details:{student_id:1002,student_uid:5002,"
                    + "class_id:101,grade_id:2,name:'周一鸣',sex:1,avatar:'',grade_name:'二年级',class_name:'一班'}}", PersonalModel.class));
        }
        manager.saveTermInfo(context, gson.fromJson("{term_id:12}", TermModel.class));
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper (where the request library delivers its callbacks; 10 ms of looper time a
     * round, so frames and delayed posts run too) until the condition holds, for at most about 10 s;
     * returns the condition's last value.
     */
    public static boolean waitFor(Condition condition) {
        // Each round advances the looper 10 ms and then sleeps 10 ms of real time, so other
        // threads can answer. 1000 rounds give at most about 10 s of looper time.
        for (int round = 0; round < 1000; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the final check below still decides the
                // result. The interrupted flag stays cleared.
                break;
            }
        }
        // A condition that turns true during the last round still counts.
        return condition.holds();
    }
}
