package cn.alvarel.alvarel2s.fragment;

import android.os.Bundle;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2s.BaseFragment;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 成长档案的第四个标签页: 综合实践, the same archive page family as its three siblings.
 */
@EFragment(R.layout.fragment_web)
public class GrowthPracticeFragment extends BaseFragment {

    @ViewById(R.id.webView)
    ProgressWebView webView;

    public static GrowthPracticeFragment_ newInstance(String gradeId, String studentId) {
        GrowthPracticeFragment_ fragment = new GrowthPracticeFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("grade_id", gradeId);
        bundle.putString("student_id", studentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void loadPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(String.format("http://s.school.example/app/archives/app_archives/practices?student_id=%1$s&grade_id=%2$s",
                getArguments().getString("student_id"), getArguments().getString("grade_id")));
    }
}
