/*
 * Hosts the four tab fragments in one container through FragmentNavigator and keeps the bottom
 * bar's highlight in step with the selected tab. It listens on EventBus from creation to
 * destruction, and an Integer 403 posted there sends the user to the session-expired screen.
 */
package cn.alvarel.alvarel2s.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import cn.alvarel.alvarel2s.BaseActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.fragment.DevelopmentFragment;
import cn.alvarel.alvarel2s.fragment.DynamicFragment;
import cn.alvarel.alvarel2s.fragment.RecordFragment;
import cn.alvarel.alvarel2s.fragment.StudyFragment;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.bottomnavigator.BottomNavigatorView;
import cn.alvarel.alvarel2s.widget.bottomnavigator.FragmentNavigator;
import cn.alvarel.alvarel2s.widget.bottomnavigator.FragmentNavigatorAdapter;

/**
 * 手机首页: the four tabs (feed, study, development, record); the feed brings its own header and drawer.
 */
public class IndexActivity extends BaseActivity implements BottomNavigatorView.OnItemClickListener {
    private FragmentNavigator navigator;
    private BottomNavigatorView bottomNavigatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Registered here and unregistered in onDestroy, so events reach only a live screen.
        EventBus.getDefault().register(this);
        // 网页界面从 cookie 取学校 code/token
        Utils.syncCookies(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DynamicFragment.newInstance());
        fragments.add(StudyFragment.newInstance());
        fragments.add(DevelopmentFragment.newInstance());
        fragments.add(RecordFragment.newInstance());
        // The list order fixes the tab indexes: 0 feed, 1 study, 2 development, 3 record.
        navigator = new FragmentNavigator(getSupportFragmentManager(), new FragmentNavigatorAdapter(fragments, false), R.id.container);
        // Runs before currentIndex() is read below, so a saved state can pick the first tab.
        navigator.restoreState(savedInstanceState);
        bottomNavigatorView = findViewById(R.id.bottomNavigatorView);
        bottomNavigatorView.setOnBottomNavigatorViewItemClickListener(this);
        // Selects the start tab through the same path as a tap; no view is involved, hence null.
        onItemClick(navigator.currentIndex(), null);
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // Both the fragment and the bar are updated, so calling this from code keeps them in step.
        navigator.select(position);
        bottomNavigatorView.setSelectedItem(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBus(Integer code) {
        if (code == 403) {
            LoginOutActivity_.intent(this).start();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
