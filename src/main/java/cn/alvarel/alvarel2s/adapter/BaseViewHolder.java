package cn.alvarel.alvarel2s.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的ViewHolder，按id缓存查找过的子View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks the view up once and returns the cached one afterwards; the caller's type is trusted.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id caches null, which reads back as absent, so the lookup is repeated on
            // every call.
            views.put(id, view);
        }
        // A wrong T fails with a ClassCastException where the caller assigns the result.
        return (T) view;
    }
}
