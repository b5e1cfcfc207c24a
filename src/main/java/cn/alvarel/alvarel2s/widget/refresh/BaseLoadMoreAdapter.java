/*
 * Adds a footer row after the data rows of a RecyclerView adapter and uses the binding of that
 * footer as the trigger for paging. The loading and allLoaded flags gate that trigger, so each
 * footer bind asks for more at most once per load. Subclasses provide the data count, layouts,
 * binding and clicks.
 */
package cn.alvarel.alvarel2s.widget.refresh;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 带"加载更多"底部行的列表适配器。数据行数为getDataCount()，位置即数据位置，行布局来自
 * getItemLayoutId(位置)，由onBindItem填充，点击回调onItemClick。
 * canLoadMore()且setLoadMoreEnabled(true)(默认)时末尾多一行底部行；底部行显示出来、且不在加载中、
 * 也未全部加载完时回调OnLoadMoreListener.onLoadMore()。加载结束调用finishLoadMore()；
 * showAllLoaded()让底部行显示"没有更多了"，setAllLoaded(false)恢复。
 */
public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Negative, so it cannot clash with the layout resource ids used as view types for data rows.
     */
    private static final int TYPE_FOOTER = -1;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    /**
     * Set when a load is requested and cleared by finishLoadMore or showAllLoaded; while it is
     * set, footer rebinds only refresh the text.
     */
    private boolean loading;
    private boolean allLoaded;

    public abstract boolean canLoadMore();

    public abstract void onBindItem(BaseViewHolder holder, int position);

    public abstract int getItemLayoutId(int position);

    public abstract int getDataCount();

    public abstract void onItemClick(View view, int position);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            // Redraws everything, since the item count changes by the footer row.
            notifyDataSetChanged();
        }
    }

    /**
     * Ends the current load; the footer asks again the next time it is bound.
     */
    public void finishLoadMore() {
        loading = false;
    }

    /**
     * True keeps the footer on "没有更多了" and stops load requests; false (a fresh list) allows them
     * again. The caller redraws the list.
     */
    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    public void showAllLoaded() {
        allLoaded = true;
        loading = false;
        if (hasFooter()) {
            // The footer sits at the position equal to the data count, so with 20 rows it is row
            // 20; redrawing it switches its text.
            notifyItemChanged(getDataCount());
        }
    }

    private boolean hasFooter() {
        return canLoadMore() && loadMoreEnabled;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    /**
     * Data rows use their layout id as view type, so rows with the same layout are recycled together.
     */
    @Override
    public int getItemViewType(int position) {
        // The position equal to the data count is the footer; getItemCount includes that row only
        // when the footer is on.
        if (position == getDataCount()) {
            return TYPE_FOOTER;
        }
        return getItemLayoutId(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.parseColor("#9B9B9B"));
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dpToPx(parent.getContext(), 44f)));
            return new BaseViewHolder(footer);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the holder may have been rebound to
                // another row since it was created; clicks with no position or one past the data
                // are dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position < getDataCount()) {
                    onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindItem(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setText(allLoaded ? "没有更多了" : "正在加载…");
        // The first bind of the footer starts a load; a scroll that rebinds it before
        // finishLoadMore only updates the text, so no second request is made.
        if (!loading && !allLoaded && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
