package cn.alvarel.alvarel2s.activity;

import android.content.Intent;
import android.net.Uri;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import cn.alvarel.alvarel2s.BaseActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.push.PushIntentRouter;
import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 启动页: a stored user goes to the home screen, anyone else to sign-in. A tapped push URI
 * (alvarel2s://push?jpush=..) opens its screen on top of the home screen.
 */
@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @AfterViews
    void route() {
        // With no stored user, only sign-in opens and any push URI is dropped.
        if (Utils.getUser(this) == null) {
            LoginActivity.start(this);
        } else {
            // The home screen starts before the push target, so the target sits on top of it.
            startActivity(Utils.getIndexIntent(this));
            Uri data = getIntent().getData();
            if (data != null && data.getQueryParameter("jpush") != null) {
                Intent target = PushIntentRouter.parseUriIntent(this, getIntent());
                if (target != null) {
                    startActivity(target);
                }
            }
        }
        // This runs in both branches, so the splash never stays in the back stack.
        finish();
    }
}
