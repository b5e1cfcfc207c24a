/*
 * Shows one activity's detail page in a ProgressWebView and copies the page title into the
 * toolbar. The address comes either from a deep link, whose text after the first '?' is itself a
 * URL, or from intent extras that fill a fixed template; in both cases the current student's id
 * and uid are added. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, and a code 10006 event reloads the page with a menu parameter. Back steps through web
 * history before closing the screen.
 */
package cn.alvarel.alvarel2s.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.event.EventMessage;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_active_detail)
public class ActiveDetailActivity extends BaseToolbarActivity {

    @ViewById(R.id.webView)
    ProgressWebView webView;

    private String url;
    private int activityId;
    private int classId;
    private int studentUid;
    private int studentId;
    private int type;
    private String typeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // These ids are read in onCreate, so they are set by the time readIntentAndLoad builds the
        // URL.
        studentUid = Utils.getPersonalModel(this).getDetails().getStudent_uid();
        studentId = Utils.getPersonalModel(this).getDetails().getStudent_id();
    }

    @AfterViews
    void readIntentAndLoad() {
        String scheme = getIntent().getScheme();
        String path = getIntent().getDataString();

        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(path)){
            // Only the school's own pages are loaded; a link naming any other address loads nothing.
            String page = path.substring(path.indexOf("?") + 1);
            Uri pageUri = Uri.parse(page);
            String host = pageUri.getHost();
            boolean web = "http".equals(pageUri.getScheme()) || "https".equals(pageUri.getScheme());
            if (web && host != null && (host.equals("school.example") || host.endsWith(".school.example"))) {
                url = page + "&student_id=" + studentId
                        + "&user_id=" + studentUid;
            }
        } else {
            activityId = getIntent().getExtras().getInt("activity_id");
            classId = getIntent().getExtras().getInt("class_id");
            typeName = getIntent().getExtras().getString("type_name");
            // The numeric type is derived from the type name extra, and parseType falls back to 1
            // for any unknown name.
            type = parseType(typeName);
            url = String.format("http://school.example/app/activity/app_activity_details?activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s"
                    , activityId
                    , classId
                    , studentUid
                    , studentId
                    , type);
        }
        // If a deep link was rejected, url stays null and loadPage shows nothing.
        loadPage();
    }

    private void loadPage() {
        // With an empty url, neither the page load nor the title listener is set up.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setOnWebViewTitleListener(new ProgressWebView.TitleListener() {
                @Override
                public void onTitleReceived(String title) {
                    setToolbarTitle(title);
                }
            });
        }
    }

    private int parseType(String typeName) {
        // Only the second listed name maps to 2; the first name and any other string give 1.
        int type = 1;
        switch (typeName) {
            case "德育活动":
                type = 1;
                break;
            case "学科活动":
                type = 2;
                break;
        }
        return type;
    }

    //接收刷新页面通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 10006:
                // Each 10006 event appends another "&menu=3" to the current url and loads it
                // again.
                url += "&menu=3";
                loadPage();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key and onBackPressed both step back in the web history first, so the
        // screen closes only when there is no page to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
