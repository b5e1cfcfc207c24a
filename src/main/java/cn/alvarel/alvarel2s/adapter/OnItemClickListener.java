/*
 * Receives the adapter position of the tapped row, never NO_POSITION.
 */
package cn.alvarel.alvarel2s.adapter;

/**
 * NormalAdapter的行点击回调
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
