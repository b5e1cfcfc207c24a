/*
 * Gives the refresh package its own holder type, with all behaviour taken from the adapter
 * package's BaseViewHolder.
 */
package cn.alvarel.alvarel2s.widget.refresh;

import android.view.View;

/**
 * 加载更多列表(BaseLoadMoreAdapter)的ViewHolder，与 adapter.BaseViewHolder 相同，按id缓存查找过的子View
 */
public class BaseViewHolder extends cn.alvarel.alvarel2s.adapter.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
