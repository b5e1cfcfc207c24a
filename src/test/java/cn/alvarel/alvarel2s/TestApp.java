package cn.alvarel.alvarel2s;

import com.facebook.soloader.SoLoader;

import stub.server.StubServers;

/**
 * The host's part of a run under Robolectric: SoLoader has no native library folder here, so it runs in
 * test mode, and the school-server stand-ins are up before the app starts. Everything else is App's own.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // Both run before super.onCreate, so App's startup finds test mode and servers already up.
        SoLoader.setInTestMode();
        StubServers.start();
        super.onCreate();
    }
}
