/*
 * Inflates layoutId for every row. onBindViewHolder passes the row's item to the subclass onBind,
 * then installs a click handler that calls both click listeners with the position. setData swaps
 * the list, refreshes the whole list and reports emptiness to the listener set by isDataNull. A
 * null list gives zero rows.
 */
package cn.kt.baselib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.kt.baselib.adapter.util.ViewHolder;
import cn.kt.baselib.models.OnItemClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 单一布局的列表适配器：子类在 onBind 里绑定一行数据
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Assigning it directly neither notifies the RecyclerView nor calls the empty listener;
     * setData does both.
     */
    public List<T> mData;

    protected final int layoutId;

    /** 列表所在的 Context，创建第一行时得到 */
    protected Context context;

    /** 点击一行时回调（view 为被点击的 View） */
    public OnItemClickListener<View> mOnItemClickListener;

    /** 也可直接赋值的点击回调 */
    public Function2<? super View, ? super Integer, Unit> onItemClickListener;

    private Function1<? super Boolean, Unit> dataNullListener;

    public BaseRecyclerAdapter(List<T> mData, int layoutId) {
        this.mData = mData;
        this.layoutId = layoutId;
    }

    public abstract void onBind(ViewHolder holder, int position, T data);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBind(holder, position, getItemData(position));
        initItemClickListener(holder, position);
    }

    /**
     * 整行点击，position 为数据的位置
     */
    public void initItemClickListener(final ViewHolder holder, final int position) {
        // The listener keeps the position passed at bind time and is replaced on each rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The interface listener runs first, then the function listener; either may be
                    // null, and both fire when both are set.
                    mOnItemClickListener.onItemClick(v, position);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.invoke(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(final Function2<? super View, ? super Integer, Unit> next) {
        // Wraps the function into mOnItemClickListener, replacing any listener there, and leaves
        // onItemClickListener untouched.
        mOnItemClickListener = new OnItemClickListener<View>() {
            @Override
            public void onItemClick(View data, int position) {
                next.invoke(data, position);
            }
        };
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItemData(int position) {
        return mData.get(position);
    }

    /**
     * 换成新的数据并刷新，通知数据是否为空
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
        if (dataNullListener != null) {
            // Runs after notifyDataSetChanged with true for a null or empty list, so
            // setData(emptyList()) reports true.
            dataNullListener.invoke(mData == null || mData.isEmpty());
        }
    }

    /**
     * Delegates to setData, so it also refreshes and reports emptiness.
     */
    public void setMData(List<T> data) {
        setData(data);
    }

    /**
     * 数据为空与否的监听，setData 后回调
     */
    public void isDataNull(Function1<? super Boolean, Unit> next) {
        dataNullListener = next;
    }
}
