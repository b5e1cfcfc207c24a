package cn.alvarel.alvarel2s.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * 活动评论标签: a web tab like the others; the url already carries comment_index_id.
 */
@EFragment
public class ActiveCommFragment extends ActiveTabFragment {

    /**
     * The fragment is built from url alone, so the url must already include comment_index_id.
     */
    public static ActiveCommFragment_ newInstance(String url, int commentIndexId) {
        return withUrl(new ActiveCommFragment_(), url);
    }
}
