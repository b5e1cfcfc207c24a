package cn.alvarel.alvarel2s.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;

/**
 * 导学课时 (an offline guide lesson from the feed): titled "course special", it shows the lesson's
 * status as the feed maps it (type 0 待开始, 1 做错, 2 未完成, 3 完成, 5 已经结束) and the ids it is handed.
 */
public class DaoXueClassActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setToolbarTitle needs the views found by setContentView, so the layout must be set
        // first.
        setContentView(R.layout.activity_info);
        // In the info text, a missing string extra prints as "null".
        setToolbarTitle(getIntent().getStringExtra("toolbar_title"));
        ((TextView) findViewById(R.id.tvInfo)).setText(statusOf(getIntent().getIntExtra("type", -1)) + "\n"
                + "课时：" + getIntent().getStringExtra("course_id") + "\n"
                + "班级：" + getIntent().getStringExtra("class_id") + "\n"
                + "exist_subject：" + getIntent().getStringExtra("exist_subject") + "\n"
                + "is_toa：" + getIntent().getStringExtra("is_toa"));
    }

    /**
     * Type 4 and any other value, including the -1 given when "type" is missing, give an empty
     * status line.
     */
    private String statusOf(int type) {
        switch (type) {
            case 0:
                return "待开始";
            case 1:
                return "做错";
            case 2:
                return "未完成";
            case 3:
                return "完成";
            case 5:
                return "已经结束";
            default:
                return "";
        }
    }
}
