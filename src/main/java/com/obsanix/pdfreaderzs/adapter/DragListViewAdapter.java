package com.obsanix.pdfreaderzs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for DragListView. It works on the caller's own list, so a drag reorders that list.
 */
public abstract class DragListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDragDatas;

    public DragListViewAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.mDragDatas = dataList;
    }

    @Override
    public int getCount() {
        return mDragDatas == null ? 0 : mDragDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDragDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Moves the element at from to to, shifting the ones between.
     */
    public void moveItem(int from, int to) {
        if (from == to) {
            return;
        }
        T item = mDragDatas.remove(from);
        mDragDatas.add(to, item);
        notifyDataSetChanged();
    }
}
