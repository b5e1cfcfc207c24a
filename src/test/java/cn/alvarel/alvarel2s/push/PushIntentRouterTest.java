package cn.alvarel.alvarel2s.push;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alvarel.alvarel2s.TestData;
import cn.alvarel.alvarel2s.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2s.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2s.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2s.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2s.activity.IndexActivity;
import cn.alvarel.alvarel2s.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2s.activity.SplashActivity_;
import cn.alvarel.alvarel2s.utils.Utils;
import push.client.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// Push kinds and push URIs open their screens with their extras; kind 48 logs out.
@RunWith(RobolectricTestRunner.class)
public class PushIntentRouterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushesAndUrisOpenTheirScreens() throws Exception {
        TestData.signIn(app, TestData.JUNIOR);
        // Numeric ids from the payload arrive as int extras, since check compares them with boxed
        // Integers.
        check(push(1, "{id:5}"), AnnouncementDetailActivity_.class, "noticep_id", 5, "function_id", 1);
        // class_id 301 is not in the payload; it comes from the signed-in student's class.
        check(push(6, "{id:21,type_name:'运动会',comment_index_id:3}"), ActiveMainActivity_.class,
                "activity_id", 21, "class_id", 301, "type_name", "运动会", "comment_index_id", 3);
        check(push(10, "{id:9,course_name:'数学'}"), ExerciseDetailActivity_.class, "Exercise_id", 9, "Course_name", "数学");
        // A relative url is joined to a base address, so the extra holds an absolute url.
        check(push(11, "{url:'app/x'}"), RefreshWebActivity_.class, "url", "http://s.campus-portal.example/app/x");
        // For kind 13 every value, numbers included, is passed on as a String.
        check(push(13, "{course_id:2,special_id:4,is_toa:1,course_name:'语文',name:'专题'}"), DaoXueListActivity_.class,
                "course_id", "2", "special_id", "4", "is_toa", "1", "course_name", "语文", "name", "专题");

        // Query values are text, yet these ids are put as ints. total_num does not go into the
        // intent but sets the BadgeManager count.
        check(uri("jpush=2&noticep_id=5&function_id=1&total_num=4"), AnnouncementDetailActivity_.class, "noticep_id", 5, "function_id", 1);
        assertEquals(4, BadgeManager.instance.getCount());
        check(uri("jpush=3&type_name=t&activity_id=21&comment_index_id=3"), ActiveMainActivity_.class,
                "type_name", "t", "activity_id", 21, "comment_index_id", 3, "class_id", 301);
        check(uri("jpush=5&exercise_id=9&course_name=c"), ExerciseDetailActivity_.class, "Exercise_id", 9, "Course_name", "c");
        // jpush=6 maps to no screen, so no intent is returned.
        assertNull(uri("jpush=6"));
        check(uri("jpush=7&course_id=2&special_id=4&is_toa=1&course_name=c&name=n"), DaoXueListActivity_.class,
                "course_id", "2", "special_id", "4", "is_toa", "1", "course_name", "c", "name", "n");
        // a tapped push URI reaches the splash screen: home first, the push's screen on top (latest comes first)
        Robolectric.buildActivity(SplashActivity_.class, view("jpush=4&url=a/b")).setup();
        check(shadowOf(app).getNextStartedActivity(), RefreshWebActivity_.class, "url", "http://s.campus-portal.example/a/b");
        check(shadowOf(app).getNextStartedActivity(), IndexActivity.class);

        // Kind 48 builds no intent; it signs the user out and starts the splash screen instead.
        assertNull(push(48, "{}"));
        assertNull(Utils.getUser(app));
        check(shadowOf(app).getNextStartedActivity(), SplashActivity_.class);
        assertFalse(PushClient.deliver("{\"type\":1}")); // the logged-out device gets no more pushes
    }

    /**
     * The payload is parsed with org.json, which accepts the unquoted keys and single-quoted
     * strings used above.
     */
    private Intent push(int kind, String json) throws Exception {
        return PushIntentRouter.buildPushIntent(app, new JSONObject(json), kind);
    }

    private Intent uri(String query) {
        return PushIntentRouter.parseUriIntent(app, view(query));
    }

    /**
     * Wraps a query in an ACTION_VIEW intent on the push URI, the form parseUriIntent and the
     * splash screen receive.
     */
    private static Intent view(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("alvarel2s://push?" + query));
    }

    /**
     * Each key doubles as the assertion message, so a failure names the extra. Values compare with
     * equals, so the type matters: 5 does not match "5".
     */
    private static void check(Intent intent, Class<?> screen, Object... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i].toString(), extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }
}
