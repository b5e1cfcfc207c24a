/*
 * Makes each child from the layout a clickable item that reports its position to one listener, and
 * marks one item selected on request; the listener is read at click time, so it can be set before
 * or after inflation.
 */
package cn.alvarel.alvarel2s.widget.bottomnavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页底部导航栏。各项是布局里写的子View(动态、学习、发展、记录)，点击一项回调
 * OnItemClickListener.onItemClick(位置, 该项)；setSelectedItem(位置)让该项处于选中状态(高亮)。
 */
public class BottomNavigatorView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView);
    }

    private OnItemClickListener onBottomNavigatorViewItemClickListener;

    public BottomNavigatorView(Context context) {
        this(context, null);
    }

    public BottomNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are attached once, here, so only children present when inflation ends report
        // clicks.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBottomNavigatorViewItemClickListener != null) {
                        onBottomNavigatorViewItemClickListener.onItemClick(position, v);
                    }
                }
            });
        }
    }

    public OnItemClickListener getOnBottomNavigatorViewItemClickListener() {
        return onBottomNavigatorViewItemClickListener;
    }

    public void setOnBottomNavigatorViewItemClickListener(OnItemClickListener listener) {
        this.onBottomNavigatorViewItemClickListener = listener;
    }

    public void setSelectedItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly the item at position becomes selected; a position outside the range clears
            // all of them.
            getChildAt(i).setSelected(i == position);
        }
    }
}
