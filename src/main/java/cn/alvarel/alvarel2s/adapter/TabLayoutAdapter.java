/*
 * Pager of fragments in which fragments and modules are parallel lists: page i shows fragments[i]
 * under the name of modules[i].
 */
package cn.alvarel.alvarel2s.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import cn.alvarel.alvarel2s.response.ModuleModel;

/**
 * 每个模块一页的Fragment适配器，页标题为模块名
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<ModuleModel.ListEntity> modules;

    public TabLayoutAdapter(FragmentManager fm, List<Fragment> fragments, List<ModuleModel.ListEntity> modules) {
        super(fm);
        this.fragments = fragments;
        this.modules = modules;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from fragments alone, so modules must be at least as long, or
        // getPageTitle throws on a high index.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return modules.get(position).getModule_name();
    }
}
