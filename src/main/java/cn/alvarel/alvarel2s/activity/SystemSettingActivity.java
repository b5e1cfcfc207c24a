/*
 * Settings screen that shows the installed version name and has buttons to check for an update and
 * to log out. An update check sends the current version name to "app_version/newest". A returned
 * version becomes an intent for ApkDownLoadService, kept in downloadIntent, and storage permission
 * is then requested. Only the permission callback starts the service with that stored intent. A
 * no-data reply means the app is already up to date.
 */
package cn.alvarel.alvarel2s.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.VersionModel;
import cn.alvarel.alvarel2s.service.ApkDownLoadService;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 系统设置: version, update check (a newer version is downloaded by ApkDownLoadService), logout.
 */
public class SystemSettingActivity extends BaseToolbarActivity implements View.OnClickListener {
    private TextView versionView;
    /**
     * Set in onSuccess and read in onRequestPermissionsResult, this field links the update reply
     * to the later permission answer.
     */
    private Intent downloadIntent;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        setToolbarTitle(getString(R.string.drawer_xtsz));
        versionView = findViewById(R.id.setting_version);
        versionView.setText(Utils.getVersionName(this));
        findViewById(R.id.setting_update).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the update and logout views get this listener, so every click that is not logout
        // comes from the update button.
        if (v.getId() == R.id.setting_logout) {
            Utils.logout(this);
        } else {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        showLoading();
        RouteRequests.createShortRouteRequest(this, "app_version/newest")
                .addParams("version_name", Utils.getVersionName(this))
                .build().execute(new NormalCallBack<BaseModel<VersionModel>>() {
            @Override
            public void onSuccess(BaseModel<VersionModel> o) {
                VersionModel version = o.getData();
                downloadIntent = new Intent(SystemSettingActivity.this, ApkDownLoadService.class)
                        .putExtra("url", version.getUrl())
                        .putExtra("name", version.getName());
                // ApkDownLoadService only downloads with the storage permission
                ActivityCompat.requestPermissions(SystemSettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                // The snackbar appears as soon as permission is asked, before the user has
                // answered.
                SnackbarUtils.show(versionView, getString(R.string.setting_downloading, version.getVersion_name()));
            }

            @Override
            public void onFail(ws_ret ret) {
                SnackbarUtils.show(versionView, ret.getMsg());
            }

            @Override
            public void onNoData(ws_ret ret) {
                SnackbarUtils.show(versionView, getString(R.string.setting_newest));
            }

            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, hence the length check. Only the
        // first entry is inspected, which belongs to the single permission asked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(downloadIntent);
        }
    }
}
