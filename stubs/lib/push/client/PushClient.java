/*
 * Stand-in for a device push service client (JPush, MiPush, HMS push): no such service can be had here.
 * It keeps the app's registration (app id and key) and the message listener the app starts it with.
 * A run or a test hands it a message JSON with deliver(json); while started, the listener gets it on
 * the main looper. stop() pauses delivery (messages handed meanwhile are dropped), resume() restarts it.
 */
package push.client;

import android.os.Handler;
import android.os.Looper;

public class PushClient {

    public interface MessageListener {
        void onMessage(String json);
    }

    private static String appId;
    private static String appKey;
    private static MessageListener listener;
    private static boolean running;

    public static void register(String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void start(boolean debug, MessageListener messageListener) {
        listener = messageListener;
        running = true;
    }

    public static void resume() {
        running = true;
    }

    public static void stop() {
        running = false;
    }

    /**
     * Returns false when the message was dropped (not started, or stopped).
     */
    public static boolean deliver(final String json) {
        final MessageListener target = listener;
        if (!running || target == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onMessage(json);
            }
        });
        return true;
    }
}
