/*
 * Started service that copies BadgeManager's current count onto the launcher icon and then stops
 * itself.
 */
package cn.alvarel.alvarel2s.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.alvarel.alvarel2s.push.BadgeManager;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面角标: shows BadgeManager's count on the launcher icon, then stops.
 */
public class ShortCutBadgerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ShortcutBadger.applyCount(getApplicationContext(), BadgeManager.instance.getCount());
        // stopSelf(startId) stops the service only when no later start is pending, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
