/*
 * Shown when the session has expired; its one button hands over to Utils.logout.
 */
package cn.alvarel.alvarel2s.activity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import cn.alvarel.alvarel2s.BaseActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 登录过期(403): says so; the button signs in again.
 */
@EActivity(R.layout.activity_login_out)
public class LoginOutActivity extends BaseActivity {

    @Click(R.id.login_out_button)
    void loginAgain() {
        // Everything after the tap is left to Utils.logout.
        Utils.logout(this);
    }
}
