package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the MaterialRefreshLayout library (com.cjj.MaterialRefreshLayout, Maven
 * com.cjj.materialrefeshlayout:library), which no registry here serves. The app was built against an
 * obfuscated copy, so its members are named as the app calls them:
 * - setMaterialRefreshListener(MaterialRefreshListener): who hears a refresh (listener's a(..) = onRefresh);
 * - setLoadMore(boolean): the pull-up "load more" switch; the app only turns it off, and this stand-in
 *   has no pull-up loading;
 * - e() = finishRefresh(): hides the indicator and puts the content back in place.
 * It wraps its one child (the content, from the layout): pulling that child down while it is
 * scrolled to its top moves it down; let go past the threshold, a progress indicator shows at the
 * top and the listener's a(this) is called, until e() ends the refresh.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int threshold;
    private View content;
    private ProgressBar progressBar;
    private MaterialRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        int size = threshold * 2 / 3;
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (threshold - size) / 2;
        addView(progressBar, params);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        // no pull-up loading in this stand-in (the app passes false)
    }

    /**
     * finishRefresh
     */
    public void e() {
        refreshing = false;
        progressBar.setVisibility(GONE);
        content.setTranslationY(0);
    }

    private boolean contentAtTop() {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return ev.getY() - downY > touchSlop && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || content == null) {
            return false;
        }
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(Math.min(pulled, threshold * 2));
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= threshold) {
                    refreshing = true;
                    content.setTranslationY(threshold);
                    progressBar.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.a(this);
                    }
                } else {
                    content.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                return true;
        }
        return true;
    }
}
