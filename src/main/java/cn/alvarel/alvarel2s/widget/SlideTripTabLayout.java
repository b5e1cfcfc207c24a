/*
 * Builds one text tab per page of a bound ViewPager inside a horizontally scrolling row and keeps
 * the selection in step both ways. A tap moves the pager, and a page-selected event from the pager
 * marks that tab selected and scrolls it to the middle. The pager reference and the single page
 * listener are shared state, swapped out whenever a new pager is bound.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 可横向滑动的标签栏：绑定的ViewPager每页一个标签(页标题)，点击标签切换页面，当前页的标签高亮
 */
public class SlideTripTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    /**
     * Reused for every bound pager, so it can be removed from the old pager before being added to
     * the new one.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlideTripTabLayout(Context context) {
        this(context, null);
    }

    public SlideTripTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills the viewport so that, with a weight of 1 on each tab, a short row stretches and
        // splits the spare width evenly, while a long row just scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        setViewPager(pager, pager.getCurrentItem());
    }

    /**
     * Rebuilds the tabs from the pager's titles; calling it again (a new adapter) replaces them.
     */
    public void setViewPager(ViewPager pager, int position) {
        if (viewPager != null) {
            // Without this the old pager would keep moving the highlight.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = Utils.dpToPx(getContext(), 16f);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text_color));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; the highlight follows from the page-selected callback.
                    viewPager.setCurrentItem(index);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentItem(position);
    }

    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        // Called directly as well, because the pager sends no page-selected event when the item
        // does not change, as on the first bind.
        selectTab(position);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Posted so the tab's position and the row's width come from a finished layout; before
            // layout they would read zero.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: in a 1080 px row, a tab at left 900 and 200 wide gives 900
                    // - (1080 - 200) / 2 = 460. The scroll view clamps targets that fall out of
                    // range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
