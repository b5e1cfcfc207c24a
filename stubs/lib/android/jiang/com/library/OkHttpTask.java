package android.jiang.com.library;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the outside HTTP helper library's set-up class (android.jiang.com.library.OkHttpTask),
 * which no registry serves. It keeps the OkHttpClient the app builds (every OkHttpRequest goes
 * through it; client() hands it out for what OkHttpRequest cannot send, such as a multipart upload), a debug flag (requests and answers are printed when on) and the exit-login codes:
 * an answer with one of them is posted as an Integer on EventBus and fails the call.
 */
public class OkHttpTask {

    private static OkHttpTask instance;
    private static boolean debug;
    private static final Set<Integer> exitCodes = new HashSet<>();

    private final OkHttpClient client;

    private OkHttpTask(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized OkHttpTask getInstance(OkHttpClient client) {
        instance = new OkHttpTask(client);
        return instance;
    }

    public static void debug(boolean on) {
        debug = on;
    }

    public static void exitLoginCode(int... codes) {
        exitCodes.clear();
        for (int code : codes) {
            exitCodes.add(code);
        }
    }

    public static synchronized OkHttpClient client() {
        return instance.client;
    }

    static boolean isDebug() {
        return debug;
    }

    static boolean isExitCode(int code) {
        return exitCodes.contains(code);
    }
}
