/*
 * Binds a list of string maps to item_dialog rows, showing each map's "name" and its "remark" when
 * it has one. Taps are reported by position to an optional OnItemClickListener. The list is held
 * by reference, not copied.
 */
package com.obsanix.pdfreaderzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.R;

import java.util.HashMap;
import java.util.List;

/**
 * Entries of the bottom action sheet: each map's "name", with its "remark" below when not empty.
 */
public class DialogRecyclerViewAdapter extends RecyclerView.Adapter<DialogRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<HashMap<String, String>> mList;
    private OnItemClickListener onItemClickListener;

    public DialogRecyclerViewAdapter(Context context, List<HashMap<String, String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HashMap<String, String> map = mList.get(position);
        // A map without "name" gives null, which shows as empty text.
        holder.tv_name.setText(map.get("name"));
        String remark = map.get("remark");
        // Both branches set visibility because rows are recycled: a row that hid an empty remark
        // may next be bound to an item that has one.
        if (remark == null || remark.equals("")) {
            holder.tv_remark.setVisibility(View.GONE);
        } else {
            holder.tv_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(remark);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is the one captured at bind time, as in ConversionFileAdapter.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Static, so a holder keeps only its two views and no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_remark;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_remark = itemView.findViewById(R.id.tv_remark);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
