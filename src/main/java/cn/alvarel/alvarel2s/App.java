/*
 * Sets up process-wide services when the application starts: push registration, crash reporting,
 * file paths, image loading, the shared HTTP client and launcher badges. onCreate runs these steps
 * in a fixed order and then watches activity resumes, so a pending badge count starts
 * ShortCutBadgerService again. The HTTP client is built from two bundled assets, a CA certificate
 * and a BKS client keystore, and is handed to OkHttpTask as its instance. The application
 * registers itself with BadgeManager as the BadgeCallback, and its setBadgeCount applies or clears
 * the launcher badge.
 */
package cn.alvarel.alvarel2s;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.jiang.com.library.OkHttpTask;
import android.jiang.com.library.cookie.CookieJarImpl;
import android.jiang.com.library.cookie.store.MemoryCookieStore;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.alvarel.alvarel2s.prefs.AppPrefs;
import cn.alvarel.alvarel2s.push.BadgeCallback;
import cn.alvarel.alvarel2s.push.BadgeManager;
import cn.alvarel.alvarel2s.push.PushHelper;
import cn.alvarel.alvarel2s.push.PushMessageHandler;
import cn.alvarel.alvarel2s.push.PushRegistrar;
import cn.alvarel.alvarel2s.service.ShortCutBadgerService;
import cn.alvarel.alvarel2s.utils.FilePathProvider;
import cn.alvarel.alvarel2s.utils.ImageConfig;
import cn.alvarel.alvarel2s.utils.SslHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.internal.tls.OkHostnameVerifier;

public class App extends Application implements BadgeCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        initPush();

        // Crash reports carry a fixed channel, version and package name written here rather than
        // values read from the installed package.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("liangxi");  //渠道
        strategy.setAppVersion("1.0.2");    //app版本
        strategy.setAppPackageName("cn.alvarel.alvarel2s.liangxi");    //包名
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy); //异常上报bugly

        //文件路径
        FilePathProvider.getInstance().init(null, null, getApplicationContext());

        // Puts 0 under k12_v3_tos on every process start, so nothing stored there survives a
        // restart.
        AppPrefs.instance.put(getApplicationContext(), "k12_v3_tos", 0);
        //fresco初始化
        Fresco.initialize(this, ImageConfig.create(this));
        // Any IOException from opening the assets is caught inside initHttp, so startup carries on
        // even if the client was never built.
        initHttp();
        // Registers this application as the callback whose setBadgeCount is implemented at the
        // bottom of this class.
        BadgeManager.instance.register(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume of any activity restarts the badge service while the count is above
                // zero; a count of zero starts nothing.
                if (BadgeManager.instance.getCount() > 0) {
                    startService(new Intent(getApplicationContext(), ShortCutBadgerService.class));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initPush(){
        PushRegistrar.register("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
        PushHelper.init(this, false, new PushMessageHandler(this));
    }

    private void initHttp() {
        try {
            // getInstance is only reached if both asset streams opened; otherwise the catch below
            // prints the error and OkHttpTask never receives this client.
            OkHttpTask.getInstance(buildHttpClient());
            OkHttpTask.debug(false);
            OkHttpTask.exitLoginCode(403, 407);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private OkHttpClient buildHttpClient() throws IOException {
        // The CA certificate and the client keystore both come from the APK assets and are passed
        // as open streams to SslHelper.build.
        InputStream[] caCerts = new InputStream[]{getAssets().open("ca.crt")};
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The connect, read and write timeouts are each five minutes, so a stalled request can
        // hold a call that long before failing.
        builder.connectTimeout(5L, TimeUnit.MINUTES);
        builder.readTimeout(5L, TimeUnit.MINUTES);
        builder.writeTimeout(5L, TimeUnit.MINUTES);
        // Cookies are kept in a MemoryCookieStore, so they last only as long as this client
        // instance.
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        });

        SslHelper.SslConfig sslConfig = createSslConfig(caCerts, getAssets().open("client.bks"), "YOUR_KEYSTORE_PASSWORD");
        // HTTPS is limited to TLS 1.1 and 1.2 with the listed RSA-authenticated ECDHE and DHE
        // suites; a server offering none of them fails the handshake.
        ConnectionSpec httpsSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384)
                .build();
        // OkHttp refuses plain http URLs unless a CLEARTEXT spec is in the list, and the
        // activities load http addresses.
        ConnectionSpec httpSpec = new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build();
        List<ConnectionSpec> specs = new ArrayList<>();
        specs.add(httpsSpec);
        specs.add(httpSpec);
        // The socket factory and trust manager come from the same SslConfig, so server trust and
        // the client certificate follow the bundled assets.
        return builder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager).connectionSpecs(specs).build();
    }

    /**
     * A public wrapper around SslHelper.build, kept separate from buildHttpClient.
     */
    public SslHelper.SslConfig createSslConfig(InputStream[] caCerts, InputStream bkFile, String pwd) {
        return SslHelper.build(caCerts, bkFile, pwd);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load once startup begins.
        MultiDex.install(base);
    }

    @Override
    public void setBadgeCount(int count) {
        // Zero and negative counts both clear the badge; only a positive count is shown.
        if (count > 0) {
            ShortcutBadger.applyCount(getApplicationContext(), count);
        } else {
            ShortcutBadger.removeCount(getApplicationContext());
        }
    }


}
