package cn.alvarel.alvarel2s.widget.bottomnavigator;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * FragmentNavigator的数据源：每个位置的Fragment和它在FragmentManager中的tag
 */
public class FragmentNavigatorAdapter {
    private final List<Fragment> fragments;
    private final boolean isPad;

    /**
     * The list is kept as given, so changing it later changes the count and the pages.
     */
    public FragmentNavigatorAdapter(List<Fragment> fragments, boolean isPad) {
        this.fragments = fragments;
        this.isPad = isPad;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Pad and phone homes tag their pages apart, so a restored page is only reused by the same home.
     */
    public String getTag(int position) {
        // For example, position 2 gives "pad_navigator_2" on pad and "navigator_2" on phone.
        return (isPad ? "pad_navigator_" : "navigator_") + position;
    }

    public int getCount() {
        return fragments.size();
    }
}
