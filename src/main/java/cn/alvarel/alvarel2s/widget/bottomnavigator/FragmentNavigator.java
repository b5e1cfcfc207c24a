package cn.alvarel.alvarel2s.widget.bottomnavigator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器里一次只显示一个Fragment：select(位置)显示该页(第一次按tag加入容器)，隐藏其他页。
 * 页面重建后restoreState找回被恢复的页面中正在显示的那一页。
 */
public class FragmentNavigator {
    private final FragmentManager fragmentManager;
    private final FragmentNavigatorAdapter adapter;
    private final int containerId;
    /**
     * Starts at 0; changed by setIndex, select and restoreState.
     */
    private int currentIndex;

    public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter, int containerId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerId = containerId;
    }

    public void setIndex(int index) {
        currentIndex = index;
    }

    /**
     * After a re-creation the FragmentManager has brought the pages back with their hidden flags;
     * the one not hidden was on show, so its position becomes the index. Without a saved state the
     * index set before stays.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(adapter.getTag(i));
            if (fragment != null && !fragment.isHidden()) {
                // There is no break, so if more than one page is visible the last one wins.
                currentIndex = i;
            }
        }
    }

    public int currentIndex() {
        return currentIndex;
    }

    /**
     * commitNow throws once the state has been saved, so this must be called before
     * onSaveInstanceState.
     */
    public void select(int index) {
        currentIndex = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(adapter.getTag(i));
            if (i == index) {
                if (fragment == null) {
                    // The adapter's fragment is added only when no fragment holds the tag, so a
                    // restored page is reused instead.
                    transaction.add(containerId, adapter.getFragment(i), adapter.getTag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Done at once, so the next select finds the page just added by its tag.
        transaction.commitNow();
    }
}
