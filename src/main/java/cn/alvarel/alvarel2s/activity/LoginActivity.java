/*
 * Each step is a Step callback that starts the next request from its onSuccess, so the calls run
 * strictly one after another; the first failure or empty answer ends the chain, hides the loading
 * dialog and re-enables the button. The typed account and the signed-in user are held in fields
 * across the steps.
 */
package cn.alvarel.alvarel2s.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.alvarel.alvarel2s.BaseActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.prefs.PreferenceHelper;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.PersonalModel;
import cn.alvarel.alvarel2s.response.RelationModel;
import cn.alvarel.alvarel2s.response.TermModel;
import cn.alvarel.alvarel2s.response.User;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 登录: sign-in -> relation list (the first school is used) -> personal info -> term info; the user is
 * stored last, so a sign-in that fails half-way leaves no stored user.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountView;
    private EditText passwordView;
    private View loginButton;
    /**
     * Kept from the click until the last step, where it is saved as UserName.
     */
    private String account;
    /**
     * Set by the first step; its token feeds the relation request and it is stored in the last
     * step.
     */
    private User user;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountView = findViewById(R.id.login_account);
        passwordView = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is taken as typed.
        account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            SnackbarUtils.show(loginButton, getString(R.string.login_empty));
            return;
        }
        // Disabled so a second tap cannot start a parallel chain; only a failed step turns it back
        // on.
        loginButton.setEnabled(false);
        showLoading();
        // The first call has no token yet, hence the request without auth.
        RouteRequests.createRouteRequestWithoutAuth(this, "user/login")
                .addParams("account", account)
                .addParams("password", Utils.md5(password))
                .build().execute(new Step<BaseModel<User>>() {
            @Override
            public void onSuccess(BaseModel<User> o) {
                user = o.getData();
                loadRelation();
            }
        });
    }

    private void loadRelation() {
        RouteRequests.createRouteUrlRequest(this, "user/relation_list")
                .addParams("token", user.getToken())
                .build().execute(new Step<BaseModel<RelationModel>>() {
            @Override
            public void onSuccess(BaseModel<RelationModel> o) {
                // Only the first entry of the relation list is saved.
                UserInfoManager.getInstance().saveRelation(LoginActivity.this, o.getData().getList().get(0));
                loadPersonalInfo();
            }
        });
    }

    private void loadPersonalInfo() {
        RouteRequests.createRouteRequest(this, "user/personal_info")
                .build().execute(new Step<BaseModel<PersonalModel>>() {
            @Override
            public void onSuccess(BaseModel<PersonalModel> o) {
                UserInfoManager.getInstance().savePersonalModel(LoginActivity.this, o.getData());
                loadTermInfo();
            }
        });
    }

    private void loadTermInfo() {
        RouteRequests.createShortRouteRequest(this, "school_public/term_info")
                .build().execute(new Step<BaseModel<TermModel>>() {
            @Override
            public void onSuccess(BaseModel<TermModel> o) {
                UserInfoManager.getInstance().saveTermInfo(LoginActivity.this, o.getData());
                UserInfoManager.getInstance().saveUser(LoginActivity.this, user);
                PreferenceHelper.putString(LoginActivity.this, "UserName", account);
                // The dialog stays up through all four requests and is hidden only here or on
                // failure.
                hideLoading();
                startActivity(Utils.getIndexIntent(LoginActivity.this));
                // Finished so Back from the home screen does not return to sign-in.
                finish();
            }
        });
    }

    /**
     * A step of the sign-in: a failure or an empty answer stops it with the server's message.
     */
    private abstract class Step<T> extends NormalCallBack<T> {
        @Override
        public void onFail(ws_ret ret) {
            hideLoading();
            loginButton.setEnabled(true);
            SnackbarUtils.show(loginButton, ret.getMsg());
        }

        @Override
        public void onNoData(ws_ret ret) {
            // An answer with no data ends the chain exactly like a failure.
            onFail(ret);
        }
    }
}
