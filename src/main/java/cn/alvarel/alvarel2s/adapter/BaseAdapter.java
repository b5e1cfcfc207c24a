/*
 * Base for list adapters that pick a row layout per view type and can make rows tappable.
 * onCreateViewHolder inflates getLayoutId's layout. When clickable() is true, it also attaches a
 * listener that reports the row's current position to onItemClick. Binding goes straight to
 * bindView, and getItemCount is left to subclasses.
 */
package cn.alvarel.alvarel2s.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView适配器基类：行布局来自getLayoutId，由bindView填充；clickable()时点击行回调onItemClick
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public abstract void bindView(BaseViewHolder holder, int position);

    public abstract int getLayoutId(int viewType);

    public abstract boolean clickable();

    public abstract void onItemClick(View view, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        // clickable() is asked once per created holder, so its answer should not change while the
        // list is shown.
        if (clickable()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because holders are reused. NO_POSITION
                    // means the row was removed or its data is pending.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindView(holder, position);
    }
}
