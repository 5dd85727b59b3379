/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x, which no registry serves in the form the app
 * calls: a RecyclerView adapter over one item layout with convert, getItem, replaceData, an empty
 * view and an item click listener.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  private static final int EMPTY_VIEW = 0x10000555;

  private final int layoutResId;
  private final List<T> data;
  private int emptyLayoutResId;
  private OnItemClickListener onItemClickListener;

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    this.layoutResId = layoutResId;
    this.data = data == null ? new ArrayList<T>() : data;
  }

  protected abstract void convert(K helper, T item);

  /** Null outside the data, e.g. for the empty view's position. */
  public T getItem(int position) {
    return position >= 0 && position < data.size() ? data.get(position) : null;
  }

  public void replaceData(Collection<? extends T> items) {
    if (items != data) {
      data.clear();
      data.addAll(items);
    }
    notifyDataSetChanged();
  }

  /** The layout shown as the only row while there is no data. */
  public void setEmptyView(int layoutResId, ViewGroup parent) {
    emptyLayoutResId = layoutResId;
    notifyDataSetChanged();
  }

  public OnItemClickListener getOnItemClickListener() {
    return onItemClickListener;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  @Override
  public int getItemCount() {
    return data.isEmpty() && emptyLayoutResId != 0 ? 1 : data.size();
  }

  @Override
  public int getItemViewType(int position) {
    return data.isEmpty() ? EMPTY_VIEW : 0;
  }

  @Override
  @SuppressWarnings("unchecked")
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    int layout = viewType == EMPTY_VIEW ? emptyLayoutResId : layoutResId;
    final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    if (viewType != EMPTY_VIEW) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = holder.getAdapterPosition();
          if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
          }
        }
      });
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    if (!data.isEmpty()) {
      convert(holder, data.get(position));
    }
  }

  public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
  }
}
