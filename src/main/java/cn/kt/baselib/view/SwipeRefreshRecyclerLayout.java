/*
 * Wraps a RecyclerView created in code inside a SwipeRefreshLayout, so that one listener gets both
 * pull-to-refresh and scroll-to-bottom load-more events. The constructor bridges the pull gesture
 * through the inherited listener. Load-more comes from a scroll listener and is gated by the
 * loading flag, which only setRefreshing(false) clears. setMode turns the pull gesture on or off,
 * and the scroll check reads mode on every scroll. Adapter and layout manager calls pass straight
 * through to the inner RecyclerView.
 */
package cn.kt.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载更多的列表
 */
public class SwipeRefreshRecyclerLayout extends SwipeRefreshLayout {

    public enum Mode {
        /** 只下拉刷新 */
        Top,
        /** 只上拉加载 */
        Bottom,
        /**
         * Pull-to-refresh and load-more are both active; this is the default mode.
         */
        Both,
        /**
         * The pull gesture is disabled by setMode and the load-more check skips, so neither event
         * fires.
         */
        None
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The only content child, created here rather than inflated, and sized to match this layout on
     * both axes.
     */
    private final RecyclerView recyclerView;
    private Mode mode = Mode.Both;
    /**
     * May be null; both the pull bridge and the load-more check test it before calling.
     */
    private OnRefreshListener onRefreshListener;
    /**
     * True from the moment onLoadMore is called until setRefreshing(false), so one reach of the
     * bottom gives one load-more call.
     */
    private boolean loading = false;

    public SwipeRefreshRecyclerLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The inherited overload takes SwipeRefreshLayout's own listener type; passing one of
        // those from outside would replace this bridge and stop onRefresh from reaching
        // onRefreshListener.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // A layout pass reports dy of 0, so only real upward content movement counts; for
                // example, a fling that ends at the last item with dy 40 in mode Both sets loading
                // and calls onLoadMore once, and later scroll events skip until loading is
                // cleared.
                if (dy > 0 && !loading && !view.canScrollVertically(1)
                        && (mode == Mode.Bottom || mode == Mode.Both) && onRefreshListener != null) {
                    loading = true;
                    onRefreshListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Only the pull gesture depends on this; the load-more check reads mode directly, so
        // Bottom disables pulling but still loads more.
        setEnabled(mode == Mode.Top || mode == Mode.Both);
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public boolean getRefreshing() {
        return isRefreshing();
    }

    /**
     * 结束（或开始）刷新；结束时也结束加载更多
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            // This is the only place loading is cleared, so a caller must end each load-more with
            // setRefreshing(false) or onLoadMore will not fire again.
            loading = false;
        }
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }
}
