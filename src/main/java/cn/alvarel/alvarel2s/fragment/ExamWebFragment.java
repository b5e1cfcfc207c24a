/*
 * Adds only a factory: withUrl stores the given URL as the argument that WebPageFragment loads.
 */
package cn.alvarel.alvarel2s.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * 考试/测验中心一门课程的页面
 */
@EFragment
public class ExamWebFragment extends WebPageFragment {

    public static ExamWebFragment_ newInstance(String url) {
        return withUrl(new ExamWebFragment_(), url);
    }
}
