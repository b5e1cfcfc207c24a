/*
 * Changes the signed-in user's password from two text fields. submit checks that both fields are
 * filled and shows the loading indicator. It then posts both hashed values to "user/password_edit"
 * and empties the fields on success. Every message appears in a snackbar anchored to the
 * old-password field.
 */
package cn.alvarel.alvarel2s.activity;

import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.widget.EditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 账号安全: changes the password (old and new sent as md5).
 */
@EActivity(R.layout.activity_security_set)
public class SecuritySetActivity extends BaseToolbarActivity {

    @ViewById(R.id.security_old_password)
    EditText oldPasswordView;
    @ViewById(R.id.security_new_password)
    EditText newPasswordView;

    @AfterViews
    void initViews() {
        setToolbarTitle(getString(R.string.drawer_zhaq));
    }

    @Click(R.id.security_submit)
    void submit() {
        String oldPassword = oldPasswordView.getText().toString();
        String newPassword = newPasswordView.getText().toString();
        // isEmpty is true only for null or zero length, so a password made of spaces passes this
        // check and is sent.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            SnackbarUtils.show(oldPasswordView, getString(R.string.security_empty));
            return;
        }
        // hideLoading sits in onAfter rather than in both the success and failure branches.
        showLoading();
        RouteRequests.createRouteRequest(this, "user/password_edit")
                .addParams("old_password", Utils.md5(oldPassword))
                .addParams("new_password", Utils.md5(newPassword))
                .build().execute(new NormalCallBack<BaseModel<Object>>() {
            @Override
            public void onSuccess(BaseModel<Object> o) {
                // Clearing the fields stops a second tap from resubmitting the same values.
                oldPasswordView.setText("");
                newPasswordView.setText("");
                SnackbarUtils.show(oldPasswordView, getString(R.string.security_done));
            }

            @Override
            public void onFail(ws_ret ret) {
                // The server's message is shown as it comes.
                SnackbarUtils.show(oldPasswordView, ret.getMsg());
            }

            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }
}
