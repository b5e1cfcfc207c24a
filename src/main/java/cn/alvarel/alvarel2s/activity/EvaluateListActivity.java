/*
 * Shows the student's evaluation task list as a web page and turns its custom-scheme links into
 * app screens. The student id is read in onCreate, before views are injected. initViews then sets
 * the title and pull-to-refresh, and onResume loads the page, so it is fetched again each time the
 * activity returns to the foreground, for example after an evaluation screen closes. Links that
 * carry a task id are parsed into extras for EvaluateActivity, and every other link loads in the
 * same WebView.
 */
package cn.alvarel.alvarel2s.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_evaluate_list)
public class EvaluateListActivity extends BaseToolbarActivity {

    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;

    @ViewById(R.id.evaluate_list)
    WebView evaluateWebView;

    private int studentId;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; every page load in onResume reuses this id.
        studentId = Utils.getPersonalModel(this).getDetails().getStudent_id();
    }

    @AfterViews
    void initViews() {
        setToolbarTitle("评价任务");
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadEvaluatePage();
    }

    private void initRefresh() {
        // Load-more is switched off, so only the pull-down gesture reaches the listener below.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
                evaluateWebView.reload();
                // e is called 500 ms after the reload starts, not when the page finishes loading.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.e();
                    }
                }, 500);
            }
        });
    }

    private void loadEvaluatePage() {
        pageUrl = "http://s.school.example/app/evaluate/evaluate/index?student_id=" + studentId;
        // JavaScript and both clients are applied right after loadUrl, and each resume replaces
        // the clients with new instances.
        evaluateWebView.loadUrl(pageUrl);
        evaluateWebView.getSettings().setJavaScriptEnabled(true);
        evaluateWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The content state is set only when progress reaches 100, and nothing else here
                // changes the state.
                if (newProgress == 100) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        evaluateWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates on its own and this
                // method decides each link.
                if (url.startsWith("k12tos://") && url.contains("get_task_id")) {
                    int finalPosition = 0;

                    String tmpTaskId = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
                    String type = url.substring(url.indexOf("task_type") + 10, url.indexOf("method") - 1);
                    String codeId = url.substring(url.lastIndexOf("=") + 1);

                    // A link without a task id or type is consumed with an error snackbar, and
                    // nothing opens.
                    if (TextUtils.isEmpty(tmpTaskId) || TextUtils.isEmpty(type)) {
                        SnackbarUtils.show(evaluateWebView, "参数错误");
                        return true;
                    }

                    // Continuing the example: "TPCB" loses its T and becomes "PCB". P is swapped
                    // to A ("ACB") so it sorts first, sorting gives "ABC", and swapping back gives
                    // "PBC", where code "B" sits at index 1. An empty code keeps position 0, and a
                    // code absent from the letters gives -1.
                    String tmpType = type.replace("T", "");
                    // position of the code within the sorted type letters
                    if (!TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(tmpType)) {
                        tmpType = tmpType.replace("P", "A");
                        char[] typeChars = tmpType.toCharArray();
                        Arrays.sort(typeChars);
                        String finalType = new String(typeChars);
                        finalType = finalType.replace("A", "P");
                        finalPosition = finalType.indexOf(codeId);
                    }

                    // The "type" extra is the raw type with its T, not the reduced letters.
                    EvaluateActivity_.intent(EvaluateListActivity.this)
                            .extra("task_id", tmpTaskId)
                            .extra("type", type)
                            .extra("position", finalPosition)
                            .start();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown.
        evaluateWebView.destroy();
        super.onDestroy();
    }
}
