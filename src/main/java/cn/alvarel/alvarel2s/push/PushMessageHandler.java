/*
 * Turns each push payload into a badge update and a notification the user can tap. onMessage
 * parses the JSON and hands total_num to the shared BadgeManager. It then asks PushIntentRouter
 * for the screen that matches the kind in fv, and posts a notification that opens that screen only
 * when an intent comes back. A counter gives each notification its own id.
 */
package cn.alvarel.alvarel2s.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.utils.AppLogger;
import push.client.PushClient;

/**
 * 推送消息: {"fv": kind, "title", "content", "total_num", + the kind's fields}. total_num sets the badge;
 * the kind's screen (PushIntentRouter.buildPushIntent) is opened by tapping the posted notification.
 */
public class PushMessageHandler implements PushClient.MessageListener {
    private final Context context;
    /**
     * Counts up from 0, so the first notification gets id 1. The value is used as both the
     * notification id and the PendingIntent request code, which keeps each posted notification's
     * intent separate under FLAG_UPDATE_CURRENT.
     */
    private int notificationId;

    public PushMessageHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onMessage(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            if (jobj.has("total_num")) {
                BadgeManager.instance.setTotalNum(jobj.optInt("total_num"));
            }
            // A missing fv reads as 0, and a null intent means the kind has no screen, so nothing
            // is posted.
            Intent intent = PushIntentRouter.buildPushIntent(context, jobj, jobj.optInt("fv"));
            if (intent != null) {
                notify(jobj, intent);
            }
        } catch (JSONException e) {
            AppLogger.log("push message: " + e.getMessage());
        }
    }

    private void notify(JSONObject jobj, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = ++notificationId;
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(jobj.optString("title", context.getString(R.string.app_name)))
                .setContentText(jobj.optString("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        manager.notify(id, builder.build());
    }
}
