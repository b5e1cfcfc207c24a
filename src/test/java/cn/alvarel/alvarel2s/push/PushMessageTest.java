/*
 * Checks that a JSON push passed to PushClient.deliver ends in a notification and a badge count.
 * The notification carries the message title, and tapping it opens the announcement detail screen
 * with the message id. Its total_num reaches the listener registered on BadgeManager. Resuming any
 * screen afterwards starts the badge service. The main looper is idled after delivery so that work
 * posted to the main thread has run before the notification is read.
 */
package cn.alvarel.alvarel2s.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alvarel.alvarel2s.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2s.activity.LoginActivity;
import cn.alvarel.alvarel2s.service.ShortCutBadgerService;
import push.client.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A delivered push posts a notification that opens its screen, and sets the badge.
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void deliveredMessageNotifiesAndSetsBadge() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the count, since a plain local could not be
        // assigned inside it.
        final int[] badge = {0};
        BadgeManager.instance.register(count -> badge[0] = count);
        assertTrue(PushClient.deliver("{\"fv\":1,\"id\":7,\"title\":\"新通报\",\"content\":\"期中考试安排\",\"total_num\":3}"));
        shadowOf(Looper.getMainLooper()).idle();

        // get(0) takes the first posted notification; if nothing was posted it throws instead of
        // failing an assertion.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("新通报", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AnnouncementDetailActivity_.class.getName(), tap.getComponent().getClassName());
        // The expected 7 and 3 come from the id and total_num fields of the delivered JSON.
        assertEquals(7, tap.getIntExtra("noticep_id", 0));
        assertEquals(3, badge[0]);

        // any screen resumed with an unread count starts the badge service
        Robolectric.buildActivity(LoginActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ShortCutBadgerService.class.getName(), service.getComponent().getClassName());
        // Creating the service and running one start command only checks that it handles the
        // started intent without throwing; nothing is asserted afterwards.
        Robolectric.buildService(ShortCutBadgerService.class, service).create().startCommand(0, 1);
    }
}
