/*
 * Shows one web page under a title the caller supplies. start puts the title and URL into the
 * intent. onCreate reads them back and passes both, with the layout's ProgressWebView, to
 * BaseWebActivity's loadPage.
 */
package cn.alvarel.alvarel2s.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

/**
 * A web page with the given title (Utils.openViewer: the document viewer).
 */
public class WebViewActivity extends BaseWebActivity {

    /**
     * Takes an Activity, not a plain Context, so the new screen opens in the caller's task without
     * extra intent flags.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        loadPage((ProgressWebView) findViewById(R.id.progressWebView),
                getIntent().getStringExtra("title"), getIntent().getStringExtra("url"));
    }
}
