/*
 * Wraps the first child from the layout as the content. Once inflation is finished it adds two
 * generated siblings that fill the frame: an error text, and an empty block of icon plus message.
 * setViewState shows exactly one of the three and hides the others, and the empty icon and message
 * can be replaced later.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 内容/出错/空数据三种状态切换的布局。内容是布局里写的子View，出错与空数据的View在这里生成。
 * 初始为CONTENT。
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, ERROR, EMPTY
    }

    private ViewState viewState = ViewState.CONTENT;
    private View contentView;
    private TextView errorView;
    private LinearLayout emptyView;
    private TextView emptyIconView;
    private TextView emptyMsgView;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child counts as content; any further children from the layout are left as
        // they are, and this stays null when the layout has none.
        contentView = getChildAt(0);

        errorView = new TextView(getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setTextColor(Color.parseColor("#9B9B9B"));
        errorView.setText("加载失败");
        errorView.setVisibility(GONE);
        // Added after the content, so the error and empty views are drawn above it.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new LinearLayout(getContext());
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        // The icon is a text glyph, shown 48 sp tall.
        emptyIconView = new IconTextView(getContext());
        emptyIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        emptyIconView.setTextColor(Color.parseColor("#BBBBBB"));
        emptyMsgView = new TextView(getContext());
        emptyMsgView.setTextColor(Color.parseColor("#9B9B9B"));
        emptyMsgView.setText("暂无数据");
        emptyView.addView(emptyIconView);
        emptyView.addView(emptyMsgView);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewState getViewState() {
        return viewState;
    }

    /**
     * Needs onFinishInflate to have run, since the error and empty views exist only from then on;
     * the same holds for setEmptyIcon and setEmptyMsg.
     */
    public void setViewState(ViewState state) {
        viewState = state;
        if (contentView != null) {
            contentView.setVisibility(state == ViewState.CONTENT ? VISIBLE : GONE);
        }
        errorView.setVisibility(state == ViewState.ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == ViewState.EMPTY ? VISIBLE : GONE);
    }

    public void setEmptyIcon(String icon) {
        emptyIconView.setText(icon);
    }

    public void setEmptyMsg(String msg) {
        emptyMsgView.setText(msg);
    }
}
