/*
 * List adapter that uses one row layout for every item. It holds the caller's list itself, not a
 * copy, and counts a null list as empty. Each new holder inflates layoutRes and gets a click
 * listener that forwards the row's current position. Filling the row is left to bindItem.
 */
package cn.alvarel.alvarel2s.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一行布局的列表适配器：每行由bindItem填充，点击行通知OnItemClickListener
 */
public abstract class NormalAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Changes to this list appear only after the caller notifies the adapter.
     */
    private final List<T> data;
    private final int layoutRes;
    private OnItemClickListener listener;

    public NormalAdapter(List<T> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    protected abstract void bindItem(BaseViewHolder holder, int position);

    /**
     * The listener is read at tap time, so it may be set after the adapter is attached.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because holders are reused. Taps on a row that
                // is being removed or awaiting layout are dropped.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
