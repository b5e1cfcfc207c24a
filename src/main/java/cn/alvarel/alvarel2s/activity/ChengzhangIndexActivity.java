package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 成长记录 of the record menu (opened with no extras).
 */
@EActivity(R.layout.activity_info)
public class ChengzhangIndexActivity extends BaseToolbarActivity {

    @AfterViews
    void initViews() {
        // Titled from the index_record string; this screen reads no extras.
        setToolbarTitle(getString(R.string.index_record));
    }
}
