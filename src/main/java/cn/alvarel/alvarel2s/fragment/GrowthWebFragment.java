/*
 * Adds only a factory, which stores the given URL as the argument WebPageFragment loads when its
 * view is created.
 */
package cn.alvarel.alvarel2s.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * 成长档案的标签页: 学业水平、体质健康、综合评价
 */
@EFragment
public class GrowthWebFragment extends WebPageFragment {

    public static GrowthWebFragment_ newInstance(String url) {
        return withUrl(new GrowthWebFragment_(), url);
    }
}
