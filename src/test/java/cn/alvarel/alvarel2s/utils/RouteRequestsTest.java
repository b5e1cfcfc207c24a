/*
 * Drives RouteRequests' builders against a local HTTPS gateway through the client held by
 * OkHttpTask. It checks the headers sent, the typed models parsed from the replies and the failure
 * paths. Callbacks store their outcome in the shared result reference, and await() polls until it
 * is non-null, so a test must reset result before sending a second request. The exit-login code
 * arrives through EventBus at onExitLogin, which only receives while this instance is registered.
 */
package cn.alvarel.alvarel2s.utils;

import android.app.Application;
import android.jiang.com.library.OkHttpTask;
import android.jiang.com.library.ws_ret;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLPeerUnverifiedException;

import cn.alvarel.alvarel2s.TestData;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.RelationModel;
import cn.alvarel.alvarel2s.response.TermModel;
import cn.alvarel.alvarel2s.response.User;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

// Requests through the route gateway stand-in with App's HTTPS client.
@RunWith(RobolectricTestRunner.class)
public class RouteRequestsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the parsed value from onSuccess, or the failure text from onFail; JUnit makes a new
     * instance, and so a fresh reference, for each test.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private Integer exitCode;

    @Test
    public void schoolHeadersReachGatewayAndTypedModelsComeBack() {
        AtomicReference<Request> sent = new AtomicReference<>();
        // Rebuilds OkHttpTask's client with a network interceptor that records each request after
        // all headers are added and passes it on unchanged. The assertions on sent rely on
        // getInstance making this the client that later requests use.
        OkHttpTask.getInstance(OkHttpTask.client().newBuilder().addNetworkInterceptor(chain -> {
            sent.set(chain.request());
            return chain.proceed(chain.request());
        }).build());
        TestData.signIn(app, TestData.PRIMARY);

        RouteRequests.createRouteRequest(app, "school_public/term_info").build().execute(termCallBack());
        assertEquals(12, await());
        Request request = sent.get();
        // The route request must be a POST carrying the route path in k12url plus the school code,
        // token and app header of the signed-in user, joined by spaces for one comparison.
        assertEquals("POST school_public/term_info LX002 st1002-b4c17d s", String.join(" ", request.method(),
                request.header("k12url"), request.header("k12code"), request.header("k12token"), request.header("k12app")));

        // Cleared so that await() waits for the second reply instead of returning the first term
        // id at once.
        result.set(null);
        RouteRequests.createShortRouteRequest(app, "school_public/term_info").build().execute(termCallBack());
        assertEquals(12, await());
        // The short variant reaches the same route and model but sends a GET.
        assertEquals("GET", sent.get().method());
    }

    @Test
    public void withoutRelationRouteRequestThrowsButLoginWorks() {
        // With no relation saved, building an authenticated route request throws before anything
        // is sent, while the without-auth variant below still works.
        assertThrows(NullPointerException.class, () -> RouteRequests.createRouteRequest(app, "user/personal_info"));

        RouteRequests.createRouteRequestWithoutAuth(app, "user/login").addParams("account", "13800000001")
                .addParams("password", Utils.md5("123456")).build().execute(new NormalCallBack<BaseModel<User>>() {
                    @Override
                    public void onSuccess(BaseModel<User> o) {
                        result.set(o.getData().getToken());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        result.set(ret.getMsg());
                    }
                });
        assertEquals("u1-5c0d7f3a", await());
    }

    @Test
    public void wrongSchoolTokenFailsWithServerMessageAndExitLogin() {
        // Saves a relation whose token the gateway rejects; Gson parses leniently here, so single
        // quotes and unquoted keys are accepted.
        UserInfoManager.getInstance().saveRelation(app, new Gson().fromJson(
                "{school_code:'LX001',school_token:'wrong'}", RelationModel.ListEntity.class));
        EventBus.getDefault().register(this);
        try {
            RouteRequests.createShortRouteRequest(app, "school_public/term_info").build().execute(termCallBack());
            // The failure text joins code and message, so both must match. exitCode is checked
            // right after await returns, so the EventBus post must be delivered no later than
            // onFail.
            assertEquals("403 登录已失效，请重新登录", await());
            assertEquals(Integer.valueOf(403), exitCode);
        } finally {
            // Unregistered in finally because the default EventBus is shared, and a failed
            // assertion must not leave this instance subscribed.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aHostTheCertificateDoesNotNameIsRefused() {
        // the same gateway on 127.0.0.1, reached under a name its certificate does not carry
        Request request = new Request.Builder().url("https://unnamed-host.example/").build();
        // OkHttp raises SSLPeerUnverifiedException when the certificate presented does not cover
        // the requested host name, even though the same gateway answers under its own name.
        assertThrows(SSLPeerUnverifiedException.class, () -> OkHttpTask.client().newCall(request).execute());
    }

    @Subscribe
    public void onExitLogin(Integer code) {
        exitCode = code;
    }

    /**
     * Success stores the term id, and failure stores code and message joined by one space, e.g.
     * "403 " followed by the server text.
     */
    private NormalCallBack<BaseModel<TermModel>> termCallBack() {
        return new NormalCallBack<BaseModel<TermModel>>() {
            @Override
            public void onSuccess(BaseModel<TermModel> o) {
                result.set(o.getData().getTerm_id());
            }

            @Override
            public void onFail(ws_ret ret) {
                result.set(ret.getCode() + " " + ret.getMsg());
            }
        };
    }

    /**
     * Fails the test when waitFor returns false; otherwise returns whatever a callback stored.
     */
    private Object await() {
        assertTrue(TestData.waitFor(() -> result.get() != null));
        return result.get();
    }
}
