/*
 * Builds the tab list from the type string, one fragment and one tab title per known letter, and
 * hands both lists to the pager together so their indexes line up, then opens at the requested
 * tab.
 */
package cn.alvarel.alvarel2s.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2s.fragment.EvaluateFragment;
import cn.alvarel.alvarel2s.response.ModuleModel;
import cn.alvarel.alvarel2s.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 评价详情: one EvaluateFragment tab per evaluator letter of the "type" extra (P 家长, M 自评, S 同学,
 * T 教师), in EvaluateListActivity's order (P first, the rest alphabetical), opened at "position".
 */
@EActivity(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseToolbarActivity {
    private static final String EVALUATORS = "PMST";
    private static final String[] TITLES = {"家长评价", "自我评价", "同学评价", "教师评价"};

    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    @AfterViews
    void initViews() {
        setToolbarTitle("评价详情");
        String taskId = getIntent().getStringExtra("task_id");
        // P is swapped for A before sorting so it sorts ahead of M, S and T, then swapped back;
        // example: "TPS" becomes "TAS", sorts to "AST", and yields P, S, T, that is actions 0, 2,
        // 3.
        char[] letters = getIntent().getStringExtra("type").replace("P", "A").toCharArray();
        Arrays.sort(letters);

        List<Fragment> fragments = new ArrayList<>();
        List<ModuleModel.ListEntity> modules = new ArrayList<>();
        for (char letter : new String(letters).replace("A", "P").toCharArray()) {
            // the letter's index is EvaluateFragment's action: 0 parent_info ... 3 teacher_info
            int action = EVALUATORS.indexOf(letter);
            // Letters outside PMST give -1 and add no tab.
            if (action >= 0) {
                fragments.add(EvaluateFragment.newInstance(taskId, String.valueOf(action)));
                modules.add(new ModuleModel.ListEntity(action, TITLES[action]));
            }
        }
        viewPager.setAdapter(new TabLayoutAdapter(getSupportFragmentManager(), fragments, modules));
        // All tabs are kept alive, so switching never rebuilds a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        // A negative position is raised to 0, e.g. -1 opens the first tab.
        tabStrip.setViewPager(viewPager, Math.max(getIntent().getIntExtra("position", 0), 0));
    }
}
