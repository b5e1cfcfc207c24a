/*
 * Runs ApkDownLoadService.onHandleIntent directly against a local file server, once for an
 * existing APK and once for a path the server lacks. Each test then polls the shadow notification
 * manager and the started activities for the outcome. Both tests share download(), which grants
 * the storage permission before the service runs.
 */
package cn.alvarel.alvarel2s.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.alvarel.alvarel2s.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The update download from the file server ends in the install intent; a bad url in the failure notification.
@RunWith(RobolectricTestRunner.class)
public class ApkDownLoadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadEndsInInstallIntent() {
        download("http://127.0.0.1:18080/apk/alvarel2s-1.0.3.apk");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // done: the installer is started and the progress notification is gone
        assertTrue(TestData.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && notifications.getNotification(101010) == null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity()); // started once
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package file is expected to reach the installer through the app's file provider
        // authority rather than as a raw file path.
        assertEquals("cn.alvarel.alvarel2s.liangxi.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void badUrlShowsFailureInNotification() {
        download("http://127.0.0.1:18080/apk/missing.apk");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(TestData.waitFor(() -> notifications.getNotification(101010) != null));
        Notification failed = notifications.getNotification(101010);
        // The HTTP reason phrase of the failed response is expected as the sub text of the same
        // notification id that showed progress.
        assertEquals("Not Found", failed.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
    }

    private void download(String url) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setupService builds the service through its creation lifecycle, and onHandleIntent is
        // then called on the test thread with the url and name extras.
        Robolectric.setupService(ApkDownLoadService.class).onHandleIntent(new Intent().putExtra("url", url).putExtra("name", "alvarel2s"));
    }
}
