/*
 * Adds at most one header and one footer around the data rows. getItemCount counts them, and
 * getItemViewType marks position 0 and the last position with negative types. onBindViewHolder
 * skips those rows and shifts the others back by the header count before BaseRecyclerAdapter binds
 * them. Header and footer views are used as-is for their holders.
 */
package cn.kt.baselib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import cn.kt.baselib.adapter.util.ViewHolder;

/**
 * 可加头部、尾部 View 的列表适配器；onBind 和点击里的 position 为数据的位置
 */
public abstract class HFRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Negative, so they cannot clash with type 0, which every data row uses.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    private View headerView;
    private View footerView;

    public HFRecyclerAdapter(List<T> mData, int layoutId) {
        super(mData, layoutId);
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (headerView == view) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // Example: with a header, a footer and 3 items the count is 5; position 4 is the footer,
        // and positions 1 to 3 bind items 0 to 2.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(footerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            return;
        }
        super.onBindViewHolder(holder, position - headerCount());
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount() + (footerView == null ? 0 : 1);
    }
}
