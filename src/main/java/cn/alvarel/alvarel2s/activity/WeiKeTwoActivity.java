package cn.alvarel.alvarel2s.activity;

import cn.alvarel.alvarel2s.R;

import org.androidannotations.annotations.EActivity;

/**
 * 文档查看 (classroom error-book k12tos links): the "url" page titled by the "title" extra, as
 * WebViewForOneActivity shows it.
 */
@EActivity(R.layout.activity_web_view)
public class WeiKeTwoActivity extends WebViewForOneActivity {
}
