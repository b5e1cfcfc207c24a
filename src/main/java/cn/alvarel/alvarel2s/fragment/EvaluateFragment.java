/*
 * Shows one evaluation detail page in a WebView, chosen by a task id and an action code passed as
 * arguments. newInstance puts both into the argument bundle. onCreate reads them, together with
 * the student id from the stored personal model, and builds the detail URL. onActivityCreated
 * loads that URL once the injected views exist. The state view switches to content when loading
 * reaches 100 percent, and the WebView is destroyed together with the fragment's view.
 */
package cn.alvarel.alvarel2s.fragment;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseFragment;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.MultiStateView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 成长评价内容
 */
@EFragment(R.layout.fragment_evaluate)
public class EvaluateFragment extends BaseFragment {

    @ViewById(R.id.evaluate_detail)
    WebView detailWebView;

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    private String taskId;
    private String action;
    private String detailUrl;
    /**
     * Replaced in onCreate with the id from the personal model, before any URL is built.
     */
    private int studentId = 807;

    /**
     * Returns the generated subclass so that the AndroidAnnotations view injection runs. The
     * bundle carries task_id and action as strings.
     */
    public static EvaluateFragment_ newInstance(String taskId, String action) {
        EvaluateFragment_ evaluateFragment = new EvaluateFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("action", action);
        evaluateFragment.setArguments(bundle);
        return evaluateFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentId = Utils.getPersonalModel(getActivity()).getDetails().getStudent_id();
        taskId = getArguments().getString("task_id");
        action = getArguments().getString("action");

        // Actions "0" to "3" each pick a different evaluation endpoint with the same query; any
        // other value leaves detailUrl null. Action "1" with student 12 and task 5 gives
        // myself_info?student_id=12&task_id=5. action must be non-null, since switching on a null
        // String throws NullPointerException.
        switch (action) {
            case "0":
                detailUrl = "http://app.school.example/app/evaluate/evaluate/parent_info?student_id=" +
                        studentId + "&task_id=" + taskId;

                break;
            case "1":

                detailUrl = "http://app.school.example/app/evaluate/evaluate/myself_info?student_id=" +
                        studentId + "&task_id=" + taskId;

                break;
            case "2":

                detailUrl = "http://app.school.example/app/evaluate/evaluate/students_info?student_id=" +
                        studentId + "&task_id=" + taskId;


                break;
            case "3":

                detailUrl = "http://app.school.example/app/evaluate/evaluate/teacher_info?student_id=" +
                        studentId + "&task_id=" + taskId;

                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.loadUrl(detailUrl);

        detailWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final progress value changes the view state; lower values leave it as
                // it is.
                if (newProgress == 100) {
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        detailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {

        // Destroys the WebView before the view hierarchy is torn down.
        detailWebView.destroy();
        super.onDestroyView();

    }
}
