package cn.alvarel.alvarel2s.push;

import android.content.Context;

import push.client.PushClient;

/**
 * 推送开关: the app start hands the client its message handler; stop pauses delivery, init resumes it.
 */
public class PushHelper {

    public static void init(Context context, boolean debug, PushMessageHandler handler) {
        PushClient.start(debug, handler);
    }

    /**
     * This overload only resumes delivery; the handler comes from the three-argument init.
     */
    public static void init(Context context) {
        PushClient.resume();
    }

    public static void stop(Context context) {
        PushClient.stop();
    }
}
