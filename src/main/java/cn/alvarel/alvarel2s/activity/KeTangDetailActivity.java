/*
 * Shows a lesson's error-book page in a progress WebView and hands custom-scheme links to
 * WeiKeTwoActivity. The title, file key and lesson id come from the launching intent in onCreate,
 * and initViews sets the title and loads the page for that lesson.
 */
package cn.alvarel.alvarel2s.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ketangdetail)
public class KeTangDetailActivity extends BaseToolbarActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    private String title;
    private String baseUrl = "http://s.school.example/app/cwnb/App_error_book/error_book?lesson_id=";
    private String lessonId;
    private String fileKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        fileKey = getIntent().getStringExtra("filekey");
        // Without a lesson_id extra the id becomes 0, so the page is requested with lesson_id=0.
        lessonId = String.valueOf(getIntent().getIntExtra("lesson_id", 0));
    }

    @AfterViews
    void initViews() {
        setToolbarTitle(title);
        loadPage();
    }

    private void loadPage() {
        // The lesson id is appended directly to the base URL, which ends with "lesson_id=".
        webView.loadUrl(baseUrl + lessonId);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the real document url follows the custom scheme prefix
                if (url.startsWith("k12tos://") && url.contains("http")) {
                    // The first 21 characters are dropped and the rest is passed on as the URL,
                    // together with the title and file key from the intent.
                    String tmpUrl = url.substring(21);
                    WeiKeTwoActivity_.intent(KeTangDetailActivity.this)
                            .extra("url", tmpUrl)
                            .extra("title", title)
                            .extra("filekey", fileKey)
                            .start();
                }
                // Every link is consumed, so a link that fails the check opens nothing and the
                // page stays where it is.
                return true;
            }
        });
    }


}
