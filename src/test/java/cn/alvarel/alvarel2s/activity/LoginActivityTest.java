/*
 * Robolectric tests that drive LoginActivity through its account and password fields and its login
 * button. signIn fills in the fixed junior account with the given password and returns the
 * activity. next pops the latest started intent from the application shadow and returns its class
 * name, so each call consumes one start. The success test then checks that the login is kept: a
 * fresh splash goes straight to home, and logout from system settings goes back to login.
 */
package cn.alvarel.alvarel2s.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.TestData;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.prefs.PreferenceHelper;
import cn.alvarel.alvarel2s.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The start: sign-in opens home and is remembered, logout returns to it, a wrong password shows the server's message.
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInOpensHomeAndIsRemembered() {
        signIn("123456");
        // The login reply is delivered on the main looper, so the test waits until home has been
        // started.
        assertTrue(TestData.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(IndexActivity.class.getName(), next());
        assertEquals("林小溪", Utils.getPersonalModel(app).getDetails().getName());
        assertNotNull(UserInfoManager.getInstance().getTermInfo(app));
        // The typed account is kept in preferences under UserName.
        assertEquals("13800000001", PreferenceHelper.getString(app, app, "UserName", ""));

        // A new splash screen with the stored user starts home directly instead of login.
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(IndexActivity.class.getName(), next());
        Robolectric.buildActivity(SystemSettingActivity.class).setup().get().findViewById(R.id.setting_logout).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = signIn("000000");
        // The wait ends once a Snackbar text view exists, and on a refused login no user is
        // stored.
        assertTrue(TestData.waitFor(() -> login.findViewById(android.support.design.R.id.snackbar_text) != null));
        assertEquals("账号或密码错误", ((TextView) login.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertNull(Utils.getUser(app));
    }

    private LoginActivity signIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts. If nothing was started it returns null and the next line throws.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
